/*
 * Sends the program's messages to one java.util.logging logger named com.m.madmin: trace goes at
 * FINER, debug and query times at FINE, info at INFO and error at SEVERE.
 */
package com.m.madmin.core.util;

import java.util.logging.Level;

/**
 * The program's log. setBeforeQueryTime/setAfterQueryTime log how long a query took on the
 * calling thread.
 */
public final class Logger {

	private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("com.m.madmin"); //$NON-NLS-1$

	/**
	 * Kept per thread so timings on different threads don't mix.
	 */
	private static final ThreadLocal<Long> queryStart = new ThreadLocal<Long>();

	private Logger() {
	}

	public static void trace(String message) {
		LOG.log(Level.FINER, message);
	}

	public static void debug(String message) {
		LOG.log(Level.FINE, message);
	}

	public static void debug(Throwable t) {
		LOG.log(Level.FINE, String.valueOf(t.getMessage()), t);
	}

	public static void info(String message) {
		LOG.log(Level.INFO, message);
	}

	public static void error(String message) {
		LOG.log(Level.SEVERE, message);
	}

	public static void error(Throwable t) {
		// A null throwable gives a null message and logs no exception.
		LOG.log(Level.SEVERE, t == null ? null : String.valueOf(t.getMessage()), t);
	}

	public static void error(String message, Throwable t) {
		LOG.log(Level.SEVERE, message, t);
	}

	public static void setBeforeQueryTime() {
		queryStart.set(Long.valueOf(System.currentTimeMillis()));
	}

	public static void setAfterQueryTime() {
		Long start = queryStart.get();
		if (start != null) {
			// Cleared before logging, so a second call with no new start logs nothing; a start at
			// 1000 ms and an end at 1250 ms logs "query time: 250 ms".
			queryStart.remove();
			LOG.log(Level.FINE, "query time: " + (System.currentTimeMillis() - start.longValue()) + " ms"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
