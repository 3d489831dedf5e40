/*
 * Holds a named unique constraint and its columns, kept in the order they were added; package code
 * builds it and adds the columns, and readers get a new array each call.
 */
package org.orm.ertodb.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * A unique constraint of a table and its columns, in the order of the key.
 */
public class UniqueConstraintMetadata {

	private final String name;
	private final List columns = new ArrayList();

	UniqueConstraintMetadata(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	void addColumn(ColumnMetadata column) {
		// A null column is dropped without error, so getColumns never holds null.
		if (column != null) {
			columns.add(column);
		}
	}

	public ColumnMetadata[] getColumns() {
		return (ColumnMetadata[]) columns.toArray(new ColumnMetadata[0]);
	}

	public String toString() {
		return "UniqueConstraintMetadata(" + name + ')';
	}
}
