/*
 * Loads all metadata for one table in its constructor and keeps it in maps, so later lookups run
 * no further queries. Columns are read first, because index, foreign key and unique constraint
 * rows are resolved to ColumnMetadata through them. Columns, indexes and foreign keys are keyed by
 * lower-cased name, while unique constraints keep the reported name and have a case-insensitive
 * fallback. Subclasses override initUniqueConstraints and reuse readUniqueConstraints and
 * readComments for database-specific catalogs. Except for the column read, a failure is printed
 * and leaves its part partly filled or empty.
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
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.hibernate.dialect.Dialect;
import org.orm.ertodb.DialectDBTypeMapper;

/**
 * Columns, indexes, foreign keys and unique constraints of one table, read once when it is built
 * from a row of DatabaseMetaData.getTables. Columns, indexes and foreign keys are found whatever
 * the case of the name asked for.
 */
public class TableMetadata {

	private final String catalog;
	private final String schema;
	private final String name;
	/**
	 * Protected and not final because readComments replaces the value from getTables after
	 * construction.
	 */
	protected String remarks;

	/** ColumnMetadata keyed by the lower-cased column name, in column order. */
	protected final Map columns = new LinkedHashMap();
	/**
	 * IndexMetadata keyed by lower-cased name, in the order first seen.
	 */
	private final Map indexes = new LinkedHashMap();
	/**
	 * ForeignKeyMetadata keyed by lower-cased name, in the order first seen.
	 */
	private final Map foreignKeys = new LinkedHashMap();
	/** UniqueConstraintMetadata keyed by the name in the case the database reports. */
	private final Map uniqueConstraints = new LinkedHashMap();
	/**
	 * Set to false only by a failure in initIndexes.
	 */
	private boolean canGetIndex = true;

	/**
	 * initUniqueConstraints can be overridden and is called here, so an override runs before its
	 * own subclass constructor body and can use only what this constructor has set.
	 */
	public TableMetadata(ResultSet tableRow, DatabaseMetaData meta, Connection con, Dialect dialect) throws SQLException {
		catalog = tableRow.getString("TABLE_CAT");
		schema = tableRow.getString("TABLE_SCHEM");
		name = tableRow.getString("TABLE_NAME");
		remarks = tableRow.getString("REMARKS");

		// Must come first: the later steps look up columns by name and get null for any column not
		// yet read.
		initColumns(meta);
		initIndexes(meta);
		initForeignKeys(meta);
		initUniqueConstraints(meta, dialect);
	}

	/**
	 * Fills columns from meta.getColumns. The table name is a search pattern there, so rows of
	 * other tables it matches (through '_' or '%') are left out.
	 */
	protected void initColumns(DatabaseMetaData meta) throws SQLException {
		// Failures here are not caught, unlike in the later steps, so an error while reading
		// columns aborts construction.
		ResultSet rs = meta.getColumns(catalog, schema, name, "%");
		try {
			while (rs.next()) {
				// An exact, case-sensitive check; for example, the pattern MY_TABLE also matches
				// MYXTABLE, and that table's rows are skipped.
				if (!name.equals(rs.getString("TABLE_NAME"))) {
					continue;
				}
				ColumnMetadata column = new ColumnMetadata(rs);
				// Two columns whose names differ only in case share one key, and the later one
				// replaces the earlier.
				columns.put(column.getName().toLowerCase(), column);
			}
		} finally {
			rs.close();
		}
	}

	/**
	 * Reads the indexes; a driver that cannot give them leaves isCanGetIndex() false.
	 */
	private void initIndexes(DatabaseMetaData meta) {
		try {
			// unique=false asks for all indexes, and approximate=true allows the driver to return
			// approximate or out-of-date statistics values.
			ResultSet rs = meta.getIndexInfo(catalog, schema, name, false, true);
			try {
				while (rs.next()) {
					String indexName = rs.getString("INDEX_NAME");
					// rows of table statistics have no index name
					if (indexName == null) {
						continue;
					}
					// A multi-column index arrives as one row per column; the first row creates
					// the entry and later rows add to it.
					IndexMetadata index = (IndexMetadata) indexes.get(indexName.toLowerCase());
					if (index == null) {
						index = new IndexMetadata(indexName);
						indexes.put(indexName.toLowerCase(), index);
					}
					// getColumnMetadata gives null when COLUMN_NAME is null or is not one of the
					// table's columns, and that null is passed on.
					index.addColumn(getColumnMetadata(rs.getString("COLUMN_NAME")));
				}
			} finally {
				rs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Indexes read before the failure stay in the map.
			canGetIndex = false;
		}
	}

	private void initForeignKeys(DatabaseMetaData meta) {
		try {
			// Imported keys are the keys this table holds that point at other tables.
			ResultSet rs = meta.getImportedKeys(catalog, schema, name);
			try {
				while (rs.next()) {
					String fkName = rs.getString("FK_NAME");
					if (fkName == null) {
						continue;
					}
					ForeignKeyMetadata fk = (ForeignKeyMetadata) foreignKeys.get(fkName.toLowerCase());
					if (fk == null) {
						fk = new ForeignKeyMetadata(rs);
						foreignKeys.put(fkName.toLowerCase(), fk);
					}
					// KEY_SEQ decides the column's place; addColumn drops a null column.
					fk.addColumn(rs.getInt("KEY_SEQ"), getColumnMetadata(rs.getString("FKCOLUMN_NAME")));
				}
			} finally {
				rs.close();
			}
		} catch (Exception e) {
			// A failure keeps the keys read so far and does not affect canGetIndex.
			e.printStackTrace();
		}
	}

	/**
	 * Reads the unique constraints from information_schema on the databases that have it; the
	 * others have none here. On MySQL the database is the JDBC catalog and is used as
	 * table_schema when the row gives no schema.
	 */
	protected void initUniqueConstraints(DatabaseMetaData meta, Dialect dialect) {
		// The lookup uses the runtime class, so a dialect subclass resolves through its listed
		// superclass.
		int dbType = DialectDBTypeMapper.instance().getDBType(dialect.getClass().getName());
		// MySQL (with the two codes MetadataFactory also treats as MySQL), HSQLDB, SQL Server,
		// SQL Server 2012, PostgreSQL, Redshift, Snowflake
		if (dbType != 2 && dbType != 1048576 && dbType != 16777216 && dbType != 4 && dbType != 8
				&& dbType != 2097152 && dbType != 256 && dbType != 512 && dbType != 67108864) {
			// Every other database gets no unique constraints unless a subclass overrides this
			// method.
			return;
		}
		// Upper-case identifiers also work on SQL Server databases with a case-sensitive
		// collation.
		readUniqueConstraints(meta,
				"SELECT TC.CONSTRAINT_NAME, KCU.COLUMN_NAME"
				+ " FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS TC"
				+ " JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE KCU"
				+ " ON KCU.CONSTRAINT_SCHEMA = TC.CONSTRAINT_SCHEMA AND KCU.CONSTRAINT_NAME = TC.CONSTRAINT_NAME"
				+ " AND KCU.TABLE_SCHEMA = TC.TABLE_SCHEMA AND KCU.TABLE_NAME = TC.TABLE_NAME"
				+ " WHERE TC.CONSTRAINT_TYPE = 'UNIQUE' AND TC.TABLE_SCHEMA = ? AND TC.TABLE_NAME = ?"
				+ " ORDER BY TC.CONSTRAINT_NAME, KCU.ORDINAL_POSITION", schema != null ? schema : catalog);
	}

	/**
	 * Adds the unique constraints that sql reads, taking the schema and the table name as
	 * parameters and giving rows of the constraint name and a column name, in key order. A query
	 * that fails is printed and skipped.
	 */
	void readUniqueConstraints(DatabaseMetaData meta, String sql, String tableSchema) {
		try {
			// Uses meta.getConnection(), while readComments takes its connection as a parameter.
			PreparedStatement st = meta.getConnection().prepareStatement(sql);
			try {
				st.setString(1, tableSchema);
				st.setString(2, name);
				addUniqueConstraints(st.executeQuery());
			} finally {
				st.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addUniqueConstraints(ResultSet rs) throws SQLException {
		try {
			while (rs.next()) {
				String constraintName = rs.getString(1);
				// Rows are grouped by exact name; rows (UK1, a), (UK1, b), (UK2, c) give UK1 with
				// a and b and UK2 with c.
				UniqueConstraintMetadata constraint = (UniqueConstraintMetadata) uniqueConstraints.get(constraintName);
				if (constraint == null) {
					constraint = new UniqueConstraintMetadata(constraintName);
					uniqueConstraints.put(constraintName, constraint);
				}
				// A column name that is not found is passed on as null.
				constraint.addColumn(getColumnMetadata(rs.getString(2)));
			}
		} finally {
			rs.close();
		}
	}

	/**
	 * Reads the table's comment with tableSql and its columns' comments with columnSql (rows of
	 * column name and comment), each taking the schema and the table name as parameters. A query
	 * that fails is printed and skipped.
	 */
	void readComments(Connection con, String tableSql, String columnSql, String tableSchema) {
		// The two queries have separate try blocks, so a failing table comment query still lets
		// the column comments load.
		try {
			PreparedStatement st = con.prepareStatement(tableSql);
			try {
				st.setString(1, tableSchema);
				st.setString(2, name);
				ResultSet rs = st.executeQuery();
				try {
					// Only the first row counts; with no row the remarks from getTables stay, but
					// a row holding NULL replaces them with null.
					if (rs.next()) {
						remarks = rs.getString(1);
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
		try {
			PreparedStatement st = con.prepareStatement(columnSql);
			try {
				st.setString(1, tableSchema);
				st.setString(2, name);
				ResultSet rs = st.executeQuery();
				try {
					while (rs.next()) {
						// Column names match case-insensitively; names that are not columns of
						// this table are ignored.
						ColumnMetadata column = getColumnMetadata(rs.getString(1));
						if (column != null) {
							column.setRemarks(rs.getString(2));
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

	public String getName() {
		return name;
	}

	public String getSchema() {
		return schema;
	}

	public String getRemarks() {
		return remarks;
	}

	public ColumnMetadata getColumnMetadata(String columnName) {
		return columnName == null ? null : (ColumnMetadata) columns.get(columnName.toLowerCase());
	}

	/**
	 * @return the column names in lower case, in column order
	 */
	public String[] getAllColumnsName() {
		// The keys are the lower-cased names, not the case the database reports.
		return (String[]) columns.keySet().toArray(new String[columns.size()]);
	}

	public IndexMetadata getIndexMetadata(String indexName) {
		return indexName == null ? null : (IndexMetadata) indexes.get(indexName.toLowerCase());
	}

	/**
	 * @return the index names as the database reports them
	 */
	public Collection getIndexNames() {
		// Builds a new set on each call, in the order the indexes were first seen.
		Collection names = new LinkedHashSet();
		for (Iterator itr = indexes.values().iterator(); itr.hasNext(); ) {
			names.add(((IndexMetadata) itr.next()).getName());
		}
		return names;
	}

	/**
	 * @return false when the driver could not give the indexes
	 */
	public boolean isCanGetIndex() {
		return canGetIndex;
	}

	/**
	 * @return the foreign key names as the database reports them
	 */
	public String[] getForeignKeys() {
		String[] names = new String[foreignKeys.size()];
		int i = 0;
		for (Iterator itr = foreignKeys.values().iterator(); itr.hasNext(); ) {
			names[i++] = ((ForeignKeyMetadata) itr.next()).getName();
		}
		return names;
	}

	public ForeignKeyMetadata getForeignKeyMetadata(String keyName) {
		return keyName == null ? null : (ForeignKeyMetadata) foreignKeys.get(keyName.toLowerCase());
	}

	/**
	 * @return a new list of the unique constraint names as the database reports them, which the
	 *         caller may change
	 */
	public List getUniqueConstraintNames() {
		return new ArrayList(uniqueConstraints.keySet());
	}

	public UniqueConstraintMetadata getUniqueConstraintMetadata(String constraintName) {
		// An exact lookup comes first, so a name in the reported case is found at once; otherwise
		// a case-insensitive scan returns the first match, so uk_a finds UK_A.
		UniqueConstraintMetadata constraint = (UniqueConstraintMetadata) uniqueConstraints.get(constraintName);
		if (constraint == null && constraintName != null) {
			for (Iterator itr = uniqueConstraints.values().iterator(); itr.hasNext(); ) {
				UniqueConstraintMetadata c = (UniqueConstraintMetadata) itr.next();
				if (constraintName.equalsIgnoreCase(c.getName())) {
					return c;
				}
			}
		}
		return constraint;
	}

	public String toString() {
		return "TableMetadata(" + name + ')';
	}
}
