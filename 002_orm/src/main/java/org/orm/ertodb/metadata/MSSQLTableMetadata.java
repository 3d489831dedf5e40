package org.orm.ertodb.metadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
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

		// table description
		try {
			PreparedStatement st = con.prepareStatement("select cast(value as nvarchar(4000)) as comments from fn_listextendedproperty('MS_Description', 'schema', ?, 'table', ?, null, null)");
			try {
				st.setString(1, this.getSchema());
				st.setString(2, this.getName());
				ResultSet rs = st.executeQuery();
				try {
					if (rs.next()) {
						remarks = rs.getString("comments");
					}
				} finally {
					rs.close();
				}
			} finally {
				st.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// column descriptions
		try {
			PreparedStatement st = con.prepareStatement("select objname as column_name, cast(value as nvarchar(4000)) as comments from fn_listextendedproperty('MS_Description', 'schema', ?, 'table', ?, 'column', null)");
			try {
				st.setString(1, this.getSchema());
				st.setString(2, this.getName());
				ResultSet rs = st.executeQuery();
				try {
					while (rs.next()) {
						ColumnMetadata column = this.getColumnMetadata(rs.getString("column_name"));
						if (column != null) {
							column.setRemarks(rs.getString("comments"));
						}
					}
				} finally {
					rs.close();
				}
			} finally {
				st.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
