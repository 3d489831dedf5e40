/*
 * Builds a query over Customer from one Hibernate Criteria. It exposes one typed expression per
 * property, and all of them share that Criteria, so every restriction or order set through them
 * narrows the same query. listCustomer or uniqueCustomer then runs it, so restrictions must be set
 * before either is called.
 */
package shop;

import java.util.List;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.criteria.DateExpression;
import org.orm.criteria.IntegerExpression;
import org.orm.criteria.StringExpression;

/**
 * A typed query over Customer: each field restricts or orders one property.
 */
public class CustomerCriteria {
	private final Criteria _criteria;

	public final IntegerExpression ID;

	public final StringExpression name;

	public final StringExpression email;

	public final IntegerExpression rating;

	public final DateExpression since;

	/**
	 * The string names must match Customer's mapped property names. The criteria may also be a
	 * sub-criteria joined from orders, as CustomerOrderCriteria.createCustomerCriteria passes.
	 */
	public CustomerCriteria(Criteria criteria) {
		_criteria = criteria;
		ID = new IntegerExpression("ID", criteria);
		name = new StringExpression("name", criteria);
		email = new StringExpression("email", criteria);
		rating = new IntegerExpression("rating", criteria);
		since = new DateExpression("since", criteria);
	}

	public CustomerCriteria(PersistentSession session) {
		this(session.createCriteria(Customer.class));
	}

	/**
	 * Takes its session from the shared ShopPersistentManager, which creates the manager on first
	 * use.
	 */
	public CustomerCriteria() throws PersistentException {
		this(ShopPersistentManager.instance().getSession());
	}

	/**
	 * Hibernate's uniqueResult gives null when nothing matches and throws when more than one row
	 * does.
	 */
	public Customer uniqueCustomer() {
		return (Customer) _criteria.uniqueResult();
	}

	public Customer[] listCustomer() {
		// Copies the result into a typed array; an empty result gives an empty array.
		List list = _criteria.list();
		return (Customer[]) list.toArray(new Customer[list.size()]);
	}
}
