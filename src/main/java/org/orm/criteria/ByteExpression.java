/*
 * Adds comparison, range and in-list restrictions on one byte property to the shared Criteria.
 * Primitive overloads box their argument and build the same restriction as the boxed ones; an int
 * literal must be cast to byte, as Java does not narrow constants when choosing an overload.
 */
package org.orm.criteria;

import org.hibernate.Criteria;
import org.hibernate.criterion.Expression;

public class ByteExpression extends AbstractORMExpression {

	public ByteExpression(String propName, Criteria criteria) {
		super(propName, criteria);
	}

	public void eq(byte value) {
		_criteria.add(Expression.eq(_propName, new Byte(value)));
	}

	public void eq(Byte value) {
		_criteria.add(Expression.eq(_propName, value));
	}

	public void ne(byte value) {
		_criteria.add(Expression.ne(_propName, new Byte(value)));
	}

	public void ne(Byte value) {
		_criteria.add(Expression.ne(_propName, value));
	}

	public void gt(byte value) {
		_criteria.add(Expression.gt(_propName, new Byte(value)));
	}

	public void gt(Byte value) {
		_criteria.add(Expression.gt(_propName, value));
	}

	public void ge(byte value) {
		_criteria.add(Expression.ge(_propName, new Byte(value)));
	}

	public void ge(Byte value) {
		_criteria.add(Expression.ge(_propName, value));
	}

	public void lt(byte value) {
		_criteria.add(Expression.lt(_propName, new Byte(value)));
	}

	public void lt(Byte value) {
		_criteria.add(Expression.lt(_propName, value));
	}

	public void le(byte value) {
		_criteria.add(Expression.le(_propName, new Byte(value)));
	}

	public void le(Byte value) {
		_criteria.add(Expression.le(_propName, value));
	}

	/**
	 * Inclusive at both ends, as in SQL BETWEEN.
	 */
	public void between(byte low, byte high) {
		_criteria.add(Expression.between(_propName, new Byte(low), new Byte(
				high)));
	}

	public void between(Byte low, Byte high) {
		_criteria.add(Expression.between(_propName, low, high));
	}

	/**
	 * Boxes each element into a new array of the same length, so {1, 2} becomes Byte[]{1, 2}, then
	 * delegates to the boxed overload; a null array throws NullPointerException at values.length.
	 */
	public void in(byte[] values) {
		Byte[] toValues = new Byte[values.length];
		for (int i = 0; i < toValues.length; i++) {
			toValues[i] = new Byte(values[i]);
		}
		this.in(toValues);
	}

	public void in(Byte[] values) {
		_criteria.add(Expression.in(_propName, values));
	}
}
