/*
 * Adds equality, inequality, range and in-list restrictions on one java.sql.Time property to the
 * shared Criteria.
 */
package org.orm.criteria;

import java.sql.Time;

import org.hibernate.Criteria;
import org.hibernate.criterion.Expression;

public class TimeExpression extends AbstractORMExpression {

	public TimeExpression(String propName, Criteria criteria) {
		super(propName, criteria);
	}

	public void eq(Time value) {
		_criteria.add(Expression.eq(_propName, value));
	}

	public void ne(Time value) {
		_criteria.add(Expression.ne(_propName, value));
	}

	/**
	 * Both bounds are inclusive, matching SQL BETWEEN, so low and high themselves match.
	 */
	public void between(Time low, Time high) {
		_criteria.add(Expression.between(_propName, low, high));
	}

	public void in(Time[] values) {
		_criteria.add(Expression.in(_propName, values));
	}
}
