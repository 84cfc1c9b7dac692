/*
 * Workbench action that opens the graph and report view for a chosen database, keeping one view
 * instance per database name. The run overloads pass either the active window or the window stored
 * by init into openView. openView selects a database under a busy cursor and derives the view's
 * secondary id from the hash code of the database's name.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.dba.graph.GraphAndReportView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class OpenGraphAndReportViewAction extends AbstractOpenViewAction {

    /** the workbench window */
    private IWorkbenchWindow   window;
    
    /**
     * Constructs the action
     */
    public OpenGraphAndReportViewAction() {
        setText(ActionMessages.getString("OpenGraphAndReportViewAction.title")); //$NON-NLS-1$
        setToolTipText(ActionMessages.getString("OpenGraphAndReportViewAction.title")); //$NON-NLS-1$
        setImageDescriptor(TbImageHandler.getImageDescriptor("GRAPH_AND_REPORT")); //$NON-NLS-1$
    }
    
    /*
     * (non-Javadoc)
     * org.eclipse.jface.action.Action#run()
     */    
    @Override
    public void run() {        
        // Uses the active workbench window, so it works without init.
        openView(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run
     */    
    public void run(IAction action) {
        // Uses the window stored by init, which must have been called first.
        openView(window);
    }
    
    /**
     * Opens or shows the view for the selected database; nothing happens when no database is
     * selected, and runtime failures are printed.
     */
    public void openView(IWorkbenchWindow window) {
        BusyIndicator.showWhile(window.getShell().getDisplay(), new Runnable() {
            public void run() {
                try {
                    IDatabase database = null;

                    database = selectDatabase();

                    if (database == null) {
                        return;
                    }
                    
                    // The view id is the constant held by the view class itself.
                    String viewId = GraphAndReportView.VIEW_ID;
                    // one view per database name
                    String secondaryId = String.valueOf(database.getName().hashCode());
                    
                    System.out.println("secondaryId =" + secondaryId);
                    
                    // A database named "A" hashes to 65, so its view is shown under secondary id
                    // "65"; names with equal hash codes, such as "Aa" and "BB" (both 2112), give
                    // the same secondary id.
                    Util.showView(viewId, secondaryId, true);
                    
                } catch(RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void selectionChanged(IAction action, ISelection selection) {
    }

    public void dispose() {
    }
 
    /**
     * Stores the window used by run(IAction).
     */
    public void init(IWorkbenchWindow window) {
        this.window = window;
    }

}
