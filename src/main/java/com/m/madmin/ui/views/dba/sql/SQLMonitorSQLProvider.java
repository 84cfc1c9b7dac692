/*
 * Supplies the SQL text the monitor runs, chosen by a string id: a statement list joined from
 * all_users and v$sql, or a full-text lookup by hash value in v$sqltext_with_newlines. The list
 * query's prefix is picked by the database's configured type, and the join condition is appended
 * to either one. getOptions hands back the provider's option array as held.
 */
package com.m.madmin.ui.views.dba.sql;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IConfiguration;

public class SQLMonitorSQLProvider implements ISQLProvider{

	
	/**
	 * The only ids getSQL recognises; any other id, null included, makes it return null.
	 */
	public final static String ID_LIST_SQLS = "ListSQLs";
	public final static String ID_GET_SQL_FULL_TEXT  = "GetSQLFullText";
	
	// Criteria names
	public static final String BUFFER_GETS						= "BufferGets";
	public static final String EXECUTIONS						= "Executions";
	public static final String BUFFER_GETS_OVER_EXECUTIONS		= "BufferGetsOverExecutions";
	public static final String DISK_READS						= "DiskRead";
	public static final String INCLUDE_SYS_USER					= "IncludeSysUser";
	public static final String INCLUDE_SYSTEM_USER				= "IncludeSystemUser";
	public static final String SQL_FILTER						= "SQLFilter";
	public static final String SORT_1							= "Sort1";
	public static final String SORT_2							= "Sort2";
	public static final String SORT_3							= "Sort3";
	public static final String SORT_4							= "Sort4";
	
	/**
	 * Column aliases are quoted so labels keep their spaces and case. DECODE turns a null or zero
	 * execution count into 1, so 1200 gets over 8 executions gives Ratio 150 and over 0 executions
	 * gives 1200. The prefix ends with a space and no WHERE so getSQL can append the join.
	 */
	private static final String SQL_LIST_SQL_ORALCE_PREFIX = "SELECT /*+ ordered use_hash(u s) swap_join_inputs(u) */ u.username \"User\", buffer_gets \"Buffer Gets\", executions \"Executions\", round(buffer_gets/DECODE(executions,null,1,0,1,executions)) \"Ratio\", disk_reads \"Disk Reads\", rows_processed \"Rows Processed\", address \"Address\", hash_value \"Hash Value\",  sql_text \"SQL\"  FROM all_users u, v$sql s ";
	/**
	 * Same as the Oracle prefix except that Disk Reads is the constant 0.
	 */
	private static final String SQL_LIST_SQL_TIBERO_PREFIX = "SELECT /*+ ordered use_hash(u s) swap_join_inputs(u) */ u.username \"User\", buffer_gets \"Buffer Gets\", executions \"Executions\", round(buffer_gets/DECODE(executions,null,1,0,1,executions)) \"Ratio\", 0 \"Disk Reads\", rows_processed \"Rows Processed\", address \"Address\", hash_value \"Hash Value\",  sql_text \"SQL\"  FROM all_users u, v$sql s ";
	
	/**
	 * Takes the statement's hash value as its single bind parameter and is used unchanged for
	 * every database type.
	 */
	private static final String SQL_GET_FULL_TEXT ="SELECT sql_text FROM v$sqltext_with_newlines WHERE hash_value = ?";
	
	
	/**
	 * Eleven slots, one for each criteria name declared above.
	 */
	ISQLOption[] options = new ISQLOption[11];
	
	public SQLMonitorSQLProvider(){
		
		for (int i = 0; i < options.length; i++) {
		}
		
	}

	/* (non-Javadoc)
	 * @see com.m.madmin.ui.views.dba.sql.ISQLProvider#getOptions()
	 */
	@Override
	public ISQLOption[] getOptions() {
		// Returns the array itself, so changes callers make to its elements are seen by every
		// later caller.
		return this.options;
	}

	/* (non-Javadoc)
	 * @see com.m.madmin.ui.views.dba.sql.ISQLProvider#getSQL(com.m.madmin.core.element.IDatabase, java.lang.String)
	 */
	@Override
	public String getSQL(IDatabase database, String sqlId) {
		
		// Calling equals on the constant lets a null sqlId fall through to null instead of
		// throwing. The list query needs a non-null database, and every type other than ORACLE
		// gets the Tibero prefix.
		if ( ID_LIST_SQLS.equals(sqlId)){
			// Each statement is joined to the user who parsed it, as in the monitor view's list.
			return (database.getConfiguration().getDatabaseType() == IConfiguration.ORACLE
					? SQL_LIST_SQL_ORALCE_PREFIX : SQL_LIST_SQL_TIBERO_PREFIX) + "WHERE s.parsing_user_id = u.user_id";
		}
		else if ( ID_GET_SQL_FULL_TEXT.equals(sqlId)){
			return SQL_GET_FULL_TEXT;
		}
		else{
			
		}		
		
		return null;
	}

	
	private String buildWhereClause(){
		return null;
	}
	
	private String buildOrderbyClause(){
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.m.madmin.ui.views.dba.sql.ISQLProvider#getEnabledOption()
	 */
	@Override
	public ISQLOption[] getEnabledOption() {
		
		return null;
	}
}
