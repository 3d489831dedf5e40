/*
 * Describes one index as data: a name fixed at construction, flags and free-text clauses set
 * afterwards, and its columns in insertion order. Strings start null and booleans start false.
 * Nothing here checks that the flags agree with each other or that the columns exist.
 */
package org.orm.ermodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An index of an entity
 */
public class ERIndex {
    private String _name;

    private boolean _unique;

    private boolean _fullText;

    private boolean _bitmap;

    private String _tablespace;

    private String _ddlClauses;

    private String _function;

    /**
     * An int rather than a boolean; this class stores and returns it without interpreting the
     * value, which starts at 0.
     */
    private int _clustered;

    private String _criteria;

    private String _comment;

    /**
     * Only addColumn fills this raw list, so its entries are ERIndexColumns in the order they were
     * added, duplicates included.
     */
    private List _columns = new ArrayList();

    public ERIndex(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public boolean isUnique() {
        return _unique;
    }

    public void setUnique(boolean unique) {
        _unique = unique;
    }

    public boolean isFullText() {
        return _fullText;
    }

    public void setFullText(boolean fullText) {
        _fullText = fullText;
    }

    public boolean isBitmap() {
        return _bitmap;
    }

    public void setBitmap(boolean bitmap) {
        _bitmap = bitmap;
    }

    public String getTablespace() {
        return _tablespace;
    }

    public void setTablespace(String tablespace) {
        _tablespace = tablespace;
    }

    public String getDdlClauses() {
        return _ddlClauses;
    }

    public void setDdlClauses(String ddlClauses) {
        _ddlClauses = ddlClauses;
    }

    public String getFunction() {
        return _function;
    }

    public void setFunction(String function) {
        _function = function;
    }

    public int getClustered() {
        return _clustered;
    }

    public void setClustered(int clustered) {
        _clustered = clustered;
    }

    public String getCriteria() {
        return _criteria;
    }

    public void setCriteria(String criteria) {
        _criteria = criteria;
    }

    public String getComment() {
        return _comment;
    }

    public void setComment(String comment) {
        _comment = comment;
    }

    public void addColumn(ERIndexColumn column) {
        _columns.add(column);
    }

    /**
     * Iterator over the ERIndexColumns in order
     */
    public Iterator columnIterator() {
        // The iterator is over the live list, so adding a column while iterating makes the
        // iterator fail with ConcurrentModificationException.
        return _columns.iterator();
    }
}
