/*
 * Shared base for actions driven by a tree selection of database elements. It provides helpers
 * that find the database behind an element, filter the selection by element type, and refresh
 * changed elements and their parent containers in the tables view.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.views.TablesView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.actions.SelectionProviderAction;

public abstract class  DbElementSelectionAction extends SelectionProviderAction {

	protected DbElementSelectionAction(ISelectionProvider provider, String text) {
		super(provider, text);
	}

	/**
	 * Non-adaptable input, including null, falls back to the plugin's selected database. Adaptable
	 * input returns its adapter, which may be null.
	 */
	public IDatabase getDatabaseFromElement(Object element) {
		if(element instanceof IAdaptable) {
			return ((IAdaptable)element).getAdapter(IDatabase.class);			
		} else {
			return UIPlugin.getSelectedDatabase();
		}
	}

	public IDbElement getSelectedElement() {
		Object element = getStructuredSelection().getFirstElement();
		return (element instanceof IDbElement) ? (IDbElement)element : null;
	}

	/**
	 * With a null type, the first IDbElement's class becomes the filter. For example, selecting a
	 * table of class T, then a view of class V, then another T gives both tables. Items that are
	 * not IDbElement are skipped.
	 */
	public IDbElement[] getSelectedElementsOfSameType(Class elementType) {
		Object[] elements = getStructuredSelection().toArray();
		List dbelementslist = new ArrayList();

		for(int i = 0; i < elements.length; i++) {
			Object element = elements[i];
			if(element instanceof IDbElement) {
				if(elementType == null)
					elementType = element.getClass();
				if (elementType.isAssignableFrom(element.getClass()))
					dbelementslist.add(element);
			}
		}
		return (IDbElement[])dbelementslist.toArray(new IDbElement[dbelementslist.size()]);
	}

	public IDbElement[] getSelectedElementsOfSameType() {
		return getSelectedElementsOfSameType(null);
	}

	/**
	 * Refresh a list of objects and all their parents.
	 * Use this if objects are inserted, updated or deleted.
	 */
	public void refreshElementsAndParents(Object[] elements) {
		// Nothing is refreshed if no tables view is open.
		TablesView view = UIPlugin.findTablesView();
		if(view == null)
			return;

		TreeViewer viewer = view.getTreeViewer();
		
		List parents = new ArrayList();
		int n = elements.length;
		for(int i = 0; i < n; i++) {
			if(elements[i] instanceof IDbElement) {
				IContainer container = ((IDbElement)elements[i]).getContainer();
				// collect parent containers up to the database level (type 16)
				while((container != null && container.getType() != 16) && !parents.contains(container)) {
					parents.add(container);
					container = container.getContainer();
				}
				viewer.update(elements[i], null);
			}
		}
		// Parents are updated after all the elements themselves.
		n = parents.size();
		for(int i = 0; i < n; i++) {
			viewer.update(parents.get(i), null);
		}	
	}
}
