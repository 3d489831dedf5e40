/*
 * Chooses the TableMetadata subclass for a JDBC table row from the dialect's database type code,
 * and falls back to the generic TableMetadata for any other code. The chosen constructor runs its
 * own database queries during this call.
 */
package org.orm.ertodb.metadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.dialect.Dialect;
import org.orm.ertodb.DialectDBTypeMapper;

/**
 * Centralizes the construction of metadata objects. For TableMetadata a
 * database specific subclass is chosen where one exists.
 */
public class MetadataFactory {
	public static TableMetadata createTableMetadata (ResultSet result, DatabaseMetaData meta, Connection con, Dialect dialect) throws SQLException{
		int dbType = DialectDBTypeMapper.instance().getDBType(dialect.getClass().getName());
        if (dbType == 2
            || dbType == 1048576
            || dbType == 16777216) {
            return new MySQLTableMetadata(result, meta, con, dialect);
        }else if (dbType == 16){
			return new OracleTableMetadata(result, meta, con, dialect);
		}else if(dbType == 1024){
			return new DB2TableMetadata(result, meta, con, dialect);
		}else if (dbType == 8 || dbType == 2097152){
			return new MSSQLTableMetadata(result, meta, con, dialect);
		}else if (dbType == 536870912) {
			return new AthenaTableMetadata(result, meta, con, dialect);
		}
        return new TableMetadata(result, meta, con, dialect);		
	
	}
	
}
