/*
 * Stand-in for the SnowflakeDialect of the product's own Hibernate build, which is not available.
 * Hibernate 3.6 has no Snowflake dialect; this one answers what the library's DDL generation and
 * DatabaseMetadata ask of it: column types, the functions a default value names, sequences, add
 * column, comments and checks.
 */
package org.hibernate.dialect;

import java.sql.Types;

import org.hibernate.dialect.function.NoArgSQLFunction;
import org.hibernate.type.StandardBasicTypes;

/**
 * Dialect for Snowflake.
 */
public class SnowflakeDialect extends Dialect {

    public SnowflakeDialect() {
        super();
        registerColumnType(Types.BIT, "boolean");
        registerColumnType(Types.BOOLEAN, "boolean");
        registerColumnType(Types.BIGINT, "bigint");
        registerColumnType(Types.INTEGER, "integer");
        registerColumnType(Types.SMALLINT, "smallint");
        registerColumnType(Types.TINYINT, "tinyint");
        registerColumnType(Types.DECIMAL, "number($p,$s)");
        registerColumnType(Types.NUMERIC, "number($p,$s)");
        registerColumnType(Types.FLOAT, "float");
        registerColumnType(Types.REAL, "float");
        registerColumnType(Types.DOUBLE, "double");
        registerColumnType(Types.CHAR, "char($l)");
        registerColumnType(Types.VARCHAR, "varchar($l)");
        registerColumnType(Types.LONGVARCHAR, "text");
        registerColumnType(Types.CLOB, "text");
        registerColumnType(Types.DATE, "date");
        registerColumnType(Types.TIME, "time");
        registerColumnType(Types.TIMESTAMP, "timestamp");
        registerColumnType(Types.BINARY, "binary($l)");
        registerColumnType(Types.VARBINARY, "binary($l)");
        registerColumnType(Types.LONGVARBINARY, "binary");
        registerColumnType(Types.BLOB, "binary");

        registerFunction("current_date", new NoArgSQLFunction("current_date", StandardBasicTypes.DATE, false));
        registerFunction("current_time", new NoArgSQLFunction("current_time", StandardBasicTypes.TIME, false));
        registerFunction("current_timestamp", new NoArgSQLFunction("current_timestamp", StandardBasicTypes.TIMESTAMP, false));
    }

    public String getAddColumnString() {
        return "add column";
    }

    public boolean supportsSequences() {
        return true;
    }

    public String getCreateSequenceString(String sequenceName) {
        return "create sequence " + sequenceName;
    }

    public String getDropSequenceString(String sequenceName) {
        return "drop sequence " + sequenceName;
    }

    public String getSequenceNextValString(String sequenceName) {
        return "select " + getSelectSequenceNextValString(sequenceName);
    }

    public String getSelectSequenceNextValString(String sequenceName) {
        return sequenceName + ".nextval";
    }

    public String getQuerySequencesString() {
        return "select sequence_name from information_schema.sequences";
    }

    public boolean supportsIfExistsBeforeTableName() {
        return true;
    }

    public boolean supportsCommentOn() {
        return true;
    }

    /** Snowflake has no check constraints. */
    public boolean supportsColumnCheck() {
        return false;
    }

    public boolean supportsTableCheck() {
        return false;
    }
}
