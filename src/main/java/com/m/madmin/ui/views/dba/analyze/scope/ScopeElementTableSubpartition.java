/*
 * Leaf of the scope tree for a table subpartition. It reports no children and its expansion does
 * nothing, so it only carries the statistics row and the name it was built from.
 */
package com.m.madmin.ui.views.dba.analyze.scope;

import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.stats.TableSubpartitionStats;

public class ScopeElementTableSubpartition extends AnalyzingScopeElement {

	public ScopeElementTableSubpartition(AnalyzingScopeElement parent, String name, int attribute) {
		super(parent, ElementType.TABLE_SUBPARTITION, name, attribute);
	}

	public ScopeElementTableSubpartition(AnalyzingScopeElement parent, String name) {
		this(parent, name, 0);
	}

	/**
	 * The stats' subpartition name becomes the element name.
	 */
	public ScopeElementTableSubpartition(AnalyzingScopeElement parent, TableSubpartitionStats stats) {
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
