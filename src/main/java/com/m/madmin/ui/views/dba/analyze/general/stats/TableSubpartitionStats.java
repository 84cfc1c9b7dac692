/*
 * Table entry for one subpartition: it reads SUBPARTITION_NAME after the base constructor and
 * returns it for the Name property.
 */
package com.m.madmin.ui.views.dba.analyze.general.stats;

import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;

import java.sql.ResultSet;
import java.sql.SQLException;

public class TableSubpartitionStats extends TableStats {

    public String subpartitionName;

    public TableSubpartitionStats() {
        super();
    }

    public TableSubpartitionStats(ResultSet rs) throws SQLException {
        super(rs);
        subpartitionName = rs.getString("SUBPARTITION_NAME");
    }

    @Override
    protected void doGetChildren(IAnalyzeManager analyzeManager) {

    }

    @Override
    public Object get(String propertyName) {
        // TableStats.HASH_NAME is "Name".hashCode(), so get("Name") returns subpartitionName.
        // Every other name falls through to TableStats.get, which returns null.
        if (propertyName.hashCode() == HASH_NAME){
            return subpartitionName;
        }
        return super.get(propertyName);
    }
}
