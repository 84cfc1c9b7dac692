/*
 * Holds Oracle statistics for one table subpartition. The query lists every subpartition of a
 * given table partition, and the constructor passes a row to the parent. get reports the
 * subpartition name as the name and takes other properties from the parent; no children are added.
 */
package com.m.madmin.ui.views.dba.analyze.oracle.stats;

import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.stats.TableSubpartitionStats;

import java.sql.ResultSet;
import java.sql.SQLException;

public class OracleTableSubpartitionStats extends TableSubpartitionStats
{
	
	/**
	 * Binds, in order, table owner, table name and partition name. Fixed 'YES' and 'n/a' fill
	 * partitioned and monitoring, giving the same labels as the table queries.
	 */
	public static String STATS_BY_OWNER_AND_TABLE_NAME_AND_PARTITION_NAME =
		"SELECT table_name, table_owner owner, last_analyzed, 'YES' partitioned, partition_name, " + 
        "subpartition_name, tablespace_name, sample_size, num_rows, blocks, empty_blocks, " +
        "avg_space, chain_cnt, avg_row_len, user_stats, global_stats, 'n/a' monitoring " + 
		"FROM DBA_TAB_SUBPARTITIONS p " +
	    "WHERE table_owner = ? AND table_name = ? AND partition_name =  ?";
	
	public OracleTableSubpartitionStats()
	{
		super();
	}

	public OracleTableSubpartitionStats(ResultSet set) throws SQLException
	{
		super(set);
	}
	
	@Override
	protected void doGetChildren(IAnalyzeManager manager)
	{
	}
	
	@Override
	public Object get(String property)
	{
		int hash = property.hashCode();
		// Matches on hash code only; a null property throws NullPointerException.
		if (hash == HASH_NAME)
		{
			return subpartitionName; 
		}
		
		return super.get(property);
	}


}
