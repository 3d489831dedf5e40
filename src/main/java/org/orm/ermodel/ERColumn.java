/*
 * Describes one column of an EREntity. It records the type id, size, key flags, constraints, a
 * default, identifier generation, a reference to another column, and user types keyed by database
 * code. The entity back-reference is set by EREntity.addColumn, and getModel reaches the model
 * through it. A column that was never added to an entity has no model.
 */
package org.orm.ermodel;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A column of an entity
 */
public class ERColumn extends ERElement {
    /**
     * Set by EREntity.addColumn, and null until that call.
     */
    private EREntity _entity;

    /** type id of DBTypeUtil */
    private int _type;

    /**
     * Together with _scale, holds the column's size; both are 0 until set.
     */
    private int _length;

    private int _scale;

    /**
     * The key, null and index flags are all false until set.
     */
    private boolean _primaryKey;

    private boolean _foreignKey;

    private boolean _nullable;

    private boolean _unique;

    private boolean _index;

    private String _checkConstraint;

    private String _comment;

    private String _defaultValue;

    /** database code (Integer) -> user type */
    private Map _userTypes = new LinkedHashMap();

    private String _idGenerator;

    private String _idGeneratorKey;

    /** "Entity.column" */
    private String _referencedColumn;

    public EREntity getEntity() {
        return _entity;
    }

    public void setEntity(EREntity entity) {
        _entity = entity;
    }

    /**
     * The model of the column's entity
     */
    public ERModel getModel() {
        // Null when the column has not been added to an entity.
        return _entity == null ? null : _entity.getModel();
    }

    public int getType() {
        return _type;
    }

    public void setType(int type) {
        _type = type;
    }

    public int getLength() {
        return _length;
    }

    public void setLength(int length) {
        _length = length;
    }

    public int getScale() {
        return _scale;
    }

    public void setScale(int scale) {
        _scale = scale;
    }

    public boolean isPrimaryKey() {
        return _primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        _primaryKey = primaryKey;
    }

    public boolean isForeignKey() {
        return _foreignKey;
    }

    public void setForeignKey(boolean foreignKey) {
        _foreignKey = foreignKey;
    }

    public boolean isNullable() {
        return _nullable;
    }

    public void setNullable(boolean nullable) {
        _nullable = nullable;
    }

    public boolean isUnique() {
        return _unique;
    }

    public void setUnique(boolean unique) {
        _unique = unique;
    }

    public boolean isIndex() {
        return _index;
    }

    public void setIndex(boolean index) {
        _index = index;
    }

    public String getCheckConstraint() {
        return _checkConstraint;
    }

    public void setCheckConstraint(String checkConstraint) {
        _checkConstraint = checkConstraint;
    }

    /**
     * true when the check constraint is non-empty
     */
    public boolean hasCheckConstraint() {
        // Both null and an empty string count as no constraint: null gives false, "" gives false,
        // and any non-empty expression gives true.
        return _checkConstraint != null && _checkConstraint.length() > 0;
    }

    public String getComment() {
        return _comment;
    }

    public void setComment(String comment) {
        _comment = comment;
    }

    public String getDefaultValue() {
        return _defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        _defaultValue = defaultValue;
    }

    /**
     * The user type for a database code, null where none
     */
    public String getUserType(int dbCode) {
        // Boxes the code so it matches the Integer keys stored by setUserType.
        return (String) _userTypes.get(Integer.valueOf(dbCode));
    }

    public void setUserType(int dbCode, String type) {
        // A second call with the same code overwrites the earlier type.
        _userTypes.put(Integer.valueOf(dbCode), type);
    }

    /**
     * Iterator over the database codes (Integer) that have a user type
     */
    public Iterator userTypeCodesIterator() {
        // Returns the Integer codes in the order they were first set.
        return _userTypes.keySet().iterator();
    }

    public String getIdGenerator() {
        return _idGenerator;
    }

    public void setIdGenerator(String idGenerator) {
        _idGenerator = idGenerator;
    }

    public String getIdGeneratorKey() {
        return _idGeneratorKey;
    }

    public void setIdGeneratorKey(String idGeneratorKey) {
        _idGeneratorKey = idGeneratorKey;
    }

    public String getReferencedColumn() {
        return _referencedColumn;
    }

    public void setReferencedColumn(String referencedColumn) {
        _referencedColumn = referencedColumn;
    }
}
