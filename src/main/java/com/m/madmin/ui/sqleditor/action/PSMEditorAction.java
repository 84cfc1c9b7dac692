/*
 * Base for PSM editor actions. It finds the PSM editor view that is the workbench's active part
 * and reaches its source viewer through the composite. The IHandler methods do nothing, and
 * execute returns null, so subclasses act through Action.run.
 */
package com.m.madmin.ui.sqleditor.action;

import com.m.madmin.ui.sqleditor.PSMEditorComposite;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractPSMEditor;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;

public class PSMEditorAction extends Action implements IHandler 
{
	protected AbstractPSMEditor getCurrentSQLEditor()
	{
		IWorkbenchPage activePage = Util.getActivePage();
		IViewReference[] reference = activePage.getViewReferences();
		IViewPart viewPart;
		IWorkbenchPart activePart;
		IViewPart[] viewArray = null;
		AbstractPSMEditor acviteSQLEditor = null;

		for(int i = 0; i < reference.length; i++ )
		{
			// With false, a view that has not been created yet gives null and is not restored. The
			// instanceof test then skips it.
			viewPart = reference[i].getView(false);

			if(viewPart instanceof AbstractPSMEditor)
			{
				activePart = activePage.getActivePart();

				// Only a PSM editor that is the active part counts; otherwise the loop runs on and
				// the method returns null.
				if(activePart == viewPart)
				{
					viewArray = activePage.getViewStack(viewPart);
					// The first entry of that view's stack is returned, not necessarily the
					// matched view itself.
					acviteSQLEditor = (AbstractPSMEditor)viewArray[0];
					break;
				}
			}
		}

		return acviteSQLEditor;
	}

	protected PSMEditorComposite getCurrentSQLEditorComp()
	{
		// Chains off getCurrentSQLEditor, so it expects a PSM editor to be the active part.
		return getCurrentSQLEditor().getPSMEditor();
	}

	protected SourceViewer getCurrentPSMSourceViewer()
	{
		return getCurrentSQLEditorComp().getSourceViewer();
	}
	
	public void addHandlerListener(IHandlerListener handlerListener) {

	}

	public void dispose() {

	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		return null;

	}

	public void removeHandlerListener(IHandlerListener handlerListener) {

	}
}
