/*
 * Switches the tables view between MODE_FLAT and MODE_HIERARCHY and stores the choice under
 * view_tree_layout; the action shows checked when the layout is flat. run writes the flipped mode,
 * pushes it into the viewer's content provider, refreshes the viewer, then re-reads the store to
 * set the check.
 */
package com.m.madmin.ui.views.internal;

import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.views.TablesView;
import com.m.madmin.ui.views.ViewsMessages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Action for toggling the layout style in the Catalogs view.
 */
public class ToggleLayoutAction extends Action {

	private TablesView fPart;
	
	public ToggleLayoutAction(TablesView part) {
		super(ViewsMessages.getString("menu_action_layout")); //$NON-NLS-1$
		fPart= part;
		update();
	}
	
	private void update() {
		int mode= getPreferenceStore().getInt("view_tree_layout"); //$NON-NLS-1$
		setChecked(mode == TablesViewContentProvider.MODE_FLAT);
	}
	
	private IPreferenceStore getPreferenceStore() {
		return UIPlugin.getDefault().getPreferenceStore();
	}
	
	private void toggle() {
		IPreferenceStore store= getPreferenceStore();
		int mode= store.getInt("view_tree_layout"); //$NON-NLS-1$
		// Any stored value other than MODE_FLAT, such as 0, becomes MODE_FLAT.
		if (mode == TablesViewContentProvider.MODE_FLAT)
			mode= TablesViewContentProvider.MODE_HIERARCHY;
		else
			mode= TablesViewContentProvider.MODE_FLAT;
		// The tree viewer's content provider must be a TablesViewContentProvider, or the cast on
		// the next line throws ClassCastException.
		store.setValue("view_tree_layout", mode); //$NON-NLS-1$
		((TablesViewContentProvider)fPart.getTreeViewer().getContentProvider()).setMode(mode);
		// The refresh must follow setMode so the rebuilt tree uses the new parent mapping.
		fPart.refreshTreeViewer(); 
	}

	/*
	 * @see Action#run()
	 */
	public void run() {
		toggle();
		update();
	}
}
