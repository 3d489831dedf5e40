/*
 * Builds a fixed table of seventeen common column types once, in a static block, and answers
 * lookups by id or by readable name and questions about lengths per database. Each type sits at
 * the array index of its id, so the id constants double as indexes. The database codes are passed
 * through to DBType, which keeps the per-database names and the set of databases whose name takes
 * no length.
 */
package org.orm.ormtypemapper;

import java.sql.Types;

/**
 * The common column types of the ER model, looked up by id or by readable name, and their
 * length rules per database (by DialectDBTypeMapper code).
 */
public class DBTypeUtil {

    /**
     * Ids run from 1 to 17 without gaps. TYPE_BLOB is the largest and sets the array size, so a
     * new type needs an id above it for the array to hold it.
     */
    public static final int TYPE_BIGINT = 1;
    public static final int TYPE_INTEGER = 2;
    public static final int TYPE_SMALLINT = 3;
    public static final int TYPE_TINYINT = 4;
    public static final int TYPE_DECIMAL = 5;
    public static final int TYPE_NUMERIC = 6;
    public static final int TYPE_FLOAT = 7;
    public static final int TYPE_DOUBLE = 8;
    public static final int TYPE_BOOLEAN = 9;
    public static final int TYPE_CHAR = 10;
    public static final int TYPE_VARCHAR = 11;
    public static final int TYPE_TEXT = 12;
    public static final int TYPE_DATE = 13;
    public static final int TYPE_TIME = 14;
    public static final int TYPE_TIMESTAMP = 15;
    public static final int TYPE_BINARY = 16;
    public static final int TYPE_BLOB = 17;

    // database codes of DialectDBTypeMapper
    private static final int MYSQL = 2;
    private static final int HSQLDB = 4;
    private static final int SQLSERVER = 8;
    private static final int ORACLE = 16;
    private static final int DERBY = 32;
    private static final int SYBASE = 64;
    private static final int POSTGRESQL = 256;
    private static final int REDSHIFT = 512;
    private static final int DB2 = 1024;
    private static final int INFORMIX = 2048;
    private static final int SQLSERVER2012 = 2097152;
    private static final int SNOWFLAKE = 67108864;
    private static final int ATHENA = 536870912;

    /** indexed by type id; index 0 is unused */
    private static final DBType[] TYPES = new DBType[TYPE_BLOB + 1];

    static {
        // Each entry gives the id, readable name, java.sql.Types constant, type group, whether a
        // length goes with it, whether that length holds a scale, the default length and the
        // default name, then the names that differ per database.
        add(new DBType(TYPE_BIGINT, "bigint", Types.BIGINT, 1, false, false, 0, "bigint")
                .put(ORACLE, "number(19,0)")
                .put(INFORMIX, "int8"));
        add(new DBType(TYPE_INTEGER, "integer", Types.INTEGER, 2, false, false, 0, "integer")
                .put(SQLSERVER, "int")
                .put(SQLSERVER2012, "int")
                .put(SYBASE, "int")
                .put(ORACLE, "number(10,0)")
                .put(ATHENA, "int"));
        add(new DBType(TYPE_SMALLINT, "smallint", Types.SMALLINT, 3, false, false, 0, "smallint")
                .put(ORACLE, "number(5,0)"));
        add(new DBType(TYPE_TINYINT, "tinyint", Types.TINYINT, 4, false, false, 0, "tinyint")
                .put(ORACLE, "number(3,0)")
                .put(POSTGRESQL, "smallint")
                .put(REDSHIFT, "smallint")
                .put(DB2, "smallint")
                .put(DERBY, "smallint")
                .put(INFORMIX, "smallint"));
        // decimal and numeric default to a length of 19 and take a length on every database, since
        // neither is set through putWithoutLength.
        add(new DBType(TYPE_DECIMAL, "decimal", Types.DECIMAL, 5, true, true, 19, "decimal")
                .put(ORACLE, "number($l)"));
        add(new DBType(TYPE_NUMERIC, "numeric", Types.NUMERIC, 5, true, true, 19, "numeric")
                .put(ORACLE, "number($l)")
                .put(ATHENA, "decimal"));
        add(new DBType(TYPE_FLOAT, "float", Types.FLOAT, 6, false, false, 0, "float")
                .put(POSTGRESQL, "real")
                .put(REDSHIFT, "real")
                .put(SQLSERVER, "real")
                .put(SQLSERVER2012, "real")
                .put(SYBASE, "real")
                .put(DB2, "real")
                .put(DERBY, "real")
                .put(INFORMIX, "informix_float"));
        add(new DBType(TYPE_DOUBLE, "double", Types.DOUBLE, 6, false, false, 0, "double precision")
                .put(MYSQL, "double")
                .put(HSQLDB, "double")
                .put(SQLSERVER, "float")
                .put(SQLSERVER2012, "float")
                .put(DB2, "double")
                .put(DERBY, "double")
                .put(SNOWFLAKE, "double")
                .put(ATHENA, "double"));
        // Sybase bit columns can't be null, so booleans are tinyint there.
        add(new DBType(TYPE_BOOLEAN, "boolean", Types.BOOLEAN, 7, false, false, 0, "boolean")
                .put(SQLSERVER, "bit")
                .put(SQLSERVER2012, "bit")
                .put(SYBASE, "tinyint")
                .put(ORACLE, "number(1,0)")
                .put(DB2, "smallint"));
        // char has no per-database names, so getDBType gives char for every code.
        add(new DBType(TYPE_CHAR, "char", Types.CHAR, 8, true, false, 1, "char"));
        add(new DBType(TYPE_VARCHAR, "varchar", Types.VARCHAR, 8, true, false, 255, "varchar")
                .put(ORACLE, "varchar2($l)"));
        // text is built without a length, so hasLengthSpecifier is false for it on every database,
        // and any size sits inside the name itself, as in varchar(max).
        add(new DBType(TYPE_TEXT, "text", Types.LONGVARCHAR, 8, false, false, 0, "text")
                .put(MYSQL, "longtext")
                .put(HSQLDB, "longvarchar")
                .put(SQLSERVER, "varchar(max)")
                .put(SQLSERVER2012, "varchar(max)")
                .put(ORACLE, "clob")
                .put(DB2, "clob")
                .put(DERBY, "clob")
                .put(REDSHIFT, "varchar(max)")
                .put(ATHENA, "string"));
        // SQL Server code 8 covers the 2005 and 2008 dialects too, so it keeps datetime.
        add(new DBType(TYPE_DATE, "date", Types.DATE, 9, false, false, 0, "date")
                .put(SQLSERVER, "datetime"));
        add(new DBType(TYPE_TIME, "time", Types.TIME, 9, false, false, 0, "time")
                .put(SQLSERVER, "datetime")
                .put(ORACLE, "date")
                .put(INFORMIX, "datetime hour to second")
                .put(ATHENA, "string"));
        add(new DBType(TYPE_TIMESTAMP, "timestamp", Types.TIMESTAMP, 9, false, false, 0, "timestamp")
                .put(MYSQL, "datetime")
                .put(SQLSERVER, "datetime")
                .put(SQLSERVER2012, "datetime2")
                .put(SYBASE, "datetime")
                .put(INFORMIX, "datetime year to fraction(5)"));
        // binary defaults to a length of 255, but the three databases set through putWithoutLength
        // get false from hasLengthSpecifier; e.g. POSTGRESQL gives bytea with no length, while
        // ORACLE gives raw($l).
        add(new DBType(TYPE_BINARY, "binary", Types.VARBINARY, 10, true, false, 255, "varbinary")
                .put(ORACLE, "raw($l)")
                .put(DB2, "varchar($l) for bit data")
                .put(DERBY, "varchar($l) for bit data")
                .put(REDSHIFT, "varbyte")
                .put(SNOWFLAKE, "binary")
                .putWithoutLength(POSTGRESQL, "bytea")
                .putWithoutLength(INFORMIX, "byte")
                .putWithoutLength(ATHENA, "binary"));
        // blob takes no length anywhere; some databases give it the same name as binary, only
        // without binary's length.
        add(new DBType(TYPE_BLOB, "blob", Types.BLOB, 10, false, false, 0, "blob")
                .put(MYSQL, "longblob")
                .put(POSTGRESQL, "bytea")
                .put(REDSHIFT, "varbyte")
                .put(SQLSERVER, "varbinary(max)")
                .put(SQLSERVER2012, "varbinary(max)")
                .put(SYBASE, "image")
                .put(SNOWFLAKE, "binary")
                .put(ATHENA, "binary"));
    }

    private static void add(DBType type) {
        // Each type lands at the index of its id. A second add with the same id replaces the
        // first, and an id above TYPE_BLOB throws ArrayIndexOutOfBoundsException.
        TYPES[type.getId()] = type;
    }

    /**
     * Returns the type of the id, or null for an unknown id.
     */
    public static DBType getDBTypeByID(int id) {
        // Index 0 is never filled, so 0 and negative ids return null here before the array is
        // read; ids past the end also return null instead of throwing.
        if (id <= 0 || id >= TYPES.length) {
            return null;
        }
        return TYPES[id];
    }

    /**
     * Returns the type of the readable name (case ignored), or null for an unknown name.
     */
    public static DBType getDBTypeByName(String name) {
        if (name == null) {
            return null;
        }
        // Scans indexes 1 to 17 in order and needs every slot filled by the static block, since an
        // empty slot would throw NullPointerException; e.g. "VARCHAR" matches varchar at index 11.
        for (int i = 1; i < TYPES.length; i++) {
            if (TYPES[i].getName().equalsIgnoreCase(name)) {
                return TYPES[i];
            }
        }
        return null;
    }

    /**
     * True for bigint, integer, smallint and tinyint.
     */
    public static boolean isIntType(int id) {
        // Only the four integer types; decimal, numeric, float and double give false.
        return id == TYPE_BIGINT || id == TYPE_INTEGER || id == TYPE_SMALLINT || id == TYPE_TINYINT;
    }

    /**
     * True when the type's name on the database takes a length, e.g. varchar(255).
     */
    public static boolean hasLengthSpecifier(int dbCode, DBType dbType) {
        // dbType must not be null; the answer is false when the type takes no length or when the
        // code was set through putWithoutLength, e.g. binary on INFORMIX.
        return dbType.hasLengthSpecifier(dbCode);
    }

    /**
     * Whether a zero length may be written as is. No database here gets one: a model length of 0
     * means that no length was given.
     */
    public static boolean isAllowZeroLength(int dbCode, DBType dbType) {
        // Neither argument is read, so a null dbType is accepted here.
        return false;
    }

    /**
     * The length used where the model gives none: varchar 255, char 1, decimal and numeric 19,
     * binary 255; 0 for types without a length.
     */
    public static int generateDefaultLength(int dbCode, DBType dbType) {
        // The database code is not read, so the default is the same on every database; dbType must
        // not be null.
        return dbType.getDefaultLength();
    }
}
