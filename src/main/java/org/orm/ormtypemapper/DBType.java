/*
 * Describes one common column type: its id, readable name, java.sql.Types constant, type group and
 * length rules, and maps database codes to the type's name on each database. DBTypeUtil's static
 * setup builds each instance with the constructor and chains put and putWithoutLength. Callers
 * then read a database's name through getDBType and ask hasLengthSpecifier whether a length goes
 * with it.
 */
package org.orm.ormtypemapper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A common column type of the ER model and its name on each database (by DialectDBTypeMapper
 * code). A name may hold "($l)" where the length goes, e.g. "varchar2($l)".
 */
public class DBType {

    private final int _id;
    private final String _name;
    private final int _sqlType;
    private final int _typeGroup;
    private final boolean _lengthSpecifier;
    private final boolean _decimal;
    private final int _defaultLength;
    private final String _defaultDBType;

    /** database code (Integer) -> type name on that database */
    private final Map _dbTypes = new HashMap();
    /** database codes (Integer) whose type name takes no length */
    private final Set _noLengthDBs = new HashSet();

    DBType(int id, String name, int sqlType, int typeGroup, boolean lengthSpecifier, boolean decimal,
            int defaultLength, String defaultDBType) {
        _id = id;
        _name = name;
        _sqlType = sqlType;
        _typeGroup = typeGroup;
        _lengthSpecifier = lengthSpecifier;
        _decimal = decimal;
        _defaultLength = defaultLength;
        _defaultDBType = defaultDBType;
    }

    /**
     * Sets the type's name on a database.
     */
    DBType put(int dbCode, String dbType) {
        _dbTypes.put(Integer.valueOf(dbCode), dbType);
        return this;
    }

    /**
     * Sets the type's name on a database where that name takes no length.
     */
    DBType putWithoutLength(int dbCode, String dbType) {
        // The code is recorded before the name is stored, so hasLengthSpecifier turns false for
        // this database even when the type as a whole takes a length.
        _noLengthDBs.add(Integer.valueOf(dbCode));
        return put(dbCode, dbType);
    }

    public int getId() {
        return _id;
    }

    /**
     * The readable name used in ER model files, e.g. "varchar".
     */
    public String getName() {
        return _name;
    }

    /**
     * The type's name on the database of the code, or the default name where the database has
     * none of its own.
     */
    public String getDBType(int dbCode) {
        String dbType = (String) _dbTypes.get(Integer.valueOf(dbCode));
        // A database without its own entry falls back to the default name; e.g. for bigint,
        // getDBType(ORACLE) gives number(19,0) and any other code gives bigint.
        return dbType == null ? _defaultDBType : dbType;
    }

    /**
     * The java.sql.Types constant.
     */
    public int getSqlType() {
        return _sqlType;
    }

    /**
     * True when the length specifier holds a scale, e.g. decimal(10, 2).
     */
    public boolean isDecimal() {
        return _decimal;
    }

    /**
     * 1..7 for numbers and booleans (default values unquoted), 8 and up for the others.
     */
    public int getTypeGroup() {
        return _typeGroup;
    }

    boolean hasLengthSpecifier(int dbCode) {
        // Both must hold: the type was built to take a length, and this database was not set
        // through putWithoutLength.
        return _lengthSpecifier && !_noLengthDBs.contains(Integer.valueOf(dbCode));
    }

    int getDefaultLength() {
        return _defaultLength;
    }
}
