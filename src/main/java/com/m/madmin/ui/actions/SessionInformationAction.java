/*
 * Lets the user pick a connected database and opens a session information dialog for it. run reads
 * the connected databases from the core dataspace. With several databases it asks the user through
 * a selection dialog, with one it uses it directly, and with none it shows a notice. Oracle
 * databases are refused with a message; any other chosen database is stored in selectedDbInfo and
 * handed to the dialog by openDialog. The pulldown delegate methods have empty bodies, and getMenu
 * returns null.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.dialogs.SelectConnectionDialog;
import com.m.madmin.ui.dialogs.SessionInformationDialog;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;
import org.eclipse.ui.PlatformUI;

public class SessionInformationAction extends Action implements
		IWorkbenchWindowPulldownDelegate {
	private static final String ORACLE_NOT_SUPPORTED = ActionMessages
			.getString("SessionInformationAction.OracleNotSupported"); //$NON-NLS-1$
	/**
	 * Database chosen by the last run; openDialog reads it, so it must be assigned before
	 * openDialog is called.
	 */
	private IDatabase selectedDbInfo = null;
	protected static final String DEFAULT_ACTION_TEXT = ActionMessages
			.getString("SessionInformationAction.SessionInformation");
	private static final String MESSAGE_NO_SESSION = ActionMessages
			.getString("SessionInformationAction.SessionNotExists"); //$NON-NLS-1$

	public SessionInformationAction() {
		super(ActionMessages.getString("SessionInformationAction.SessionInformation")); //$NON-NLS-1$
		setToolTipText(ActionMessages
				.getString("SessionInformationAction.SessionInformation")); //$NON-NLS-1$
	}

	public void run() {
		IDatabase selectedDatabase = null;
		IDatabase[] databases = CorePlugin.getDataspace().getRoot()
				.getConnectedDatabases();
		int databasesLen = databases.length;
		// More than one database needs a user choice, exactly one is used without prompting, and
		// zero shows MESSAGE_NO_SESSION and returns.
		if (databasesLen > 1) {

			SelectConnectionDialog selectConnectionDialog = new SelectConnectionDialog(
					Util.getActiveWindow().getShell());
			selectConnectionDialog.setData(databases);
			// Cancelling the selection dialog ends the action before selectedDbInfo is touched.
			if (selectConnectionDialog.open() != Dialog.OK) {
				return;
			}
			selectedDatabase = selectConnectionDialog.getSelectedDatabase();
		} else if (databasesLen == 1) {
			selectedDatabase = databases[0];
		} else {

			Display display = PlatformUI.getWorkbench().getDisplay();
			Shell shell = display.getActiveShell();
			com.m.madmin.ui.util.Util.openUserInformation(shell,
					DEFAULT_ACTION_TEXT, MESSAGE_NO_SESSION);
			return;
		}

		selectedDbInfo = selectedDatabase;

		// The Oracle check runs after the field is assigned, so an Oracle database stays in
		// selectedDbInfo even though no dialog opens.
		if ((selectedDbInfo.getConfiguration().getDatabaseType() == IConfiguration.ORACLE))
		{
			com.m.madmin.ui.util.Util
					.openUserInformation(
							null,
							ActionMessages.getString("OpenInstanceMonitorViewAction.OpenInstanceMonitor"), //$NON-NLS-1$
							ORACLE_NOT_SUPPORTED);
			return;
		}

		IWorkbenchWindow window = Util.getActiveWorkbenchWindow();
		// Without an active workbench window the action ends silently.
		if (window == null)
			return;
		openDialog(window);

	}

	protected int openDialog(IWorkbenchWindow window) {
		SessionInformationDialog sid = new SessionInformationDialog(window
				.getShell());
		// The database reaches the dialog through a static setter on the dialog class, called
		// before open().
		SessionInformationDialog.setSelectedDbInfo(selectedDbInfo);
		return sid.open();
	}

	public Menu getMenu(Control parent) {
		return null;
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	public void run(IAction action) {
	}

	public void selectionChanged(IAction action, ISelection selection) {

	}
}
