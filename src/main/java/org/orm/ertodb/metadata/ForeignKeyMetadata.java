/*
 * Groups the rows of one foreign key from getImportedKeys. The name and referenced table come from
 * the first row TableMetadata sees for the key, and each row then adds the local column for its
 * KEY_SEQ.
 */
package org.orm.ertodb.metadata;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.TreeMap;

/**
 * A foreign key held by a table, from the rows of DatabaseMetaData.getImportedKeys. Its columns
 * are the holding table's own columns, in KEY_SEQ order.
 */
public class ForeignKeyMetadata {

	private final String name;
	private final String pkTable;
	/**
	 * A TreeMap keyed by Integer KEY_SEQ, so getColumns follows key order whatever order the rows
	 * arrive in; a repeated sequence number replaces the earlier column.
	 */
	private final Map columns = new TreeMap();

	ForeignKeyMetadata(ResultSet rs) throws SQLException {
		name = rs.getString("FK_NAME");
		pkTable = rs.getString("PKTABLE_NAME");
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the name of the table the key references
	 */
	public String getPkTable() {
		return pkTable;
	}

	void addColumn(int keySeq, ColumnMetadata column) {
		// A column that TableMetadata could not resolve is left out, so the array may be shorter
		// than the key.
		if (column != null) {
			columns.put(Integer.valueOf(keySeq), column);
		}
	}

	public ColumnMetadata[] getColumns() {
		return (ColumnMetadata[]) columns.values().toArray(new ColumnMetadata[0]);
	}

	public String toString() {
		return "ForeignKeyMetadata(" + name + ')';
	}
}
