/*
 * Tests the rules that turn ER models into DDL. DDLGeneratorUtil quotes and qualifies names, picks
 * id generators and builds their keys. DDLGenerator builds create and drop statements under full
 * quoting. TableDDLGenerator quotes default values. Statements are checked by index, so the
 * expected positions follow the element order of the loaded erd files. The manager field is used
 * only when a mapped configuration must be built; dispose closes it and clears the static JDBC
 * setting.
 */
package org.orm.ertodb;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;

import org.hibernate.cfg.Configuration;
import org.hibernate.dialect.*;
import org.hibernate.mapping.SimpleValue;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.orm.PersistentManager;
import org.orm.cfg.JDBCConnectionSetting;
import org.orm.ermodel.ERColumn;
import org.orm.ermodel.EREntity;
import org.orm.ermodel.ERModel;
import org.orm.ermodel.handler.ERModelHandler;
import org.orm.ormtypemapper.DBTypeUtil;

import shop.ShopPersistentManager;

class DDLRulesTest {
    private PersistentManager manager;

    @AfterEach
    void dispose() throws Exception {
        if (manager != null)
            manager.disposePersistentManager();
        ShopPersistentManager.setJDBCConnectionSetting(null);
    }

    @Test
    void quotingAndReservedWords() throws Exception {
        Dialect pg = new PostgreSQLDialect();
        Dialect my = new MySQLDialect();
        // With flag 0 only reserved words are quoted, each in its dialect's style; "Book" passes
        // through and "order" is quoted.
        assertEquals("Book", DDLGeneratorUtil.quoteName("Book", pg, 0));
        assertEquals("\"order\"", DDLGeneratorUtil.quoteName("order", pg, 0));
        assertEquals("[User]", DDLGeneratorUtil.quoteName("User", new SQLServerDialect(), 0));
        // Flag 2 quotes every name, here with MySQL's backticks.
        assertEquals("`Book`", DDLGeneratorUtil.quoteName("Book", my, 2));
        assertEquals("app.\"user\"", DDLGeneratorUtil.getQualifiedName("app", "user", pg, 0));
        // An empty schema gives an unqualified name, and a single dotted name is split into schema
        // and table before quoting.
        assertEquals("Book", DDLGeneratorUtil.getQualifiedName("", "Book", pg, 0));
        assertEquals("`app`.`Book`", DDLGeneratorUtil.getQualifiedName("app.Book", my, 2));

        ERModel lib = new ERModelHandler().load("/ddl/lib.erd.xml");
        // Overrides the loaded quote setting so every identifier in the generated DDL is quoted.
        lib.setQuoteSQLIdentifier(2);
        DDLGenerator gen = new DDLGenerator();
        String[] create = gen.createSchema(lib, pg).getStatements();
        assertEquals("create table \"Author\" (\"ID\" integer not null, \"Name\" varchar(40), primary key (\"ID\"))", create[2]);
        assertEquals("alter table \"Book\" add constraint \"FK_Author\" foreign key (\"AuthorID\") references \"Author\" (\"ID\")", create[5]);
        String[] drop = gen.dropSchema(lib, pg).getStatements();
        assertEquals("drop table \"Author\" cascade", drop[2]);
        // The fifth drop statement undoes the first create statement, so the object created first
        // is dropped after the tables.
        assertEquals(create[0].replace("create", "drop"), drop[4]);

        ERModel seq = new ERModelHandler().load("/ddl/seq.erd.xml");
        Dialect ss = new SQLServer2012Dialect();
        assertEquals("create sequence [Item_sequence]", gen.createSchema(seq, ss).getStatements()[1]);
        assertEquals("drop sequence [Item_sequence]", gen.dropSchema(seq, ss).getStatements()[0]);
        ((EREntity) seq.elementIterator().next()).setSchema("app");
        assertEquals("create sequence \"app\".\"Item_sequence\"", gen.createSchema(seq, pg).getStatements()[0]);
        assertEquals("drop sequence \"app\".\"Item_sequence\"", gen.dropSchema(seq, pg).getStatements()[1]);
    }

    @Test
    void idGeneratorChoiceAndKey() throws Exception {
        // native resolves per dialect: identity on HSQLDB, sequence on Oracle, hilo on Athena.
        assertEquals("identity", DDLGeneratorUtil.getIDGenerator("native", new HSQLDialect(), true));
        assertEquals("sequence", DDLGeneratorUtil.getIDGenerator("native", new Oracle10gDialect(), true));
        assertEquals("hilo", DDLGeneratorUtil.getIDGenerator("native", new AthenaDialect(), true));
        // A false third argument turns native into assigned even where the dialect has sequences.
        // null or empty also give assigned, but an explicit strategy such as uuid is kept.
        assertEquals("assigned", DDLGeneratorUtil.getIDGenerator("native", new PostgreSQLDialect(), false));
        assertEquals("assigned", DDLGeneratorUtil.getIDGenerator(null, new HSQLDialect(), true));
        assertEquals("assigned", DDLGeneratorUtil.getIDGenerator("", new HSQLDialect(), true));
        assertEquals("uuid", DDLGeneratorUtil.getIDGenerator("uuid", new HSQLDialect(), false));

        // The key is [schema.]Table_strategy; a given name replaces the generated part but still
        // takes the schema prefix.
        assertEquals("Book_sequence", DDLGeneratorUtil.getIDGeneratorKey(null, "Book", "sequence", null));
        assertEquals("app.Book_hilo", DDLGeneratorUtil.getIDGeneratorKey("app", "Book", "hilo", ""));
        assertEquals("app.book_ids", DDLGeneratorUtil.getIDGeneratorKey("app", "Book", "sequence", "book_ids"));

        // Pairs the PostgreSQL dialect with the in-memory HSQLDB connection, so the dialect picks
        // the generator while the connection stays local.
        ShopPersistentManager.setJDBCConnectionSetting(new JDBCConnectionSetting("org.hibernate.dialect.PostgreSQLDialect",
                "org.hsqldb.jdbc.JDBCDriver", "jdbc:hsqldb:mem:shop", "SA", ""));
        manager = ShopPersistentManager.instance();
        // getConfiguration is reached through reflection because this test sits in another
        // package.
        Method getConfiguration = PersistentManager.class.getDeclaredMethod("getConfiguration");
        getConfiguration.setAccessible(true);
        SimpleValue id = (SimpleValue) ((Configuration) getConfiguration.invoke(manager)).getClassMapping("shop.Customer").getIdentifier();
        assertEquals("sequence", id.getIdentifierGeneratorStrategy());
        String[] create = new DDLGenerator().createSchema(new ERModelHandler().load("/ormmapping/Shop.erd.xml"), new PostgreSQLDialect()).getStatements();
        // The sequence the mapping uses must be the one the generated DDL creates first, or
        // inserts would name a missing sequence.
        assertEquals("create sequence " + id.getIdentifierGeneratorProperties().getProperty("sequence"), create[0]);
    }

    /**
     * Builds a column that has only a type and a default, and returns the SQL text of that default
     * for the dialect.
     */
    private static String quoteDefault(int type, String value, Dialect dialect) {
        ERColumn column = new ERColumn();
        column.setType(type);
        column.setDefaultValue(value);
        return new TableDDLGenerator(new DDLGenerator()).quoteDefaultValue(column, dialect);
    }

    @Test
    void defaultValuesQuoted() {
        Dialect pg = new PostgreSQLDialect();
        // Numbers stay bare. Strings are quoted with inner quotes doubled, and a value that is
        // already quoted is kept as given.
        assertEquals("5", quoteDefault(DBTypeUtil.TYPE_INTEGER, "5", pg));
        assertEquals("'it''s'", quoteDefault(DBTypeUtil.TYPE_VARCHAR, "it's", pg));
        assertEquals("'x'", quoteDefault(DBTypeUtil.TYPE_VARCHAR, "'x'", pg));
        // Timestamp expressions such as current_timestamp and NOW() pass through unquoted on each
        // dialect shown, and a null default gives null.
        assertEquals("current_timestamp", quoteDefault(DBTypeUtil.TYPE_TIMESTAMP, "current_timestamp", pg));
        assertEquals("NOW()", quoteDefault(DBTypeUtil.TYPE_TIMESTAMP, "NOW()", new HSQLDialect()));
        assertEquals("current_timestamp", quoteDefault(DBTypeUtil.TYPE_TIMESTAMP, "current_timestamp", new SnowflakeDialect()));
        assertNull(quoteDefault(DBTypeUtil.TYPE_VARCHAR, null, pg));
    }
}
