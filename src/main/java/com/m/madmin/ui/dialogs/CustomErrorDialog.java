package com.m.madmin.ui.dialogs;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Error dialog that shows a status of any severity, with its details on request.
 */
public class CustomErrorDialog extends ErrorDialog {

	public CustomErrorDialog(Shell parentShell, String dialogTitle, String message, IStatus status, int displayMask) {
		super(parentShell, dialogTitle, message, status, displayMask);
	}

	/**
	 * Opens the dialog and returns its return code (0 for OK).
	 */
	public static int openError(Shell parent, String dialogTitle, String message, IStatus status) {
		CustomErrorDialog dialog = new CustomErrorDialog(parent, dialogTitle, message, status,
				IStatus.OK | IStatus.INFO | IStatus.WARNING | IStatus.ERROR);
		return dialog.open();
	}
}
