/*
 * Stand-in for the AthenaDialect of the product's own Hibernate build, which is not available.
 * Hibernate 3.6 has no Amazon Athena dialect; this one exists so that DialectDBTypeMapper can
 * map it, and answers what the library's DDL generation asks of it: the column types of
 * Athena's (Hive) DDL and its back-quoted identifiers. Athena has no sequences.
 */
package org.hibernate.dialect;

import java.sql.Types;

/**
 * Dialect for Amazon Athena.
 */
public class AthenaDialect extends Dialect {

    public AthenaDialect() {
        super();
        registerColumnType(Types.BIT, "boolean");
        registerColumnType(Types.BOOLEAN, "boolean");
        registerColumnType(Types.BIGINT, "bigint");
        registerColumnType(Types.INTEGER, "int");
        registerColumnType(Types.SMALLINT, "smallint");
        registerColumnType(Types.TINYINT, "tinyint");
        registerColumnType(Types.DECIMAL, "decimal($p,$s)");
        registerColumnType(Types.NUMERIC, "decimal($p,$s)");
        registerColumnType(Types.FLOAT, "float");
        registerColumnType(Types.REAL, "float");
        registerColumnType(Types.DOUBLE, "double");
        registerColumnType(Types.CHAR, "char($l)");
        registerColumnType(Types.VARCHAR, "varchar($l)");
        registerColumnType(Types.LONGVARCHAR, "string");
        registerColumnType(Types.CLOB, "string");
        registerColumnType(Types.DATE, "date");
        registerColumnType(Types.TIME, "string");
        registerColumnType(Types.TIMESTAMP, "timestamp");
        registerColumnType(Types.BINARY, "binary");
        registerColumnType(Types.VARBINARY, "binary");
        registerColumnType(Types.LONGVARBINARY, "binary");
        registerColumnType(Types.BLOB, "binary");
    }

    public char openQuote() {
        return '`';
    }

    public char closeQuote() {
        return '`';
    }

    public boolean supportsIfExistsBeforeTableName() {
        return true;
    }
}
