/*
 * Builds SQL DDL text for one entity of an ER model under a Hibernate Dialect: create table and
 * drop table statements, alter table statements that add missing columns or change defaults, and
 * comment on statements. Create and alter both rely on getColumnTypeString for column types and
 * quoteDefaultValue for defaults. Both use isSinglePK to decide when a unique flag is redundant
 * with the primary key. Alter compares the model against TableMetadata read from the database,
 * first stripping dialect-specific wrapping from stored defaults. The DDLGenerator given to the
 * constructor sets keyword case in foreign key clauses and is handed to TemporalTableHelper.
 */
package org.orm.ertodb;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

import org.hibernate.MappingException;
import org.hibernate.dialect.DB2Dialect;
import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.HSQLDialect;
import org.hibernate.dialect.MySQLDialect;
import org.hibernate.dialect.Oracle9Dialect;
import org.hibernate.dialect.PostgreSQLDialect;
import org.hibernate.dialect.SQLServerDialect;
import org.hibernate.dialect.SybaseDialect;
import org.orm.ermodel.ERColumn;
import org.orm.ermodel.ERElement;
import org.orm.ermodel.EREntity;
import org.orm.ermodel.ERForeignKey;
import org.orm.ertodb.metadata.ColumnMetadata;
import org.orm.ertodb.metadata.TableMetadata;
import org.orm.ormtypemapper.DBType;
import org.orm.ormtypemapper.DBTypeUtil;

public class TableDDLGenerator {
    /**
     * Shared generator; it supplies convertKeywordCase for foreign key clauses and is passed to
     * each TemporalTableHelper.
     */
    private DDLGenerator _ddlGenerator;

    public TableDDLGenerator(DDLGenerator ddlGenerator) {
        _ddlGenerator = ddlGenerator;
    }

    /**
     * Returns one statement per change, in entity element order. Each model column with no
     * metadata under its name gets an add-column statement. Each existing non-key column whose
     * model default differs from the database one gets a set-default statement. Type and
     * nullability changes, and database columns absent from the model, produce nothing. With no
     * changes the array is empty.
     */
    public String[] generateAlterDDL(EREntity entity, TableMetadata metaData,Dialect dialect) {
        ArrayList result = new ArrayList();
        boolean isSinglePK = isSinglePK(entity);
        int quoteSQLIdentifier = entity.getModel().getQuoteSQLIdentifier();
        // Common prefix "alter table <qualified name> "; each statement copies it into a new
        // buffer, so the prefix is never extended.
        StringBuffer sbAlter = new StringBuffer("alter table ").append(DDLGeneratorUtil.getQualifiedName(entity.getSchema(), entity.getName(), dialect, quoteSQLIdentifier)).append(' ');
        for (Iterator iter = entity.elementIterator(); iter.hasNext();) {
            ERElement element = (ERElement) iter.next();
            if (element instanceof ERColumn) {
                ERColumn column = (ERColumn) element;
                ColumnMetadata columnMetadata = metaData.getColumnMetadata(column.getName());
                if (columnMetadata == null) {
                    // The dialect class name is mapped to the type number that selects user types
                    // and type strings in getColumnTypeString.
                    int typeNo = DialectDBTypeMapper.instance().getDBType(dialect.getClass().getName());
                    StringBuffer sbAlterColumn = new StringBuffer(sbAlter.toString()).append(dialect.getAddColumnString()).append(' ').append(DDLGeneratorUtil.quoteName(column.getName(), dialect, quoteSQLIdentifier)).append(' ').append(getColumnTypeString(column, typeNo, dialect));
                    // nullability is only specified together with a default value
                    String defaultValue = quoteDefaultValue(column, dialect);
                    // With no default, neither null nor not null is written, so the database's own
                    // nullability applies to the added column.
                    if (defaultValue != null && defaultValue.length() > 0) {
                        sbAlterColumn.append(" default ").append(defaultValue);
                        if (column.isNullable()) {
                            sbAlterColumn.append(dialect.getNullColumnString());
                        } else {
                            sbAlterColumn.append(" not null");
                        }
                    }
                    // unique is skipped on the sole primary key column, since the key already
                    // makes it unique; with a composite key every unique column keeps it.
                    if (column.isUnique() && dialect.supportsUnique()
                            && (isSinglePK == false || column.isPrimaryKey() == false)) {
                        sbAlterColumn.append(" unique");
                    }
                    if (column.hasCheckConstraint() && dialect.supportsColumnCheck()) {
                        sbAlterColumn.append(" check(").append(column.getCheckConstraint()).append(")");
                    }
                    String comment = column.getComment();
                    if (comment != null && comment.length() > 0) {
                        // Single quotes are doubled so the comment stays one SQL string literal,
                        // e.g. it's becomes it''s.
                        comment = comment.replaceAll("'", "''");
                        sbAlterColumn.append(dialect.getColumnComment(comment));
                    }
                    result.add(sbAlterColumn.toString());
                } else {
                    String newDefaultValue = column.getDefaultValue();
                    // Primary key columns and columns without a model default are never altered,
                    // so clearing a default in the model leaves the database default in place.
                    if (!column.isPrimaryKey() && newDefaultValue != null && newDefaultValue.length() > 0) {
                        // The database form is unwrapped first, e.g. SQL Server's ((5)) becomes 5,
                        // so it can be compared with the model's plain text.
                        String oriDefaultValue = removeExtraCharFromDBDefaultValue(columnMetadata.getDefaultValue(), dialect);
                        // A text match or a numeric match both count as unchanged, so 0 against
                        // 0.00 issues no statement; only a real difference gets the model value
                        // quoted for SQL.
                        if (!newDefaultValue.equals(oriDefaultValue) && !isSameNumber(column, newDefaultValue, oriDefaultValue)) {
                            newDefaultValue = quoteDefaultValue(column, dialect);
                            String columnName = DDLGeneratorUtil.quoteName(column.getName(), dialect, quoteSQLIdentifier);
                            StringBuffer sbAlterColumnDefaultValue = new StringBuffer(sbAlter.toString()).append(
                                    DDLGeneratorUtil.getAlterColumnDefaultValueString(dialect, columnName, newDefaultValue));
                            result.add(sbAlterColumnDefaultValue.toString());
                        }
                    }
                }
            }
        }
        return (String[]) result.toArray(new String[result.size()]);
    }

    /**
     * Adds the create table statement of the entity to the collection as a table statement, with
     * the given foreign keys written inside it and, for SQL Server temporal tables, the system
     * versioning parts.
     */
    public void generateCreateDDL(DDLStatementCollection ddlCollection, EREntity entity, Dialect dialect, ERForeignKey[] foreignKeys) throws MappingException {
        // The helper derives the period columns, period option and table option from the entity
        // and dialect; null parts are left out of the statement.
        TemporalTableHelper temporalTableHelper = new TemporalTableHelper(entity, dialect, _ddlGenerator);
        ddlCollection.addTableStatement(generateCreateDDL(entity, dialect, foreignKeys, temporalTableHelper.generatePeriodColumns(),
                temporalTableHelper.generatePeriodOption(), temporalTableHelper.generateTableOption()));
    }

    /**
     * Builds create table without foreign keys or temporal parts, returning the string instead of
     * adding it to a collection.
     */
    public String generateCreateDDL(EREntity entity, Dialect dialect) throws MappingException {
        return generateCreateDDL(entity, dialect, null, null, null, null);
    }

    /**
     * The foreign keys and the period parts go at the end of the column list, the table option
     * after the table type string. Any of them may be null.
     */
    private String generateCreateDDL(EREntity entity, Dialect dialect, ERForeignKey[] foreignKeys, String periodColumns,
                                     String periodOption, String tableOption) throws MappingException {
        // The statement is assembled in a fixed order: column definitions, primary key, unique
        // constraints, table checks, foreign keys, period parts, closing parenthesis, then table
        // comment, type string, table option and MySQL charset.
        StringBuffer sbCreate = new StringBuffer("create table ");
        boolean isSinglePK = isSinglePK(entity);
        int quoteSQLIdentifier = entity.getModel().getQuoteSQLIdentifier();
        sbCreate.append(DDLGeneratorUtil.getQualifiedName(entity.getSchema(), entity.getName(), dialect, quoteSQLIdentifier));
        sbCreate.append(" (");
        ArrayList tableLevelUniqueColumnNames = new ArrayList();
        boolean columnWritten = false;
        for (Iterator iter = entity.elementIterator(); iter.hasNext(); ) {
            ERElement element = (ERElement) iter.next();
            if (element instanceof ERColumn == false) {
                //only process column so far
                continue;
            }
            ERColumn column = (ERColumn) element;
            // The comma goes before every column but the first, so elements that are not columns
            // leave no stray comma.
            if (columnWritten) {
                sbCreate.append(", ");
            }
            columnWritten = true;
            sbCreate.append(DDLGeneratorUtil.quoteName(column.getName(), dialect, quoteSQLIdentifier)).append(' ');
            int typeNo = DialectDBTypeMapper.instance().getDBType(dialect.getClass().getName());
            //Identity primary key column: use the dialect's identity column syntax
            if (column.isPrimaryKey() && isIdentityColumn(column, dialect)) {
                // Some dialects need the type before the identity keyword, others take the
                // identity string alone; in this branch no default and no null or not null is
                // written.
                if (dialect.hasDataTypeInIdentityColumn()) {
                    sbCreate.append(getColumnTypeString(column, typeNo, dialect));
                }
                DBType dbType = DBTypeUtil.getDBTypeByID(column.getType());
                sbCreate.append(' ').append(dialect.getIdentityColumnString(dbType.getSqlType()));
            } else {
                sbCreate.append(getColumnTypeString(column, typeNo, dialect));
                String defaultValue = quoteDefaultValue(column, dialect);
                if (defaultValue != null && defaultValue.length() > 0) {
                    sbCreate.append(" default ").append(defaultValue);
                }
                // A primary key column is always written not null, even when the model marks it
                // nullable.
                if (column.isNullable() && column.isPrimaryKey() == false) {
                    sbCreate.append(dialect.getNullColumnString());
                } else {
                    sbCreate.append(" not null");
                }
            }
            // Where the dialect has no column-level unique, the name is kept for a later
            // table-level unique (col) clause, which is written only if the dialect supports
            // unique constraints in create table.
            if (column.isUnique() && (isSinglePK == false || column.isPrimaryKey() == false)) {
                if (dialect.supportsUnique()) {
                    sbCreate.append(" unique");
                } else {
                    tableLevelUniqueColumnNames.add(column.getName());
                }
            }
            if (column.hasCheckConstraint() && dialect.supportsColumnCheck()) {
                sbCreate.append(" check(").append(column.getCheckConstraint()).append(")");
            }
            String comment = column.getComment();
            if (comment != null && comment.length() > 0) {
                comment = comment.replaceAll("'", "''");
                sbCreate.append(dialect.getColumnComment(comment));
            }
        }
        // A second pass gathers every primary key column, in element order, into one clause. The
        // first key column opens it with the optional constraint name and later ones add a comma,
        // e.g. primary key (a, b). With no key column nothing is written.
        boolean constraintOpened = false;
        for (Iterator iter = entity.elementIterator(); iter.hasNext(); ) {
            ERElement element = (ERElement) iter.next();
            if (element instanceof ERColumn) {
                ERColumn column = (ERColumn) element;
                if (column.isPrimaryKey()) {
                    if (!constraintOpened) {
                        sbCreate.append(",");
                        String constraintName = entity.getPkConstraintName();
                        // The name appears only when the dialect accepts constraint names and the
                        // entity has one.
                        if (DDLGeneratorUtil.supportConstraintName(dialect) && constraintName != null) {
                            sbCreate.append(" constraint ");
                            sbCreate.append(DDLGeneratorUtil.quoteName(constraintName, dialect, quoteSQLIdentifier));
                        }
                        sbCreate.append(" primary key (");
                        constraintOpened = true;
                    } else {
                        sbCreate.append(", ");
                    }
                    sbCreate.append(DDLGeneratorUtil.quoteName(column.getName(), dialect, quoteSQLIdentifier));
                }
            }
        }
        if (constraintOpened) {
            sbCreate.append(")");
        }
        // Named unique keys and the deferred column-level unique names are both written only under
        // this support; otherwise neither appears.
        if (dialect.supportsUniqueConstraintInCreateAlterTable()) {
            for (Iterator iter = entity.uniqueKeysIterator(); iter.hasNext();) {
                String constraintName = (String) iter.next();
                sbCreate.append(",");
                if (DDLGeneratorUtil.supportConstraintName(dialect)) {
                    sbCreate.append(" constraint ");
                    sbCreate.append(DDLGeneratorUtil.quoteName(constraintName, dialect, quoteSQLIdentifier));
                }
                sbCreate.append(" unique (");
                // Commas go only between column names, e.g. unique (a, b).
                for (Iterator columnIter = entity.uniqueKeyColumnsIterator(constraintName); columnIter.hasNext();) {
                    String columnName = (String) columnIter.next();
                    sbCreate.append(DDLGeneratorUtil.quoteName(columnName, dialect, quoteSQLIdentifier));
                    if (columnIter.hasNext()) {
                        sbCreate.append(", ");
                    }
                }
                sbCreate.append(")");
            }
            for (Iterator iter = tableLevelUniqueColumnNames.iterator(); iter.hasNext();) {
                String columnName = (String) iter.next();
                sbCreate.append(", unique (");
                sbCreate.append(DDLGeneratorUtil.quoteName(columnName, dialect, quoteSQLIdentifier));
                sbCreate.append(")");
            }
        }

        // Each named table check becomes a check clause holding the entity's stored expression for
        // that name.
        if (dialect.supportsTableCheck()) {
            for (Iterator iter = entity.checkConstraintKeysIterator(); iter.hasNext();) {
                String constraintName = (String) iter.next();
                sbCreate.append(",");
                if (DDLGeneratorUtil.supportConstraintName(dialect)) {
                    sbCreate.append(" constraint ");
                    sbCreate.append(DDLGeneratorUtil.quoteName(constraintName, dialect, quoteSQLIdentifier));
                }
                sbCreate.append(" check (").append(entity.getCheckConstraints(constraintName)).append(")");
            }
        }
        // Foreign keys sit inside the column list; each clause brings its own leading comma.
        if (foreignKeys != null) {
            for (int i = 0; i < foreignKeys.length; i++) {
                sbCreate.append(generateForeignKeyClause(foreignKeys[i], dialect, quoteSQLIdentifier));
            }
        }
        // Period parts follow the foreign keys inside the parentheses, each after a comma.
        if (periodColumns != null) {
            sbCreate.append(", ").append(periodColumns);
        }
        if (periodOption != null) {
            sbCreate.append(", ").append(periodOption);
        }
        // Closes the column list; everything after it is table-level text.
        sbCreate.append(")");
        if (entity.getComment() != null && entity.getComment().length() > 0) {
            String comment = entity.getComment().replaceAll("'", "''");
            sbCreate.append(dialect.getTableComment(comment));
        }
        sbCreate.append(dialect.getTableTypeString());
        if (tableOption != null) {
            sbCreate.append(' ').append(tableOption);
        }

        // Only MySQL dialects get a CHARACTER SET suffix, and only for a non-blank model charset,
        // which is appended as given, without trimming.
        if (dialect instanceof MySQLDialect) {
            String charset = entity.getModel().getTableCharset();
            if(charset != null && charset.trim().length() > 0) {
                sbCreate.append(" CHARACTER SET ").append(charset);
            }
        }
        return sbCreate.toString();
    }

    /**
     * Gives ", constraint fk foreign key (a) references p (id)" for a foreign key held by the table
     * being created; the constraint name only where the dialect supports it.
     */
    private String generateForeignKeyClause(ERForeignKey fk, Dialect dialect, int quoteSQLIdentifier) {
        StringBuffer sb = new StringBuffer(",");
        // The constraint part is also skipped when the key has no name, leaving just the foreign
        // key text after the comma.
        if (DDLGeneratorUtil.supportConstraintName(dialect) && fk.getName() != null) {
            sb.append(_ddlGenerator.convertKeywordCase(" constraint ")).append(DDLGeneratorUtil.quoteName(fk.getName(), dialect, quoteSQLIdentifier));
        }
        sb.append(_ddlGenerator.convertKeywordCase(" foreign key")).append(" (");
        String[] columns = fk.getColumns();
        for (int i = 0; i < columns.length; i++) {
            sb.append(i > 0 ? ", " : "").append(DDLGeneratorUtil.quoteName(columns[i], dialect, quoteSQLIdentifier));
        }
        // Keywords here pass through convertKeywordCase, unlike the rest of create table, which
        // writes them as lower-case literals.
        sb.append(")").append(_ddlGenerator.convertKeywordCase(" references "))
                .append(DDLGeneratorUtil.getQualifiedName(fk.getPkSchema(), fk.getPkTable(), dialect, quoteSQLIdentifier)).append(" (");
        String[] pkColumns = fk.getPkColumns();
        for (int i = 0; i < pkColumns.length; i++) {
            sb.append(i > 0 ? ", " : "").append(DDLGeneratorUtil.quoteName(pkColumns[i], dialect, quoteSQLIdentifier));
        }
        return sb.append(")").toString();
    }

    /**
     * Returns the SQL type text for the column under the given type number. A user-defined type
     * for that number wins outright. Otherwise the DBType's string is used, adjusted for two type
     * numbers. A length, and a scale for decimals, is attached when the type takes one.
     */
    private String getColumnTypeString(ERColumn column, int typeNo, Dialect dialect) {
        String userDefinedType = column.getUserType(typeNo);
        if (userDefinedType != null) {
            return userDefinedType;
        }

        DBType dbType = DBTypeUtil.getDBTypeByID(column.getType());
        String dbTypeStr = dbType.getDBType(typeNo);
        // typeNo is the database type number from DialectDBTypeMapper
        if (typeNo == 64) {
            if (column.isPrimaryKey() && dbTypeStr.equals("numeric") == false) {
                if (isIdentityColumn(column, dialect)) {
                    return "numeric(19,0)";
                }
            }
            if (column.isForeignKey()) {
                ERColumn foreignColumn = column.getModel().getColumnByFullName(column.getReferencedColumn());
                if (foreignColumn != null
                        && DBTypeUtil.getDBTypeByID(column.getType()).getDBType(typeNo).equals("numeric") == false) {
                    if (isIdentityColumn(foreignColumn, dialect)) {
                        return "numeric(19,0)";
                    }
                }
            }
        } else if (typeNo == 2048) {
            // For type number 2048 the type string informix_float is written as float.
            if (dbTypeStr.equals("informix_float")) {
                dbTypeStr = "float";
            }
        }
        if (DBTypeUtil.hasLengthSpecifier(typeNo, dbType)) {
            int length = column.getLength();
            // A zero length is replaced by the generated default unless zero is allowed for this
            // type.
            if (length == 0 && !DBTypeUtil.isAllowZeroLength(typeNo, dbType)) {
                length = DBTypeUtil.generateDefaultLength(typeNo, dbType);
            }
            String lengthSpecifier = "(" + length;
            if (dbType.isDecimal()) {
                lengthSpecifier = lengthSpecifier + ", " + column.getScale();
            }
            lengthSpecifier = lengthSpecifier + ")";
            if (dbTypeStr.indexOf("($l)") > 0) {
                //type string holds a length placeholder, e.g. varchar2($l)
                dbTypeStr = dbTypeStr.replaceFirst("\\(\\$l\\)", lengthSpecifier);
            } else {
                // Without a placeholder the specifier is appended, e.g. decimal with length 10 and
                // scale 2 becomes decimal(10, 2); a placeholder at position 0 is not replaced.
                dbTypeStr = dbTypeStr + lengthSpecifier;
            }
        }
        return dbTypeStr;
    }

    /**
     * A column counts as identity only when DDLGeneratorUtil resolves its generator, given the
     * dialect and whether the type is an integer, to exactly identity.
     */
    private boolean isIdentityColumn(ERColumn column, Dialect dialect) {
        String generator = DDLGeneratorUtil.getIDGenerator(column.getIdGenerator(), dialect, DBTypeUtil.isIntType(column.getType()));
        return (generator != null && generator.equals("identity"));
    }

    /**
     * Counts primary key columns, stopping once a second is found, so the result is true for
     * exactly one key column and false for none or several.
     */
    private boolean isSinglePK(EREntity entity) {
        int count = 0;
        for (Iterator iter = entity.elementIterator(); iter.hasNext() && count <= 1;) {
            Object element = iter.next();
            if (element instanceof ERColumn && ((ERColumn) element).isPrimaryKey()) {
                ++count;
            }
        }
        return (count == 1);
    }

    /**
     * Puts if exists before or after the name as the dialect allows, and the dialect's cascade
     * string directly after the name.
     */
    public String generateDropSQL(EREntity table, Dialect dialect) {
        int quoteSQLIdentifier = table.getModel().getQuoteSQLIdentifier();
        // DROP TABLE IF EXISTS FOO
        StringBuffer sb = new StringBuffer("drop table ");
        if (dialect.supportsIfExistsBeforeTableName()) {
            sb.append("if exists ");
        }
        sb.append(DDLGeneratorUtil.getQualifiedName(table.getSchema(), table.getName(), dialect, quoteSQLIdentifier)).append(
                dialect.getCascadeConstraintsString());

        if (dialect.supportsIfExistsAfterTableName()) {
            sb.append(" if exists");
        }
        return sb.toString();
    }

    /**
     * Returns null or empty defaults unchanged, and type groups 1 to 7 as written. For other
     * groups, text already in single quotes or starting with a function name the dialect knows is
     * kept. Anything else is quoted with inner quotes doubled, e.g. it's becomes 'it''s'.
     */
    public String quoteDefaultValue(ERColumn column, Dialect dialect) {
        String defaultValue = column.getDefaultValue();
        if (defaultValue == null || defaultValue.length() <= 0) {
            return defaultValue;
        }
        DBType dbType = DBTypeUtil.getDBTypeByID(column.getType());
        int group = dbType.getTypeGroup();
        if (group == 3
                || group == 4
                || group == 5
                || group == 6
                || group == 7
                || group == 2
                || group == 1) {
            //These type groups take the default value unquoted
            return defaultValue;
        }
        if (defaultValue.startsWith("'") && defaultValue.endsWith("'")) {
            return defaultValue;
        }
        // The function name is the lowercased text before the first parenthesis, e.g. NOW() is
        // looked up as now; a parenthesis at the very start is not cut.
        String keyWord = defaultValue.toLowerCase();
        if (keyWord.indexOf('(') > 0) {
            keyWord = keyWord.substring(0, keyWord.indexOf('('));
        }
        if (dialect.getFunctions().containsKey(keyWord)) { //Using the function as default value
            return defaultValue;
        }
        defaultValue = defaultValue.replaceAll("'", "''");
        return "'" + defaultValue + "'";
    }

    /**
     * True when the column is numeric and both values are the same number, e.g. "0" and the
     * "0.00" that a database reports for a decimal column.
     */
    private boolean isSameNumber(ERColumn column, String value, String dbValue) {
        // A null database value or a type group above 6 counts as different; text that is not a
        // number returns false instead of throwing.
        if (dbValue == null || DBTypeUtil.getDBTypeByID(column.getType()).getTypeGroup() > 6) {
            return false;
        }
        try {
            return new BigDecimal(value.trim()).compareTo(new BigDecimal(dbValue.trim())) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Strips the wrapping a database adds when it reports a stored default, so the result compares
     * with the model text; null, empty and unmatched values come back unchanged.
     */
    private String removeExtraCharFromDBDefaultValue(String value, Dialect dialect) {
        String returnValue = value;
        if (returnValue != null && returnValue.length() > 0) {
            if (dialect instanceof PostgreSQLDialect) {
                // e.g. 'abc'::character varying loses the cast to give 'abc', escaped \' become
                // plain quotes, and the outer quotes are cut to leave abc.
                if (returnValue.endsWith("::character varying")) {
                    returnValue = returnValue.replaceAll("::character varying", "").replaceAll("\\\\'", "'");
                    returnValue = returnValue.substring(1, returnValue.length() - 1);
                }
            } else if (dialect instanceof SQLServerDialect) {
                //((5))
                //(((5)))
                if ((returnValue != null) && (returnValue.length() > 0) && (returnValue.startsWith("('") && returnValue.endsWith("')"))) {
                    // ('it''s') becomes it's: the quote-and-parenthesis wrap is cut and doubled
                    // quotes are undone.
                    returnValue = returnValue.substring(2, returnValue.length() - 2);
                    returnValue = returnValue.replaceAll("''", "'");
                } else if ((returnValue != null) && (returnValue.length() > 0) && (returnValue.startsWith("((") && returnValue.endsWith("))"))) {
                    // Two parentheses are stripped per side, so ((5)) becomes 5 but (((5)))
                    // becomes (5).
                    returnValue = returnValue.substring(2, returnValue.length() - 2);
                } else if ((returnValue != null) && (returnValue.length() > 0) && (returnValue.startsWith("(") && returnValue.endsWith(")"))) {
                    // A single wrap such as (5) becomes 5.
                    returnValue = returnValue.substring(1, returnValue.length() - 1);
                }
            } else if (dialect instanceof DB2Dialect || dialect instanceof HSQLDialect
                    || dialect instanceof Oracle9Dialect || dialect instanceof SybaseDialect || dialect instanceof MySQLDialect) {
                // For these dialects 'it''s' becomes it's; unquoted values such as numbers stay as
                // they are.
                if (returnValue.startsWith("'") && returnValue.endsWith("'")) // quoted value
                {
                    returnValue = returnValue.substring(1, returnValue.length() - 1);
                    returnValue = returnValue.replaceAll("''", "'");
				}
			}
		}
		return returnValue;
	}


	/**
	 * Returns comment on statements, table first and then each column in element order, only for
	 * non-empty comments. The array is empty when the dialect lacks comment on. Columns are named
	 * by the qualified table name, a dot and the quoted column name.
	 */
	public String[] generateComment(EREntity entity, Dialect dialect) {
		ArrayList result = new ArrayList();
		if (dialect.supportsCommentOn() == false) {
			//Do nothing if the dialect doesn't support the command "comment on..."
			return new String[0];
		}
		int quoteSQLIdentifier = entity.getModel().getQuoteSQLIdentifier();
		String entityFullName = DDLGeneratorUtil.getQualifiedName(entity.getSchema(), entity.getName(), dialect, quoteSQLIdentifier);
		String tableComment = entity.getComment();
		if (tableComment != null && tableComment.length() > 0) {
			tableComment = tableComment.replaceAll("'", "''");
			// comment on table SomeSchema.SynonymName is 'Some description!'
			result.add("comment on table " + entityFullName + " is '" + tableComment + "'");
		}
		// comment on column SomeSchema.SomeTable.TheColumn is 'You want me to document what?'
		for (Iterator iter = entity.elementIterator(); iter.hasNext();) {
			Object element = iter.next();
			if (element instanceof ERColumn == false) {
				//process column comment only
				continue;
			}
			ERColumn column = (ERColumn) element;
			String columnComment = column.getComment();
			if (columnComment != null && columnComment.length() > 0) {
				columnComment = columnComment.replaceAll("'", "''");
				result.add("comment on column " + entityFullName + '.'
						+ DDLGeneratorUtil.quoteName(column.getName(), dialect, quoteSQLIdentifier) + " is '" + columnComment + "'");
			}
		}
		return (String[]) result.toArray(new String[result.size()]);
	}
}
