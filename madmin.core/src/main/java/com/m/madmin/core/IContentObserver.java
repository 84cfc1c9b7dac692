package com.m.madmin.core;

/**
 * Receives the rows a table or column reads. Reading stops once isConnected returns false.
 */
public interface IContentObserver {

	void elementRetrieved(Object element);

	void handleException(Throwable exception);

	void retrievalDone();

	boolean isConnected();

	/**
	 * The step reading has reached: 1 selecting, 2 fetching, 3 all rows read (the row count is
	 * known).
	 */
	void subProcess(int number);
}
