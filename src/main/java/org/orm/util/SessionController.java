/*
 * Implemented by AppBaseSessionController, which ignores the boolean, and by
 * AdvancedAppBaseSessionController, which opens a session for the calling thread when it is true.
 */
package org.orm.util;

import org.orm.PersistentException;
import org.orm.PersistentSession;

/**
 * Hands out the sessions of a PersistentManager, one policy per session type.
 */
public interface SessionController {
	public PersistentSession getSession() throws PersistentException;

	public PersistentSession getSession(boolean isThreadBase) throws PersistentException;

	public void disposeSession() throws PersistentException;
}
