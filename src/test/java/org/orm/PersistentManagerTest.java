/*
 * Tests the persistent manager that ShopPersistentManager builds, across three areas. It reads its
 * configuration from ormmapping/Shop.cfg.xml in the working folder, with a JDBC setting overriding
 * the connection. Each session type hands out sessions in its own way across threads and closes
 * them on dispose. A saved JDBC setting is written back into that file. The manager field holds
 * the one live manager. tearDown disposes it, restores the static ShopPersistentManager settings
 * the tests change, and deletes the written file and its folder, so no test sees another's state.
 * open and inOtherThread let one test switch session types and call getSession from a second
 * thread.
 */
package org.orm;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.hibernate.cfg.Configuration;
import org.hibernate.mapping.SimpleValue;
import org.hibernate.util.DTDEntityResolver;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.orm.PersistentManager.SessionType;
import org.orm.cfg.JDBCConnectionSetting;
import org.orm.ertodb.DDLGeneratorUtil;

import shop.Customer;
import shop.ShopPersistentManager;

class PersistentManagerTest {
    /**
     * Relative to the working directory; tests write it and tearDown deletes it, so a stale copy
     * cannot feed the next test.
     */
    private static final File CFG = new File("ormmapping/Shop.cfg.xml");

    private PersistentManager manager;

    @AfterEach
    void tearDown() throws Exception {
        if (manager != null)
            manager.disposePersistentManager();
        // ShopPersistentManager settings are static, so every value a test changes is put back
        // here.
        ShopPersistentManager.setJDBCConnectionSetting(null);
        ShopPersistentManager.setSessionType(SessionType.THREAD_BASE);
        ShopPersistentManager.setAppBaseSessionTimeToAlive(60000);
        CFG.delete();
        // File.delete fails on a non-empty directory, so the folder is only removed when nothing
        // else was left in it.
        CFG.getParentFile().delete();
    }

    /**
     * Disposes the previous manager before changing the type; the session test relies on
     * instance() then building a manager under the newly set type.
     */
    private PersistentManager open(SessionType type) throws Exception {
        if (manager != null)
            manager.disposePersistentManager();
        ShopPersistentManager.setSessionType(type);
        return manager = ShopPersistentManager.instance();
    }

    private static PersistentSession inOtherThread(PersistentManager m) throws Exception {
        // A fresh single thread makes getSession run outside the test thread, which is what
        // separates per-thread from shared sessions; shutdown in finally lets that thread end even
        // when get throws.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(() -> m.getSession()).get();
        } finally {
            executor.shutdown();
        }
    }

    @ParameterizedTest
    @ValueSource(strings = { TestDatabases.HSQLDB, TestDatabases.POSTGRESQL, TestDatabases.MARIADB })
    void configuresFromWorkingFolderOverriddenBySettingWithNativeIdsOfTheDialect(String database) throws Exception {
        JDBCConnectionSetting setting = TestDatabases.setting(database);
        String xml;
        try (InputStream in = getClass().getResourceAsStream("/ormmapping/Shop.cfg.xml")) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        CFG.getParentFile().mkdirs();
        Files.writeString(CFG.toPath(), xml.replace("jdbc:hsqldb:mem:shop", "jdbc:hsqldb:mem:t1file").replace(">5<", ">2<"));
        ShopPersistentManager.setJDBCConnectionSetting(setting);
        manager = ShopPersistentManager.instance();

        Configuration cfg = manager.getConfiguration();
        assertEquals("2", cfg.getProperty("hibernate.connection.pool_size"));
        assertEquals(setting.getConnectionURL(), cfg.getProperty("hibernate.connection.url"));
        assertEquals(setting.getDialect(), cfg.getProperty("hibernate.dialect"));
        // Only PostgreSQL's dialect is expected to resolve the native ids to a sequence, keyed as
        // getIDGeneratorKey builds it (for example Customer_sequence). The other databases use
        // identity with no sequence property.
        boolean sequence = TestDatabases.POSTGRESQL.equals(database);
        for (String table : new String[] { "Customer", "CustomerOrder", "Tag" }) {
            SimpleValue id = (SimpleValue) cfg.getClassMapping("shop." + table).getIdentifier();
            assertEquals(sequence ? "sequence" : "identity", id.getIdentifierGeneratorStrategy());
            assertEquals(sequence ? DDLGeneratorUtil.getIDGeneratorKey(null, table, "sequence", null) : null,
                    id.getIdentifierGeneratorProperties().get("sequence"));
        }
        // Each root class given maps to itself, since these classes have no mapped subclasses
        // here.
        assertEquals(Map.of("shop.Customer", "shop.Customer", "shop.Tag", "shop.Tag"),
                manager.getORMClassHierarchyMap(new String[] { "shop.Customer", "shop.Tag" }));
        // Only an instance of a mapped entity is persistable; a String and null both give false.
        assertTrue(manager.isObjectPersistable(new Customer()));
        assertFalse(manager.isObjectPersistable("Customer"));
        assertFalse(manager.isObjectPersistable(null));
    }

    @Test
    void sessionTypesHandOutAndDisposeSessions() throws Exception {
        // A 150 ms lifetime with a 400 ms sleep means the shared APP_BASE session has expired by
        // the next getSession. That call must hand out a new session and close the old one.
        ShopPersistentManager.setAppBaseSessionTimeToAlive(150);
        PersistentManager m = open(SessionType.APP_BASE);
        PersistentSession shared = m.getSession();
        assertSame(shared, inOtherThread(m));
        Thread.sleep(400);
        PersistentSession renewed = m.getSession();
        assertNotSame(shared, renewed);
        assertFalse(shared.isOpen());
        m.disposePersistentManager();
        assertFalse(renewed.isOpen());

        m = open(SessionType.ADVANCED_APP_BASE);
        shared = m.getSession();
        // Under ADVANCED_APP_BASE, getSession(true) gives this thread its own session, which later
        // plain getSession calls on the same thread return. Other threads still get the shared
        // one.
        PersistentSession own = m.getSession(true);
        assertNotSame(shared, own);
        assertSame(own, m.getSession());
        assertSame(shared, inOtherThread(m));
        m.disposePersistentManager();
        assertFalse(shared.isOpen());
        assertFalse(own.isOpen());

        m = open(SessionType.THREAD_BASE);
        PersistentSession mine = m.getSession();
        assertSame(mine, m.getSession());
        PersistentSession other = inOtherThread(m);
        assertNotSame(mine, other);
        // Disposing a THREAD_BASE manager also closes the session opened on the other, already
        // finished thread.
        m.disposePersistentManager();
        assertFalse(mine.isOpen());
        assertFalse(other.isOpen());

        // USER_DEFINIED opens a new session on each call, yet the manager still tracks them all
        // and closes both on dispose.
        m = open(SessionType.USER_DEFINIED);
        PersistentSession first = m.getSession();
        PersistentSession second = m.getSession();
        assertNotSame(first, second);
        m.disposePersistentManager();
        assertFalse(first.isOpen());
        assertFalse(second.isOpen());
    }

    @Test
    void savedConnectionSettingIsUsedByANewManager() throws Exception {
        JDBCConnectionSetting setting = new JDBCConnectionSetting("org.hibernate.dialect.HSQLDialect", "org.hsqldb.jdbc.JDBCDriver",
                "jdbc:hsqldb:mem:t1saved", "T1", "secret");
        ShopPersistentManager.setJDBCConnectionSetting(setting);
        // The setting is saved into the working-folder file and then cleared, so the next manager
        // can only learn it by reading that file back.
        ShopPersistentManager.saveJDBCConnectionSetting();
        ShopPersistentManager.setJDBCConnectionSetting(null);

        Element factory = savedSessionFactory();
        Map<String, String> saved = properties(factory);
        // The saved properties combine the five values from the setting with pool_size and
        // show_sql kept from the bundled config, and the three class mappings survive the rewrite.
        assertEquals(Map.of("dialect", "org.hibernate.dialect.HSQLDialect", "connection.driver_class", "org.hsqldb.jdbc.JDBCDriver",
                "connection.url", "jdbc:hsqldb:mem:t1saved", "connection.username", "T1", "connection.password", "secret",
                "connection.pool_size", "5", "show_sql", "false"), saved);
        assertEquals(3, factory.elements("mapping").size());

        manager = ShopPersistentManager.instance();
        // The live connection's URL and user name show that the manager used the saved file.
        Connection conn = manager.getSession().connection();
        assertEquals("jdbc:hsqldb:mem:t1saved", conn.getMetaData().getURL());
        assertEquals("T1", conn.getMetaData().getUserName());

        manager.disposePersistentManager();
        // Cleared so tearDown does not dispose the same manager twice.
        manager = null;
        ShopPersistentManager.setJDBCConnectionSetting(TestDatabases.setting(TestDatabases.HSQLDB));
        // Saving again overwrites the file, and the empty password is written as empty element
        // text, not left out.
        ShopPersistentManager.saveJDBCConnectionSetting();
        saved = properties(savedSessionFactory());
        assertEquals("jdbc:hsqldb:mem:shop", saved.get("connection.url"));
        assertEquals("SA", saved.get("connection.username"));
        assertEquals("", saved.get("connection.password"));
    }

    /**
     * Reads the written file with Hibernate's DTD resolver handling its DOCTYPE; returns the
     * session-factory element, or null if the root has none.
     */
    private static Element savedSessionFactory() throws Exception {
        SAXReader reader = new SAXReader();
        reader.setEntityResolver(new DTDEntityResolver());
        return reader.read(CFG).getRootElement().element("session-factory");
    }

    /**
     * Maps each property's name attribute to its text; a repeated name keeps the last value.
     */
    private static Map<String, String> properties(Element factory) {
        Map<String, String> properties = new HashMap<>();
        for (Iterator it = factory.elementIterator("property"); it.hasNext();) {
            Element property = (Element) it.next();
            properties.put(property.attributeValue("name"), property.getText());
        }
        return properties;
    }
}
