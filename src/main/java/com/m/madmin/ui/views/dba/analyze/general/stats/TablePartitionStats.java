/*
 * Table entry for one partition, built from rows of the query below. It has children only when the
 * row's subpartition count is nonzero, and its property lookup returns null for every name.
 */
package com.m.madmin.ui.views.dba.analyze.general.stats;

import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;

import java.sql.ResultSet;
import java.sql.SQLException;

public class TablePartitionStats extends TableStats {
    /**
     * Takes owner and table name as its two bind parameters. It aliases table_owner to owner and
     * supplies constant partitioned, subpartition_name and monitoring columns, so each partition
     * row carries the same column names as other table rows.
     */
    public static String STATS_BY_ONWER_AND_TABLE_NAME = "SELECT table_name, table_owner owner, last_analyzed, 'YES' partitioned" +
            ", partition_name, null subpartition_name, tablespace_name, sample_size, num_rows, blocks, empty_blocks, avg_space, chain_cnt, avg_row_len, user_stats, global_stats, 'n/a' monitoring, subpartition_count " +
            "FROM DBA_TAB_PARTITIONS p WHERE table_owner = ? AND table_name = ? ";
    public String partitionName;

    int subpartitionCount;

    public TablePartitionStats() {
        super();
    }

    public TablePartitionStats(ResultSet rs) throws SQLException {
        super(rs);
        // Read after super(rs). getInt turns a SQL NULL count into 0, which hasChildren treats as
        // no children.
        subpartitionCount = rs.getInt("subpartition_count");
    }



    @Override
    public boolean hasChildren() {
        return subpartitionCount != 0;
    }

    @Override
    protected void doGetChildren(IAnalyzeManager analyzeManager) {
        if (!hasChildren()){
            return;
        }

    }

    @Override
    public Object get(String propertyName) {
        return null;
    }
}
