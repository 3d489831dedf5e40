/*
 * Carries the options of one sequence. The numeric options are kept as strings so their text
 * passes on exactly as read. Cycle and order are Boolean objects, so null can mean "not given",
 * separate from true and false. ERModelHandler sets each option from the attribute of the same
 * name.
 */
package org.orm.ermodel;

/**
 * A sequence; a null value leaves its clause out of the DDL
 */
public class ERSequence extends ERElement {
    private String _schema;

    private String _startWith;

    private String _incrementBy;

    private String _maxValue;

    private String _minValue;

    private String _cache;

    private String _asType;

    /**
     * Null, true and false are three distinct states here; ERModelHandler calls the setter only
     * when the cycle attribute is present.
     */
    private Boolean _cycle;

    private Boolean _order;

    public String getSchema() {
        return _schema;
    }

    public void setSchema(String schema) {
        _schema = schema;
    }

    public String getStartWith() {
        return _startWith;
    }

    public void setStartWith(String startWith) {
        _startWith = startWith;
    }

    public String getIncrementBy() {
        return _incrementBy;
    }

    public void setIncrementBy(String incrementBy) {
        _incrementBy = incrementBy;
    }

    public String getMaxValue() {
        return _maxValue;
    }

    public void setMaxValue(String maxValue) {
        _maxValue = maxValue;
    }

    public String getMinValue() {
        return _minValue;
    }

    public void setMinValue(String minValue) {
        _minValue = minValue;
    }

    public String getCache() {
        return _cache;
    }

    public void setCache(String cache) {
        _cache = cache;
    }

    public String getAsType() {
        return _asType;
    }

    public void setAsType(String asType) {
        _asType = asType;
    }

    public Boolean isCycle() {
        return _cycle;
    }

    public void setCycle(Boolean cycle) {
        _cycle = cycle;
    }

    public Boolean isOrder() {
        return _order;
    }

    public void setOrder(Boolean order) {
        _order = order;
    }
}
