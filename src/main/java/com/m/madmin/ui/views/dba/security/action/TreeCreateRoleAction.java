/*
 * Opens the role-creation dialog for the database supplied at construction, parented to the
 * current display's active shell; because Display.getCurrent() is null off the UI thread, run
 * belongs on the SWT UI thread.
 */
package com.m.madmin.ui.views.dba.security.action;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.views.dba.security.dialog.CreateRoleDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Create Role Tree Action
 * 
 */
public class TreeCreateRoleAction extends Action {

	IDatabase database;

	/**
	 * Constructor
	 * 
	 * @param database
	 */
	public TreeCreateRoleAction(IDatabase database) {
		this.database = database;
	}

	/**
	 * Action Run
	 */
	@Override
	public void run() {

		// Shell Get
		final Shell parent = Display.getCurrent().getActiveShell();

		// Open Dialog
		final CreateRoleDialog roleDialog = new CreateRoleDialog(parent, database);
		roleDialog.open();
	}

}
