/*
 * Holds the settings of one full text index as strings, plus its columns in the order addColumn
 * received them. Every setting starts null and is passed through unchanged. Nothing here checks
 * that a column exists or that a catalog, filegroup or stoplist is valid.
 */
package org.orm.ermodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The full text index of an entity
 */
public class ERFullTextIndex {
    private String _keyIndex;

    private String _fulltextCatalogName;

    private String _filegroup;

    private String _changeTracking;

    private String _stoplist;

    private String _searchPropertyList;

    /**
     * Only addColumn fills this raw list, so every entry is an ERFullTextIndexColumn; duplicates
     * are kept.
     */
    private List _columns = new ArrayList();

    public String getKeyIndex() {
        return _keyIndex;
    }

    public void setKeyIndex(String keyIndex) {
        _keyIndex = keyIndex;
    }

    public String getFulltextCatalogName() {
        return _fulltextCatalogName;
    }

    public void setFulltextCatalogName(String fulltextCatalogName) {
        _fulltextCatalogName = fulltextCatalogName;
    }

    public String getFilegroup() {
        return _filegroup;
    }

    public void setFilegroup(String filegroup) {
        _filegroup = filegroup;
    }

    public String getChangeTracking() {
        return _changeTracking;
    }

    public void setChangeTracking(String changeTracking) {
        _changeTracking = changeTracking;
    }

    public String getStoplist() {
        return _stoplist;
    }

    public void setStoplist(String stoplist) {
        _stoplist = stoplist;
    }

    public String getSearchPropertyList() {
        return _searchPropertyList;
    }

    public void setSearchPropertyList(String searchPropertyList) {
        _searchPropertyList = searchPropertyList;
    }

    public void addColumn(ERFullTextIndexColumn column) {
        _columns.add(column);
    }

    /**
     * Iterator over the ERFullTextIndexColumns in order
     */
    public Iterator columnIterator() {
        // The iterator runs over the live list, so calling addColumn while iterating makes the
        // next call to next throw ConcurrentModificationException.
        return _columns.iterator();
    }
}
