/*
 * Holds fixed Oracle dictionary queries for extracting one schema's tables, columns, views,
 * materialized views, index partitions and libraries, each returned by a getter. Every query binds
 * the schema owner as its first parameter. Most wrap names in double quotes, so a table named EMP
 * comes back as "EMP". The table and table-column queries carry a %s slot and the index partition
 * query a {0} slot, which callers must fill before preparing; the rest can be prepared as
 * returned.
 */
package com.m.madmin.ui.schema.query;

public class ExtractQuery5 {

	/**
	 * The %s must be filled with String.format before this is prepared. Partitioned tables take
	 * the default tablespace from ALL_PART_TABLES. DURATION maps to 1 for SYS$TRANSACTION, 2 for
	 * SYS$SESSION and 0 for anything else, null included. Materialized view logs and materialized
	 * views are left out.
	 */
	private static final String sqlTables =
			" SELECT '\"'||A.TABLE_NAME||'\"'," +
			"  CASE WHEN A.PARTITIONED ='YES'" +
			"  THEN '\"'||B.DEF_TABLESPACE_NAME||'\"'" +
			"  ELSE '\"'||A.TABLESPACE_NAME||'\"'" +
			"  END AS TABLESPACE," +
			"         A.INI_TRANS," +
			"         A.PCT_FREE," +
			"         A.DEGREE AS DOP," +
			"         A.LOGGING," +
			"        DECODE(A.DURATION, 'SYS$TRANSACTION', 1, 'SYS$SESSION', 2, 0) PROPERTY," +
			"         C.COMMENTS %s" +
			"    FROM ALL_TABLES A" +
			"        LEFT OUTER JOIN ALL_PART_TABLES B ON A.OWNER = B.OWNER AND A.TABLE_NAME = B.TABLE_NAME" +
			"        LEFT OUTER JOIN ALL_TAB_COMMENTS C ON A.OWNER = C.OWNER AND A.TABLE_NAME = C.TABLE_NAME" +
			" WHERE A.OWNER = ?" +
			"  AND NOT EXISTS(SELECT 1 FROM ALL_MVIEW_LOGS C WHERE C.LOG_OWNER = A.OWNER AND A.TABLE_NAME = C.LOG_TABLE)" +
			" AND NOT EXISTS(SELECT 1 FROM ALL_MVIEWS C WHERE C.OWNER = A.OWNER AND A.TABLE_NAME = C.MVIEW_NAME)";

	/**
	 * Returns one row per table column, in COLUMN_ID order within each table; the inner joins keep
	 * a column only where both ALL_TABLES and ALL_COL_COMMENTS match it. The DECODE looks at the
	 * first nine characters of the type and reports CHAR_LENGTH for NCHAR, NVARCHAR and NVARCHAR2,
	 * so an NVARCHAR2(10) column reports 10, while VARCHAR2 and other types fall back to
	 * DATA_LENGTH. As with sqlTables, the %s before FROM must be filled first.
	 */
	private static final String sqlTableColumns =
			" SELECT '\"'||C.TABLE_NAME||'\"'," +
			"         '\"'||C.COLUMN_NAME||'\"'," +
			"         C.DATA_TYPE," +
			"         C.DATA_DEFAULT," +
			"         DECODE (SUBSTR(C.DATA_TYPE, 1, 9)," +
			"         'NCHAR', C.CHAR_LENGTH," +
			"         'NVARCHAR', C.CHAR_LENGTH," +
			"         'NVARCHAR2', C.CHAR_LENGTH," +
			"         C.DATA_LENGTH) DATA_LENGTH," +
			"           C.DATA_PRECISION," +
			"         C.DATA_SCALE," +
			"         C.NULLABLE," +
			"         C.CHAR_USED," +
			"         F.COMMENTS %s" +
			"    FROM ALL_TAB_COLUMNS C," +
			"         ALL_TABLES T," +
			"         ALL_COL_COMMENTS F" +
			"    WHERE T.OWNER = ?" +
			"     AND C.OWNER = T.OWNER" +
			"     AND C.OWNER = F.OWNER" +
			"     AND C.TABLE_NAME = T.TABLE_NAME" +
			"     AND C.TABLE_NAME = F.TABLE_NAME" +
			"     AND F.COLUMN_NAME = C.COLUMN_NAME" +
			"   ORDER BY C.TABLE_NAME, C.COLUMN_ID ";

	/**
	 * Uses the same length rule as the table-column query but has no %s slot and no comment or
	 * CHAR_USED column, so it can be prepared as returned.
	 */
	private static final String sqlViewColumns =
			" select '\"'||c.table_name||'\"'," +
			"         '\"'||c.column_name||'\"'," +
			"         c.data_type," +
			"         c.data_default," +
			"         DECODE (SUBSTR(C.DATA_TYPE, 1, 9)," +
			"         'NCHAR', C.CHAR_LENGTH," +
			"         'NVARCHAR', C.CHAR_LENGTH," +
			"         'NVARCHAR2', C.CHAR_LENGTH," +
			"         C.DATA_LENGTH) DATA_LENGTH," +
			"           c.data_precision," +
			"         c.data_scale," +
			"         c.nullable" +
			"    from all_tab_columns c," +
			"         all_views v" +
			"   where v.owner = ?" +
			"     and c.owner = v.owner" +
			"     and c.table_name = v.view_name" +
			"   order by c.table_name, c.column_id ";

	/**
	 * Inner-joins each materialized view to its comment row and to the ALL_TABLES row of the same
	 * name, which supplies the storage settings, so a view missing either match is not returned.
	 */
	private static final String sqlMaterializedViews =
			" select '\"'||a.mview_name||'\"', " +
			"        a.build_mode, " +
			"        a.refresh_method, " +
			"        a.refresh_mode, " +
			"        a.rewrite_enabled, " +
			"        a.query, " +
			"        a.interval, " +
			"        a.reduced_precision, " +
			"        b.comments, " +
			"        c.ini_trans, " +
			"        c.pct_free, " +
			"        c.logging, " +
			"        c.degree " +
			"   from all_mviews a , " +
			"        all_mview_comments b, " +
			"        all_tables c " +
			" where a.owner = ? " +
			" and b.owner = a.owner " +
			" and c.owner = a.owner " +
			" and b.mview_name = a.mview_name " +
			" and c.table_name = a.mview_name " +
			" order by a.mview_name";

	/**
	 * Adds a start_with column by joining ALL_OBJECTS and sys._dd_mview through the object id.
	 * Dates are compared as zero-padded yyyy/mm/dd text, which sorts like the dates themselves. A
	 * next refresh on a later day than today yields that day as text, while today, an earlier day
	 * or a null date all give the literal SYSDATE, because both remaining branches return it.
	 */
	private static final String sqlMaterializedViewsDBA =
			" select '\"'||a.mview_name||'\"', " +
			"        a.build_mode, " +
			"        a.refresh_method, " +
			"        a.refresh_mode, " +
			"        a.rewrite_enabled, " +
			"        a.query, " +
			"        a.interval, " +
			"        a.reduced_precision, " +
			"        b.comments, " +
			"        c.ini_trans, " +
			"        c.pct_free, " +
			"        c.logging, " +
			"        c.degree, " + 
			"        case when to_char(e.rfsh_next_date, 'yyyy/mm/dd') > to_char(sysdate, 'yyyy/mm/dd') then to_char(e.rfsh_next_date, 'yyyy/mm/dd') " +
			"        when to_char(e.last_rfsh_date, 'yyyy/mm/dd') <= to_char(sysdate, 'yyyy/mm/dd') then 'SYSDATE' " +
			"        else 'SYSDATE' " + 
			"        end as start_with " +
			"   from all_mviews a , " +
			"        all_mview_comments b, " +
			"        all_tables c, " +
			"        all_objects d, " +
			"        sys._dd_mview e " +
			" where a.owner = ? " +
			" and b.owner = a.owner " +
			" and c.owner = a.owner " +
			" and d.owner = a.owner " + 
			" and b.mview_name = a.mview_name " +
			" and c.table_name = a.mview_name " +
			" and d.object_name = a.mview_name " +
			" and d.object_id = e.cont_tbl_id " + 
			" order by a.mview_name";

	/**
	 * Reports raw DATA_LENGTH for every type, so national character columns come back in bytes;
	 * the WithCharLength variant reports their character count instead.
	 */
	private static final String sqlMaterializedViewColumns = 
			" select '\"'||c.table_name||'\"'," +
			"         '\"'||c.column_name||'\"'," +
			"         c.data_type," +
			"         c.data_default," +
			"         c.data_length," +
			"         c.data_precision," +
			"         c.data_scale," +
			"         c.nullable" +
			"    from all_tab_columns c," +
			"         all_mviews v" +
			"   where v.owner = ?" +
			"     and c.owner = v.owner" +
			"     and c.table_name = v.mview_name" +
			"   order by c.table_name, c.column_id ";

	private static final String sqlMaterializedViewColumnsWithCharLength = 
			" select '\"'||c.table_name||'\"'," +
			"         '\"'||c.column_name||'\"'," +
			"         c.data_type," +
			"         c.data_default," +
			"         DECODE (SUBSTR(C.DATA_TYPE, 1, 9)," +
			"         'NCHAR', C.CHAR_LENGTH," +
			"         'NVARCHAR', C.CHAR_LENGTH," +
			"         'NVARCHAR2', C.CHAR_LENGTH," +
			"         C.DATA_LENGTH) DATA_LENGTH," +
			"         c.data_precision," +
			"         c.data_scale," +
			"         c.nullable" +
			"    from all_tab_columns c," +
			"         all_mviews v" +
			"   where v.owner = ?" +
			"     and c.owner = v.owner" +
			"     and c.table_name = v.mview_name" +
			"   order by c.table_name, c.column_id ";

	// {0} is a placeholder for an extra condition
	private static final String sqlIndexPartitions =
			"select '\"'||b.index_name||'\"' index_name, \n" +
			"      '\"'||a.table_name||'\"' table_name, \n" + 
			"        a.locality, \n" + 
			"        a.partitioning_type, \n" + 
			"        a.partition_count, \n" + 
			"        a.def_tablespace_name, \n" + 
			"        b.partition_name, \n" + 
			"        b.tablespace_name, \n" + 
			"        b.bound \n" + 
			"        from all_part_indexes a, \n" + 
			"              all_idx_partitions b \n" + 
			"         where a.owner = ? \n" + 
			"         {0}" +
			"         and b.owner = a.owner \n" + 
			"         and b.index_name = a.index_name \n" + 
			"         order by a.index_name, b.partition_no";

	/**
	 * Binds the owner and then the object name, which is compared as stored. A name read from the
	 * quoted first column of the index partition query must have its double quotes removed first.
	 * Key columns come back in key position order.
	 */
	private static final String sqlIndexPartitionColumns =
			"select \n" +
			"      '\"'||column_name||'\"' \n" +
			"      from all_part_key_columns \n" +
			"      where owner = ? and name = ? \n" +
			"      order by column_position"	;

	// Returned unformatted; the %s placeholder is still in place
	public String getSqlTables() {
		return sqlTables;
	}

	/**
	 * Reads the tablespace from ALL_SEGMENTS rather than ALL_TABLES, giving one row per segment
	 * whose name equals the table name. A table with no such segment yields no row.
	 */
	private static final String sqlIOTTablesapce =
			"SELECT S.TABLESPACE_NAME " +
			" FROM ALL_TABLES A, ALL_SEGMENTS S " +
			" WHERE A.OWNER = ? AND A.TABLE_NAME = ? " +
			" AND A.OWNER = S.OWNER AND A.TABLE_NAME = S.SEGMENT_NAME"	;

	public String getSqlIOTTablesapce() {
		return sqlIOTTablesapce;
	}

	/**
	 * Unlike most queries here, library names are returned without quotes.
	 */
	private static final String sqlLibraries =
			"SELECT LIBRARY_NAME," +
			" FILE_SPEC" +
			" FROM ALL_LIBRARIES" +
			" WHERE OWNER = ?" +
			" ORDER BY LIBRARY_NAME"	;

	public String getSqlTableColumns() {
		return  sqlTableColumns;
	}

	public String getSqlViewColumns() {
		return  sqlViewColumns;
	}

	public String getSqlMaterializedViews() {
		return sqlMaterializedViews;
	}

	public String getSqlMaterializedViewsDBA() {
		return sqlMaterializedViewsDBA;
	}

	public String getSqlMaterializedViewColumns() {
		return  sqlMaterializedViewColumns;
	}

	public String getSqlMaterializedViewColumnsWithCharLength() {
		return sqlMaterializedViewColumnsWithCharLength;
	}

	/**
	 * Returns only non-null comments, and only for columns of the owner's materialized views;
	 * ORDER BY 1 sorts on the quoted table name, which keeps each view's comments together.
	 */
	public String getSqlMViewColumnComments() {
		return "SELECT '\"'||table_name||'\"' table_name, \n" +
			"'\"'||column_name||'\"' column_name, \n" +
			" comments \n" +
			" FROM all_col_comments a \n" +
			" WHERE owner = ? \n" +
			" AND comments IS NOT NULL \n" +
			" AND EXISTS(SELECT 1 FROM all_mviews c   WHERE c.owner = a.owner AND a.table_name = c.mview_name) ORDER BY 1";
	}

	/**
	 * The {0} text sits between the owner filter and the join conditions, so any non-empty
	 * condition must begin with a connective such as AND. Rows come one per index partition,
	 * ordered by index and then partition number, and the index-level columns repeat on each row.
	 */
	public String getSqlIndexPartitions() {
		return sqlIndexPartitions;
	}

	public String getSqlIndexPartitionColumns() {
		return sqlIndexPartitionColumns;
	}

	public String getSqlLibraries() {
		return sqlLibraries	;
	}
}
