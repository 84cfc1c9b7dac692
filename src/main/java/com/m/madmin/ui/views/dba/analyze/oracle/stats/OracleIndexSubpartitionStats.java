/*
 * Holds Oracle statistics for one index subpartition. Two SQL texts read rows from
 * DBA_IND_SUBPARTITIONS joined to DBA_INDEXES, and the ResultSet constructor passes a row to the
 * parent class. get reports the subpartition name as the row's name and hands every other property
 * to the parent.
 */
package com.m.madmin.ui.views.dba.analyze.oracle.stats;

import com.m.madmin.ui.views.dba.analyze.general.stats.IndexSubpartitionStats;

import java.sql.ResultSet;
import java.sql.SQLException;

public class OracleIndexSubpartitionStats extends IndexSubpartitionStats
{
	
	/**
	 * Joins each index subpartition to its index on owner and index name and keeps only
	 * partitioned indexes. It takes two bind values in order: index owner, then table name. The
	 * trailing space lets more SQL be appended.
	 */
	public static String SQL_STATS_BY_ONWER_AND_TABLE_NAME =
		"SELECT i.owner, i.index_name, p.last_analyzed, p.blevel, p.leaf_blocks, p.distinct_keys, " +
	    "p.avg_leaf_blocks_per_key, p.avg_data_blocks_per_key, p.clustering_factor, i.uniqueness, " +
	    "i.table_owner, i.table_name, i.partitioned, p.partition_name, p.subpartition_name, p.tablespace_name, " +
		"p.status, p.num_rows, p.sample_size, p.global_stats, p.user_stats " +
		"FROM DBA_IND_SUBPARTITIONS p, DBA_INDEXES i " + 
		"WHERE p.index_owner = i.owner " +
		"AND p.index_name = i.index_name " +
		"AND i.partitioned = 'YES' " +
		"AND p.index_owner = ? " + 
		"AND i.table_name = ? ";
	
	/**
	 * Starts with UNION ALL, so it is valid only after a SELECT with the same 21 columns in the
	 * same order. Appended to the query above, the binds become owner, table name, owner; this
	 * part adds no table filter.
	 */
	public static  String SQL_STATS_BY_ONWER =
		"UNION ALL SELECT i.owner, i.index_name, p.last_analyzed, p.blevel, p.leaf_blocks, p.distinct_keys, " +
		"p.avg_leaf_blocks_per_key, p.avg_data_blocks_per_key, p.clustering_factor, i.uniqueness, " +
		"i.table_owner, i.table_name, i.partitioned, p.partition_name, p.subpartition_name, p.tablespace_name, " +
		"p.status, p.num_rows, p.sample_size, p.global_stats, p.user_stats " +
		"FROM DBA_IND_SUBPARTITIONS p, DBA_INDEXES i " + 
		"WHERE p.index_owner = i.owner " +
		"AND p.index_name = i.index_name " +
		"AND i.partitioned = 'YES' " +
		"AND p.index_owner = ? ";		

	
	
    public OracleIndexSubpartitionStats()
    {
    	super();
    }
    
    public OracleIndexSubpartitionStats(ResultSet set) throws SQLException
    {
    	super(set);
    }

	@Override
	public Object get(String property)
	{
		// Matches on hash code alone, so a null property throws NullPointerException here.
		int hash = property.hashCode();
		if (hash == HASH_NAME)
		{
			return subpartitionName; 
		}
		
		return super.get(property);
	}
    
  
}
