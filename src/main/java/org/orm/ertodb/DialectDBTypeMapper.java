/*
 * Resolves a Hibernate dialect class name to an integer database code, using a fixed table that
 * the private constructor fills once and a lazily created singleton shares. A lookup tries the
 * exact name first. Only when that misses does it load the class and climb its superclass chain
 * against the same table.
 */
package org.orm.ertodb;

import java.util.HashMap;
import java.util.Map;

import org.hibernate.dialect.Dialect;

/**
 * Maps a Hibernate dialect class name to the code of its database. A dialect that is not listed
 * gets the code of the nearest listed superclass; a name that is unknown or cannot be loaded
 * gets 0.
 */
public class DialectDBTypeMapper {

    /**
     * Created on the first instance() call; that method is synchronized, so concurrent first calls
     * build only one table.
     */
    private static DialectDBTypeMapper _instance = null;

    /** dialect class name -> database code (Integer) */
    private final Map _codes = new HashMap();

    private DialectDBTypeMapper() {
        put(2, new String[] {"org.hibernate.dialect.MySQLDialect"});
        put(4, new String[] {"org.hibernate.dialect.HSQLDialect"});
        put(8, new String[] {"org.hibernate.dialect.SQLServerDialect", "org.hibernate.dialect.SQLServer2005Dialect",
                "org.hibernate.dialect.SQLServer2008Dialect"});
        put(16, new String[] {"org.hibernate.dialect.Oracle8iDialect", "org.hibernate.dialect.Oracle9Dialect",
                "org.hibernate.dialect.Oracle9iDialect", "org.hibernate.dialect.Oracle10gDialect",
                "org.hibernate.dialect.OracleDialect"});
        // DerbyDialect extends DB2Dialect in Hibernate 3.6; its own entry is found first.
        put(32, new String[] {"org.hibernate.dialect.DerbyDialect"});
        // SybaseDialect and SQLServerDialect share AbstractTransactSQLDialect, which is not listed.
        put(64, new String[] {"org.hibernate.dialect.SybaseDialect", "org.hibernate.dialect.Sybase11Dialect",
                "org.hibernate.dialect.SybaseASE15Dialect", "org.hibernate.dialect.SybaseAnywhereDialect"});
        put(256, new String[] {"org.hibernate.dialect.PostgreSQLDialect"});
        put(512, new String[] {"org.hibernate.dialect.RedshiftDialect"});
        put(1024, new String[] {"org.hibernate.dialect.DB2Dialect"});
        put(2048, new String[] {"org.hibernate.dialect.InformixDialect"});
        put(2097152, new String[] {"org.hibernate.dialect.SQLServer2012Dialect"});
        put(67108864, new String[] {"org.hibernate.dialect.SnowflakeDialect"});
        put(536870912, new String[] {"org.hibernate.dialect.AthenaDialect"});
    }

    /**
     * Stores each class name under the same boxed code; a name given twice keeps the code of the
     * later call.
     */
    private void put(int code, String[] classNames) {
        for (int i = 0; i < classNames.length; i++) {
            _codes.put(classNames[i], Integer.valueOf(code));
        }
    }

    public synchronized static DialectDBTypeMapper instance() {
        if (_instance == null)
            _instance = new DialectDBTypeMapper();
        return _instance;
    }

    /**
     * Returns the database code of the dialect class, walking up its superclasses until a listed
     * class or Dialect is reached. Unknown or unloadable names give 0.
     */
    public int getDBType(String dialectClassName) {
        if (dialectClassName == null) {
            return 0;
        }
        // A listed name is answered without loading any class, so it works even when the dialect
        // class is not on the class path.
        Integer code = (Integer) _codes.get(dialectClassName);
        if (code != null) {
            return code.intValue();
        }
        Class cls;
        try {
            // Passing false loads the class without running its static initializers; LinkageError
            // covers a class that is found but cannot be linked, for example because a class it
            // needs is absent.
            cls = Class.forName(dialectClassName, false, DialectDBTypeMapper.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return 0;
        } catch (LinkageError e) {
            return 0;
        }
        // Starts with the class itself and stops at Dialect or past Object; an unlisted class
        // extending MySQLDialect is found through its superclass and gives 2, while a class that
        // is not a Dialect climbs past Object to null and gives 0.
        for (; cls != null && cls != Dialect.class; cls = cls.getSuperclass()) {
            code = (Integer) _codes.get(cls.getName());
            if (code != null) {
                return code.intValue();
            }
        }
        return 0;
    }
}
