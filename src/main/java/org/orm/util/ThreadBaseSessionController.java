package org.orm.util;

import java.util.Hashtable;
import java.util.Iterator;

import org.hibernate.HibernateException;
import org.hibernate.cfg.Configuration;
import org.orm.PersistentException;
import org.orm.PersistentSession;

/**
 * Keeps one session per thread, keyed by the Thread object, until disposeSession.
 */
public class ThreadBaseSessionController implements SessionController {
	private ORMSessionFactory _sessionFactory = null;
	
	private Hashtable _sessions;
	
    public ThreadBaseSessionController(Configuration config) throws PersistentException {
		super();
		try {
			this._sessionFactory = new ORMSessionFactory(config);
			this._sessions = new Hashtable();
		} catch (HibernateException e) {
			throw new PersistentException("Failed to create ThreadBaseSessionController",e);
		}

    }

    /**
     * Obtains the PersistentSession by the current thread.
     * if a PersistentSession exists for the thread, this method will return the
     * session. Otherwise, this session controller will fits the thread with a new session.
     * Then returns it
     * @return a PersistentSession
     * @exception PersistentException Failed to create PersistentSession
     */
	public PersistentSession getSession() throws PersistentException {
		return getSession(true);
	}
	
    /**
     * Synchronized so that the lookup and the put for a thread happen as one step. A closed
     * session is replaced even when isThreadBase is false. Null is returned only when the thread
     * has no entry at all.
     */
    public synchronized PersistentSession getSession(boolean isThreadBase) throws PersistentException {
        try {
            Object obj = this._sessions.get(Thread.currentThread());
            if (obj != null) {
                PersistentSession session = (PersistentSession)obj;                
                if (!session.isOpen()) {
                    session = new PersistentSession(this._sessionFactory.createSession());
                    this._sessions.put(Thread.currentThread(), session);
                }
                return session;
            } else {
                if (isThreadBase) {
                    PersistentSession session = new PersistentSession(this._sessionFactory.createSession());
                    this._sessions.put(Thread.currentThread(), session);
                    return session;
                } else {
                    return null;
                }
            }
        } catch (HibernateException e) {
            throw new PersistentException("Failed to create PersistentSession",e);
        }
    }
    
    /**
     * dispose all PersistentSessions holded by this session controller
     * @exception PersistentException dispose PersistentSession Failed
     */
	public synchronized void disposeSession() throws PersistentException {
		Iterator iterator = this._sessions.values().iterator();
		while(iterator.hasNext()){
			PersistentSession session = (PersistentSession)iterator.next();
			if(session!=null&&session.isOpen())
				session.close();
		}
		this._sessions.clear();

	}
}
