package org.orm;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.hibernate.CallbackException;
import org.hibernate.EmptyInterceptor;
import org.hibernate.type.Type;

/**
 * Keeps one pool per root entity name of objects loaded by Hibernate, held through weak
 * references. getEntity can then return an instance already loaded under the same id while it is
 * still referenced elsewhere.
 */
public class ORMInterceptor extends EmptyInterceptor
{

    /**
     * Maps id to a weak reference. A collected object reads back as null while its id key stays,
     * so count() includes such stale entries.
     */
    protected static class ORMPoolEntry
    {

        // H> initialized here
        public ORMPoolEntry(String key)
        {
            _key = key;
            _values = new HashMap();
        }

        // H> used to compare two objects of the same key
        public String getKey()
        {
            return _key;
        }

        // H> search out object using id value
        public Object getValue(Object id)
        {
            WeakReference w = (WeakReference) _values.get(id);
            return w != null ? w.get() : null;
        }

        // H> add object into weak reference container _values using object id as
        // key
        public void addValue(Object id, Object value)
        {
            _values.put(id, new WeakReference(value));
        }

        // H> retrieve number of objects in the weak reference container
        public int count()
        {
            return _values.size();
        }

        private final String _key; // H> belongs to Strings, with keys being
        // mapped persistent objects entity names

        private Map _values; // H> use id to map existing objects
    }

    // H> initialized in ctor
    public ORMInterceptor(Map classHierarchyMap, String entityNames[])
    {
        // Names are grouped by length so a lookup binary-searches the length first and compares
        // names only within that group. For example, "a.B", "x.Y" and "a.Cd" give lengths [3, 4],
        // with two entries in slot 0 and one in slot 1.
        _classHierarchyMap = classHierarchyMap;

        // ~ divide dynamically names into fixed slot according to their length
        HashMap lengthToEntityNames = new HashMap();
        for (int i = entityNames.length - 1; i >= 0; i--)
        {
            String name = entityNames[i];
            Integer length = new Integer(name.length());
            ArrayList lengthEntityNames = (ArrayList) lengthToEntityNames.get(length);
            if (lengthEntityNames == null)
            {
                lengthEntityNames = new ArrayList();
                lengthToEntityNames.put(length, lengthEntityNames);
            }

            lengthEntityNames.add(name);
        }

        // ~ one slot of pool entries per name length, slots sorted by length
        _lengthTable = new int[lengthToEntityNames.size()];
        _objectTable = new ORMPoolEntry[lengthToEntityNames.size()][];

        Object lengths[] = lengthToEntityNames.keySet().toArray();
        Arrays.sort(lengths);
        for (int l = 0; l < lengths.length; l++)
        {
            Integer length = (Integer) lengths[l];
            _lengthTable[l] = length.intValue();
            ArrayList lengthEntityNames = (ArrayList) lengthToEntityNames.get(length);
            _objectTable[l] = new ORMPoolEntry[lengthEntityNames.size()];
            int t = 0;
            for (Iterator iter = lengthEntityNames.iterator(); iter.hasNext();)
            {
                String name = (String) iter.next();
                _objectTable[l][t++] = new ORMPoolEntry(name);
            }

        }

    }

    // H> given name, find corresponding ORMPoolEntry which when holds same
    // entity name
    protected ORMPoolEntry getORMPoolEntry(String name)
    {
        // Returns null when no entity name has this length or none in that slot is equal.
        int len = name.length();
        int i = Arrays.binarySearch(_lengthTable, len);
        if (i >= 0)
        {
            ORMPoolEntry[] entries = _objectTable[i];
            for (int j = entries.length - 1; j >= 0; j--)
            {
                ORMPoolEntry entry = entries[j];
                if (stringEquals(entry.getKey(), name))
                    return entry;
            }

        }
        return null;
    }

    // H> test equality between two entity-name string
    protected boolean stringEquals(String s1, String s2)
    {
        // Assumes both strings have the same length, which holds because both come from the same
        // length slot. Characters are compared from the end backwards.
        if (s1 == s2)
            return true;
        int i = s1.length();
        while (--i >= 0)
            if (s1.charAt(i) != s2.charAt(i))
                return false;

        return true;
    }

    // H> load an object identified with certain id and put into POJO container
    public boolean onLoad(Object entity, Serializable id, Object state[], String[] propertyNames, Type[] propertyTypes) throws CallbackException
    {
        // Subclass instances are pooled under their root entity name from _classHierarchyMap, so
        // every name in a hierarchy shares one pool. A class name with no mapping is used as is.
        // Returning false tells Hibernate the state was not changed.
        String entityName = entity.getClass().getName();
        String rootEntityName = (String) _classHierarchyMap.get(entityName);
        if (rootEntityName == null)
            rootEntityName = entityName;

        ORMPoolEntry ormPoolEntry = getORMPoolEntry(rootEntityName);

        if(ormPoolEntry != null)
        {
            ormPoolEntry.addValue(id, entity);
        }
        return false;
    }

    public String getEntityName(Object object) throws CallbackException
    {
        // The runtime class name, matching the key used in onLoad.
        return object.getClass().getName();
    }

    public Object getEntity(String originEntityName, Serializable id) throws CallbackException
    {
        // Null when the name has no pool, the id was never loaded, or the object has been garbage
        // collected; resolution is then left to Hibernate.
        Object object = null;
        String rootEntityName = (String) _classHierarchyMap.get(originEntityName);
        if (rootEntityName == null)
            rootEntityName = originEntityName;

        ORMPoolEntry ormPoolEntry = getORMPoolEntry(rootEntityName);
        if (ormPoolEntry != null)
            object = ormPoolEntry.getValue(id);
        return object;
    }
    
   

    private int _lengthTable[];    // H> sorted name lengths, one per slot

    private ORMPoolEntry[][] _objectTable; // H> table of Entry POJO

    private final Map _classHierarchyMap; // H> map current POJO entity-name
                                            // class to corresponding parent
                                            // entity-name class
}
