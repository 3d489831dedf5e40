/*
 * Adds numeric comparisons for one BigDecimal property to the shared Criteria, passing each
 * argument straight to the matching Hibernate restriction; every call adds one more condition, and
 * Hibernate joins them with AND.
 */
package org.orm.criteria;

import java.math.BigDecimal;

import org.hibernate.Criteria;
import org.hibernate.criterion.Expression;

public class BigDecimalExpression extends AbstractORMExpression {

	public BigDecimalExpression(String propName, Criteria criteria) {
		super(propName, criteria);
	}

	public void eq(BigDecimal value) {
		_criteria.add(Expression.eq(_propName, value));
	}

	public void ne(BigDecimal value) {
		_criteria.add(Expression.ne(_propName, value));
	}

	public void gt(BigDecimal value) {
		_criteria.add(Expression.gt(_propName, value));
	}

	public void ge(BigDecimal value) {
		_criteria.add(Expression.ge(_propName, value));
	}

	public void lt(BigDecimal value) {
		_criteria.add(Expression.lt(_propName, value));
	}

	public void le(BigDecimal value) {
		_criteria.add(Expression.le(_propName, value));
	}

	/**
	 * Both bounds are inclusive, as in SQL BETWEEN: between(1, 5) keeps rows whose value is 1 or
	 * 5.
	 */
	public void between(BigDecimal low, BigDecimal high) {
		_criteria.add(Expression.between(_propName, low, high));
	}

	public void in(BigDecimal[] values) {
		_criteria.add(Expression.in(_propName, values));
	}
}
