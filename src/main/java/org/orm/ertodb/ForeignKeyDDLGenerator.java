package org.orm.ertodb;

import org.hibernate.dialect.Dialect;
import org.orm.ermodel.ERForeignKey;

/**
 * Builds the statements that add and drop a foreign key constraint with alter table.
 */
public class ForeignKeyDDLGenerator {
    private DDLGenerator _generator;

    public ForeignKeyDDLGenerator(DDLGenerator ddlg) {
        _generator = ddlg;
    }

    /**
     * Creates "alter table t add constraint fk foreign key (a) references p (id)", the part after
     * the table name in the dialect's form.
     */
    public String generateDDL(ERForeignKey fk, Dialect dialect) {
        int quoteSQLIdentifier = fk.getModel().getQuoteSQLIdentifier();
        String[] columns = fk.getColumns();
        String[] pkColumns = fk.getPkColumns();
        // The dialect is given placeholders instead of names, so that its whole text can go
        // through keyword case conversion; the quoted names are put back afterwards.
        String[] names = new String[2 + columns.length + pkColumns.length];
        names[0] = DDLGeneratorUtil.quoteName(fk.getName(), dialect, quoteSQLIdentifier);
        names[1] = DDLGeneratorUtil.getQualifiedName(fk.getPkSchema(), fk.getPkTable(), dialect, quoteSQLIdentifier);
        String[] columnHolders = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            names[2 + i] = DDLGeneratorUtil.quoteName(columns[i], dialect, quoteSQLIdentifier);
            columnHolders[i] = placeholder(2 + i);
        }
        String[] pkColumnHolders = new String[pkColumns.length];
        for (int i = 0; i < pkColumns.length; i++) {
            names[2 + columns.length + i] = DDLGeneratorUtil.quoteName(pkColumns[i], dialect, quoteSQLIdentifier);
            pkColumnHolders[i] = placeholder(2 + columns.length + i);
        }
        String constraint = _generator.convertKeywordCase(dialect.getAddForeignKeyConstraintString(placeholder(0),
                columnHolders, placeholder(1), pkColumnHolders, false));
        for (int i = names.length - 1; i >= 0; i--)
            constraint = constraint.replace(placeholder(i), names[i]);

        StringBuffer buf = new StringBuffer(_generator.convertKeywordCase("alter table "));
        buf.append(DDLGeneratorUtil.getQualifiedName(fk.getReferenceSchema(), fk.getReferenceTable(), dialect, quoteSQLIdentifier));
        if (_generator.isFormattedSQL())
            buf.append("\n  ").append(constraint.trim());
        else
            buf.append(constraint);
        return buf.toString();
    }

    private static String placeholder(int i) {
        return "\u0001" + i + "\u0001";
    }

    /**
     * Creates "alter table t" followed by the dialect's drop foreign key text and the name.
     */
    public String generateDropSQL(ERForeignKey fk, Dialect dialect, String name) {
        int quoteSQLIdentifier = fk.getModel().getQuoteSQLIdentifier();
        return _generator.convertKeywordCase("alter table ")
                + DDLGeneratorUtil.getQualifiedName(fk.getReferenceSchema(), fk.getReferenceTable(), dialect, quoteSQLIdentifier)
                + _generator.convertKeywordCase(dialect.getDropForeignKeyString())
                + DDLGeneratorUtil.quoteName(name, dialect, quoteSQLIdentifier);
    }
}
