/*
 * Builds a query over CustomerOrder from one Hibernate Criteria shared by its typed property
 * expressions. createCustomerCriteria adds a join to the customer association. Restrictions set
 * through that join filter the orders, while the results still come from this object's list and
 * unique methods.
 */
package shop;

import java.util.List;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.criteria.BigDecimalExpression;
import org.orm.criteria.IntegerExpression;
import org.orm.criteria.StringExpression;
import org.orm.criteria.TimestampExpression;

/**
 * A typed query over CustomerOrder; createCustomerCriteria() restricts the order's customer.
 */
public class CustomerOrderCriteria {
	private final Criteria _criteria;

	public final IntegerExpression ID;

	public final StringExpression orderNo;

	public final BigDecimalExpression amount;

	public final TimestampExpression orderedAt;

	public final StringExpression status;

	/**
	 * Every expression writes into the same criteria, so restrictions on amount and status combine
	 * in a single query.
	 */
	public CustomerOrderCriteria(Criteria criteria) {
		_criteria = criteria;
		ID = new IntegerExpression("ID", criteria);
		orderNo = new StringExpression("orderNo", criteria);
		amount = new BigDecimalExpression("amount", criteria);
		orderedAt = new TimestampExpression("orderedAt", criteria);
		status = new StringExpression("status", criteria);
	}

	public CustomerOrderCriteria(PersistentSession session) {
		this(session.createCriteria(CustomerOrder.class));
	}

	public CustomerOrderCriteria() throws PersistentException {
		this(ShopPersistentManager.instance().getSession());
	}

	/**
	 * Creates a sub-criteria on the property "customer" and wraps it. Restrictions set on the
	 * returned CustomerCriteria narrow which orders this object returns. Each call creates a new
	 * join.
	 */
	public CustomerCriteria createCustomerCriteria() {
		return new CustomerCriteria(_criteria.createCriteria("customer"));
	}

	public CustomerOrder uniqueCustomerOrder() {
		// Returns null when no order matches; Hibernate throws when more than one row matches.
		return (CustomerOrder) _criteria.uniqueResult();
	}

	public CustomerOrder[] listCustomerOrder() {
		// An empty result gives an empty array.
		List list = _criteria.list();
		return (CustomerOrder[]) list.toArray(new CustomerOrder[list.size()]);
	}
}
