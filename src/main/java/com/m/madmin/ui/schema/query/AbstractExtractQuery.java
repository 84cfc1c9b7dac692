/*
 * Holds the SQL text used to read dictionary and catalog data for script extraction. A few queries
 * are fixed here and returned by plain getters; the rest are abstract, so each subclass supplies
 * its own variant. Several queries wrap names in double quotes inside the SQL, so callers receive
 * identifiers already quoted.
 */
package com.m.madmin.ui.schema.query;

public abstract class AbstractExtractQuery {

	public abstract String getSqlTablespace();
	
	/**
	 * Takes one bind parameter, the tablespace id, joins it to its data file and server entries,
	 * and uses rownum < 2 to return at most one server name.
	 */
	private final static String sqlSvrName =
		" select s.name " + 
		"   from sys._dd_ts t, " + 
		"        sys._vt_ctrlf_df f, " + 
		"        sys._vt_ctrlf_svr s " +
		"  where t.ts_id = ? " + 
		"    and f.tsno = t.ts_id " + 
		"    and s.svr_id = t.server_id " + 
		"    and rownum < 2 ";
	
	protected String getSqlSvrName() {
		return sqlSvrName;
	}
	
	/**
	 * Returns each quoted name with its password from sys._dd_user, limited to rows whose type_no
	 * is 0.
	 */
	private final static String sqlRole = 
		" select '\"'||name||'\"', " + 
		"        password " +
		"   from sys._dd_user " +
		"  where type_no = 0 ";
	
	public String getSqlRole() {
		return sqlRole;
	}

	/**
	 * Three columns per row: quoted user name, password and quoted default tablespace; the SYS,
	 * SYSCAT and PUBLIC accounts are left out.
	 */
	private final static String sqlFullUser = 
		" select '\"'||username||'\"', " + 
		"        password, " +
		"        '\"'||default_tablespace||'\"' " +
		"   from dba_users " +
		"  where username not in ('SYS', 'SYSCAT', 'PUBLIC') ";
	
	public String getSqlFullUser() {
		return sqlFullUser;
	}

	/**
	 * No filter, so every user visible in all_users is returned, quoted.
	 */
	private final static String sqlUserUser = 
		" select '\"'||username||'\"' " + 
		"   from all_users ";
	
	public String getSqlUserUser() {
		return sqlUserUser;
	}
	
	public abstract String getSqlTables();
	
	public abstract String getSqlViews();
	
	public abstract String getSqlTableColumns();
	
	public abstract String sqlTablePartition();
	
	public abstract String sqlTableSubPartitions();
	
	public abstract String sqlTablePartitionTable();
	
	public abstract String sqlTablePartColumnTable();
	
	public abstract String getSqlViewColumns();
	
	public abstract String getSqlTableColumnTable();

	public abstract String getSqlSynonyms();
	
	/**
	 * The single bind parameter is the synonym owner; all four returned names come back already
	 * quoted.
	 */
	private final static String sqlPublicSynonym = 
		" select '\"'||org_object_owner||'\"', " + 
		"        '\"'||org_object_name||'\"', " +
		"        '\"'||synonym_name||'\"', " +
		"        '\"'||owner||'\"' " +
		"   from dba_synonyms " +
		"  where owner = ? ";
	
	public  String getSqlPublicSynonym() {
		return sqlPublicSynonym;
	}
	
	public abstract String getSqlSequence();

	public abstract String getSqlRoleSysPrivs();

	public abstract String getSqlUserRoleSysPrivs();

	public abstract String getSqlUserObjPrivs01();
	
	public abstract String getSqlUserObjPrivs02();
		
	public abstract String getSqlUserObjPrivs03();
		
	public abstract String getSqlTableObjPrivs();
	
	public abstract String getSqlObjPrivCols();

	public abstract String getSqlIndexes();
	
	public abstract String getSqlIndColUser();
	
	public abstract String getSqlIndColTable();

	public abstract String getSqlConstraint();
	
	public abstract String getSqlOwnConstCol();
	
	public abstract String getSqlConstCols();
	
	public abstract String getSqlRefConst();

	public abstract String getSqlRefConstCol();
	
	public abstract String getSqlPSM01();
	
	public abstract String getSqlPSM02();
	
	public abstract String getSqlPSM03();
	
	public abstract String getSqlPSM04();
	
	public abstract String getSqlPSM05();
	
	public abstract String getSqlDataFile();
	
}
