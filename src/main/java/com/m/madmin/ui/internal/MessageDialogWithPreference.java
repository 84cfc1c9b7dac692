package com.m.madmin.ui.internal;

import com.m.madmin.ui.UIPlugin;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * Message dialog that the user can turn off. A boolean preference of the UI plug-in (the
 * preference key) says whether the dialog is shown; checking the toggle sets it to false, and
 * from then on the dialog is not shown.
 */
public class MessageDialogWithPreference extends MessageDialogWithToggle {

	private final String fPreferenceKey;

	/**
	 * The arguments up to defaultIndex are those of MessageDialog.
	 */
	public MessageDialogWithPreference(Shell parentShell, String dialogTitle, Image dialogTitleImage,
			String dialogMessage, int dialogImageType, String[] dialogButtonLabels, int defaultIndex,
			String preferenceKey) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels,
				defaultIndex, null, false);
		fPreferenceKey = preferenceKey;
	}

	/**
	 * Whether the dialog is to be shown: the preference is unset or true.
	 */
	public static boolean isShown(String preferenceKey) {
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		return !store.contains(preferenceKey) || store.getBoolean(preferenceKey);
	}

	/**
	 * Shows the dialog when the preference allows it; otherwise returns CANCEL without showing
	 * it, so no answer is taken for given.
	 */
	public int open() {
		if (!isShown(fPreferenceKey)) {
			return CANCEL;
		}
		return super.open();
	}

	protected void buttonPressed(int buttonId) {
		if (getToggleState()) {
			UIPlugin.getDefault().getPreferenceStore().setValue(fPreferenceKey, false);
		}
		super.buttonPressed(buttonId);
	}

	/**
	 * An OK/Cancel question. When the preference has turned the dialog off, true is returned
	 * without asking.
	 */
	public static boolean openConfirm(Shell parent, String title, String message, String preferenceKey) {
		if (!isShown(preferenceKey)) {
			return true;
		}
		MessageDialogWithPreference dialog = new MessageDialogWithPreference(parent, title, null, message,
				MessageDialog.QUESTION, new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, 0,
				preferenceKey);
		return dialog.open() == IDialogConstants.OK_ID;
	}
}
