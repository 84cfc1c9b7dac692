/*
 * Holds one column's metadata (owner, table, column name, data type, nullability) read from a
 * single JDBC result row, as a leaf in the analyze tree. It reports no children, returns null from
 * every property hook and ignores set.
 */
package com.m.madmin.ui.views.dba.analyze.general.stats;

import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.views.dba.analyze.AbstractStats;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ColumnStats extends AbstractStats{
    public String owner;
    public String tableName;
    public String columnName;
    public String dataType;
    public String nullable;

    public ColumnStats() {
        super();
    }

    /**
     * Runs the no-argument superclass constructor and then init, so rs must already sit on a row
     * with all five columns, or getString throws SQLException.
     */
    public ColumnStats(ResultSet rs) throws SQLException {
        init(rs);
    }

    @Override
    public void init(ResultSet rs) throws SQLException {
        owner = rs.getString("owner");
        tableName = rs.getString("table_name");
        columnName = rs.getString("column_name");
        dataType = rs.getString("data_type");
        nullable = rs.getString("nullable");
    }

    @Override
    protected void doGetChildren(IAnalyzeManager analyzeManager) {
    }

    @Override
    public boolean hasChildren() {
        return false;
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
