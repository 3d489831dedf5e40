/*
 * Keeps one shared session plus a table of per-thread sessions keyed by Thread, all opened from
 * one ORMSessionFactory. getSession and disposeSession are synchronized on the controller, so the
 * table and the shared session change under one lock.
 */
package org.orm.util;

import java.util.Hashtable;
import java.util.Iterator;

import org.hibernate.HibernateException;
import org.hibernate.cfg.Configuration;
import org.orm.PersistentException;
import org.orm.PersistentSession;

/**
 * A session shared by the application, plus sessions of a thread's own: getSession(true) opens one
 * for the calling thread, which that thread then gets until it is closed. A thread without one of
 * its own gets the shared session.
 */
public class AdvancedAppBaseSessionController implements SessionController {
	private ORMSessionFactory _sessionFactory = null;

	private PersistentSession _session = null;

	/**
	 * Thread to PersistentSession; an entry stays until its session is found closed or
	 * disposeSession runs.
	 */
	private Hashtable _sessions;

	public AdvancedAppBaseSessionController(Configuration config) throws PersistentException {
		super();
		try {
			this._sessionFactory = new ORMSessionFactory(config);
			this._sessions = new Hashtable();
		} catch (HibernateException e) {
			throw new PersistentException("Failed to create AdvancedAppBaseSessionController", e);
		}
	}

	public PersistentSession getSession() throws PersistentException {
		return getSession(false);
	}

	public synchronized PersistentSession getSession(boolean setThreadLocal) throws PersistentException {
		try {
			PersistentSession session = (PersistentSession) this._sessions.get(Thread.currentThread());
			// A session the thread has closed is removed from the table, so the call goes on to
			// open a new one or to hand out the shared session.
			if (session != null && !session.isOpen()) {
				this._sessions.remove(Thread.currentThread());
				session = null;
			}
			if (session == null && setThreadLocal) {
				session = new PersistentSession(this._sessionFactory.createSession());
				this._sessions.put(Thread.currentThread(), session);
			}
			if (session != null)
				return session;
			// The shared session is opened on first use and opened again whenever it was closed,
			// e.g. by a caller that closed what getSession(false) returned.
			if (_session == null || !_session.isOpen())
				_session = new PersistentSession(this._sessionFactory.createSession());
			return _session;
		} catch (HibernateException e) {
			throw new PersistentException("Failed to create PersistentSession", e);
		}
	}

	public synchronized void disposeSession() throws PersistentException {
		Iterator iterator = this._sessions.values().iterator();
		while (iterator.hasNext()) {
			PersistentSession session = (PersistentSession) iterator.next();
			if (session.isOpen())
				session.close();
		}
		// Every thread loses its own session at once; a later getSession(true) opens a new one.
		this._sessions.clear();
		if (_session != null && _session.isOpen())
			_session.close();
		_session = null;
	}
}
