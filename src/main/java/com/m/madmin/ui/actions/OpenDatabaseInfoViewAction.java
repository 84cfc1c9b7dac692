/*
 * Workbench action that opens an instance of the database information view after a database has
 * been chosen. It can run as a plain JFace action, which takes the currently active workbench
 * window, or as a window action delegate, which uses the window stored by init. Both paths go
 * through openView. openView does the database selection and opens the view under a busy cursor,
 * and it prints any runtime failure instead of passing it on.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.ViewIdRegistry;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class OpenDatabaseInfoViewAction extends AbstractOpenViewAction {
    /** DatabaseInformation string class constants */
    public static final String OPEN_DATABASE_INFO_VIEW =
        ActionMessages.getString("OpenDatabaseInfoViewAction.DatabaseInformation"); 
    /** Oracle is not supported in this function */
    public static final String ORACLE_NOT_SUPPORTED =
        ActionMessages.getString("OpenDatabaseInfoViewAction.OracleNotSupported"); 
	/**
	 * Window handed over by init; run(IAction) relies on it, so init must come first, or openView
	 * receives null and fails on getShell before its try block is reached.
	 */
	private IWorkbenchWindow window;
	
	/**
	 * Constructs the action
	 */
	public OpenDatabaseInfoViewAction() {
		setText(OPEN_DATABASE_INFO_VIEW);
		setToolTipText(OPEN_DATABASE_INFO_VIEW);
		setImageDescriptor(TbImageHandler.getImageDescriptor("DATABASE_SELECT")); 
	}
	
    /*
     * (non-Javadoc)
     * org.eclipse.ui.actions.ActionDelegate#run()
     */	
    @Override
    public void run() {            
        // Uses the window that is active at the moment of the call, so this path works even if
        // init was never called.
        openView(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run
     */    
    public void run(IAction action) {
        openView(window);
    }
    
    /**
     * Open DATABASE INFO VIEW
     * 
     * @param window IworkbenchWindow
     */
    public void openView(IWorkbenchWindow window) {
        // showWhile runs the runnable synchronously on this display with a busy cursor, so
        // openView returns only after the view is shown or the attempt has ended.
        BusyIndicator.showWhile(window.getShell().getDisplay(), new Runnable() {
            public void run() {
                try {
                    IDatabase database = null;

                    // A null result from selectDatabase ends the run quietly, with no view and no
                    // message.
                    database = selectDatabase();

                    if (database == null) {
                        return;
                    } 
                    String ViewId = "com.m.madmin.ui.views.DatabaseInfoView";
                    // The workbench tells instances of one view id apart by their secondary id,
                    // and the one obtained here is passed with the view id to Util.showView.
                    String secondaryId = ViewIdRegistry.getUniqueSecondaryId(ViewId);
                    Util.showView(ViewId, secondaryId, true);
                    
                } catch(RuntimeException e) {
                	// Runtime failures during selection or view opening are only printed to
                	// standard error; the user sees no dialog.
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
        // Stores the window that run(IAction) later passes to openView.
        this.window = window;
    }
}
