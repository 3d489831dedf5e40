/*
 * Pairs a column name, fixed at construction, with an optional option string that stays null until
 * setOption is called.
 */
package org.orm.ermodel;

/**
 * A column of a full text index
 */
public class ERFullTextIndexColumn {
    private String _columnName;

    private String _option;

    public ERFullTextIndexColumn(String columnName) {
        _columnName = columnName;
    }

    public String getColumnName() {
        return _columnName;
    }

    public String getOption() {
        return _option;
    }

    public void setOption(String option) {
        _option = option;
    }
}
