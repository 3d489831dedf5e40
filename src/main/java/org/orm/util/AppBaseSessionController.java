/*
 * Hands every caller one shared session. It opens the session on first use and replaces it once it
 * was closed or was left unused longer than the timeout given in milliseconds. getSession and
 * disposeSession are synchronized, so the idle check, the close and the reopen happen as one step.
 */
package org.orm.util;

import org.hibernate.HibernateException;
import org.hibernate.cfg.Configuration;
import org.orm.PersistentException;
import org.orm.PersistentSession;

/**
 * One session shared by the whole application. A session that is closed, or that was not handed
 * out for longer than the timeout, is closed and replaced at the next call.
 */
public class AppBaseSessionController implements SessionController {
	private ORMSessionFactory _sessionFactory = null;

	private PersistentSession _session = null;

	private final int _milliseconds;

	private long _lastAccess;

	public AppBaseSessionController(Configuration config, int milliseconds) throws PersistentException {
		super();
		try {
			this._sessionFactory = new ORMSessionFactory(config);
			this._milliseconds = milliseconds;
		} catch (HibernateException e) {
			throw new PersistentException("Failed to create AppBaseSessionController", e);
		}
	}

	public PersistentSession getSession() throws PersistentException {
		return getSession(true);
	}

	/**
	 * isThreadBase is ignored: every thread gets the shared session.
	 */
	public synchronized PersistentSession getSession(boolean isThreadBase) throws PersistentException {
		long now = System.currentTimeMillis();
		try {
			// Idle time is counted from the previous handout; e.g. with a 60000 ms timeout, a call
			// 61000 ms after the last one gives 61000 > 60000, closes the session and falls
			// through to open a new one.
			if (_session != null && _session.isOpen() && now - _lastAccess > _milliseconds)
				_session.close();
			if (_session == null || !_session.isOpen())
				_session = new PersistentSession(this._sessionFactory.createSession());
		} catch (HibernateException e) {
			throw new PersistentException("Failed to create PersistentSession", e);
		}
		// Set on every call, including one that just reopened the session, so each handout
		// restarts the idle time.
		_lastAccess = now;
		return _session;
	}

	public synchronized void disposeSession() throws PersistentException {
		if (_session != null && _session.isOpen())
			_session.close();
		_session = null;
	}
}
