package com.m.madmin.core.history;

/**
 * An executed statement with the time it ran and the connection it ran on.
 */
public class SQLHistory {

	private final String sqlText;
	private final String time;
	private final String connection;

	public SQLHistory(String sqlText, String time, String connection) {
		this.sqlText = sqlText;
		this.time = time;
		this.connection = connection;
	}

	public String getSqlText() {
		return sqlText;
	}

	public String getTime() {
		return time;
	}

	public String getConnection() {
		return connection;
	}
}
