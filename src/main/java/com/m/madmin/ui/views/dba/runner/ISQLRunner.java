/*
 * Contract for a SQL job that runs as an Eclipse IRunnableWithProgress against one IDatabase. It
 * offers prepare and bind steps and cancellation, plus accessors for its result, any exception,
 * its progress monitor and its canceled state.
 */
package com.m.madmin.ui.views.dba.runner;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.sqleditor.runner.ISQLResult;

import java.util.Hashtable;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public interface ISQLRunner extends IRunnableWithProgress {
	public IDatabase getDatabase();
	public void prepare() throws Exception;
	public void bind(Hashtable bindData, boolean clearMessage) throws Exception;
	public ISQLResult getResult();
	public boolean isCanceled();
	public Exception getException();
	public IProgressMonitor getMonitor();
	public void cancel();
}
