/*
 * Adds comparison, range and in-list restrictions on one short property to the shared Criteria.
 * Primitive overloads box into a Short and build the same restriction as the Short overloads. An
 * int literal such as 5 must be cast to short, because Java does not narrow constants when
 * resolving method arguments.
 */
package org.orm.criteria;

import org.hibernate.Criteria;
import org.hibernate.criterion.Expression;

public class ShortExpression extends AbstractORMExpression {
	public ShortExpression(String propName, Criteria criteria) {
		super(propName, criteria);
	}

	public void eq(short value) {
		_criteria.add(Expression.eq(_propName, new Short(value)));
	}

	public void eq(Short value) {
		_criteria.add(Expression.eq(_propName, value));
	}

	public void ne(short value) {
		_criteria.add(Expression.ne(_propName, new Short(value)));
	}

	public void ne(Short value) {
		_criteria.add(Expression.ne(_propName, value));
	}

	public void gt(short value) {
		_criteria.add(Expression.gt(_propName, new Short(value)));
	}

	public void gt(Short value) {
		_criteria.add(Expression.gt(_propName, value));
	}

	public void ge(short value) {
		_criteria.add(Expression.ge(_propName, new Short(value)));
	}

	public void ge(Short value) {
		_criteria.add(Expression.ge(_propName, value));
	}

	public void lt(short value) {
		_criteria.add(Expression.lt(_propName, new Short(value)));
	}

	public void lt(Short value) {
		_criteria.add(Expression.lt(_propName, value));
	}

	public void le(short value) {
		_criteria.add(Expression.le(_propName, new Short(value)));
	}

	public void le(Short value) {
		_criteria.add(Expression.le(_propName, value));
	}

	/**
	 * Inclusive at both ends: between((short) 1, (short) 3) keeps 1, 2 and 3.
	 */
	public void between(short low, short high) {
		_criteria.add(Expression.between(_propName, new Short(low), new Short(
				high)));
	}

	public void between(Short low, Short high) {
		_criteria.add(Expression.between(_propName, low, high));
	}

	/**
	 * Boxes each element into a new Short array of the same length and delegates to in(Short[]),
	 * adding one in-list restriction; an empty array stays empty.
	 */
	public void in(short[] values) {
		Short[] toValues = new Short[values.length];
		for (int i = 0; i < toValues.length; i++) {
			toValues[i] = new Short(values[i]);
		}
		this.in(toValues);
	}

	public void in(Short[] values) {
		_criteria.add(Expression.in(_propName, values));
	}
}
