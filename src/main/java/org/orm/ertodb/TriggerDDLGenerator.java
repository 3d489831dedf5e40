/*
 * Turns ERTrigger items into SQL text. Create statements are returned as stored on each trigger,
 * and drop statements are assembled from case-converted keywords and quoted names. The form of the
 * drop depends on the dialect set through setDialect, which must happen before the drop or update
 * methods run. Update output pairs a drop with a create for each trigger.
 */
package org.orm.ertodb;

import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.PostgreSQLDialect;
import org.orm.ermodel.ERTrigger;

/**
 * Builds create, drop and update statements for triggers. A trigger is created from its own create
 * statement, and updated by dropping and creating it again.
 */
public class TriggerDDLGenerator {
    private DDLGenerator _generator;
    /**
     * Null until setDialect is called; generateDrop uses this dialect's class to choose its form
     * and also passes it on for quoting.
     */
    private Dialect _dialect;

    public TriggerDDLGenerator(DDLGenerator ddlg) {
        _generator = ddlg;
    }

    /**
     * The dialect must be set before the drop and update methods are called.
     */
    public void setDialect(Dialect d) {
        _dialect = d;
    }

    /**
     * @return the create statement of each trigger, in order
     */
    public String[] generateCreateDDL(ERTrigger[] items, int quoteSQLIdentifier) {
        String[] ddl = new String[items.length];
        for (int i = 0; i < items.length; i++)
            ddl[i] = items[i].getCreateStmt();
        return ddl;
    }

    /**
     * @return "drop trigger " and the qualified name of each trigger, in order; on PostgreSQL the
     *         trigger's name and "on" its table, qualified with the trigger's schema
     */
    public String[] generateDropDDL(ERTrigger[] items, int quoteSQLIdentifier) {
        String[] ddl = new String[items.length];
        for (int i = 0; i < items.length; i++)
            ddl[i] = generateDrop(items[i], quoteSQLIdentifier);
        return ddl;
    }

    /**
     * @return for each trigger, its drop statement followed by its create statement
     */
    public String[] generateUpdateDDL(ERTrigger[] items, int quoteSQLIdentifier) {
        // For triggers A and B the array is drop A, create A, drop B, create B, so each create
        // follows its own drop.
        String[] ddl = new String[items.length * 2];
        for (int i = 0; i < items.length; i++) {
            ddl[2 * i] = generateDrop(items[i], quoteSQLIdentifier);
            ddl[2 * i + 1] = items[i].getCreateStmt();
        }
        return ddl;
    }

    private String generateDrop(ERTrigger item, int quoteSQLIdentifier) {
        // instanceof also matches subclasses of PostgreSQLDialect. There the trigger name stays
        // unqualified and the schema goes on the table, so trigger t on table orders in schema s
        // gives drop trigger t on s.orders before quoting; other dialects give drop trigger s.t.
        if (_dialect instanceof PostgreSQLDialect)
            return _generator.convertKeywordCase("drop trigger ") + DDLGeneratorUtil.quoteName(item.getName(), _dialect, quoteSQLIdentifier)
                    + _generator.convertKeywordCase(" on ") + DDLGeneratorUtil.getQualifiedName(item.getSchema(), item.getTable(), _dialect, quoteSQLIdentifier);
        return _generator.convertKeywordCase("drop trigger ")
                + DDLGeneratorUtil.getQualifiedName(item.getSchema(), item.getName(), _dialect, quoteSQLIdentifier);
    }
}
