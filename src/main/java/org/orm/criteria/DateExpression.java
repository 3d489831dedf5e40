/*
 * Adds equality, inequality, range and in-list restrictions on one java.util.Date property to the
 * shared Criteria.
 */
package org.orm.criteria;

import java.util.Date;

import org.hibernate.Criteria;
import org.hibernate.criterion.Expression;

public class DateExpression extends AbstractORMExpression {

	public DateExpression(String propName, Criteria criteria) {
		super(propName, criteria);
	}

	public void eq(Date value) {
		_criteria.add(Expression.eq(_propName, value));
	}

	public void ne(Date value) {
		_criteria.add(Expression.ne(_propName, value));
	}

	/**
	 * Both bounds are included, as with SQL BETWEEN, so low and high themselves match.
	 */
	public void between(Date low, Date high) {
		_criteria.add(Expression.between(_propName, low, high));
	}

	public void in(Date[] values) {
		_criteria.add(Expression.in(_propName, values));
	}
}
