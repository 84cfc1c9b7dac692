package com.m.madmin.ui.history;

import com.m.madmin.core.history.SQLHistory;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Rows of the SQL history table: the input is the SQLHistory array the history manager gives.
 */
public class SQLHistoryContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof SQLHistory[])
			return (SQLHistory[]) inputElement;
		return new Object[0];
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
