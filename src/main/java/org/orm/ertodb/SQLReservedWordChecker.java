package org.orm.ertodb;

/**
 * A Singleton class used to check if some used names for tables or fields are reserved
 * 
 */
public class SQLReservedWordChecker {

	// Singleton unique class instance
	private static SQLReservedWordChecker _checker = null;

	/**
	 * Constructor. it can't be used because of the Singleton pattern.
	 */
	private SQLReservedWordChecker() {

	}

	/**
	 * Return the only instance of this class, always.
	 * 
	 * @return the instance of the class.
	 */
	public synchronized static SQLReservedWordChecker getInstance() {
		// The method is synchronized so concurrent first calls cannot each create an instance.
		if (_checker == null)
			_checker = new SQLReservedWordChecker();
		return _checker;
	}

	/**
	 * Returns if the specified string is used as a reserved word.
	 */
	public boolean isReservedWord(String anIdentifier) {

		// Linear scan of the fixed word list on every call.
		for (int i = 0; i < reservedWords.length; i++) {
			// Whole-identifier match ignoring case, so "Select" is reserved but "selected" is not;
			// a null identifier throws NullPointerException here.
			if (anIdentifier.equalsIgnoreCase(reservedWords[i]))
				return true;
		}
		return false;
	}

	// Reserved Words list
	private final String[] reservedWords = { "add", "all", "alter", "and", "as", "asc", "between",
			"binary", "by", "column", "constraint", "create", "database", "delete", "desc",
			"distinct", "drop", "exists", "foreign", "from", "fulltext", "group", "having",
			"ignore", "in", "index", "inner", "insert", "into", "is", "join", "key", "left",
			"like", "not", "null", "or", "order", "percent", "procedure", "primary", "outer",
			"right", "select", "set", "table", "to", "trigger", "union", "unique", "update",
			"values", "view", "where", "with", "xor", "date", "user", "condition", "rule", "purge",
			"session" };

}
