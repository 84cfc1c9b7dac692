package com.m.madmin.core.exception;

/**
 * The jar files that should hold a JDBC driver are not set or not there.
 */
public class DriverFileNotExistsException extends DataException {

	private static final long serialVersionUID = 1L;

	public DriverFileNotExistsException(String message) {
		super(message);
	}
}
