/*
 * Menu action of a workbench window that opens the search dialog on the database search page. It
 * keeps the window passed to init and drops it in dispose.
 */
package com.m.madmin.ui.search;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Invocation of the database search dialog from the menu 
 */
public class OpenDatabaseSearchPageAction implements IWorkbenchWindowActionDelegate {

	/**
	 * Page id passed to the search dialog to select the database search page.
	 */
	private static final String DATABASE_SEARCH_PAGE_ID = 
		"madmin.ui.search.DatabaseSearchPage"; //$NON-NLS-1$
	
	private IWorkbenchWindow fWindow;
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		fWindow = window;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		// Without a window or an active page, as after dispose, the action only beeps.
		if (fWindow != null && fWindow.getActivePage() != null) {
			NewSearchUI.openSearchDialog(fWindow, DATABASE_SEARCH_PAGE_ID);
		} else {
		    Display.getDefault().beep();
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
		fWindow = null;
	}

}
