/*
 * Base class for a project-specific manager that builds a Hibernate Configuration from the
 * project's cfg.xml and serves sessions from it. Construction loads the cfg.xml, applies any JDBC
 * settings and builds the mappings. It then installs an ORMInterceptor keyed by each class's
 * topmost listed persistent ancestor, rewrites "native" identifier generators for the dialect, and
 * picks a SessionController by session type. getProjectName names the config files and is called
 * during construction, so a subclass's version cannot rely on that subclass's own fields, which
 * are not yet assigned. Save and delete either join an open transaction or run their own. A static
 * helper rewrites the connection properties in the cfg.xml on disk.
 */
package org.orm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.hibernate.FlushMode;
import org.hibernate.LockMode;
import org.hibernate.cfg.Configuration;
import org.hibernate.dialect.Dialect;
import org.hibernate.mapping.Collection;
import org.hibernate.mapping.IdentifierCollection;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.SimpleValue;
import org.hibernate.util.DTDEntityResolver;
import org.orm.cfg.JDBCConnectionSetting;
import org.orm.ertodb.DDLGeneratorUtil;
import org.orm.util.AdvancedAppBaseSessionController;
import org.orm.util.AppBaseSessionController;
import org.orm.util.SessionController;
import org.orm.util.ThreadBaseSessionController;
import org.orm.util.UserDefinedSessionController;

public abstract class PersistentManager
{
    /**
     * Type-safe constants with a private constructor; callers compare them by identity with ==.
     */
    public static final class SessionType
    {
        public static final SessionType APP_BASE = new SessionType();
        public static final SessionType ADVANCED_APP_BASE = new SessionType();
        public static final SessionType THREAD_BASE = new SessionType();
        public static final SessionType USER_DEFINIED = new SessionType();

        private SessionType()
        {

        }
    }

    private static Log log = LogFactory.getLog(PersistentManager.class);
    /**
     * Stays null when the session type matches none of the four constants.
     */
    private SessionController _sessionController;
    private Configuration _cfg;
    private final SessionType _sessionType;
    /**
     * Null leaves each session's own flush mode unchanged.
     */
    private FlushMode _flushMode;

    protected PersistentManager(JDBCConnectionSetting jdbccs, SessionType sessionType, String persistentClassNames[]) throws PersistentException
    {
        // The 60000 ms default is passed on only when the type is APP_BASE.
        this(jdbccs, sessionType, 60000, persistentClassNames);
    }

    protected PersistentManager(JDBCConnectionSetting jdbccs, SessionType sessionType, int milliseconds, String persistentClassNames[]) throws PersistentException
    {
        _flushMode = null;
        _sessionType = sessionType;
        _cfg = new Configuration();

        // ~ prefer the cfg.xml on the file system, otherwise load it from the classpath
        File cfgXmlFile = new File("ormmapping/" + getProjectName() + ".cfg.xml");
        // The relative path is resolved against the working directory, and a file there takes
        // precedence over the classpath copy.
        if(cfgXmlFile.exists())
            _cfg.configure(cfgXmlFile);
        else
        	_cfg.configure("/ormmapping/" + getProjectName() + ".cfg.xml");
        
        // These are set after configure, so they override the matching properties read from
        // cfg.xml.
        if (jdbccs != null)
        {
            _cfg.setProperty("hibernate.dialect", jdbccs.getDialect());
            _cfg.setProperty("hibernate.connection.driver_class", jdbccs.getDriverClass());
            _cfg.setProperty("hibernate.connection.url", jdbccs.getConnectionURL());
            _cfg.setProperty("hibernate.connection.username", jdbccs.getUserName());
            _cfg.setProperty("hibernate.connection.password", jdbccs.getPassword());
        }

        // getORMClassHierarchyMap reads _cfg.getClassMappings(), which Hibernate 3.6 fills only
        // when the mappings read by configure above are built.
        _cfg.buildMappings();
        _cfg.setInterceptor(new ORMInterceptor(getORMClassHierarchyMap(persistentClassNames), persistentClassNames));
        // Must follow buildMappings, because it iterates the class and collection mappings.
        resolveNativeIDGenerators();
        
        // ~ creating its SessionController
        if (_sessionType == SessionType.APP_BASE)
        {
            _sessionController = new AppBaseSessionController(_cfg, milliseconds);
        }
        else if (_sessionType == SessionType.ADVANCED_APP_BASE)
        {
            _sessionController = new AdvancedAppBaseSessionController(_cfg);
        }
        else if (_sessionType == SessionType.THREAD_BASE)
        {
            _sessionController = new ThreadBaseSessionController(_cfg);
        }
        else if (_sessionType == SessionType.USER_DEFINIED)
        {
            _sessionController = new UserDefinedSessionController(_cfg);
        }
    }
    
    public SessionType getSessionType()
    {
        return _sessionType;
    }
    
    public void setFlushMode(FlushMode flushMode)
    {
        _flushMode = flushMode;
    }
    
    public abstract String getProjectName();
    
    /**
     * Only root classes are visited, because subclasses share their root's identifier. Collections
     * that carry their own identifier column are visited too.
     */
    private void resolveNativeIDGenerators()
    {
        Dialect dialect = Dialect.getDialect(_cfg.getProperties());
        
        Iterator iter = _cfg.getClassMappings();
        while(iter.hasNext())
        {
            PersistentClass pc = (PersistentClass)iter.next();
            if (!pc.isInherited())
                if (pc.getIdentifier() instanceof SimpleValue)
                {
                    SimpleValue sv = (SimpleValue) pc.getIdentifier();
                    resolveIdentifier(sv, dialect);
                }
        }   

        iter = _cfg.getCollectionMappings();
        while(iter.hasNext())
        {
            Collection c = (Collection)iter.next();
            if (c.isIdentified())
                if (((IdentifierCollection) c).getIdentifier() instanceof SimpleValue)
                {
                    SimpleValue sv = (SimpleValue) ((IdentifierCollection) c).getIdentifier();
                    resolveIdentifier(sv, dialect);
                }
        }                
    }
    
    private void resolveIdentifier(SimpleValue sv, Dialect dialect)
    {
        // Any other generator strategy is left as mapped.
        if (sv.getIdentifierGeneratorStrategy().equals("native"))
        {
            // The result depends on the dialect and on whether the id type is integer, long or
            // short. The code below handles the "assigned", "sequence" and "hilo" results
            // specially.
            String strategy = DDLGeneratorUtil.getIDGenerator("native", dialect, isIntLongShort(sv.getTypeName()));
            sv.setIdentifierGeneratorStrategy(strategy);
            
            // With assigned ids the id value alone cannot mark an object as new, hence
            // "undefined".
            if(strategy.equals("assigned"))
                sv.setNullValue("undefined");
            else
            {
                sv.setNullValue(null);
                
                // The key is derived from the table's schema and name. It becomes the sequence
                // name or the hilo table name.
                String idTableColumnKey = DDLGeneratorUtil.getIDGeneratorKey(sv.getTable().getSchema(), sv.getTable().getName(), strategy, null);
                if (strategy.equals("sequence"))
                    sv.getIdentifierGeneratorProperties().put("sequence", idTableColumnKey);
                else if (strategy.equals("hilo"))
                {
                    sv.getIdentifierGeneratorProperties().put("table", idTableColumnKey);
                    sv.getIdentifierGeneratorProperties().put("column", DDLGeneratorUtil.getDefaultIDTableColumnName());
                }
                
            }
            
        }
    }
    
    private boolean isIntLongShort(String idType)
    {
        // Exact Hibernate type names are compared, so "long" matches but "java.lang.Long" does
        // not.
        return idType.equals("integer") || idType.equals("long") || idType.equals("short");
    }
    
    /**
     * Package-private; ORMDatabaseInitiator reads the dialect properties through it.
     */
    Configuration getConfiguration()
    {
        return _cfg;
    }
    
    public PersistentSession getSession() throws PersistentException
    {
        // The flush mode is applied on every fetch, so a later setFlushMode affects only sessions
        // fetched after it.
        PersistentSession persistentSession = _sessionController.getSession();
        
        if ((persistentSession != null) && (_flushMode != null))
            persistentSession.setFlushMode(_flushMode);
            
        return persistentSession;
    }
    
    public PersistentSession getSession(boolean setThreadLocal) throws PersistentException
    {
        PersistentSession persistentSession = _sessionController.getSession(setThreadLocal);
        
        if ((persistentSession != null) && (_flushMode != null))
            persistentSession.setFlushMode(_flushMode);
        
        return persistentSession;
    }
    
    public void disposePersistentManager() throws PersistentException
    {
        _sessionController.disposeSession();
    }

    /**
     * Reads the disk file if present, otherwise the classpath resource (class loader first, then
     * the context class loader). It replaces the text of the dialect, driver, URL, username and
     * password properties and writes the result to ormmapping/<project>.cfg.xml on disk. Errors
     * are logged, not thrown.
     */
    protected static void saveJDBCConnectionSetting(String projectName, JDBCConnectionSetting jdbccs)
    {
        if (jdbccs == null)
            return;
        
        File file = new File("ormmapping/" + projectName + ".cfg.xml");
        InputStream is = null;
        if (file.exists())
        {
            try
            {
                is = new FileInputStream(file);
            }
            catch (FileNotFoundException e1)
            {
                log.error("Save JDBC Connection Setting failed", e1);
                return;
            }
        }
        else
        {
            String xmlFullPath = "/ormmapping/" + projectName + ".cfg.xml";
            is = PersistentManager.class.getResourceAsStream(xmlFullPath);
            if (is == null)
                is = Thread.currentThread().getContextClassLoader().getResourceAsStream(xmlFullPath);
            if (is == null)
                log.error("Save JDBC Connection Setting failed");
        }

        SAXReader saxReader = new SAXReader();
        saxReader.setMergeAdjacentText(true);
        // Validation uses the DTD declared in the file, located through DTDEntityResolver.
        saxReader.setValidation(true);
        saxReader.setEntityResolver(new DTDEntityResolver());
        Document document;
        try
        {
            document = saxReader.read(is);
            Iterator iter = document.getRootElement().element("session-factory").elementIterator();
            while (iter.hasNext())
            {
                Element element = (Element) iter.next();
                if (element.getName().equals("property"))
                {
                    String name = element.attribute("name").getValue();
                    if (name.equals("dialect"))
                        element.node(0).setText(jdbccs.getDialect());
                    else if (name.equals("connection.driver_class"))
                        element.node(0).setText(jdbccs.getDriverClass());
                    else if (name.equals("connection.url"))
                        element.node(0).setText(jdbccs.getConnectionURL());
                    else if (name.equals("connection.username"))
                        element.node(0).setText(jdbccs.getUserName());
                    else if (name.equals("connection.password"))
                    {
                        // An empty password element has no child node to replace, so text is added
                        // instead; the other properties are assumed to already hold text.
                        if (element.nodeCount() > 0)
                            element.node(0).setText(jdbccs.getPassword());
                        else
                            element.addText(jdbccs.getPassword());
                    }
                }
            }
            
            OutputFormat outputFormat = OutputFormat.createPrettyPrint();
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            // When the source was the classpath copy, this creates the disk file, which the
            // constructor will prefer from then on.
            FileWriter fileWriter = new FileWriter(file);
            
            XMLWriter xmlWriter = new XMLWriter(fileWriter, outputFormat);
            xmlWriter.write(document);
            fileWriter.close();
        }
        catch (Exception e)
        {
            log.error("Save JDBC Connection Setting failed", e);
        }
        finally
        {
            try
            {
                if (is != null)
                    is.close();
            }
            catch (IOException e)
            {
                log.error("Save JDBC Connection Setting failed", e);
            }
        }
    }

    public void saveObject(Object obj) throws PersistentException
    {
        PersistentSession session = getSession();
        // Inside an open transaction, a non-user-defined session joins it without committing.
        // Otherwise a transaction is started and committed here, or rolled back when the save or
        // commit fails. USER_DEFINIED sessions are closed after each call.
        if (session.isTransaction() && _sessionType != SessionType.USER_DEFINIED)
        {
            session.saveOrUpdate(obj);
        }
        else
        {
            PersistentTransaction tx = session.beginTransaction();
            try
            {
                session.saveOrUpdate(obj);
                tx.commit();
            }
            catch (PersistentException e)
            {
                tx.rollback();
                // The rethrow skips the close at the end of the method, so the session is closed
                // here first.
                if (_sessionType == SessionType.USER_DEFINIED)
                    session.close();
                throw e;
            }
        }
        if (_sessionType == SessionType.USER_DEFINIED)
            session.close();
    }

    public void deleteObject(Object obj) throws PersistentException
    {
        PersistentSession session = getSession();
        // Follows the same transaction and close rules as saveObject.
        if (session.isTransaction() && _sessionType != SessionType.USER_DEFINIED)
        {
            getSession().delete(obj);
        }
        else
        {
            PersistentTransaction tx = session.beginTransaction();
            try
            {
                session.delete(obj);
                tx.commit();
            }
            catch (PersistentException e)
            {
                tx.rollback();
                if (_sessionType == SessionType.USER_DEFINIED)
                    session.close();
                throw e;
            }
        }
        if (_sessionType == SessionType.USER_DEFINIED)
            session.close();
    }

    /**
     * LockMode.NONE reattaches the object to the current session without taking a database lock.
     * It does nothing for USER_DEFINIED sessions.
     */
    public void lockObject(Object obj) throws PersistentException
    {
        if (_sessionType != SessionType.USER_DEFINIED)
            getSession().lock(obj, LockMode.NONE);
    }

    /**
     * Maps each mapped class to its highest ancestor (or itself) that appears in
     * persistentClassNames. The loop overwrites topmostClass at each higher listed match. With A
     * and C listed, and C extends B extends A, C, B and A all map to A. Classes with no listed
     * self or ancestor get no entry, and the interceptor then uses their own name.
     */
    public Map getORMClassHierarchyMap(String persistentClassNames[])
    {
        HashMap resultMap = new HashMap();

        List persistentClassList = Arrays.asList(persistentClassNames);
        Iterator iter = _cfg.getClassMappings();
        while (iter.hasNext())
        {
            PersistentClass pc = (PersistentClass) iter.next();
            PersistentClass topmostClass = null;
            if (persistentClassList.contains(pc.getClassName()))
                topmostClass = pc;
            for (PersistentClass superclass = pc.getSuperclass(); superclass != null; superclass = superclass.getSuperclass())
                if (persistentClassList.contains(superclass.getClassName()))
                    topmostClass = superclass;

            if (topmostClass != null)
                resultMap.put(pc.getClassName(), topmostClass.getClassName());
        }
        return resultMap;
    }

    /**
     * Null gives false; otherwise it checks for a mapping registered under the object's exact
     * runtime class name.
     */
    public boolean isObjectPersistable(Object obj)
    {
        if (obj == null)
            return false;
        else
            return _cfg.getClassMapping(obj.getClass().getName()) != null;
    }

}
