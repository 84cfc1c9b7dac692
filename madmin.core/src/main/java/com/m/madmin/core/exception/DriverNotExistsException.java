package com.m.madmin.core.exception;

/**
 * The JDBC driver class could not be loaded from the driver files.
 */
public class DriverNotExistsException extends DataException {

	private static final long serialVersionUID = 1L;

	public DriverNotExistsException(String message) {
		super(message);
	}

	public DriverNotExistsException(String message, Throwable reason) {
		super(message, reason);
	}
}
