/*
 * Passes commit and rollback on to one Hibernate Transaction, rethrowing any HibernateException as
 * a PersistentException with the original as the cause.
 */
package org.orm;

import org.hibernate.HibernateException;
import org.hibernate.Transaction;

/**
 * Wraps one Hibernate Transaction.
 */
public class PersistentTransaction
{
    /**
     * The one Hibernate transaction both methods delegate to.
     */
    private final Transaction _transaction;

    public PersistentTransaction(Transaction transaction)
    {
        _transaction = transaction;
    }

    public void commit() throws PersistentException
    {
        try
        {
            _transaction.commit();
        }
        catch (HibernateException e)
        {
            throw new PersistentException("Failed to commit transaction", e);
        }
    }

    public void rollback() throws PersistentException
    {
        try
        {
            // A failing rollback is reported as a PersistentException, just like a failing commit.
            _transaction.rollback();
        }
        catch (HibernateException e)
        {
            throw new PersistentException("Failed to roll back transaction", e);
        }
    }
}
