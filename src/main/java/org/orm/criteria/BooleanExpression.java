/*
 * Adds equality and inequality restrictions on one boolean property, with overloads for primitive
 * and boxed values.
 */
package org.orm.criteria;

import org.hibernate.Criteria;
import org.hibernate.criterion.Expression;

public class BooleanExpression extends AbstractORMExpression {

	public BooleanExpression(String propName, Criteria criteria) {
		super(propName, criteria);
	}

	/**
	 * Boxes the primitive because Hibernate restrictions take an Object value.
	 */
	public void eq(boolean value) {
		_criteria.add(Expression.eq(_propName, new Boolean(value)));
	}

	public void eq(Boolean value) {
		_criteria.add(Expression.eq(_propName, value));
	}

	public void ne(boolean value) {
		_criteria.add(Expression.ne(_propName, new Boolean(value)));
	}

	public void ne(Boolean value) {
		_criteria.add(Expression.ne(_propName, value));
	}
}
