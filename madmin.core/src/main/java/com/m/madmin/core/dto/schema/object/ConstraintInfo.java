/*
 * Carries one constraint column as plain strings with no checks or conversion: the constraint's
 * name, type, table, column and position, its state flags and delete rule, and for a foreign key
 * the owner, name, table, column and position of what it references. Because each object is one
 * column, a constraint over several columns is read as several objects that differ in column and
 * position.
 */
package com.m.madmin.core.dto.schema.object;

/**
 * A constraint column, with the column it references for a foreign key.
 */
public class ConstraintInfo {

	private String constraintName;
	private String type;
	private String tableOwner;
	private String tableName;
	private String column;
	/**
	 * The column's place within the constraint, kept as a string; compare it as a number, since as
	 * strings "10" sorts before "2".
	 */
	private String position;
	/**
	 * status, deferrable and deferred are kept exactly as read, as text rather than booleans, so
	 * callers compare them as strings.
	 */
	private String status;
	private String deferrable;
	private String deferred;
	/**
	 * Kept as read; nothing here checks it against the constraint type.
	 */
	private String deleteRule;
	private String constraintText;
	/**
	 * The ref fields stay null until set; per the class comment only a foreign-key row needs them.
	 */
	private String refConsOwner;
	private String refConsName;
	private String refTableOwner;
	private String refTableName;
	private String refColumn;
	/**
	 * A string like position, so the same rule holds: parse it before sorting or comparing.
	 */
	private String refPosition;

	public String getConstraintName() {
		return constraintName;
	}

	public void setConstraintName(String constraintName) {
		this.constraintName = constraintName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDeferrable() {
		return deferrable;
	}

	public void setDeferrable(String deferrable) {
		this.deferrable = deferrable;
	}

	public String getDeferred() {
		return deferred;
	}

	public void setDeferred(String deferred) {
		this.deferred = deferred;
	}

	public String getDeleteRule() {
		return deleteRule;
	}

	public void setDeleteRule(String deleteRule) {
		this.deleteRule = deleteRule;
	}

	public String getConstraintText() {
		return constraintText;
	}

	public void setConstraintText(String constraintText) {
		this.constraintText = constraintText;
	}

	public String getRefConsOwner() {
		return refConsOwner;
	}

	public void setRefConsOwner(String refConsOwner) {
		this.refConsOwner = refConsOwner;
	}

	public String getRefConsName() {
		return refConsName;
	}

	public void setRefConsName(String refConsName) {
		this.refConsName = refConsName;
	}

	public String getRefTableOwner() {
		return refTableOwner;
	}

	public void setRefTableOwner(String refTableOwner) {
		this.refTableOwner = refTableOwner;
	}

	public String getRefTableName() {
		return refTableName;
	}

	public void setRefTableName(String refTableName) {
		this.refTableName = refTableName;
	}

	public String getRefColumn() {
		return refColumn;
	}

	public void setRefColumn(String refColumn) {
		this.refColumn = refColumn;
	}

	public String getRefPosition() {
		return refPosition;
	}

	public void setRefPosition(String refPosition) {
		this.refPosition = refPosition;
	}
}
