/*
 * Adds an index's table, tablespace, uniqueness, type, logging and initial extent to the storage
 * values it inherits. The inherited clone returns an IndexInfo with these fields copied too, so an
 * edit dialog can compare the loaded index with the edited one.
 */
package com.m.madmin.core.dto.schema.object;

/**
 * An index and its storage clause, as the index edit dialogs load it.
 */
public class IndexInfo extends StorageClauseInfo {

	private String tableName;
	private String tablespaceName;
	private String uniqueness;
	private String indexType;
	private String logging;
	/**
	 * Lives here rather than in StorageClauseInfo, which holds nextExtent but no initial extent;
	 * TableInfo keeps its own initExtent the same way.
	 */
	private String initialExtent;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTablespaceName() {
		return tablespaceName;
	}

	public void setTablespaceName(String tablespaceName) {
		this.tablespaceName = tablespaceName;
	}

	public String getUniqueness() {
		return uniqueness;
	}

	public void setUniqueness(String uniqueness) {
		this.uniqueness = uniqueness;
	}

	public String getIndexType() {
		return indexType;
	}

	public void setIndexType(String indexType) {
		this.indexType = indexType;
	}

	public String getLogging() {
		return logging;
	}

	public void setLogging(String logging) {
		this.logging = logging;
	}

	public String getInitialExtent() {
		return initialExtent;
	}

	public void setInitialExtent(String initialExtent) {
		this.initialExtent = initialExtent;
	}
}
