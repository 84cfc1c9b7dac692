package com.m.madmin.core;

/**
 * Receives the rows a table or column reads. Reading stops once isConnected returns false.
 */
public interface IContentObserver {

	void elementRetrieved(Object element);

	void handleException(Throwable exception);

	void retrievalDone();

	boolean isConnected();
}
