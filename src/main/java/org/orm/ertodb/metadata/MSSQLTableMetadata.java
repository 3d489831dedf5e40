/*
 * Reads SQL Server table metadata through TableMetadata, then overwrites the table and column
 * remarks with the MS_Description extended properties.
 */
package org.orm.ertodb.metadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.dialect.Dialect;

/**
 * Takes the table and column comments of SQL Server from their MS_Description extended
 * properties. Each query that fails is printed and skipped.
 */
public class MSSQLTableMetadata extends TableMetadata {
	MSSQLTableMetadata(ResultSet result, DatabaseMetaData meta, Connection con, Dialect dialect) throws SQLException {
		super(result, meta, con, dialect);

		// The value comes back as sql_variant, so it is cast to nvarchar(4000) to read it as a
		// string; the column query returns objname, the column name, beside it.
		readComments(con, "select cast(value as nvarchar(4000)) from fn_listextendedproperty('MS_Description', 'schema', ?, 'table', ?, null, null)",
				"select objname, cast(value as nvarchar(4000)) from fn_listextendedproperty('MS_Description', 'schema', ?, 'table', ?, 'column', null)",
				this.getSchema());
	}
}
