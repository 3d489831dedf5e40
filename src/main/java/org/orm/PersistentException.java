/*
 * Checked, so every caller of the wrappers has to handle or declare it. The cause may be null, as
 * the setters of ShopPersistentManager pass.
 */
package org.orm;

/**
 * The checked exception the library reports failures with; the Hibernate exception that caused
 * it is kept as the cause.
 */
public class PersistentException extends Exception
{
    public PersistentException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
