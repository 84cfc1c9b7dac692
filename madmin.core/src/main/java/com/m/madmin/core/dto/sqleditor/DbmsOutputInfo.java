/*
 * Bundles the outcome of one executed statement: a message, two elapsed-time values, two separate
 * position descriptions and an optional result table, all set by callers with no checks or derived
 * values.
 */
package com.m.madmin.core.dto.sqleditor;

import com.m.madmin.core.element.Table;

/**
 * A message of a run (DBMS_OUTPUT lines or an error), its times and where in the script it belongs; resultTable holds rows a call returned.
 */
public class DbmsOutputInfo {

	private String message;
	/**
	 * Both times are doubles that start at 0.0, and neither is derived from the other.
	 */
	private double executeTime;
	private double serverExecuteTime;
	/**
	 * The int start line and column and the String lineNumber and colNumber are separate fields;
	 * setting one pair does not update the other.
	 */
	private int startLineNumber;
	private int startColumnNumber;
	private int[] startEndOffset;
	private String lineNumber;
	private String colNumber;
	private Table resultTable;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public double getExecuteTime() {
		return executeTime;
	}

	public void setExecuteTime(double executeTime) {
		this.executeTime = executeTime;
	}

	public double getServerExecuteTime() {
		return serverExecuteTime;
	}

	public void setServerExecuteTime(double serverExecuteTime) {
		this.serverExecuteTime = serverExecuteTime;
	}

	public int getStartLineNumber() {
		return startLineNumber;
	}

	public void setStartLineNumber(int startLineNumber) {
		this.startLineNumber = startLineNumber;
	}

	public int getStartColumnNumber() {
		return startColumnNumber;
	}

	public void setStartColumnNumber(int startColumnNumber) {
		this.startColumnNumber = startColumnNumber;
	}

	/**
	 * Returns the stored array itself, not a copy, so any change a caller makes to it shows in
	 * this object.
	 */
	public int[] getStartEndOffset() {
		return startEndOffset;
	}

	public void setStartEndOffset(int[] startEndOffset) {
		this.startEndOffset = startEndOffset;
	}

	public String getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}

	public String getColNumber() {
		return colNumber;
	}

	public void setColNumber(String colNumber) {
		this.colNumber = colNumber;
	}

	/**
	 * Null until setResultTable is called.
	 */
	public Table getResultTable() {
		return resultTable;
	}

	public void setResultTable(Table resultTable) {
		this.resultTable = resultTable;
	}
}
