/*
 * Holds two flags fixed when the object is built, which tell DDL generation whether to emit table
 * and column comments and the extra DDL clauses of entities and indexes; they cannot change
 * afterwards.
 */
package org.orm.ertodb;

/**
 * Options a {@link DDLGenerator} is created with. The sub-generators read them through the
 * generator they are given.
 */
public class DDLOptions {
    private final boolean _generateComment;
    private final boolean _generateExtraDDLClause;

    /**
     * @param generateComment        whether table and column comments are generated
     * @param generateExtraDDLClause whether the extra DDL clauses set on entities and indexes are
     *                               generated
     */
    public DDLOptions(boolean generateComment, boolean generateExtraDDLClause) {
        _generateComment = generateComment;
        _generateExtraDDLClause = generateExtraDDLClause;
    }

    public boolean isGenerateComment() {
        return _generateComment;
    }

    public boolean isGenerateExtraDDLClause() {
        return _generateExtraDDLClause;
    }
}
