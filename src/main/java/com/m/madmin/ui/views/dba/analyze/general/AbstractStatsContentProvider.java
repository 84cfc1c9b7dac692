package com.m.madmin.ui.views.dba.analyze.general;

import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for statistics collection view<br>
 * 
 * Subclasses must provide following methods.<br>
 * <li> Object[] getChildren(Object parentElement);
 * <li> Object[] getElements(Object inputElement);
 * <li> Object getParent(Object element);
 * <li> boolean hasChildren(Object element);
 * 
 */
public abstract class AbstractStatsContentProvider implements ITreeContentProvider {

	
	/**
	 * Per instance, shared by every call that has no elements to return.
	 */
	protected Object[] EMPTY_ELEMENTS = new Object[0];

	IAnalyzeManager manager;
	// ////////////////////////////////////////////////////
	// Input

	StatsInput input;

	public AbstractStatsContentProvider(IAnalyzeManager manager) {
		this.manager = manager;
	}

	public abstract Object[] getChildren(Object parentElement);

	public abstract Object getParent(Object element);

	public abstract boolean hasChildren(Object element);

	public abstract Object[] getElements(Object inputElement);

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Any input other than a StatsInput clears the field, so getInput() may return null and
		// subclasses must allow for that.
		this.input = newInput instanceof StatsInput ? (StatsInput) newInput : null;
	}

	protected IAnalyzeManager getAnalyzeManager() {
		return this.manager;
	}

	protected StatsInput getInput() {
		return this.input;
	}
}
