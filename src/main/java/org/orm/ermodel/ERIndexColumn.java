/*
 * Names one index column and its sort order; the order is fixed at construction and cannot change
 * afterwards.
 */
package org.orm.ermodel;

/**
 * A column of an index with its sort order
 */
public class ERIndexColumn {
    private String _columnName;

    /** 0 database default, 1 ascending, 2 descending */
    private int _order;

    /**
     * Leaves _order at 0, so the database chooses the order.
     */
    public ERIndexColumn(String columnName) {
        _columnName = columnName;
    }

    public ERIndexColumn(String columnName, boolean ascending) {
        _columnName = columnName;
        _order = ascending ? 1 : 2;
    }

    public String getColumnName() {
        return _columnName;
    }

    /**
     * 0 database default, 1 ascending, 2 descending
     */
    public int getOrder() {
        return _order;
    }
}
