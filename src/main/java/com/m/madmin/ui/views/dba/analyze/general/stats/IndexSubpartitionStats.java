/*
 * Index entry for one subpartition: it adds the subpartition name and returns it for the Name
 * property.
 */
package com.m.madmin.ui.views.dba.analyze.general.stats;

import java.sql.ResultSet;
import java.sql.SQLException;

public class IndexSubpartitionStats extends IndexStats {
    public String subpartitionName;

    public IndexSubpartitionStats() {
        super();
    }

    public IndexSubpartitionStats(ResultSet rs) throws SQLException {
        super(rs);
        // Read here rather than in init, so only this constructor sets it, and the no-argument
        // constructor leaves it null.
        subpartitionName = rs.getString("SUBPARTITION_NAME");
    }


    @Override
    public Object get(String propertyName) {
        if (propertyName.hashCode() == HASH_NAME){
            return subpartitionName;
        }
        return super.get(propertyName);
    }
}
