/*
 * A table of the ER model. It holds its columns in order, named unique keys listing column names,
 * indices, an optional full-text index, named check constraints and constraint comments. It also
 * carries table-level DDL settings, primary-key settings and temporal-table settings. addColumn
 * links each column back to this entity, which is how ERColumn reaches the model. Columns are
 * looked up by name ignoring case, and keyed entries keep their insertion order.
 */
package org.orm.ermodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A table of the ER model
 */
public class EREntity extends ERElement {
    /**
     * The model passed in at construction. It never changes, because there is no setter.
     */
    private ERModel _model;

    /**
     * Holds columns in the order they were added, and elementIterator returns them in that order.
     */
    private List _columns = new ArrayList();

    private String _schema;

    /** key name -> List of column names */
    private Map _uniqueKeys = new LinkedHashMap();

    private List _indices = new ArrayList();

    /**
     * Null until set.
     */
    private ERFullTextIndex _fullTextIndex;

    /** constraint name -> expression */
    private Map _checkConstraints = new LinkedHashMap();

    /** constraint name -> comment */
    private Map _constraintComments = new LinkedHashMap();

    private String _comment;

    private String _extraDDLClause;

    private String _tablespace;

    private boolean _unlogged;

    /**
     * The primary-key settings are null or 0 until set.
     */
    private String _pkConstraintName;

    private String _pkTablespace;

    private String _pkDdlClauses;

    private int _pkClustered;

    private boolean _temporal;

    /**
     * Null until set, like the end-time column and history table names below.
     */
    private String _temporalStartTimeColumn;

    private String _temporalEndTimeColumn;

    private String _temporalHistoryTable;

    public EREntity(ERModel model) {
        _model = model;
    }

    public ERModel getModel() {
        return _model;
    }

    /**
     * Iterator over the columns in order
     */
    public Iterator elementIterator() {
        return _columns.iterator();
    }

    public void addColumn(ERColumn column) {
        // Sets the back-reference first so the column can reach the model. No duplicate check is
        // made, so a column added twice appears twice.
        column.setEntity(this);
        _columns.add(column);
    }

    /**
     * Finds a column by name, ignoring case; null when there is none
     */
    public ERColumn getColumnByName(String name) {
        // Returns the first column in order whose name matches. Searching for "ID" finds a column
        // named "id". Columns with no name are skipped, and a null argument matches nothing.
        for (Iterator it = _columns.iterator(); it.hasNext();) {
            ERColumn column = (ERColumn) it.next();
            if (column.getName() != null && column.getName().equalsIgnoreCase(name)) return column;
        }
        return null;
    }

    public String getSchema() {
        return _schema;
    }

    public void setSchema(String schema) {
        _schema = schema;
    }

    /**
     * Appends a column to the unique key of that name
     */
    public void addUniqueKey(String keyName, String column) {
        // The key's list is created when its first column arrives. For example, adding "a" then
        // "b" under "uk1" gives the list [a, b]; a repeated column is kept again.
        List columns = (List) _uniqueKeys.get(keyName);
        if (columns == null) {
            columns = new ArrayList();
            _uniqueKeys.put(keyName, columns);
        }
        columns.add(column);
    }

    /**
     * Iterator over the unique key names
     */
    public Iterator uniqueKeysIterator() {
        return _uniqueKeys.keySet().iterator();
    }

    /**
     * Iterator over the column names of a unique key
     */
    public Iterator uniqueKeyColumnsIterator(String keyName) {
        List columns = (List) _uniqueKeys.get(keyName);
        // An unknown key name gives an empty iterator rather than null.
        return columns == null ? new ArrayList().iterator() : columns.iterator();
    }

    public void addIndex(ERIndex index) {
        _indices.add(index);
    }

    public Iterator indicesIterator() {
        return _indices.iterator();
    }

    public ERFullTextIndex getFullTextIndex() {
        return _fullTextIndex;
    }

    public void setFullTextIndex(ERFullTextIndex fullTextIndex) {
        _fullTextIndex = fullTextIndex;
    }

    public void addCheckConstraint(String name, String expression) {
        // A second expression under the same name replaces the first.
        _checkConstraints.put(name, expression);
    }

    public Iterator checkConstraintKeysIterator() {
        return _checkConstraints.keySet().iterator();
    }

    /**
     * The expression of the named check constraint
     */
    public String getCheckConstraints(String name) {
        // Null for a name that was never added.
        return (String) _checkConstraints.get(name);
    }

    public void setConstraintComment(String name, String comment) {
        _constraintComments.put(name, comment);
    }

    public Iterator constraintCommentKeysIterator() {
        return _constraintComments.keySet().iterator();
    }

    /**
     * The comment of the named constraint
     */
    public String getConstraintComments(String name) {
        // Null for a name with no comment.
        return (String) _constraintComments.get(name);
    }

    public String getComment() {
        return _comment;
    }

    public void setComment(String comment) {
        _comment = comment;
    }

    public String getExtraDDLClause() {
        return _extraDDLClause;
    }

    public void setExtraDDLClause(String extraDDLClause) {
        _extraDDLClause = extraDDLClause;
    }

    public String getTablespace() {
        return _tablespace;
    }

    public void setTablespace(String tablespace) {
        _tablespace = tablespace;
    }

    public boolean isUnlogged() {
        return _unlogged;
    }

    public void setUnlogged(boolean unlogged) {
        _unlogged = unlogged;
    }

    public String getPkConstraintName() {
        return _pkConstraintName;
    }

    public void setPkConstraintName(String pkConstraintName) {
        _pkConstraintName = pkConstraintName;
    }

    public String getPkTablespace() {
        return _pkTablespace;
    }

    public void setPkTablespace(String pkTablespace) {
        _pkTablespace = pkTablespace;
    }

    public String getPkDdlClauses() {
        return _pkDdlClauses;
    }

    public void setPkDdlClauses(String pkDdlClauses) {
        _pkDdlClauses = pkDdlClauses;
    }

    public int getPkClustered() {
        return _pkClustered;
    }

    public void setPkClustered(int pkClustered) {
        _pkClustered = pkClustered;
    }

    public boolean isTemporal() {
        return _temporal;
    }

    public void setTemporal(boolean temporal) {
        _temporal = temporal;
    }

    public String getTemporalStartTimeColumn() {
        return _temporalStartTimeColumn;
    }

    public void setTemporalStartTimeColumn(String temporalStartTimeColumn) {
        _temporalStartTimeColumn = temporalStartTimeColumn;
    }

    public String getTemporalEndTimeColumn() {
        return _temporalEndTimeColumn;
    }

    public void setTemporalEndTimeColumn(String temporalEndTimeColumn) {
        _temporalEndTimeColumn = temporalEndTimeColumn;
    }

    public String getTemporalHistoryTable() {
        return _temporalHistoryTable;
    }

    public void setTemporalHistoryTable(String temporalHistoryTable) {
        _temporalHistoryTable = temporalHistoryTable;
    }
}
