/*
 * Declares the reads and script builders for a materialized view log; most members key the log by
 * schema and table name, while getTableName goes the other way, from a log name to its master
 * table.
 */
package com.m.madmin.core.manager;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.MViewLogInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.toolcom.dbobject.MaterializedViewLog;

/**
 * Details and scripts of a materialized view log.
 */
public interface IMViewLogQueryMgr {

	ParameterInfo[] getMViewLogProperties(IDatabase database, String schema, String tableName) throws DataException;

	ParameterInfo[] getMViewLogUsedByMView(IDatabase database, String schema, String tableName) throws DataException;

	/** The master table of the log. */
	String getTableName(IDatabase database, String schema, String logName) throws DataException;

	boolean isObjectId(IDatabase database, String schema, String tableName) throws DataException;

	MaterializedViewLog getMViewLogScript(IDatabase database, String schema, String tableName) throws DataException;

	/**
	 * Unlike the reads above, the two script builders take no database, only an MViewLogInfo
	 * together with the schema and table name.
	 */
	String getCreateMViewLogScript(MViewLogInfo info, String schema, String tableName) throws DataException;

	String getAlterMViewLogScript(MViewLogInfo info, String schema, String tableName) throws DataException;
}
