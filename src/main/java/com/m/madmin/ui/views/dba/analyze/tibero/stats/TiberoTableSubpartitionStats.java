/*
 * Holds one subpartition of a table partition, built from a row of a DBA_TAB_SUBPARTITIONS query.
 * Column reading is left to TableSubpartitionStats, and get changes only the name label.
 */
package com.m.madmin.ui.views.dba.analyze.tibero.stats;

import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.stats.TableSubpartitionStats;

import java.sql.ResultSet;
import java.sql.SQLException;

public class TiberoTableSubpartitionStats extends TableSubpartitionStats {
	/**
	 * Binds owner, table name and partition name in that order. Quoted entries are string
	 * literals, so only table_name, owner, partition_name, subpartition_name and tablespace_name
	 * come from the view.
	 */
	public static String STATS_BY_OWNER_AND_TABLE_NAME_AND_PARTITION_NAME =
			"SELECT table_name, "							+
			"owner, "										+
			"'last_analyzed', "								+
			"'partitioned', "								+
			"partition_name, "								+
			"subpartition_name, "							+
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
			"'n/a' monitoring "

			+ "FROM DBA_TAB_SUBPARTITIONS p "
			+ "WHERE owner = ? "
			+ "AND table_name = ? "
			+ "AND partition_name =  ?";

	public TiberoTableSubpartitionStats() {
	}

	public TiberoTableSubpartitionStats(ResultSet rs) throws SQLException {
		super(rs);
	}

	@Override
	protected void doGetChildren(IAnalyzeManager manager) {
	}

	@Override
	public Object get(String propertyName) {
		
		int hashCode = propertyName.hashCode();
		
		// The Name label returns subpartitionName, and all other labels go to the superclass.
		if (hashCode == HASH_NAME) {
			return subpartitionName;
		}
		
		return super.get(propertyName);
	}
}
