package com.m.madmin.ui.views.internal;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.PlatformUI;

/**
 * This action realize a "selection of all elements from one level" 
 */
public class SelectAllAction extends Action {

	/**
	 * The viewer whose content provider must be a tree provider, otherwise the action does
	 * nothing.
	 */
	private ContentViewer fViewer;

	/**
	 * Creates a new  <code>SelectAllAction</code> for a given <code>ContentViewer</code>.
	 * @param viewer the viewer where all elements on one level will be selected.
	 */
	public SelectAllAction(ContentViewer viewer) {
		fViewer = viewer;
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "madmin.ui.selectAll"); //$NON-NLS-1$
	}
	
	/**
	 * Realize the selection.
	 */
	private void selectAll() {
		ISelection selection = fViewer.getSelection();
		if (!(selection instanceof IStructuredSelection))
			return;
		Object element= ((IStructuredSelection) selection).getFirstElement();
		IContentProvider provider = fViewer.getContentProvider();
		if (!(provider instanceof ITreeContentProvider))
			return;
		ITreeContentProvider treeContentProvider = (ITreeContentProvider) provider;
		// This selects every sibling of the first selected element. A null parent means a
		// top-level element, and then the root elements of the viewer's input are selected.
		Object parent = treeContentProvider.getParent(element);
		IStructuredSelection structuredSelection = new StructuredSelection(
				parent != null ? treeContentProvider.getChildren(parent) : treeContentProvider
						.getElements(fViewer.getInput()));
		fViewer.setSelection(structuredSelection);
	}

	/*
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
		Runnable runnable = new Runnable() {
			public void run() {
				selectAll();
			}
		};
		// This runs synchronously on the UI thread with a busy cursor.
		BusyIndicator.showWhile(fViewer.getControl().getDisplay(), runnable);
	}
	
}
