/*
 * Commits every connected database in the dataspace, first asking for confirmation when the
 * preference show_commit_checked_dialog is true. A status message is set after each successful
 * commit, and the first DataException ends the loop and is shown in an error box.
 * getCurrentSQLEditor finds an SQL editor view on the active page; run() does not call it.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SQLEditorView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;

/**
 * This is an action to commit the database changing
 *
 *
 */
public class CommitAction extends Action
{
    /**
     * Constructor
     */
    public CommitAction()
    {
        super(ActionMessages.getString("CommitAction.CommitLabel"));
        setToolTipText(ActionMessages.getString("CommitAction.CommitLabel"));

        //Set the image icon for the action
        setImageDescriptor(TbImageHandler.getImageDescriptor("COMMIT"));
        setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("COMMIT"));
    }

    /**
     * @param action
     */
    public void run(IAction action)
    {
        run();
    }

    /**
     * Run the action.
     */
    public void run()
    {
        //get all databases
        IDatabase[] database = CorePlugin.getDataspace().getRoot().getDatabases();
        IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		
        // When this preference is false the commit runs without asking.
        boolean showCommit = store.getBoolean("show_commit_checked_dialog");
        
        if (showCommit) {
        	MessageBox messageBox = new MessageBox(Display.getCurrent().getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
            messageBox.setText(ActionMessages.getString("CommitAction.ConfirmCommit"));
            messageBox.setMessage(ActionMessages.getString("CommitAction.ConfirmMessage"));
            int result = messageBox.open();
            // The box has only Yes and No buttons, and only an explicit No cancels.
            if (result == SWT.NO) {
                return;
            }
        }
        
        try
        {
        	// E.g. with three connected databases, three commits run and the success status is set
        	// three times; an error on the second leaves the first committed and the third
        	// untouched.
        	for(int i=0; i<database.length; i++ ){
	        	if ( database[i] != null && database[i].isConnected() ){
	        		database[i].commit();
	        		 Util.setStatusMessage(
	    			                ActionMessages.getString("CommitAction.CommitSuccess"), //$NON-NLS-1$
	    			                1);	
	            }
        	}

        }
        catch (DataException e)
        {
            Util.openUserError(Display.getCurrent().getActiveShell(), 
                    ActionMessages.getString("CommitAction.MessageTitle"),
                    e.getMessage());
        }
    }

    // get the current SQL editor
    protected SQLEditorView getCurrentSQLEditor()
    {
        IWorkbenchPage activePage = Util.getActivePage();
        IViewReference[] reference = activePage.getViewReferences();

        IViewPart[] viewArray = null;
        IViewPart viewPart;
        SQLEditorView acviteSQLEditor = null; 
        // For each SQLEditorView reference it takes element 0 of that view's stack, so when
        // several editors exist the last match in reference order wins; returns null when the page
        // has none.
        for(int i = 0; i<reference.length; ++i)
        {
            viewPart = reference[i].getView(false);
            if(viewPart instanceof SQLEditorView)
            {
                viewArray = activePage.getViewStack(viewPart);
                acviteSQLEditor = (SQLEditorView)viewArray[0];
            }
        }
        return acviteSQLEditor;
    }

    /**
     * Called when this action is removed
     */
    public void dispose()
    {
        
    }
}
