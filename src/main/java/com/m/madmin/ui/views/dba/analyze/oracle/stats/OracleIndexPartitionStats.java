/*
 * Adds Oracle per-partition data to index partition statistics, reading from DBA_IND_PARTITIONS
 * joined to DBA_INDEXES. init lets the parent read the shared columns first and then adds
 * subpartition_count, which drives isSubpartitioned. get answers the Name label with the partition
 * name and passes every other label to the parent.
 */
package com.m.madmin.ui.views.dba.analyze.oracle.stats;

import com.m.madmin.ui.views.dba.analyze.general.stats.IndexPartitionStats;

import java.sql.ResultSet;
import java.sql.SQLException;

public class OracleIndexPartitionStats extends IndexPartitionStats {
	
	/**
	 * Joins each partition to its index on owner and index name, keeps only indexes flagged
	 * partitioned, and binds index owner, then index name; subpartition_name is selected as NULL.
	 */
	public static String SQL_STATS_BY_ONWER_AND_INDEX_NAME_NAME = 
			"SELECT i.owner, i.index_name, p.last_analyzed, p.blevel, p.leaf_blocks, p.distinct_keys, "+
					"p.avg_leaf_blocks_per_key, p.avg_data_blocks_per_key, p.clustering_factor, "+
					"i.uniqueness,i.table_owner, i.table_name, i.partitioned, p.partition_name, null subpartition_name, p.tablespace_name, p.status, "+
					"p.num_rows, p.sample_size, p.global_stats, p.user_stats, subpartition_count "+
					"FROM DBA_IND_PARTITIONS p, DBA_INDEXES i "+
					"WHERE p.index_owner = i.owner "+
					"AND p.index_name = i.index_name "+
					"AND i.partitioned = 'YES' "+
					"AND p.index_owner = ? "+
					"AND i.index_name = ? ";
	public static String SQL_STATS_BY_ONWER= 
			"SELECT i.owner, i.index_name, p.last_analyzed, p.blevel, p.leaf_blocks, p.distinct_keys, "+
					"p.avg_leaf_blocks_per_key, p.avg_data_blocks_per_key, p.clustering_factor, "+
					"i.uniqueness,i.table_owner, i.table_name,  i.partitioned, p.partition_name, null subpartition_name, p.tablespace_name, p.status, "+
					"p.num_rows, p.sample_size, p.global_stats, p.user_stats, subpartition_count "+
					"FROM DBA_IND_PARTITIONS p, DBA_INDEXES i "+
					"WHERE p.index_owner = i.owner "+
					"AND p.index_name = i.index_name "+
					"AND i.partitioned = 'YES' "+
					"AND p.index_owner = ? ";

	public int subpartitionCount;

	public OracleIndexPartitionStats() {
		super();
	}

	public OracleIndexPartitionStats(ResultSet rs) throws SQLException {
		super(rs);
	}

	@Override
	public void init(ResultSet rs) throws SQLException {
		super.init(rs);
		subpartitionCount = rs.getInt("subpartition_count");
	}

	@Override
	public boolean isSubpartitioned() {
		// Any nonzero count means subpartitioned, for example 4 gives true; a NULL count reads as
		// 0 through getInt and gives false.
		return subpartitionCount == 0 ? false : true;
	}

	@Override
	public Object get(String propertyName) {
		int hashCode = propertyName.hashCode();
		
		if(hashCode == HASH_NAME) 	return partitionName;
		
		else 
			return super.get(propertyName);
	}
}
