/*
 * Wraps a set that an owner object's adapter holds under a key, and keeps the other side of each
 * link in step when elements are added or removed. Each operation first fetches the set through
 * getCollection, which locks the owner in an application-based session before returning the
 * adapter's set. Subclasses supply the persistent manager, and add and remove take the element's
 * own adapter so its back reference can be updated.
 */
package org.orm.util;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.orm.PersistentException;
import org.orm.PersistentManager;

public abstract class ORMSet {
	private static Log log = LogFactory.getLog(ORMSet.class);

	private final Object _owner;

	protected final ORMAdapter _ownerAdapter;

	/**
	 * Selects which set on the owner's adapter this wrapper works on.
	 */
	private final int _ownerKey;

	/**
	 * Selects the back-reference field or set on each element's adapter.
	 */
	private final int _targetKey;

	private final boolean _biDirectional;

	private final int _collType;

	public ORMSet(Object owner, ORMAdapter ownerAdapter, int ownerKey,
			int targetKey, boolean bidirectional, int collType) {
		_owner = owner;
		_ownerAdapter = ownerAdapter;
		_ownerKey = ownerKey;
		_targetKey = targetKey;
		_biDirectional = bidirectional;
		_collType = collType;
	}

	/**
	 * obtain the persistent manager 
	 */
	protected abstract PersistentManager getPersistentManager()
			throws PersistentException;

	/**
	 * @return Returns the collection.
	 */
	private Set getCollection() {
		try {
			// in an application based session the owner is locked before its collection is used
			PersistentManager manager = getPersistentManager();
			if (manager.getSessionType() == PersistentManager.SessionType.APP_BASE) {
				manager.lockObject(_owner);
			}
		} catch (PersistentException e) {
			// A failure to get the manager or lock the owner is only logged, and the set is still
			// returned.
			log.warn(e);
		}
		return _ownerAdapter.getSet(_ownerKey);
	}

	protected Iterator getIterator(ORMAdapter adapter) {
		Set collection = getCollection();
		return collection.iterator();
	}

	protected void add(Object obj, ORMAdapter adapter) {
		Set collection = getCollection();

		collection.add(obj);
		if (adapter != null) {
			// With type 1 the element gets the owner as a single back reference; with type 2 the
			// owner is added to the element's own set, if it has one.
			if (_collType == 1) {
				adapter.setOwner(_owner, _targetKey);
			} else if (_collType == 2) {
				Set targetSet = adapter.getSet(_targetKey);
				if (targetSet != null)
					targetSet.add(_owner);
			}
		}
	}

	public void clear() {
		Set collection = getCollection();
		collection.clear();
	}

	public int size() {
		Set collection = getCollection();
		return collection.size();
	}

	public boolean isEmpty() {
		Set coll = getCollection();
		return coll.isEmpty();
	}

	protected void remove(Object obj, ORMAdapter adapter) {
		getCollection().remove(obj);
		if (adapter != null) {
			if (_collType == 1) {
				// Clears the element's back reference whether or not the element was in the set.
				adapter.setOwner(null, _targetKey);
			} else if (_collType == 2) {
				Set targetSet = adapter.getSet(_targetKey);
				if (targetSet != null)
					targetSet.remove(_owner);
			}
		}
	}

	protected boolean contains(Object obj) {
		return getCollection().contains(obj);
	}

	protected Object[] toArray(Object[] list) {
		return getCollection().toArray(list);
	}

	protected Object[] toArray(Object[] list, String propertyName,
			boolean ascending) {
		Object[] sortList = toArray(list);
		// Sorts the filled array in place by the named property, ascending or descending as
		// requested.
		Arrays.sort(sortList, new ArraySorter(propertyName, ascending));

		return sortList;
	}

}
