/*
 * Adds comparison, range and in-list restrictions on one long property to the shared Criteria.
 * Primitive overloads box their argument into a Long and build the same restriction as the Long
 * overloads; an int argument widens to long, so gt(5) picks gt(long).
 */
package org.orm.criteria;

import org.hibernate.Criteria;
import org.hibernate.criterion.Expression;

public class LongExpression extends AbstractORMExpression {

	public LongExpression(String propName, Criteria criteria) {
		super(propName, criteria);
	}

	public void eq(long value) {
		_criteria.add(Expression.eq(_propName, new Long(value)));
	}

	public void eq(Long value) {
		_criteria.add(Expression.eq(_propName, value));
	}

	public void ne(long value) {
		_criteria.add(Expression.ne(_propName, new Long(value)));
	}

	public void ne(Long value) {
		_criteria.add(Expression.ne(_propName, value));
	}

	public void gt(long value) {
		_criteria.add(Expression.gt(_propName, new Long(value)));
	}

	public void gt(Long value) {
		_criteria.add(Expression.gt(_propName, value));
	}

	public void ge(long value) {
		_criteria.add(Expression.ge(_propName, new Long(value)));
	}

	public void ge(Long value) {
		_criteria.add(Expression.ge(_propName, value));
	}

	public void lt(long value) {
		_criteria.add(Expression.lt(_propName, new Long(value)));
	}

	public void lt(Long value) {
		_criteria.add(Expression.lt(_propName, value));
	}

	public void le(long value) {
		_criteria.add(Expression.le(_propName, new Long(value)));
	}

	public void le(Long value) {
		_criteria.add(Expression.le(_propName, value));
	}

	/**
	 * Inclusive range: between(100L, 200L) keeps rows with 100 and 200.
	 */
	public void between(long low, long high) {
		_criteria.add(Expression
				.between(_propName, new Long(low), new Long(high)));
	}

	public void between(Long low, Long high) {
		_criteria.add(Expression.between(_propName, low, high));
	}

	/**
	 * Boxes each element into a same-length Long array, so {1L, 2L} becomes Long[]{1L, 2L}, then
	 * delegates to in(Long[]) so only one restriction is added.
	 */
	public void in(long[] values) {
		Long[] toValues = new Long[values.length];
		for (int i = 0; i < toValues.length; i++) {
			toValues[i] = new Long(values[i]);
		}
		this.in(toValues);
	}

	public void in(Long[] values) {
		_criteria.add(Expression.in(_propName, values));
	}
}
