/*
 * Carries one table partition as four plain strings with no checks.
 */
package com.m.madmin.core.dto.schema.object;

/**
 * A partition of a table: name, partitioning type, key columns and bound.
 */
public class TablePartitionInfo {

	/**
	 * The fields and accessors are spelled patition, so the bean properties are patitionName and
	 * patitionType.
	 */
	private String patitionName;
	private String patitionType;
	/**
	 * One string holds all the key columns, so nothing here splits or counts them.
	 */
	private String colName;
	private String bound;

	public String getPatitionName() {
		return patitionName;
	}

	public void setPatitionName(String patitionName) {
		this.patitionName = patitionName;
	}

	public String getPatitionType() {
		return patitionType;
	}

	public void setPatitionType(String patitionType) {
		this.patitionType = patitionType;
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public String getBound() {
		return bound;
	}

	public void setBound(String bound) {
		this.bound = bound;
	}
}
