/*
 * Reads MySQL table metadata through TableMetadata, then overwrites the table and column remarks
 * with the comments stored in information_schema.
 */
package org.orm.ertodb.metadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.dialect.Dialect;

/**
 * Takes the table and column comments of MySQL and MariaDB from information_schema. The
 * database is the JDBC catalog, so table_schema is the row's schema, or its catalog when the
 * schema is null. Each query that fails is printed and skipped.
 */
public class MySQLTableMetadata extends TableMetadata {
	MySQLTableMetadata(ResultSet result, DatabaseMetaData meta, Connection con, Dialect dialect) throws SQLException {
		// The super call reads the columns first, so the comment query that follows has columns to
		// attach remarks to; TABLE_CAT is read again from the same table row the superclass read.
		super(result, meta, con, dialect);

		// MySQL stores a missing column comment as an empty string
		readComments(con, "select table_comment from information_schema.tables where table_schema = ? and table_name = ?",
				"select column_name, column_comment from information_schema.columns where column_comment <> '' and table_schema = ? and table_name = ?",
				this.getSchema() != null ? this.getSchema() : result.getString("TABLE_CAT"));
	}
}
