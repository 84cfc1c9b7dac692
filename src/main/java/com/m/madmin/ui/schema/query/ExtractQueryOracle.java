/*
 * Supplies the Oracle data-dictionary SQL text that schema extraction runs, one fixed static
 * string per query kind, each handed out by an overriding getter. Most queries expect the schema
 * owner, and sometimes a table name, as JDBC bind parameters. Each identifier comes back wrapped
 * in double quotes, ready to be used as a quoted name. Two query families are split into three
 * fragments that the caller joins around its own name lists. Three getters return null instead of
 * SQL.
 */
package com.m.madmin.ui.schema.query;

/**
 * Every public method overrides one declared in AbstractExtractQuery and returns a private
 * constant below without change, so editing a constant changes what the shared extraction code
 * runs.
 */
public class ExtractQueryOracle extends AbstractExtractQuery {

	@Override
	public String getSqlTablespace() {
		return sqlTablespace;
	}

	@Override
	public String getSqlTables() {
		return sqlTables;
	}

	@Override
	public String getSqlViews() {
		return sqlViews;
	}

	@Override
	public String getSqlTableColumns() {
		return sqlTableColumns;
	}

	/**
	 * Unlike sqlTablePartitionTable, the returned query covers every partitioned table of the
	 * bound owner, of any partitioning type, in no set order.
	 */
	@Override
	public String sqlTablePartition() {
		return sqlTablePartitions;
	}
	
	/**
	 * Returns null rather than SQL text, so a caller that runs the result needs to check for null
	 * first.
	 */
	@Override
	public String sqlTableSubPartitions() {
		return null;
	}
	
	@Override
	public String sqlTablePartitionTable() {
		return sqlTablePartitionTable;
	}
	
	@Override
	public String sqlTablePartColumnTable() {
		return sqlTablePartColumnTable;
	}

	@Override
	public String getSqlViewColumns() {
		return sqlViewColumns;
	}

	@Override
	public String getSqlTableColumnTable() {
		return sqlTableColumnTable;
	}

	@Override
	public String getSqlSynonyms() {
		return sqlSynonyms;
	}

	@Override
	public String getSqlSequence() {
		return sqlSequence;
	}

	@Override
	public String getSqlRoleSysPrivs() {
		return sqlRoleSysPrivs;
	}

	@Override
	public String getSqlUserRoleSysPrivs() {
		return sqlUserRoleSysPrivs;
	}

	/**
	 * The three object-privilege fragments only work when joined in order: sqlObjPrivs01, a
	 * grantee list, sqlObjPrivs02, the same list again, then sqlObjPrivs03, since 01 and 02 each
	 * end with an open "in (" that the next fragment closes.
	 */
	@Override
	public String getSqlUserObjPrivs01() {
		return sqlObjPrivs01;
	}

	@Override
	public String getSqlUserObjPrivs02() {
		return sqlObjPrivs02;
	}

	@Override
	public String getSqlUserObjPrivs03() {
		return sqlObjPrivs03;
	}

	@Override
	public String getSqlTableObjPrivs() {
		return sqlTableObjPrivs;
	}

	@Override
	public String getSqlObjPrivCols() {
		return sqlObjPrivCol;
	}

	@Override
	public String getSqlIndexes() {
		return sqlIndexes;
	}

	@Override
	public String getSqlIndColUser() {
		return sqlIndColUser;
	}

	@Override
	public String getSqlIndColTable() {
		return sqlIndColTable;
	}

	@Override
	public String getSqlConstraint() {
		return sqlConstraints;
	}

	@Override
	public String getSqlConstCols() {
		return sqlConstCols;
	}

	@Override
	public String getSqlRefConst() {
		return sqlRefConst;
	}

	@Override
	public String getSqlRefConstCol() {
		return sqlRefConstCols;
	}

	/**
	 * The PSM fragments join the same way as the object-privilege ones: sqlPSM01, an owner list,
	 * sqlPSM02, an owner list, then sqlPSM03, because each of the first two ends inside an open
	 * "owner in (".
	 */
	@Override
	public String getSqlPSM01() {
		return sqlPSM01;
	}

	@Override
	public String getSqlPSM02() {
		return sqlPSM02;
	}

	@Override
	public String getSqlPSM03() {
		return sqlPSM03;
	}

	/**
	 * Like getSqlPSM05 below, this returns null and no SQL, so callers need a null check before
	 * running it.
	 */
	@Override
	public String getSqlPSM04() {
		return null;
	}

	@Override
	public String getSqlPSM05() {
		return null;
	}

	@Override
	public String getSqlDataFile() {
		return sqlDataFile;
	}

	@Override
	public String getSqlOwnConstCol() {
		return sqlOwnConstColumns;
	}

	/**
	 * Takes no bind parameter and keeps only tablespaces whose contents are PERMANENT, so
	 * temporary and undo tablespaces are left out.
	 */
	private static final String sqlTablespace = " select '\"'||tablespace_name||'\"', "
												+ "        ts_id, "
												+ "        block_size, "
												+ "        next_extent, "
												+ "        status, "
												+ "        logging, "
												+ "        force_logging, "
												+ "        allocation_type "
												+ "   from dba_tablespaces "
												+ "  where contents = 'PERMANENT' ";
	
	/**
	 * The '''' literal is one single-quote character, so each file name comes back wrapped in
	 * single quotes, not double quotes. INCREMENT_BY is multiplied by 8192 into the column "next",
	 * so an increment of 128 yields 1048576. The one bind parameter is a tablespace name, and
	 * files return in relative file number order.
	 */
	private static final String sqlDataFile = " select ''''||file_name||'''', "
												+ "        bytes, "
												+ " \t\t AUTOEXTENSIBLE, "
												+ "\t\t\t INCREMENT_BY*8192 next, "
												+ "\t\t MAXBYTES "
												+ "   from dba_data_files "
												+ "  where tablespace_name = ? "
												+ "  order by relative_fno ";

	/**
	 * PROPERTY is 1 for SYS$TRANSACTION duration, 2 for SYS$SESSION, and 0 for any other value, including
	 * null.
	 */
	private static final String sqlTables = " select '\"'||table_name||'\"', "
											+ "        '\"'||tablespace_name||'\"', "
											+ "        ini_trans, "
											+ "        pct_free, "
											+ "        decode(duration, 'SYS$TRANSACTION', 1, 'SYS$SESSION', 2, 0) PROPERTY "
											+ "   from all_tables "
											+ "  where owner = ? ";

	/**
	 * The join to all_tables keeps only table columns, leaving out view columns. Rows sort by
	 * table and then column_id, so each table's columns arrive together and in definition order.
	 */
	private static final String sqlTableColumns = " select '\"'||c.table_name||'\"', "
													+ "        '\"'||c.column_name||'\"', "
													+ "        c.data_type, "
													+ "        c.data_default, "
													+ "        c.data_length, "
													+ "        c.data_precision, "
													+ "        c.data_scale, "
													+ "        c.nullable "
													+ "   from all_tab_columns c, "
													+ "        all_tables t "
													+ "  where t.owner = ? "
													+ "    and c.owner = t.owner "
													+ "    and c.table_name = t.table_name "
													+ "  order by c.table_name, c.column_id ";

	/**
	 * Carries the table's partitioning_type as an eighth column, so a caller can tell partitioning
	 * schemes apart. It has no order by, so partition order within a table is not fixed here.
	 */
	private static final String sqlTablePartitions = " select '\"'||b.table_name||'\"', "
														+ "        '\"'||b.partition_name||'\"', "
														+ "        b.bound, "
														+ "        b.partition_no, "
														+ "        '\"'||b.tablespace_name||'\"', "
														+ "        b.pct_free, "
														+ "        b.ini_trans, "
														+ "        a.partitioning_type "
														+ "   from all_part_tables a, "
														+ "       \t all_tbl_partitions b "
														+ " where a.owner = ? "
														+ "    and b.owner = a.owner "
														+ "    and b.table_name = a.table_name ";

	/**
	 * Takes owner and then table name, keeps only RANGE-partitioned tables, and sorts by
	 * partition_no so that bounds come back in ascending partition order.
	 */
	private static final String sqlTablePartitionTable = " select '\"'||b.table_name||'\"', "
														+ "        '\"'||b.partition_name||'\"', "
														+ "        b.bound, "
														+ "        b.partition_no, "
														+ "        '\"'||b.tablespace_name||'\"', "
														+ "        b.pct_free, "
														+ "        b.ini_trans "
														+ "   from all_part_tables a, "
														+ "        all_tbl_partitions b "
														+ "  where a.owner = ? "
														+ "    and a.table_name = ? "
														+ "    and a.partitioning_type in ('RANGE') "
														+ "    and b.owner = a.owner "
														+ "    and b.table_name = a.table_name "
														+ "  order by b.partition_no ";
	
	/**
	 * Binds owner and then table name (matched on the name column), and sorts by column_position
	 * so key columns keep their declared order.
	 */
	private static final String sqlTablePartColumnTable = " select '\"'||column_name||'\"' "
														+ "   from all_part_key_columns "
														+ "  where owner = ? "
														+ "    and name = ? "
														+ "  order by column_position ";

	/**
	 * The third column is always a literal null, while the view's SQL text comes in the second
	 * column.
	 */
	private static final String sqlViews = " select '\"'||view_name||'\"', "
											+ "        text, "
											+ "        null "
											+ "   from all_views "
											+ "  where owner = ? "
											+ "  order by view_name ";

	/**
	 * Returns the same eight columns as sqlTableColumns, but the join to all_views keeps only view
	 * columns, matching the view name against table_name.
	 */
	private static final String sqlViewColumns = " select '\"'||c.table_name||'\"', "
												+ "        '\"'||c.column_name||'\"', "
												+ "        c.data_type, "
												+ "        c.data_default, "
												+ "        c.data_length, "
												+ "        c.data_precision, "
												+ "        c.data_scale, "
												+ "        c.nullable "
												+ "   from all_tab_columns c, "
												+ "        all_views v "
												+ "  where v.owner = ? "
												+ "    and c.owner = v.owner "
												+ "    and c.table_name = v.view_name "
												+ "  order by c.table_name, c.column_id ";

	/**
	 * Single-table form of sqlTableColumns: it binds owner and then table name and returns that
	 * table's columns in column_id order.
	 */
	private static final String sqlTableColumnTable = " select '\"'||table_name||'\"', "
													+ "        '\"'||column_name||'\"', "
													+ "        data_type, "
													+ "        data_default, "
													+ "        data_length, "
													+ "        data_precision, "
													+ "        data_scale, "
													+ "        nullable "
													+ "   from all_tab_columns "
													+ "  where owner = ? "
													+ "    and table_name = ? "
													+ "  order by column_id ";

	/**
	 * Binds the synonym owner. Columns come as target owner, target object, synonym name and then
	 * synonym owner, all quoted.
	 */
	private static final String sqlSynonyms = " select '\"'||org_object_owner||'\"', "
											 + "        '\"'||org_object_name||'\"', "
											 + "        '\"'||synonym_name||'\"', "
											 + "        '\"'||owner||'\"' "
											 + "   from all_synonyms "
											 + "  where owner = ? ";

	/**
	 * Binds the sequence owner, which all_sequences names sequence_owner. last_number is read as
	 * the dictionary reports it.
	 */
	private static final String sqlSequence = " select '\"'||sequence_name||'\"', "
											+ "        increment_by, "
											+ "        min_value, "
											+ "        max_value, "
											+ "        cycle_flag, "
											+ "        last_number, "
											+ "        cache_size, "
											+ "        order_flag "
											+ "   from all_sequences "
											+ "  where sequence_owner = ? ";

	/**
	 * Takes no bind parameter and lists system privileges and granted roles for every grantee
	 * except the two named. Admin option is encoded as 4 for YES and 0 otherwise. The final order
	 * by uses the alias priv from the first branch, and that alias also names the granted_role
	 * column.
	 */
	private static final String sqlRoleSysPrivs = " select privilege priv, "
												+ "        grantee, "
												+ "        decode(admin_option, 'YES', 4, 0) "
												+ "   from dba_sys_privs "
												+ "  where grantee not in ('SYS', 'SYSCAT') "
												+ "  union all "
												+ " select granted_role, "
												+ "        grantee, "
												+ "        decode(admin_option, 'YES', 4, 0) "
												+ "   from dba_role_privs "
												+ "  where grantee not in ('SYS', 'SYSCAT') "
												+ "  order by grantee, priv ";

	/**
	 * Needs the same user bound twice, first for username in user_sys_privs and then for grantee
	 * in user_role_privs. Unlike sqlRoleSysPrivs, the grantee column comes back quoted.
	 */
	private static final String sqlUserRoleSysPrivs = " select privilege priv, "
													+ "        '\"'||username||'\"', "
													+ "        decode(admin_option, 'YES', 4, 0) "
													+ "   from user_sys_privs "
													+ "  where username = ? " 
													+ " union all "
													+ " select granted_role, "
													+ "        '\"'||grantee||'\"', "
													+ "        decode(admin_option, 'YES', 4, 0) "
													+ "   from user_role_privs "
													+ "  where grantee = ? "
													+ "  order by priv ";

	/**
	 * Grantable is encoded as 1 for YES and 0 otherwise. The aliases ownername and tablename given
	 * here are what sqlObjPrivs03 sorts the whole union on.
	 */
	private static final String sqlObjPrivs01 = " select privilege, "
												+ "        '\"'||owner||'\"' as ownername, "
												+ "        '\"'||table_name||'\"' as tablename, "
												+ "        decode(grantable, 'YES', 1, 0), "
												+ "        '\"'||grantee||'\"' "
												+ "   from all_tbl_privs "
												+ "  where grantee in ( ";

	/**
	 * Starts with the ")" that closes sqlObjPrivs01's list. The column-privilege branch uses
	 * distinct, so a grant covering several columns of one table yields one row.
	 */
	private static final String sqlObjPrivs02 = "        ) "
												+ "  union all "
												+ " select distinct privilege, "
												+ "       '\"'||owner||'\"', "
												+ "       '\"'||table_name||'\"', "
												+ "       decode(grantable, 'YES', 1, 0), "
												+ "       '\"'||grantee||'\"' "
												+ "  from all_col_privs "
												+ " where grantee in ( ";

	/**
	 * Closes the second grantee list. The order by sorts the whole union on privilege and then on
	 * the aliases from the first branch.
	 */
	private static final String sqlObjPrivs03 = "       ) "
													+ " order by privilege, "
													+ "          ownername, "
													+ "          tablename ";

	/**
	 * Has no where clause and binds nothing, so it returns every column privilege visible to the
	 * session.
	 */
	private static final String sqlObjPrivCol = " select '\"'||column_name||'\"', "
												+ "        '\"'||table_name||'\"', "
												+ "        '\"'||owner||'\"', "
												+ "        privilege "
												+ "   from all_col_privs ";

	/**
	 * Takes no bind parameter. Only NORMAL indexes with referential = 'NO' are kept, and a logging
	 * value of YES maps to LOGGING while any other value, null included, maps to NOLOGGING.
	 */
	private static final String sqlIndexes = " select '\"'||table_name||'\"', "
											+ "        uniqueness, "
											+ "        '\"'||index_name||'\"', "
											+ "        pct_free, "
											+ "        ini_trans, "
											+ "        '\"'||tablespace_name||'\"', "
											+ "        decode(logging, 'YES','LOGGING', 'NOLOGGING'), "
											+ "        '\"'||table_owner||'\"', "
											+ "        '\"'||owner||'\"', "
											+ "        partitioned "
											+ "   from all_indexes "
											+ "  where index_type = 'NORMAL' " 
											+ "    and referential = 'NO' ";

	/**
	 * Needs four bind values in order: owner, table, owner, table, one pair for each branch of the
	 * union.
	 */
	private static final String sqlTableObjPrivs = " select privilege, "
													+ "        '\"'||owner||'\"', "
													+ "        '\"'||table_name||'\"', "
													+ "        decode(grantable, 'YES', 1, 0), "
													+ "        '\"'||grantee||'\"' "
													+ "   from all_tbl_privs "
													+ "  where owner = ? "
													+ "    and table_name = ? "
													+ "  union all "
													+ " select distinct privilege, "
													+ "        '\"'||owner||'\"', "
													+ "        '\"'||table_name||'\"', "
													+ "        decode(grantable, 'YES', 1, 0), "
													+ "        '\"'||grantee||'\"' "
													+ "   from all_col_privs "
													+ "  where owner = ? "
													+ "    and table_name = ? "
													+ "  order by privilege ";

	/**
	 * Binds the index owner and applies the same NORMAL and referential = 'NO' filter as
	 * sqlIndexes. It sorts by index name and then column position, so each index's columns come
	 * together in key order.
	 */
	private static final String sqlIndColUser = " select '\"'||b.column_name||'\"', "
												+ "        b.descend, "
												+ "        '\"'||b.index_name||'\"' "
												+ "   from all_indexes a, all_idx_columns b "
												+ " where a.owner = ? " 
												+ "    and a.index_type = 'NORMAL' "
												+ "    and a.referential = 'NO' "
												+ "    and b.index_owner = a.owner "
												+ "    and b.index_name = a.index_name "
												+ "  order by b.index_name, b.column_position ";

	/**
	 * Binds the index owner only, with no index-type filter and no order by, so column order
	 * within an index is not fixed here.
	 */
	private static final String sqlIndColTable = " select '\"'||column_name||'\"', "
											   + "        descend, "
											   + "        '\"'||index_name||'\"' "
											   + "   from all_idx_columns "
											   + "  where index_owner = ? ";

	/**
	 * The quoted owner appears twice, as the fifth and sixth columns. manualFlag is 'Y' only when
	 * generated equals 'USER NAME' and 'N' for anything else, null included. The query binds
	 * nothing.
	 */
	private static final String sqlConstraints = " select '\"'||constraint_name||'\"', "
												+ "        '\"'||table_name||'\"', "
												+ "        con_type, "
												+ "        status, "
												+ "        '\"'||owner||'\"', "
												+ "        '\"'||owner||'\"', "
												+ "        search_condition, "
												+ "        decode(generated, 'USER NAME', 'Y', 'N') manualFlag, "
												+ "        delete_rule "
												+ "   from all_constraints ";

	/**
	 * For each constraint a of type REFERENTIAL, this returns the constraint b that a references.
	 * The seq column holds a's own "owner"."name", so a caller can key the referenced constraint
	 * by the referencing one.
	 */
	private static final String sqlRefConst = " select '\"'||b.constraint_name||'\"', "
												+ "       '\"'||b.table_name||'\"', "
												+ "       b.con_type, "
												+ "       b.status, "
												+ "       b.search_condition, "
												+ "       '\"'||b.owner||'\"', "
												+ "       '\"'||a.owner||'\".\"'||a.constraint_name||'\"' seq "
												+ "  from all_constraints a, "
												+ "       all_constraints b "
												+ " where a.con_type = 'REFERENTIAL' "
												+ "   and b.owner    = a.r_owner "
												+ "   and b.constraint_name = a.r_constraint_name ";
	
	/**
	 * Its first column uses the same "owner"."constraint" key format as sqlConstCols.
	 */
	private static final String sqlOwnConstColumns = " select '\"'||b.owner||'\".\"'||b.constraint_name||'\"', "
													+ "        '\"'||a.column_name||'\"' "
													+ "   from all_cons_columns a, all_constraints b ";
	
	/**
	 * Keys each column row by "owner"."constraint", for example "S"."PK_T", and keeps only the
	 * five constraint types listed, binding nothing.
	 */
	private static final String sqlConstCols = " select '\"'||b.owner||'\".\"'||b.constraint_name||'\"', "
												+ "        '\"'||a.column_name||'\"' "
												+ "   from all_cons_columns a, all_constraints b "
												+ "  where b.owner = a.owner "
												+ "    and b.constraint_name = a.constraint_name "
												+ "    and b.con_type in ('NOT NULL','CHECK','UNIQUE','PRIMARY KEY','REFERENTIAL') ";

	/**
	 * The seq key chains the referencing and the referenced constraint, for example
	 * "S"."FK_A"."S"."PK_B". The returned columns belong to the referenced constraint b, since c
	 * joins on b.
	 */
	private static final String sqlRefConstCols = " select '\"'||a.owner||'\".\"'||a.constraint_name||'\".\"'||b.owner||'\".\"'||b.constraint_name||'\"' seq, "
												+ "        '\"'||c.column_name||'\"' "
												+ "   from all_constraints a, "
												+ "        all_constraints b, "
												+ "        all_cons_columns c "
												+ "  where a.con_type = 'REFERENTIAL' " 
												+ "    and b.owner    = a.r_owner " 
												+ "    and b.constraint_name = a.r_constraint_name "
												+ "    and c.owner = b.owner "
												+ "    and c.constraint_name = b.constraint_name ";
	
	/**
	 * The inner selects read dependency rows for the listed owners. The outer select returns type,
	 * name, quoted owner and one source line per row.
	 */
	private static final String sqlPSM01 = " select b.type, b.name, '\"'||b.owner||'\"', b.text "
											+ "   from (select owner, name, type, max(lev) lev "
											+ "           from (select owner, name, type, level lev "
											+ "                   from (select owner, name, type, parent_obj_name, parent_obj_type, parent_obj_owner "
											+ "                           from all_dependencies "
											+ "                          where owner in ( ";

	/**
	 * Restricts rows to five program-unit types. connect by has no start with, so every row starts
	 * a walk down to the objects whose parent it is, and level counts the depth. Grouping by
	 * object and taking max(lev) gives each unit its deepest level, so a unit reached through a
	 * longer chain sorts after what it depends on. The second list selects the source owners.
	 */
	private static final String sqlPSM02 = "                                ) "
										+ "                            and type in ('FUNCTION', 'PACKAGE', 'PACKAGE BODY', 'PROCEDURE', 'TRIGGER')) "
										+ "             connect by prior name = parent_obj_name "
										+ "                    and prior type = parent_obj_type "
										+ "                    and prior owner = parent_obj_owner) "
										+ "         group by owner, name, type) a, "
										+ "        (select * "
										+ "           from all_source "
										+ "          where owner in ( ";

	/**
	 * The (+) outer join keeps source rows that have no dependency entry, and nvl puts them at
	 * level 1. Rows sort by depth first, then by the type rank (PACKAGE before PACKAGE BODY, then
	 * FUNCTION, PROCEDURE, TRIGGER, anything else last), then by position 3, the quoted owner, and
	 * then by name and line.
	 */
	private static final String sqlPSM03 = "  )) b "
										+ "  where b.owner = a.owner(+) "
										+ "    and b.name  = a.name(+) "
										+ "    and b.type  = a.type(+) "
										+ "  order by nvl(lev, 1), "
										+ "           decode(type, 'PACKAGE',1, 'PACKAGE BODY',2, 'FUNCTION',3, 'PROCEDURE',4, 'TRIGGER', 5, 6), "
										+ "           3, name, b.line ";

}
