/*
 * Holds a view's create statement as unparsed text, read from the element's text, plus a back
 * reference to the model that the constructor fixes.
 */
package org.orm.ermodel;

/**
 * A view, kept as its whole "create view ..." statement
 */
public class ERView extends ERElement {
    private ERModel _model;

    private String _createStmt;

    public ERView(ERModel model) {
        _model = model;
    }

    public ERModel getModel() {
        return _model;
    }

    public String getCreateStmt() {
        return _createStmt;
    }

    public void setCreateStmt(String createStmt) {
        _createStmt = createStmt;
    }
}
