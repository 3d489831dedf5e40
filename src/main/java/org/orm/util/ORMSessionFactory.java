/*
 * Builds the Hibernate factory once from the configuration and opens a new session on each
 * createSession call; each session controller creates one of these for itself.
 */
package org.orm.util;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Builds Hibernate's SessionFactory from the configuration; the interceptor set on the
 * configuration applies to every session it opens.
 */
public class ORMSessionFactory {
	private final SessionFactory _sessionFactory;

	public ORMSessionFactory(Configuration config) throws HibernateException {
		_sessionFactory = config.buildSessionFactory();
	}

	public Session createSession() throws HibernateException {
		return _sessionFactory.openSession();
	}
}
