/*
 * Describes one unique key to add to an existing table. Its name, table and schema are fixed at
 * construction, and column names are appended in key order. A mutable flag records whether an
 * index of the same name must be dropped before the key is added.
 */
package org.orm.ertodb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A unique key to be added to an existing table: its name, table and column names.
 */
public class UniqueKeyInfo {
    private final String _name;
    private final String _entity;
    private final String _schema;
    /**
     * Raw list of column names in the order addColumn was called; duplicates are kept.
     */
    private final List _columns = new ArrayList();
    /**
     * False until setRecreate(true) is called; the constructor never sets it.
     */
    private boolean _recreate;

    /**
     * @param name the constraint name, or null to let the database choose one
     */
    public UniqueKeyInfo(String name, String entity, String schema) {
        _name = name;
        _entity = entity;
        _schema = schema;
    }

    public String getName() {
        return _name;
    }

    /** @return the name of the table */
    public String getEntity() {
        return _entity;
    }

    public String getSchema() {
        return _schema;
    }

    public void addColumn(String column) {
        _columns.add(column);
    }

    /** @return an iterator over the column names */
    public Iterator columnIterator() {
        return _columns.iterator();
    }

    /** @return true if an index of the same name exists and must be dropped first */
    public boolean isRecreate() {
        return _recreate;
    }

    public void setRecreate(boolean recreate) {
        _recreate = recreate;
    }
}
