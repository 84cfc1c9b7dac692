/*
 * Supplies a two-level tree from a ChartDescriptionManager: its categories form the roots, and
 * each category's descriptions are its children, looked up by category name. getElements stores
 * the manager that getChildren later uses, so it must be called first, as a viewer does when it
 * fetches root elements.
 */
package com.m.madmin.ui.views.dba.graph;

import com.m.madmin.ui.views.dba.graph.items.ChartCategory;
import com.m.madmin.ui.views.dba.graph.items.ChartDescription;
import com.m.madmin.ui.views.dba.graph.items.ChartDescriptionManager;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ChartDescriptionsContentProvider 
implements ITreeContentProvider 
{
	ChartDescriptionManager manager = null;

	public Object[] getChildren(Object parentElement) 
	{
		if (parentElement instanceof ChartCategory)
			return manager.getChartDescriptions(((ChartCategory)parentElement).getName());
		// Descriptions and any other elements have no children.
		return null;
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) 
	{
		// A category is always shown as expandable, even if it has no descriptions.
		if (element instanceof ChartCategory) 
			return true;
		
		if (element instanceof ChartDescription)
			return false;

		return false;
	}

	public Object[] getElements(Object inputElement) 
	{
		manager = ((ChartDescriptionManager)inputElement);
		return manager.getCategories();
	}

	public void dispose() 
	{
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
	{
	}

}
