/*
 * Narrows ORMSet to CustomerOrder elements for the Customer.orders association. Every call is
 * passed on to ORMSet, and the shared ShopPersistentManager is supplied whenever ORMSet asks for
 * one. Each element is passed as its own ORMAdapter, which works because CustomerOrder implements
 * that interface.
 */
package shop;

import java.util.Iterator;

import org.orm.PersistentException;
import org.orm.PersistentManager;
import org.orm.util.ORMAdapter;
import org.orm.util.ORMSet;

public class CustomerOrderSetCollection extends ORMSet {
	public CustomerOrderSetCollection(Object owner, ORMAdapter adapter, int ownerKey, int targetKey, boolean isBidirectional, int collType) {
		super(owner, adapter, ownerKey, targetKey, isBidirectional, collType);
	}

	/**
	 * Resolves the shared manager on every call rather than holding a reference to it.
	 */
	protected PersistentManager getPersistentManager() throws PersistentException {
		return ShopPersistentManager.instance();
	}

	/**
	 * Iterates using the adapter that the owner handed to the constructor.
	 */
	public Iterator getIterator() {
		return super.getIterator(_ownerAdapter);
	}

	public boolean contains(CustomerOrder value) {
		return super.contains(value);
	}

	public void add(CustomerOrder value) {
		// A null order is skipped without an error. Otherwise the order is passed as both the
		// element and its adapter.
		if (value != null) {
			super.add(value, value);
		}
	}

	public void remove(CustomerOrder value) {
		super.remove(value, value);
	}

	/**
	 * The array is sized from size() at the moment of the call.
	 */
	public CustomerOrder[] toArray() {
		return (CustomerOrder[]) super.toArray(new CustomerOrder[size()]);
	}

	/**
	 * Sorted by the named property, ascending or descending.
	 */
	public CustomerOrder[] toArray(String propertyName, boolean ascending) {
		// Passes the property name and direction to ORMSet, which does the sorting.
		return (CustomerOrder[]) super.toArray(new CustomerOrder[size()], propertyName, ascending);
	}
}
