/*
 * Adds equality, inequality and in-list restrictions on one char property to the shared Criteria,
 * with primitive overloads that box their arguments.
 */
package org.orm.criteria;

import org.hibernate.Criteria;
import org.hibernate.criterion.Expression;

public class CharacterExpression extends AbstractORMExpression {

	public CharacterExpression(String propName, Criteria criteria) {
		super(propName, criteria);
	}

	public void eq(char value) {
		_criteria.add(Expression.eq(_propName, new Character(value)));
	}

	public void eq(Character value) {
		_criteria.add(Expression.eq(_propName, value));
	}

	public void ne(char value) {
		_criteria.add(Expression.ne(_propName, new Character(value)));
	}

	public void ne(Character value) {
		_criteria.add(Expression.ne(_propName, value));
	}

	/**
	 * Boxes {'a', 'b'} into Character[]{'a', 'b'} and hands it to the boxed overload, giving one
	 * in-list restriction.
	 */
	public void in(char[] values) {
		Character[] toValues = new Character[values.length];
		for (int i = 0; i < toValues.length; i++) {
			toValues[i] = new Character(values[i]);
		}
		this.in(toValues);
	}

	public void in(Character[] values) {
		_criteria.add(Expression.in(_propName, values));
	}
}
