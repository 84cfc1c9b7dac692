/*
 * Adds a partition name and a subpartition count, read from the same row as the base index
 * columns, and returns the partition name for the Name property.
 */
package com.m.madmin.ui.views.dba.analyze.general.stats;

import java.sql.ResultSet;
import java.sql.SQLException;

public class IndexPartitionStats extends IndexStats{

    public String partitionName;
    public int subpartitionCount;

    public IndexPartitionStats() {
        super();
    }

    public IndexPartitionStats(ResultSet rs) throws SQLException {
        super(rs);
    }

    @Override
    public void init(ResultSet rs) throws SQLException {
        // Reads the base index columns first, so the row must also carry partition_name and
        // subpartition_count.
        super.init(rs);
        partitionName = rs.getString("partition_name");
        subpartitionCount = rs.getInt("subpartition_count");
    }

    public boolean isSubpartitioned(){
        // getInt yields 0 for SQL NULL, so a null count reads as not subpartitioned.
        return subpartitionCount != 0;
    }

    @Override
    public Object get(String propertyName) {
        if (propertyName.hashCode() == HASH_NAME){
            return partitionName;
        }
        return super.get(propertyName);
    }
}
