package com.m.madmin.ui.views.dba.security.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.AbstractTreeViewer;

/**
 * Collapse Tree Action
 * 
 */
public class TreeCollapseAllAction extends Action {

	/**
	 * Must be set through setTreeViewer before run is called, because run does not check for null.
	 */
	AbstractTreeViewer treeViewer;

	/**
	 * Action Run
	 */
	@Override
	public void run() {
		treeViewer.collapseAll();
	}

	/**
	 * Set Tree Viewer
	 * 
	 * @param treeViewer
	 */
	public void setTreeViewer(AbstractTreeViewer treeViewer) {
		// Replaces any viewer set earlier, so run always collapses the most recently set viewer.
		this.treeViewer = treeViewer;
	}

}
