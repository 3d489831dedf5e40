/*
 * Gives every model element a name, which is null until set.
 */
package org.orm.ermodel;

/**
 * Base class of every element of an ER model
 */
public abstract class ERElement {
    private String _name;

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }
}
