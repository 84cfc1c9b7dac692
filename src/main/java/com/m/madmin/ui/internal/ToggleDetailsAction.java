/*
 * Flips a boolean preference that controls how columns are shown in a tree viewer, then relabels
 * the affected columns. The constructor reads the checked state from that preference and registers
 * a help context named after the key. run inverts the stored value under a busy cursor and
 * refreshes the columns of the visible expanded elements.
 */
package com.m.madmin.ui.internal;

import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.Images;
import com.m.madmin.ui.UIPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Item;
import org.eclipse.ui.PlatformUI;

/**
 * An action which can toggle the details of the columns of the database elements.
 *
 */
public class ToggleDetailsAction extends Action {

	private TreeViewer fViewer;
	private String fPreferenceKey;

	public ToggleDetailsAction(TreeViewer viewer, String preferenceKey) {
		super(SharedMessages.getString("ToggleDetailsAction.label")); //$NON-NLS-1$
		fViewer= viewer;
		fPreferenceKey= preferenceKey;
		IPreferenceStore store= UIPlugin.getDefault().getPreferenceStore();
		setChecked(store.getBoolean(fPreferenceKey));
		setImageDescriptor(Images.getEnabledImageDescriptor("types.gif"));
		setToolTipText(SharedMessages.getString("ToggleDetailsAction.tooltip")); 

		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "madmin.ui." + fPreferenceKey);
	}

	/**
	 * Tables are expanded into their columns, columns are updated directly, and other elements are
	 * ignored. Calling update with null properties relabels each element, while redraw stays off
	 * during the batch. If getColumns fails, the error is logged and the rest of the loop is
	 * skipped.
	 */
	protected void updateColumns(Object[] elements) {
		fViewer.getControl().setRedraw(false);
		try {
			for (int i= 0; i < elements.length; i++) {
				if (elements[i] instanceof ITable) {
					Object[] columns= ((ITable)elements[i]).getColumns();
					for (int j= 0; j < columns.length; j++)
						fViewer.update(columns[j], null);
				} else if (elements[i] instanceof IColumn)
					fViewer.update((IColumn)elements[i], null);
			}
		} catch (DataException e) {
			UIPlugin.logError("Couldn't get columns", e);
		}
		fViewer.getControl().setRedraw(true);
	}

	public void run() {
		IPreferenceStore store=  UIPlugin.getDefault().getPreferenceStore();
		store.setValue(fPreferenceKey, !store.getBoolean(fPreferenceKey));
		BusyIndicator.showWhile(fViewer.getControl().getDisplay(), new Runnable() {
			public void run() {
				// When nothing is expanded, the data of the tree's top-level items is used
				// instead.
				Object[] elements= fViewer.getVisibleExpandedElements();

				if (elements.length == 0) {
					Object[] items= fViewer.getTree().getItems();
					elements= new Object[items.length];
					for (int i= 0; i < items.length; i++)
						elements[i]= ((Item)items[i]).getData();
				}

				updateColumns(elements);
			}
		});
	}
}
