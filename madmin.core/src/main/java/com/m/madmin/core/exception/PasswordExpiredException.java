package com.m.madmin.core.exception;

/**
 * The server refused the login because the user's password has expired.
 */
public class PasswordExpiredException extends DataException {

	private static final long serialVersionUID = 1L;

	private String databaseName;

	public PasswordExpiredException(String databaseName, Throwable reason) {
		super(reason == null ? null : reason.getMessage(), reason);
		this.databaseName = databaseName;
	}

	public String getDatabaseName() {
		return databaseName;
	}
}
