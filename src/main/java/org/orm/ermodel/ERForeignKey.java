/*
 * Holds one foreign key of an ERModel as plain data: parallel arrays of holding-table columns and
 * referenced-table columns, with each table named along with an optional schema. ERModelHandler
 * fills it from a ForeignKey element and adds it to the model.
 */
package org.orm.ermodel;

/**
 * A foreign key: the columns of the holding table and the columns of the referenced (pk) table
 */
public class ERForeignKey extends ERElement {
    /**
     * The owning model is fixed by the constructor; there is no setter.
     */
    private ERModel _model;

    /** the table that holds the key */
    private String _referenceTable;

    private String _referenceSchema;

    /**
     * Parallel to _pkColumns: entry i of this array references entry i there, so both arrays must
     * have the same length.
     */
    private String[] _columns;

    /** the referenced table */
    private String _pkTable;

    private String _pkSchema;

    private String[] _pkColumns;

    public ERForeignKey(ERModel model) {
        _model = model;
    }

    public ERModel getModel() {
        return _model;
    }

    public String getReferenceTable() {
        return _referenceTable;
    }

    public void setReferenceTable(String referenceTable) {
        _referenceTable = referenceTable;
    }

    public String getReferenceSchema() {
        return _referenceSchema;
    }

    public void setReferenceSchema(String referenceSchema) {
        _referenceSchema = referenceSchema;
    }

    public String[] getColumns() {
        return _columns;
    }

    public void setColumns(String[] columns) {
        _columns = columns;
    }

    public String getPkTable() {
        return _pkTable;
    }

    public void setPkTable(String pkTable) {
        _pkTable = pkTable;
    }

    public String getPkSchema() {
        return _pkSchema;
    }

    public void setPkSchema(String pkSchema) {
        _pkSchema = pkSchema;
    }

    public String[] getPkColumns() {
        return _pkColumns;
    }

    public void setPkColumns(String[] pkColumns) {
        _pkColumns = pkColumns;
    }
}
