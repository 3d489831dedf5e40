/*
 * Stores a trigger's name, schema, the table it is on and its full create statement. The table is
 * only a name string, not a link to an entity, so renaming the entity does not update it.
 */
package org.orm.ermodel;

/**
 * A trigger, kept as its whole create statement, with the table it is on
 */
public class ERTrigger extends ERElement {
    private String _schema;

    private String _table;

    private String _createStmt;

    public String getSchema() {
        return _schema;
    }

    public void setSchema(String schema) {
        _schema = schema;
    }

    public String getTable() {
        return _table;
    }

    public void setTable(String table) {
        _table = table;
    }

    public String getCreateStmt() {
        return _createStmt;
    }

    public void setCreateStmt(String createStmt) {
        _createStmt = createStmt;
    }
}
