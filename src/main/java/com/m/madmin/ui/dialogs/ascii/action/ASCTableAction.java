/*
 * Opens the ASCII table dialog when the action runs.
 */
package com.m.madmin.ui.dialogs.ascii.action;

import com.m.madmin.ui.dialogs.ascii.ASCTableDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ASCTableAction extends Action {

	/* (비Javadoc)
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
		// Display.getCurrent() is null off the SWT UI thread, so run() must be called from that
		// thread.
		Shell parent = Display.getCurrent().getActiveShell();

		ASCTableDialog dlg = new ASCTableDialog(parent);
		dlg.open();
	}

}
