/*
 * Sets its checked state once, at construction, from the stored linking flag. Each run writes the
 * current checked state back to the preference store and passes it on to the Tables view.
 */
package com.m.madmin.ui.views.internal;

import com.m.madmin.ui.Images;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.views.TablesView;
import com.m.madmin.ui.views.ViewsMessages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

/**
 * Toolbar action that toggles linking of the Tables view with the editor.
 * The state is kept in the plugin preference store.
 *
 */
public class LinkWithEditorAction extends Action {


	public static final String PREF_SYNCHRONIZE_VIEW= "synchronize_view";

	/**
	 * Constructor for LinkWithEditorAction
	 */
	public LinkWithEditorAction() {
		super(ViewsMessages.getString("action_link_editor")); 
		setImageDescriptor(Images.getImageDescriptor("icons/full/clcl16/synced.gif"));
		setToolTipText(ViewsMessages.getString("SyncWithEditorAction.tooltip"));
		boolean on = isLinkingEnabled();
		setChecked(on);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "madmin.ui.link_editor");//$NON-NLS-1$
	}

	/*
	 * @see Action#run()
	 */
	public void run() {
		TablesView v = UIPlugin.findTablesView();
		// When no Tables view is found, nothing is saved or passed on.
		if (v == null) return;
		setLinkingEnabled(isChecked());
		v.setLinkEnabled(isChecked());
	}

	/**
	 * Static, so the stored setting can be read without creating the action; getBoolean gives the
	 * store's default, false unless one is set, for an absent key.
	 */
	public static boolean isLinkingEnabled() {
		IPreferenceStore store= UIPlugin.getDefault().getPreferenceStore(); 
		return store.getBoolean(PREF_SYNCHRONIZE_VIEW); 		
	}

	protected void setLinkingEnabled(boolean enabled) {
		UIPlugin.getDefault().getPreferenceStore().setValue(PREF_SYNCHRONIZE_VIEW, enabled);	
	}

}
