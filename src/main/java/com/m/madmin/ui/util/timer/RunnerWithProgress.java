/*
 * Runs a progress-reporting task on the SWT UI thread: run posts doRun through the default
 * Display, and doRun executes the task there through ModalContext with a progress monitor.
 */
package com.m.madmin.ui.util.timer;

import com.m.madmin.ui.platform.internal.StatusLineManager;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.widgets.Display;

public class RunnerWithProgress implements Runnable {

	/**
	 * Stays null until the first doRun fills it from the window status line; later runs reuse that
	 * monitor.
	 */
	IProgressMonitor monitor = null;
	IRunnableWithProgress runnable;
	boolean fork;

	public RunnerWithProgress(IRunnableWithProgress runnable, IProgressMonitor monitor, boolean fork) {
		this.monitor = monitor;
		this.runnable = runnable;
		this.fork = fork;
	}

	public RunnerWithProgress(IRunnableWithProgress runnable, boolean fork) {
		this(runnable, null, fork);
	}

	public RunnerWithProgress(IRunnableWithProgress runnable) {
		this(runnable, null, false);
	}

	public final void run() {
		try {
			// With fork set, the posting thread waits until the UI thread has run the task;
			// otherwise it queues it and returns at once.
			if (fork)
				Display.getDefault().syncExec(new Runnable() {

					public void run() {
						doRun();
					}
				});
			else
				Display.getDefault().asyncExec(new Runnable() {

					public void run() {
						doRun();
					}
				});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void doRun() {
		try {
			if (monitor == null) {
				monitor = StatusLineManager.getWindowStatusLineManager().getProgressMonitor();
			}
			// Fork false keeps the task in the UI thread, where run has placed this call, so
			// Display.getCurrent is non-null.
			ModalContext.run(runnable, false, monitor, Display.getCurrent());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
