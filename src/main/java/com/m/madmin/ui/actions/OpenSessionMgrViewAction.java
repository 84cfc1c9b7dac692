/*
 * Menu or toolbar action that opens a session manager view for a database. The constructor sets
 * the label, tooltip and icon. Both run entry points pass a window to openView, which shows a busy
 * cursor while it asks selectDatabase for a target, gets that database's view id from
 * SessionManagerFactory, and shows the view under a secondary id from ViewIdRegistry.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.ViewIdRegistry;
import com.m.madmin.ui.views.factory.SessionManagerFactory;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class OpenSessionMgrViewAction extends AbstractOpenViewAction {

	/**
	 * Set only by init; run(IAction) depends on init having been called first.
	 */
	private IWorkbenchWindow window;
	
	public OpenSessionMgrViewAction() {
        setText(ActionMessages.getString("OpenSessionMgrViewAction.SessionManagerTitle")); //$NON-NLS-1$
        setToolTipText(ActionMessages.getString("OpenSessionMgrViewAction.SessionManagerTitle")); //$NON-NLS-1$
        setImageDescriptor(TbImageHandler.getImageDescriptor("SESSION_MANAGER")); //$NON-NLS-1$
	}

	/**
	 * Uses the active workbench window because init may never have been called on this path.
	 */
	public void run() {
		openView(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
	}

	public void run(IAction action) {
		openView(window);
	}

	public void openView(IWorkbenchWindow window) {
		// The whole lookup runs under a busy cursor on the window's display.
		BusyIndicator.showWhile(window.getShell().getDisplay(), new Runnable() {
			public void run() {
				try {
					IDatabase db = selectDatabase();
					// A null result means no database was chosen, so no view is opened.
					if(db == null){
						return;
					}
					
					// The view id comes from the factory for the chosen database, so it can differ
					// from one database to another.
					String primaryId = SessionManagerFactory.getSessionManager(db).getViewId();
					String secondaryId = ViewIdRegistry.getUniqueSecondaryId(primaryId);
					Util.showView(primaryId, secondaryId, true);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}

			}
		});
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

}
