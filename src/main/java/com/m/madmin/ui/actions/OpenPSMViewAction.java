/*
 * Workbench action that opens a PSM editor view for a chosen database and gives it a title built
 * from that database's configuration. openView first makes the chosen database current in the data
 * root. It then gets the view id from PSMEditorFactory, shows the view, and sets its title from
 * the alias and the connection info at the current database index. The view id, secondary id and
 * resulting editor are kept in fields, so getPSMEditor returns the editor from the most recent
 * successful open. All of this runs synchronously under a busy cursor, and runtime failures are
 * printed.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDataRoot;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractPSMEditor;
import com.m.madmin.ui.views.ViewIdRegistry;
import com.m.madmin.ui.views.factory.PSMEditorFactory;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Provides an action that opens the PSM View
 */
public class OpenPSMViewAction extends AbstractOpenViewAction {
    
    /**
     * Set by init and used by run(IAction).
     */
    private IWorkbenchWindow window;
    /**
     * View id chosen by the factory during the latest openView; it is null before the first run
     * reaches that point.
     */
    private String PSMEditorViewId;
    /**
     * Secondary id used for the latest editor shown; it is overwritten on each run.
     */
    private String secondaryId;
    /**
     * Editor shown by the latest run; getPSMEditor exposes it, and it keeps its old value when a
     * later run stops early.
     */
    AbstractPSMEditor psmEditorView;
    /**
     * Constructor
     */
	public OpenPSMViewAction() {
		setText(ActionMessages.getString("OpenPSMViewAction.PSMEditorLabel")); //$NON-NLS-1$
		setToolTipText(ActionMessages.getString("OpenPSMViewAction.PSMEditorLabel")); //$NON-NLS-1$
		setImageDescriptor(TbImageHandler.getImageDescriptor("PSM_EDITOR")); //$NON-NLS-1$
	}
	
    /*
     * (non-Javadoc)
     * org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run() {        
        // Uses the active window and does not need init.
        openView(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run
     */    
    public void run(IAction action) {
        // Uses the stored window, so init must have been called.
        openView(window);
    }
    
    /**
     * Selects a database, makes it current, shows the matching PSM editor and sets its title; it
     * does nothing when no database is selected.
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
                    
                    // This runs before getCurrentDatabaseIndex below, so the index is read after
                    // the data root has been given this database.
                    setCurrentDatabase(database);
                    
                    // The factory picks the editor variant from the database, so the view id can
                    // differ between databases.
                    PSMEditorViewId =
                        PSMEditorFactory.getPSMEditor(database).
                            getViewId();
                    		   
                    secondaryId = ViewIdRegistry.getUniqueSecondaryId(PSMEditorViewId);
                    // If the shown view is not an AbstractPSMEditor, or is null, the resulting
                    // runtime exception is caught below and the title is not set.
                    psmEditorView = (AbstractPSMEditor)Util.showView(PSMEditorViewId, secondaryId, true);
                    int databaseIdx = CorePlugin.getDataspace().getRoot().getCurrentDatabaseIndex();
                    // Alias "dev" with connection info "localhost" gives the title "dev
                    // localhost".
                    String title = database.getConfiguration().getAlias() + " " + database.getConfiguration().getConnectionInfo(databaseIdx);
                    if(title != null && title.length() > 0) {
                    	psmEditorView.setViewTitle(title);
                    }
                    
                } catch(RuntimeException e) {
                	// Any runtime failure is printed to standard error, and the fields keep
                	// whatever the run had assigned before it failed.
                	e.printStackTrace();
                }
            }
        });
    }

    /**
     * Set current active database.
     * 
     * @param database
     */
	protected void setCurrentDatabase(IDatabase database) {

		// Goes through the shared data root, so the change is visible to other code that reads the
		// current database from it.
		IDataRoot dataRoot = CorePlugin.getDataspace().getRoot();
		dataRoot.setCurrentDatabase(database);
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
    
    /**
     * Returns null until a run has shown an editor; after that it returns the editor from the
     * latest successful show.
     */
    public AbstractPSMEditor  getPSMEditor() {
    	return psmEditorView;
    }
	
}
