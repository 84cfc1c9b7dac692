/*
 * Table node of the analyze scope tree, holding the statistics row it was built from. Expanding it
 * creates a columns group and an indexes group. A partitions group is added only when those
 * statistics report a partitioned table.
 */
package com.m.madmin.ui.views.dba.analyze.scope;

import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.stats.TableStats;

public class ScopeElementTable extends AnalyzingScopeElement {

	ScopeElementTablePartitionsNode partitions;
	ScopeElementColumnsNode columns;
	ScopeElementTableIndexesNode tableIndexes;
	
	public ScopeElementTable(AnalyzingScopeElement parent, String name, int attribute) {
		super(parent, ElementType.TABLE, name, attribute);
	}

	/**
	 * Takes the element name from the statistics object and keeps the object itself as this
	 * element's stats.
	 */
	public ScopeElementTable(AnalyzingScopeElement parent, TableStats stats) {
		this(parent, stats.getName(), 0);
		setStats(stats);
	}

	@Override
	public boolean hasChildren() {
		return true;
	}

	@Override
	public void doGetChildren(IAnalyzeManager manager, AnalyzingScope scope) {
		TableStats stats = (TableStats)getStats();
		
		// For a non-partitioned table, partitions stays null, so callers of getPartitionsNode must
		// allow for null.
		if (stats.isPartitioned()) {
			partitions = new ScopeElementTablePartitionsNode(this);
		}
		
		columns = new ScopeElementColumnsNode(this);
		tableIndexes = new ScopeElementTableIndexesNode(this);
	}
	
	public ScopeElementColumnsNode getColumnsNode() {
		return columns;
	}
	
	public ScopeElementTablePartitionsNode getPartitionsNode() {
		return partitions;
	}
	
	public ScopeElementTableIndexesNode getIndexesNode() {
		return tableIndexes;
	}
}
