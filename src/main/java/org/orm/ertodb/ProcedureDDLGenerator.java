/*
 * Turns ERProcedure items into SQL text. Create statements are returned exactly as stored on each
 * procedure. Drop statements are built from a keyword, case-converted by the owning DDLGenerator,
 * and the schema-qualified name. Every drop uses the shared dialect field, which must be set
 * through setDialect before the drop or update methods run.
 */
package org.orm.ertodb;

import org.hibernate.dialect.Dialect;
import org.orm.ermodel.ERProcedure;

/**
 * Builds create, drop and update statements for procedures. A procedure is created from its own create
 * statement, and updated by dropping and creating it again.
 */
public class ProcedureDDLGenerator {
    private DDLGenerator _generator;
    /**
     * Stays null until setDialect is called; generateDrop passes it to DDLGeneratorUtil unchanged.
     */
    private Dialect _dialect;

    public ProcedureDDLGenerator(DDLGenerator ddlg) {
        _generator = ddlg;
    }

    /**
     * The dialect must be set before the drop and update methods are called.
     */
    public void setDialect(Dialect d) {
        _dialect = d;
    }

    /**
     * @return the create statement of each procedure, in order
     */
    public String[] generateCreateDDL(ERProcedure[] items, int quoteSQLIdentifier) {
        // The stored statements are used verbatim, with no keyword case conversion or quoting.
        String[] ddl = new String[items.length];
        for (int i = 0; i < items.length; i++)
            ddl[i] = items[i].getCreateStmt();
        return ddl;
    }

    /**
     * @return "drop procedure " and the qualified name of each procedure, in order
     */
    public String[] generateDropDDL(ERProcedure[] items, int quoteSQLIdentifier) {
        String[] ddl = new String[items.length];
        for (int i = 0; i < items.length; i++)
            ddl[i] = generateDrop(items[i], quoteSQLIdentifier);
        return ddl;
    }

    /**
     * @return for each procedure, its drop statement followed by its create statement
     */
    public String[] generateUpdateDDL(ERProcedure[] items, int quoteSQLIdentifier) {
        // Gives two slots per procedure, the drop at the even index and the create at the odd one;
        // for procedures A and B the result is drop A, create A, drop B, create B, so each create
        // runs after its own drop.
        String[] ddl = new String[items.length * 2];
        for (int i = 0; i < items.length; i++) {
            ddl[2 * i] = generateDrop(items[i], quoteSQLIdentifier);
            ddl[2 * i + 1] = items[i].getCreateStmt();
        }
        return ddl;
    }

    private String generateDrop(ERProcedure item, int quoteSQLIdentifier) {
        // Only the keyword text goes through keyword case conversion; the qualified name keeps the
        // case and quoting that DDLGeneratorUtil gives it.
        return _generator.convertKeywordCase("drop procedure ")
                + DDLGeneratorUtil.getQualifiedName(item.getSchema(), item.getName(), _dialect, quoteSQLIdentifier);
    }
}
