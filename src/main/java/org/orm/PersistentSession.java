/*
 * Every call that can fail inside Hibernate catches HibernateException and rethrows it as a
 * PersistentException with the original as the cause and a message naming the step. isOpen,
 * setFlushMode, isTransaction and createCriteria do not wrap, so a failure in them propagates
 * unchecked. Transactions begun here come back wrapped as PersistentTransaction.
 */
package org.orm;

import java.sql.Connection;

import org.hibernate.Criteria;
import org.hibernate.FlushMode;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Wraps one Hibernate Session; Hibernate's exceptions come out as PersistentException.
 */
public class PersistentSession
{
    /**
     * The one Hibernate session every method here delegates to.
     */
    private final Session _session;

    public PersistentSession(Session session)
    {
        _session = session;
    }

    public boolean isOpen()
    {
        return _session.isOpen();
    }

    public void close() throws PersistentException
    {
        try
        {
            // A failed close keeps the Hibernate exception as the cause.
            _session.close();
        }
        catch (HibernateException e)
        {
            throw new PersistentException("Failed to close session", e);
        }
    }

    /**
     * The JDBC connection of the session.
     */
    public Connection connection() throws PersistentException
    {
        try
        {
            // ShopMain uses this connection for plain JDBC work outside the mapping, such as
            // dropping a column.
            return _session.connection();
        }
        catch (HibernateException e)
        {
            throw new PersistentException("Failed to get connection", e);
        }
    }

    public void setFlushMode(FlushMode flushMode)
    {
        _session.setFlushMode(flushMode);
    }

    /**
     * True while a transaction of this session is active.
     */
    public boolean isTransaction()
    {
        // Guards against a null transaction before asking whether it is active.
        Transaction tx = _session.getTransaction();
        return tx != null && tx.isActive();
    }

    public PersistentTransaction beginTransaction() throws PersistentException
    {
        try
        {
            // Each call returns a new wrapper around the transaction Hibernate begins.
            return new PersistentTransaction(_session.beginTransaction());
        }
        catch (HibernateException e)
        {
            throw new PersistentException("Failed to begin transaction", e);
        }
    }

    public void saveOrUpdate(Object obj) throws PersistentException
    {
        try
        {
            // Hibernate inserts a transient object and updates a detached one, so the same call
            // serves both.
            _session.saveOrUpdate(obj);
        }
        catch (HibernateException e)
        {
            throw new PersistentException("Failed to save object", e);
        }
    }

    public void delete(Object obj) throws PersistentException
    {
        try
        {
            _session.delete(obj);
        }
        catch (HibernateException e)
        {
            throw new PersistentException("Failed to delete object", e);
        }
    }

    public void lock(Object obj, LockMode lockMode) throws PersistentException
    {
        try
        {
            _session.lock(obj, lockMode);
        }
        catch (HibernateException e)
        {
            throw new PersistentException("Failed to lock object", e);
        }
    }

    /**
     * The Criteria that the org.orm.criteria expressions are built on.
     */
    public Criteria createCriteria(Class persistentClass)
    {
        // Unlike the methods above, this one does not catch HibernateException.
        return _session.createCriteria(persistentClass);
    }
}
