/*
 * Stand-in for the SQLServer2012Dialect of the product's own Hibernate build, which is not
 * available. Hibernate 3.6 has no SQL Server 2012 dialect; this one adds what the library's DDL
 * generation and DatabaseMetadata ask of it: the 2012 column types and sequences.
 */
package org.hibernate.dialect;

import java.sql.Types;

/**
 * Dialect for Microsoft SQL Server 2012 and later.
 */
public class SQLServer2012Dialect extends SQLServer2008Dialect {

    public SQLServer2012Dialect() {
        super();
        registerColumnType(Types.BIT, "bit");
        registerColumnType(Types.BOOLEAN, "bit");
        registerColumnType(Types.BIGINT, "bigint");
        registerColumnType(Types.DATE, "date");
        registerColumnType(Types.TIME, "time");
        registerColumnType(Types.TIMESTAMP, "datetime2");
        registerColumnType(Types.VARCHAR, "varchar(max)");
        registerColumnType(Types.VARCHAR, 8000, "varchar($l)");
        registerColumnType(Types.LONGVARCHAR, "varchar(max)");
        registerColumnType(Types.CLOB, "varchar(max)");
        registerColumnType(Types.VARBINARY, "varbinary(max)");
        registerColumnType(Types.VARBINARY, 8000, "varbinary($l)");
        registerColumnType(Types.LONGVARBINARY, "varbinary(max)");
        registerColumnType(Types.BLOB, "varbinary(max)");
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
        return "next value for " + sequenceName;
    }

    public String getQuerySequencesString() {
        return "select name from sys.sequences";
    }
}
