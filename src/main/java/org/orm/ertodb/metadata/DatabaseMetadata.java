/*
 * Wraps a connection's JDBC DatabaseMetaData to find tables, views and sequences for one dialect.
 * Each table or view it finds is cached under an upper-cased key, so repeated lookups skip the
 * database. Sequence names are loaded once in the constructor. Table lookups fold the schema and
 * name to the case the database reports it stores, then scan the JDBC rows for a case-insensitive
 * name match and build each hit through MetadataFactory.
 */
package org.orm.ertodb.metadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.MySQLDialect;
import org.hibernate.dialect.RedshiftDialect;
import org.hibernate.dialect.SnowflakeDialect;
import org.orm.ertodb.DialectDBTypeMapper;
import org.orm.ertodb.SQLReservedWordChecker;

public class DatabaseMetadata {

	/**
	 * Table keys are SCHEMA.TABLE in upper case, or just TABLE when the schema is null. Views are
	 * keyed by the upper-cased view name, so a view and a schema-less table with the same name
	 * share one entry.
	 */
	private final Map<String, TableMetadata> tables = new HashMap<>();

	private final Set<String> sequences = new HashSet<>();
	
	private DatabaseMetaData meta;
	private final Dialect _dialect;
	private final Connection _connection;

	public DatabaseMetadata(Connection connection, Dialect dialect)
			throws SQLException {
		_connection = connection;
		_dialect = dialect;
		meta = connection.getMetaData();
		// The sequence query runs here, so construction needs a live connection and can throw
		// SQLException.
		initSequences(connection, dialect);
	}
	
	/**
	 * For MySQL drivers of version 8 or later, MariaDB's driver and Snowflake, the current catalog
	 * is used.
	 * Otherwise null is passed, which JDBC treats as not narrowing by catalog.
	 */
	private String getCatalog() throws SQLException{
		if (_dialect instanceof MySQLDialect){
			// MariaDB's driver, like MySQL's from version 8, lists every database for a null catalog
			if (_connection.getMetaData().getDriverMajorVersion() >= 8 || _connection.getMetaData().getDriverName().startsWith("MariaDB")){
				try{
					return _connection.getCatalog();
				}catch(SQLException e){
					// The failure is printed and execution falls through to return null, so the
					// lookup is not narrowed by catalog.
					e.printStackTrace();
				}
			}
		}else if (_dialect instanceof SnowflakeDialect){
			return _connection.getCatalog();
		}
		return null;
	}

	public TableMetadata getTableMetadata(String schema, final String tableName, boolean useExactName) throws SQLException {
		TableMetadata md = null;
		if (tableName != null) {
			// For example, schema "sales" with table "orders" looks up SALES.ORDERS, and a null
			// schema looks up ORDERS.
			md= tables.get((schema == null ? "" : schema.toUpperCase() + ".")  + tableName.toUpperCase());
			if (md == null) { // Not already loaded !
				String types[] = { "TABLE" };
				ResultSet result = null;
				int dbType = DialectDBTypeMapper.instance().getDBType(_dialect.getClass().getName());
				try {
					String schem = schema;
					// The schema pattern takes the case the database stores identifiers in; a
					// mixed-case database gets it unchanged.
					if (meta.storesUpperCaseIdentifiers()){
						schem = schema == null ? null : schema.toUpperCase();
					}else if (this.storesLowerCaseIdentifiers()){
						schem = schema == null ? null : schema.toLowerCase();
					}
					// Reserved words and exact-name requests pass the name as given, so a
					// case-sensitive name is not folded.
					if (SQLReservedWordChecker.getInstance().isReservedWord(tableName) || useExactName) {						
						result = meta.getTables(getCatalog(), schem, tableName, types);
					} else {
						if (meta.storesUpperCaseIdentifiers())
							result = meta.getTables(getCatalog(), schem, tableName == null ? null : tableName
						.toUpperCase(), types);
						else if (this.storesLowerCaseIdentifiers()){
							// Athena
							if (dbType == 536870912) {
								result = getAthenaTables(schema);
							} else {
								result = meta.getTables(getCatalog(), schem, tableName == null ? null : tableName
										.toLowerCase(), types);
							}
						}
						else
							// mixed case: the stored case is unknown, so every table is listed and
							// the loop below picks the match
							result = meta.getTables(getCatalog(), schem, null, types);
					}
					// getTables treats the name as a pattern, so several rows can come back. The
					// first row whose TABLE_NAME equals tableName, ignoring case, wins.
					while (result.next()) {
						if (tableName.equalsIgnoreCase(result.getString("TABLE_NAME"))) {
							md = MetadataFactory.createTableMetadata(result, meta, _connection, _dialect);
							// Force uppercase
							tables.put((schema == null ? "" : schema.toUpperCase() + ".")  + tableName.toUpperCase(), md);
							break;
						}
					}
				} finally {
					// The cursor is closed even if MetadataFactory throws. When no row matches,
					// null is returned and nothing is cached, so a later call queries again.
					if (result != null)
						result.close();
				}
			}
		}
		return md;
	}

	/**
	 * Redshift is always treated as storing lower case identifiers; other
	 * databases report it through their JDBC metadata.
	 */
	private boolean storesLowerCaseIdentifiers() throws SQLException{
		if (_dialect instanceof RedshiftDialect){
			return true;
		}else{
			return meta.storesLowerCaseIdentifiers(); 
		}
	}
	
	/**
	 * Reads the tables of an Athena schema from the information_schema.
	 */
	private ResultSet getAthenaTables(String schema) throws SQLException {
		PreparedStatement ps = _connection.prepareStatement(
				"SELECT table_catalog TABLE_CAT, table_name TABLE_NAME, " +
				"table_schema TABLE_SCHEM, null REMARKS FROM information_schema.tables " + 
				"WHERE table_schema = ?;");
		ps.setString(1, schema);			
		return ps.executeQuery();
	}
	
	/**
	 * Searches views in every schema and takes the first one whose name matches, ignoring case.
	 */
	public TableMetadata getViewMetadata(String viewName) throws SQLException {
	    TableMetadata md = null;
	    if (viewName != null) {
	      md= tables.get(viewName.toUpperCase());
	      if (md == null) { // Not already loaded !
	        String types[] = { "VIEW" };
	        ResultSet result = null;
	        try {
	          result = meta.getTables(getCatalog(), null, null, types);
	          while (result.next()) {
	            if (viewName.equalsIgnoreCase(result.getString("TABLE_NAME"))) {
	             md = MetadataFactory.createTableMetadata(result, meta, _connection, _dialect);
	              // Force uppercase
	              tables.put(viewName.toUpperCase(), md);
	              break;
	            }
	          }
	        } finally {
	          if (result != null)
	            result.close();
	        }
	      }
	    }
	    return md;
	}

	private void initSequences(Connection connection, Dialect dialect)
			throws SQLException {
		// A dialect with no sequence query leaves the set empty, so isSequence is false for every
		// name.
		String sql = dialect.getQuerySequencesString();
		if (sql == null) {
			return;
		}

		Statement statement = null;
		ResultSet rs = null;
		try {
			statement = connection.createStatement();
			rs = statement.executeQuery(sql);
			while (rs.next()) {
				sequences.add(rs.getString(1).trim().toUpperCase());
			}
		} finally {
			if (rs != null)
				rs.close();
			if (statement != null)
				statement.close();

		}
	}

	public boolean isSequence(Object object) {
		return object instanceof String
				&& sequences.contains(((String) object).toUpperCase());
	}

	/**
	 * Looks the name up without a schema, so a hit is also cached as a side effect.
	 */
	public boolean isTable(Object object) throws SQLException {
		return object instanceof String
				&& getTableMetadata(null, (String) object, false) != null;
	}

	public TableMetadata[] getAllTables() {
	    return getAllTables(null);
	}
	
	/**
	 * A null schema lists the tables of all schemas. SQL errors are printed, not thrown, so the
	 * caller gets the tables built before the failure, possibly none. Results are not cached.
	 */
	public TableMetadata[] getAllTables(String schema) {
		List<TableMetadata> md = new ArrayList<>();
		ResultSet result = null;
		try {
			int dbType = DialectDBTypeMapper.instance()
					.getDBType(_dialect.getClass().getName());

			// Athena
			if (dbType == 536870912) {
				result = getAthenaTables(schema);
			} else {
				result = meta.getTables(getCatalog(), schema, null, new String[] { "TABLE" });
			}
			while (result.next()) {
				result.getString("TABLE_NAME");

				// Skip the "sys" schema on SQL Server type databases
				if (dbType == 8
						|| dbType == 2097152) {
					if ("sys".equals(result.getString("TABLE_SCHEM"))) {
						continue;
					}
				}

				md.add(MetadataFactory.createTableMetadata(result, meta, _connection, _dialect));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (result != null)
					result.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return md.toArray(new TableMetadata[md.size()]);
	}

	/**
	 * @return meta
	 */
	public DatabaseMetaData getMeta() {
		return meta;
	}
}
