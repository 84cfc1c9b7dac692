package com.m.madmin.core;

import com.m.madmin.core.exception.DataException;

/**
 * Decides what happens when a statement fails: errorOccurred returns the SQL to retry, or
 * null to go on without it.
 */
public interface IErrorHandler {

	String errorOccurred(DataException exception);

	void setContext(ExecutionContext context);
}
