/*
 * Action that reopens the connections of the databases behind the current selection. The selection
 * comes from the site's selection provider. run collects each selected element's database under a
 * busy cursor and passes them all at once to ConfigureConnectionsAction.reopenConnection. update
 * decides whether the action is enabled by checking the connection state of those databases.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.internal.ConfigureConnectionsAction;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.PlatformUI;

/**
 * Reopens the connections of all selected databases.
 */
public class ReconnectAction extends DbElementSelectionAction {
	/**
	 * Provides the shell whose display runs the busy cursor.
	 */
	private IWorkbenchSite fSite;

	public ReconnectAction(IWorkbenchSite site) {
		super(site.getSelectionProvider(), ActionMessages.getString("ReconnectAction.label")); //$NON-NLS-1$
		this.fSite = site;
		
		setToolTipText(ActionMessages.getString("ReconnectAction.tooltip")); //$NON-NLS-1$
		
		// Registers a help context for this action.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "madmin.ui.reconnect"); //$NON-NLS-1$
	}

	/**
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
		BusyIndicator.showWhile(fSite.getShell().getDisplay(), new Runnable() {
			public void run() {
				reconnect();
			}
		});		
	}

	protected void reconnect() {
		// Elements without a database are skipped. The array passed on can be empty and can hold
		// the same database more than once if several selected elements share it.
		Object[] objects = getStructuredSelection().toArray();
		List databases = new ArrayList();

		// Collect the databases of the selected elements
		for (int i = 0; i < objects.length; i++) {
			IDatabase database = getDatabaseFromElement(objects[i]);
			if (database != null)
				databases.add(database);
		}

		ConfigureConnectionsAction.reopenConnection((IDatabase[])databases.toArray(new IDatabase[databases.size()]));
	}
	
	/**
	 * @see SelectionListenerAction#update()
	 */
	public void update() {
		Object[] elements = getStructuredSelection().toArray();

		// Starts disabled and is enabled only when every check below passes.
		setEnabled(false);
		
		// An empty selection leaves the action disabled.
		if(elements.length == 0) return;

		for (int i = 0; i < elements.length; i++) {
			IDatabase database = getDatabaseFromElement(elements[i]);
			// Any selected database that is not connected keeps the action disabled. For example,
			// two connected databases enable it, but adding one disconnected database disables it.
			// Elements without a database do not block it.
			if (database != null && database.isConnected() == false) 
				return; 
		}
		
		setEnabled(true);
	}	
}
