/*
 * Holds one column row read from DatabaseMetaData.getColumns. The name, scale, nullability and
 * default are fixed, while the type name, size and remarks can be replaced later;
 * TableMetadata.readComments does this for remarks. Instances are built only inside the package,
 * from a result set already positioned on the row.
 */
package org.orm.ertodb.metadata;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One column of a table, read from a row of DatabaseMetaData.getColumns. The name keeps the case
 * the database stores it in.
 */
public class ColumnMetadata {

	private final String name;
	private String typeName;
	private int columnSize;
	private final int decimalDigits;
	private final String nullable;
	private final String defaultValue;
	private String remarks;

	ColumnMetadata(ResultSet rs) throws SQLException {
		// Read in the order of the result columns, as some drivers (Oracle's LONG COLUMN_DEF)
		// cannot go back to an earlier column.
		name = rs.getString("COLUMN_NAME");
		typeName = rs.getString("TYPE_NAME");
		// getInt gives 0 when COLUMN_SIZE is SQL NULL, so an unknown size reads as 0.
		columnSize = rs.getInt("COLUMN_SIZE");
		// Also 0 when DECIMAL_DIGITS is NULL, so a missing scale and a scale of 0 look the same.
		decimalDigits = rs.getInt("DECIMAL_DIGITS");
		remarks = rs.getString("REMARKS");
		defaultValue = rs.getString("COLUMN_DEF");
		nullable = rs.getString("IS_NULLABLE");
	}

	public String getName() {
		return name;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getColumnSize() {
		return columnSize;
	}

	public void setColumnSize(int columnSize) {
		this.columnSize = columnSize;
	}

	public int getDecimalDigits() {
		return decimalDigits;
	}

	/**
	 * @return IS_NULLABLE of the row: "YES", "NO", or an empty string when unknown
	 */
	public String getNullable() {
		return nullable;
	}

	/**
	 * @return COLUMN_DEF as the database reports it, e.g. with its quotes or casts
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String toString() {
		return "ColumnMetadata(" + name + ')';
	}
}
