/*
 * Holds statistics for one index subpartition. Two SQL strings read rows from
 * DBA_IND_SUBPARTITIONS joined to DBA_INDEXES, and the ResultSet constructor turns a row into an
 * object, leaving all column reading to IndexSubpartitionStats. The only change made here is in
 * get: the name property answers with the subpartition name, and every other property is passed to
 * the superclass.
 */
package com.m.madmin.ui.views.dba.analyze.tibero.stats;

import com.m.madmin.ui.views.dba.analyze.general.stats.IndexSubpartitionStats;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Both queries select the same 21 columns in the same order, which UNION ALL requires. The
 * by-owner text starts with UNION ALL, so it is valid SQL only when appended after a SELECT such
 * as the owner-and-table query; the combined statement then binds owner, table name and owner
 * again. Both queries keep only indexes flagged partitioned = 'YES' and filter on index owner, and
 * the table name is matched against the index's base table.
 */
public class TiberoIndexSubpartitionStats extends IndexSubpartitionStats {
	/*
	 * Subpartitions belonging to the partitioned indexes owned by the specified user and having the table name
	 */
	public static String SQL_STATS_BY_ONWER_AND_TABLE_NAME =
		"SELECT i.owner, "										+
		"i.index_name, "										+
		"p.last_analyzed, "										+
		"p.blevel, "											+
		"p.leaf_blocks, "										+
		"p.distinct_keys, "										+
		"p.avg_leaf_blocks_per_key, "							+
		"p.avg_data_blocks_per_key, "							+
		"p.clustering_factor, "									+
		"i.uniqueness, "										+
		"i.table_owner, "										+
		"i.table_name, "										+
		"i.partitioned, "										+
		"p.partition_name, "									+
		"p.subpartition_name, "									+
		"p.tablespace_name, "									+
		"p.status, "											+
		"p.num_rows, "											+
		"p.sample_size, "										+
		"p.global_stats, "										+
		"p.user_stats "
		
		+ "FROM DBA_IND_SUBPARTITIONS p, DBA_INDEXES i "
		+ "WHERE p.index_owner = i.owner "
		+ "AND p.index_name = i.index_name "
		+ "AND i.partitioned = 'YES' "
		+ "AND p.index_owner = ? "
		+ "AND i.table_name = ? ";

	/*
	 * Subpartitions belonging to the partitioned indexes owned by the specified user
	 */
	public static String SQL_STATS_BY_ONWER =
			
		"UNION ALL "
		+ "SELECT i.owner, "									+
		"i.index_name, "										+
		"p.last_analyzed, "										+
		"p.blevel, "											+
		"p.leaf_blocks, "										+
		"p.distinct_keys, "										+
		"p.avg_leaf_blocks_per_key, "							+
		"p.avg_data_blocks_per_key, "							+
		"p.clustering_factor, "									+
		"i.uniqueness, "										+
		"i.table_owner, "										+
		"i.table_name, "										+
		"i.partitioned, "										+
		"p.partition_name, "									+
		"p.subpartition_name, "									+
		"p.tablespace_name, "									+
		"p.status, "											+
		"p.num_rows, "											+
		"p.sample_size, "										+
		"p.global_stats, "										+
		"p.user_stats "

		+ "FROM DBA_IND_SUBPARTITIONS p, DBA_INDEXES i "
		+ "WHERE p.index_owner = i.owner "
		+ "AND p.index_name = i.index_name "
		+ "AND i.partitioned = 'YES' "
		+ "AND p.index_owner = ? ";

	public TiberoIndexSubpartitionStats() {
	}

	public TiberoIndexSubpartitionStats(ResultSet rs) throws SQLException {
		super(rs);
	}

	@Override
	public Object get(String propertyName) {
		int hashCode = propertyName.hashCode();
		
		// A label whose hash code equals HASH_NAME returns the subpartition name instead of
		// whatever the superclass would give. A null propertyName has already thrown
		// NullPointerException at the hashCode call.
		if (hashCode == HASH_NAME) {
			return subpartitionName;
		}
		
		return super.get(propertyName);
	}
}
