/*
 * Adds a table's name, comment, tablespace, initial extent and property value to the inherited
 * storage values; cloning goes through StorageClauseInfo and copies these fields too.
 */
package com.m.madmin.core.dto.schema.object;

/**
 * A table and its storage clause. property holds the table property bits as a decimal string.
 */
public class TableInfo extends StorageClauseInfo {

	private String name;
	private String comment;
	private String tablespace;
	private String initExtent;
	/**
	 * Kept as the decimal string; parse it to a number before testing bits. For example, "5" has
	 * the bits of value 1 and 4 set.
	 */
	private String property;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getTablespace() {
		return tablespace;
	}

	public void setTablespace(String tablespace) {
		this.tablespace = tablespace;
	}

	public String getInitExtent() {
		return initExtent;
	}

	public void setInitExtent(String initExtent) {
		this.initExtent = initExtent;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}
}
