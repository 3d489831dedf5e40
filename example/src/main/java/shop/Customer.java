/*
 * A persistent customer whose two associations, its orders and its tags, are each held twice. The
 * first copy is a raw Set field, which getSet hands out by key. The second is a public ORMSet
 * wrapper built with this object as both owner and adapter, together with a pair of ORMConstants
 * keys. The wrappers are given the owner key that getSet tests for, so each key in getSet has to
 * match the owner key passed to the matching wrapper.
 */
package shop;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.orm.util.ORMAdapter;

public class Customer implements ORMAdapter {
	private int ID;

	private String name;

	private String email;

	private int rating;

	private Date since;

	/**
	 * The raw set behind the orders wrapper, returned by getSet for KEY_CUSTOMER_ORDERS.
	 */
	private Set ORM_orders = new HashSet();

	private Set ORM_tags = new HashSet();

	/**
	 * The owner key KEY_CUSTOMER_ORDERS is the one getSet maps to ORM_orders. The target key
	 * KEY_CUSTOMERORDER_CUSTOMER is the one CustomerOrder.setOwner accepts when it stores its
	 * customer.
	 */
	public final CustomerOrderSetCollection orders = new CustomerOrderSetCollection(this, this, ORMConstants.KEY_CUSTOMER_ORDERS, ORMConstants.KEY_CUSTOMERORDER_CUSTOMER, true, 1);

	public final TagSetCollection tags = new TagSetCollection(this, this, ORMConstants.KEY_CUSTOMER_TAGS, ORMConstants.KEY_TAG_CUSTOMERS, true, 2);

	public Set getSet(int key) {
		if (key == ORMConstants.KEY_CUSTOMER_ORDERS) {
			return ORM_orders;
		} else if (key == ORMConstants.KEY_CUSTOMER_TAGS) {
			return ORM_tags;
		}
		// Any other key, including the target keys of either association, gives null.
		return null;
	}

	/**
	 * Ignores every key, so no owner is ever stored on a customer through this adapter.
	 */
	public void setOwner(Object owner, int key) {
	}

	public int getID() {
		return ID;
	}

	public void setID(int value) {
		this.ID = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String value) {
		this.email = value;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int value) {
		this.rating = value;
	}

	public Date getSince() {
		return since;
	}

	public void setSince(Date value) {
		this.since = value;
	}

	private Set getORM_Orders() {
		return ORM_orders;
	}

	private void setORM_Orders(Set value) {
		this.ORM_orders = value;
	}

	private Set getORM_Tags() {
		return ORM_tags;
	}

	private void setORM_Tags(Set value) {
		this.ORM_tags = value;
	}

	public String toString() {
		return "Customer[" + ID + " " + name + "]";
	}
}
