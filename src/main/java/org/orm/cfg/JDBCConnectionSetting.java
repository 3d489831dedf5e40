/*
 * Holds five connection values, all fixed at construction and returned unchanged by the getters.
 * No value is checked, so any of them may be null.
 */
package org.orm.cfg;

/**
 * The connection that a PersistentManager subclass hands in, overriding the one of its cfg.xml.
 */
public class JDBCConnectionSetting
{
    private final String _dialect;
    private final String _driverClass;
    private final String _connectionURL;
    private final String _userName;
    private final String _password;

    /**
     * Arguments come in the same order as ShopMain's five: dialect, driver class, URL, user and
     * password.
     */
    public JDBCConnectionSetting(String dialect, String driverClass, String connectionURL, String userName, String password)
    {
        _dialect = dialect;
        _driverClass = driverClass;
        _connectionURL = connectionURL;
        _userName = userName;
        _password = password;
    }

    public String getDialect()
    {
        return _dialect;
    }

    public String getDriverClass()
    {
        return _driverClass;
    }

    public String getConnectionURL()
    {
        return _connectionURL;
    }

    public String getUserName()
    {
        return _userName;
    }

    public String getPassword()
    {
        return _password;
    }
}
