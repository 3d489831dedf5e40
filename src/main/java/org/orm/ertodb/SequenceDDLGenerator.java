/*
 * Turns ERSequence model objects into SQL statement strings that create, alter or drop database
 * sequences. Each public generate method looks up an integer database type from the class name of
 * the Hibernate Dialect held in _dialect. It then runs one per-type private builder over the
 * input, and slot i of the returned array holds the statement for input element i. Builders pass
 * every keyword through the shared DDLGenerator's convertKeywordCase and the sequence name through
 * DDLGeneratorUtil.getQualifiedName, while values such as start or increment are appended exactly
 * as stored. setDialect must be called before any generate method, because each one dereferences
 * _dialect as its first step.
 */
package org.orm.ertodb;

import org.hibernate.dialect.Dialect;
import org.orm.ermodel.ERSequence;

/**
 * Keeps no state between calls besides the two fields; every builder works in a local
 * StringBuffer, so one instance can serve repeated generate calls once its dialect is set.
 */
public class SequenceDDLGenerator {
	/**
	 * Owning generator, supplied at construction; this class uses it only for convertKeywordCase
	 * on each keyword string it writes.
	 */
	private DDLGenerator _generator;
	/**
	 * Starts as null; both the database-type lookup and name qualification read it, so it must be
	 * assigned through setDialect first.
	 */
	private Dialect _dialect;

	/**
	 * Sets only the generator; a new instance has a null dialect until setDialect runs.
	 */
	public SequenceDDLGenerator(DDLGenerator ddlg) {
		_generator = ddlg;
	}

	public Dialect getDialect() {
		return _dialect;
	}

	public void setDialect(Dialect d) {
		_dialect = d;
	}

	/**
	 * Create SQL DDL to create the specified sequences.
	 * 
	 * @param erSeq The sequences to generate DDL for.
	 * @return Create DDL strings, or null if the database type has no sequence support here.
	 */
	public String[] generateCreateDDL(ERSequence[] erSeq, int quoteSQLIdentifier) {
		// The mapper is fetched through its static instance accessor on each call rather than kept
		// in a field.
		DialectDBTypeMapper mgr = DialectDBTypeMapper.instance();
		// The lookup key is the dialect's fully qualified class name from getClass().getName(); a
		// null _dialect throws NullPointerException here.
		int dbType = mgr.getDBType(_dialect.getClass().getName());
		// The branches differ only in which builder they call: 16 selects generateOracleSequence,
		// 1024 generateDB2Sequence, 256 generatePostgresSequence, 2097152
		// generateSqlServerSequence and 67108864 generateSnowflakeSequence. Any other value falls
		// through to the null return.
		if (dbType == 16) {
			// The array has exactly erSeq.length slots, so an empty input gives an empty array and
			// a null input throws; output order matches input order.
			String[] ddl = new String[erSeq.length];
			for (int i = 0; i < erSeq.length; ++i) {
				ddl[i] = generateOracleSequence(erSeq[i], quoteSQLIdentifier);
			}
			return ddl;
		} else if (dbType == 1024) {

			String[] ddl = new String[erSeq.length];
			for (int i = 0; i < erSeq.length; ++i) {
				ddl[i] = generateDB2Sequence(erSeq[i], quoteSQLIdentifier);
			}
			return ddl;

		} else if (dbType == 256) {

			String[] ddl = new String[erSeq.length];
			for (int i = 0; i < erSeq.length; ++i) {
				ddl[i] = generatePostgresSequence(erSeq[i], quoteSQLIdentifier);
			}
			return ddl;

		} else if (dbType == 2097152) {

			String[] ddl = new String[erSeq.length];
			for (int i = 0; i < erSeq.length; ++i) {
				ddl[i] = generateSqlServerSequence(erSeq[i], quoteSQLIdentifier);
			}
			return ddl;

		} else if (dbType == 67108864) {

			String[] ddl = new String[erSeq.length];
			for (int i = 0; i < erSeq.length; ++i) {
				ddl[i] = generateSnowflakeSequence(erSeq[i], quoteSQLIdentifier);
			}
			return ddl;

		}
		// No array is allocated for an unmatched type, so callers must test for null before
		// iterating.
		return null;
	}

	/**
	 * Builds the create statement from name, start, increment and order only; other ERSequence
	 * fields are ignored on this path. Example: startWith "10", incrementBy "2" and isOrder false
	 * give create sequence, a space, the qualified name, then " start with 10 increment by 2
	 * noorder", each keyword as convertKeywordCase returns it.
	 */
	private String generateSnowflakeSequence(ERSequence seq, int quoteSQLIdentifier) {
		StringBuffer buf = new StringBuffer();
		buf.append(_generator.convertKeywordCase("create sequence")).append(" ");
		buf.append(DDLGeneratorUtil.getQualifiedName(seq.getSchema(), seq.getName(), _dialect, quoteSQLIdentifier));

		// A null or empty value leaves the clause out entirely; nothing is substituted in its
		// place.
		if (seq.getStartWith() != null && seq.getStartWith().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("start with")).append(" ").append(seq.getStartWith());
		}

		if (seq.getIncrementBy() != null && seq.getIncrementBy().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("increment by")).append(" ")
					.append(seq.getIncrementBy());
		}

		// isOrder returns a Boolean with three states: null omits the clause, true appends order,
		// false appends noorder. The null test must come first because the next line unboxes the
		// value.
		if (seq.isOrder() != null) {
			if (seq.isOrder())
				buf.append(" ").append(_generator.convertKeywordCase("order"));
			else
				buf.append(" ").append(_generator.convertKeywordCase("noorder"));
		}

		return buf.toString();
	}

	/**
	 * Clause order here is start, increment, maxvalue, minvalue, cycle, cache, order, with
	 * maxvalue ahead of minvalue, and the negative forms are the single words nocycle and noorder.
	 */
	private String generateOracleSequence(ERSequence seq, int quoteSQLIdentifier) {
		StringBuffer buf = new StringBuffer();
		buf.append(_generator.convertKeywordCase("create sequence")).append(" ");
		buf.append(DDLGeneratorUtil.getQualifiedName(seq.getSchema(), seq.getName(), _dialect, quoteSQLIdentifier));

		if (seq.getStartWith() != null && seq.getStartWith().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("start with")).append(" ").append(seq.getStartWith());
		}

		if (seq.getIncrementBy() != null && seq.getIncrementBy().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("increment by")).append(" ")
					.append(seq.getIncrementBy());
		}

		if (seq.getMaxValue() != null && seq.getMaxValue().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("maxvalue")).append(" ").append(seq.getMaxValue());
		}
		if (seq.getMinValue() != null && seq.getMinValue().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("minvalue")).append(" ").append(seq.getMinValue());
		}

		if (seq.isCycle() != null) {
			if (seq.isCycle())
				buf.append(" ").append(_generator.convertKeywordCase("cycle"));
			else
				buf.append(" ").append(_generator.convertKeywordCase("nocycle"));
		}

		// Only the cache checks trim, so a cache of two spaces is skipped, whereas a startWith of
		// two spaces passes the plain length test and is appended, giving extra blanks in the
		// statement.
		if (seq.getCache() != null && seq.getCache().trim().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("cache")).append(" ").append(seq.getCache());
		}

		if (seq.isOrder() != null) {
			if (seq.isOrder())
				buf.append(" ").append(_generator.convertKeywordCase("order"));
			else
				buf.append(" ").append(_generator.convertKeywordCase("noorder"));
		}

		return buf.toString();
	}

	/**
	 * Always writes an as clause, using getAsType when it is non-empty and otherwise the integer
	 * keyword, so a sequence with no type still produces "... as integer". Negatives here are two
	 * words, no cycle and no order, and minvalue precedes maxvalue.
	 */
	private String generateDB2Sequence(ERSequence seq, int quoteSQLIdentifier) {
		StringBuffer buf = new StringBuffer();
		buf.append(_generator.convertKeywordCase("create sequence")).append(" ");
		buf.append(DDLGeneratorUtil.getQualifiedName(seq.getSchema(), seq.getName(), _dialect, quoteSQLIdentifier));

		// Appended before the type is known; the if/else below always supplies a type after it, so
		// the keyword never stands alone.
		buf.append(" ").append(_generator.convertKeywordCase("as")).append(" ");
		if (seq.getAsType() != null && seq.getAsType().length() > 0)
			buf.append(seq.getAsType());
		else
			buf.append(_generator.convertKeywordCase("integer"));

		if (seq.getStartWith() != null && seq.getStartWith().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("start with")).append(" ").append(seq.getStartWith());
		}

		if (seq.getIncrementBy() != null && seq.getIncrementBy().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("increment by")).append(" ")
					.append(seq.getIncrementBy());
		}

		if (seq.getMinValue() != null && seq.getMinValue().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("minvalue")).append(" ").append(seq.getMinValue());
		}
		if (seq.getMaxValue() != null && seq.getMaxValue().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("maxvalue")).append(" ").append(seq.getMaxValue());
		}

		if (seq.isCycle() != null) {
			if (seq.isCycle())
				buf.append(" ").append(_generator.convertKeywordCase("cycle"));
			else
				buf.append(" ").append(_generator.convertKeywordCase("no cycle"));
		}

		if (seq.getCache() != null && seq.getCache().trim().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("cache")).append(" ").append(seq.getCache());
		}

		if (seq.isOrder() != null) {
			if (seq.isOrder())
				buf.append(" ").append(_generator.convertKeywordCase("order"));
			else
				buf.append(" ").append(_generator.convertKeywordCase("no order"));
		}

		return buf.toString();
	}

	/**
	 * Places start with after the min and max clauses, ends with cycle, and never writes an order
	 * clause. Missing bounds are not left out but written explicitly, so a sequence with only a
	 * name yields "... no minvalue no maxvalue".
	 */
	private String generatePostgresSequence(ERSequence seq, int quoteSQLIdentifier) {
		StringBuffer buf = new StringBuffer();
		buf.append(_generator.convertKeywordCase("create sequence")).append(" ");
		buf.append(DDLGeneratorUtil.getQualifiedName(seq.getSchema(), seq.getName(), _dialect, quoteSQLIdentifier));

		if (seq.getIncrementBy() != null && seq.getIncrementBy().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("increment by")).append(" ")
					.append(seq.getIncrementBy());
		}

		if (seq.getMinValue() != null && seq.getMinValue().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("minvalue")).append(" ").append(seq.getMinValue());
		} else {
			// This else branch makes a bound clause appear in every statement from this builder,
			// even when the model leaves the value blank.
			buf.append(" ").append(_generator.convertKeywordCase("no minvalue"));
		}
		if (seq.getMaxValue() != null && seq.getMaxValue().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("maxvalue")).append(" ").append(seq.getMaxValue());
		} else {
			buf.append(" ").append(_generator.convertKeywordCase("no maxvalue"));
		}

		// Start is optional here, unlike the bounds: a blank value simply omits the clause.
		if (seq.getStartWith() != null && seq.getStartWith().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("start with")).append(" ").append(seq.getStartWith());
		}

		if (seq.getCache() != null && seq.getCache().trim().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("cache")).append(" ").append(seq.getCache());
		}

		if (seq.isCycle() != null) {
			if (seq.isCycle())
				buf.append(" ").append(_generator.convertKeywordCase("cycle"));
			else
				buf.append(" ").append(_generator.convertKeywordCase("no cycle"));
		}

		return buf.toString();
	}

	/**
	 * Writes as only when a type is given, unlike generateDB2Sequence, which defaults to integer.
	 * Bounds use the same explicit no minvalue and no maxvalue fallback as
	 * generatePostgresSequence, clause order ends cycle then cache, and no order clause is
	 * produced.
	 */
	private String generateSqlServerSequence(ERSequence seq, int quoteSQLIdentifier) {
		StringBuffer buf = new StringBuffer();
		buf.append(_generator.convertKeywordCase("create sequence")).append(" ");
		buf.append(DDLGeneratorUtil.getQualifiedName(seq.getSchema(), seq.getName(), _dialect, quoteSQLIdentifier));

		if (seq.getAsType() != null && seq.getAsType().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("as")).append(" ");
			buf.append(seq.getAsType());
		}

		if (seq.getStartWith() != null && seq.getStartWith().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("start with")).append(" ").append(seq.getStartWith());
		}

		if (seq.getIncrementBy() != null && seq.getIncrementBy().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("increment by")).append(" ")
					.append(seq.getIncrementBy());
		}

		if (seq.getMinValue() != null && seq.getMinValue().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("minvalue")).append(" ").append(seq.getMinValue());
		} else {
			buf.append(" ").append(_generator.convertKeywordCase("no minvalue"));
		}
		if (seq.getMaxValue() != null && seq.getMaxValue().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("maxvalue")).append(" ").append(seq.getMaxValue());
		} else {
			buf.append(" ").append(_generator.convertKeywordCase("no maxvalue"));
		}

		if (seq.isCycle() != null) {
			if (seq.isCycle())
				buf.append(" ").append(_generator.convertKeywordCase("cycle"));
			else
				buf.append(" ").append(_generator.convertKeywordCase("no cycle"));
		}

		if (seq.getCache() != null && seq.getCache().trim().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("cache")).append(" ").append(seq.getCache());
		}

		return buf.toString();
	}

	/**
	 * Alters only increment and order, and unlike the other alter builders returns null when
	 * neither is set, so generateUpdateDDL can hand back an array with null slots. Example:
	 * incrementBy "" and isOrder null leave setClauses empty and the method returns null.
	 */
	private String alterSnowflakeSequence(ERSequence oldSeq, int quoteSQLIdentifier) {
		StringBuffer buf = new StringBuffer();
		buf.append(_generator.convertKeywordCase("alter sequence")).append(" ");
		buf.append(DDLGeneratorUtil.getQualifiedName(oldSeq.getSchema(), oldSeq.getName(), _dialect, quoteSQLIdentifier));
		// The set keyword goes in before any clause; each collected clause brings its own leading
		// space, so a result reads "... set increment by 5".
		buf.append(" ").append(_generator.convertKeywordCase("set"));

		// Clauses collect in a separate buffer so emptiness can be tested before they are
		// committed to buf.
		StringBuffer setClauses = new StringBuffer();

		if (oldSeq.getIncrementBy() != null && oldSeq.getIncrementBy().length() > 0) {
			setClauses.append(" ").append(_generator.convertKeywordCase("increment by")).append(" ")
					.append(oldSeq.getIncrementBy());
		}

		if (oldSeq.isOrder() != null) {
			if (oldSeq.isOrder())
				setClauses.append(" ").append(_generator.convertKeywordCase("order"));
			else
				setClauses.append(" ").append(_generator.convertKeywordCase("noorder"));
		}

		// nothing to set, so no statement
		if (setClauses.length() == 0)
			return null;
		buf.append(setClauses);
		return buf.toString();
	}

	/**
	 * Emits the clauses of generateOracleSequence without start with, in the same order. With no
	 * fields set it still returns alter sequence and the name alone rather than null.
	 */
	private String alterOracleSequence(ERSequence oldSeq, int quoteSQLIdentifier) {
		StringBuffer buf = new StringBuffer();
		buf.append(_generator.convertKeywordCase("alter sequence")).append(" ");
		buf.append(DDLGeneratorUtil.getQualifiedName(oldSeq.getSchema(), oldSeq.getName(), _dialect, quoteSQLIdentifier));

		if (oldSeq.getIncrementBy() != null && oldSeq.getIncrementBy().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("increment by")).append(" ")
					.append(oldSeq.getIncrementBy());
		}

		if (oldSeq.getMaxValue() != null && oldSeq.getMaxValue().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("maxvalue")).append(" ").append(oldSeq.getMaxValue());
		}
		if (oldSeq.getMinValue() != null && oldSeq.getMinValue().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("minvalue")).append(" ").append(oldSeq.getMinValue());
		}

		if (oldSeq.isCycle() != null) {
			if (oldSeq.isCycle())
				buf.append(" ").append(_generator.convertKeywordCase("cycle"));
			else
				buf.append(" ").append(_generator.convertKeywordCase("nocycle"));
		}

		if (oldSeq.getCache() != null && oldSeq.getCache().trim().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("cache")).append(" ").append(oldSeq.getCache());
		}

		if (oldSeq.isOrder() != null) {
			if (oldSeq.isOrder())
				buf.append(" ").append(_generator.convertKeywordCase("order"));
			else
				buf.append(" ").append(_generator.convertKeywordCase("noorder"));
		}

		return buf.toString();
	}

	/**
	 * Mirrors generateDB2Sequence without the as and start with clauses, keeping minvalue before
	 * maxvalue and the two-word negatives no cycle and no order.
	 */
	private String alterDB2Sequence(ERSequence oldSeq, int quoteSQLIdentifier) {
		StringBuffer buf = new StringBuffer();
		buf.append(_generator.convertKeywordCase("alter sequence")).append(" ");
		buf.append(DDLGeneratorUtil.getQualifiedName(oldSeq.getSchema(), oldSeq.getName(), _dialect, quoteSQLIdentifier));

		if (oldSeq.getIncrementBy() != null && oldSeq.getIncrementBy().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("increment by")).append(" ")
					.append(oldSeq.getIncrementBy());
		}

		if (oldSeq.getMinValue() != null && oldSeq.getMinValue().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("minvalue")).append(" ").append(oldSeq.getMinValue());
		}
		if (oldSeq.getMaxValue() != null && oldSeq.getMaxValue().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("maxvalue")).append(" ").append(oldSeq.getMaxValue());
		}

		if (oldSeq.isCycle() != null) {
			if (oldSeq.isCycle())
				buf.append(" ").append(_generator.convertKeywordCase("cycle"));
			else
				buf.append(" ").append(_generator.convertKeywordCase("no cycle"));
		}

		if (oldSeq.getCache() != null && oldSeq.getCache().trim().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("cache")).append(" ").append(oldSeq.getCache());
		}

		if (oldSeq.isOrder() != null) {
			if (oldSeq.isOrder())
				buf.append(" ").append(_generator.convertKeywordCase("order"));
			else
				buf.append(" ").append(_generator.convertKeywordCase("no order"));
		}

		return buf.toString();
	}

	/**
	 * Clause order is increment, minvalue, maxvalue, cache, cycle; like generatePostgresSequence,
	 * a blank bound is written as no minvalue or no maxvalue, so every statement from here states
	 * both bounds.
	 */
	private String alterPostgresSequence(ERSequence oldSeq, int quoteSQLIdentifier) {
		StringBuffer buf = new StringBuffer();
		buf.append(_generator.convertKeywordCase("alter sequence")).append(" ");
		buf.append(DDLGeneratorUtil.getQualifiedName(oldSeq.getSchema(), oldSeq.getName(), _dialect, quoteSQLIdentifier));

		if (oldSeq.getIncrementBy() != null && oldSeq.getIncrementBy().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("increment by")).append(" ")
					.append(oldSeq.getIncrementBy());
		}

		if (oldSeq.getMinValue() != null && oldSeq.getMinValue().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("minvalue")).append(" ").append(oldSeq.getMinValue());
		} else {
			buf.append(" ").append(_generator.convertKeywordCase("no minvalue"));
		}
		if (oldSeq.getMaxValue() != null && oldSeq.getMaxValue().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("maxvalue")).append(" ").append(oldSeq.getMaxValue());
		} else {
			buf.append(" ").append(_generator.convertKeywordCase("no maxvalue"));
		}

		if (oldSeq.getCache() != null && oldSeq.getCache().trim().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("cache")).append(" ").append(oldSeq.getCache());
		}

		if (oldSeq.isCycle() != null) {
			if (oldSeq.isCycle())
				buf.append(" ").append(_generator.convertKeywordCase("cycle"));
			else
				buf.append(" ").append(_generator.convertKeywordCase("no cycle"));
		}

		return buf.toString();
	}

	/**
	 * Clause order is increment, minvalue, maxvalue, cycle, cache, with the same explicit no
	 * minvalue and no maxvalue fallback, so every statement from here states both bounds.
	 */
	private String alterSqlServerSequence(ERSequence oldSeq, int quoteSQLIdentifier) {
		StringBuffer buf = new StringBuffer();
		buf.append(_generator.convertKeywordCase("alter sequence")).append(" ");
		buf.append(DDLGeneratorUtil.getQualifiedName(oldSeq.getSchema(), oldSeq.getName(), _dialect, quoteSQLIdentifier));

		if (oldSeq.getIncrementBy() != null && oldSeq.getIncrementBy().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("increment by")).append(" ")
					.append(oldSeq.getIncrementBy());
		}

		if (oldSeq.getMinValue() != null && oldSeq.getMinValue().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("minvalue")).append(" ").append(oldSeq.getMinValue());
		} else {
			buf.append(" ").append(_generator.convertKeywordCase("no minvalue"));
		}
		if (oldSeq.getMaxValue() != null && oldSeq.getMaxValue().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("maxvalue")).append(" ").append(oldSeq.getMaxValue());
		} else {
			buf.append(" ").append(_generator.convertKeywordCase("no maxvalue"));
		}

		if (oldSeq.isCycle() != null) {
			if (oldSeq.isCycle())
				buf.append(" ").append(_generator.convertKeywordCase("cycle"));
			else
				buf.append(" ").append(_generator.convertKeywordCase("no cycle"));
		}

		if (oldSeq.getCache() != null && oldSeq.getCache().trim().length() > 0) {
			buf.append(" ").append(_generator.convertKeywordCase("cache")).append(" ").append(oldSeq.getCache());
		}

		return buf.toString();
	}

	/**
	 * Create SQL DDL to drop the specified sequences.
	 * 
	 * @param erSeq The sequences to generate DDL for.
	 * @return Drop DDL strings, or null if the database type has no sequence support here.
	 */
	public String[] generateDropDDL(ERSequence[] erSeq, int quoteSQLIdentifier) {
		// Same lookup as in generateCreateDDL, with the same requirement that the dialect be set.
		DialectDBTypeMapper mgr = DialectDBTypeMapper.instance();
		int dbType = mgr.getDBType(_dialect.getClass().getName());
		// Accepts the same five type values as the create and update paths, but one shared builder
		// serves them all, since this statement varies only with the dialect's if-exists flags.
		if (dbType == 16 || dbType == 1024
				|| dbType == 256 || dbType == 2097152
				|| dbType == 67108864) {

			String[] ddl = new String[erSeq.length];
			for (int i = 0; i < erSeq.length; ++i) {
				// A fresh buffer per element keeps each statement separate; reusing one across
				// iterations would concatenate them.
				StringBuffer buf = new StringBuffer();
				buf.append(_generator.convertKeywordCase("drop sequence")).append(" ");
				// Hibernate Dialect flags decide where if exists goes. This literal carries a
				// trailing space so the name follows after a gap; if neither flag is set the
				// statement is a plain drop, and if both are set both phrases appear.
				if (_dialect.supportsIfExistsBeforeTableName()) {
					buf.append(_generator.convertKeywordCase("if exists "));
				}
				buf.append(DDLGeneratorUtil.getQualifiedName(erSeq[i].getSchema(), erSeq[i].getName(), _dialect, quoteSQLIdentifier));
				// This literal carries a leading space instead, because it follows the name
				// directly.
				if (_dialect.supportsIfExistsAfterTableName()) {
					buf.append(_generator.convertKeywordCase(" if exists"));
				}
				ddl[i] = buf.toString();
			}

			return ddl;

		}
		return null;
	}

	/**
	 * Create SQL DDL to modify the specified sequences.
	 * 
	 * @param erSeq The sequences to generate DDL for.
	 * @return Alter DDL strings, or null if the database type has no sequence support here.
	 */
	public String[] generateUpdateDDL(ERSequence[] erSeq, int quoteSQLIdentifier) {
		// Dispatches on the same type values as generateCreateDDL, calling the matching alter
		// builder for each element.
		DialectDBTypeMapper mgr = DialectDBTypeMapper.instance();
		int dbType = mgr.getDBType(_dialect.getClass().getName());
		if (dbType == 16) {

			String[] ddl = new String[erSeq.length];
			for (int i = 0; i < erSeq.length; ++i) {
				ddl[i] = alterOracleSequence(erSeq[i], quoteSQLIdentifier);
			}
			return ddl;

		} else if (dbType == 1024) {

			String[] ddl = new String[erSeq.length];
			for (int i = 0; i < erSeq.length; ++i) {
				ddl[i] = alterDB2Sequence(erSeq[i], quoteSQLIdentifier);
			}
			return ddl;

		} else if (dbType == 256) {

			String[] ddl = new String[erSeq.length];
			for (int i = 0; i < erSeq.length; ++i) {
				ddl[i] = alterPostgresSequence(erSeq[i], quoteSQLIdentifier);
			}
			return ddl;

		} else if (dbType == 2097152) {

			String[] ddl = new String[erSeq.length];
			for (int i = 0; i < erSeq.length; ++i) {
				ddl[i] = alterSqlServerSequence(erSeq[i], quoteSQLIdentifier);
			}
			return ddl;

		}  else if (dbType == 67108864) {

			String[] ddl = new String[erSeq.length];
			for (int i = 0; i < erSeq.length; ++i) {
				// Only this branch can store null in a slot, because alterSnowflakeSequence
				// returns null when it has nothing to set; callers must skip such slots.
				ddl[i] = alterSnowflakeSequence(erSeq[i], quoteSQLIdentifier);
			}
			return ddl;

		}
		return null;
	}
}
