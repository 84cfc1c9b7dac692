/*
 * Supplies the SQL text that a schema extractor runs against the database's dictionary views. It
 * covers tablespaces, tables, views, columns, synonyms, sequences, privileges, indexes,
 * constraints, stored program source and data files. The getters return static final string
 * constants, and the class holds no other state. Most queries wrap identifiers in double quotes so
 * they can go into DDL as they are, and take the owner through ? bind parameters that the caller
 * binds in the order they appear. The stored-program and object-privilege queries come as numbered
 * fragments that the caller joins in order, inserting an owner or grantee list between them.
 */
package com.m.madmin.ui.schema.query;

public class ExtractQuery2 extends AbstractExtractQuery {

	//TABLESPACE 추출용 SQL

	@Override
	public String getSqlTablespace() {
		return sqlTablespace;
	}
	/**
	 * Only PERMANENT tablespaces are listed; the name comes back quoted, so USERS becomes "USERS",
	 * with ts_id beside it.
	 */
	private static final String sqlTablespace =
			" select '\"'||tablespace_name||'\"', "
			+"        ts_id "
			+"   from dba_tablespaces "
			+"  where contents = 'PERMANENT' ";

	//TABLE 추출용 SQL

	@Override
	public String getSqlTables() {
		return sqlTables;
	}
	/**
	 * One bind parameter, the owner. The PROPERTY expression tests bit 8388608 first and gives 2
	 * when it is set, otherwise tests bit 4194304 and gives 1, otherwise 0; a row with both bits
	 * set yields 2.
	 */
	private static final String sqlTables =
			" select '\"'||table_name||'\"', "
			+"        '\"'||tablespace_name||'\"', "
			+"        ini_trans, "
			+"        pct_free, "
			+"        decode(bitand(PROPERTY,8388608), 8388608,2, decode(bitand(PROPERTY,4194304), 4194304,1, 0)) PROPERTY "
			+"   from all_tables "
			+"  where owner = ? ";

	//VIEW 추출용 SQL

	@Override
	public String getSqlViews() {
		return sqlViews;
	}
	/**
	 * Returns the view definition text and property for one owner, ordered by view name so views
	 * come out alphabetically.
	 */
	private static final String sqlViews =
			" select '\"'||view_name||'\"', "
			+"        text, "
			+"        property "
			+"   from all_views "
			+"  where owner = ? "
			+"  order by view_name ";

	//All Table & View Column 추출용 쿼리

	@Override
	public String getSqlTableColumns() {
		return sqlTableColumns;
	}
	/**
	 * The join to all_tables keeps only columns of tables, not views; ordering by table then
	 * column_id keeps each table's columns grouped and in definition order.
	 */
	private static final String sqlTableColumns =
			" select '\"'||c.table_name||'\"', "
			+"        '\"'||c.column_name||'\"', "
			+"        c.data_type, "
			+"        c.data_default, "
			+"        c.data_length, "
			+"        c.data_precision, "
			+"        c.data_scale, "
			+"        c.nullable "
			+"   from all_tab_columns c, "
			+"        all_tables t "
			+"  where t.owner = ? "
			+"    and c.owner = t.owner "
			+"    and c.table_name = t.table_name "
			+"  order by c.table_name, c.column_id ";

	@Override
	public String getSqlViewColumns() {
		return sqlViewColumns;
	}
	/**
	 * Same select list as the table-column query, but the join matches table_name against
	 * all_views.view_name, so only view columns are returned.
	 */
	private static final String sqlViewColumns =
			" select '\"'||c.table_name||'\"', "
			+"        '\"'||c.column_name||'\"', "
			+"        c.data_type, "
			+"        c.data_default, "
			+"        c.data_length, "
			+"        c.data_precision, "
			+"        c.data_scale, "
			+"        c.nullable "
			+"   from all_tab_columns c, "
			+"        all_views v "
			+"  where v.owner = ? "
			+"    and c.owner = v.owner "
			+"    and c.table_name = v.view_name "
			+"  order by c.table_name, c.column_id ";

	@Override
	public String getSqlTableColumnTable() {
		return sqlTableColumnTable;
	}
	/**
	 * Two bind parameters, owner then table name, returning one table's columns in column_id
	 * order.
	 */
	private static final String sqlTableColumnTable =
			" select '\"'||table_name||'\"', "
			+"        '\"'||column_name||'\"', "
			+"        data_type, "
			+"        data_default, "
			+"        data_length, "
			+"        data_precision, "
			+"        data_scale, "
			+"        nullable "
			+"   from all_tab_columns "
			+"  where owner = ? "
			+"    and table_name = ? "
			+"  order by column_id ";

	@Override
	public String sqlTableSubPartitions() {
		return null;
	}


	@Override
	public String sqlTablePartColumnTable() {
		return null;
	}

	@Override
	public String sqlTablePartitionTable() {
		return null;
	}

	@Override
	public String sqlTablePartition() {
		return null;
	}

	//SYNONYM 추출용 SQL

	@Override
	public String getSqlSynonyms() {
		return sqlSynonyms;
	}
	/**
	 * Returns the target owner and object, the synonym name and the synonym's owner, each quoted,
	 * for one owner.
	 */
	private static final String sqlSynonyms =
			" select '\"'||org_object_owner||'\"', "
			+"        '\"'||org_object_name||'\"', "
			+"        '\"'||synonym_name||'\"', "
			+"        '\"'||owner||'\"' "
			+"   from all_synonyms "
			+"  where owner = ? ";

	//SEQUENCE 추출용 SQL

	@Override
	public String getSqlSequence() {
		return sqlSequences;
	}
	/**
	 * Bound by sequence_owner; last_number and cache_size come back raw for the caller to format.
	 */
	private static final String sqlSequences =
			" select '\"'||sequence_name||'\"', "
			+"        increment_by, "
			+"        min_value, "
			+"        max_value, "
			+"        cycle_flag, "
			+"        last_number, "
			+"        cache_size, "
			+"        order_flag "
			+"   from all_sequences "
			+"  where sequence_owner = ? ";

	//role 과 System Privs 추출용 쿼리

	@Override
	public String getSqlRoleSysPrivs() {
		return sqlRoleSysPrivs;
	}
	@Override
	public String getSqlUserRoleSysPrivs() {
		return sqlUserRoleSysPrivs;
	}
	/**
	 * No bind parameters. Merges system privileges and role grants into one result; the alias priv
	 * from the first branch names the combined column, which the order by uses to sort within each
	 * grantee. Admin option becomes 4 for YES and 0 otherwise.
	 */
	private static final String sqlRoleSysPrivs =
			" select privilege priv, "
			+"        grantee, "
			+"        decode(admin_option, 'YES', 4, 0) "
			+"   from dba_sys_privs "
			+"  where grantee not in ('SYS', 'SYSCAT') "
			+" union all "

			+" select granted_role, "
			+"        grantee, "
			+"        decode(admin_option, 'YES', 4, 0) "
			+"   from dba_role_privs "
			+"  where grantee not in ('SYS', 'SYSCAT') "
			+"  order by grantee, priv ";
	/**
	 * Takes the same username twice, once for each branch of the union, in that order. Grantee
	 * names come back quoted, unlike the unquoted grantee in the all-users query.
	 */
	private static final String sqlUserRoleSysPrivs =
			" select privilege priv, "
			+"        '\"'||username||'\"', "
			+"        decode(admin_option, 'YES', 4, 0) "
			+"   from user_sys_privs "
			+"  where username = ? "
			+"  union all "

			+" select granted_role, "
			+"        '\"'||grantee||'\"', "
			+"        decode(admin_option, 'YES', 4, 0) "
			+"   from user_role_privs "
			+"  where grantee = ? "
			+"  order by priv ";

	@Override
	public String getSqlTableObjPrivs() {
		return sqlTableObjPrivs;
	}
	@Override
	public String getSqlObjPrivCols() {
		return sqlObjPrivCols;
	}
	/**
	 * Four bind parameters in the order owner, table, owner, table. Table-level grants and column
	 * grants are merged; distinct collapses column grants that repeat the same privilege for
	 * several columns into one row. Grantable YES becomes 1, otherwise 0.
	 */
	private static final String sqlTableObjPrivs =
			" select privilege, "
			+"        '\"'||owner||'\"', "
			+"        '\"'||table_name||'\"', "
			+"        decode(grantable, 'YES', 1, 0), "
			+"        '\"'||grantee||'\"' "
			+"   from all_tbl_privs "
			+"  where owner = ? "
			+"    and table_name = ? "
			+"  union all "

			+" select distinct privilege, "
			+"        '\"'||owner||'\"', "
			+"        '\"'||table_name||'\"', "
			+"        decode(grantable, 'YES', 1, 0), "
			+"        '\"'||grantee||'\"' "
			+"   from all_col_privs "
			+"  where owner = ? "
			+"    and table_name = ? "
			+"  order by privilege ";
	/**
	 * No bind parameters; returns every visible column grant with column, table and owner quoted.
	 */
	private static final String sqlObjPrivCols =
			" select '\"'||column_name||'\"', "
			+"        '\"'||table_name||'\"', "
			+"        '\"'||owner||'\"', "
			+"        privilege "
			+"   from all_col_privs ";

	//INDEX 추출용 SQL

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
	/**
	 * No bind parameter; only NORMAL index types are read. Logging YES becomes LOGGING and any
	 * other value NOLOGGING, and the last column is the fixed literal NO.
	 */
	private static final String sqlIndexes =
			" select '\"'||table_name||'\"', "
			+"        uniqueness, "
			+"        '\"'||index_name||'\"', "
			+"        pct_free, "
			+"        ini_trans, "
			+"        '\"'||tablespace_name||'\"', "
			+"        decode(logging, 'YES','LOGGING', 'NOLOGGING'), "
			+"        '\"'||table_owner||'\"', "
			+"        '\"'||owner||'\"', "
			+"        'NO' "
			+"   from all_indexes "
			+"  where index_type = 'NORMAL' ";
	/**
	 * Ordered by index name and column position so each index's key columns arrive together in key
	 * order.
	 */
	private static final String sqlIndColUser =
			" select '\"'||column_name||'\"', "
			+"        descend, "
			+"        '\"'||index_name||'\"' "
			+"   from all_idx_columns "
			+"  where index_owner = ? "
			+"  order by index_name, column_position ";
	/**
	 * Same columns and owner filter as the ordered index-column query but with no order by, so
	 * rows come back in whatever order the database returns.
	 */
	private static final String sqlIndColTable =
			" select '\"'||column_name||'\"', "
			+"        descend, "
			+"        '\"'||index_name||'\"' "
			+"   from all_idx_columns "
			+"  where index_owner = ? ";

	//CONSTRAINTS 추출용 SQL

	@Override
	public String getSqlConstraint() {
		return sqlConstraints;
	}
	@Override
	public String getSqlConstCols() {
		return sqlConstCols;
	}
	@Override
	public String getSqlRefConstCol() {
		return sqlRefConstCols;
	}
	@Override
	public String getSqlRefConst() {
		return sqlRefConst;
	}
	/**
	 * No bind parameter; the status column is the fixed literal ENABLED rather than a value read
	 * from the dictionary.
	 */
	private static final String sqlConstraints =
			" select '\"'||constraint_name||'\"', "
			+"        '\"'||table_name||'\"', "
			+"        constraint_type, "
			+"        'ENABLED', "
			+"        '\"'||constraint_owner||'\"', "
			+"        '\"'||table_owner||'\"', "
			+"        search_condition, "
			+"        delete_rule "
			+"   from all_constraints ";
	/**
	 * Pairs each REFERENTIAL constraint a with the constraint b it references; the row describes
	 * b, and the last column seq is a's qualified name, such as "OWN"."FK1".
	 */
	private static final String sqlRefConst =
			" select '\"'||b.constraint_name||'\"', "
			+"        '\"'||b.table_name||'\"', "
			+"        b.constraint_type, "
			+"        'ENABLED', "
			+"        b.search_condition, "
			+"        '\"'||b.constraint_owner||'\"', "
			+"        '\"'||a.constraint_owner||'\".\"'||a.constraint_name||'\"' seq "
			+"   from all_constraints a, "
			+"        all_constraints b "
			+"  where a.constraint_type  = 'REFERENTIAL' "
			+"    and b.constraint_owner = a.r_constraint_owner "
			+"    and b.constraint_name  = a.r_constraint_name ";
	/**
	 * Same select list as sqlConstCols, keyed by "owner"."constraint name".
	 */
	private static final String sqlConstColumns =
			" select '\"'||b.constraint_owner||'\".\"'||b.constraint_name||'\"', "
			+"        '\"'||a.column_name||'\"' "
			+"  from  all_cons_columns a, all_constraints b ";
	/**
	 * The key "owner"."name" lets the caller match these column rows to constraints read by
	 * sqlConstraints; only CHECK, UNIQUE, PRIMARY KEY and REFERENTIAL constraints are included.
	 */
	private static final String sqlConstCols =
			" select '\"'||b.constraint_owner||'\".\"'||b.constraint_name||'\"', "
			+"        '\"'||a.column_name||'\"' "
			+"   from all_cons_columns a, all_constraints b "
			+"  where b.constraint_owner = a.constraint_owner "
			+"    and b.constraint_name = a.constraint_name "
			+"    and b.constraint_type in ('CHECK','UNIQUE','PRIMARY KEY','REFERENTIAL') ";
	/**
	 * The seq key joins the referencing and referenced constraint names, such as
	 * "A"."FK1"."B"."PK1", and the columns listed are those of the referenced constraint b.
	 */
	private static final String sqlRefConstCols =
			" select '\"'||a.constraint_owner||'\".\"'||a.constraint_name||'\".\"'||b.constraint_owner||'\".\"'||b.constraint_name||'\"' seq, "
			+"        '\"'||c.column_name||'\"' "
			+"   from all_constraints a, "
			+"        all_constraints b, "
			+"        all_cons_columns c "
			+"  where a.constraint_type  = 'REFERENTIAL' "
			+"    and b.constraint_owner = a.r_constraint_owner "
			+"    and b.constraint_name  = a.r_constraint_name "
			+"    and c.constraint_owner = b.constraint_owner "
			+"    and c.constraint_name  = b.constraint_name ";

	//DBA Constraints 추출용 SQL

	@Override
	public String getSqlOwnConstCol() {
		// Returns sqlConstColumns, not sqlConstCols, though both share the same select list.
		return sqlConstColumns;
	}

	//PSM 추출용 SQL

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
	@Override
	public String getSqlPSM04() {
		return null;
	}
	@Override
	public String getSqlPSM05() {
		return null;
	}
	/**
	 * Opening fragment of one query: the caller appends a comma-separated owner list, then
	 * sqlPSM02, a second owner list, then sqlPSM03. The inner hierarchy walk computes, for each
	 * function, package, package body or procedure, its deepest level in the dependency chain.
	 */
	private static final String sqlPSM01 =
			" select b.type, b.name, '\"'||b.owner||'\"', b.text "
			+"   from (select owner, name, type, max(lev) lev "
			+"           from (select owner, name, type, level lev "
			+"                   from (select owner, name, type, parent_obj_name, parent_obj_type, parent_obj_owner "
			+"                           from all_dependencies "
			+"                          where owner in ( ";
	/**
	 * Closes the first owner list; connect by follows each object to the objects that name it as
	 * parent, level counts the depth, and max(lev) keeps the deepest level per object. It then
	 * opens the all_source subquery whose owner list the caller supplies next.
	 */
	private static final String sqlPSM02 =
			"                                ) "
			+"                            and type in ('FUNCTION', 'PACKAGE', 'PACKAGE BODY', 'PROCEDURE') "
			+"                            and parent_obj_type in ('FUNCTION', 'PACKAGE', 'PACKAGE BODY', 'PROCEDURE')) "
			+"             connect by prior name = parent_obj_name "
			+"                    and prior type = parent_obj_type "
			+"                    and prior owner = parent_obj_owner) "
			+"         group by owner, name, type) a, "
			+"        (select * "
			+"           from all_source "
			+"          where owner in ( ";
	/**
	 * The outer join keeps every source row, so an object with no dependency row gets a null depth
	 * and sorts at depth 1. Ordering is by deepest dependency chain, then PACKAGE, PACKAGE BODY,
	 * FUNCTION, PROCEDURE, then name and line.
	 */
	private static final String sqlPSM03 =
			"  )) b "
			+"  where b.owner = a.owner(+) "
			+"    and b.name = a.name(+) "
			+"    and b.type = a.type(+) "
			+"  order by nvl(lev, 1), "
			+"           decode(type, 'PACKAGE',1, 'PACKAGE BODY',2, 'FUNCTION',3, 'PROCEDURE',4, 5), "
			+"           name, line ";

	//Object Privileges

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
	/**
	 * First of three fragments: the caller inserts the grantee list after this, then
	 * sqlObjPrivs02, the list again, then sqlObjPrivs03.
	 */
	private static final String sqlObjPrivs01 =
			" select privilege, "
			+"        '\"'||owner||'\"' as ownername, "
			+"        '\"'||table_name||'\"' as tablename, "
			+"        decode(grantable, 'YES', 1, 0), "
			+"        '\"'||grantee||'\"' "
			+"   from all_tbl_privs "
			+"  where grantee in ( ";
	/**
	 * Closes the first grantee list and opens the column-grant branch; distinct merges per-column
	 * duplicates as in the table-level privilege query.
	 */
	private static final String sqlObjPrivs02 =
			"        ) "
			+"  union all "

			+" select distinct privilege, "
			+"        '\"'||owner||'\"', "
			+"        '\"'||table_name||'\"', "
			+"        decode(grantable, 'YES', 1, 0), "
			+"        '\"'||grantee||'\"' "
			+"   from all_col_privs "
			+"  where grantee in ( ";
	/**
	 * Sorting uses the aliases ownername and tablename defined in the first branch of the union.
	 */
	private static final String sqlObjPrivs03 =
			"       ) "
			+"  order by privilege, ownername, tablename ";

	@Override
	public String getSqlDataFile() {
		return sqlDataFile;
	}
	/**
	 * One bind parameter, the tablespace name. File names are wrapped in single quotes for use as
	 * literals, and the next size is INCREMENT_BY times 8192, so 10 gives 81920; files come back
	 * in relative_fno order.
	 */
	private static final String sqlDataFile = 
			" select ''''||file_name||'''', " 
			+"        bytes, " 
			+" \t\t AUTOEXTEND, " 
			+"\t\t\t INCREMENT_BY*8192 next, " 
			+"\t\t MAXBYTES " 
			+"   from dba_data_files " 
			+"  where tablespace_name = ? " 
			+"  order by relative_fno ";

}
