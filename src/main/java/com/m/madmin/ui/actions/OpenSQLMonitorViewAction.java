package com.m.madmin.ui.actions;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.ViewIdRegistry;
import com.m.madmin.ui.views.dba.sql.SQLMonitorView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the SQL monitor view for a chosen database.
 */
public class OpenSQLMonitorViewAction extends AbstractOpenViewAction {
	
	private IWorkbenchWindow window;
	
	public OpenSQLMonitorViewAction() {
        setText(ActionMessages.getString("OpenSQLMonitorViewAction.title")); //$NON-NLS-1$
        setToolTipText(ActionMessages.getString("OpenSQLMonitorViewAction.title")); //$NON-NLS-1$
        setImageDescriptor(TbImageHandler.getImageDescriptor("SQL_MONITOR")); //$NON-NLS-1$
	}
	
	public void run() {
		openView(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
	}

	public void run(IAction action) {
		// Relies on init having stored the window beforehand.
		openView(window);
	}

	public void openView(IWorkbenchWindow window) {
		BusyIndicator.showWhile(window.getShell().getDisplay(), new Runnable() {
			public void run() {
				try {
					IDatabase db = selectDatabase();
					if(db == null){
						return;
					}
					
					String primaryId = SQLMonitorView.VIEW_ID; 
					// A fresh secondary id opens one more instance for each run.
					String secondaryId = ViewIdRegistry.getUniqueSecondaryId(primaryId);
					Util.showView(primaryId, secondaryId, true);
				} catch (RuntimeException e) {
					// Failures are printed and swallowed so they do not escape the busy indicator.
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
