/*
 * Action that flips a boolean preference in the UI plugin's preference store under the key given
 * at construction. The constructor sets the checked state from the stored value, and each run
 * inverts the stored value.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.ui.UIPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Action that toggles a boolean value in the preference store.
 */
public class TogglePreferenceAction extends Action {

	private String fPreferenceKey;

	public TogglePreferenceAction(String text, String preferenceKey) {
		super(text);
		fPreferenceKey = preferenceKey;

		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		setChecked(store.getBoolean(fPreferenceKey));
	}

	/**
	 * @see Action#run()
	 */
	public void run() {

		togglePreference();
	}

	protected void togglePreference() {
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		store.setValue(fPreferenceKey, !store.getBoolean(fPreferenceKey));
	}

}
