/*
 * Supplies Oracle partition queries for one owner's partitioned tables, in a plain form and in a
 * form that also returns INTERVAL, plus a count query. Both partition queries quote table,
 * partition and tablespace names and have no ORDER BY, so row order is not fixed.
 */
package com.m.madmin.ui.schema.query;

public class ExtractQuery6 {

	/**
	 * COUNT(INTERVAL) counts only non-null values across every visible partitioned table, with no
	 * owner filter, and it requires the INTERVAL column to exist.
	 */
	private static final String sqlCheckIntervalColumn =
			"SELECT COUNT(INTERVAL) FROM ALL_PART_TABLES";

	private static final String sqlTablePartitions =
			" select '\"'||b.table_name||'\"'," +
			"         '\"'||b.partition_name||'\"'," +
			"         b.bound," +
			"         b.partition_no," +
			"         '\"'||b.tablespace_name||'\"'," +
			"         b.pct_free," +
			"         b.ini_trans," +
			"         a.partitioning_type" +
			"    from all_part_tables a," +
			"             all_tbl_partitions b" +
			"  where a.owner = ?" +
			"     and b.owner = a.owner" +
			"     and b.table_name = a.table_name ";

	private static final String sqlTablePartitionsWithInterval =
			" select '\"'||b.table_name||'\"'," +
			"         '\"'||b.partition_name||'\"'," +
			"         b.bound," +
			"         b.partition_no," +
			"         '\"'||b.tablespace_name||'\"'," +
			"         b.pct_free," +
			"         b.ini_trans," +
			"         a.partitioning_type," +
			"         a.interval" +
			"    from all_part_tables a," +
			"             all_tbl_partitions b" +
			"  where a.owner = ?" +
			"     and b.owner = a.owner" +
			"     and b.table_name = a.table_name ";

	public String getSqlTablePartition() {
		return sqlTablePartitions;
	}

	public String getSqlCheckIntervalColumn() {
		return sqlCheckIntervalColumn;
	}

	public String getSqlTablePartitionsWithInterval() {
		return sqlTablePartitionsWithInterval;
	}

	/**
	 * Returns null, as does getSqlPSM05, so callers must check before preparing.
	 */
	public String getSqlPSM04() {
		return null ;
	}

	public String getSqlPSM05() {
		return null ;
	}
}
