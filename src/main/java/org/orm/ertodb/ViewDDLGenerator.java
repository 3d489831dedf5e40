/*
 * Builds the drop statement for a view: the keyword goes through the owning generator's keyword
 * case conversion, and the name is quoted according to the quote setting of the view's model.
 */
package org.orm.ertodb;

import org.hibernate.dialect.Dialect;
import org.orm.ermodel.ERView;

/**
 * Builds the statement that drops a view. Views are created from their own create statement.
 */
public class ViewDDLGenerator {
    private DDLGenerator _generator;

    public ViewDDLGenerator(DDLGenerator ddlg) {
        _generator = ddlg;
    }

    /**
     * @return "drop view " and the view's name, qualified where it holds a schema
     */
    public String generateDropSQL(ERView view, Dialect dialect) {
        return _generator.convertKeywordCase("drop view ")
                + DDLGeneratorUtil.getQualifiedName(view.getName(), dialect, view.getModel().getQuoteSQLIdentifier());
    }
}
