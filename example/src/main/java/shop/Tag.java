/*
 * A persistent tag holding one raw set of customers and the ORMSet wrapper over it. The wrapper is
 * built with this tag as both owner and adapter and reaches the raw set through getSet under
 * KEY_TAG_CUSTOMERS. It mirrors Customer.tags, with the owner and target keys swapped.
 */
package shop;

import java.util.HashSet;
import java.util.Set;

import org.orm.util.ORMAdapter;

public class Tag implements ORMAdapter {
	private int ID;

	private String name;

	private Set ORM_customers = new HashSet();

	/**
	 * The owner key KEY_TAG_CUSTOMERS selects ORM_customers, and the target key KEY_CUSTOMER_TAGS
	 * is the owner key of Customer.tags.
	 */
	public final CustomerSetCollection customers = new CustomerSetCollection(this, this, ORMConstants.KEY_TAG_CUSTOMERS, ORMConstants.KEY_CUSTOMER_TAGS, true, 2);

	public Set getSet(int key) {
		if (key == ORMConstants.KEY_TAG_CUSTOMERS) {
			return ORM_customers;
		}
		// Any other key gives null.
		return null;
	}

	/**
	 * Ignores every key, so no owner is ever stored on a tag through this adapter.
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

	private Set getORM_Customers() {
		return ORM_customers;
	}

	private void setORM_Customers(Set value) {
		this.ORM_customers = value;
	}

	public String toString() {
		return "Tag[" + ID + " " + name + "]";
	}
}
