/*
 * Ends every connected database at once. run() shows a message and stops when nothing is
 * connected; otherwise it asks two questions in order, first whether to end all connections and
 * then whether to commit open work. Each database then gets a commit or rollback, a disconnect and
 * a refresh, in that order. The finally block refreshes the schema tree and hides the object
 * detail view whether or not an error occurred.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SchemaTreeBrowser;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * This action is used to close all database connection
 *
 *
 */
public class CloseAllConnectionAction extends Action 
{
    protected static final String DEFAULT_ACTION_TEXT = 
    	ActionMessages.getString("CloseAllConnectionAction.EndAllConnection");

    private static final String MESSAGE_NO_DATABASE = 
    	ActionMessages.getString("CloseAllConnectionAction.ConnectionNotExists");//$NON-NLS-1$   

    /**
     * Constructor
     */
    public CloseAllConnectionAction()
    {
        super(ActionMessages.getString("CloseAllConnectionAction.EndAllConnection"));
        setToolTipText(ActionMessages.getString("CloseAllConnectionAction.EndAllConnection"));
        //Set the image icon for the action
        setImageDescriptor(TbImageHandler.getImageDescriptor("END_ALL_CONN"));
        setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("END_ALL_CONN"));
    }

    /**
     * @param action
     */
    public void run(IAction action)
    {
        // Delegates so that both entry points behave the same.
        run();
    }

    /**
     * Implements the action.
     */
    public void run()
    {    
        // Get the connected databases
        IDatabase[] database = CorePlugin.getDataspace().getRoot().getConnectedDatabases();
        // Empty list: an information box is shown and no confirmation is asked.
        if (database.length == 0)
        {
            Display display = PlatformUI.getWorkbench().getDisplay();
            Shell shell = display.getActiveShell();

            Util.openUserInformation(shell, DEFAULT_ACTION_TEXT, MESSAGE_NO_DATABASE);
            return;
        }
        
        boolean isCommit = false;
        IWorkbenchWindow window = Util.getActiveWorkbenchWindow();
        // The last argument makes button 1 (No) the default, so pressing Enter does not end the
        // connections.
        MessageDialog confirmDialog = new MessageDialog(window.getShell(),
                ActionMessages.getString("CloseAllConnectionAction.EndAllConnectionConfirmTitle"),
                null, 
                ActionMessages.getString("CloseAllConnectionAction.EndAllConnectionConfirmMessage"),
                MessageDialog.QUESTION,
                new String[]{
						ActionMessages.getString("CloseAllConnectionAction.Yes"),
						ActionMessages.getString("CloseAllConnectionAction.No")},
                1);
        
        int openConfirm = confirmDialog.open();
        
        // open() gives the index of the pressed button, with 0 for Yes; No or closing the dialog
        // returns before any database is touched.
        if (openConfirm != 0) {
             /**
              * Cancel Button pressed 
              */
             return;
		}
        
        MessageDialog transactionDialog = new MessageDialog(window.getShell(),
                ActionMessages.getString("CloseAllConnectionAction.EndAllConnectionConfirmTitle"),
                null, 
                ActionMessages.getString("CloseAllConnectionAction.CommitAllConnectionConfirmMessage"),
                MessageDialog.QUESTION,
                new String[]{
						ActionMessages.getString("CloseAllConnectionAction.Yes"),//$NON-NLS-1$	
						ActionMessages.getString("CloseAllConnectionAction.No")},//$NON-NLS-1$
                1);
        
        // Here anything other than Yes counts as No, so closing this second dialog rolls work back
        // instead of cancelling the disconnect.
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
        
        try
        {
            // Commit or rollback must come before disconnect, or the open work could not be
            // finished on that connection. A DataException from any database leaves the loop, so
            // later entries in the array stay connected, and the error is shown once with its
            // message.
            for(int index=0; index<database.length; index++ )
            {
            	if (isCommit) {
            		database[index].commit();
                } else {
                	database[index].rollback();
                }
            	database[index].disconnect();
                database[index].refresh();
            }
        }
        catch (DataException e)
        {
            Util.openUserError(Display.getCurrent().getActiveShell(), 
                    ActionMessages.getString("CloseAllConnectionAction.MessageTitle"),//$NON-NLS-1$
                    e.getMessage());
        }
        finally
        {
            // Runs after both success and error, so the tree shows whichever connections were
            // actually ended; the refresh happens only when the view is found.
            SchemaTreeBrowser browser = 
            		(SchemaTreeBrowser)Util.findView("com.m.madmin.ui.views.SchemaTreeBrowser");
            if (browser != null)
            {
                browser.refreshAll(false);
            }
            // Hidden unconditionally here, even if the loop stopped early and some connections
            // remain.
            Util.hideView("com.m.madmin.ui.views.SchemaObjectDetailView");
        }        
    }
}
