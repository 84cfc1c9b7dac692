package com.m.madmin.ui.dialogs.compile;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.actions.AbstractOpenViewAction;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Opens the dialog that compiles the invalid objects of a database the user picks. Text and image
 * are set by the action bar advisor.
 */
public class CompileInvalidObjectAction extends AbstractOpenViewAction {

	@Override
	public void run() {
		IDatabase database = selectDatabase();
		if (database == null) {
			return;
		}
		CompileInvalidObjectDialog dialog = new CompileInvalidObjectDialog(Util.getActiveWindow().getShell(), database);
		dialog.open();
	}

	public void run(IAction action) {
		run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}
}
