package com.m.madmin.ui.sqleditor.action;

import com.m.madmin.ui.sqleditor.SQLEditorComposite;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SQLEditorView;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.commands.common.CommandException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Base class for SQL editor actions. The handler methods do nothing and execute returns null, so
 * the work happens in run().
 */
public class SQLEditorAction extends Action implements IHandler 
{
	/**
	 * Returns null unless the active part is an SQLEditorView. The getters below dereference the
	 * result, so they need such a view to be active.
	 */
	protected SQLEditorView getCurrentSQLEditor()
	{
		IWorkbenchPage activePage = Util.getActivePage();
		IViewReference[] reference = activePage.getViewReferences();
		IViewPart viewPart;
		IWorkbenchPart activePart;
		IViewPart[] viewArray = null;
		SQLEditorView acviteSQLEditor = null;

		for(int i = 0; i < reference.length; i++ )
		{
			// Views that have not been created yet come back as null and fail the instanceof test.
			viewPart = reference[i].getView(false);

			if(viewPart instanceof SQLEditorView)
			{
				activePart = activePage.getActivePart();

				if(activePart == viewPart)
				{
					// The first entry of the active view's stack is cast, so that entry must also
					// be an SQLEditorView.
					viewArray = activePage.getViewStack(viewPart);
					acviteSQLEditor = (SQLEditorView)viewArray[0];
					break;
				}
			}
		}

		return acviteSQLEditor;
	}

	/**
	 * On GTK, JFace gives the Edit menu item of a command bound to Ctrl+Shift+A..F or U that key as
	 * its own accelerator, so the key runs this action even while another part (the PSM editor) is
	 * active. Then the command goes to the active part's handler, and this returns true.
	 */
	protected boolean runInActivePart()
	{
		if (getCurrentSQLEditor() != null)
			return false;
		try {
			PlatformUI.getWorkbench().getService(IHandlerService.class)
					.executeCommand(getActionDefinitionId(), null);
		} catch (CommandException e) {
			// The active part has no handler for it.
		}
		return true;
	}

	protected SQLEditorComposite getCurrentSQLEditorComp()
	{
		return getCurrentSQLEditor().getSQLEditor();
	}

	protected SourceViewer getCurrentSQLSourceViewer()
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
