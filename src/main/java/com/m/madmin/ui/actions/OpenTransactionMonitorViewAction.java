/*
 * Menu or toolbar action that opens the transaction monitor view for a chosen database. Under a
 * busy cursor it asks selectDatabase for a target and shows the view with
 * TransactionMonitorView.VIEW_ID. The secondary id comes from the database name's hash code, so
 * each database name maps to one view instance.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.dba.transaction.TransactionMonitorView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class OpenTransactionMonitorViewAction extends AbstractOpenViewAction {
	
	/**
	 * Assigned in init and read by run(IAction).
	 */
	private IWorkbenchWindow window;
	
	public OpenTransactionMonitorViewAction() {
        setText(ActionMessages.getString("OpenTransactionMonitorViewAction.title")); //$NON-NLS-1$
        setToolTipText(ActionMessages.getString("OpenTransactionMonitorViewAction.title")); //$NON-NLS-1$
        setImageDescriptor(TbImageHandler.getImageDescriptor("TRANSACTION_MONITOR")); //$NON-NLS-1$
	}
	
	/**
	 * Uses the active workbench window for the busy cursor.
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
					// Nothing opens without a database.
					if(db == null){
						return;
					}
					
					String primaryId = TransactionMonitorView.VIEW_ID; 
					// The hash of the name becomes the secondary id, so choosing the same database
					// twice shows the same view again. Two databases with equal names, or names
					// with the same hash, share one view.
					String secondaryId = String.valueOf(db.getName().hashCode());
					Util.showView(primaryId, secondaryId, true);
				} catch (RuntimeException e) {
					// Runtime errors are printed and do not escape the busy indicator.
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
