/*
 * Adds comparison, range and in-list restrictions on one int property to the shared Criteria. Each
 * operator has an int overload that boxes into an Integer and an Integer overload that passes its
 * argument through, so both yield the same Hibernate restriction; calls accumulate, each one
 * further narrowing the query.
 */
package org.orm.criteria;

import org.hibernate.Criteria;
import org.hibernate.criterion.Expression;

public class IntegerExpression extends AbstractORMExpression {

	public IntegerExpression(String propName, Criteria criteria) {
		super(propName, criteria);
	}

	public void eq(int value) {
		this._criteria.add(Expression.eq(_propName, new Integer(value)));
	}

	public void eq(Integer value) {
		this._criteria.add(Expression.eq(_propName, value));
	}

	public void ne(int value) {
		this._criteria.add(Expression.ne(_propName, new Integer(value)));
	}

	public void ne(Integer value) {
		_criteria.add(Expression.ne(_propName, value));
	}

	public void gt(int value) {
		this._criteria.add(Expression.gt(_propName, new Integer(value)));
	}

	public void gt(Integer value) {
		_criteria.add(Expression.gt(_propName, value));
	}

	public void ge(int value) {
		this._criteria.add(Expression.ge(_propName, new Integer(value)));
	}

	public void ge(Integer value) {
		_criteria.add(Expression.ge(_propName, value));
	}

	public void lt(int value) {
		this._criteria.add(Expression.lt(_propName, new Integer(value)));
	}

	public void lt(Integer value) {
		_criteria.add(Expression.lt(_propName, value));
	}

	public void le(int value) {
		this._criteria.add(Expression.le(_propName, new Integer(value)));
	}

	public void le(Integer value) {
		_criteria.add(Expression.le(_propName, value));
	}

	/**
	 * Both ends are inclusive: between(10, 20) matches 10, 20 and every value between.
	 */
	public void between(int low, int high) {
		_criteria.add(Expression.between(_propName, new Integer(low),
				new Integer(high)));
	}

	public void between(Integer low, Integer high) {
		_criteria.add(Expression.between(_propName, low, high));
	}

	/**
	 * Boxes every element, e.g. {3, 7} into Integer[]{3, 7}, then calls the boxed overload, which
	 * adds a single in-list restriction; a null array fails with NullPointerException when its
	 * length is read.
	 */
	public void in(int[] values) {
		Integer[] toValues = new Integer[values.length];
		for (int i = 0; i < toValues.length; i++) {
			toValues[i] = new Integer(values[i]);
		}
		this.in(toValues);
	}

	public void in(Integer[] values) {
		_criteria.add(Expression.in(_propName, values));
	}
}
