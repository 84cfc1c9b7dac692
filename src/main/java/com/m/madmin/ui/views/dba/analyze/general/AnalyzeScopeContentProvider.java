package com.m.madmin.ui.views.dba.analyze.general;

import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScope;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScopeElement;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree content of the analyze scope: the input is an AnalyzingScope, its top elements are the
 * nodes under the scope's schema, and each node queries its children through the manager's
 * connection with the scope's filter.
 */
public class AnalyzeScopeContentProvider implements ITreeContentProvider {

	private IAnalyzeManager manager;
	private AnalyzingScope scope;

	public AnalyzeScopeContentProvider(IAnalyzeManager manager) {
		this.manager = manager;
	}

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof AnalyzingScope) {
			AnalyzingScope input = (AnalyzingScope) inputElement;
			if (input.getSchema() != null) {
				return input.getSchema().getChildren(manager, input);
			}
		}
		return new Object[0];
	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof AnalyzingScopeElement) {
			return ((AnalyzingScopeElement) parentElement).getChildren(manager, scope);
		}
		return new Object[0];
	}

	public Object getParent(Object element) {
		if (element instanceof AnalyzingScopeElement) {
			return ((AnalyzingScopeElement) element).getParent();
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		return element instanceof AnalyzingScopeElement && ((AnalyzingScopeElement) element).hasChildren();
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		scope = newInput instanceof AnalyzingScope ? (AnalyzingScope) newInput : null;
	}

	public void dispose() {
	}
}
