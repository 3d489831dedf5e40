/*
 * Runs the schema lifecycle on three test databases. It calls createSchema, then checks the
 * tables, the view, one index and one foreign key through JDBC metadata. It then drops a column,
 * runs updateSchema and checks that the column came back, and finally calls dropSchema and checks
 * that nothing is left. Metadata rows are flattened to lowercase, colon-joined strings, so the
 * checks don't depend on how each database cases identifiers.
 */
package org.orm;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.orm.cfg.JDBCConnectionSetting;

import shop.ShopPersistentManager;

class ORMDatabaseInitiatorTest {
    private PersistentManager manager;
    /**
     * Set once the test has dropped the schema itself, so tearDown does not drop it a second time.
     */
    private boolean dropped;

    @AfterEach
    void tearDown() throws Exception {
        if (manager != null) {
            if (!dropped)
                ORMDatabaseInitiator.dropSchema(manager);
            manager.disposePersistentManager();
        }
        // Cleared after each run so that no setting carries over into the next parameter or test.
        ShopPersistentManager.setJDBCConnectionSetting(null);
    }

    @ParameterizedTest
    @ValueSource(strings = { TestDatabases.HSQLDB, TestDatabases.POSTGRESQL, TestDatabases.MARIADB })
    void createUpdateAndDropSchema(String db) throws Exception {
        JDBCConnectionSetting setting = TestDatabases.setting(db);
        ShopPersistentManager.setJDBCConnectionSetting(setting);
        manager = ShopPersistentManager.instance();
        ORMDatabaseInitiator.createSchema(manager);
        try (Connection conn = TestDatabases.connect(setting)) {
            DatabaseMetaData meta = conn.getMetaData();
            assertEquals(Set.of("customer", "customerorder", "customertag", "tag"), tables(meta, "TABLE"));
            assertEquals(Set.of("customerordertotal"), tables(meta, "VIEW"));
            // Metadata lookups need the table name in the case the database stores it, so the name
            // is picked from what the metadata reports, with mixed case as the fallback.
            String order = meta.storesUpperCaseIdentifiers() ? "CUSTOMERORDER" : meta.storesLowerCaseIdentifiers() ? "customerorder" : "CustomerOrder";
            assertEquals(Set.of("ix_customerorder_orderedat:orderedat"),
                    rows(meta.getIndexInfo(conn.getCatalog(), null, order, false, false), "ix.*", "INDEX_NAME", "COLUMN_NAME"));
            assertEquals(Set.of("fk_customerorder_customer:customerid:customer:id"),
                    rows(meta.getImportedKeys(conn.getCatalog(), null, order), ".*", "FK_NAME", "FKCOLUMN_NAME", "PKTABLE_NAME", "PKCOLUMN_NAME"));

            conn.createStatement().executeUpdate("alter table CustomerOrder drop column Status");
            assertEquals(Set.of(), rows(meta.getColumns(conn.getCatalog(), null, order, "%"), "status.*", "COLUMN_NAME"));
            ORMDatabaseInitiator.updateSchema(manager);
            // Exactly one status column must come back, with default 'new' and not nullable; the
            // .* lets any text the database writes after the quoted default still match.
            assertEquals(1, rows(meta.getColumns(conn.getCatalog(), null, order, "%"), "status:'new'.*:no", "COLUMN_NAME", "COLUMN_DEF", "IS_NULLABLE").size());

            ORMDatabaseInitiator.dropSchema(manager);
            dropped = true;
            assertEquals(Set.of(), tables(meta, "TABLE"));
            assertEquals(Set.of(), tables(meta, "VIEW"));
        }
    }

    private static Set<String> tables(DatabaseMetaData meta, String type) throws Exception {
        // Only customer, names starting with customer, and tag are counted, so other tables the
        // database holds are ignored.
        return rows(meta.getTables(meta.getConnection().getCatalog(), null, "%", new String[] { type }), "customer.*|tag", "TABLE_NAME");
    }

    private static Set<String> rows(ResultSet rs, String pattern, String... columns) throws Exception {
        Set<String> rows = new TreeSet<>();
        while (rs.next()) {
            StringBuilder row = new StringBuilder();
            for (String column : columns)
                row.append(row.length() > 0 ? ":" : "").append(rs.getString(column));
            // matches needs the whole string to fit; e.g. ix_customerorder_orderedat:orderedat
            // passes ix.*, while an index named any other way is left out. A null value is written
            // as null.
            if (row.toString().toLowerCase().matches(pattern))
                rows.add(row.toString().toLowerCase());
        }
        rs.close();
        return rows;
    }
}
