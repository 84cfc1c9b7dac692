package com.m.madmin.core;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The state of a run of statements: whether it was canceled and whether failures are to be
 * ignored (the current one, or all from now on).
 */
public class ExecutionContext {

	private IProgressMonitor fMonitor;
	private boolean fCanceled;
	private boolean fIgnore;
	private boolean fIgnoreAll;
	private boolean fIgnoreAllEnabled;

	public void associateProgressMonitor(IProgressMonitor monitor) {
		fMonitor = monitor;
	}

	public boolean isCanceled() {
		return fCanceled || (fMonitor != null && fMonitor.isCanceled());
	}

	public void setCanceled(boolean canceled) {
		fCanceled = canceled;
		if (fMonitor != null)
			fMonitor.setCanceled(canceled);
	}

	public boolean isIgnore() {
		return fIgnore;
	}

	public void setIgnore(boolean ignore) {
		fIgnore = ignore;
	}

	public boolean isIgnoreAll() {
		return fIgnoreAll;
	}

	public void setIgnoreAll(boolean ignoreAll) {
		fIgnoreAll = ignoreAll;
	}

	public boolean isIgnoreAllEnabled() {
		return fIgnoreAllEnabled;
	}

	public void setIgnoreAllEnabled(boolean ignoreAllEnabled) {
		fIgnoreAllEnabled = ignoreAllEnabled;
	}
}
