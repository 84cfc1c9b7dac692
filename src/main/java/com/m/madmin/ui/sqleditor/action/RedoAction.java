/*
 * Redo for whichever SQL or PSM editor it finds in the active workbench page. setCurrentEditor
 * fills at most one of the two composite fields, and run then starts that composite's redo action.
 * When no editor is found, run does nothing.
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
 * Redo runs the ACT_REDO action of the SQL or PSM editor composite.
 */
public class RedoAction extends SQLEditorAction {
	private SQLEditorComposite sqlcomp;
	private PSMEditorComposite psmcomp;
	
	public void run()
	{
		setCurrentEditor();
		// The SQL composite is checked first, but setCurrentEditor never sets both fields on the
		// same call.
		if(sqlcomp != null)
			sqlcomp.getAction(EditorComposite.ACT_REDO).run();
		else if(psmcomp != null)
			psmcomp.getAction(EditorComposite.ACT_REDO).run();
	}
	
	protected void setCurrentEditor()
	{
		// Both fields are cleared here, so only a composite found on this call is set.
		sqlcomp = null;
		psmcomp = null;
		IWorkbenchPage activePage = Util.getActivePage();
		IViewReference[] reference = activePage.getViewReferences();
		IViewPart viewPart;
		IViewPart[] viewArray = null;
		IViewPart acviteView = null;
		
		// Unlike the active-part lookup in the base classes, this takes the first qualifying view
		// in reference order, whether or not it is active.
		for(int i = 0; i < reference.length; i++ )
		{
			viewPart = reference[i].getView(false);

			// Views not yet created, and the schema tree and detail views, are passed over.
			if(viewPart == null || viewPart instanceof SchemaTreeBrowser || viewPart instanceof SchemaObjectDetailView)
				continue;
			
			viewArray = activePage.getViewStack(viewPart);
			// The type test is made on the first entry of the view's stack. If that entry is not
			// one of the three editor types, the search moves to the next reference.
			acviteView = viewArray[0];

			if(acviteView instanceof SQLEditorView)
			{
				sqlcomp = ((SQLEditorView)acviteView).getSQLEditor();
				break;
			}
			else if(acviteView instanceof PSMEditor)
			{
				psmcomp = ((PSMEditor)acviteView).getPSMEditor();
				break;
			}
			else if(acviteView instanceof com.m.madmin.ui.views.oracle.PSMEditor)
			{
				psmcomp = ((com.m.madmin.ui.views.oracle.PSMEditor)acviteView).getPSMEditor();
				break;
			}
		}

	}

}
