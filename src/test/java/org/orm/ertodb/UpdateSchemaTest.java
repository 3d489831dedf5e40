/*
 * Tests DDLGenerator's update of a live schema against upd.erd.xml. onTables creates tables with
 * plain SQL and runs a check that compares the generated statements. The checks then apply those
 * statements and expect a second update to generate nothing. A database without settings is
 * skipped through TestDatabases. In the finally block, upd_child is dropped before upd_parent and
 * upd_parent before upd_old, because of the foreign keys between them. Other checks cover a column
 * check added with a new column, and the trigger scripts on PostgreSQL.
 */
package org.orm.ertodb;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.MySQLDialect;
import org.hibernate.dialect.RedshiftDialect;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.orm.TestDatabases;
import org.orm.cfg.JDBCConnectionSetting;
import org.orm.ermodel.ERColumn;
import org.orm.ermodel.ERModel;
import org.orm.ermodel.handler.ERModelHandler;
import org.orm.ertodb.metadata.DatabaseMetadata;
import org.orm.ertodb.metadata.TableMetadata;

class UpdateSchemaTest {
    /**
     * Loaded per instance, so the check constraint one test sets on note does not reach the other
     * tests.
     */
    private final ERModel model = new ERModelHandler().load("/ddl/upd.erd.xml");
    private final DDLGenerator gen = new DDLGenerator();

    /**
     * Like a BiConsumer, but allowed to throw checked exceptions from JDBC and the generator.
     */
    private interface Check {
        void run(Connection c, Dialect d) throws Exception;
    }

    private static void onTables(String database, Check check, String... sql) throws Exception {
        JDBCConnectionSetting setting = TestDatabases.setting(database);
        try (Connection c = TestDatabases.connect(setting); Statement st = c.createStatement()) {
            try {
                for (String s : sql)
                    st.executeUpdate(s);
                check.run(c, TestDatabases.dialect(setting));
            } finally {
                // Runs even when setup or the check fails, so a failed test leaves no tables
                // behind.
                for (String table : new String[] {"upd_child", "upd_parent", "upd_old"})
                    st.executeUpdate("drop table if exists " + table);
            }
        }
    }

    private String[] update(Connection c, Dialect d, boolean dropFlag) throws Exception {
        // The one flag both asks for drops and decides whether the model is also passed as the
        // last argument. The tests only use these two pairings.
        return gen.updateSchema(model, c, d, null, dropFlag, dropFlag ? model : null).getStatements();
    }

    private static List<String> normalized(String[] statements) {
        List<String> result = new ArrayList<>();
        for (String s : statements)
            result.add(s.toLowerCase().replace("public.", ""));
        return result;
    }

    @ParameterizedTest
    @ValueSource(strings = {TestDatabases.HSQLDB, TestDatabases.POSTGRESQL, TestDatabases.MARIADB})
    void updateSchemaAddsWhatTablesLack(String database) throws Exception {
        onTables(database, (c, d) -> {
            String[] statements = update(c, d, false);
            // The qty default of 1 differs from the model's 5, so it is altered; name and price
            // already match and produce nothing. On MySQL the foreign key statement also adds an
            // index of the same name.
            assertEquals(List.of("alter table upd_parent alter column qty set default 5",
                    "alter table upd_child add column note varchar(20) default 'n'",
                    "alter table upd_child add constraint uk_upd_child_code unique (code)",
                    "create index ix_upd_child_parent on upd_child (parent_id)",
                    "alter table upd_child add " + (d instanceof MySQLDialect ? "index fk_upd_child_parent (parent_id), add " : "")
                            + "constraint fk_upd_child_parent foreign key (parent_id) references upd_parent (id)"), List.of(statements));
            gen.exportSchema(statements, c);
            // After the statements are applied, a second update must find nothing to change.
            assertEquals(List.of(), List.of(update(c, d, false)));
        }, "create table upd_parent (id integer not null primary key, name varchar(20) default 'x', qty integer default 1, price decimal(8,2) default 0)",
                "create table upd_child (id integer not null primary key, parent_id integer, code varchar(10))");
    }

    @Test
    void addedColumnTakesItsCheckOnlyWhereTheDialectHasColumnChecks() throws Exception {
        ERColumn note = model.getColumnByFullName("upd_child.note");
        note.setCheckConstraint("note <> ''");
        onTables(TestDatabases.HSQLDB, (c, d) -> {
            // Metadata is read from the live upd_child, which lacks note, so the first alter
            // statement adds that column.
            TableMetadata table = new DatabaseMetadata(c, d).getTableMetadata(null, "upd_child", false);
            TableDDLGenerator tables = new TableDDLGenerator(gen);
            String add = "alter table upd_child add column note varchar(20) default 'n'";
            assertEquals(add + " check(note <> '')", tables.generateAlterDDL(note.getEntity(), table, d)[0]);
            // The HSQL dialect appends the check to the added column, while the Redshift dialect
            // leaves it off.
            assertEquals(add, tables.generateAlterDDL(note.getEntity(), table, new RedshiftDialect())[0]);
        }, "create table upd_child (id integer not null primary key, parent_id integer, code varchar(10))");
    }

    @Test
    void triggerScriptsRunOnPostgreSQL() throws Exception {
        // Setup defines upd_noop, which the model's trigger uses. Create, update and drop then run
        // in turn, and the final query confirms that no trigger named upd_trg remains.
        onTables(TestDatabases.POSTGRESQL, (c, d) -> {
            gen.exportSchema(gen.createTriggers(model, d), c);
            gen.exportSchema(gen.updateTriggers(model, c, d), c);
            gen.exportSchema(gen.dropTriggers(model, d), c);
            try (Statement st = c.createStatement()) {
                assertFalse(st.executeQuery("select 1 from pg_trigger where tgname = 'upd_trg'").next());
            }
        }, "create table upd_child (id integer not null primary key)",
                "create or replace function upd_noop() returns trigger language plpgsql as 'begin return new; end'");
    }

    @ParameterizedTest
    @ValueSource(strings = {TestDatabases.HSQLDB, TestDatabases.POSTGRESQL, TestDatabases.MARIADB})
    void updateDropSchemaDropsWhatModelLacks(String database) throws Exception {
        onTables(database, (c, d) -> {
            boolean my = d instanceof MySQLDialect;
            String dropFk = my ? " drop foreign key " : " drop constraint ";
            // The tables carry items the model lacks: an extra column with its own foreign key, a
            // unique key on name, a key from upd_parent to upd_old, and upd_old itself.
            String[] statements = update(c, d, true);
            // Constraints go before the column and table they touch. MySQL drops a foreign key
            // with drop foreign key and a unique key with drop index.
            assertEquals(List.of("alter table upd_child" + dropFk + "fk_upd_child_extra", "alter table upd_child drop column extra",
                    my ? "drop index uk_upd_parent_name on upd_parent" : "alter table upd_parent drop constraint uk_upd_parent_name",
                    "alter table upd_parent" + dropFk + "fk_upd_parent_old", "drop table upd_old"), normalized(statements));
            gen.exportSchema(statements, c);
            assertEquals(List.of(), List.of(update(c, d, true)));
        }, "create table upd_old (id integer not null primary key)",
                "create table upd_parent (id integer not null primary key, name varchar(20) default 'x', qty integer default 5, price decimal(8,2) default 0, "
                        + "constraint uk_upd_parent_name unique (name), constraint fk_upd_parent_old foreign key (qty) references upd_old (id))",
                "create table upd_child (id integer not null primary key, parent_id integer, code varchar(10), note varchar(20) default 'n', "
                        + "extra integer, constraint uk_upd_child_code unique (code), constraint fk_upd_child_parent foreign key (parent_id) "
                        + "references upd_parent (id), constraint fk_upd_child_extra foreign key (extra) references upd_parent (id))",
                "create index ix_upd_child_parent on upd_child (parent_id)");
    }
}
