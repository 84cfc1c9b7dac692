/*
 * Lets the user change the password for one connected database. run() takes the dataspace's
 * connected databases and shows a selection dialog only when more than one is connected; when none
 * is connected it shows an information message and stops. The chosen database and its configured
 * user name are stored in the two fields, and openDialog then passes both to a
 * ChangePasswordDialog. The delegate methods run(IAction), dispose, init and selectionChanged have
 * empty bodies, so the work is done only through the no-argument run().
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.dialogs.ChangePasswordDialog;
import com.m.madmin.ui.dialogs.SelectConnectionDialog;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * This action is used to change password
 *
 *
 */
public class ChangePasswordAction extends Action implements
        IWorkbenchWindowPulldownDelegate {

    /**
     * Set by run() from the chosen database's configuration just before openDialog reads it; null
     * until run() reaches a database.
     */
    private String userName = null;

    /**
     * Written by run() and by setSelectedDbInfo, and read by openDialog, so a value set from
     * outside is replaced the next time run() gets as far as choosing a database.
     */
    private IDatabase selectedDbInfo = null;

    /**
     * Used as the title of the information box shown when no database is connected.
     */
    protected static final String DEFAULT_ACTION_TEXT = ActionMessages
            .getString("ChangePasswordAction.ChangePasswordLabel");

    private static final String MESSAGE_NO_CONNECTION = ActionMessages
            .getString("ChangePasswordAction.ConnectionNotExists");//$NON-NLS-1$
    
    /**
     * Constructor
     */
    public ChangePasswordAction() {
        super(ActionMessages.getString("ChangePasswordAction.ChangePassword"));
        setToolTipText(ActionMessages.getString("ChangePasswordAction.ChangePassword"));
    }

    /*
     *  (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
    	
    }

    /*
     *  (non-Javadoc)
     * @see org.eclipse.jface.action.IAction#run()
     */
    public void run() {
        
        IDatabase selectedDatabase = null;

        IDatabase[] databases = CorePlugin.getDataspace().getRoot()
                .getConnectedDatabases();

        int databasesLen = databases.length;

        // The number of connected databases picks one of three cases: with 3 connected the user
        // chooses in the dialog, with exactly 1 it is used without asking, and with 0 a message is
        // shown and nothing else happens.
        if (databasesLen > 1) {
            SelectConnectionDialog selectConnectionDialog 
            		= new SelectConnectionDialog(Util.getActiveWindow().getShell());
            selectConnectionDialog.setData(databases);
            int open = selectConnectionDialog.open();
            // Any return code other than OK, such as Cancel or closing the dialog, returns before
            // the fields are touched.
            if (open != Window.OK) {             	//Cancel Button pressed 
                return;
            }
            selectedDatabase = selectConnectionDialog.getSelectedDatabase();
        } else if (databasesLen == 1) {
            selectedDatabase = databases[0];
        } else {
            Display display = PlatformUI.getWorkbench().getDisplay();
            Shell shell = display.getActiveShell();
            Util.openUserInformation(shell, DEFAULT_ACTION_TEXT,
                    MESSAGE_NO_CONNECTION);
            return;
        }

        // The fields are written before the window check, so they hold the chosen database even if
        // no password dialog opens.
        userName = selectedDatabase.getConfiguration().getUser();
        selectedDbInfo = selectedDatabase;

        IWorkbenchWindow window = Util.getActiveWorkbenchWindow();
        // Without an active workbench window there is no shell to parent the dialog, so the action
        // ends without a message.
        if (window == null) {
            return;
        }
        openDialog(window);
    }

    /**
     * Parents the dialog on the window's shell and hands it the values run() stored, so the fields
     * must be set first or the dialog gets null; returns the dialog's open() code, which run()
     * ignores.
     */
    protected int openDialog(IWorkbenchWindow window) {
        ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog(
                window.getShell());
        changePasswordDialog.setUserName(userName);
        changePasswordDialog.setSelectedDbInfo(selectedDbInfo);
        return changePasswordDialog.open();
    }

    /*
     *  (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose() {
    	
    }

    /*
     *  (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window) {
    	
    }

    /*
     *  (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
    	
    }

    /**
     * Returns null, so the pulldown delegate supplies no drop-down menu.
     */
    public Menu getMenu(Control parent) {
        return null;
    }

    /**
     * @return Returns the selectedDbInfo.
     */
    public IDatabase getSelectedDbInfo() {
        return selectedDbInfo;
    }

    /**
     * @param selectedDbInfo The selectedDbInfo to set.
     */
    public void setSelectedDbInfo(IDatabase selectedDbInfo) {
        this.selectedDbInfo = selectedDbInfo;
    }

}
