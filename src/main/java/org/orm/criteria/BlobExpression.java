/*
 * Adds only equality and inequality restrictions on one Blob property to the shared Criteria, each
 * call appending one condition.
 */
package org.orm.criteria;

import java.sql.Blob;

import org.hibernate.Criteria;
import org.hibernate.criterion.Expression;

public class BlobExpression extends AbstractORMExpression {

	public BlobExpression(String propName, Criteria criteria) {
		super(propName, criteria);
	}

	public void eq(Blob value) {
		_criteria.add(Expression.eq(_propName, value));
	}

	public void ne(Blob value) {
		_criteria.add(Expression.ne(_propName, value));
	}
}
