/*
 * Exposes a Node's children, its value as the label, and its parent to the workbench model.
 * Objects that are not nodes get an empty child array and a null label and parent, and no image is
 * ever supplied.
 */
package com.m.madmin.ui;

import com.m.madmin.core.dom.Node;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Provides a workbench adapter for nodes.
 */
public class NodeAdapter implements IWorkbenchAdapter {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.model.IWorkbenchAdapter#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object o) {
		// Non-nodes get an empty array rather than null, so callers can iterate the result
		// directly.
		return o instanceof Node ? ((Node) o).getChildren() : new Object[0];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.model.IWorkbenchAdapter#getImageDescriptor(java.lang.Object)
	 */
	public ImageDescriptor getImageDescriptor(Object object) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.model.IWorkbenchAdapter#getLabel(java.lang.Object)
	 */
	public String getLabel(Object o) {
		return o instanceof Node ? ((Node) o).getValue() : null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.model.IWorkbenchAdapter#getParent(java.lang.Object)
	 */
	public Object getParent(Object o) {
		return o instanceof Node ? ((Node) o).getParent() : null;
	}
}
