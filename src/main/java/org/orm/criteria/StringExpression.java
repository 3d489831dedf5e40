/*
 * Adds equality, inequality and pattern restrictions on one string property to the shared
 * Criteria.
 */
package org.orm.criteria;

import org.hibernate.Criteria;
import org.hibernate.criterion.Expression;

public class StringExpression extends AbstractORMExpression {

	public StringExpression(String propName, Criteria criteria) {
		super(propName, criteria);
	}

	public void eq(String value) {
		_criteria.add(Expression.eq(_propName, value));
	}

	public void ne(String value) {
		_criteria.add(Expression.ne(_propName, value));
	}

	/**
	 * Matches a SQL LIKE pattern, so callers supply wildcards such as % themselves.
	 */
	public void like(String value) {
		_criteria.add(Expression.like(_propName, value));
	}

	/**
	 * Same pattern match, but case-insensitive.
	 */
	public void ilike(String value) {
		_criteria.add(Expression.ilike(_propName, value));
	}
}
