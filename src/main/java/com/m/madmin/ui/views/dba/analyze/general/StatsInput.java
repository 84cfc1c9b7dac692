/*
 * Holds the shared state behind the statistics trees: the analyze manager, an analyzing scope
 * built for the manager's database, the selected elements and the showAllObject flag. Content
 * providers read scope and showAllObject directly through package access to decide whether to
 * filter by the selections.
 */
package com.m.madmin.ui.views.dba.analyze.general;

import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScope;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScopeElement;
import com.m.madmin.ui.views.dba.analyze.scope.ScopeElementSchema;

public class StatsInput {
	public AnalyzingScopeElement[] selections;
	IAnalyzeManager manager;
	AnalyzingScope scope;
	/**
	 * Starts true, so a new input shows every object until the flag is cleared.
	 */
	boolean showAllObject;
	
	public StatsInput(IAnalyzeManager manager) {
		this.manager = manager;
		this.scope = new AnalyzingScope(manager.getConnectionProvider().getDatabase());
		this.showAllObject = true;
	}
	
	public IAnalyzeManager getAnalyzeManager() {
		return this.manager;
	}
	
	public String getSchemaName() {
		// Returns an empty string when no scope or schema is set.
		return scope == null || scope.getSchema() == null ? "" : scope.getSchema().getName();
	}

	public ScopeElementSchema getSchemaNode() {
		// No null check here, unlike getSchemaName; scope is always set by the constructor.
		return scope.getSchema();
	}
	
	public void setSchema(ScopeElementSchema schemaNode) {
		// Stores a new schema node carrying the same name and a null first argument, not the node
		// passed in.
		ScopeElementSchema schema = new ScopeElementSchema(null, schemaNode.getName());
		scope.setSchema(schema);
	}
	
	public void setSelections(AnalyzingScopeElement[] selections) {
		this.selections = selections;
	}
	
	public AnalyzingScopeElement[] getSelections() {
		return selections;
	}
	
	public AnalyzingScope getScope() {
		return scope;
	}
}
