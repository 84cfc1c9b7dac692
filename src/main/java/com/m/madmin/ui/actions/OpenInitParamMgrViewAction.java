/*
 * Workbench action that opens a parameter manager view whose view id depends on the chosen
 * database. The no-argument run takes the active window, and run(IAction) takes the window stored
 * by init. Both call openView, which, under a busy cursor, selects a database and asks
 * InitParamManagerFactory for the manager that matches it. It then shows the view with that
 * manager's view id and a secondary id from ViewIdRegistry.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.ViewIdRegistry;
import com.m.madmin.ui.views.factory.InitParamManagerFactory;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Provides an action that opens the Param View
 *
 */
public class OpenInitParamMgrViewAction extends AbstractOpenViewAction {
    
    /**
     * Stored by init; run(IAction) needs it to be set first.
     */
    private IWorkbenchWindow window;
	
    /**
     * Constructs the action
     */
	public OpenInitParamMgrViewAction() {
		setText(ActionMessages.getString("OpenInitParamMgrViewAction.ParameterManager")); //$NON-NLS-1$
		setToolTipText(ActionMessages.getString("OpenInitParamMgrViewAction.ParameterManager")); //$NON-NLS-1$
		setImageDescriptor(TbImageHandler.getImageDescriptor("PARAMETER_MANAGER")); //$NON-NLS-1$
	}
	
    /*
     * (non-Javadoc)
     * org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run() {        
        // Works from the active window and needs no prior init.
        openView(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run
     */
    public void run(IAction action) {
        // Passes the stored window; a null window fails at getShell before the try block in
        // openView.
        openView(window);
    }
    
    /**
     * Open Parameter View
     * 
     * @param window active IWorkbenchWindow
     */
    public void openView(IWorkbenchWindow window) {
        // Selection and view opening run synchronously under the busy cursor.
        BusyIndicator.showWhile(window.getShell().getDisplay(), new Runnable() {
            public void run() {
                try {
                    IDatabase database = null;

                    database = selectDatabase();
                    // Without a database there is no way to pick a manager, so the run stops
                    // quietly.
                    if (database == null) {
                        return;
                    }

                    // The factory picks the manager from the database, so different databases can
                    // lead to different view ids.
                    String initParameterViewId =
                        InitParamManagerFactory.getInitParamManager(database).
                            	getViewId();
                    // The secondary id is requested for that specific view id, after the factory
                    // has chosen it.
                    String secondaryId = ViewIdRegistry.getUniqueSecondaryId(initParameterViewId);
                    Util.showView(initParameterViewId, secondaryId, true);
                    
                } catch(RuntimeException e) {
                	// Runtime failures, including any from the factory, are printed to standard
                	// error only.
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
        // Keeps the window for run(IAction).
        this.window = window;
    }
	
}
