/*
 * Holds an index name and the columns added to it, kept in the order they were added, and ignores
 * null columns. getColumns returns a new array on every call.
 */
package org.orm.ertodb.metadata;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class IndexMetadata {

	private final String name;
	private final List columns = new ArrayList();

	IndexMetadata(String name) throws SQLException {
		this.name = name;
	}
	
	IndexMetadata(ResultSet result) throws SQLException {
		name = result.getString("INDEX_NAME");
	}

	public String getName() {
		return name;
	}
	
	void addColumn(ColumnMetadata column) {
		if (column != null) {
			columns.add(column);		
		}
	}
	
	public ColumnMetadata[] getColumns() {
		return (ColumnMetadata[])columns.toArray(new ColumnMetadata[0]);
	}
	
	public String toString() {
		return "IndexMatadata(" + name + ')';
	}

	
}
