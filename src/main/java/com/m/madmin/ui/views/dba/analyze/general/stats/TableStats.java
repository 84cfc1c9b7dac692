/*
 * Base table entry in the analyze tree, holding owner, name and partitioned flag. It defines the
 * Owner and Name property keys with precomputed hash codes, which subclass get methods compare
 * against. It reports no children and not partitioned, returns null from get, and its init reads
 * nothing from the row.
 */
package com.m.madmin.ui.views.dba.analyze.general.stats;

import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.views.dba.analyze.AbstractStats;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;

import java.sql.ResultSet;
import java.sql.SQLException;

public class TableStats extends AbstractStats {
    public static final String OWNER = "Owner";
    /**
     * Computed once so get overrides can compare propertyName.hashCode() against an int. Any other
     * string with an equal hash code matches as well.
     */
    public static final int HASH_OWNER = OWNER.hashCode();
    public static final String NAME = "Name";
    public static final int HASH_NAME = NAME.hashCode();

    public String owner;

    public String name;

    public String partitioned;


    public TableStats() {
        super();
    }

    public TableStats(ResultSet rs) throws SQLException {
        super(rs);
    }

    @Override
    public void init(ResultSet rs) throws SQLException {
    }

    @Override
    protected void doGetChildren(IAnalyzeManager analyzeManager) {

    }

    @Override
    public ExtTableColumnProperties[] getColumnProperties() {
        return null;

    }

    @Override
    public boolean hasChildren() {
        return false;
    }

    @Override
    public String[] propertyNames() {
        return null;
    }

    @Override
    public void set(String propertyName, Object value) {

    }

    @Override
    public Object get(String propertyName) {
        return null;
    }

    public boolean isPartitioned(){
        // Returns false even when the partitioned field holds YES, because the field is not
        // consulted.
        return false;
    }


    public String getOwner() {
        return owner;
    }

    public String getName() {
        return name;
    }
}
