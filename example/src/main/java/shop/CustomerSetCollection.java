/*
 * Narrows ORMSet to Customer elements for the Tag.customers association. Every call is passed on
 * to ORMSet, and the shared ShopPersistentManager is supplied whenever ORMSet asks for one. Each
 * customer is passed as its own ORMAdapter, which works because Customer implements that
 * interface.
 */
package shop;

import java.util.Iterator;

import org.orm.PersistentException;
import org.orm.PersistentManager;
import org.orm.util.ORMAdapter;
import org.orm.util.ORMSet;

public class CustomerSetCollection extends ORMSet {
	public CustomerSetCollection(Object owner, ORMAdapter adapter, int ownerKey, int targetKey, boolean isBidirectional, int collType) {
		super(owner, adapter, ownerKey, targetKey, isBidirectional, collType);
	}

	/**
	 * Resolves the shared manager on every call rather than holding a reference to it.
	 */
	protected PersistentManager getPersistentManager() throws PersistentException {
		return ShopPersistentManager.instance();
	}

	public Iterator getIterator() {
		return super.getIterator(_ownerAdapter);
	}

	public boolean contains(Customer value) {
		return super.contains(value);
	}

	public void add(Customer value) {
		// A null customer is skipped without an error. Otherwise the customer is passed as both
		// the element and its adapter.
		if (value != null) {
			super.add(value, value);
		}
	}

	public void remove(Customer value) {
		super.remove(value, value);
	}

	/**
	 * The array is sized from size() at the moment of the call.
	 */
	public Customer[] toArray() {
		return (Customer[]) super.toArray(new Customer[size()]);
	}

	/**
	 * Sorted by the named property, ascending or descending.
	 */
	public Customer[] toArray(String propertyName, boolean ascending) {
		// The sort itself is done by ORMSet.
		return (Customer[]) super.toArray(new Customer[size()], propertyName, ascending);
	}
}
