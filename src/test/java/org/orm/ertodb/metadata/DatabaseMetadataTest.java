package org.orm.ertodb.metadata;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.orm.ORMDatabaseInitiator;
import org.orm.PersistentManager;
import org.orm.TestDatabases;
import org.orm.cfg.JDBCConnectionSetting;

import shop.ShopPersistentManager;

class DatabaseMetadataTest {
    private PersistentManager manager;

    @AfterEach
    void tearDown() throws Exception {
        if (manager != null) {
            ORMDatabaseInitiator.dropSchema(manager);
            manager.disposePersistentManager();
        }
        ShopPersistentManager.setJDBCConnectionSetting(null);
    }

    @ParameterizedTest
    @ValueSource(strings = { TestDatabases.HSQLDB, TestDatabases.POSTGRESQL, TestDatabases.MARIADB })
    void readsTheShopSchema(String db) throws Exception {
        JDBCConnectionSetting setting = TestDatabases.setting(db);
        ShopPersistentManager.setJDBCConnectionSetting(setting);
        manager = ShopPersistentManager.instance();
        ORMDatabaseInitiator.createSchema(manager);
        try (Connection conn = TestDatabases.connect(setting)) {
            DatabaseMetadata md = new DatabaseMetadata(conn, TestDatabases.dialect(setting));
            assertEquals("customer", md.getTableMetadata(null, "customer", false).getName().toLowerCase());
            assertEquals("tag", md.getTableMetadata(null, "TAG", false).getName().toLowerCase());
            TableMetadata order = md.getTableMetadata(null, "CustomerOrder", false);
            assertEquals("customerorder", order.getName().toLowerCase());
            assertNull(md.getTableMetadata(null, "CustomerOrderTotal", false));
            assertEquals("customerordertotal", md.getViewMetadata("customerOrderTotal").getName().toLowerCase());
            assertEquals(TestDatabases.POSTGRESQL.equals(db), md.isSequence("Customer_Sequence"));
            assertTrue(md.isTable("customertag"));
            assertFalse(md.isTable("Missing"));
            assertEquals(Set.of("customer", "customerorder", "customertag", "tag"), Arrays.stream(md.getAllTables())
                    .map(t -> t.getName().toLowerCase()).filter(n -> n.matches("customer.*|tag")).collect(Collectors.toSet()));

            assertEquals(List.of("id", "customerid", "orderno", "amount", "orderedat", "status"), Arrays.asList(order.getAllColumnsName()));
            ColumnMetadata status = order.getColumnMetadata("STATUS");
            assertEquals("varchar:10", (status.getTypeName() + ":" + status.getColumnSize()).toLowerCase());
            assertTrue(status.getDefaultValue().startsWith("'NEW'"));
            assertEquals("order state", status.getRemarks());
            assertEquals("orderedat", names(order.getIndexMetadata("IX_CUSTOMERORDER_ORDEREDAT").getColumns()));
            ForeignKeyMetadata fk = order.getForeignKeyMetadata("fk_customerorder_customer");
            assertEquals("fk_customerorder_customer:customer:customerid", (fk.getName() + ":" + fk.getPkTable() + ":" + names(fk.getColumns())).toLowerCase());
            assertEquals(List.of("uk_customerorder_orderno"), order.getUniqueConstraintNames().stream().map(n -> ((String) n).toLowerCase()).toList());
            assertEquals("orderno", names(order.getUniqueConstraintMetadata("uk_customerorder_orderno").getColumns()));
        }
    }

    private static String names(ColumnMetadata[] columns) {
        return Arrays.stream(columns).map(c -> c.getName().toLowerCase()).collect(Collectors.joining(","));
    }
}
