/*
 * Leaf node for one column, named from the ColumnStats row read by the columns node and holding
 * that row as its stats.
 */
package com.m.madmin.ui.views.dba.analyze.scope;

import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.stats.ColumnStats;

public class ScopeElementColumn extends AnalyzingScopeElement {

	public ScopeElementColumn(AnalyzingScopeElement parent, String name,
			int attribute) {
		super(parent, ElementType.COLUMN, name, attribute);
	}

	public ScopeElementColumn(AnalyzingScopeElement parent, String columnName) {
		this(parent, columnName, 0);
	}

	/**
	 * Used by ScopeElementColumnsNode for each result row; the element's name comes from the
	 * stats' columnName.
	 */
	public ScopeElementColumn(ScopeElementColumnsNode parent,
			ColumnStats stats) {
		this(parent, stats.columnName);

		setStats(stats);
	}

	@Override
	public boolean hasChildren() {
		return false;
	}

	@Override
	public void doGetChildren(IAnalyzeManager manager, AnalyzingScope scope) {
		children.clear();
	}
}
