/*
 * An action that opens the connection configuration dialog without blocking and starts a new entry
 * in it. When the user confirms with OK, it opens the connection for the favorite chosen in the
 * dialog, or reopens it if it is already connected.
 */
package com.m.madmin.ui.views.internal;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.Images;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.internal.ConfigureConnectionsAction;
import com.m.madmin.ui.internal.ConnectionConfigDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;

/**
 * Action to create a new connection
 */
public class NewConnectionAction extends Action {

    private Shell fShell;
    private ConnectionConfigDialog fDialog;
    
    /**
     * Creates a new <code>NewConnectionAction</code>.
     * 
     * @param shell the shell
     */
    public NewConnectionAction(Shell shell) {
        super(ActionMessages.getString("NewConnectionAction.label"));
        fShell= shell;
        setImageDescriptor(Images.getEnabledToolImageDescriptor("newconnection_wiz.gif"));
        // The dialog is built once, here, and every run reuses this same instance.
        fDialog= createDialog();
    }

    public void run() {
        // With blocking off, open returns at once, so newEntry runs while the dialog is already
        // showing.
        fDialog.setBlockOnOpen(false);
        fDialog.open();
        fDialog.newEntry();
    }

    private ConnectionConfigDialog createDialog() {
        return new ConnectionConfigDialog(fShell, fShell.toString()) {
            protected void buttonPressed(int buttonId) {
                super.buttonPressed(buttonId);
                // super.buttonPressed sets the return code first. Any code other than OK, such as
                // Cancel, stops here without touching a connection.
                if (getReturnCode() != OK)
                    return;
                IDatabase database= getSelectedFavorite();
                if (database == null)
                    return;
                // A connected database is reopened and any other database is opened. Both calls
                // take a one-element array.
                if (database.isConnected()) {
                    ConfigureConnectionsAction.reopenConnection(new IDatabase[] {
                            database });
                } else {
                    ConfigureConnectionsAction.openConnection(new IDatabase[] {
                            database });
                }
            }
        };
    }
}
