package org.orm.util;

import java.util.Iterator;
import java.util.Vector;

import org.hibernate.HibernateException;
import org.hibernate.cfg.Configuration;
import org.orm.PersistentException;
import org.orm.PersistentSession;

/**
 * Keeps every session it hands out, with no tie to threads.
 */
public class UserDefinedSessionController implements SessionController{
	private ORMSessionFactory _sessionFactory =null;
	
	private Vector _sessions;

	public UserDefinedSessionController(Configuration config) throws PersistentException {
		super();
		try {
			this._sessionFactory = new ORMSessionFactory(config);
			this._sessions = new Vector();
		} catch (HibernateException e) {
			throw new PersistentException("Failed to create UserDefinedSessionController",e);
		}
	
	}
	
	/**
	 * Creates a new PersistentSession on every call and keeps it
	 * so that it can be disposed later.
	 * @return a PersistentSession
	 * @exception PersistentException Failed to create PersistentSession
	 */
	public PersistentSession getSession() throws PersistentException {
		return getSession(true);
	}
		
	/**
	 * isThreadBase is ignored. Every call opens a new session and adds it to _sessions, so the
	 * list grows until disposeSession.
	 */
	public synchronized PersistentSession getSession(boolean isThreadBase) throws PersistentException {
		try {
			PersistentSession session = new PersistentSession(this._sessionFactory.createSession());
			this._sessions.add(session);
			return session;
		} catch (HibernateException e) {
			throw new PersistentException("Failed to create PersistentSession",e);
		}
	}


	/**
	 * dispose all PersistentSessions holded by this session controller
	 * @exception PersistentException dispose PersistentSession Failed
	 */
	public synchronized void disposeSession() throws PersistentException {
		Iterator iterator = this._sessions.iterator();
		while(iterator.hasNext()){
			PersistentSession session = (PersistentSession)iterator.next();
			if(session!=null&&session.isOpen())
				session.close();
		}
		// Sessions that were already closed were skipped above, and they are dropped here along
		// with the rest.
		this._sessions.clear();
	}

}
