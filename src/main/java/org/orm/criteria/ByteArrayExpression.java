/*
 * Adds equality and inequality restrictions on one byte-array property to the shared Criteria; the
 * whole array is the compared value, not a list of alternatives.
 */
package org.orm.criteria;

import org.hibernate.Criteria;
import org.hibernate.criterion.Expression;

public class ByteArrayExpression extends AbstractORMExpression {

	public ByteArrayExpression(String propName, Criteria criteria) {
		super(propName, criteria);
	}

	public void eq(byte[] value) {
		_criteria.add(Expression.eq(_propName, value));
	}

	public void ne(byte[] value) {
		_criteria.add(Expression.ne(_propName, value));
	}
}
