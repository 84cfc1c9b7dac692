/*
 * Opens a new SQL or PSM editor tab, either as a copy of the text of an editor that is already
 * open or as an empty SQL editor. run scans the page's view references, skipping views not yet
 * created and the schema browser and detail views. The first view whose stack top is one of the
 * three editor types has its text copied into a new instance of that same type, under a unique
 * secondary id. openView, used by run(IAction), opens an empty SQL editor after choosing or
 * setting the current database. The fields keep the last editors opened.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDataRoot;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SQLEditorView;
import com.m.madmin.ui.views.SchemaObjectDetailView;
import com.m.madmin.ui.views.SchemaTreeBrowser;
import com.m.madmin.ui.views.ViewIdRegistry;
import com.m.madmin.ui.views.oracle.PSMEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

public class CopytoNewTabAction extends AbstractOpenViewAction {
    private IWorkbenchWindow window;
    /**
     * Holds the last SQL editor opened here. It stays null until run or openView opens one.
     */
    private SQLEditorView sd;
    private PSMEditor oraclePsmEditor;
    private com.m.madmin.ui.views.tibero.PSMEditor tiberoPsmEditor;

    
	@Override
	public void run() {
		 IWorkbenchPage page = Util.getActivePage();
		 IViewReference[] reference = page.getViewReferences();
		 IViewPart[] v = null;
		 IViewPart av = null;
		 for (int i = 0; i < reference.length; i++) {
			 IViewPart vt = reference[i].getView(false);
			 // getView(false) returns null for views that have not been created, so these are
			 // skipped without being created.
			 if(vt == null || vt instanceof SchemaTreeBrowser || vt instanceof SchemaObjectDetailView) 
				 continue;
			 v = page.getViewStack(vt);
			 // Only the first part of the view's stack is examined. When it is not one of the
			 // editor types, the scan moves on to the next reference.
			 av = v[0];
             if(av instanceof SQLEditorView) {
                 String oldViewText = ((SQLEditorView)av).getInput();
    			 String uniqueSecondaryId = ViewIdRegistry.getUniqueSecondaryId("com.m.madmin.ui.views.SQLEditorView");
    		        // If the user picks no database, the action stops without opening anything.
    		        if (selectDatabase() == null)
    		            return;
    		         sd = (SQLEditorView)Util.showView("com.m.madmin.ui.views.SQLEditorView",uniqueSecondaryId,true);
    		         sd.setInput(oldViewText);
                 return;
             }
             if(av instanceof PSMEditor) {
                 String oldViewText = ((PSMEditor)av).getInput();
                 String uniqueSecondaryId = ViewIdRegistry.getUniqueSecondaryId("com.m.madmin.ui.views.oracle.PSMEditor");
                 if (selectDatabase() == null)
                     return;
                  oraclePsmEditor = (PSMEditor)Util.showView("com.m.madmin.ui.views.oracle.PSMEditor",uniqueSecondaryId,true);
                  oraclePsmEditor.setInput(oldViewText);
                 return;
             }
             if(av instanceof com.m.madmin.ui.views.tibero.PSMEditor) {
                 String oldViewText = ((com.m.madmin.ui.views.tibero.PSMEditor)av).getInput();
                 String uniqueSecondaryId = ViewIdRegistry.getUniqueSecondaryId("com.m.madmin.ui.views.tibero.PSMEditor");
                 if (selectDatabase() == null)
                     return;
                  tiberoPsmEditor = (com.m.madmin.ui.views.tibero.PSMEditor)Util.showView("com.m.madmin.ui.views.tibero.PSMEditor",uniqueSecondaryId,true);
                  tiberoPsmEditor.setInput(oldViewText);
                 return;
             }
		 }
	}

    /**
     * A null database makes the user choose one. Otherwise the given database becomes the current
     * one on the data root before the empty SQL editor opens.
     */
    public void openView(final IWorkbenchWindow window, final IDatabase database) {
        BusyIndicator.showWhile(window.getShell().getDisplay(), new Runnable() {
            public void run() {
                try {
                    if (database == null) {
                        if (selectDatabase() == null)
                            return;
                    } else {
                        setCurrentDatabase(database);
                    }
                    String uniqueSecondaryId = ViewIdRegistry.getUniqueSecondaryId("com.m.madmin.ui.views.SQLEditorView");
                    sd = (SQLEditorView)Util.showView("com.m.madmin.ui.views.SQLEditorView",uniqueSecondaryId,true);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
     }
    
    public SQLEditorView getSQLEditorView()
    {
    	return sd;
    }
	
    
    protected void setCurrentDatabase(IDatabase database) {
        IDataRoot root = CorePlugin.getDataspace().getRoot();
        root.setCurrentDatabase(database);
    }

    
	public void selectionChanged(IAction action, ISelection selection) {

	}


	public void dispose() {

	}

	
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	
	/**
	 * Uses the window stored by init and a null database, so the user is always asked to choose.
	 */
	@Override
	public void run(IAction action) {
		openView(this.window,null);
	}

}
