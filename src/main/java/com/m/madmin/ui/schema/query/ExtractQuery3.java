/*
 * Supplies fixed SQL text for reading schema metadata from data dictionary views: tablespaces,
 * tables, partitions, columns, views, synonyms, sequences, privileges, indexes, constraints,
 * stored code and data files. Each getter only returns a string, and most strings take the schema
 * owner as a "?" bind parameter, with some also taking a table name. Two sets are fragments that
 * the caller must join in order with its own IN lists between them: getSqlUserObjPrivs01, 02 and
 * 03, and getSqlPSM01, 02 and 03. getSqlPSM04 and getSqlPSM05 return null instead of SQL.
 */
package com.m.madmin.ui.schema.query;

public class ExtractQuery3 extends AbstractExtractQuery {


	/**
	 * A static constant, unlike the other queries, which build a local string on each call. It has
	 * no bind parameter and returns only tablespaces whose contents are PERMANENT.
	 */
	private static final String sqlTablespace =  
	   " select '\"'||tablespace_name||'\"',         ts_id,         block_size,         next_extent,         status,         logging,         force_logging,         allocation_type    from dba_tablespaces   where contents = 'PERMANENT' ";
	@Override
	public String getSqlTablespace() {
		return sqlTablespace;
	}

	@Override
	public String getSqlTables() {
		// Names here and throughout are wrapped in double quotes so they come back as quoted
		// identifiers. duration maps SYS$TRANSACTION to 1, SYS$SESSION to 2, and anything else, null
		// included, to 0.
		String sqlTables =
				   " select '\"'||table_name||'\"',         '\"'||tablespace_name||'\"',         ini_trans,         pct_free,         decode(duration, 'SYS$TRANSACTION', 1, 'SYS$SESSION', 2, 0) PROPERTY    from all_tables   where owner = ? ";
		return sqlTables;
	}

	@Override
	public String getSqlViews() {
		// Takes one bind parameter, the owner, and orders rows by view name. The third column is a
		// literal null, so every row still has three columns.
		String sqlViews = 
				   " select '\"'||view_name||'\"',         text,         null    from all_views   where owner = ?   order by view_name ";
		return sqlViews;
	}

	@Override
	public String getSqlTableColumns() {
		// The join to all_tables keeps only columns that belong to tables. Rows are ordered by
		// table, then column_id, so each table's columns arrive together in definition order.
		String sqlTableColumns = 
				   " select '\"'||c.table_name||'\"',         '\"'||c.column_name||'\"',         c.data_type,         c.data_default,         c.data_length,         c.data_precision,         c.data_scale,         c.nullable    from all_tab_columns c,         all_tables t   where t.owner = ?     and c.owner = t.owner     and c.table_name = t.table_name   order by c.table_name, c.column_id ";
		return sqlTableColumns;
	}

	@Override
	public String sqlTablePartition() {
		// Returns every partition of every partitioned table of the owner in one pass, with the
		// table's partitioning_type on each row. With no order by, row order is not fixed.
		String sqlTablePartition = 
				   " select '\"'||b.tbl_name||'\"',         '\"'||b.partition_name||'\"',         b.bound,         b.partition_no,         '\"'||b.ts_name||'\"',         b.pct_free,         b.ini_trans,         a.partitioning_type    from all_part_tables a,        \t all_tbl_partitions b  where a.owner = ?     and b.owner = a.owner     and b.tbl_name = a.table_name ";
		return sqlTablePartition;
	}

	@Override
	public String sqlTableSubPartitions() {
		// Takes two binds in this order: owner, then table name. Key columns c join to b only by
		// table name, so each subpartition row repeats once per subpartition key column. With a
		// two-column key, every subpartition comes back twice, each time with a different
		// column_name.
		String sqlTableSubPartitions = 
				   " select a.subpartitioning_type,         '\"'||b.subpartition_name||'\"',         b.bound,          b.ini_trans,          b.pct_free,          '\"'||b.tablespace_name||'\"',         '\"'||c.column_name||'\"',          b.compression COMPRESSION,         '\"'||b.partition_name||'\"' PARTITION_NAME    from all_part_tables a,           all_tab_subpartitions b,          all_subpart_key_columns c  where a.owner = ?     and b.owner = a.owner    and c.owner = a.owner     and b.table_name = ?    and a.table_name = b.table_name    and c.name = b.table_name   order by b.partition_name, b.subpartition_no";
		return sqlTableSubPartitions;
	}

	@Override
	public String sqlTablePartitionTable() {
		// Takes owner and table name, and returns rows only for RANGE-partitioned tables. Rows are
		// ordered by partition_no.
		String sqlTablePartitionTable = 
				   " select '\"'||b.tbl_name||'\"',         '\"'||b.partition_name||'\"',         b.bound,         b.partition_no,         '\"'||b.tablespace_name||'\"',         b.pct_free,         b.ini_trans    from all_part_tables a,         all_tbl_partitions b   where a.owner = ?     and a.table_name = ?     and a.partitioning_type in ('RANGE')     and b.owner = a.owner     and b.tbl_name = a.table_name   order by b.partition_no ";
		return sqlTablePartitionTable;
	}

	@Override
	public String sqlTablePartColumnTable() {
		// Takes owner and table name. Ordering by column_position gives the partition key columns
		// in key order.
		String sqlTablePartColumnTable = 
				   " select '\"'||column_name||'\"'    from all_part_key_columns   where owner = ?     and name = ?   order by column_position ";
		return sqlTablePartColumnTable;
	}

	@Override
	public String getSqlViewColumns() {
		// Matches getSqlTableColumns, except that the join to all_views keeps only view columns.
		String sqlViewColumns = 
				   " select '\"'||c.table_name||'\"',         '\"'||c.column_name||'\"',         c.data_type,         c.data_default,         c.data_length,         c.data_precision,         c.data_scale,         c.nullable    from all_tab_columns c,         all_views v   where v.owner = ?     and c.owner = v.owner     and c.table_name = v.view_name   order by c.table_name, c.column_id ";
		return sqlViewColumns;
	}
	
	@Override
	public String getSqlTableColumnTable() {
		// Covers a single table, with binds for owner and then table name.
		String sqlTableColumnTable = 
			   " select '\"'||table_name||'\"',         '\"'||column_name||'\"',         data_type,         data_default,         data_length,         data_precision,         data_scale,         nullable    from all_tab_columns   where owner = ?     and table_name = ?   order by column_id ";
		return sqlTableColumnTable;
	}

	
	@Override
	public String getSqlSynonyms() {

		// Returns the quoted owner and name of the target object along with the quoted synonym and
		// synonym owner.
		String sqlSynonyms = 
				   " select '\"'||org_object_owner||'\"',         '\"'||org_object_name||'\"',         '\"'||synonym_name||'\"',         '\"'||owner||'\"'    from all_synonyms   where owner = ? ";
		return sqlSynonyms;
	}

	
	@Override
	public String getSqlSequence() {
		// Filters on sequence_owner, not owner.
		String sqlSequence = 
				   " select '\"'||sequence_name||'\"',         increment_by,         min_value,         max_value,         cycle_flag,         last_number,         cache_size,         order_flag    from all_sequences   where sequence_owner = ? ";
		return sqlSequence;
	}

	
	@Override
	public String getSqlRoleSysPrivs() {
		// Has no bind parameters and skips grantees SYS and SYSCAT. System privileges and granted
		// roles are merged into one list, with an admin option of YES mapped to 4 and anything
		// else to 0. The priv alias from the first branch sorts the whole union.
		String sqlRoleSysPrivs = 
				   " select privilege priv,         grantee,         decode(admin_option, 'YES', 4, 0)    from dba_sys_privs   where grantee not in ('SYS', 'SYSCAT')   union all  select granted_role,         grantee,         decode(admin_option, 'YES', 4, 0)    from dba_role_privs   where grantee not in ('SYS', 'SYSCAT')   order by grantee, priv ";
		return sqlRoleSysPrivs;
	}

	
	@Override
	public String getSqlUserRoleSysPrivs() {

		// Both binds carry the same user: username for the first branch and grantee for the
		// second.
		String sqlUserRoleSysPrivs = 
				   " select privilege priv,         '\"'||username||'\"',         decode(admin_option, 'YES', 4, 0)    from user_sys_privs   where username = ?  union all  select granted_role,         '\"'||grantee||'\"',         decode(admin_option, 'YES', 4, 0)    from user_role_privs   where grantee = ?   order by priv ";
		return sqlUserRoleSysPrivs;
	}

	
	@Override
	public String getSqlUserObjPrivs01() {

		// Ends with an open "grantee in (" list. The caller appends its grantee list, then
		// getSqlUserObjPrivs02, a second list, then getSqlUserObjPrivs03. Grantable YES becomes 1,
		// anything else 0.
		String sqlUserObjPrivs01 = 
				   " select privilege,         '\"'||owner||'\"' as ownername,         '\"'||table_name||'\"' as tablename,         decode(grantable, 'YES', 1, 0),         '\"'||grantee||'\"'    from all_tbl_privs   where grantee in ( ";
		return sqlUserObjPrivs01;
	}

	
	@Override
	public String getSqlUserObjPrivs02() {

		// Closes the first IN list, then adds column-level grants. distinct folds a privilege
		// granted on several columns of one table into a single row.
		String sqlUserObjPrivs02 = 
				   "        )   union all  select distinct privilege,        '\"'||owner||'\"',        '\"'||table_name||'\"',        decode(grantable, 'YES', 1, 0),        '\"'||grantee||'\"'   from all_col_privs  where grantee in ( ";
		return sqlUserObjPrivs02;
	}

	
	@Override
	public String getSqlUserObjPrivs03() {

		// Closes the second IN list. The order by uses the ownername and tablename aliases defined
		// in the first branch of the union.
		String sqlUserObjPrivs03 = 
				   "       )  order by privilege,           ownername,           tablename ";
		return sqlUserObjPrivs03;
	}

	
	@Override
	public String getSqlTableObjPrivs() {

		// Needs four binds in this order: owner, table, owner, table. Table-level and column-level
		// grants are merged.
		String sqlTableObjPrivs = 
				   " select privilege,         '\"'||owner||'\"',         '\"'||table_name||'\"',         decode(grantable, 'YES', 1, 0),         '\"'||grantee||'\"'    from all_tbl_privs   where owner = ?     and table_name = ?   union all  select distinct privilege,         '\"'||owner||'\"',         '\"'||table_name||'\"',         decode(grantable, 'YES', 1, 0),         '\"'||grantee||'\"'    from all_col_privs   where owner = ?     and table_name = ?   order by privilege ";
		return sqlTableObjPrivs;
	}

	
	@Override
	public String getSqlObjPrivCols() {
		// Has no where clause, so it returns every column privilege the session can see.
		String sqlObjPrivCol = 
		   " select '\"'||column_name||'\"',         '\"'||table_name||'\"',         '\"'||owner||'\"',         privilege    from all_col_privs ";

		return sqlObjPrivCol;
	}

	@Override
	public String getSqlIndexes() {
		// Has no bind parameter and keeps only NORMAL, non-referential indexes. Logging YES gives
		// LOGGING; any other value, null included, gives NOLOGGING.
		String sqlIndexes = 
				   " select '\"'||table_name||'\"',         uniqueness,         '\"'||index_name||'\"',         pct_free,         ini_trans,         '\"'||tablespace_name||'\"',         decode(logging, 'YES','LOGGING', 'NOLOGGING'),         '\"'||table_owner||'\"',         '\"'||owner||'\"',         partitioned    from all_indexes   where index_type = 'NORMAL'     and referential = 'NO' ";
		return sqlIndexes;
	}

	
	@Override
	public String getSqlIndColUser() {
		// Takes one bind, the owner. Rows are ordered by index name, then column_position, so each
		// index's columns come together in key order.
		String sqlIndColUser = 
				   " select '\"'||b.column_name||'\"',         b.descend,         '\"'||b.index_name||'\"'    from all_indexes a, all_idx_columns b  where a.owner = ?     and a.index_type = 'NORMAL'     and a.referential = 'NO'     and b.index_owner = a.owner     and b.index_name = a.index_name   order by b.index_name, b.column_position ";
		return sqlIndColUser;
	}
	

	@Override
	public String getSqlIndColTable() {
		// Unlike getSqlIndColUser, this query neither filters on index type nor sorts its rows.
		String sqlIndColTable = 
				   " select '\"'||column_name||'\"',         descend,         '\"'||index_name||'\"'    from all_idx_columns   where index_owner = ? ";
		return sqlIndColTable;
	}

	
	@Override
	public String getSqlConstraint() {
		// Has no filter, and the quoted owner appears in two columns. generated equal to 'USER
		// NAME' gives a manualFlag of Y; anything else gives N.
		String sqlConstraints = 
				   " select '\"'||constraint_name||'\"',         '\"'||table_name||'\"',         con_type,         status,         '\"'||owner||'\"',         '\"'||owner||'\"',         search_condition,         decode(generated, 'USER NAME', 'Y', 'N') manualFlag,         delete_rule    from all_constraints ";
		return sqlConstraints;
	}

	
	@Override
	public String getSqlConstCols() {
		// The first column is a composite key: owner HR and constraint PK1 give "HR"."PK1". Only
		// the five listed constraint types are kept.
		String sqlConstCols = 
				   " select '\"'||b.owner||'\".\"'||b.constraint_name||'\"',         '\"'||a.column_name||'\"'    from all_cons_columns a, all_constraints b   where b.owner = a.owner     and b.constraint_name = a.constraint_name     and b.con_type in ('NOT NULL','CHECK','UNIQUE','PRIMARY KEY','REFERENTIAL') ";
		return sqlConstCols;
	}

	
	@Override
	public String getSqlRefConst() {
		// For each referential constraint a, returns the constraint b that it points to. The seq
		// column holds a's owner and name in the "OWNER"."NAME" form, which names the referencing
		// constraint.
		String sqlRefConst = 
				   " select '\"'||b.constraint_name||'\"',        '\"'||b.table_name||'\"',        b.con_type,        b.status,        b.search_condition,        '\"'||b.owner||'\"',        '\"'||a.owner||'\".\"'||a.constraint_name||'\"' seq   from all_constraints a,        all_constraints b  where a.con_type = 'REFERENTIAL'    and b.owner    = a.r_owner    and b.constraint_name = a.r_constraint_name ";
		return sqlRefConst;
	}


	@Override
	public String getSqlRefConstCol() {
		// The seq key joins four quoted parts: the referencing owner and constraint, then the
		// referenced owner and constraint. The columns come from the referenced constraint b.
		String sqlRefConstCols =
				" select '\"'||a.owner||'\".\"'||a.constraint_name||'\".\"'||b.owner||'\".\"'||b.constraint_name||'\"' seq,         '\"'||c.column_name||'\"'    from all_constraints a,         all_constraints b,         all_cons_columns c   where a.con_type = 'REFERENTIAL'     and b.owner    = a.r_owner     and b.constraint_name = a.r_constraint_name     and c.owner = b.owner     and c.constraint_name = b.constraint_name ";
		return sqlRefConstCols;
	}
	
	
	@Override
	public String getSqlPSM01() {
		// Start of a stored-code query that is assembled as PSM01, an owner list, PSM02, an owner
		// list, then PSM03. The innermost select keeps only dependencies of the listed owners.
		String sqlPSM01 = 
			" select b.type, b.name, '\"'||b.owner||'\"', b.text    from (select owner, name, type, max(lev) lev            from (select owner, name, type, level lev                    from (select owner, name, type, parent_obj_name, parent_obj_type, parent_obj_owner                            from all_dependencies                           where owner in ( ";
		return sqlPSM01;
	}

	
	@Override
	public String getSqlPSM02() {
		// Closes the first owner list and limits the walk to the five code types. connect by links
		// a row to those whose parent_obj columns match its name, type and owner. With no start
		// with, every row begins a walk, and max(lev) keeps each object's deepest level. The
		// fragment ends by opening the all_source owner list.
		String sqlPSM02 = 
			"                                )                             and type in ('FUNCTION', 'PACKAGE', 'PACKAGE BODY', 'PROCEDURE', 'TRIGGER'))              connect by prior name = parent_obj_name                     and prior type = parent_obj_type                     and prior owner = parent_obj_owner)          group by owner, name, type) a,         (select *            from all_source           where owner in ( ";
		return sqlPSM02;
	}
	
	
	/**
	 * No SQL is supplied here; the caller receives null.
	 */
	@Override
	public String getSqlPSM04() {
		return null;
	}

	/**
	 * Likewise returns null.
	 */
	@Override
	public String getSqlPSM05() {
		return null;
	}
	
	/**
	 * The (+) outer joins keep every source line, even for objects missing from the dependency
	 * walk, and nvl gives those depth 1. Within a depth, packages come first, then package bodies,
	 * functions, procedures and triggers, with anything else last. Ties sort by column 3, the
	 * quoted owner, then by name and line.
	 */
	@Override
	public String getSqlPSM03() {
		String sqlPSM03 = 
			"  )) b   where b.owner = a.owner(+)     and b.name  = a.name(+)     and b.type  = a.type(+)   order by nvl(lev, 1),            decode(type, 'PACKAGE',1, 'PACKAGE BODY',2, 'FUNCTION',3, 'PROCEDURE',4, 'TRIGGER', 5, 6),            3, name, line ";
		return sqlPSM03;
	}

	@Override
	public String getSqlDataFile() {
		// The doubled quote inside the literal yields a single quote, so file names come back
		// wrapped in single quotes. INCREMENT_BY is multiplied by a fixed 8192: an increment of
		// 128 gives a next of 1048576. The bind is the tablespace name, and rows are ordered by
		// relative_fno.
		String sqlDataFile =
			" select ''''||file_name||'''',         bytes,  \t\t AUTOEXTENSIBLE, \t\t\t INCREMENT_BY*8192 next, \t\t MAXBYTES    from dba_data_files   where tablespace_name = ?   order by relative_fno ";
		return sqlDataFile;
	}


	@Override
	public String getSqlOwnConstCol() {
		// Returns the same quoted "OWNER"."CONSTRAINT" key and column pair as getSqlConstCols, but
		// with no where clause.
		String sqlOwnConstCols =
			" select '\"'||b.owner||'\".\"'||b.constraint_name||'\"',         '\"'||a.column_name||'\"'    from all_cons_columns a, all_constraints b ";
		return sqlOwnConstCols;
	}
      
}
