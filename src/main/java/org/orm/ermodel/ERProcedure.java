/*
 * Stores a procedure's name, optional schema and full create statement as text; ERModelHandler
 * sets the statement from the element's text content without parsing it.
 */
package org.orm.ermodel;

/**
 * A stored procedure, kept as its whole create statement
 */
public class ERProcedure extends ERElement {
    private String _schema;

    private String _createStmt;

    public String getSchema() {
        return _schema;
    }

    public void setSchema(String schema) {
        _schema = schema;
    }

    public String getCreateStmt() {
        return _createStmt;
    }

    public void setCreateStmt(String createStmt) {
        _createStmt = createStmt;
    }
}
