package com.m.madmin.core.dto.session;

/**
 * One piece of SQL text of a cursor.
 */
public class CursorInfo {

	private String sqlText;
	private int commandType;

	public String getSqlText() {
		return sqlText;
	}

	public void setSqlText(String sqlText) {
		this.sqlText = sqlText;
	}

	public int getCommandType() {
		return commandType;
	}

	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}

}
