/*
 * Turns an ER model into lists of DDL statements that create, drop or synchronise a database
 * schema, then writes those statements to a file or runs them over a JDBC connection. Six helper
 * generators, built in the constructor and each handed this instance, produce the statements for
 * single objects. This class decides which model elements reach them and in what order. The
 * create, drop and update passes gather their output in a DDLStatementCollection, while
 * procedures, triggers and sequences have their own methods that return plain arrays. Two shared
 * flags govern the statements built here: keyword case through convertKeywordCase, and line breaks
 * through isFormattedSQL.
 */
package org.orm.ertodb;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.dialect.DerbyDialect;
import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.MySQLDialect;
import org.hibernate.dialect.Oracle9Dialect;
import org.hibernate.dialect.PostgreSQLDialect;
import org.hibernate.util.StringHelper;
import org.orm.ProgressMonitor;
import org.orm.ermodel.ERColumn;
import org.orm.ermodel.ERElement;
import org.orm.ermodel.EREntity;
import org.orm.ermodel.ERForeignKey;
import org.orm.ermodel.ERIndex;
import org.orm.ermodel.ERIndexColumn;
import org.orm.ermodel.ERModel;
import org.orm.ermodel.ERProcedure;
import org.orm.ermodel.ERSequence;
import org.orm.ermodel.ERTrigger;
import org.orm.ermodel.ERView;
import org.orm.ertodb.metadata.ColumnMetadata;
import org.orm.ertodb.metadata.DatabaseMetadata;
import org.orm.ertodb.metadata.ForeignKeyMetadata;
import org.orm.ertodb.metadata.IndexMetadata;
import org.orm.ertodb.metadata.TableMetadata;
import org.orm.ertodb.metadata.UniqueConstraintMetadata;
import org.orm.ormtypemapper.DBTypeUtil;

/**
 * 根据{@link ERModel}生成DDL工具类。DDL包括创建表，添加外键约束和建立索引的DDL。
 * 此外还包括更新数据库的DDL脚本及删除表的DDL脚本。
 */
public class DDLGenerator {
    /**
     * Builds the create, alter, drop and comment statements for entities. It is created once per
     * generator, so every pass reuses the same instance.
     */
    private TableDDLGenerator _tableDDLGenerator;
    private ForeignKeyDDLGenerator _foreignKeyDDLGenerator;
    private ViewDDLGenerator _viewDDLGenerator;
    /**
     * This helper and the trigger and sequence helpers are given a dialect through setDialect
     * before each use, so they keep the last dialect set until the next call.
     */
    private ProcedureDDLGenerator _procedureDDLGenerator;
    private TriggerDDLGenerator _triggerDDLGenerator;
    private SequenceDDLGenerator _sequenceDDLGenerator;
    /**
     * The only field fixed at construction. Helpers in the same package read it through
     * getDdlOption.
     */
    private final DDLOptions _ddlOption;

    /**
     * Read by convertKeywordCase. It is false until setUpperCaseSQL is called, so keywords come
     * out in lower case by default.
     */
    private boolean _upperCaseSQL;
    /**
     * When true, several builders insert a newline and an indent before the ON, ADD or DROP part
     * of a statement. It is false until setFormattedSQL is called.
     */
    private boolean _formattedSQL;

    /**
     * The options are stored before any helper is built, so a helper that reads getDdlOption while
     * it is being constructed already sees them. Every helper receives this instance as its back
     * reference.
     */
    public DDLGenerator(DDLOptions ddlOptions) {
        _ddlOption = ddlOptions;

        _tableDDLGenerator = new TableDDLGenerator(this);
        _foreignKeyDDLGenerator = new ForeignKeyDDLGenerator(this);
        _procedureDDLGenerator = new ProcedureDDLGenerator(this);
        _viewDDLGenerator = new ViewDDLGenerator(this);
        _triggerDDLGenerator = new TriggerDDLGenerator(this);
        _sequenceDDLGenerator = new SequenceDDLGenerator(this);
    }

    public DDLGenerator() {
        // Delegates with DDLOptions built from the pair (true, false). What those two flags mean
        // is decided inside DDLOptions.
        this(new DDLOptions(true, false));
    }

    /**
     * Package-private, so only classes in this package, such as the helper generators, can reach
     * the options.
     */
    DDLOptions getDdlOption() {
        return _ddlOption;
    }

    /**
     * 将DDL语句写入到文件中
     *
     * @param ddl        DDL语句
     * @param schemaFile 将DDL保存到的文件全名称
     * @throws IOException IO异常
     */
    public void exportSchema(String[] ddl, String schemaFile) throws IOException {
        // Starts as null so the finally block can skip close when the FileWriter constructor
        // itself throws, for example when the target directory does not exist.
        PrintWriter pw = null;
        try {
            // FileWriter opens the file in overwrite mode with the platform default charset, so
            // any earlier content is replaced.
            pw = new PrintWriter(new FileWriter(schemaFile));
            for (int i = 0; i < ddl.length; i++) {
                // A batch separator line is written as it stands, and every other statement gets a
                // trailing semicolon. The check trims and lowercases the line, so " GO " counts as
                // a separator, while "create table t (a int)" is written as "create table t (a
                // int);".
                if (ddl[i].trim().toLowerCase().equals("go"))
                    pw.println(ddl[i]);
                else
                    pw.println(ddl[i] + ";");
            }
        } finally {
            if (pw != null)
                pw.close();
        }
    }

    /**
     * 在数据库上执行DDL语句
     *
     * @param ddl        DDL语句
     * @param connection 数据库连接
     * @throws SQLException SQL异常
     */
    public void exportSchema(String[] ddl, Connection connection) throws SQLException {
        // One Statement runs the whole array in order. The first SQLException ends the loop, and
        // statements that already ran are not undone by this method.
        Statement stmt = connection.createStatement();
        try {
            for (int i = 0; i < ddl.length; i++) {
                // Separator lines are skipped here, because they are script markers rather than
                // SQL that JDBC can execute. They matter only in the file form of exportSchema.
                if (!ddl[i].trim().toLowerCase().equals("go"))
                    stmt.executeUpdate(ddl[i]);
            }
        } finally {
            // The statement is closed even when a DDL call fails. The connection stays open and
            // remains the caller's to manage.
            stmt.close();
        }
    }

    /**
     * 根据{@link ERModel}创建存储过程
     *
     * @param erModel           {@link ERModel}实例
     * @param currentDialect    数据库方言
     * @return 创建存储过程的DLL语句
     */
    public String[] createProcedures(ERModel erModel, Dialect currentDialect) {
        // Gathers every ERProcedure from the model in iteration order and hands them to the
        // procedure helper in one call. The result is copied into a fresh array, so a null or
        // empty result from the helper gives an empty array.
        ArrayList statements = new ArrayList(30);
        try {
            Vector erPrcs = new Vector(5);
            for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
                ERElement element = (ERElement) iter.next();
                if (element instanceof ERProcedure)
                    erPrcs.add(element);
            }

            int quoteSQLIdentifier = erModel.getQuoteSQLIdentifier();

            // The helper keeps the dialect as state, so setDialect has to come before
            // generateCreateDDL. Otherwise the helper would use whatever dialect an earlier call
            // left behind.
            _procedureDDLGenerator.setDialect(currentDialect);
            String stmt[] = _procedureDDLGenerator.generateCreateDDL((ERProcedure[]) erPrcs.toArray(new ERProcedure[erPrcs.size()]), quoteSQLIdentifier);
            if (stmt != null && stmt.length > 0) {
                for (int i = 0; i < stmt.length; i++)
                    statements.add(stmt[i]);
            }

        } catch (Throwable t) {
            throw t;
        }
        return (String[]) statements.toArray(new String[statements.size()]);
    }

    /**
     * 根据{@link ERModel}创建触发器
     *
     * @param erModel           {@link ERModel}实例
     * @param currentDialect    数据库方言
     * @return 创建触发器的DLL语句
     */
    public String[] createTriggers(ERModel erModel, Dialect currentDialect) {
        // Works like createProcedures, but for ERTrigger elements: collect them in model order,
        // set the dialect, then copy the helper's statements into an array that is never null.
        ArrayList statements = new ArrayList(30);
        try {
            Vector erTgrs = new Vector(5);
            for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
                ERElement element = (ERElement) iter.next();
                if (element instanceof ERTrigger)
                    erTgrs.add(element);
            }

            int quoteSQLIdentifier = erModel.getQuoteSQLIdentifier();

            _triggerDDLGenerator.setDialect(currentDialect);
            String stmt[] = _triggerDDLGenerator.generateCreateDDL((ERTrigger[]) erTgrs.toArray(new ERTrigger[erTgrs.size()]), quoteSQLIdentifier);
            if (stmt != null && stmt.length > 0) {
                for (int i = 0; i < stmt.length; i++)
                    statements.add(stmt[i]);
            }

        } catch (Throwable t) {
            throw t;
        }
        return (String[]) statements.toArray(new String[statements.size()]);
    }

    /**
     * 根据{@link ERModel}创建序列
     *
     * @param erModel           {@link ERModel}实例
     * @param currentDialect    数据库方言
     * @return 创建序列的DLL语句
     */
    public String[] createSequences(ERModel erModel, Dialect currentDialect) {
        // Works like createProcedures, but for ERSequence elements. These are the model's
        // explicitly declared sequences, which generateTablesForIDGenerator deliberately skips.
        ArrayList statements = new ArrayList(30);
        try {
            Vector erSeqs = new Vector(5);
            for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
                ERElement element = (ERElement) iter.next();
                if (element instanceof ERSequence)
                    erSeqs.add(element);
            }

            int quoteSQLIdentifier = erModel.getQuoteSQLIdentifier();

            _sequenceDDLGenerator.setDialect(currentDialect);
            String stmt[] = _sequenceDDLGenerator.generateCreateDDL((ERSequence[]) erSeqs.toArray(new ERSequence[erSeqs.size()]), quoteSQLIdentifier);
            if (stmt != null && stmt.length > 0) {
                for (int i = 0; i < stmt.length; i++)
                    statements.add(stmt[i]);
            }

        } catch (Throwable t) {
            throw t;
        }
        return (String[]) statements.toArray(new String[statements.size()]);
    }

    /**
     * 根据{@link ERModel}创建全部数据表和其他数据库对象。
     * 顺序如下:表，视图，索引，外键，包括相应的ID生成方式的数据表/序列。
     *
     * @param erModel           {@link ERModel}实例
     * @param currentDialect    数据库方言
     * @return 创建表的DLL语句包装类
     */
    public DDLStatementCollection createSchema(ERModel erModel, Dialect currentDialect) throws HibernateException, SQLException {
        // Uses ProgressMonitor.NULL, so this overload runs the full create pass with no progress
        // reporting.
        return createSchema(erModel, currentDialect, ProgressMonitor.NULL);
    }

    /**
     * 根据{@link ERModel}创建全部数据表和其他数据库对象。
     * 顺序如下:表，视图，索引，外键，包括相应的ID生成方式的数据表/序列。
     *
     * @param erModel           {@link ERModel}实例
     * @param currentDialect    数据库方言
     * @param progressMonitor   进度跟踪接口
     * @return 创建表的DLL语句包装类
     * @throws HibernateException
     * @throws SQLException
     */
    public DDLStatementCollection createSchema(ERModel erModel, Dialect currentDialect, ProgressMonitor progressMonitor) throws HibernateException, SQLException {
        // The maximum counts entities, views and foreign keys. Later steps report views only when
        // they have a create statement, and foreign keys only when the dialect has ALTER TABLE, so
        // the final progress can stay below this maximum.
        int estimatedTaskSize = 0;

        // 根据待处理元素的数目计算任务总数
        for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
            ERElement element = (ERElement) iter.next();
            if (element instanceof EREntity || element instanceof ERView || element instanceof ERForeignKey) {
                estimatedTaskSize++;
            }
        }
        progressMonitor.maxProgressCalculated(estimatedTaskSize);

        // 进度跟踪变量
        int progress = 0;

        // PostgresSQL数据库要特殊处理
        boolean isPostgreSQL = currentDialect instanceof PostgreSQLDialect;

        DDLStatementCollection ddlCollection = new DDLStatementCollection();

        // For PostgreSQLDialect the ID-generator objects are generated before the table pass;
        // every other dialect gets them after the indexes. A null metadata argument means no
        // existence check, so every needed generator object is emitted.
        if (isPostgreSQL) {
            // PostgreSQL生成序列要先做
            String[] unknownSqls = generateTablesForIDGenerator(erModel, currentDialect, null, erModel.getQuoteSQLIdentifier());
            for (int i = 0; i < unknownSqls.length; i++)
                ddlCollection.addUnknownStatement(unknownSqls[i]);
        }

        try {
            // 以引用的表名映射引用的外键集合
            Map refFksMap = new HashMap();
            // Used only when the dialect puts foreign keys inside CREATE TABLE. Foreign keys are
            // grouped by the name of the table they reference, so foreign keys orders->customer
            // and invoices->customer both end up in the list under "customer".
            if (DDLGeneratorUtil.createForeignKeyInCreateTable(currentDialect)) {
                for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
                    ERElement element = (ERElement) iter.next();
                    if (element instanceof ERForeignKey) {
                        String tableName = ((ERForeignKey) element).getReferenceTable();
                        ArrayList refFks = (ArrayList) refFksMap.get(tableName);
                        if (refFks == null) {
                            refFks = new ArrayList();
                            refFksMap.put(tableName, refFks);
                        }
                        refFks.add(element);
                    }
                }
            }
            // 创建表的DDL
            for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
                ERElement element = (ERElement) iter.next();
                if (element instanceof EREntity) {
                    // The lookup matches the entity name exactly, including case. If no foreign
                    // key references this table, or no map was built, null is passed to the table
                    // helper instead of an empty array.
                    ArrayList refFks = (ArrayList) refFksMap.get(element.getName());
                    _tableDDLGenerator.generateCreateDDL(ddlCollection, (EREntity) element, currentDialect, refFks == null ? null :
                            (ERForeignKey[]) refFks.toArray(new ERForeignKey[refFks.size()]));
                    // Comment statements for the entity follow its create statement in the table
                    // group.
                    String[] commentSqls = _tableDDLGenerator.generateComment((EREntity) element, currentDialect);
                    for (int i = 0; i < commentSqls.length; i++)
                        ddlCollection.addTableStatement(commentSqls[i]);

                    // 更新任务的进度
                    progressMonitor.progressUpdate(++progress);
                }
            }

            // 创建视图
            List viewList = new ArrayList();
            // Views without a create statement are ignored here, although dropSchema still drops
            // them.
            for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
                ERElement element = (ERElement) iter.next();
                if (element instanceof ERView && ((ERView) element).getCreateStmt() != null) {
                    viewList.add(element);
                }
            }
            // The views array keeps the original order for the scan, while viewList is reordered
            // in place. When view j contains view i's name as a whitespace-bounded word, i is
            // moved directly in front of j. Example: A = "create view A as select * from B" and B
            // follow in that order. At i=1, j=0, " b" is found at the end of A's text, so the list
            // becomes [B, A].
            ERView[] views = (ERView[]) viewList.toArray(new ERView[viewList.size()]);
            // 将结果排序
            for (int i = 0; i < views.length; i++) {
                for (int j = 0; j < i; j++) {
                    if (i != j) {
                        // Only the first case-insensitive occurrence of the name is tested. The
                        // name must not start the statement, must be preceded by whitespace, and
                        // must be followed by whitespace or the end of the text.
                        int nameIndex = views[j].getCreateStmt().toLowerCase().indexOf(views[i].getName().toLowerCase());
                        if (nameIndex > 0 && Character.isWhitespace(views[j].getCreateStmt().charAt(nameIndex - 1)) &&
                                (nameIndex + views[i].getName().length() == views[j].getCreateStmt().length() ||
                                Character.isWhitespace(views[j].getCreateStmt().charAt(nameIndex + views[i].getName().length())))) {
                            // Removing and then inserting at views[j]'s current position places
                            // view i immediately before j, whatever position i held before.
                            viewList.remove(views[i]); // 将被其他视图引用的视图放到前面
                            viewList.add(viewList.indexOf(views[j]), views[i]);
                        }
                    }
                }
                progressMonitor.progressUpdate(++progress);
            }
            // Statements are emitted in the reordered viewList order, so a view that another
            // view's text refers to comes earlier.
            for (Iterator iter = viewList.iterator(); iter.hasNext();) {
                String stmt = ((ERView) iter.next()).getCreateStmt();
                ddlCollection.addViewStatement(stmt);
            }

            // 创建其他数据库内容
            int quoteSQLIdentifier = erModel.getQuoteSQLIdentifier();
            List indexInfoList = new ArrayList();
            // The label lets the MySQL branch below leave the index scan and move on to the next
            // model element as soon as it has removed an index.
            elementLoop:
            for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
                ERElement element = (ERElement) iter.next();
                if (element instanceof EREntity) {
                    EREntity entity = (EREntity) element;

                    // 唯一键
                    if (!currentDialect.supportsUniqueConstraintInCreateAlterTable()) {
                        for (Iterator iterator = entity.uniqueKeysIterator(); iterator.hasNext();) {
                            String keyName = (String) iterator.next();
                            StringBuffer buf = new StringBuffer(convertKeywordCase("create unique index "));
                            buf.append(currentDialect.qualifyIndexName() && !(currentDialect instanceof PostgreSQLDialect) ? keyName : StringHelper.unqualify(keyName)).
                                    append(convertKeywordCase(" on ")).
                                    append(DDLGeneratorUtil.getQualifiedName(entity.getSchema(), entity.getName(),
                                            currentDialect, quoteSQLIdentifier)).
                                    append(" (");
                            for (Iterator iterator2 = entity.uniqueKeyColumnsIterator(keyName); iterator2.hasNext();) {
                                String name = (String) iterator2.next();
                                buf.append(DDLGeneratorUtil.quoteName(name, currentDialect, quoteSQLIdentifier));
                                if (iterator2.hasNext())
                                    buf.append(", ");
                            }
                            buf.append(")");
                            ddlCollection.addIndexStatement(buf.toString());
                        }
                    }

                    // Names are tracked per entity: the first index with a given name wins and
                    // later ones with the same name are dropped. The same name on two different
                    // tables still yields two IndexInfo entries.
                    Set indexNames = new HashSet();
                    for (Iterator iterator = entity.indicesIterator(); iterator.hasNext();) {
                        ERIndex index = (ERIndex) iterator.next();
                        String indexName = index.getName();
                        if (!indexNames.contains(indexName)) {
                            indexNames.add(indexName);
                            // The IndexInfo carries schema, tablespace, function and clustered
                            // setting until generateCreateIndex turns it into SQL after all
                            // elements have been seen.
                            IndexInfo indexInfo = new IndexInfo(indexName, index.isUnique(),
                                    entity.getName(), entity.getSchema(), index.getTablespace(),
                                    index.getFunction(), index.getClustered());
                            for (Iterator indexColumnIter = index.columnIterator(); indexColumnIter.hasNext();) {
                                ERIndexColumn indexColumn = (ERIndexColumn) indexColumnIter.next();
                                indexInfo.addColumn(indexColumn);
                            }
                            indexInfoList.add(indexInfo);
                        }
                    }
                    // 不支持在建表时建立索引的数据库，按各列的索引标志建立索引
                    if (!DDLGeneratorUtil.supportsIndexConstraintInCreateAlterTable(currentDialect)) {
                        for (Iterator iterator = entity.elementIterator(); iterator.hasNext();) {
                            Object entityElement = iterator.next();
                            if (entityElement instanceof ERColumn) {
                                ERColumn column = (ERColumn) entityElement;
                                if (column.isIndex()) {
                                    String indexName = entity.getName() + "_" + column.getName();
                                    if (!indexNames.contains(indexName)) {
                                        indexNames.add(indexName);
                                        IndexInfo indexInfo = new IndexInfo(indexName, column.isUnique(),
                                                entity.getName(), entity.getSchema(), null, null, 0);
                                        indexInfo.addColumn(new ERIndexColumn(column.getName()));
                                        indexInfoList.add(indexInfo);
                                    }
                                }
                            }
                        }
                    }
                }

                // 外键
                else if (element instanceof ERForeignKey) {
                    // Foreign keys are emitted as separate statements only when the dialect has
                    // ALTER TABLE. A null result from the helper adds nothing, but progress is
                    // still advanced.
                    if (currentDialect.hasAlterTable()) {
                        String foreignKeySql = _foreignKeyDDLGenerator.generateDDL((ERForeignKey) element, currentDialect);
                        if (foreignKeySql != null)
                            ddlCollection.addFKStatement(foreignKeySql);

                        progressMonitor.progressUpdate(++progress);

                        // 建立外键后，MySQL会自动为外键列建立索引，所以不用再建它的索引
                        // This avoids creating a backing index in MySQL for a FK.
                        if (currentDialect instanceof MySQLDialect) {
                            ERForeignKey fk = (ERForeignKey) element;
                            String[] fkColumnNames = fk.getColumns();
                            for (Iterator iterator = indexInfoList.iterator(); iterator.hasNext();) {
                                IndexInfo indexInfo = (IndexInfo) iterator.next();
                                if (indexInfo.isUnique())
                                    continue;
                                ERIndexColumn[] indexColumns = indexInfo.getColumns();
                                // Check each column against FK Columns
                                boolean remove = true;
                                if (fkColumnNames.length == indexColumns.length) {
                                    for (int i = 0; i < fkColumnNames.length; i++) {
                                        // A mismatched name, or a column with order 2 (desc),
                                        // keeps the index. Foreign-key columns [customer_id]
                                        // against index columns [customer_id asc] remove it, while
                                        // [customer_id desc] keeps it.
                                        if (!fkColumnNames[i].equals(indexColumns[i].getColumnName()) || indexColumns[i].getOrder() == 2) {
                                            remove = false;
                                            break;
                                        }
                                    }
                                    if (remove) {
                                        indexInfoList.remove(indexInfo);
                                        // Jumping to the next model element right after the
                                        // removal means the modified list is never iterated again,
                                        // so at most one index is removed per foreign key.
                                        continue elementLoop;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Index statements are built only after every element has been visited, so removals
            // made in the MySQL branch are already reflected.
            for (Iterator iterator = indexInfoList.iterator(); iterator.hasNext();) {
                IndexInfo indexInfo = (IndexInfo) iterator.next();
                ddlCollection.addIndexStatement(generateCreateIndex(currentDialect,
                        quoteSQLIdentifier, indexInfo));
            }

            // Dialects other than PostgreSQLDialect get their ID-generator tables and sequences
            // last, after tables, views, indexes and foreign keys.
            if (!isPostgreSQL) {
                // 其他
                String[] unknownSqls = generateTablesForIDGenerator(erModel, currentDialect, null, quoteSQLIdentifier);
                for (int i = 0; i < unknownSqls.length; i++)
                    ddlCollection.addUnknownStatement(unknownSqls[i]);
            }

        } catch (Throwable t) {
            throw t;
        }
        return ddlCollection;
    }

    /**
     * Builds "create [unique] [clustered] index name on table (columns) [tablespace clause]
     * [cluster]". Which extras appear depends on a type code that DialectDBTypeMapper looks up by
     * the dialect's class name. With no clustered setting, no function and no tablespace,
     * non-unique index ix_a on table t over columns a (order 1) and b (order 0) gives "create
     * index ix_a on t (a asc, b)", with names quoted as DDLGeneratorUtil decides.
     */
    private String generateCreateIndex(Dialect currentDialect, int quoteSQLIdentifier,
                                       IndexInfo indexInfo) {
        StringBuffer buf = new StringBuffer(convertKeywordCase("create "));
        if (indexInfo.isUnique()) {
            buf.append(convertKeywordCase("unique "));
        }

        int type = DialectDBTypeMapper.instance().getDBType(currentDialect.getClass().getName());
        int clustered = indexInfo.getClustered();
        // A clustered value of 0 adds nothing. For type codes 8, 64 and 128, value 1 writes
        // "clustered " and value 2 writes "nonclustered ". For type code 2048 only value 1 writes
        // the "cluster " prefix. Type code 1024 is handled by the suffix at the end of this
        // method.
        if (clustered != 0) {
            if (type == 8 || type == 64 || type == 128) {
                if (clustered == 1) {
                    buf.append(convertKeywordCase("clustered "));
                } else if (clustered == 2) {
                    buf.append(convertKeywordCase("nonclustered "));
                }
            } else if (type == 2048) {
                if (clustered == 1) {
                    buf.append(convertKeywordCase("cluster "));
                }
            }
        }
        buf.append(convertKeywordCase("index "));
        String indexName = indexInfo.getName();
        // The name is unqualified first and then qualified with the index's own schema, so an
        // input such as "s.ix_a" is not qualified twice. Dialects that do not qualify index names,
        // and PostgreSQLDialect, keep the name exactly as given.
        if (currentDialect.qualifyIndexName() && !(currentDialect instanceof PostgreSQLDialect)) {
            indexName = DDLGeneratorUtil.getQualifiedName(indexInfo.getSchema(),
                    StringHelper.unqualify(indexName), currentDialect, quoteSQLIdentifier);
        }
        buf.append(indexName);
        buf.append(" ");
        // In formatted mode the ON clause moves to a new line indented by two spaces. The space
        // appended just before this stays at the end of the first line.
        if (isFormattedSQL())
            buf.append("\n  ");
        buf.append(convertKeywordCase("on ")).append(DDLGeneratorUtil.getQualifiedName(indexInfo.getSchema(),
                indexInfo.getEntity(), currentDialect, quoteSQLIdentifier)).append(" (");
        String function = indexInfo.getFunction();
        // 仅部分数据库支持函数索引
        if ((type == 16 || type == 256) && function != null && function.length() > 0) {
            buf.append(function);
        } else {
            for (Iterator iterator = indexInfo.columnIterator(); iterator.hasNext();) {
                ERIndexColumn column = (ERIndexColumn) iterator.next();
                buf.append(DDLGeneratorUtil.quoteName(column.getColumnName(), currentDialect, quoteSQLIdentifier));
                // Order 1 appends " asc", order 2 appends " desc", and any other value appends no
                // direction. These two literals are not passed through convertKeywordCase, so they
                // stay lower case in upper-case mode.
                if (column.getOrder() == 1) {
                    buf.append(" asc");
                } else if (column.getOrder() == 2) {
                    buf.append(" desc");
                }
                if (iterator.hasNext())
                    buf.append(", ");
            }
        }
        buf.append(")");
        String tablespace = indexInfo.getTablespace();
        String tableKeyword = DDLGeneratorUtil.getCreateTableInTablespaceKeyword(currentDialect);
        // The tablespace clause needs both a dialect keyword and a non-empty tablespace. With
        // keyword "tablespace" and tablespace "idx_ts" it appends " tablespace idx_ts", with the
        // keyword case-converted and the tablespace name left as given.
        if (tableKeyword != null && tablespace != null && tablespace.length() > 0) {
            buf.append(" ").append(convertKeywordCase(tableKeyword)).append(" ").append(tablespace);
        }
        // Only type code 1024 with clustered value 1 adds the trailing " cluster" after the
        // closing parenthesis or tablespace clause.
        if (clustered != 0 && type == 1024 && clustered == 1)
            buf.append(convertKeywordCase(" cluster"));
        return buf.toString();
    }

    /**
     * 根据{@link ERModel}删除存储过程
     *
     * @param erModel           {@link ERModel}实例
     * @param currentDialect    数据库方言
     * @return 删除存储过程的DLL语句
     */
    public String[] dropProcedures(ERModel erModel, Dialect currentDialect) {
        // Mirror of createProcedures that asks the helper for drop statements instead. It also
        // sets the dialect first and returns an empty array rather than null.
        ArrayList statements = new ArrayList(30);
        try {
            Vector erPrcs = new Vector(5);
            for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
                ERElement element = (ERElement) iter.next();
                if (element instanceof ERProcedure)
                    erPrcs.add(element);
            }

            _procedureDDLGenerator.setDialect(currentDialect);
            String stmt[] = _procedureDDLGenerator.generateDropDDL((ERProcedure[]) erPrcs.toArray(new ERProcedure[erPrcs.size()]), erModel.getQuoteSQLIdentifier());
            if (stmt != null && stmt.length > 0) {
                for (int i = 0; i < stmt.length; i++)
                    statements.add(stmt[i]);
            }

        } catch (Throwable t) {
            throw t;
        }
        return (String[]) statements.toArray(new String[statements.size()]);
    }

    /**
     * 根据{@link ERModel}删除触发器
     *
     * @param erModel           {@link ERModel}实例
     * @param currentDialect    数据库方言
     * @return 删除触发器的DLL语句
     */
    public String[] dropTriggers(ERModel erModel, Dialect currentDialect) {
        // Mirror of createTriggers for drop statements, with the same collect, set-dialect and
        // copy steps.
        ArrayList statements = new ArrayList(30);
        try {
            Vector erTgrs = new Vector(5);
            for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
                ERElement element = (ERElement) iter.next();
                if (element instanceof ERTrigger)
                    erTgrs.add(element);
            }

            _triggerDDLGenerator.setDialect(currentDialect);
            String stmt[] = _triggerDDLGenerator.generateDropDDL((ERTrigger[]) erTgrs.toArray(new ERTrigger[erTgrs.size()]), erModel.getQuoteSQLIdentifier());
            if (stmt != null && stmt.length > 0) {
                for (int i = 0; i < stmt.length; i++)
                    statements.add(stmt[i]);
            }

        } catch (Throwable t) {
            throw t;
        }
        return (String[]) statements.toArray(new String[statements.size()]);
    }

    /**
     * 根据{@link ERModel}删除序列
     *
     * @param erModel           {@link ERModel}实例
     * @param currentDialect    数据库方言
     * @return 删除序列的DLL语句
     */
    public String[] dropSequences(ERModel erModel, Dialect currentDialect) {
        // Mirror of createSequences for drop statements. Only explicitly modelled sequences are
        // covered here; ID-generator sequences are dropped by dropSchema.
        ArrayList statements = new ArrayList(30);
        try {
            Vector erSeqs = new Vector(5);
            for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
                ERElement element = (ERElement) iter.next();
                if (element instanceof ERSequence)
                    erSeqs.add(element);
            }

            _sequenceDDLGenerator.setDialect(currentDialect);
            String stmt[] = _sequenceDDLGenerator.generateDropDDL((ERSequence[]) erSeqs.toArray(new ERSequence[erSeqs.size()]), erModel.getQuoteSQLIdentifier());
            if (stmt != null && stmt.length > 0) {
                for (int i = 0; i < stmt.length; i++)
                    statements.add(stmt[i]);
            }

        } catch (Throwable t) {
            throw t;
        }
        return (String[]) statements.toArray(new String[statements.size()]);
    }

    /**
     * 根据{@link ERModel}删除全部数据表和其他数据库对象。
     * 删除顺序如下:外键，视图，表，包括相应的ID生成方式的数据表/序列。
     *
     * @param erModel           {@link ERModel}实例
     * @param currentDialect    数据库方言
     * @return 删除数据库对象的DDL语句 包装类
     */
    public DDLStatementCollection dropSchema(ERModel erModel, Dialect currentDialect) {
        // Runs the full drop pass with ProgressMonitor.NULL, so no progress is reported.
        return dropSchema(erModel, currentDialect, ProgressMonitor.NULL);
    }

    /**
     * 根据{@link ERModel}删除全部数据表和其他数据库对象。
     * 删除顺序如下:外键，视图，表，包括相应的ID生成方式的数据表/序列。
     *
     * @param erModel           {@link ERModel}实例
     * @param currentDialect    数据库方言
     * @param progressMonitor   任务进度
     * @return 删除数据库对象的DDL语句 包装类
     */
    public DDLStatementCollection dropSchema(ERModel erModel, Dialect currentDialect, ProgressMonitor progressMonitor) {
        // Ten extra units are reserved for the ID-generator step, which reports all ten in a
        // single update either before or after the element drops.
        int estimatedTaskSize = 10; // 预估10个非实体对象的进度值

        // 根据待处理元素的数目计算任务总数
        for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
            ERElement element = (ERElement) iter.next();
            if (element instanceof EREntity || element instanceof ERView || element instanceof ERForeignKey) {
                estimatedTaskSize++;
            }
        }
        progressMonitor.maxProgressCalculated(estimatedTaskSize);

        // 进度跟踪变量
        int progress = 0;

        // PostgresSQL数据库要特殊处理
        boolean isPostgreSQL = currentDialect instanceof PostgreSQLDialect;

        DDLStatementCollection ddlCollection = new DDLStatementCollection();

        try {
            // Dialects other than PostgreSQLDialect drop the ID-generator objects first.
            // PostgreSQLDialect drops them only after the tables. In both cases they go into the
            // table group of the collection, not the unknown group.
            if (!isPostgreSQL) {
                // 其他
                String[] unknownSqls = dropTablesForIDGenerator(erModel, currentDialect);
                for (int i = 0; i < unknownSqls.length; i++)
                    ddlCollection.addTableStatement(unknownSqls[i]);

                progressMonitor.progressUpdate(progress += 10);
            }

            // 删除外键
            if (currentDialect.dropConstraints()) {
                for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
                    ERElement element = (ERElement) iter.next();
                    if (element instanceof ERForeignKey) {
                        // The model element's name is passed as the constraint name to drop.
                        String stmt = _foreignKeyDDLGenerator.generateDropSQL((ERForeignKey) element, currentDialect, element.getName());
                        if (stmt != null)
                            ddlCollection.addFKStatement(stmt);

                        progressMonitor.progressUpdate(++progress);
                    }
                }
            }

            // 删除视图
            for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
                ERElement element = (ERElement) iter.next();
                if (element instanceof ERView) {
                    // Every ERView is dropped, including views without a create statement, and the
                    // drops are added to the table group.
                    ddlCollection.addTableStatement(_viewDDLGenerator.generateDropSQL((ERView) element, currentDialect));

                    progressMonitor.progressUpdate(++progress);
                }
            }

            // 删除表
            for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
                ERElement element = (ERElement) iter.next();
                if (element instanceof EREntity) {
                    // A TemporalTableHelper built for each entity may return an extra drop
                    // statement. When it does, that statement is queued before the entity's own
                    // DROP TABLE.
                    String temporalDrop = new TemporalTableHelper((EREntity) element, currentDialect, this).generateDrop();
                    if (temporalDrop != null)
                        ddlCollection.addTableStatement(temporalDrop);
                    ddlCollection.addTableStatement(_tableDDLGenerator.generateDropSQL((EREntity) element, currentDialect));

                    progressMonitor.progressUpdate(++progress);
                }
            }

            if (isPostgreSQL) {
                // PostgreSQL删除生成序列要在删除表之后做
                String[] unknownSqls = dropTablesForIDGenerator(erModel, currentDialect);
                for (int i = 0; i < unknownSqls.length; i++)
                    ddlCollection.addTableStatement(unknownSqls[i]);

                progressMonitor.progressUpdate(progress += 10);
            }

        } catch (Exception e) {
            // Every Exception, runtime ones included, is wrapped in a HibernateException with a
            // fixed message. Only Errors reach the second clause and pass through unchanged.
            throw new HibernateException("Failed to generate the drop statements", e);
        } catch (Throwable e) {
            throw e;
        }
        return ddlCollection;
    }

    /**
     * Selects the same generator objects that generateTablesForIDGenerator creates, but checks
     * nothing against the live database, so it produces a drop for every generator key the model
     * implies.
     */
    private String[] dropTablesForIDGenerator(ERModel erModel, Dialect currentDialect) {
        ArrayList unknownSQL = new ArrayList();
        // Keys of the model's declared sequences, written "schema.name" when a schema is set and
        // the bare name otherwise. A generator key equal to one of these is skipped, since
        // dropSequences already covers it.
        Set ignoreKeys = new HashSet();
        for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
            ERElement element = (ERElement) iter.next();
            if (element instanceof ERSequence) {
                ERSequence seq = (ERSequence) element;
                if (seq.getSchema() != null && seq.getSchema().length() > 0) {
                    ignoreKeys.add(seq.getSchema() + '.' + seq.getName());
                } else {
                    ignoreKeys.add(element.getName());
                }
            }
        }

        for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
            ERElement element = (ERElement) iter.next();
            if (element instanceof EREntity) {
                // Only an entity with exactly one primary-key column that is not also a foreign
                // key gets a generator. Composite keys, or a key borrowed from another table,
                // produce nothing here.
                ArrayList pkColumns = new ArrayList();
                for (Iterator it = ((EREntity) element).elementIterator(); it.hasNext();) {
                    ERElement col = (ERElement) it.next();
                    if (col instanceof ERColumn) {
                        ERColumn column = (ERColumn) col;
                        if (column.isPrimaryKey() && !column.isForeignKey())
                            pkColumns.add(column);
                    }
                }
                if (pkColumns.size() == 1) {
                    ERColumn pk = (ERColumn) pkColumns.get(0);
                    // DDLGeneratorUtil resolves the effective generator type from the column's
                    // setting, the dialect, and whether the column type is an integer type.
                    String generatorType = DDLGeneratorUtil.getIDGenerator(pk.getIdGenerator(), currentDialect, DBTypeUtil.isIntType(pk.getType()));
                    if (needTableForGenerator(generatorType, currentDialect)) {
                        String keyName = DDLGeneratorUtil.getIDGeneratorKey(pk.getEntity().getSchema(),
                                pk.getEntity().getName(), generatorType, pk.getIdGeneratorKey());
                        if (!ignoreKeys.contains(keyName)) {
                            // The key is quoted as generateTablesForIDGenerator quotes it for the
                            // create statements.
                            String fmtKeyName = DDLGeneratorUtil.getQualifiedName(keyName, currentDialect, erModel.getQuoteSQLIdentifier());
                            String[] sqls = dropTableForIDGenerator(generatorType, fmtKeyName,
                                    DDLGeneratorUtil.getDefaultIDTableColumnName(), currentDialect);
                            if (sqls != null) {
                                for (int j = 0; j < sqls.length; j++)
                                    unknownSQL.add(sqls[j]);
                            }
                            // Recording the key means two entities that share a generator key
                            // produce one drop, not two.
                            ignoreKeys.add(keyName);
                        }
                    }
                }
            }
        }
        return (String[]) unknownSQL.toArray(new String[unknownSQL.size()]);
    }

    /**
     * 根据{@link ERModel}生成修改存储过程的DLL语句
     *
     * @param erModel           {@link ERModel}实例
     * @param currentDialect    数据库方言
     * @return 修改存储过程的DLL语句
     */
    public String[] updateProcedures(ERModel erModel, Connection conn, Dialect currentDialect) {
        // Collects procedures in model order and asks the helper for update statements after
        // setting the dialect. The passed connection is not read in this body.
        ArrayList statements = new ArrayList(30);
        try {
            Vector erPrcs = new Vector(5);
            for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
                ERElement element = (ERElement) iter.next();
                if (element instanceof ERProcedure)
                    erPrcs.add(element);
            }

            _procedureDDLGenerator.setDialect(currentDialect);
            String stmt[] = _procedureDDLGenerator.generateUpdateDDL((ERProcedure[]) erPrcs.toArray(new ERProcedure[erPrcs.size()]), erModel.getQuoteSQLIdentifier());
            if (stmt != null && stmt.length > 0) {
                for (int i = 0; i < stmt.length; i++)
                    statements.add(stmt[i]);
            }

        } catch (Throwable t) {
            throw t;
        }
        return (String[]) statements.toArray(new String[statements.size()]);
    }

    /**
     * 根据{@link ERModel}生成修改触发器的DLL语句
     *
     * @param erModel           {@link ERModel}实例
     * @param currentDialect    数据库方言
     * @return 修改触发器的DLL语句
     */
    public String[] updateTriggers(ERModel erModel, Connection conn, Dialect currentDialect) {
        // Same flow as updateProcedures, but for ERTrigger elements and the trigger helper's
        // update statements.
        ArrayList statements = new ArrayList(30);
        try {
            Vector erTgrs = new Vector(5);
            for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
                ERElement element = (ERElement) iter.next();
                if (element instanceof ERTrigger)
                    erTgrs.add(element);
            }

            _triggerDDLGenerator.setDialect(currentDialect);
            String stmt[] = _triggerDDLGenerator.generateUpdateDDL((ERTrigger[]) erTgrs.toArray(new ERTrigger[erTgrs.size()]), erModel.getQuoteSQLIdentifier());
            if (stmt != null && stmt.length > 0) {
                for (int i = 0; i < stmt.length; i++)
                    statements.add(stmt[i]);
            }

        } catch (Throwable t) {
            throw t;
        }
        return (String[]) statements.toArray(new String[statements.size()]);
    }

    /**
     * 根据{@link ERModel}生成修改序列的DLL语句
     *
     * @param erModel           {@link ERModel}实例
     * @param currentDialect    数据库方言
     * @return 修改序列的DLL语句
     */
    public String[] updateSequences(ERModel erModel, Connection conn, Dialect currentDialect) {
        // Same flow as updateProcedures, but for ERSequence elements and the sequence helper's
        // update statements.
        ArrayList statements = new ArrayList(30);
        try {
            Vector erSeqs = new Vector(5);
            for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
                ERElement element = (ERElement) iter.next();
                if (element instanceof ERSequence)
                    erSeqs.add(element);
            }

            _sequenceDDLGenerator.setDialect(currentDialect);
            String stmt[] = _sequenceDDLGenerator.generateUpdateDDL((ERSequence[]) erSeqs.toArray(new ERSequence[erSeqs.size()]), erModel.getQuoteSQLIdentifier());
            if (stmt != null && stmt.length > 0) {
                for (int i = 0; i < stmt.length; i++)
                    statements.add(stmt[i]);
            }

        } catch (Throwable t) {
            throw t;
        }
        return (String[]) statements.toArray(new String[statements.size()]);
    }

    /**
     * 根据{@link ERModel}及其老版本，将{@link ERModel}和数据库同步起来。
     * 同步顺序如下:删除多余对象，创建或修改表，视图，唯一键，索引，外键，
     * 包括相应的ID生成方式的数据表/序列。
     *
     * @param erModel           {@link ERModel}实例
     * @param conn              数据库连接
     * @param currentDialect    数据库方言
     * @param schemaName        Schema名称
     * @param dropFlag          是否删除数据库中多余的数据库对象
     * @param compareModel      老版本{@link ERModel}
     * @return 同步数据库对象的DDL语句包装类
     * @throws HibernateException
     * @throws SQLException
     */
    public DDLStatementCollection updateSchema(ERModel erModel, Connection conn, Dialect currentDialect,
                                               String schemaName, boolean dropFlag, ERModel compareModel) throws HibernateException, SQLException {
        // Runs the update pass with ProgressMonitor.NULL, so no progress is reported.
        return updateSchema(erModel, conn, currentDialect, schemaName, dropFlag, compareModel, ProgressMonitor.NULL);
    }

    /**
     * 根据{@link ERModel}及其老版本，将{@link ERModel}和数据库同步起来。
     * 同步顺序如下:删除多余对象，创建或修改表，视图，唯一键，索引，外键，
     * 包括相应的ID生成方式的数据表/序列。
     *
     * @param erModel           {@link ERModel}实例
     * @param conn              数据库连接
     * @param currentDialect    数据库方言
     * @param schemaName        Schema名称
     * @param dropFlag          是否删除数据库中多余的数据库对象
     * @param compareModel      老版本{@link ERModel}
     * @param progressMonitor   进度跟踪接口
     * @return 同步数据库对象的DDL语句包装类
     * @throws HibernateException
     * @throws SQLException
     */
    public DDLStatementCollection updateSchema(ERModel erModel, Connection conn, Dialect currentDialect,
                                               String schemaName, boolean dropFlag, ERModel compareModel,
                                               ProgressMonitor progressMonitor) throws HibernateException, SQLException {
        // 在修改表信息之前要先删除部分表和列信息
        int estimatedTaskSize = 0;
        if (dropFlag) {
            // When dropFlag is set, fifty units are reserved for the drop pass and reported as a
            // single jump once it finishes.
            estimatedTaskSize += 50;
        }

        // 根据待处理元素的数目计算任务总数
        for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
            ERElement element = (ERElement) iter.next();
            if (element instanceof EREntity || element instanceof ERView || element instanceof ERForeignKey) {
                estimatedTaskSize++;
            }
        }
        progressMonitor.maxProgressCalculated(estimatedTaskSize);

        int progress = 0;
        DDLStatementCollection ddlCollection = new DDLStatementCollection();
        if (dropFlag) {
            // The drop pass is driven by compareModel, not erModel, and writes into the same
            // collection, so its statements come first.
            updateDropSchema(ddlCollection, compareModel, conn, currentDialect, schemaName);

            progressMonitor.progressUpdate(progress += 50);
        }

        int quoteSQLIdentifier = erModel.getQuoteSQLIdentifier();

        // Marks the end of the drop statements. Unique keys that must be recreated have their old
        // index or constraint dropped at this position. Because each insert uses the same index,
        // later drops land in front of earlier ones.
        int startPosition = ddlCollection.size(); //返回StatementCollection的元素个数，供删除唯一键的语句插入到此位置

        // PostgresSQL数据库要特殊处理
        boolean isPostgreSQL = currentDialect instanceof PostgreSQLDialect;
        try {
            // Reads the live schema over conn. All existence checks below for tables, indexes,
            // constraints, sequences and foreign keys go through this object.
            DatabaseMetadata metaData = new DatabaseMetadata(conn, currentDialect);

            if (isPostgreSQL) {
                // PostgreSQL生成序列要先做
                String[] unknownSqls = generateTablesForIDGenerator(erModel, currentDialect, metaData, quoteSQLIdentifier);
                for (int i = 0; i < unknownSqls.length; i++)
                    ddlCollection.addUnknownStatement(unknownSqls[i]);
            }

            List indexInfoList = new ArrayList();
            List uniqueInfoList = new ArrayList();
            for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
                ERElement element = (ERElement) iter.next();
                if (element instanceof EREntity) {
                    EREntity entity = (EREntity) element;

                    String schema = entity.getSchema();
                    // The substituted schema is used only for the metadata lookup. Statements
                    // built later still use entity.getSchema().
                    if (schema == null && currentDialect instanceof Oracle9Dialect) {
                        // 当Schema未指定，且是Oracle9数据库时，为结果指定Schema名称为用户名称
                        schema = schemaName;
                    }

                    // The third argument is true exactly when the model's quote mode equals 2.
                    TableMetadata tableMetaData = metaData.getTableMetadata(schema, element.getName(),
                            erModel.getQuoteSQLIdentifier() == 2);
                    // A missing table is created, together with the model foreign keys whose
                    // reference table equals this table's name (exact string match). An existing
                    // table is altered against its metadata instead, which only adds columns and
                    // changes defaults; under dropFlag the column drops come from updateDropSchema above.
                    if (tableMetaData == null) {
                        // Only foreign keys whose reference table equals this entity's name are
                        // passed, and only when the dialect writes foreign keys inside CREATE
                        // TABLE. Otherwise an empty array is passed.
                        ArrayList pkFks = new ArrayList();
                        if (DDLGeneratorUtil.createForeignKeyInCreateTable(currentDialect)) {
                            for (Iterator it = erModel.elementIterator(); it.hasNext();) {
                                ERElement e = (ERElement) it.next();
                                if (e instanceof ERForeignKey)
                                    if (((ERForeignKey) e).getReferenceTable().equals(element.getName()))
                                        pkFks.add(e);
                            }
                        }
                        _tableDDLGenerator.generateCreateDDL(ddlCollection, entity, currentDialect, (ERForeignKey[]) pkFks.toArray(new ERForeignKey[pkFks.size()]));
                    } else {
                        String[] sqls = _tableDDLGenerator.generateAlterDDL(entity, tableMetaData, currentDialect);
                        for (int i = 0; i < sqls.length; i++)
                            ddlCollection.addTableStatement(sqls[i]);
                    }

                    // 索引
                    for (Iterator iterator = entity.indicesIterator(); iterator.hasNext();) {
                        ERIndex index = (ERIndex) iterator.next();
                        String indexName = index.getName();
                        // 如果表已存在但索引无法读取，则不创建索引
                        if (tableMetaData == null || (tableMetaData.isCanGetIndex()
                                && tableMetaData.getIndexMetadata(indexName) == null)) {
                            IndexInfo indexInfo = new IndexInfo(indexName, index.isUnique(),
                                    entity.getName(), entity.getSchema(), index.getTablespace(),
                                    index.getFunction(), index.getClustered());
                            for (Iterator indexColumnIter = index.columnIterator(); indexColumnIter.hasNext();) {
                                ERIndexColumn indexColumn = (ERIndexColumn) indexColumnIter.next();
                                indexInfo.addColumn(indexColumn);
                            }
                            indexInfoList.add(indexInfo);
                        }
                    }
                    // 按各列的索引标志建立索引
                    if (tableMetaData != null || !DDLGeneratorUtil.supportsIndexConstraintInCreateAlterTable(currentDialect)) {
                        for (Iterator iterator = entity.elementIterator(); iterator.hasNext();) {
                            Object entityElement = iterator.next();
                            if (entityElement instanceof ERColumn) {
                                ERColumn column = (ERColumn) entityElement;
                                if (column.isIndex()) {
                                    String indexName = entity.getName() + "_" + column.getName();
                                    // 如果column.isIndex() == true
                                    // 在其他数据库中，只是默认建立了索引，而在默认建立索引和从索引列表中取索引而产生不一致的时候
                                    // 就会带来问题，为了避免这些问题需要检查tableMetaData中查找是否存在相应的索引
                                    if (tableMetaData == null || (tableMetaData.isCanGetIndex()
                                            && tableMetaData.getIndexMetadata(indexName) == null)) {
                                        IndexInfo indexInfo = new IndexInfo(indexName, column.isUnique(),
                                                entity.getName(), entity.getSchema(), null, null, 0);
                                        indexInfo.addColumn(new ERIndexColumn(column.getName()));
                                        indexInfoList.add(indexInfo);
                                    }
                                }
                            }
                        }
                    }

                    //唯一键
                    for (Iterator iterator = entity.uniqueKeysIterator(); iterator.hasNext();) {
                        String keyName = (String) iterator.next();
                        // 只有表已存在且索引可以读取时才处理唯一键
                        if (tableMetaData != null && tableMetaData.isCanGetIndex()) {
                            IndexMetadata indexMetaData = tableMetaData.getIndexMetadata(keyName);
                            if (indexMetaData != null) {
                                // 需要比较现有的索引配置和新的索引配置
                                ColumnMetadata[] columnMetadatas = indexMetaData.getColumns();
                                List columnList = new ArrayList();
                                for (int i = 0; i < columnMetadatas.length; i++)
                                    columnList.add(columnMetadatas[i].getName());

                                boolean fullMatch = true;
                                for (Iterator iterator2 = entity.uniqueKeyColumnsIterator(keyName); iterator2.hasNext();) {
                                    String name = (String) iterator2.next();
                                    // Unless the quote mode is 2 or the name is a reserved word,
                                    // the model name is converted to the case the database stores,
                                    // so "email" matches a stored "EMAIL".
                                    if (erModel.getQuoteSQLIdentifier() != 2 &&
                                            !SQLReservedWordChecker.getInstance().isReservedWord(name)) {
                                        if (metaData.getMeta().storesUpperCaseIdentifiers())
                                            name = name.toUpperCase();
                                        else if (metaData.getMeta().storesLowerCaseIdentifiers())
                                            name = name.toLowerCase();
                                    }

                                    if (columnList.remove(name))
                                        continue;

                                    fullMatch = false;
                                    break;
                                }

                                // A full match needs every model column found and nothing left
                                // over, in any order. A database index on [EMAIL, TENANT] against
                                // model [email] leaves [TENANT], so the key is rebuilt.
                                if (fullMatch)
                                    fullMatch = columnList.isEmpty();
                                if (fullMatch) {
                                    // 索引全相同，不能重建
                                    continue;
                                }
                            }
                            UniqueKeyInfo uniqueKeyInfo = new UniqueKeyInfo(keyName, entity.getName(), entity.getSchema());
                            // Recreate is set only when an index with this name already exists,
                            // which later triggers a drop before the add.
                            uniqueKeyInfo.setRecreate(indexMetaData != null);
                            for (Iterator iterator2 = entity.uniqueKeyColumnsIterator(keyName); iterator2.hasNext();) {
                                String col = (String) iterator2.next();
                                uniqueKeyInfo.addColumn(col);
                            }
                            uniqueInfoList.add(uniqueKeyInfo);
                        }
                    }

                    // 为每个单列ERColumn生成唯一键约束
                    if (tableMetaData != null) {
                        for (Iterator iterator = entity.elementIterator(); iterator.hasNext();) {
                            Object e = iterator.next();
                            if (e instanceof ERColumn) {
                                ERColumn column = (ERColumn) e;
                                if (column.isUnique()) {
                                    String columnName = column.getName();
                                    if (erModel.getQuoteSQLIdentifier() != 2 &&
                                            !SQLReservedWordChecker.getInstance().isReservedWord(columnName)) {
                                        // 根据名称的大小写是否支持调整列名称
                                        if (metaData.getMeta().storesUpperCaseIdentifiers())
                                            columnName = columnName.toUpperCase();
                                        else if (metaData.getMeta().storesLowerCaseIdentifiers())
                                            columnName = columnName.toLowerCase();
                                    }

                                    // 需要添加唯一键的且未建立索引及唯一键。建唯一键
                                    // 索引的检测是为了防止建重复的契约约束
                                    boolean needCreateUniqueKey = true;
                                    for (Iterator iter2 = tableMetaData.getIndexNames().iterator(); iter2.hasNext();) {
                                        IndexMetadata indexMetadata = tableMetaData.getIndexMetadata((String) iter2.next());
                                        ColumnMetadata[] columnMetadatas = indexMetadata.getColumns();
                                        if (columnMetadatas != null && columnMetadatas.length == 1 && columnMetadatas[0].getName().equals(columnName)) {
                                            needCreateUniqueKey = false;
                                            break;
                                        }
                                    }
                                    if (needCreateUniqueKey) {
                                        // 未建索引检测唯一键约束
                                        for (Iterator iter2 = tableMetaData.getUniqueConstraintNames().iterator(); iter2.hasNext();) {
                                            UniqueConstraintMetadata uniqueConstraintMetadata = tableMetaData.getUniqueConstraintMetadata((String) iter2.next());
                                            if (uniqueConstraintMetadata == null)
                                                continue;
                                            ColumnMetadata[] columnMetadatas = uniqueConstraintMetadata.getColumns();
                                            if (columnMetadatas != null && columnMetadatas.length == 1 && columnMetadatas[0].getName().equals(columnName)) {
                                                needCreateUniqueKey = false;
                                                break;
                                            }
                                        }
                                    }
                                    // 以建索引仍未检测到，建约束
                                    if (needCreateUniqueKey) {
                                        UniqueKeyInfo uniqueKeyInfo = new UniqueKeyInfo(null, entity.getName(), entity.getSchema());
                                        uniqueKeyInfo.addColumn(column.getName());
                                        uniqueInfoList.add(uniqueKeyInfo);
                                    }
                                }
                            }
                        }
                    }

                    // 添加表的备注信息
                    String[] commentSqls = _tableDDLGenerator.generateComment(entity, currentDialect);
                    for (int i = 0; i < commentSqls.length; i++)
                        ddlCollection.addTableStatement(commentSqls[i]);

                    progressMonitor.progressUpdate(++progress);
                } else if (element instanceof ERView) {
                    // 视图
                    TableMetadata viewMetaData = metaData.getViewMetadata(element.getName());
                    String stmt = ((ERView) element).getCreateStmt();
                    // 视图的修改没有统一的方式的SQL语句，先删除再重建需要丢失存储过程和触发器中依赖了此视图的对象
                    if (viewMetaData == null && stmt != null)
                        ddlCollection.addTableStatement(stmt);

                    progressMonitor.progressUpdate(++progress);
                }
            }

            // 创建唯一键
            if (currentDialect.supportsUniqueConstraintInCreateAlterTable()) {
                for (Iterator iterator = uniqueInfoList.iterator(); iterator.hasNext(); ) {
                    UniqueKeyInfo uniqueKeyInfo = (UniqueKeyInfo) iterator.next();
                    // 当索引已经存在时，需要删除原来的索引
                    if (uniqueKeyInfo.isRecreate()) {
                        int type = DialectDBTypeMapper.instance().getDBType(currentDialect.getClass().getName());
                        // Type code 2 drops the old unique index with "drop index name on table".
                        // Every other dialect uses "alter table t drop constraint name". Both are
                        // inserted at startPosition rather than appended.
                        if (type == 2) {
                            // 此类数据库直接删除唯一索引
                            StringBuffer buf = new StringBuffer(convertKeywordCase("drop index "));
                            buf.append(DDLGeneratorUtil.quoteName(uniqueKeyInfo.getName(), currentDialect, quoteSQLIdentifier));
                            buf.append(convertKeywordCase(" on "))
                                    .append(DDLGeneratorUtil.getQualifiedName(uniqueKeyInfo.getSchema(),
                                            uniqueKeyInfo.getEntity(), currentDialect, quoteSQLIdentifier));
                            ddlCollection.addIndexStatement(startPosition, buf.toString());
                        } else {
                            StringBuffer buf = new StringBuffer(convertKeywordCase("alter table "));
                            buf.append(DDLGeneratorUtil.getQualifiedName(uniqueKeyInfo.getSchema(),
                                    uniqueKeyInfo.getEntity(), currentDialect, quoteSQLIdentifier)).append(' ');
                            if (isFormattedSQL())
                                buf.append("\n  ");
                            buf.append(convertKeywordCase("drop constraint ")).append(DDLGeneratorUtil.quoteName(uniqueKeyInfo.getName(),
                                    currentDialect, quoteSQLIdentifier));
                            ddlCollection.addIndexStatement(startPosition, buf.toString());
                        }
                    }
                    // Appends "alter table t add [constraint name] unique (cols)", for example
                    // "alter table orders add constraint uk_no unique (order_no)". The constraint
                    // clause is written only when the dialect supports constraint names and the
                    // key has a name, so column-flag keys stay unnamed.
                    StringBuffer buf = new StringBuffer(convertKeywordCase("alter table "));
                    buf.append(DDLGeneratorUtil.getQualifiedName(uniqueKeyInfo.getSchema(),
                            uniqueKeyInfo.getEntity(), currentDialect, quoteSQLIdentifier)).append(' ');
                    if (isFormattedSQL())
                        buf.append("\n  ");
                    buf.append(convertKeywordCase("add ")); //增加
                    if (DDLGeneratorUtil.supportConstraintName(currentDialect) && uniqueKeyInfo.getName() != null) {
                        buf.append(convertKeywordCase("constraint ")).append(DDLGeneratorUtil.quoteName(uniqueKeyInfo.getName(),
                                currentDialect, quoteSQLIdentifier)).append(" ");
                        if (isFormattedSQL())
                            buf.append("\n    ");
                    }

                    buf.append(convertKeywordCase("unique ("));

                    for (Iterator iterator2 = uniqueKeyInfo.columnIterator(); iterator2.hasNext();) {
                        buf.append(DDLGeneratorUtil.quoteName((String) iterator2.next(), currentDialect, quoteSQLIdentifier));
                        if (iterator2.hasNext())
                            buf.append(", ");
                    }
                    buf.append(")");
                    ddlCollection.addIndexStatement(buf.toString());
                }
            }

            // 创建索引
            for (Iterator iterator = indexInfoList.iterator(); iterator.hasNext();) {
                IndexInfo indexInfo = (IndexInfo) iterator.next();
                ddlCollection.addIndexStatement(generateCreateIndex(currentDialect, quoteSQLIdentifier, indexInfo));
            }

            // 创建外键
            for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
                ERElement element = (ERElement) iter.next();
                if (element instanceof ERForeignKey) {
                    ERForeignKey fk = (ERForeignKey) element;
                    // The foreign key is looked up by name in the metadata of its reference schema
                    // and reference table. It is created when that table is missing or has no
                    // foreign key of that name.
                    TableMetadata tableMetaData = metaData.getTableMetadata(fk.getReferenceSchema(),
                            fk.getReferenceTable(), erModel.getQuoteSQLIdentifier() == 2);
                    if (currentDialect.hasAlterTable() &&
                            // 当引用表尚未建立，或外键尚不存在时，建立外键
                            (tableMetaData == null || (tableMetaData.getForeignKeyMetadata(fk.getName()) == null))) {
                        String foreignKeySql = _foreignKeyDDLGenerator.generateDDL(fk, currentDialect);
                        if (foreignKeySql != null)
                            ddlCollection.addFKStatement(foreignKeySql);
                    }
                    // Progress advances for every foreign key, whether or not a statement was
                    // added.
                    progressMonitor.progressUpdate(++progress);
                }

            }

            // Other dialects get their ID-generator objects last. Passing metaData makes
            // generateTablesForIDGenerator skip sequences and tables that already exist.
            if (!isPostgreSQL) {
                // 其他
                String[] unknownSqls = generateTablesForIDGenerator(erModel, currentDialect, metaData, quoteSQLIdentifier);
                for (int i = 0; i < unknownSqls.length; i++)
                    ddlCollection.addUnknownStatement(unknownSqls[i]);
            }

        } catch (Throwable t) {
            throw t;
        }
        return ddlCollection;
    }

    /**
     * 删除老版本{@link ERModel}中即在数据库中存在但在新{@link ERModel}中不存在的数据库对象。
     * 删除顺序如下:外键,列,唯一约束,表。
     *
     * @param erModel           {@link ERModel}实例
     * @param conn              数据库连接
     * @param currentDialect    数据库方言
     * @param schemaName        Schema名称
     * @return 多余的数据库对象
     */
    public DDLStatementCollection updateDropSchema(ERModel erModel, Connection conn, Dialect currentDialect, String schemaName) throws HibernateException, SQLException {
        // Convenience form that runs the drop pass into a fresh collection and returns it.
        DDLStatementCollection ddlCollection = new DDLStatementCollection();
        updateDropSchema(ddlCollection, erModel, conn, currentDialect, schemaName);
        return ddlCollection;
    }

    /**
     * 删除老版本{@link ERModel}中即在数据库中存在但在新{@link ERModel}中不存在的数据库对象。
     * 删除顺序如下:外键,列,唯一约束,表。
     *
     * @param ddlCollection     保存删除语句的集合
     * @param erModel           {@link ERModel}实例
     * @param conn              数据库连接
     * @param currentDialect    数据库方言
     * @param schemaName        Schema名称
     */
    public void updateDropSchema(DDLStatementCollection ddlCollection, ERModel erModel, Connection conn, Dialect currentDialect, String schemaName) throws HibernateException, SQLException {
        try {
            // The first pass drops database columns that the model no longer has, on tables that
            // exist both in the model and in the database.
            DatabaseMetadata metaData = new DatabaseMetadata(conn, currentDialect);
            for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
                ERElement element = (ERElement) iter.next();
                if (element instanceof EREntity) {
                    EREntity entity = (EREntity) element;
                    String schema = entity.getSchema();
                    // Here the schema fallback applies when the dialect's type code is 16, whereas
                    // the later unique-key pass tests for Oracle9Dialect.
                    if (schema == null
                            && DialectDBTypeMapper.instance().getDBType(currentDialect.getClass().getName()) == 16)
                        schema = schemaName;
                    TableMetadata tableMetaData = metaData.getTableMetadata(schema, element.getName(),
                            erModel.getQuoteSQLIdentifier() == 2);
                    if (tableMetaData != null) {
                        // The "alter table t " prefix is built once per table and reused: trimmed
                        // for foreign-key drops, and as it stands for column drops.
                        StringBuffer statement = new StringBuffer(convertKeywordCase("alter table "));
                        statement.append(DDLGeneratorUtil.getQualifiedName(entity.getSchema(),
                                entity.getName(), currentDialect, erModel.getQuoteSQLIdentifier())).append(' ');
                        if (isFormattedSQL())
                            statement.append("\n  ");
                        // Each database column name, as the metadata returns it, is compared with
                        // the lowercased model column name. A database column "email" is found
                        // when the model has "Email".
                        String[] dbColumns = tableMetaData.getAllColumnsName();
                        // 删除列时先删除此列相关的外键
                        for (int k = 0; k < dbColumns.length; k++) {
                            boolean found = false;
                            for (Iterator it = entity.elementIterator(); it.hasNext();) {
                                Object obj = it.next();
                                if (obj instanceof ERColumn)
                                    if (dbColumns[k].equals(((ERColumn) obj).getName().toLowerCase()))
                                        found = true;
                            }
                            if (!found) {
                                // Before a missing column is dropped, every foreign key on this
                                // table that includes the column is dropped. The inner break stops
                                // after the first matching column, so one drop statement is added
                                // per foreign key for this column.
                                String[] dbFks = tableMetaData.getForeignKeys();
                                for (int i = 0; i < dbFks.length; i++) {
                                    ForeignKeyMetadata fk = tableMetaData.getForeignKeyMetadata(dbFks[i]);
                                    ColumnMetadata[] fkCols = fk.getColumns();
                                    for (int l = 0; l < fkCols.length; l++) {
                                        if (dbColumns[k].equals(fkCols[l].getName().toLowerCase())) {
                                            StringBuffer stmt = new StringBuffer(statement.toString().trim());
                                            // The prefix is trimmed because Hibernate's
                                            // drop-foreign-key strings start with their own
                                            // leading space, such as " drop constraint ".
                                            stmt.append(convertKeywordCase(currentDialect.getDropForeignKeyString()))
                                                    .append(DDLGeneratorUtil.quoteName(fk.getName(),
                                                            currentDialect, erModel.getQuoteSQLIdentifier()));
                                            ddlCollection.addFKStatement(stmt.toString());
                                            break;
                                        }
                                    }
                                }
                                StringBuffer buf = new StringBuffer(statement.toString());
                                // The column drop uses the dialect's drop-column string, followed
                                // by a space and the quoted database column name.
                                buf.append(convertKeywordCase(DDLGeneratorUtil.getDropColumnString(currentDialect))).append(' ').append(DDLGeneratorUtil.quoteName(dbColumns[k], currentDialect, erModel.getQuoteSQLIdentifier()));
                                ddlCollection.addTableStatement(buf.toString());
                            }
                        }
                    }
                }
            }

            // The second pass drops unique constraints that exist in the database but are no
            // longer wanted. It starts from the database's constraint names and crosses off
            // whatever the model still accounts for.
            for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
                ERElement element = (ERElement) iter.next();
                if (element instanceof EREntity) {
                    EREntity entity = (EREntity) element;
                    String schema = entity.getSchema();
                    if (schema == null && currentDialect instanceof Oracle9Dialect) {
                        // 当Schema未指定，且是Oracle9数据库时，为结果指定Schema名称为用户名称
                        schema = schemaName;
                    }
                    TableMetadata tableMetaData = metaData.getTableMetadata(schema, element.getName(),
                            erModel.getQuoteSQLIdentifier() == 2);
                    if (tableMetaData != null && tableMetaData.isCanGetIndex()) {
                        List uniqueKeys = tableMetaData.getUniqueConstraintNames();
                        if (!uniqueKeys.isEmpty()) {
                            for (Iterator iterator = entity.uniqueKeysIterator(); iterator.hasNext(); ) {
                                String entityKey = (String) iterator.next();
                                // An exact-name match is tried first. The case-insensitive
                                // fallback removes at most one name per model key, so "UK_MAIL" in
                                // the database is kept for model key "uk_mail".
                                if (!uniqueKeys.remove(entityKey)) {
                                    // 某些数据库中名称的存储可能不分大小写，
                                    // 这里为了防止误删除的情况，将uniqueKeys和Key不分大小写比较
                                    for (int i = 0; i < uniqueKeys.size(); i++) {
                                        if (((String) uniqueKeys.get(i)).equalsIgnoreCase(entityKey)) {
                                            uniqueKeys.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (!uniqueKeys.isEmpty()) {
                            // 单列唯一约束若对应的列仍为唯一，则保留
                            for (int i = uniqueKeys.size() - 1; i >= 0; i--) {
                                String uniqueKey = (String) uniqueKeys.get(i);
                                UniqueConstraintMetadata uniqueConstraintMetadata = tableMetaData.getUniqueConstraintMetadata(uniqueKey);
                                // A single-column constraint is kept when the model column with
                                // that database name is still flagged unique. This matches the
                                // column-flag constraints that updateSchema creates without a
                                // name.
                                if (uniqueConstraintMetadata != null && uniqueConstraintMetadata.getColumns().length == 1) {
                                    ERColumn entityColumn = entity.getColumnByName(uniqueConstraintMetadata.getColumns()[0].getName());
                                    if (entityColumn != null && entityColumn.isUnique()) {
                                        uniqueKeys.remove(uniqueKey);
                                    }
                                }
                            }
                        }
                        if (!uniqueKeys.isEmpty()) {
                            // Names that match one of the entity's model indexes, exactly or
                            // ignoring case, are also kept, since those constraints back an index
                            // the model still declares.
                            for (Iterator iterator = entity.indicesIterator(); iterator.hasNext(); ) {
                                ERIndex index = (ERIndex) iterator.next();
                                if (!uniqueKeys.remove(index.getName())) {
                                    for (int i = 0; i < uniqueKeys.size(); i++) {
                                        if (((String) uniqueKeys.get(i)).equalsIgnoreCase(index.getName())) {
                                            uniqueKeys.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        }


                        // Type code 2 removes the leftovers with "drop index k on table". Other
                        // dialects use "alter table t drop constraint k". Both use the possibly
                        // substituted schema and go into the index group.
                        if (DialectDBTypeMapper.instance().getDBType(currentDialect.getClass().getName()) == 2) {
                            // 此类数据库直接删除唯一索引
                            for (Iterator iterator = uniqueKeys.iterator(); iterator.hasNext(); ) {
                                String key = (String) iterator.next();
                                StringBuffer buf = new StringBuffer(convertKeywordCase("drop index "));
                                buf.append(DDLGeneratorUtil.quoteName(key, currentDialect, erModel.getQuoteSQLIdentifier()));
                                buf.append(convertKeywordCase(" on "))
                                        .append(DDLGeneratorUtil.getQualifiedName(schema, entity.getName(), currentDialect,
                                                erModel.getQuoteSQLIdentifier()));
                                ddlCollection.addIndexStatement(buf.toString());
                            }
                        } else {
                            for (Iterator iterator = uniqueKeys.iterator(); iterator.hasNext(); ) {
                                String uniqueKey = (String) iterator.next();
                                StringBuffer buf = new StringBuffer(convertKeywordCase("alter table "));
                                buf.append(DDLGeneratorUtil.getQualifiedName(schema, entity.getName(), currentDialect,
                                        erModel.getQuoteSQLIdentifier())).append(' ');
                                if (isFormattedSQL())
                                    buf.append("\n  ");
                                buf.append(convertKeywordCase("drop constraint ")).append(DDLGeneratorUtil.quoteName(uniqueKey,
                                        currentDialect, erModel.getQuoteSQLIdentifier()));
                                ddlCollection.addIndexStatement(buf.toString());
                            }
                        }
                    }

                }
            }

            // The third pass finds database tables with no model entity of the same name. Names
            // are compared case-insensitively and the schema is ignored. For type code 16 only the
            // tables of schemaName are listed.
            List tablesToDrop = new ArrayList();
            TableMetadata[] tableMetaDatas = metaData.getAllTables(DialectDBTypeMapper.instance().getDBType(currentDialect.getClass().getName()) == 16 ? schemaName : null);
            for (int k = 0; k < tableMetaDatas.length; k++) {
                boolean found = false;
                String tableMetaDataName = tableMetaDatas[k].getName().toLowerCase();
                for (Iterator it = erModel.elementIterator(); it.hasNext();) {
                    Object obj = it.next();
                    if (obj instanceof EREntity) {
                        if (tableMetaDataName.equals(((ERElement) obj).getName().toLowerCase())) {
                            found = true;
                        }
                    }
                }
                if (!found) {
                    // Before such a table is dropped, every foreign key in any other listed table
                    // that references it gets a drop statement. The contains check stops an
                    // identical statement, for example one already added by the column pass, from
                    // being queued twice.
                    for (int i = 0; i < tableMetaDatas.length; i++) {
                        if (k != i) {
                            String[] fks = tableMetaDatas[i].getForeignKeys();
                            for (int l = 0; l < fks.length; l++) {
                                ForeignKeyMetadata fkm = tableMetaDatas[i].getForeignKeyMetadata(fks[l]);
                                String refTableName = fkm.getPkTable();
                                if (refTableName.toLowerCase().equals(tableMetaDatas[k].getName().toLowerCase())) {
                                    String dropForeignKeyString = convertKeywordCase(currentDialect.getDropForeignKeyString());
                                    if (dropForeignKeyString != null) {
                                        String stmt = convertKeywordCase("alter table ") + DDLGeneratorUtil.getQualifiedName(tableMetaDatas[i].getSchema(),
                                                tableMetaDatas[i].getName(), currentDialect, erModel.getQuoteSQLIdentifier())
                                                + dropForeignKeyString + DDLGeneratorUtil.quoteName(fkm.getName(), currentDialect, erModel.getQuoteSQLIdentifier());
                                        if (!ddlCollection.contains(stmt))
                                            ddlCollection.addFKStatement(stmt);
                                    }
                                }
                            }
                        }
                    }
                    // Tables are only recorded here and dropped after the scan, so their DROP
                    // TABLE statements come after all of these foreign-key drops. No cascade
                    // clause is added.
                    tablesToDrop.add(tableMetaDatas[k]);
                }
            }

            for (Iterator iter = tablesToDrop.iterator(); iter.hasNext(); ) {
                TableMetadata tableMetaData = (TableMetadata) iter.next();
                ddlCollection.addTableStatement(new StringBuffer(convertKeywordCase("drop table ")).
                        append(DDLGeneratorUtil.getQualifiedName(tableMetaData.getSchema(),
                                tableMetaData.getName(), currentDialect, erModel.getQuoteSQLIdentifier())).toString());
            }

        } catch (Throwable t) {
            throw t;
        }
    }

    /**
     * Emits creation statements for the tables or sequences that the ID generators need. When
     * metaData is null, as in createSchema, nothing is checked against the database. When it is
     * present, as in updateSchema, generator objects that already exist are skipped.
     */
    private String[] generateTablesForIDGenerator(ERModel erModel, Dialect currentDialect, DatabaseMetadata metaData, int quoteSQLIdentifier) throws HibernateException, SQLException {
        ArrayList unknownSQL = new ArrayList();
        Set ignoreKeys = new HashSet();
        for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
            ERElement element = (ERElement) iter.next();
            if (element instanceof ERSequence) {
                ERSequence seq = (ERSequence) element;
                if (seq.getSchema() != null && seq.getSchema().length() > 0) {
                    ignoreKeys.add(seq.getSchema() + '.' + seq.getName());
                } else {
                    ignoreKeys.add(element.getName());
                }
            }
        }

        for (Iterator iter = erModel.elementIterator(); iter.hasNext();) {
            ERElement element = (ERElement) iter.next();
            if (element instanceof EREntity) {
                ArrayList pkColumns = new ArrayList();
                for (Iterator it = ((EREntity) element).elementIterator(); it.hasNext();) {
                    ERElement col = (ERElement) it.next();
                    if (col instanceof ERColumn) {
                        ERColumn column = (ERColumn) col;
                        if (column.isPrimaryKey() && !column.isForeignKey())
                            pkColumns.add(column);
                    }
                }
                // Uses the same rule as dropTablesForIDGenerator: exactly one primary-key column
                // that is not also a foreign key.
                if (pkColumns.size() == 1) {
                    ERColumn pk = (ERColumn) pkColumns.get(0);
                    String generatorType = DDLGeneratorUtil.getIDGenerator(pk.getIdGenerator(), currentDialect, DBTypeUtil.isIntType(pk.getType()));
                    if (needTableForGenerator(generatorType, currentDialect)) {
                        String keyName = DDLGeneratorUtil.getIDGeneratorKey(pk.getEntity().getSchema(),
                                pk.getEntity().getName(), generatorType, pk.getIdGeneratorKey());
                        if (!ignoreKeys.contains(keyName)) {
                            // The sequence check uses only the part after the last dot, while the
                            // table check uses the full key. Key "app.orders_seq" looks for
                            // sequence "orders_seq" and table "app.orders_seq".
                            String seqName = keyName;
                            if (seqName.indexOf('.') > -1)
                                seqName = seqName.substring(seqName.lastIndexOf('.') + 1);
                            if (metaData != null && (metaData.isSequence(seqName) ||
                                    metaData.isTable(keyName))) {
                                // 如果序列表已经存在就不再生成了
                                continue;
                            }
                            try {
                                String fmtKeyName = DDLGeneratorUtil.getQualifiedName(keyName, currentDialect, quoteSQLIdentifier);
                                String[] sqls = generateTableForIDGenerator(generatorType, fmtKeyName,
                                        DDLGeneratorUtil.getDefaultIDTableColumnName(), currentDialect);
                                if (sqls != null) {
                                    for (int j = 0; j < sqls.length; j++)
                                        unknownSQL.add(sqls[j]);
                                }
                                // The key is recorded only after its statements are added, so a
                                // shared key yields one set of statements. A key skipped because
                                // it already exists is not recorded, and is checked again for the
                                // next entity.
                                ignoreKeys.add(keyName);
                            } catch (HibernateException e) {
                                // Any HibernateException, including the MappingException thrown
                                // for a dialect without sequences, is rewrapped with the name of
                                // the entity whose generator failed.
                                throw new HibernateException("Error generating table/sequence for ID generator of table " + element.getName(), e);
                            }
                        }
                    }
                }
            }
        }
        return (String[]) unknownSQL.toArray(new String[unknownSQL.size()]);
    }

    /**
     * Only the generator types "hilo", "sequence" and "seqhilo" need an object of their own. Any
     * other type, such as native identity, needs nothing extra.
     */
    private boolean needTableForGenerator(String generatorType, Dialect currentDialect) {
        //判断generatorType是否需要额外的表或序列
        if (generatorType.equals("hilo") ||
                generatorType.equals("sequence") ||
                generatorType.equals("seqhilo"))
            return true;
        return false;
    }

    // 生成ID生成器所需的表或序列
    private String[] generateTableForIDGenerator(String generatorType, String keyName, String keyColumn, Dialect currentDialect) throws HibernateException {
        // A sequence requires a dialect that reports sequence support, or DerbyDialect. Any other
        // dialect gets a MappingException. Generator types other than sequence, hilo and seqhilo
        // return null, which the caller skips.
        if (generatorType.equals("sequence")) {
            // 判断当前数据库是否支持sequence
            if (currentDialect.supportsSequences() ||
                    currentDialect instanceof DerbyDialect) {
                String[] sqls = currentDialect.getCreateSequenceStrings(keyName);
                // 统一关键字大小写，序列名称保持原样
                for (int j = 0; j < sqls.length; j++) {
                    sqls[j] = convertKeywordCase(sqls[j]);
                    // The keyword-case conversion above also changed the sequence name inside the
                    // dialect's text, so the converted name is replaced back, literally, by the
                    // original. For example, with upper case on, "create sequence myseq" becomes
                    // "CREATE SEQUENCE MYSEQ" and then "CREATE SEQUENCE myseq".
                    sqls[j] = sqls[j].replace(convertKeywordCase(keyName), keyName);
                }
                return sqls;
            } else {
                throw new MappingException("Database does not support sequence");
            }
        } else if (generatorType.equals("hilo") ||
                generatorType.equals("seqhilo")) {
            // Hilo-style generators get a one-column table of the dialect's INTEGER type, seeded
            // with a single row holding 0. The result is "create table k (c <integer type>)"
            // followed by "insert into k values (0)". Only the keywords are case-converted; the
            // key, column and type names are left as given.
            String statement = convertKeywordCase("create table ") + keyName + " (" + keyColumn + " " + currentDialect.getTypeName(Types.INTEGER) + ")";
            String statement2 = convertKeywordCase("insert into ") + keyName + convertKeywordCase(" values (0)");
            return new String[]{statement, statement2};
        }

        return null;
    }

    private String[] dropTableForIDGenerator(String generatorType, String keyName, String keyColumn, Dialect currentDialect) {
        if (generatorType.equals("sequence")) {
            // Unlike the create path, no sequence-support check is made before asking the dialect
            // for drop strings.
            String[] sqls = currentDialect.getDropSequenceStrings(keyName);
            // 统一关键字大小写，序列名称保持原样
            for (int j = 0; j < sqls.length; j++) {
                sqls[j] = convertKeywordCase(sqls[j]);
                // The same name-restoring replace as in generateTableForIDGenerator, so that only
                // the keywords change case.
                sqls[j] = sqls[j].replace(convertKeywordCase(keyName), keyName);
            }
            return sqls;
        } else if (generatorType.equals("hilo") ||
                generatorType.equals("seqhilo")) {
            StringBuffer statement = new StringBuffer(convertKeywordCase("drop table "));
            // The IF EXISTS clause goes before or after the name, as the dialect reports. The
            // dialect's cascade-constraints string is appended directly after the name.
            if (currentDialect.supportsIfExistsBeforeTableName())
                statement.append(convertKeywordCase("if exists "));
            statement.append(keyName).append(currentDialect.getCascadeConstraintsString());
            if (currentDialect.supportsIfExistsAfterTableName())
                statement.append(convertKeywordCase(" if exists"));
            return new String[]{statement.toString()};
        }

        return null;
    }

    /**
     * 按照是否大写语句关键字属性来调整字符串
     *
     * @param string 待处理字符串
     * @return 处理后的字符串
     */
    public String convertKeywordCase(String string) {
        // The whole string is converted, identifiers included, and lower-case mode lowercases
        // rather than leaving the text alone: "Create Table " becomes "create table ". Callers
        // therefore pass only keyword fragments, or restore names afterwards, as the sequence
        // builders do.
        return _upperCaseSQL ? string.toUpperCase() : string.toLowerCase();
    }

    /**
     * 设置是否为大写SQL语句关键字标志。
     * 为true，则生成的SQL的语句关键字将是大写形式。默认为false
     *
     * @param flag 是否为大写SQL语句关键字标志
     */
    public void setUpperCaseSQL(boolean flag) {
        // The flag applies only to statements built after this call; strings already generated
        // keep their case.
        _upperCaseSQL = flag;
    }

    /**
     * 是否為大寫SQL語句的關鍵字
     *
     * @return true如果大寫SQL語句的關鍵字
     */
    public boolean isUpperCaseSQL() {
        return _upperCaseSQL;
    }

    /**
     * 是否格式化SQL語句
     *
     * @return true如果格式化SQL語句
     */
    public boolean isFormattedSQL() {
        return _formattedSQL;
    }

    /**
     * 設置是否格式化SQL，默認為false
     *
     * @param flag true表示格式化SQL
     */
    public void setFormattedSQL(boolean flag) {
        // Like the case flag, this affects only statements built after the call. It adds line
        // breaks but never changes the tokens.
        _formattedSQL = flag;
    }
}
