/*
 * Adds the Athena table comment to the generic table metadata by running SHOW TBLPROPERTIES for
 * the 'comment' property, and keeps that comment as the remarks only when it is non-blank. Any
 * failure in this lookup is logged as a warning and leaves the remarks the superclass set.
 */
package org.orm.ertodb.metadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.hibernate.dialect.Dialect;
import org.jboss.logging.Logger;

public class AthenaTableMetadata extends TableMetadata {
	private static final Logger LOG = Logger.getLogger(AthenaTableMetadata.class.getName());
		
	AthenaTableMetadata(ResultSet result, DatabaseMetaData meta, Connection con, Dialect dialect) throws SQLException {
		super(result, meta, con, dialect);
		
		try {
			final String tblSchema = result.getString("TABLE_SCHEM");
			final String tblName = result.getString("TABLE_NAME");
			
			Statement stmt = con.createStatement();
			ResultSet rs = stmt.executeQuery("SHOW TBLPROPERTIES " + tblSchema + "." + tblName + "('comment')");
			// Only the first row is read, and its value comes from the prpt_value column.
			if (rs.next()) {
				String remarks = rs.getString("prpt_value");
				
				if (remarks != null) {
					remarks = remarks.trim();
					
					if (remarks.length() > 0) {
						this.remarks = remarks;
					}
				}
			}
			rs.close();
			stmt.close();
		} catch (Exception e) {
			LOG.warn(e);
		}
	}
}
