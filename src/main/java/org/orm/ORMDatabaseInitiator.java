/*
 * Generates DDL from the project's ER model and runs it against the database on a session taken
 * from the given PersistentManager. Each public method loads the model from a classpath resource
 * named after the project and resolves the dialect from the manager's configuration properties. It
 * asks DDLGenerator for create, drop or update statements and executes them on the session's JDBC
 * connection. The session is closed in a finally block. Statements run one at a time in
 * auto-commit mode, and one that fails is logged and skipped, so the rest still run.
 */
package org.orm;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.dialect.Dialect;
import org.orm.ermodel.ERModel;
import org.orm.ermodel.handler.ERModelHandler;
import org.orm.ertodb.DDLGenerator;

public class ORMDatabaseInitiator
{
    private static Log log = LogFactory.getLog(ORMDatabaseInitiator.class);

    /**
     * Holds only static entry points, so no instances are made.
     */
    private ORMDatabaseInitiator()
    {
    }

    public static void createSchema(PersistentManager sessionProvider) throws SQLException, PersistentException
    {
        ERModel erModel = loadERModel(sessionProvider);
        DDLGenerator ddlGenerator = new DDLGenerator();
        String[] sqls = ddlGenerator.createSchema(erModel, Dialect.getDialect(sessionProvider.getConfiguration().getProperties())).getStatements();
        PersistentSession session = sessionProvider.getSession();
        try
        {
            Connection conn = session.connection();
            executeStatements(sqls, conn);
        }
        finally
        {
            session.close();
        }
    }

    public static void dropSchema(PersistentManager sessionProvider) throws SQLException, PersistentException
    {
        ERModel erModel = loadERModel(sessionProvider);
        DDLGenerator ddlGenerator = new DDLGenerator();
        String[] sqls = ddlGenerator.dropSchema(erModel, Dialect.getDialect(sessionProvider.getConfiguration().getProperties())).getStatements();
        PersistentSession session = sessionProvider.getSession();
        try
        {
            Connection conn = session.connection();
            executeStatements(sqls, conn);
        }
        finally
        {
            session.close();
        }
    }

    public static void updateSchema(PersistentManager sessionProvider) throws SQLException, PersistentException
    {
        ERModel erModel = loadERModel(sessionProvider);
        DDLGenerator ddlGenerator = new DDLGenerator();
        PersistentSession session = sessionProvider.getSession();
        try
        {
            Connection conn = session.connection();
            // Unlike create and drop, the update statements are built inside the try because the
            // generator is handed the open connection. The session is still closed if generation
            // throws.
            String[] sqls = ddlGenerator.updateSchema(erModel, conn, Dialect.getDialect(sessionProvider.getConfiguration().getProperties()), null, false, null).getStatements();
            executeStatements(sqls, conn);
        }
        finally
        {
            session.close();
        }
    }
    
    private static void executeStatements(String stmts[], Connection conn) throws SQLException
    {
        // Pending work is committed before switching to auto-commit, so each DDL statement takes
        // effect on its own and a later failure cannot roll back earlier ones.
        if (!conn.getAutoCommit())
        {
            conn.commit();
            conn.setAutoCommit(true);
        }
        
        Statement stmt = conn.createStatement();
        for (int i = 0; i < stmts.length; i++)
        {
            try
            {
                log.debug("Executing: " + stmts[i]);
                // A failure here, such as dropping a table that does not exist, only produces a
                // warning.
                stmt.executeUpdate(stmts[i]);
            }
            catch (Exception e)
            {
                // ignore the exception and continue executing the following
                // statements
                log.warn("Error executing script", e);
            }
        }
        stmt.close();
    }

    private static ERModel loadERModel(PersistentManager sessionProvider)
    {
        ERModelHandler handler = new ERModelHandler();
        // For a project named "shop" this loads "/ormmapping/shop.erd.xml".
        return handler.load("/ormmapping/" + sessionProvider.getProjectName() + ".erd.xml");
    }
}
