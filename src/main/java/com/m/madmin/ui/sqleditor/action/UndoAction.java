/*
 * Runs the undo of the editor composite picked by setCurrentEditor, which checks the views of the
 * active page. The composite is found again on each run and kept in two fields, of which at most
 * one is non-null.
 */
package com.m.madmin.ui.sqleditor.action;

import com.m.madmin.ui.sqleditor.EditorComposite;
import com.m.madmin.ui.sqleditor.PSMEditorComposite;
import com.m.madmin.ui.sqleditor.SQLEditorComposite;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SQLEditorView;
import com.m.madmin.ui.views.SchemaObjectDetailView;
import com.m.madmin.ui.views.SchemaTreeBrowser;
import com.m.madmin.ui.views.tibero.PSMEditor;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Runs the undo of the SQL or PSM editor that is shown in the active page.
 */
public class UndoAction extends SQLEditorAction
{
	private SQLEditorComposite sqlcomp;
	private PSMEditorComposite psmcomp;

	public void run()
	{
		setCurrentEditor();		
		// setCurrentEditor sets at most one of the two, so checking sqlcomp first changes nothing
		// about which one runs.
		if (sqlcomp != null)
 			sqlcomp.getAction(EditorComposite.ACT_UNDO).run();
		else if (psmcomp != null)
			psmcomp.getAction(EditorComposite.ACT_UNDO).run();
	}
	/**
	 * Clears both composites, walks the page's view references while skipping schema tree and
	 * detail views, and checks the first entry of each other view's stack. The search stops at the
	 * first SQL editor view or either PSMEditor view.
	 */
	protected void setCurrentEditor()
	{
	    IWorkbenchPage activePage = Util.getActivePage();
	    IViewReference[] reference = activePage.getViewReferences();
	    IViewPart[] viewArray = null;
	    IViewPart acviteView = null;
	    sqlcomp = null;
	    psmcomp = null;
	    
	    
	    for (int i=0; i<reference.length; i++)
	    {
	        IViewPart viewPart = reference[i].getView(false);
	        if (viewPart != null && !(viewPart instanceof SchemaTreeBrowser) && !(viewPart instanceof SchemaObjectDetailView))
	        {
		        viewArray = activePage.getViewStack(viewPart); 
		        // Only the first element of the stack is examined.
		        acviteView = viewArray[0];
		        
		        if (acviteView instanceof SQLEditorView)
		        {
		            sqlcomp = ((SQLEditorView)acviteView).getSQLEditor();
		            break;
		        }
			    else if (acviteView instanceof PSMEditor)
			    {
			        psmcomp = ((PSMEditor)acviteView).getPSMEditor();
			        break;
			    }
				else if (acviteView instanceof com.m.madmin.ui.views.oracle.PSMEditor)
				{
					psmcomp = ((com.m.madmin.ui.views.oracle.PSMEditor)acviteView).getPSMEditor();
				    break;
				}
		    }
	    } 
	
	}

}
