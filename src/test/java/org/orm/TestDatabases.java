/*
 * Supplies the JDBC setting, a plain connection and a dialect instance for each test database. The
 * tests pass these to ShopPersistentManager, to DDLGenerator and to raw SQL setup.
 */
package org.orm;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.hibernate.dialect.Dialect;
import org.junit.jupiter.api.Assumptions;
import org.orm.cfg.JDBCConnectionSetting;

/**
 * The databases the tests run on: the in-process HSQLDB database of Shop.cfg.xml, and PostgreSQL
 * and MariaDB where their settings are given (ORM_PG_URL, ORM_PG_USER, ORM_PG_PASSWORD and
 * ORM_MARIADB_URL, ...; as environment variables or system properties). A test on a database
 * without settings is skipped.
 */
public final class TestDatabases {
    public static final String HSQLDB = "hsqldb";
    public static final String POSTGRESQL = "postgresql";
    public static final String MARIADB = "mariadb";

    private TestDatabases() {
    }

    /**
     * The JDBC setting of the named database; skips the calling test where it has none.
     */
    public static JDBCConnectionSetting setting(String database) {
        // Fixed values matching the URL and SA user of the bundled Shop.cfg.xml, so an HSQLDB test
        // never needs outside settings.
        if (HSQLDB.equals(database))
            return new JDBCConnectionSetting("org.hibernate.dialect.HSQLDialect", "org.hsqldb.jdbc.JDBCDriver", "jdbc:hsqldb:mem:shop", "SA", "");
        // Any name other than the two handled before falls to the MariaDB prefix.
        String prefix = POSTGRESQL.equals(database) ? "ORM_PG_" : "ORM_MARIADB_";
        String url = get(prefix + "URL");
        // A failed assumption aborts the test as skipped, not failed. The user and password may
        // still be null.
        Assumptions.assumeTrue(url != null, "no " + prefix + "URL set");
        if (POSTGRESQL.equals(database))
            return new JDBCConnectionSetting("org.hibernate.dialect.PostgreSQLDialect", "org.postgresql.Driver", url, get(prefix + "USER"), get(prefix + "PASSWORD"));
        return new JDBCConnectionSetting("org.hibernate.dialect.MySQL5InnoDBDialect", "org.mariadb.jdbc.Driver", url, get(prefix + "USER"), get(prefix + "PASSWORD"));
    }

    public static Connection connect(JDBCConnectionSetting setting) throws SQLException {
        return DriverManager.getConnection(setting.getConnectionURL(), setting.getUserName(), setting.getPassword());
    }

    public static Dialect dialect(JDBCConnectionSetting setting) throws Exception {
        // Builds the dialect from its class name through the public no-argument constructor.
        return (Dialect) Class.forName(setting.getDialect()).getDeclaredConstructor().newInstance();
    }

    private static String get(String name) {
        // A system property wins over an environment variable of the same name.
        String value = System.getProperty(name);
        return value != null ? value : System.getenv(name);
    }
}
