/*
 * Flips the boolean preference view_show_all_catalogs, starting from a checked state read from the
 * store at construction. On run it inverts the stored value first, then selects on the chained
 * action the database owning the first selected element, or an empty selection, and runs that
 * chain.
 */
package com.m.madmin.ui.views.internal;

import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.actions.ActionChain;
import com.m.madmin.ui.actions.DbElementSelectionAction;
import com.m.madmin.ui.views.TablesView;
import com.m.madmin.ui.views.ViewsMessages;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * Toggles the preference that controls whether all catalogs
 * are shown in the view.
 */
public class ToggleAllCatalogsAction extends DbElementSelectionAction {

	private TablesView fView;
	private ActionChain fChain;

	public ToggleAllCatalogsAction(TablesView view, ActionChain chain) {
		super(view.getTreeViewer(), ViewsMessages.getString("ToggleAllCatalogsAction.0")); //$NON-NLS-1$
		fView = view;
		fChain = chain;
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "madmin.ui.view_show_all_catalogs"); //$NON-NLS-1$
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		// The checked state is read from the store only here; run itself never calls setChecked.
		setChecked(store.getBoolean("view_show_all_catalogs")); //$NON-NLS-1$
	}

	public void run() {
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		// The preference is written before the chain runs, so the chained action sees the new
		// value.
		store.setValue(
			"view_show_all_catalogs", //$NON-NLS-1$
			!store.getBoolean("view_show_all_catalogs")); //$NON-NLS-1$
		// The chain gets the whole database of the first selected element, not the clicked node; a
		// null database gives StructuredSelection.EMPTY.
		Object database= getDatabaseFromElement(fView.getSelection().getFirstElement());
		fChain.setSelection(database != null ? new StructuredSelection(database) : StructuredSelection.EMPTY);
		fChain.run();
	}
}
