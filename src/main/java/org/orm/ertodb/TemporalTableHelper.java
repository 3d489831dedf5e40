/*
 * Produces the SQL Server system-versioning pieces of one entity's DDL: the two period columns,
 * the PERIOD FOR SYSTEM_TIME clause, the SYSTEM_VERSIONING = ON table option, and an ALTER TABLE
 * that turns versioning off. Every generate method returns null unless the dialect is a
 * SQLServer2012Dialect and the entity is temporal, so callers can skip a null fragment. Names go
 * through DDLGeneratorUtil.getQualifiedName with the model's quoting setting, and keywords go
 * through the DDLGenerator's case conversion.
 */
package org.orm.ertodb;

import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.SQLServer2012Dialect;
import org.orm.ermodel.EREntity;

public class TemporalTableHelper {
	private EREntity _entity;
	private Dialect _dialect;
	private DDLGenerator _ddlGenerator;
	
	public TemporalTableHelper(EREntity entity, Dialect dialect, DDLGenerator ddlGenerator){
		_entity = entity;
		_dialect = dialect;
		_ddlGenerator = ddlGenerator;
	}
	
	private boolean supportTemporalTable(){
		return (_dialect instanceof SQLServer2012Dialect) && _entity.isTemporal();
	}
	
	/**
	 * Defaults to ValidFrom, just as getEndTimeColumn defaults to ValidTo, so the column
	 * definitions and the period clause always name the same pair.
	 */
	private String getStartTimeColumn(){
		String startTime = _entity.getTemporalStartTimeColumn();
		if (startTime == null)
			startTime = "ValidFrom";
		return startTime;
	}
	
	private String getEndTimeColumn(){
		String endTime = _entity.getTemporalEndTimeColumn();
		if (endTime == null)
			endTime = "ValidTo";
		return endTime;
	}
	
	/**
	 * Unlike the generate methods, this is not gated on temporal support. With no explicit name it
	 * builds schema + "." + entity name + "History", using dbo when there is no schema: entity
	 * Order in schema sales gives sales.OrderHistory.
	 */
	public String getHistoryTable(){
		String historyTable = _entity.getTemporalHistoryTable();
		
		if (historyTable == null){
			String historySchema = "dbo";
			if (_entity.getSchema() != null){
				historySchema = _entity.getSchema();
			}
			historyTable = historySchema + "." + _entity.getName() + "History";
		}
		
		return historyTable;
	}
	
	/**
	 * With the default names this gives "ValidFrom datetime2 generated always as row start,
	 * ValidTo datetime2 generated always as row end", before quoting and case conversion.
	 */
	public String generatePeriodColumns(){
		if (!supportTemporalTable())
			return null;
		
		int quoteSQLIdentifier = _entity.getModel().getQuoteSQLIdentifier(); 
		StringBuilder builder = new StringBuilder();
		
		String startTime = getStartTimeColumn();
		String endTime = getEndTimeColumn();

		builder.append(DDLGeneratorUtil.getQualifiedName(startTime, _dialect, quoteSQLIdentifier))
			   .append(" datetime2 ").append(_ddlGenerator.convertKeywordCase("generated always as row start"))
			   .append(", ").append(DDLGeneratorUtil.getQualifiedName(endTime, _dialect, quoteSQLIdentifier))
			   .append(" datetime2 ").append(_ddlGenerator.convertKeywordCase("generated always as row end"));
		
		return builder.toString();
	}
	
	public String generatePeriodOption(){
		if (!supportTemporalTable())
			return null;
		
		int quoteSQLIdentifier = _entity.getModel().getQuoteSQLIdentifier(); 
		StringBuilder builder = new StringBuilder();
		
		String startTime = getStartTimeColumn();
		String endTime = getEndTimeColumn();
		
		builder.append(_ddlGenerator.convertKeywordCase("period for system_time")).append(" (")
			   .append(DDLGeneratorUtil.getQualifiedName(startTime, _dialect, quoteSQLIdentifier))	
			   .append(", ").append(DDLGeneratorUtil.getQualifiedName(endTime, _dialect, quoteSQLIdentifier))
			   .append(")");
		return builder.toString();
	}
	
	/**
	 * The dotted history name from getHistoryTable is passed to getQualifiedName as a single
	 * string.
	 */
	public String generateTableOption(){
		if (!supportTemporalTable())
			return null;
		
		int quoteSQLIdentifier = _entity.getModel().getQuoteSQLIdentifier(); 
		StringBuilder builder = new StringBuilder();
		
		String historyTable = getHistoryTable();
		
		builder.append(_ddlGenerator.convertKeywordCase("with")).append(" (")
			   .append(_ddlGenerator.convertKeywordCase("system_versioning")).append(" = ")
			   .append(_ddlGenerator.convertKeywordCase("on")).append(" (")
			   .append(_ddlGenerator.convertKeywordCase("history_table")).append(" = ")
			   .append(DDLGeneratorUtil.getQualifiedName(historyTable, _dialect, quoteSQLIdentifier))
			   .append("))");

		return builder.toString();
	}

	/**
	 * SQL Server will not drop a system-versioned table, so this statement has to run before the
	 * table's own drop.
	 */
	public String generateDrop() {
		if (!supportTemporalTable()) 
			return null;
		
		int quoteSQLIdentifier = _entity.getModel().getQuoteSQLIdentifier(); 
		StringBuilder dropStatement = new StringBuilder();

		dropStatement.append(_ddlGenerator.convertKeywordCase("alter table "))
					 .append(DDLGeneratorUtil.getQualifiedName(_entity.getSchema(), _entity.getName(), _dialect, quoteSQLIdentifier))
					 .append(_ddlGenerator.convertKeywordCase(" set")).append(" (")
			         .append(_ddlGenerator.convertKeywordCase("system_versioning")).append(" = ")
			         .append(_ddlGenerator.convertKeywordCase("off"))
			         .append(")");
		return dropStatement.toString();
	}
	

}
