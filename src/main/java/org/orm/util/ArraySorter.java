/*
 * Serves as a Comparator for sorting arrays of objects. Each compare reads both values through
 * reflection and looks the getter up again for every pair.
 */
package org.orm.util;

import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * Compares two objects by the value of the named property, read through its getter ("get" or
 * "is" and the capitalised name), ascending or descending. A null value sorts before any other.
 */
public class ArraySorter implements Comparator {
	private final String _propertyName;

	private final boolean _ascending;

	public ArraySorter(String propertyName, boolean ascending) {
		_propertyName = propertyName;
		_ascending = ascending;
	}

	public int compare(Object o1, Object o2) {
		Comparable v1 = (Comparable) getValue(o1);
		Comparable v2 = (Comparable) getValue(o2);
		int result;
		if (v1 == null)
			result = v2 == null ? 0 : -1;
		else if (v2 == null)
			result = 1;
		else
			result = v1.compareTo(v2);
		// Descending negates the result, which also moves null values from the front to the end.
		return _ascending ? result : -result;
	}

	private Object getValue(Object obj) {
		// The property name must not be empty: charAt(0) runs outside the try, so "" throws
		// StringIndexOutOfBoundsException and not IllegalArgumentException; e.g. "amount" tries
		// getAmount, then isAmount.
		String suffix = Character.toUpperCase(_propertyName.charAt(0)) + _propertyName.substring(1);
		try {
			Method getter;
			try {
				getter = obj.getClass().getMethod("get" + suffix);
			} catch (NoSuchMethodException e) {
				getter = obj.getClass().getMethod("is" + suffix);
			}
			return getter.invoke(obj);
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read property " + _propertyName + " of " + obj.getClass().getName(), e);
		}
	}
}
