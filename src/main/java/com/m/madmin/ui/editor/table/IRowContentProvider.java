package com.m.madmin.ui.editor.table;

import com.m.madmin.core.IContentObserver;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * An extension to <code> IStructuredContentProvider </code> that can provide information about 
 * <code> IProgressMonitor </code>.
 *
 */
public interface IRowContentProvider extends IStructuredContentProvider {

	/**
	 * Retrieves the rows of the given input and reports them to the observer.
	 * @param input
	 * @param observer
	 */
	public void getRows(Object input, IContentObserver observer);

	/**
	 * Return the progress monitor associated with this content provider.
	 *
	 * @return a progress monitor or <code> null </code> is the content provider does not need one.
	 */
	public IProgressMonitor getProgressMonitor();
}
