package com.m.madmin.core.exception;

/**
 * The core's checked exception. The reason is the underlying throwable (often a SQLException);
 * the SQL statement, when known, is the one that failed.
 */
public class DataException extends Exception {

	private static final long serialVersionUID = 1L;

	private Throwable reason;
	private String sqlStatement;

	public DataException(String message) {
		super(message);
	}

	public DataException(Throwable reason) {
		super(reason == null ? null : reason.getMessage(), reason);
		this.reason = reason;
	}

	public DataException(String message, Throwable reason) {
		super(message, reason);
		this.reason = reason;
	}

	public DataException(String message, Throwable reason, String sqlStatement) {
		this(message, reason);
		this.sqlStatement = sqlStatement;
	}

	public Throwable getReason() {
		return reason;
	}

	public String getSQLStatement() {
		return sqlStatement;
	}
}
