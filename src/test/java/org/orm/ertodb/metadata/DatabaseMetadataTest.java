/*
 * Checks that DatabaseMetadata and MetadataFactory read tables, views, sequences, columns,
 * indexes, foreign keys and unique constraints back from a live database. The parameterized test
 * has ShopPersistentManager create the shop schema on each database TestDatabases names. It then
 * reads that schema through a second, plain JDBC connection, looking names up in mixed case. The
 * Oracle test builds Oracle's dictionary tables on in-memory HSQLDB so the Oracle dialect's path
 * can run without Oracle. tearDown drops the schema and clears the static connection setting so
 * each run starts clean.
 */
package org.orm.ertodb.metadata;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.hibernate.dialect.Oracle10gDialect;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.orm.ORMDatabaseInitiator;
import org.orm.PersistentManager;
import org.orm.TestDatabases;
import org.orm.cfg.JDBCConnectionSetting;

import shop.ShopPersistentManager;

class DatabaseMetadataTest {
    /**
     * Set only by the parameterized test; it stays null in the Oracle test.
     */
    private PersistentManager manager;

    @AfterEach
    void tearDown() throws Exception {
        // The null check lets the Oracle test, which builds no schema through a manager, skip the
        // drop and dispose.
        if (manager != null) {
            // The schema is dropped through the manager before the manager is disposed.
            ORMDatabaseInitiator.dropSchema(manager);
            manager.disposePersistentManager();
        }
        // The setting is held statically on ShopPersistentManager, so clearing it keeps one
        // database's setting out of the next run.
        ShopPersistentManager.setJDBCConnectionSetting(null);
    }

    @ParameterizedTest
    @ValueSource(strings = { TestDatabases.HSQLDB, TestDatabases.POSTGRESQL, TestDatabases.MARIADB })
    void readsTheShopSchema(String db) throws Exception {
        JDBCConnectionSetting setting = TestDatabases.setting(db);
        ShopPersistentManager.setJDBCConnectionSetting(setting);
        // Assigned before createSchema so that tearDown still drops the schema if a later step
        // fails.
        manager = ShopPersistentManager.instance();
        ORMDatabaseInitiator.createSchema(manager);
        try (Connection conn = TestDatabases.connect(setting)) {
            DatabaseMetadata md = new DatabaseMetadata(conn, TestDatabases.dialect(setting));
            // The names are given in lower, upper and mixed case, and the results are lowercased,
            // so the test holds whether the database folds names up or down.
            assertEquals("customer", md.getTableMetadata(null, "customer", false).getName().toLowerCase());
            assertEquals("tag", md.getTableMetadata(null, "TAG", false).getName().toLowerCase());
            TableMetadata order = md.getTableMetadata(null, "CustomerOrder", false);
            assertEquals("customerorder", order.getName().toLowerCase());
            // CustomerOrderTotal is a view: the table lookup must give null while getViewMetadata
            // finds it.
            assertNull(md.getTableMetadata(null, "CustomerOrderTotal", false));
            assertEquals("customerordertotal", md.getViewMetadata("customerOrderTotal").getName().toLowerCase());
            // Only PostgreSQL is expected to report the sequence; HSQLDB and MariaDB must answer
            // false.
            assertEquals(TestDatabases.POSTGRESQL.equals(db), md.isSequence("Customer_Sequence"));
            assertTrue(md.isTable("customertag"));
            assertFalse(md.isTable("Missing"));
            // The filter ignores unrelated tables, but "customerordertotal" also matches
            // customer.*, so its absence from the expected set shows that getAllTables leaves
            // views out.
            assertEquals(Set.of("customer", "customerorder", "customertag", "tag"), Arrays.stream(md.getAllTables())
                    .map(t -> t.getName().toLowerCase()).filter(n -> n.matches("customer.*|tag")).collect(Collectors.toSet()));

            // Not lowercased here, so getAllColumnsName must already give lower case names in
            // table order, even on HSQLDB.
            assertEquals(List.of("id", "customerid", "orderno", "amount", "orderedat", "status"), Arrays.asList(order.getAllColumnsName()));
            ColumnMetadata status = order.getColumnMetadata("STATUS");
            // For example "VARCHAR" and 10 join to "VARCHAR:10", which lowercases to "varchar:10".
            assertEquals("varchar:10", (status.getTypeName() + ":" + status.getColumnSize()).toLowerCase());
            // startsWith allows text after the literal, such as the cast PostgreSQL appends to a
            // default ('NEW'::character varying).
            assertTrue(status.getDefaultValue().startsWith("'NEW'"));
            assertEquals("order state", status.getRemarks());
            assertEquals("orderedat", names(order.getIndexMetadata("IX_CUSTOMERORDER_ORDEREDAT").getColumns()));
            ForeignKeyMetadata fk = order.getForeignKeyMetadata("fk_customerorder_customer");
            assertEquals("fk_customerorder_customer:customer:customerid", (fk.getName() + ":" + fk.getPkTable() + ":" + names(fk.getColumns())).toLowerCase());
            // The cast is needed because the elements of getUniqueConstraintNames are handled as
            // Object here.
            assertEquals(List.of("uk_customerorder_orderno"), order.getUniqueConstraintNames().stream().map(n -> ((String) n).toLowerCase()).toList());
            assertEquals("orderno", names(order.getUniqueConstraintMetadata("uk_customerorder_orderno").getColumns()));
        }
    }

    @Test
    void readsOracleUniqueConstraintsFromItsDictionary() throws Exception {
        // Oracle's dictionary views as tables on HSQLDB; the comment queries of Oracle find none and are skipped
        try (Connection conn = DriverManager.getConnection("jdbc:hsqldb:mem:oracledictionary", "SA", ""); Statement st = conn.createStatement()) {
            st.executeUpdate("create table Item (id integer primary key, shelf integer, bin integer)");
            st.executeUpdate("create table all_constraints (owner varchar(30), constraint_name varchar(30), table_name varchar(30), constraint_type char(1))");
            st.executeUpdate("create table all_cons_columns (owner varchar(30), constraint_name varchar(30), table_name varchar(30), column_name varchar(30), position integer)");
            // Of these rows, only UK_PLACE should be read: PK_ITEM is a primary key (type P), and
            // UK_OTHER belongs to owner OTHER, not to the PUBLIC schema of the table.
            st.executeUpdate("insert into all_constraints values ('PUBLIC', 'UK_PLACE', 'ITEM', 'U'), ('PUBLIC', 'PK_ITEM', 'ITEM', 'P'), ('OTHER', 'UK_OTHER', 'ITEM', 'U')");
            // BIN is inserted before SHELF, but the expected "shelf,bin" shows that columns come
            // back ordered by position.
            st.executeUpdate("insert into all_cons_columns values ('PUBLIC', 'UK_PLACE', 'ITEM', 'BIN', 2), ('PUBLIC', 'UK_PLACE', 'ITEM', 'SHELF', 1), "
                    + "('PUBLIC', 'PK_ITEM', 'ITEM', 'ID', 1), ('OTHER', 'UK_OTHER', 'ITEM', 'ID', 1)");
            try (ResultSet row = conn.getMetaData().getTables(null, "PUBLIC", "ITEM", new String[] {"TABLE"})) {
                row.next();
                // The Oracle dialect makes the factory read unique constraints from
                // all_constraints and all_cons_columns.
                TableMetadata item = MetadataFactory.createTableMetadata(row, conn.getMetaData(), conn, new Oracle10gDialect());
                assertEquals(List.of("UK_PLACE"), item.getUniqueConstraintNames());
                // The name comes back upper case, yet the lowercase lookup "uk_place" still finds
                // it.
                assertEquals("shelf,bin", names(item.getUniqueConstraintMetadata("uk_place").getColumns()));
            }
        }
    }

    /**
     * Joins the lowercased column names with commas, for example "shelf,bin".
     */
    private static String names(ColumnMetadata[] columns) {
        return Arrays.stream(columns).map(c -> c.getName().toLowerCase()).collect(Collectors.joining(","));
    }
}
