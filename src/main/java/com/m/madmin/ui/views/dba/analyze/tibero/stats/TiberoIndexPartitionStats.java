/*
 * Adds a subpartition count to the general index-partition statistics. The count comes from
 * DBA_IND_PARTITIONS joined to DBA_INDEXES on owner and index name, limited to indexes whose
 * partitioned flag is YES. init fills the inherited fields through super.init, then reads
 * subpartition_count. isSubpartitioned is derived from that count. get reports the partition name
 * for Name and passes every other id to the superclass.
 */
package com.m.madmin.ui.views.dba.analyze.tibero.stats;

import com.m.madmin.ui.views.dba.analyze.general.stats.IndexPartitionStats;

import java.sql.ResultSet;
import java.sql.SQLException;

public class TiberoIndexPartitionStats extends IndexPartitionStats{
	
	/**
	 * Binds two parameters in order, owner and then index name.
	 */
	public static String SQL_STATS_BY_ONWER_AND_INDEX_NAME_NAME = 
		"SELECT i.owner, " +
		"i.index_name, " +
		"'i.last_analyzed', " + 
		"i.blevel, " +
		"i.leaf_blocks, " +
		"i.distinct_keys, " +
		"'p.avg_leaf_blocks_per_key', " +
		"'p.avg_data_blocks_per_key', " +
		"'p.clustering_factor', " +
		"i.uniqueness, " +
		"i.table_owner, " +
		"i.table_name, " +
		"i.partitioned, " +
		"p.partition_name, " +
		"null subpartition_name, " +
		"i.tablespace_name, " +
		"p.status, " +
		"i.num_rows, " +
		"'p.sample_size', " +
		"'p.global_stats', " +
		"'p.user_stats', " +
		"p.subpartition_count " +
		"FROM DBA_IND_PARTITIONS p, DBA_INDEXES i " +
		"WHERE p.index_owner = i.owner " +
		"AND p.index_name = i.index_name " +
		"AND i.partitioned = 'YES' " +
		"AND p.index_owner = ? " +
		"AND i.index_name = ? ";
	
	/**
	 * Binds only owner. init reads subpartition_count by that label, so every query used with this
	 * class must select it.
	 */
	public static String SQL_STATS_BY_ONWER = 
		"SELECT i.owner, " +
		"i.index_name, " +
		"p.last_analyzed, " + 
		"p.blevel, " +
		"p.leaf_blocks, " +
		"p.distinct_keys, " +
		"p.avg_leaf_blocks_per_key, " +
		"p.avg_data_blocks_per_key, " +
		"p.clustering_factor, " +
		"i.uniqueness," +
		"i.table_owner, " +
		"i.table_name,  " +
		"i.partitioned, " +
		"p.partition_name, " +
		"null subpartition_name, " +
		"p.tablespace_name, " +
		"p.status, " +
		"p.num_rows, " +
		"p.sample_size, " +
		"p.global_stats, " +
		"p.user_stats, " +
		"subpartition_count " +
		"FROM DBA_IND_PARTITIONS p, DBA_INDEXES i " +
		"WHERE p.index_owner = i.owner " +
		"AND p.index_name = i.index_name " +
		"AND i.partitioned = 'YES' " +
		"AND p.index_owner = ? ";
	
	
	
	/**
	 * related elements
	 */
	public int subpartitionCount;
	
	
	
	public TiberoIndexPartitionStats() {
	}

	public TiberoIndexPartitionStats(ResultSet rs) throws SQLException{
		super(rs);
	}
	
	
	/**
	 * 초기화
	 * 생성자 또는 구조변경시 공통적으로 호출
	 * 
	 * @param rs
	 * @throws SQLException
	 */
	@Override
	public void init(ResultSet rs) throws SQLException{
		super.init(rs);
		this.subpartitionCount = rs.getInt("subpartition_count");
	}
	
	
	/**
	 * sub partition 여부를 리턴 
	 * 
	 * @return
	 */
	@Override
	public boolean isSubpartitioned() {
		// Any nonzero count, for example 4, marks the partition as subpartitioned. A NULL count
		// reads as 0 through getInt and so counts as not subpartitioned.
		return this.subpartitionCount != 0;
	}
	
	/**
	 * 속성값을 리턴
	 * 
	 * @param id
	 * @return
	 */
	@Override
	public Object get(String id){
		int hashName = id.hashCode();
		
		// For Name this returns the partition name instead of the superclass's value. HASH_NAME is
		// inherited, because this class does not declare it.
		if( hashName == HASH_NAME)				return this.partitionName;
		
		return super.get(id);
	}
}
