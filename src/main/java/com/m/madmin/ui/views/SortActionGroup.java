/*
 * Adds a Sort submenu with sort-by-name and sort-by-type entries to a tree viewer whose sorter is
 * a DbElementSorter. The constructor checks one entry based on the sorter's current type, and
 * by-name is checked when no sorter is set. Running an entry switches the sorter type, saves the
 * visible expanded nodes, refreshes the viewer, restores the expansion on a timer, and then
 * updates the checks. The viewer must be a TreeViewer with a DbElementSorter, or the casts in run
 * fail.
 */
package com.m.madmin.ui.views;

import com.m.madmin.ui.internal.SharedMessages;
import com.m.madmin.ui.views.internal.DbElementSorter;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionGroup;

public class SortActionGroup extends ActionGroup {
	
	private class SortAction extends Action {
		private StructuredViewer fViewer;
		private int fType;
		public SortAction(StructuredViewer viewer, String text, int type) {
			super(text);
			fViewer= viewer;
			fType= type;
		}
		
		/*
		 * non java-doc
		 * @see IAction#run
		 */	
		@Override
		public void run() {
			((DbElementSorter)fViewer.getSorter()).setType(fType);
			// Captured before refresh so the tree's expansion can be put back once it has
			// re-sorted.
			final Object[] objects = ((TreeViewer) fViewer).getVisibleExpandedElements();
			fViewer.refresh();
			// The saved nodes are re-expanded 100 ms later on the display thread rather than right
			// after the refresh.
			fViewer.getControl().getDisplay().timerExec(100, new Runnable() {
				public void run() {
					((TreeViewer) fViewer).setExpandedElements(objects);
				}
			});			
			
			handleChecked(fType);
		}
	}
	
	private SortAction fSortByNameAction;
	private SortAction fSortByTypeAction;
	
	public SortActionGroup(StructuredViewer viewer) {
		fSortByNameAction= new SortAction(viewer, SharedMessages.getString("SortActionGroup.sort.byname.label"), DbElementSorter.BY_NAME); //$NON-NLS-1$
		fSortByTypeAction= new SortAction(viewer, SharedMessages.getString("SortActionGroup.sort.bytype.label"), DbElementSorter.BY_TYPE); //$NON-NLS-1$

		boolean checked= true;
		DbElementSorter sorter= (DbElementSorter)viewer.getSorter();
		// A sorter of any type other than BY_NAME checks the by-type entry.
		if (sorter != null)
			checked= sorter.getType() == DbElementSorter.BY_NAME;
		fSortByNameAction.setChecked(checked);
		fSortByTypeAction.setChecked(!checked);
	}
	
	/*
	 * non java-doc
	 * @see ActionGroup#fillActionBars
	 */	
	public void fillActionBars(IActionBars actionBars) {
		IMenuManager menu= actionBars.getMenuManager();
		MenuManager subMenu= new MenuManager(SharedMessages.getString("SortActionGroup.sort.label")); //$NON-NLS-1$
		subMenu.add(fSortByNameAction);
		subMenu.add(fSortByTypeAction);
		menu.add(subMenu);
	}
	
	private void handleChecked(int type) {
		// Keeps exactly one of the two entries checked for BY_NAME and BY_TYPE.
		fSortByNameAction.setChecked(type == DbElementSorter.BY_NAME);
		fSortByTypeAction.setChecked(type == DbElementSorter.BY_TYPE);
	}

	public void setEnabled(boolean enabled) {
		fSortByNameAction.setEnabled(enabled);
		fSortByTypeAction.setEnabled(enabled);
	}		
}
