/*
 * Implements every IContentObserver callback as a no-op except the error callback, and isConnected
 * stays true, so a reading fed to this observer is never cut short by it. Callers read the
 * gathered errors afterwards through getStatus.
 */
package com.m.madmin.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * An observer that ignores the rows and collects the exceptions in a status.
 */
public class ContentAdapter implements IContentObserver {

	/**
	 * Starts with OK severity and no children; each added ERROR child raises the severity
	 * getStatus reports.
	 */
	private MultiStatus fStatus = new MultiStatus(CorePlugin.PLUGIN_ID, IStatus.OK, "", null); //$NON-NLS-1$

	public void elementRetrieved(Object element) {
	}

	public void handleException(Throwable exception) {
		// String.valueOf turns a null exception message into the text "null", so every child
		// status gets a non-null message.
		fStatus.add(new Status(IStatus.ERROR, CorePlugin.PLUGIN_ID, 0, String.valueOf(exception.getMessage()), exception));
	}

	public void retrievalDone() {
	}

	public boolean isConnected() {
		return true;
	}

	public void subProcess(int number) {
	}

	public IStatus getStatus() {
		return fStatus;
	}
}
