/*
 * Workbench action that opens an instance monitor view after a database has been selected. run()
 * uses the active workbench window, and run(IAction) uses the window stored by init. Both call
 * openView, which performs the selection and shows the view under a busy cursor, printing any
 * runtime failure.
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

/**
 * Provides an action that opens Instance Monitor View
 * 
 */
public class OpenInstanceMonitorViewAction extends AbstractOpenViewAction {
    
    /**
     * Stored by init; run(IAction) depends on it being set.
     */
    private IWorkbenchWindow window;
	
    /**
     * Constructs the action
     */
	public OpenInstanceMonitorViewAction() {
		setText(ActionMessages.getString("OpenInstanceMonitorViewAction.InstanceMonitor")); //$NON-NLS-1$
		setToolTipText(ActionMessages.getString("OpenInstanceMonitorViewAction.InstanceMonitor")); //$NON-NLS-1$
		setImageDescriptor(TbImageHandler.getImageDescriptor("INSTANCE_MONITOR")); //$NON-NLS-1$
	}
	
    /*
     * (non-Javadoc)
     * org.eclipse.ui.actions.ActionDelegate#run()
     */
    @Override
    public void run() {
        // Uses the window active at call time, so init is not needed here.
        openView(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run
     */
    public void run(IAction action) {
        // Relies on init having stored a window; otherwise openView fails at getShell outside its
        // try block.
        openView(window);
    }
    
    /**
     * Open Instance Monitor View
     * 
     * @param window active IWorkbenchWindow
     */
    public void openView(IWorkbenchWindow window) {
        // showWhile runs the runnable synchronously with a busy cursor.
        BusyIndicator.showWhile(window.getShell().getDisplay(), new Runnable() {
            public void run() {
                try {
                    IDatabase db = null;

                    // The selected database serves only as a gate; the view id and secondary id
                    // below do not depend on it.
                    db = selectDatabase();
                    if (db == null) {
                        return;
                    }
                    
                    // The same literal view id is used for the registry lookup and for showView;
                    // changing one without the other would separate them.
                    String secondaryId = ViewIdRegistry.getUniqueSecondaryId("com.m.madmin.ui.views.InstanceMonitorView");
                    Util.showView("com.m.madmin.ui.views.InstanceMonitorView", secondaryId, true);
                    
                } catch(RuntimeException e) {
                	// Failures are printed to standard error only.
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
