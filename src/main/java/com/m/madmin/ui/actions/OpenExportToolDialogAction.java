/*
 * Workbench action that opens the export tool dialog, but shows an information message instead for
 * database configuration types it refuses. Callers can pass a database directly through
 * run(IDatabase), or let openView ask for one through selectDatabase; the other two run overloads
 * pass null. On the selection path both the IConfiguration.ORACLE type and type 7 are refused. On
 * the supplied-database path only the ORACLE type is checked. The dialog is built from the
 * window's shell and the database alone, and the whole sequence runs under a busy cursor.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.dialogs.ExportToolDialog;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class OpenExportToolDialogAction extends AbstractOpenViewAction {
	/** Export TOOL label (in title) */
	private static final String OPEN_EXPORT_TOOL =
	    ActionMessages.getString("OpenExportToolDialogAction.OpenExportTool"); //$NON-NLS-1$
	/** Oracle is not supported in this function */
	private static final String ORACLE_NOT_SUPPORTED =
	    ActionMessages.getString("OpenExportToolDialogAction.OracleNotSupported"); //$NON-NLS-1$
	/** TiberoMMDBMS is not supported in this function */
	private static final String TIBERO_MMDBMS_NOT_SUPPORTED =
		ActionMessages.getString("OpenExportToolDialogAction.TiberoMMDBMSNotSupported"); //$NON-NLS-1$
	/**
	 * Set by init and used by run(IAction); until init is called it is null, and openView would
	 * fail on getShell.
	 */
	private IWorkbenchWindow window;
	
	/**
	 * Constructs the action
	 */
	public OpenExportToolDialogAction() {
		setText(ActionMessages.getString("OpenExportToolDialogAction.Export")); //$NON-NLS-1$
		setToolTipText(ActionMessages.getString("OpenExportToolDialogAction.Export")); //$NON-NLS-1$
		setImageDescriptor(TbImageHandler.getImageDescriptor("EXPORT")); //$NON-NLS-1$
		
	}
	
    /*
     * (non-Javadoc)
     * org.eclipse.ui.actions.ActionDelegate#run()
     */	
    @Override
    public void run() {            
        // Null database means openView will obtain one through selectDatabase.
        openView(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), null);
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run
     */    
    public void run(IAction action) {
        // Delegate path: uses the window stored by init and always goes through selection.
        openView(window, null);
    }
    
    /**
     * For callers that already hold a database; it skips selection and uses the active window.
     */
    public void run(IDatabase database) {
    	openView(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), database);
    }
    
    /**
     * Open Export Tool Dialog 
     * 
     * @param window IworkbenchWindow
     * @param database selected database
     */
    public void openView(IWorkbenchWindow window, final IDatabase database) {
        // showWhile runs the runnable synchronously with a busy cursor, so any message box or
        // dialog opens before openView returns.
        BusyIndicator.showWhile(window.getShell().getDisplay(), new Runnable() {
            public void run() {
                try {
                	if (database == null) {
                		IDatabase db = selectDatabase();
                		
                        // A cancelled or empty selection returns with no message at all.
                        if ((db == null)) {
                            return;
                        }   	
                		
                		// database type 3: Oracle
                		if(db.getConfiguration().getDatabaseType() == IConfiguration.ORACLE) {
                			// The refusal box is titled with the export tool label, and the return
                			// that follows keeps the dialog from being built.
                			Util.openUserInformation(window.getShell(), OPEN_EXPORT_TOOL,
                                    ORACLE_NOT_SUPPORTED);
                			return;
                		}
                		// database type 7: Tibero MMDBMS
                		else if(db.getConfiguration().getDatabaseType() == 7) {
                			// Type 7 gets its own message but the same outcome: no dialog is
                			// created.
                			Util.openUserInformation(window.getShell(), OPEN_EXPORT_TOOL,
                					TIBERO_MMDBMS_NOT_SUPPORTED);
                			return;
                		}
                		
                		// Reached only when the configuration type is neither ORACLE nor 7.
                		ExportToolDialog dialog = new ExportToolDialog(window.getShell(), db);
                        dialog.open();
                		} else {
                			// A database supplied by the caller goes straight to this single type
                			// check without any selection step.
                			if(database.getConfiguration().getDatabaseType() != IConfiguration.ORACLE) {
                				ExportToolDialog dialog = new ExportToolDialog(window.getShell(), database);
                			    dialog.open();
                			}
                			
                			else {
                			    // Uses the same title and message as the refusal on the selection
                			    // path.
                			    Util.openUserInformation(window.getShell(), OPEN_EXPORT_TOOL,
                			    		ORACLE_NOT_SUPPORTED);
                			}
                		}                   
                }
                catch(RuntimeException e) {
                	// Runtime failures are printed to standard error only.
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
        // Stores the window for later calls to run(IAction).
        this.window = window;
    }

}
