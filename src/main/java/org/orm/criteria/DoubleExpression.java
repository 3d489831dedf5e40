/*
 * Adds comparison, range and in-list restrictions on one double property to the shared Criteria.
 * Every operator comes in a primitive overload, which boxes its argument into a Double, and a
 * boxed overload that passes the value through unchanged. Both build the same Hibernate
 * restriction, and each call adds one more condition joined to the rest with AND.
 */
package org.orm.criteria;

import org.hibernate.Criteria;
import org.hibernate.criterion.Expression;

public class DoubleExpression extends AbstractORMExpression {

	public DoubleExpression(String propName, Criteria criteria) {
		super(propName, criteria);
	}

	public void eq(double value) {
		_criteria.add(Expression.eq(_propName, new Double(value)));
	}

	public void eq(Double value) {
		_criteria.add(Expression.eq(_propName, value));
	}

	public void ne(double value) {
		_criteria.add(Expression.ne(_propName, new Double(value)));
	}

	public void ne(Double value) {
		_criteria.add(Expression.ne(_propName, value));
	}

	public void gt(double value) {
		_criteria.add(Expression.gt(_propName, new Double(value)));
	}

	public void gt(Double value) {
		_criteria.add(Expression.gt(_propName, value));
	}

	public void ge(double value) {
		_criteria.add(Expression.ge(_propName, new Double(value)));
	}

	public void ge(Double value) {
		_criteria.add(Expression.ge(_propName, value));
	}

	public void lt(double value) {
		_criteria.add(Expression.lt(_propName, new Double(value)));
	}

	public void lt(Double value) {
		_criteria.add(Expression.lt(_propName, value));
	}

	public void le(double value) {
		_criteria.add(Expression.le(_propName, new Double(value)));
	}

	public void le(Double value) {
		_criteria.add(Expression.le(_propName, value));
	}

	/**
	 * Both bounds are inclusive: between(0.5, 2.0) keeps 0.5 and 2.0.
	 */
	public void between(double low, double high) {
		_criteria.add(Expression.between(_propName, new Double(low),
				new Double(high)));
	}

	public void between(Double low, Double high) {
		_criteria.add(Expression.between(_propName, low, high));
	}

	/**
	 * Boxes each element, so {1.5, 2.0} becomes Double[]{1.5, 2.0}, then delegates to in(Double[])
	 * for one in-list restriction.
	 */
	public void in(double[] values) {
		Double[] toValues = new Double[values.length];
		for (int i = 0; i < toValues.length; i++) {
			toValues[i] = new Double(values[i]);
		}
		this.in(toValues);
	}

	public void in(Double[] values) {
		_criteria.add(Expression.in(_propName, values));
	}
}
