/*
 * Represents one index row (owner, name, partitioned flag) in the analyze tree. It has children
 * only when the partitioned flag says YES. Its property lookup returns null for every name, and
 * subclasses fall back to it after matching their own Name property.
 */
package com.m.madmin.ui.views.dba.analyze.general.stats;

import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.views.dba.analyze.AbstractStats;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;

import java.sql.ResultSet;
import java.sql.SQLException;

public class IndexStats extends AbstractStats {
    /**
     * The leading space lets it be appended directly to a query string, ordering rows by owner and
     * then by index name.
     */
    public static final String POSTFIX_ORDER_BY = " ORDER BY owner, index_name";
    public String owner;
    public String indexName;
    public String partitioned;

    public IndexStats() {
        super();
    }

    public IndexStats(ResultSet rs) throws SQLException {
        super(rs);
    }

    @Override
    public void init(ResultSet rs) throws SQLException {
        owner = rs.getString("owner");
        indexName = rs.getString("index_name");
        partitioned = rs.getString("partitioned");
    }
     public boolean isPartitioned(){
        // Compared case-insensitively, so both YES and yes match, and a null flag gives false.
        return "YES".equalsIgnoreCase(partitioned);
     }

    @Override
    protected void doGetChildren(IAnalyzeManager analyzeManager) {

    }

    @Override
    public boolean hasChildren() {
        return isPartitioned();
    }

    @Override
    public Object get(String propertyName) {
        return null;
    }

    @Override
    public void set(String propertyName, Object value) {

    }

    @Override
    public ExtTableColumnProperties[] getColumnProperties() {
        return null;
    }

    @Override
    public String[] propertyNames() {
        return null;
    }
}
