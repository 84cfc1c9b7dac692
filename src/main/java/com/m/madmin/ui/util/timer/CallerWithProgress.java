package com.m.madmin.ui.util.timer;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.widgets.Display;

public class CallerWithProgress implements Callable<Object> {

	IRunnableWithProgress runnable;
	boolean fork;

	public CallerWithProgress(IRunnableWithProgress runnable, boolean fork) {
		this.runnable = runnable;
		this.fork = fork;
	}

	public CallerWithProgress(IRunnableWithProgress runnable) {
		this(runnable, false);
	}

	/**
	 * Always returns null; exceptions from the runnable are printed, not rethrown to the caller.
	 */
	@Override
	public final Object call() {
		try {
			if (fork) {
				IProgressMonitor monitor = createProgressMonitor();
				ModalContext.run(runnable, true, monitor != null ? monitor : new NullProgressMonitor(), Display.getDefault());
			} else
				runnable.run(createProgressMonitor());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * By default there is no monitor, so the runnable gets null (a forked run, in a thread of its
	 * own that the call waits for, gets a NullProgressMonitor); subclasses override this to
	 * supply one.
	 */
	protected IProgressMonitor createProgressMonitor() {
		return null;
	}
}
