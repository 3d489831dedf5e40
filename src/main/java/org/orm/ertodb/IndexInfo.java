/*
 * Describes one index to create. Its name, uniqueness, table, schema, tablespace, function and
 * clustering are fixed in the constructor. Columns are appended afterwards with addColumn and read
 * back in that order, either copied as an array or through a live iterator.
 */
package org.orm.ertodb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.orm.ermodel.ERIndexColumn;

/**
 * An index to be created: its name, table and columns.
 */
public class IndexInfo {
    private final String _name;
    private final boolean _unique;
    private final String _entity;
    private final String _schema;
    private final String _tablespace;
    private final String _function;
    private final int _clustered;
    /**
     * Raw list of ERIndexColumn whose order is the column order of the index.
     */
    private final List _columns = new ArrayList();

    /**
     * @param clustered 0 database default, 1 clustered, 2 nonclustered
     */
    public IndexInfo(String name, boolean unique, String entity, String schema, String tablespace,
                     String function, int clustered) {
        _name = name;
        _unique = unique;
        _entity = entity;
        _schema = schema;
        _tablespace = tablespace;
        _function = function;
        _clustered = clustered;
    }

    public String getName() {
        return _name;
    }

    public boolean isUnique() {
        return _unique;
    }

    /** @return the name of the indexed table */
    public String getEntity() {
        return _entity;
    }

    public String getSchema() {
        return _schema;
    }

    public String getTablespace() {
        return _tablespace;
    }

    public String getFunction() {
        return _function;
    }

    public int getClustered() {
        return _clustered;
    }

    public void addColumn(ERIndexColumn column) {
        _columns.add(column);
    }

    /** @return the columns in the order they were added */
    public ERIndexColumn[] getColumns() {
        // Copies the columns into a new array on each call, so the caller cannot change the index
        // through it.
        return (ERIndexColumn[]) _columns.toArray(new ERIndexColumn[_columns.size()]);
    }

    /** @return an iterator over the {@link ERIndexColumn}s */
    public Iterator columnIterator() {
        // The iterator runs over the live list: removing through it removes the column from the
        // index, and adding a column while iterating makes the next step throw
        // ConcurrentModificationException.
        return _columns.iterator();
    }
}
