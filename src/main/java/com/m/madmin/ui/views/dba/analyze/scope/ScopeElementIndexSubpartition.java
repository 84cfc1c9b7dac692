/*
 * Leaf node for one index subpartition, named from the IndexSubpartitionStats row that the
 * partition node read and holding that row as its stats; it never has children, and getChildren on
 * it returns an empty array.
 */
package com.m.madmin.ui.views.dba.analyze.scope;

import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.stats.IndexSubpartitionStats;

public class ScopeElementIndexSubpartition extends AnalyzingScopeElement {
	public ScopeElementIndexSubpartition(AnalyzingScopeElement parent,
			String name, int attribute) {
		super(parent, ElementType.INDEX_SUBPARTITION, name, attribute);
	}

	public ScopeElementIndexSubpartition(AnalyzingScopeElement parent,
			String name) {
		this(parent, name, 0);
	}

	/**
	 * Used for each matching row by ScopeElementIndexPartition.
	 */
	public ScopeElementIndexSubpartition(AnalyzingScopeElement parent,
			IndexSubpartitionStats stats) {
		this(parent, stats.subpartitionName);

		setStats(stats);
	}

	@Override
	public boolean hasChildren() {
		return false;
	}

	@Override
	public void doGetChildren(IAnalyzeManager manager, AnalyzingScope scope) {
	}
}
