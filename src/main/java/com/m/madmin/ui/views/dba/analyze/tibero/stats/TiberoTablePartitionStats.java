/*
 * Holds one partition of a table, built from a row of the owner-and-table query over
 * DBA_TAB_PARTITIONS. The constructor stores the partition's subpartition count, hasChildren tests
 * it, and get shows the partition name as the row's name.
 */
package com.m.madmin.ui.views.dba.analyze.tibero.stats;

import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.stats.TablePartitionStats;

import java.sql.ResultSet;
import java.sql.SQLException;

public class TiberoTablePartitionStats extends TablePartitionStats {
	
	/**
	 * Binds owner, then table name. Quoted entries such as 'last_analyzed' are string literals, so
	 * those columns carry their own text rather than statistics. The partitioned column is the
	 * constant YES for every row.
	 */
	public static String STATS_BY_ONWER_AND_TABLE_NAME =
			"SELECT table_name, "							+
			"owner, "										+
			"'last_analyzed', "								+
			"'YES' partitioned, "							+
			"partition_name, "								+
			"'subpartition_name', "							+
			"tablespace_name, "								+
			"'sample_size', "								+
			"'num_rows', "									+
			"'blocks', "									+
			"'empty_blocks', "								+
			"'avg_space', "									+
			"'chain_cnt', "									+
			"'avg_row_len', "								+
			"'user_stats', "								+
			"'global_stats', "								+
			"'n/a' monitoring, "							+
			"subpartition_count "
			
			+ "FROM DBA_TAB_PARTITIONS p "
			+ "WHERE owner = ? "
			+ "AND table_name = ? ";
	
	int subpartitionCount;

	public TiberoTablePartitionStats() {
	}

	public TiberoTablePartitionStats(ResultSet rs) throws SQLException {
		super(rs);
		
		// These reads run after super(rs) and overwrite owner, name, partitioned and partitionName
		// from this query's columns. subpartition_count is read with getInt, so SQL NULL gives 0
		// and the partition reports no children.
		subpartitionCount = rs.getInt("subpartition_count");
		owner = rs.getString("owner");
		name = rs.getString("table_name");
		partitioned = rs.getString("partitioned");
		partitionName = rs.getString("partition_name");
	}
	
	@Override
	public boolean hasChildren() {
		return subpartitionCount != 0;
	}
	
	@Override
	protected void doGetChildren(IAnalyzeManager manager) {
		if (!hasChildren()) return;
	}
	
	@Override
	public Object get(String propertyName) {
		int hashCode = propertyName.hashCode();
		
		if (hashCode == HASH_NAME) {
			return partitionName;
		}
		
		return super.get(propertyName);
	}
}
