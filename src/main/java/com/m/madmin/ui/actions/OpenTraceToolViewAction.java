/*
 * Menu or toolbar action that opens the trace tool view. It runs the same way as the other
 * open-view actions: it shows a busy cursor, requires selectDatabase to return a database, and
 * then shows the fixed trace tool view id together with a secondary id from ViewIdRegistry.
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

public class OpenTraceToolViewAction extends AbstractOpenViewAction {

	/**
	 * Set only through init; run(IAction) uses it.
	 */
	private IWorkbenchWindow window;
	
	public OpenTraceToolViewAction() {
        setText(ActionMessages.getString("OpenTraceToolViewAction.title")); //$NON-NLS-1$
        setToolTipText(ActionMessages.getString("OpenTraceToolViewAction.title")); //$NON-NLS-1$
        setImageDescriptor(TbImageHandler.getImageDescriptor("VIEW_TRACE_TOOL")); //$NON-NLS-1$
	}
	
	/**
	 * Falls back to the active workbench window when called without a delegate proxy.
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
					// Cancelling the database choice opens no view.
					if(db == null){
						return;
					}
					
					String primaryId = "com.m.madmin.ui.views.TraceToolView"; //$NON-NLS-1$
					// The chosen database does not affect the secondary id.
					String secondaryId = ViewIdRegistry.getUniqueSecondaryId(primaryId);
					Util.showView(primaryId, secondaryId, true);
				} catch (RuntimeException e) {
					// Runtime errors are printed instead of being thrown out of the busy
					// indicator.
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
