/*
 * Hands a plain Runnable to the SWT UI thread each time it is run, so it can be started from pool
 * threads.
 */
package com.m.madmin.ui.util.timer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;

public class SWTRunner implements Runnable {

	IProgressMonitor monitor = null;
	Runnable runnable;
	boolean fork;

	public SWTRunner(Runnable runnable, IProgressMonitor monitor, boolean fork) {
		this.monitor = monitor;
		this.runnable = runnable;
		this.fork = fork;
	}

	public SWTRunner(Runnable runnable, boolean fork) {
		this(runnable, null, fork);
	}

	public SWTRunner(Runnable runnable) {
		this(runnable, null, false);
	}

	public final void run() {
		try {
			// Fork true queues it and returns; the default false blocks the caller until the UI
			// thread has run it.
			if (fork)
				Display.getDefault().asyncExec(runnable);
			else
				Display.getDefault().syncExec(runnable);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
