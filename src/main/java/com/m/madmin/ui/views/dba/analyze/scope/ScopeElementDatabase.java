/*
 * Root of the scope tree, named after the database and with no parent, so the qualified names of
 * all nodes below it start with the database name.
 */
package com.m.madmin.ui.views.dba.analyze.scope;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;

public class ScopeElementDatabase extends AnalyzingScopeElement {

	public ScopeElementDatabase(IDatabase database, int attribute) {
		super(null, ElementType.DATABASE, database.getName(), attribute);
	}

	public ScopeElementDatabase(IDatabase database) {
		this(database, 0);
	}

	@Override
	public boolean hasChildren() {
		return true;
	}

	/**
	 * Adds nothing, so getChildren here returns an empty array and drops any children attached
	 * earlier.
	 */
	@Override
	public void doGetChildren(IAnalyzeManager manager, AnalyzingScope scope) {
		// Do nothing
	}
}
