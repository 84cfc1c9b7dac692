/*
 * Gathers the connection actions for the tables view (connect, close, reconnect, configure,
 * bookmark and the transaction actions) and decides which of them show and are enabled for the
 * current selection. The constructor builds every action against the view's tree viewer.
 * fillContextMenu resolves the selected database and defers the real menu building to a
 * DeferredMenuManager job, which calls doAddToMenu. The transaction actions' enabled state comes
 * from updateActionBars, which reads the live auto-commit flag of the selected database. dispose
 * releases every action the constructor made.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.MAdminPreferencePage;
import com.m.madmin.ui.internal.ConfigureConnectionsAction;
import com.m.madmin.ui.internal.DeferredMenuManager;
import com.m.madmin.ui.internal.SharedMessages;
import com.m.madmin.ui.views.TablesView;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.PlatformUI;

public class ConnectionActionGroup extends ActionGroup  {
	
	/**
	 * The connect, close and reconnect actions are refreshed with update() in fillContextMenu
	 * before their isEnabled() results are used to build the menu.
	 */
	private OpenConnectionAction fConnectAction;
	private CloseConnectionAction fCloseAction;
	private ReconnectAction fReconnectAction;
	private ConfigureConnectionsAction fConfigureDelegate;
	/**
	 * Wraps fConfigureDelegate so that it runs with the name of the selected database's
	 * configuration.
	 */
	private SelectionProviderAction fConfigureAction;
	private DbElementSelectionAction fAddBookmarkAction;
	private CommitAction fCommitAction;
	private RollbackAction fRollbackAction;
	private AutoCommitAction fAutoCommitAction;
	private TablesView fPart;

	public ConnectionActionGroup(TablesView part) {
		this.fPart = part;

		fConnectAction = new OpenConnectionAction(part.getTreeViewer());
		fCloseAction = new CloseConnectionAction();
		fReconnectAction = new ReconnectAction(part.getSite());
		
		fCommitAction = new CommitAction();
		fRollbackAction = new RollbackAction();
		fAutoCommitAction = new AutoCommitAction(part.getTreeViewer(), part.getSite().getShell());

		fConfigureDelegate = new ConfigureConnectionsAction();
		fConfigureAction = new SelectionProviderAction(part.getTreeViewer(),
				SharedMessages.getString("configure_action_text")) {
			public void run() {
				Object element = getStructuredSelection().getFirstElement();
				// Stays null when the first element is not an IDbElement or has no IDatabase
				// adapter, and null is then passed to the delegate.
				String name = null;
				if (element instanceof IDbElement) {
					IDatabase database = ((IDbElement)element).getAdapter(IDatabase.class);
					if (database != null)
						name = database.getConfiguration().getName();
				}
				fConfigureDelegate.setSelection(name);
				fConfigureDelegate.run();
			}
		};
		PlatformUI.getWorkbench().getHelpSystem().setHelp(fConfigureAction, "madmin.ui.configureConnections");

		fAddBookmarkAction = new DbElementSelectionAction(fPart.getTreeViewer(),
				SharedMessages.getString("add_bookmark_text")) {
			public void run() {
				fPart.addShortCut(getDatabaseFromElement(getStructuredSelection().getFirstElement()), false);
			}
		};
		PlatformUI.getWorkbench().getHelpSystem().setHelp(fAddBookmarkAction, "madmin.ui.addBookmark");
	}

	/**
	 * Reuses the auto-commit action's current selection, so no selection needs to be passed in.
	 */
	public void updateActionBars() {
		updateActionBars((IStructuredSelection)fAutoCommitAction.getSelection());
	}

	public void updateActionBars(IStructuredSelection selection) {
		if(internalUpdateActionBars(selection))
			return;

		// Any failed case in internalUpdateActionBars leaves all three transaction actions
		// disabled and auto-commit unchecked.
		fAutoCommitAction.setEnabled(false);
		fAutoCommitAction.setChecked(false);
		fCommitAction.setEnabled(false);
		fRollbackAction.setEnabled(false);
	}

	/**
	 * Returns true only for a single selected element whose database is connected and whose
	 * auto-commit flag can be read. For example, with auto-commit off, the toggle is shown
	 * unchecked while commit and rollback are enabled.
	 */
	private boolean internalUpdateActionBars(IStructuredSelection selection) {
		if(selection.size() != 1)
			return false;

		IDatabase database = fAutoCommitAction.getDatabaseFromElement(selection.getFirstElement());
		if((database != null) && (database.isConnected())) {
			try {
				boolean auto = database.getAutoCommit();
				fAutoCommitAction.setChecked(auto);
				fAutoCommitAction.setEnabled(true);
				fCommitAction.setEnabled(!auto);
				fRollbackAction.setEnabled(!auto);
				return true;
			} catch(DataException e) {
				return false;
			}
		} else {
			return false;
		}
	}

	public void fillContextMenu(IMenuManager menu, final IStructuredSelection selection) {
		final IDatabase database = fAddBookmarkAction.getDatabaseFromElement(selection.getFirstElement());
		// No database means no connection submenu at all.
		if (database == null)
			return;

		// Computed now and captured as a final value, because the menu job reads it later.
		final boolean hasShortCut = fPart.hasShortCut(database);
		fConnectAction.update();
		fCloseAction.update();
		fReconnectAction.update();
		DeferredMenuManager.MenuJob menuJob = new DeferredMenuManager.MenuJob(database, null) {
			
			/**
			 * @see com.m.madmin.ui.internal.DeferredMenuManager.MenuJob#addToMenu(IProgressMonitor, IMenuManager)
			 */
			protected IStatus addToMenu(IProgressMonitor monitor,IMenuManager menu) {
				doAddToMenu(menu, selection, hasShortCut);
				return Status.OK_STATUS;
			}
		};
		DeferredMenuManager.addToMenu(menu, SharedMessages.getString("connection_menu"), menuJob);
	}

	private void doAddToMenu(IMenuManager manager, IStructuredSelection selection, boolean hasShortCut) {
		if(fConnectAction.isEnabled())
			manager.add(fConnectAction);

		if(fCloseAction.isEnabled())
			manager.add(fCloseAction);

		if(fReconnectAction.isEnabled())
			manager.add(fReconnectAction);

		manager.add(fConfigureAction);

		// The bookmark entry appears only when the shortcut row preference is on and this database
		// has no shortcut yet.
		if (!selection.isEmpty() && MAdminPreferencePage.showShortcutRow() && !hasShortCut)
			manager.add(fAddBookmarkAction);

		// Commit, rollback and auto-commit are offered only when close is enabled.
		// updateActionBars runs first so that their enabled flags match this selection.
		if(fCloseAction.isEnabled()) {
			updateActionBars(selection);
			manager.add(new Separator());
			if(fCommitAction.isEnabled())
				manager.add(fCommitAction);
			if(fRollbackAction.isEnabled())
				manager.add(fRollbackAction);
			if(fAutoCommitAction.isEnabled())
				manager.add(fAutoCommitAction);
		}
	}
	
	public void runConnect() {
		this.fConnectAction.run();
	}

	/**
	 * @see ActionGroup#dispose()
	 */
	public void dispose() {
		// Every action created in the constructor is disposed before the ActionGroup's own
		// cleanup.
		fAddBookmarkAction.dispose();
		fConfigureDelegate.dispose();
		fConnectAction.dispose();
		fCloseAction.dispose();
		fReconnectAction.dispose();
		fCommitAction.dispose();
		fRollbackAction.dispose();
		fAutoCommitAction.dispose();
		fConfigureAction.dispose();
		super.dispose();
	}
}
