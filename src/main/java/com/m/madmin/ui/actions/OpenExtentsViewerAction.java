/*
 * Workbench action that opens an instance of the extents viewer view once a database has been
 * chosen. The no-argument run takes the active workbench window, while run(IAction) uses the
 * window stored by init. Both go through openView, which selects a database and shows the view
 * under a busy cursor. Runtime failures are printed and not passed on.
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
 * Provides an action that opens the Extents View
 */
public class OpenExtentsViewerAction extends AbstractOpenViewAction {
    /** ExtentsViewer string class constants */
    public static final String OPEN_EXTENTS_VIEWER =
        ActionMessages.getString("OpenExtentsViewerAction.ExtentsViewer"); //$NON-NLS-1$
    /** Oracle is not supported in this function */
    public static final String ORACLE_NOT_SUPPORTED =
        ActionMessages.getString("OpenExtentsViewerAction.OracleNotSupported"); //$NON-NLS-1$

    /**
     * Window set by init; run(IAction) needs it, so init must be called first.
     */
    private IWorkbenchWindow window;
    
    /**
     * Constructs the action
     */
    public OpenExtentsViewerAction() {
        setText(ActionMessages.getString("OpenExtentsViewerAction.ExtentsViewer")); //$NON-NLS-1$
        setToolTipText(ActionMessages.getString("OpenExtentsViewerAction.ExtentsViewer")); //$NON-NLS-1$
        setImageDescriptor(TbImageHandler.getImageDescriptor("SQL_DBMS_OUTPUT")); //$NON-NLS-1$
    }
    
    /*
     * (non-Javadoc)
     * org.eclipse.jface.action.Action#run()
     */    
    @Override
    public void run() {        
        // Takes whatever window is active at call time, independent of init.
        openView(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run
     */    
    public void run(IAction action) {
        // Relies on the window stored by init; a null window fails at getShell in openView,
        // outside the try block.
        openView(window);
    }
    
    /**
     * Open Extents Viewer
     * 
     * @param window IworkbenchWindow
     */
    public void openView(IWorkbenchWindow window) {
        // The busy cursor stays for the whole synchronous run of selection and view opening.
        BusyIndicator.showWhile(window.getShell().getDisplay(), new Runnable() {
            public void run() {
                try {
                    IDatabase database = null;

                    // The chosen database decides only whether the view opens; the view id and
                    // secondary id below do not depend on it.
                    database = selectDatabase();

                    if (database == null) {
                        // No database means no view and no message.
                        return;
                    }
                    
                    String ViewId = "com.m.madmin.ui.views.ExtentsViewerView";
                    String secondaryId = ViewIdRegistry.getUniqueSecondaryId(ViewId);
                    // The view id together with the registry's secondary id is what the workbench
                    // uses to tell instances of this view apart.
                    Util.showView(ViewId, secondaryId, true);
                    
                } catch(RuntimeException e) {
                	// Failures are printed to standard error only; the user gets no feedback.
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
