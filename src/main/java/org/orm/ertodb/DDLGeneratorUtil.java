/*
 * Answers the database-specific questions that DDL generation needs for a Hibernate Dialect: how
 * to quote and qualify names, which id generator to use, what to call its sequence or table, and
 * which syntax a few alter and create clauses take. Database-specific answers go through
 * getDBCode, which maps the dialect's class name to one of the codes below and compares for
 * equality. Any database without its own branch gets the generic answer. All methods are static
 * and keep no state.
 */
package org.orm.ertodb;

import org.hibernate.dialect.Dialect;
import org.hibernate.id.IdentityGenerator;
import org.hibernate.id.SequenceGenerator;
import org.hibernate.id.TableHiLoGenerator;

/**
 * Static helpers shared by the DDL generators and PersistentManager: identifier quoting, id
 * generator names, and the questions about a database that Hibernate's Dialect does not answer.
 */
public class DDLGeneratorUtil {

    // database codes of DialectDBTypeMapper
    private static final int SQLSERVER = 8;
    private static final int ORACLE = 16;
    private static final int SYBASE = 64;
    private static final int POSTGRESQL = 256;
    private static final int DB2 = 1024;
    private static final int INFORMIX = 2048;
    private static final int SQLSERVER2012 = 2097152;

    private DDLGeneratorUtil() {
    }

    private static int getDBCode(Dialect dialect) {
        return DialectDBTypeMapper.instance().getDBType(dialect.getClass().getName());
    }

    /**
     * Quotes the name with the dialect's quotes when quote is 2 or the name is a reserved word;
     * otherwise returns it as it is. A null name stays null.
     */
    public static String quoteName(String name, Dialect dialect, int quote) {
        if (name == null) {
            return null;
        }
        // The quote argument can only add quoting: a reserved word is quoted even when quote is
        // not 2. For a dialect that quotes with double quotes, quote 2 turns Customer into
        // "Customer".
        if (quote == 2 || SQLReservedWordChecker.getInstance().isReservedWord(name)) {
            return dialect.openQuote() + name + dialect.closeQuote();
        }
        return name;
    }

    /**
     * Returns "schema.name", each part through quoteName, or the name alone when the schema is
     * null or empty.
     */
    public static String getQualifiedName(String schema, String name, Dialect dialect, int quote) {
        // An empty schema counts as none, so ("", "Order") gives the same result as (null,
        // "Order").
        if (schema == null || schema.length() == 0) {
            return quoteName(name, dialect, quote);
        }
        return quoteName(schema, dialect, quote) + "." + quoteName(name, dialect, quote);
    }

    /**
     * Quotes each dot-separated part of the name through quoteName, e.g. "dbo.OrderHistory".
     */
    public static String getQualifiedName(String dottedName, Dialect dialect, int quote) {
        if (dottedName == null) {
            return null;
        }
        // The -1 limit keeps trailing empty parts, so the number of dots is preserved; with quote
        // 2 and a double-quote dialect, "dbo.OrderHistory" gives "dbo"."OrderHistory".
        String[] parts = dottedName.split("\\.", -1);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(quoteName(parts[i], dialect, quote));
        }
        return sb.toString();
    }

    /**
     * Resolves an id generator name. "native" becomes the dialect's native generator ("identity",
     * "sequence" or "hilo") for an integer id and "assigned" for any other id; null or empty gives
     * "assigned"; any other name is returned as it is.
     */
    public static String getIDGenerator(String generator, Dialect dialect, boolean isIntType) {
        if (generator == null || generator.length() == 0) {
            return "assigned";
        }
        // The comparison is case-sensitive, so "Native" is returned unchanged like any other
        // explicit generator name.
        if (!generator.equals("native")) {
            return generator;
        }
        // Only integer ids get a database-generated value; for example, "native" for a string key
        // becomes "assigned" whatever the dialect.
        if (!isIntType) {
            return "assigned";
        }
        Class generatorClass = dialect.getNativeIdentifierGeneratorClass();
        if (generatorClass == IdentityGenerator.class) {
            return "identity";
        } else if (generatorClass == SequenceGenerator.class) {
            return "sequence";
        } else if (generatorClass == TableHiLoGenerator.class) {
            return "hilo";
        }
        // A native generator class other than the three known ones is returned as its fully
        // qualified class name.
        return generatorClass.getName();
    }

    /**
     * The name of the sequence or hilo table of an id generator: the key where one is given, else
     * table + "_" + generatorType (e.g. "Customer_sequence"), prefixed "schema." where a schema is
     * given.
     */
    public static String getIDGeneratorKey(String schema, String table, String generatorType, String key) {
        String name = key;
        if (name == null || name.length() == 0) {
            name = table + "_" + generatorType;
        }
        // The schema is prefixed even to an explicit key: schema "shop", table "Customer" and type
        // "sequence" with no key give "shop.Customer_sequence", and key "cust_seq" gives
        // "shop.cust_seq".
        if (schema != null && schema.length() > 0) {
            name = schema + "." + name;
        }
        return name;
    }

    /**
     * The column of a hilo table.
     */
    public static String getDefaultIDTableColumnName() {
        // The name is fixed and not quoted here; code that creates or reads a hilo table uses this
        // name for its column.
        return "next_hi";
    }

    /**
     * False only where a constraint can't be named with "constraint &lt;name&gt;" before it (Informix).
     */
    public static boolean supportConstraintName(Dialect dialect) {
        return getDBCode(dialect) != INFORMIX;
    }

    /**
     * The text after "alter table &lt;t&gt; " that sets a column's default value, e.g.
     * "alter column c set default 5".
     */
    public static String getAlterColumnDefaultValueString(Dialect dialect, String quotedColumn, String value) {
        int code = getDBCode(dialect);
        // The value is inserted verbatim, so the caller must pass it already formatted as an SQL
        // literal; for example, column c with value 5 gives "modify c default 5" for Oracle and
        // "add default 5 for c" for SQL Server.
        if (code == ORACLE) {
            return "modify " + quotedColumn + " default " + value;
        } else if (code == SQLSERVER || code == SQLSERVER2012) {
            return "add default " + value + " for " + quotedColumn;
        } else if (code == SYBASE) {
            return "replace " + quotedColumn + " default " + value;
        }
        return "alter column " + quotedColumn + " set default " + value;
    }

    /**
     * Foreign keys go into the create table statement where the database has no alter table.
     */
    public static boolean createForeignKeyInCreateTable(Dialect dialect) {
        return !dialect.hasAlterTable();
    }

    /**
     * Always false: the create table statement holds no index clause, so column indexes are
     * created by separate statements.
     */
    public static boolean supportsIndexConstraintInCreateAlterTable(Dialect dialect) {
        return false;
    }

    /**
     * The keyword before a tablespace name: "tablespace" for Oracle and PostgreSQL, "in" for DB2,
     * null where the database takes none.
     */
    public static String getCreateTableInTablespaceKeyword(Dialect dialect) {
        int code = getDBCode(dialect);
        if (code == ORACLE || code == POSTGRESQL) {
            return "tablespace";
        } else if (code == DB2) {
            return "in";
        }
        // Null tells the caller to write no tablespace clause at all.
        return null;
    }

    /**
     * The text before a column name that drops it in alter table: "drop" for Informix and Sybase,
     * "drop column" elsewhere.
     */
    public static String getDropColumnString(Dialect dialect) {
        int code = getDBCode(dialect);
        if (code == INFORMIX || code == SYBASE) {
            return "drop";
        }
        return "drop column";
    }
}
