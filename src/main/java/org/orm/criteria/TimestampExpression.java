/*
 * Adds equality, inequality, range and in-list restrictions on one java.sql.Timestamp property to
 * the shared Criteria, one condition per call.
 */
package org.orm.criteria;

import java.sql.Timestamp;

import org.hibernate.Criteria;
import org.hibernate.criterion.Expression;

public class TimestampExpression extends AbstractORMExpression {

	public TimestampExpression(String propName, Criteria criteria) {
		super(propName, criteria);
	}

	public void eq(Timestamp value) {
		_criteria.add(Expression.eq(_propName, value));
	}

	public void ne(Timestamp value) {
		_criteria.add(Expression.ne(_propName, value));
	}

	/**
	 * Inclusive at both ends, as in SQL BETWEEN, so a row stamped exactly at high matches.
	 */
	public void between(Timestamp low, Timestamp high) {
		_criteria.add(Expression.between(_propName, low, high));
	}

	public void in(Timestamp[] values) {
		_criteria.add(Expression.in(_propName, values));
	}
}
