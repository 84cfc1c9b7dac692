/*
 * Action that closes the whole workbench under a busy cursor, started from either the active
 * window or the window given to init.
 */
package com.m.madmin.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class QuitWorkbenchAction extends Action implements IWorkbenchWindowActionDelegate {

	/**
	 * Assigned by init; run(IAction) passes it on.
	 */
	private IWorkbenchWindow window;
	
	public QuitWorkbenchAction() {
        setText(ActionMessages.getString("QuitWorkbenchAction.Exit")); //$NON-NLS-1$
        setToolTipText(ActionMessages.getString("QuitWorkbenchAction.ExitTooltip")); //$NON-NLS-1$
	}
	
	public void run() {
		quitWorkbench(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
	}

	public void run(IAction action) {
		quitWorkbench(window);
	}

	public void quitWorkbench(IWorkbenchWindow window){
		// With no window there is no display for the busy cursor, so the call does nothing.
		if(window == null){
			return;
		}
		BusyIndicator.showWhile(window.getShell().getDisplay(), new Runnable() {
			public void run() {
				// Closes the whole workbench, not just the given window.
				PlatformUI.getWorkbench().close();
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
