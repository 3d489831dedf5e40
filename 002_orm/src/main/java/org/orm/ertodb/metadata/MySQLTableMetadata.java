package org.orm.ertodb.metadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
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
		super(result, meta, con, dialect);

		String tableSchema = this.getSchema() != null ? this.getSchema() : result.getString("TABLE_CAT");

		// table comment
		try {
			PreparedStatement st = con.prepareStatement("select table_comment from information_schema.tables where table_schema = ? and table_name = ?");
			try {
				st.setString(1, tableSchema);
				st.setString(2, this.getName());
				ResultSet rs = st.executeQuery();
				try {
					if (rs.next()) {
						remarks = rs.getString("table_comment");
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

		// column comments; MySQL stores a missing comment as an empty string
		try {
			PreparedStatement st = con.prepareStatement("select column_name, column_comment from information_schema.columns where column_comment <> '' and table_schema = ? and table_name = ?");
			try {
				st.setString(1, tableSchema);
				st.setString(2, this.getName());
				ResultSet rs = st.executeQuery();
				try {
					while (rs.next()) {
						ColumnMetadata column = this.getColumnMetadata(rs.getString("column_name"));
						if (column != null) {
							column.setRemarks(rs.getString("column_comment"));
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
