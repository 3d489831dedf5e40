package org.orm.util;

import java.util.Set;

/**
 * Implemented by a project's persistent classes, so that ORMSet can reach each side of an
 * association under its key.
 */
public interface ORMAdapter {
	/**
	 * The object's set under the key.
	 */
	public Set getSet(int key);

	/**
	 * Sets the object's reference under the key.
	 */
	public void setOwner(Object owner, int key);
}
