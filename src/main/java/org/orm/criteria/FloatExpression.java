/*
 * Adds comparison, range and in-list restrictions on one float property to the shared Criteria.
 * Primitive overloads box the argument into a Float and build the same restriction as their boxed
 * twins. A double argument needs a cast to reach the float overloads, because Java does not narrow
 * double to float implicitly.
 */
package org.orm.criteria;

import org.hibernate.Criteria;
import org.hibernate.criterion.Expression;

public class FloatExpression extends AbstractORMExpression {

	public FloatExpression(String propName, Criteria criteria) {
		super(propName, criteria);
	}

	public void eq(float value) {
		_criteria.add(Expression.eq(_propName, new Float(value)));
	}

	public void eq(Float value) {
		_criteria.add(Expression.eq(_propName, value));
	}

	public void ne(float value) {
		_criteria.add(Expression.ne(_propName, new Float(value)));
	}

	public void ne(Float value) {
		_criteria.add(Expression.ne(_propName, value));
	}

	public void gt(float value) {
		_criteria.add(Expression.gt(_propName, new Float(value)));
	}

	public void gt(Float value) {
		_criteria.add(Expression.gt(_propName, value));
	}

	public void ge(float value) {
		_criteria.add(Expression.ge(_propName, new Float(value)));
	}

	public void ge(Float value) {
		_criteria.add(Expression.ge(_propName, value));
	}

	public void lt(float value) {
		_criteria.add(Expression.lt(_propName, new Float(value)));
	}

	public void lt(Float value) {
		_criteria.add(Expression.lt(_propName, value));
	}

	public void le(float value) {
		_criteria.add(Expression.le(_propName, new Float(value)));
	}

	public void le(Float value) {
		_criteria.add(Expression.le(_propName, value));
	}

	/**
	 * Inclusive range, as in SQL BETWEEN: between(1f, 2f) keeps both 1 and 2.
	 */
	public void between(float low, float high) {
		_criteria.add(Expression
				.between(_propName, new Float(low), new Float(high)));
	}

	public void between(Float low, Float high) {
		_criteria.add(Expression.between(_propName, low, high));
	}

	/**
	 * Copies the values into a new Float array of equal length before delegating to in(Float[]); a
	 * zero-length array yields a zero-length Float array.
	 */
	public void in(float[] values) {
		Float[] toValues = new Float[values.length];
		for (int i = 0; i < toValues.length; i++) {
			toValues[i] = new Float(values[i]);
		}
		this.in(toValues);
	}

	public void in(Float[] values) {
		_criteria.add(Expression.in(_propName, values));
	}
}
