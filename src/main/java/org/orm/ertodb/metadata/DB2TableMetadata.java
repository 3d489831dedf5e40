/*
 * Reads DB2 table metadata through the common TableMetadata constructor, then replaces its
 * comments and unique constraints with queries on DB2's catalog views. The superclass constructor
 * already calls the overridden initUniqueConstraints, before this constructor's body runs. The
 * comment queries follow, once the columns exist to receive their remarks.
 */
package org.orm.ertodb.metadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.dialect.Dialect;

/**
 * Takes the table and column remarks of DB2 from syscat.tables and syscat.columns, and the unique
 * constraints from syscat.tabconst and syscat.keycoluse, as DB2 has no information_schema. Each
 * query that fails is printed and skipped.
 */
public class DB2TableMetadata extends TableMetadata {
	DB2TableMetadata(ResultSet result, DatabaseMetaData meta, Connection con, Dialect dialect) throws SQLException {
		super(result, meta, con, dialect);

		// The row's schema is passed as it is, with no fallback to the catalog.
		readComments(con, "select remarks from syscat.tables where tabschema = ? and tabname = ?",
				"select colname, remarks from syscat.columns where remarks is not null and tabschema = ? and tabname = ?", this.getSchema());
	}

	protected void initUniqueConstraints(DatabaseMetaData meta, Dialect dialect) {
		readUniqueConstraints(meta,
				"select k.constname, k.colname from syscat.tabconst c"
				+ " join syscat.keycoluse k on k.constname = c.constname and k.tabschema = c.tabschema and k.tabname = c.tabname"
				+ " where c.type = 'U' and c.tabschema = ? and c.tabname = ?"
				+ " order by k.constname, k.colseq", this.getSchema());
	}
}
