/*
 * Narrows ORMSet to Tag elements for the Customer.tags association. Every call is passed on to
 * ORMSet, and the shared ShopPersistentManager is supplied whenever ORMSet asks for one. Each tag
 * is passed as its own ORMAdapter.
 */
package shop;

import java.util.Iterator;

import org.orm.PersistentException;
import org.orm.PersistentManager;
import org.orm.util.ORMAdapter;
import org.orm.util.ORMSet;

public class TagSetCollection extends ORMSet {
	public TagSetCollection(Object owner, ORMAdapter adapter, int ownerKey, int targetKey, boolean isBidirectional, int collType) {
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

	public boolean contains(Tag value) {
		return super.contains(value);
	}

	public void add(Tag value) {
		// A null tag is skipped without an error. Otherwise the tag is passed as both the element
		// and its adapter.
		if (value != null) {
			super.add(value, value);
		}
	}

	public void remove(Tag value) {
		super.remove(value, value);
	}

	/**
	 * The array is sized from size() at the moment of the call.
	 */
	public Tag[] toArray() {
		return (Tag[]) super.toArray(new Tag[size()]);
	}

	/**
	 * Sorted by the named property, ascending or descending.
	 */
	public Tag[] toArray(String propertyName, boolean ascending) {
		// Passes the property name and direction to ORMSet, which does the sorting.
		return (Tag[]) super.toArray(new Tag[size()], propertyName, ascending);
	}
}
