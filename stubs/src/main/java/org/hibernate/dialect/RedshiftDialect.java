/*
 * Stand-in for the RedshiftDialect of the product's own Hibernate build, which is not available.
 * Hibernate 3.6 has no Amazon Redshift dialect; this one answers what the library's DDL
 * generation and DatabaseMetadata ask of it where Redshift differs from PostgreSQL: its column
 * types, identity columns and the lack of sequences and of check constraints.
 */
package org.hibernate.dialect;

import java.sql.Types;

import org.hibernate.id.IdentityGenerator;

/**
 * Dialect for Amazon Redshift.
 */
public class RedshiftDialect extends PostgreSQLDialect {

    public RedshiftDialect() {
        super();
        registerColumnType(Types.BIT, "boolean");
        registerColumnType(Types.BOOLEAN, "boolean");
        registerColumnType(Types.LONGVARCHAR, "varchar(max)");
        registerColumnType(Types.CLOB, "varchar(max)");
        registerColumnType(Types.BINARY, "varbyte($l)");
        registerColumnType(Types.VARBINARY, "varbyte($l)");
        registerColumnType(Types.LONGVARBINARY, "varbyte");
        registerColumnType(Types.BLOB, "varbyte");
    }

    public boolean supportsSequences() {
        return false;
    }

    public String getQuerySequencesString() {
        return null;
    }

    /** Redshift takes no check constraints. */
    public boolean supportsColumnCheck() {
        return false;
    }

    public boolean supportsTableCheck() {
        return false;
    }

    public boolean supportsIdentityColumns() {
        return true;
    }

    public boolean hasDataTypeInIdentityColumn() {
        return true;
    }

    public String getIdentityColumnString(int type) {
        return "identity(1,1)";
    }

    public Class getNativeIdentifierGeneratorClass() {
        return IdentityGenerator.class;
    }
}
