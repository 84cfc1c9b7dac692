package com.m.madmin.ui.views.dba.security.model;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content of the security tree. The input is the array SecurityNode.root gives; every node
 * already holds its children, which the category nodes load when they are built.
 */
public class SecurityTreeContentProvider implements ITreeContentProvider
{
	public Object[] getElements(Object inputElement)
	{
		if (inputElement instanceof SecurityNode[])
			return (SecurityNode[]) inputElement;
		if (inputElement instanceof SecurityNode)
			return getChildren(inputElement);
		return new Object[0];
	}

	public Object[] getChildren(Object parentElement)
	{
		if (parentElement instanceof SecurityNode)
		{
			SecurityNode[] children = ((SecurityNode) parentElement).getChildren();
			if (children != null)
				return children;
		}
		return new Object[0];
	}

	public Object getParent(Object element)
	{
		if (element instanceof SecurityNode)
			return ((SecurityNode) element).getParent();
		return null;
	}

	public boolean hasChildren(Object element)
	{
		return getChildren(element).length > 0;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
	}

	public void dispose()
	{
	}
}
