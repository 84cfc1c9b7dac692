/*
 * Workbench action that opens the export/import tool dialog for a database, either one passed in
 * by a caller or one chosen through selectDatabase. The three run overloads all lead into openView
 * and differ only in which window they use and whether a database is supplied. Under a busy
 * cursor, openView reads the current database index from the data root and asks the database's
 * configuration for the connection info at that index. It then opens a new ExpImpToolDialog built
 * from the window's shell, the database and that text. Runtime failures are printed and otherwise
 * swallowed.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.dialogs.ExpImpToolDialog;
import com.m.madmin.ui.util.TbImageHandler;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Provides an action that opens the Exp/Imp Tool dialog
 */
public class OpenExpImpToolDialogAction extends AbstractOpenViewAction {
	/** Exp/Imp tool label (in title) */
	private static final String OPEN_EXPIMP_TOOL =
	    ActionMessages.getString("OpenExpImpToolDialogAction.OpenExpImpTool"); //$NON-NLS-1$
	/** No connection warning message */
	private static final String NO_CONNECTION_WARNING =
        ActionMessages.getString("OpenExpImpToolDialogAction.NotConnected"); //$NON-NLS-1$
	
	/**
	 * Set by init and used only by run(IAction); it stays null until init is called.
	 */
	private IWorkbenchWindow window;
	
	/**
	 * Constructs the action
	 */
	public OpenExpImpToolDialogAction() {
		setText(ActionMessages.getString("OpenExpImpToolDialogAction.ExpImp")); //$NON-NLS-1$
		setToolTipText(ActionMessages.getString("OpenExpImpToolDialogAction.ExpImp")); //$NON-NLS-1$
		setImageDescriptor(TbImageHandler.getImageDescriptor("EXP_IMP_DIALOG")); //$NON-NLS-1$
		
	}
	
    /*
     * (non-Javadoc)
     * org.eclipse.ui.actions.ActionDelegate#run()
     */	
    @Override
    public void run() {            
        // Passes null as the database so that openView falls back to selectDatabase.
        openView(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), null);
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run
     */    
    public void run(IAction action) {
        // Also passes null, so the delegate path always asks for a database through
        // selectDatabase.
        openView(window, null);
    }
    
    /**
     * Entry point for callers that already hold a database; it skips the selection step and uses
     * the active window.
     */
    public void run(IDatabase database) {
    	openView(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), database);
    }
    
    /**
     * Open Exp/Imp Tool Dialog 
     * 
     * @param window IworkbenchWindow
     * @param database selected database
     */
    public void openView(IWorkbenchWindow window, final IDatabase database) {
    	BusyIndicator.showWhile(window.getShell().getDisplay(), new Runnable() {
            public void run() {
                try {
                	if (database == null) {
                		IDatabase db = selectDatabase();
                		// The index comes from the data root's current database and is read before
                		// the null check below.
                		int databaseIdx = CorePlugin.getDataspace().getRoot().getCurrentDatabaseIndex();
                		if (db == null) {
                            return;
                        }
                		
                		// The configuration's connection info for that index becomes the
                		// connection text shown by the dialog.
                		String conInfo = db.getConfiguration().getConnectionInfo(databaseIdx);
                		ExpImpToolDialog dialog = new ExpImpToolDialog(window.getShell(), db, conInfo);
                        // The dialog's return code is not read, so closing the dialog by any means
                        // ends the action.
                        dialog.open();
                		} else {
                			// A supplied database skips selection but still takes the data root's
                			// current index for its connection info.
                			int databaseIdx = CorePlugin.getDataspace().getRoot().getCurrentDatabaseIndex();
                			String conInfo = database.getConfiguration().getConnectionInfo(databaseIdx);
                			ExpImpToolDialog dialog = new ExpImpToolDialog(window.getShell(), database, conInfo);
                			dialog.open();
                		}                   
                }
                catch(RuntimeException e) {
                	// Any runtime failure is printed to standard error and no dialog or message is
                	// shown.
                	e.printStackTrace();
                }
            }
        });
    }
    
    /*
     * (non-Javadoc)
     * org.eclipse.ui.IActionDelegate
     * #selectionChanged(
     * org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */     
    public void selectionChanged(IAction action, ISelection selection) {
    }

    /*
     * (non-Javadoc)
     * org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */    
    public void dispose() {
    }

    /*
     * (non-Javadoc)
     * org.eclipse.ui.IWorkbenchWindowActionDelegate#init()
     */     
    public void init(IWorkbenchWindow window) {
        this.window = window;
    }

}
