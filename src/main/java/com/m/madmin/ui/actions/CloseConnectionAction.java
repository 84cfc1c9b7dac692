/*
 * Ends one database connection. run() picks the database like the other connection actions: a
 * selection dialog for two or more, the single one directly, or a message and stop for none. After
 * two confirmations, whether to end the connection and whether to commit, it commits or rolls
 * back, disconnects and refreshes. The finally block refreshes the schema tree, tells it to deal
 * with SQL editors of the closed connection, and hides the detail view only once no connection is
 * left.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.dialogs.SelectConnectionDialog;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SchemaTreeBrowser;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Action to disconnect from current database.
 *
 *
 */

public class CloseConnectionAction extends Action {
	
	protected static final String DEFAULT_ACTION_TEXT = ActionMessages.getString("CloseConnectionAction.EndConnectionLabel");
	
	/**
	 * Shown as the message when no database is connected.
	 */
	private static final String MESSAGE_NO_DATABASE = ActionMessages.getString("CloseConnectionAction.ConnectionNotExists");
	
	/**
	 * Constructor
	 */
	public CloseConnectionAction()
	{
		super(ActionMessages.getString("CloseConnectionAction.EndConnectionLabel"));
        setToolTipText(ActionMessages.getString("CloseConnectionAction.EndConnectionLabel"));
        //Set the image icon for the action
        setImageDescriptor(TbImageHandler.getImageDescriptor("END_CONN"));
        setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("END_CONN"));
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#run
	 */
	public void run(IAction action)
	{
		// Delegates so that both entry points behave the same.
		run();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run
	 */
	public void run()
	{
	    IDatabase selectedDatabase = null;
        	      
        IDatabase[] databases = CorePlugin.getDataspace().getRoot().getConnectedDatabases();
        int databasesLen = databases.length;
        // With 2 or more connected the user chooses, with exactly 1 it is used directly, and with
        // 0 a message is shown and the method returns.
        if(databasesLen > 1)
        {
            SelectConnectionDialog selectConnectionDialog = 
            		new SelectConnectionDialog(Util.getActiveWindow().getShell());
            selectConnectionDialog.setData(databases);
            int open = selectConnectionDialog.open();
            // Cancel or closing the selection dialog ends the action before any confirmation is
            // asked.
            if (open != Window.OK) {             	//Cancel Button pressed 
                return;
            }
            selectedDatabase = selectConnectionDialog.getSelectedDatabase();
        }
        else if (databasesLen == 1)
        {
            selectedDatabase = databases[0];
        }
        else
        {
            Display display = PlatformUI.getWorkbench().getDisplay();
            Shell shell = display.getActiveShell();
            Util.openUserInformation(shell, DEFAULT_ACTION_TEXT, MESSAGE_NO_DATABASE);
            return;
        }	    

        IWorkbenchWindow window = Util.getActiveWorkbenchWindow();
        // The last argument makes No (index 1) the default button, so Enter does not disconnect.
        MessageDialog confirmDialog = new MessageDialog(window.getShell(),
        		ActionMessages.getString("CloseConnectionAction.EndConnectionConfirmTitle"),
                null, 
                ActionMessages.getString("CloseConnectionAction.EndConnectionConfirmMessage"),
                MessageDialog.QUESTION,
                new String[]{
						ActionMessages.getString("CloseConnectionAction.Yes"),
						ActionMessages.getString("CloseConnectionAction.No")},
                1);
        
        int result = confirmDialog.open();
        
        // Only index 0 (Yes) continues; No or closing the dialog leaves the connection open.
        if (result != 0) {
        	/**
        	 * No Button pressed 
        	 */
            return;
		} 
        
        boolean isCommit = false;
        MessageDialog transactionDialog = new MessageDialog(window.getShell(),
        		ActionMessages.getString("CloseConnectionAction.EndConnectionConfirmTitle"),
                null, 
                ActionMessages.getString("CloseConnectionAction.CommitConfirmMessage"),
                MessageDialog.QUESTION,
                new String[]{
						ActionMessages.getString("CloseConnectionAction.Yes"),
						ActionMessages.getString("CloseConnectionAction.No")},
                1);
        
        // Anything but Yes, including closing this dialog, leads to a rollback rather than a
        // cancel.
        int openTransaction = transactionDialog.open();
        
        if (openTransaction != 0) {
        	/**
        	 * No Button pressed 
        	 */
        	isCommit = false;
        } else {
        	/**
        	 * Yes Button pressed 
        	 */
        	isCommit = true;
        }
        
        // Commit or rollback runs before disconnect; if it throws a DataException, disconnect and
        // refresh are skipped, so the connection stays open and the error message is shown.
        try
        {
        	if (isCommit) {
        		selectedDatabase.commit();
            } else {
            	selectedDatabase.rollback();
            }
        	selectedDatabase.disconnect();
            selectedDatabase.refresh();	
        }
        catch (DataException e)
        {
            Util.openUserError(Display.getCurrent().getActiveShell(), 
                    ActionMessages.getString("CloseConnectionAction.MessageTitle"),//$NON-NLS-1$
                    e.getMessage());
        }
        finally
        {
            SchemaTreeBrowser browser = 
            		(SchemaTreeBrowser)Util.findView("com.m.madmin.ui.views.SchemaTreeBrowser");
            // Without the tree browser the return skips the editor cleanup and the check on the
            // detail view.
            if (browser == null)
                return;
        
            browser.refreshAll(false);
            browser.clearSQLEditorsClosedConn();
            // The connected list is read again after the disconnect, e.g. 2 connected before and 1
            // after leaves the detail view open, while 1 before and 0 after hides it.
            if( CorePlugin.getDataspace().getRoot().getConnectedDatabases().length == 0 )
            {
                Util.hideView("com.m.madmin.ui.views.SchemaObjectDetailView");
            }
        }
	}
	
	/**
	 * Empty; calling it changes nothing about the action's state.
	 */
	public void update()
	{
		
	}

	public void dispose()
	{
		
	}
}
