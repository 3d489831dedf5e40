/*
 * Reads Oracle's data dictionary on top of the generic table metadata. The constructor reads the
 * table comment, and initUniqueConstraints hands an all_constraints query to the shared
 * readUniqueConstraints. initColumns lets the superclass fill the columns map, then updates those
 * entries with column comments and character-based lengths. Every lookup filters by owner and
 * table name exactly as getSchema and getName return them.
 */
package org.orm.ertodb.metadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.hibernate.dialect.Dialect;

/**
 * Adds Oracle table and column comments, character-length sizes for VARCHAR2 and NVARCHAR2
 * columns, and the unique constraints. Each dictionary query that fails is printed and skipped.
 */
public class OracleTableMetadata extends TableMetadata {
	OracleTableMetadata(ResultSet result, DatabaseMetaData meta, Connection con, Dialect dialect) throws SQLException {
		super(result, meta, con, dialect);

		// Oracle table-level description
		try {
			// With no row, the superclass remarks stay in place; a row with a null comment sets
			// remarks to null.
			PreparedStatement st = con.prepareStatement("select comments from all_tab_comments where owner = ? and table_name = ?");
			try {
                st.setString(1, this.getSchema());
                st.setString(2, this.getName());
                ResultSet rs = st.executeQuery();
                // The inner finally blocks close the cursor and the statement even when a read
                // fails; the outer catch prints the error and construction continues.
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
	}
	
	protected void initUniqueConstraints(DatabaseMetaData meta, Dialect dialect) {
		// Ordering by constraint name and then position keeps each constraint's rows next to each
		// other and in column order.
		readUniqueConstraints(meta,
				"select c.constraint_name, cc.column_name from all_constraints c"
				+ " join all_cons_columns cc on cc.owner = c.owner and cc.constraint_name = c.constraint_name and cc.table_name = c.table_name"
				+ " where c.constraint_type = 'U' and c.owner = ? and c.table_name = ?"
				+ " order by c.constraint_name, cc.position", this.getSchema());
	}

	protected void initColumns(DatabaseMetaData meta) throws SQLException {
		// This call must come first, because both passes below look up and modify entries of the
		// map it fills.
		super.initColumns(meta);

		// Oracle column-level description
		try {
			PreparedStatement st = meta.getConnection().prepareStatement("select column_name, comments from all_col_comments where comments is not null and owner = ? and table_name = ?");
			try {
				st.setString(1, this.getSchema());
				st.setString(2, this.getName());
				ResultSet rs = st.executeQuery();
				try {
					while (rs.next()) {
						String columnName = rs.getString("column_name");
						String comments = rs.getString("comments");
						ColumnMetadata column = this.getColumnMetadata(columnName);
						if (column != null) {
							column.setRemarks(comments);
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

		// Collect the VARCHAR2 and NVARCHAR2 columns.
		Collection columns = this.columns.values();
		Collection varchars = new ArrayList();
		StringBuffer placeholders = new StringBuffer();
		for (Iterator itr = columns.iterator(); itr.hasNext(); ) {
			ColumnMetadata column = (ColumnMetadata)itr.next();
			String typeName = column.getTypeName();
			if (typeName.equalsIgnoreCase("varchar2") || typeName.equalsIgnoreCase("nvarchar2")) {
				varchars.add(column.getName());			
				if (placeholders.length() > 0) {
					placeholders.append(", ");
				}
				placeholders.append('?');
			}
		}

		// Read the character lengths of those columns where they are declared in characters.
		if (placeholders.length() > 0) {
			try {
				// char_used = 'C' keeps only columns declared in characters; columns declared in
				// bytes keep the size the superclass read.
				PreparedStatement st = meta.getConnection().prepareStatement("select column_name, char_length, data_type from all_tab_columns where (data_type = 'VARCHAR2' or data_type = 'NVARCHAR2') and char_used = 'C' and owner = ? and table_name = ? and column_name in (" + placeholders.toString() + ")");
				ResultSet rs = null;
				try {
					// Owner and table bind to parameters 1 and 2, then each collected name binds
					// in placeholder order, up to parameter 2 + n.
					int index = 1;
					st.setString(index++, this.getSchema());
					st.setString(index++, this.getName());
					for (Iterator itr = varchars.iterator(); itr.hasNext(); ) {
						st.setString(index++, (String)itr.next());
					}
					rs = st.executeQuery();
					while (rs.next()) {
						String columnName = rs.getString("column_name");
						String dataType = rs.getString("data_type");
						for (Iterator itr = columns.iterator(); itr.hasNext(); ) {
							ColumnMetadata column = (ColumnMetadata)itr.next();
							// The name must match exactly, including case.
							if (column.getName().equals(columnName)) {
								if (dataType.equals("NVARCHAR2")) {
									column.setColumnSize(rs.getInt("char_length"));
								} else if (dataType.equals("VARCHAR2")) {
									// VARCHAR2 also gets its type name rewritten, so size 20
									// becomes varchar2(20 char). NVARCHAR2 only gets the size,
									// because it is always measured in characters.
									int size = rs.getInt("char_length");
									column.setColumnSize(size);
									column.setTypeName("varchar2(" + size + " char)");
								}
								break;
							}
						}
					}
				} finally {
					if (rs != null) {
						rs.close();
					}
					st.close();
				}
			} catch (Exception e) {
				e.printStackTrace();			
			}
		}
	}
}
