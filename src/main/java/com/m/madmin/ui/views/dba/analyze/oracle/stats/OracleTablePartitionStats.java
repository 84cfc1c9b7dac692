/*
 * Holds Oracle statistics for one table partition read from DBA_TAB_PARTITIONS. Beyond what the
 * parent loads, the row's subpartition_count decides whether the node reports children, and get
 * shows the partition name as its name.
 */
package com.m.madmin.ui.views.dba.analyze.oracle.stats;

import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.stats.TablePartitionStats;

import java.sql.ResultSet;
import java.sql.SQLException;

public class OracleTablePartitionStats extends TablePartitionStats
{
	/**
	 * Lists every partition of one table; binds owner, then table name. Fixed 'YES', null
	 * subpartition_name and 'n/a' monitoring give rows the same labels as the table queries.
	 */
	public static String STATS_BY_ONWER_AND_TABLE_NAME = 
		"SELECT table_name, table_owner owner, last_analyzed, 'YES' partitioned, partition_name, " +
        "null subpartition_name, tablespace_name, sample_size, num_rows, blocks, empty_blocks, " +
        "avg_space, chain_cnt, avg_row_len, user_stats, global_stats, 'n/a' monitoring, subpartition_count " +
        "FROM DBA_TAB_PARTITIONS p " +
        "WHERE table_owner = ? AND table_name = ? ";
	
    int subpartitionCount;
    
    public OracleTablePartitionStats()
    {
    	super();
    }

    public OracleTablePartitionStats(ResultSet set) throws SQLException
    {
    	super(set);
    	// Read after the parent constructor. getInt returns 0 for SQL NULL, so a missing count
    	// means no children.
    	this.subpartitionCount = set.getInt("subpartition_count");
    }


	@Override
	public boolean hasChildren()
	{
		return subpartitionCount != 0;
	}

	@Override
	protected void doGetChildren(IAnalyzeManager manager)
	{
		// Returns at once when subpartition_count is 0.
		if(!hasChildren())
		{
			return;
		}		
		

	}



	@Override
	public Object get(String property)
	{
		int hash = property.hashCode();
		if (hash == HASH_NAME)
		{
			return partitionName; 
		}
		
		return super.get(property);
	}
    
 }
