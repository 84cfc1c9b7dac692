/*
 * Menu or toolbar action that opens the tablespace manager view. The constructor takes its label
 * and tooltip from a shared constant and also sets an icon. Both run entry points pass a window to
 * openView, which shows a busy cursor while selectDatabase is asked for a target. The view is then
 * shown under a fixed primary id and a secondary id from ViewIdRegistry.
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

public class OpenTablespaceManagerViewAction extends AbstractOpenViewAction {

	/**
	 * Resolved once, when the class loads, from the action message bundle.
	 */
	public static final String OPEN_TABLESPACE_MANAGER_VIEW = ActionMessages.getString("OpenTablespaceManagerViewAction.TablespaceManager"); //$NON-NLS-1$
	public static final String ORACLE_NOT_SUPPORTED = ActionMessages.getString("OpenTablespaceManagerViewAction.OracleNotSupported"); //$NON-NLS-1$
	
	/**
	 * Set only by init; run(IAction) relies on it.
	 */
	private IWorkbenchWindow window;
	
	public OpenTablespaceManagerViewAction() {
        setText(OPEN_TABLESPACE_MANAGER_VIEW);
        setToolTipText(OPEN_TABLESPACE_MANAGER_VIEW);
        setImageDescriptor(TbImageHandler.getImageDescriptor("SCHEMA_TABLESPACE")); //$NON-NLS-1$
	}

	/**
	 * Uses the active workbench window because init may not have run on this path.
	 */
	public void run() {
		openView(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
	}

	public void run(IAction action) {
		openView(window);
	}

	public void openView(IWorkbenchWindow window) {
		BusyIndicator.showWhile(window.getShell().getDisplay(), new Runnable() {
			public void run() {
				try {
					IDatabase db = selectDatabase();
					// If no database is chosen, no view opens. The chosen database is used only
					// for this check; the view id does not depend on it.
					if(db == null){
						return;
					}
					
					String primaryId = "com.m.madmin.ui.views.TablespaceManagerView"; //$NON-NLS-1$
					// The secondary id is requested for this fixed primary id each time the action
					// runs.
					String secondaryId = ViewIdRegistry.getUniqueSecondaryId(primaryId);
					Util.showView(primaryId, secondaryId, true);
				} catch (RuntimeException e) {
					// Runtime failures are printed and swallowed, so the busy cursor still clears.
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
