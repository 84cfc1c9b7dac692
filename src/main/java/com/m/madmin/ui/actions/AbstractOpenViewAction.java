/*
 * Base for workbench actions that open something for a database; it also acts as a command
 * handler, but its handler methods do nothing and execute returns null. selectDatabase picks among
 * the connected databases: a dialog when there are several, the only one directly, or an
 * information message when there are none. The chosen database is also made the data root's
 * current database.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDataRoot;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.dialogs.SelectConnectionDialog;
import com.m.madmin.ui.util.Util;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractOpenViewAction extends Action implements IWorkbenchWindowActionDelegate, IHandler {

	/**
	 * Both messages are resolved once, when the class loads.
	 */
	private static final String DEFAULT_ACTION_TEXT = ActionMessages.getString("AbstractOpenViewAction.ChooseConnection");
	
	private static final String MESSAGE_NO_DATABASE = ActionMessages.getString("AbstractOpenViewAction.ConnectionNotExists");

	protected IDatabase selectDatabase() {
		IDataRoot dataRoot = CorePlugin.getDataspace().getRoot();
		IDatabase databases[] = dataRoot.getConnectedDatabases();
		
		int databasesLen = databases.length;
		
		// With several connected databases the user chooses; on cancel the method returns null and
		// the current database is unchanged.
		if (databasesLen > 1) {
			SelectConnectionDialog selectConnectionDialog = new SelectConnectionDialog(Util.getActiveWindow().getShell());
			selectConnectionDialog.setData(databases);

			if (selectConnectionDialog.open() == Window.OK) {
				dataRoot.setCurrentDatabase( selectConnectionDialog.getSelectedDatabase() );
				return selectConnectionDialog.getSelectedDatabase();
			}
		} else if(databasesLen == 1) {
			dataRoot.setCurrentDatabase( databases[0] );
			return databases[0];
		} else {
			Display display = PlatformUI.getWorkbench().getDisplay();
			Shell shell = display.getActiveShell();
	
			// With no connected database the user is told, and null is returned, so callers must
			// handle null.
			Util.openUserInformation(shell, DEFAULT_ACTION_TEXT, MESSAGE_NO_DATABASE);
		}

		return null;
	}

	public void addHandlerListener(IHandlerListener handlerListener) {
	}

	/**
	 * Does no work on command execution; subclasses act through their own run methods.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		return null;
	}

	public void removeHandlerListener(IHandlerListener handlerListener) {
	}

}
