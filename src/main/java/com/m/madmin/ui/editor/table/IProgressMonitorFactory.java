package com.m.madmin.ui.editor.table;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Each call is expected to return a new monitor.
 */
public interface IProgressMonitorFactory {
	/**
	 * Creates a ProgressMonitor
	 *
	 * @return the new progress monitor
	 */
	public IProgressMonitor createProgressMonitor();
}
