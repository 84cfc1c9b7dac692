/*
 * Watches a progress monitor on a background thread and, once it is cancelled, cancels and closes
 * the Statement last passed to setStatement, then marks the monitor done. The constructor starts
 * the thread at maximum priority. It polls every 10 ms and exits only when interrupted.
 */
package com.m.madmin.ui.util;

import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.core.runtime.IProgressMonitor;

public class StmtCancelThread extends Thread {
	private IProgressMonitor monitor;
	private volatile Statement stmt;
	private static final long sleepMillis = 10;

	/**
	 * @param monitor
	 */
	public StmtCancelThread(IProgressMonitor monitor) {
		super("Statement Cancel Thread"); //$NON-NLS-1$
		this.monitor = monitor;
		setPriority(MAX_PRIORITY);
		start();
	}

	public void setStatement(Statement stmt) {
		this.stmt = stmt;
	}

	public void run() {
		for (;;) {
			try {
				Thread.sleep(sleepMillis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}

			if (monitor.isCanceled() && stmt != null) {
				try {
					stmt.cancel();
					stmt.close();
					//cancel with monitor
					monitor.done();
				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					// Cleared even when cancel or close fails, so a statement is acted on once.
					stmt = null;
				}
			}
			if (interrupted()) {
				break;
			}
		}
	}
}
