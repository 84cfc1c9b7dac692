/*
 * Collapses every node of the tree viewer given at construction; label and tooltip share one
 * message, and a null viewer makes run() do nothing.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.ui.Images;
import com.m.madmin.ui.internal.SharedMessages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.AbstractTreeViewer;

/**
 * Action which collapses all nodes in a tree viewer.
 *
 *
 */

public class CollapseAllAction extends Action {

	/**
	 * Kept from the constructor and never replaced; may be null, which run() checks.
	 */
	AbstractTreeViewer fViewer;

	public CollapseAllAction(AbstractTreeViewer viewer) {
		super(SharedMessages.getString("collapse_all")); //$NON-NLS-1$
		setImageDescriptor(Images.getImageDescriptor("icons/full/elcl16/collapseall.gif")); //$NON-NLS-1$
		// The hover image is looked up by file name through a different method than the normal
		// image, which uses a full icon path.
		setHoverImageDescriptor(Images.getEnabledImageDescriptor("collapseall.gif")); //$NON-NLS-1$
		setToolTipText(SharedMessages.getString("collapse_all")); //$NON-NLS-1$
		fViewer = viewer;
	}

	/**
	
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {

		if (fViewer != null) {
			fViewer.collapseAll();
        }
	}
}
