/*
 * Holds the settings every scope-tree query reads: the database to connect to, the schema whose
 * name is bound as the owner, which last-analyzed filter to apply, and the day count for the age
 * filter.
 */
package com.m.madmin.ui.views.dba.analyze.scope;

import com.m.madmin.core.element.IDatabase;

public class AnalyzingScope {

	/**
	 * The ordinals index SQL_POSTFIX_LAST_ANALYZED in AnalyzingScopeElement, so the constants must
	 * stay in the same order as that array.
	 */
	public enum AnalyzingScopeType {
		ALL_OBJECTS, OBJECTS_NOT_ANALYZED, OBJECTS_ANALYZED, OBJECTS_ANALYZED_BEFORE
	};

	ScopeElementSchema schema;
	AnalyzingScopeType scopeType = AnalyzingScopeType.ALL_OBJECTS;
	int days;
	IDatabase database;

	public AnalyzingScope(IDatabase database) {
		this.database = database;
	}

	public void setSchema(ScopeElementSchema schema) {
		this.schema = schema;
	}

	public ScopeElementSchema getSchema() {
		return schema;
	}

	public AnalyzingScopeType getType() {
		return scopeType;
	}

	public void setType(AnalyzingScopeType scopeType) {
		this.scopeType = scopeType;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public IDatabase getDatabase() {
		return database;
	}

	public int getDays() {
		return this.days;

	}
}
