/*
 * Holds the top-level elements of an ER model in one mixed list, in the order they were added,
 * plus two model-wide settings. ERModelHandler adds elements in document order.
 * getColumnByFullName is the only lookup, and it scans that list.
 */
package org.orm.ermodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An ER model: entities, foreign keys, views, sequences, procedures and triggers in insertion order
 */
public class ERModel extends ERElement {
    private List _elements = new ArrayList();

    private int _quoteSQLIdentifier;

    private String _tableCharset;

    /**
     * Iterator over all elements in insertion order
     */
    public Iterator elementIterator() {
        return _elements.iterator();
    }

    public void addElement(ERElement element) {
        _elements.add(element);
    }

    public int getQuoteSQLIdentifier() {
        return _quoteSQLIdentifier;
    }

    public void setQuoteSQLIdentifier(int quoteSQLIdentifier) {
        _quoteSQLIdentifier = quoteSQLIdentifier;
    }

    public String getTableCharset() {
        return _tableCharset;
    }

    public void setTableCharset(String tableCharset) {
        _tableCharset = tableCharset;
    }

    /**
     * Finds a column by "Entity.column", ignoring case; null when there is none
     */
    public ERColumn getColumnByFullName(String fullName) {
        if (fullName == null) return null;
        // The last dot splits the name, so "Shop.Order.total" looks for an entity named
        // "Shop.Order" and a column "total"; a name with no dot returns null.
        int dot = fullName.lastIndexOf('.');
        if (dot < 0) return null;
        String entityName = fullName.substring(0, dot);
        String columnName = fullName.substring(dot + 1);
        for (Iterator it = _elements.iterator(); it.hasNext();) {
            Object element = it.next();
            // The first entity whose name matches wins: its column lookup result is returned even
            // when null, and later entities are not tried.
            if (element instanceof EREntity && entityName.equalsIgnoreCase(((EREntity) element).getName())) {
                return ((EREntity) element).getColumnByName(columnName);
            }
        }
        return null;
    }
}
