package com.m.madmin.ui.search;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.search.ui.text.AbstractTextSearchResult;

/**
 * Content of the database search result page, in both its flat and tree layouts: the elements
 * that hold matches in the page's search result. The elements have no children.
 */
public class DatabaseSearchContentProvider implements ITreeContentProvider {

	private DatabaseSearchResultPage fPage;
	AbstractTextSearchResult fResult;

	public DatabaseSearchContentProvider(DatabaseSearchResultPage page) {
		fPage = page;
	}

	public Object[] getElements(Object inputElement) {
		if (fResult == null)
			return new Object[0];
		return fResult.getElements();
	}

	public Object[] getChildren(Object parentElement) {
		return new Object[0];
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		return false;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		fResult = newInput instanceof AbstractTextSearchResult ? (AbstractTextSearchResult) newInput : null;
	}

	/**
	 * Matches were added to or removed from the given elements: the viewer shows the result
	 * again.
	 */
	public void elementsChanged(Object[] updatedElements) {
		StructuredViewer viewer = fPage.getViewer();
		if (viewer != null && viewer.getControl() != null && !viewer.getControl().isDisposed())
			viewer.refresh();
	}

	public void clear() {
		StructuredViewer viewer = fPage.getViewer();
		if (viewer != null && viewer.getControl() != null && !viewer.getControl().isDisposed())
			viewer.refresh();
	}

	public void dispose() {
	}
}
