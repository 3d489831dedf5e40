/*
 * Collects generated DDL text in a single list, in the order it is added, and wraps each statement
 * with a kind code chosen by the add method that was called. Statements are appended at the end,
 * except through the positional index overload, which can insert anywhere in the shared list.
 * Readers get the texts back in list order through getStatements, or test for an equal text with
 * contains; neither of these returns the kind codes.
 */
package org.orm.ertodb;

import java.util.ArrayList;
import java.util.List;

/**
 * The DDL statements generated for a model, kept in the order they are added. Each statement is
 * tagged with its kind: ID generator object (unknown), table, view, index or foreign key.
 */
public class DDLStatementCollection {
    private static final int KIND_UNKNOWN = 0;
    private static final int KIND_TABLE = 1;
    private static final int KIND_VIEW = 2;
    private static final int KIND_INDEX = 3;
    private static final int KIND_FOREIGN_KEY = 4;

    /**
     * Raw list of TaggedStatement holding all kinds together, so a position counts statements of
     * every kind.
     */
    private final List _statements = new ArrayList();

    /** Adds a statement for an ID generator table or sequence, or any other object. */
    public void addUnknownStatement(String statement) {
        _statements.add(new TaggedStatement(KIND_UNKNOWN, statement));
    }

    public void addTableStatement(String statement) {
        _statements.add(new TaggedStatement(KIND_TABLE, statement));
    }

    public void addViewStatement(String statement) {
        _statements.add(new TaggedStatement(KIND_VIEW, statement));
    }

    public void addIndexStatement(String statement) {
        _statements.add(new TaggedStatement(KIND_INDEX, statement));
    }

    /**
     * Inserts an index statement at the given position of the whole collection, moving the
     * statements from that position on one place back.
     */
    public void addIndexStatement(int position, String statement) {
        // The position counts statements of every kind and must be from 0 to size(), or List.add
        // throws IndexOutOfBoundsException; with three statements, position 1 makes the index the
        // second entry and moves the old second and third entries to places three and four.
        _statements.add(position, new TaggedStatement(KIND_INDEX, statement));
    }

    public void addFKStatement(String statement) {
        _statements.add(new TaggedStatement(KIND_FOREIGN_KEY, statement));
    }

    /** @return the number of statements of all kinds */
    public int size() {
        return _statements.size();
    }

    /** @return true if an equal statement of any kind has been added */
    public boolean contains(String statement) {
        for (int i = 0; i < _statements.size(); i++) {
            String s = ((TaggedStatement) _statements.get(i)).statement;
            // Compares null-safely, so a null argument matches only a null statement; the scan is
            // linear in the number of statements.
            if (s == null ? statement == null : s.equals(statement))
                return true;
        }
        return false;
    }

    /** @return all statements, in order */
    public String[] getStatements() {
        // Builds a new array on each call, so changing the array does not change the collection.
        String[] result = new String[_statements.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = ((TaggedStatement) _statements.get(i)).statement;
        return result;
    }

    private static class TaggedStatement {
        final int kind;
        final String statement;

        TaggedStatement(int kind, String statement) {
            this.kind = kind;
            this.statement = statement;
        }
    }
}
