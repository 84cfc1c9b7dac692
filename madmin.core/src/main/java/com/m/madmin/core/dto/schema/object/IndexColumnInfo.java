/*
 * Carries one column of an index as plain strings with no checks: which index and table it belongs
 * to, the column name, its place in the index and the per-column settings. Index-wide values such
 * as uniqueness and the R-tree flag are held on every column object rather than once per index.
 */
package com.m.madmin.core.dto.schema.object;

/**
 * A column of an index: position, length, order (ASC/DESC), the column type, uniqueness of the index and its R-tree flag.
 */
public class IndexColumnInfo {

	private String indexOwner;
	private String indexName;
	private String tableOwner;
	private String tableName;
	private String column;
	/**
	 * The column's place in the index as a string; compare it numerically, because "10" sorts
	 * before "2" as text.
	 */
	private String position;
	/**
	 * The field and its accessors are spelled legnth, so a bean property or reflective lookup must
	 * use that name.
	 */
	private String legnth;
	private String order;
	private String type;
	private String unique;
	/**
	 * Kept as text as read, like unique, not as a boolean.
	 */
	private String rtree;

	public String getIndexOwner() {
		return indexOwner;
	}

	public void setIndexOwner(String indexOwner) {
		this.indexOwner = indexOwner;
	}

	public String getIndexName() {
		return indexName;
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}

	public String getTableOwner() {
		return tableOwner;
	}

	public void setTableOwner(String tableOwner) {
		this.tableOwner = tableOwner;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getLegnth() {
		return legnth;
	}

	public void setLegnth(String legnth) {
		this.legnth = legnth;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUnique() {
		return unique;
	}

	public void setUnique(String unique) {
		this.unique = unique;
	}

	public String getRtree() {
		return rtree;
	}

	public void setRtree(String rtree) {
		this.rtree = rtree;
	}
}
