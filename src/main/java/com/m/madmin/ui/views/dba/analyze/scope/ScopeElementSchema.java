/*
 * Schema node of the analyze scope tree: expanding it creates a tables group and an indexes group,
 * passing itself as their parent, and those groups run their own queries later.
 */
package com.m.madmin.ui.views.dba.analyze.scope;

import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;

public class ScopeElementSchema extends AnalyzingScopeElement {
	
	ScopeElementTablesNode tables;
	ScopeElementIndexesNode indexes;
	
	public ScopeElementSchema(AnalyzingScopeElement parent, String name, int attribute) {
		super(parent, ElementType.SCHEMA, name, attribute);
	}

	public ScopeElementSchema(AnalyzingScopeElement parent, String name) {
		this(parent, name, 0);
	}

	@Override
	public boolean hasChildren() {
		return true;
	}

	/**
	 * The getters return null until this has run, because both fields are only assigned here.
	 */
	@Override
	public void doGetChildren(IAnalyzeManager manager, AnalyzingScope scope) {
		tables = new ScopeElementTablesNode(this);
        indexes = new ScopeElementIndexesNode(this);
	}
	
	
	public ScopeElementTablesNode getTablesNode() {
		return tables;
	}
	
	public ScopeElementIndexesNode getIndexesNode() {
		return indexes;
	}
}
