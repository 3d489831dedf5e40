/*
 * Base for the typed property wrappers: holds one property name and the Criteria it shares with
 * other wrappers, and appends restrictions or sort orders for that property to that Criteria.
 */
package org.orm.criteria;

import org.hibernate.Criteria;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;

public class AbstractORMExpression {

	protected final Criteria _criteria;

	protected final String _propName;

	public AbstractORMExpression(String propName, Criteria criteria) {
		_propName = propName;
		_criteria = criteria;

	}

	public void isEmpty() {
		_criteria.add(Expression.isEmpty(_propName));
	}

	public void isNotEmpty() {
		_criteria.add(Expression.isNotEmpty(_propName));
	}

	public void isNull() {
		_criteria.add(Expression.isNull(_propName));
	}

	public void isNotNull() {
		_criteria.add(Expression.isNotNull(_propName));
	}

	/**
	 * Adds a sort key after any already on the shared criteria, so the order of calls across
	 * wrappers sets the sort priority.
	 */
	public void order(boolean ascending) {
		Order order = null;
		if (ascending) {
			order = Order.asc(_propName);
		} else {
			order = Order.desc(_propName);
		}
		_criteria.addOrder(order);
	}
}
