/*
 * Toggles auto-commit on the database behind the first selected element and mirrors the new value
 * in the action's checked state. Nothing happens when no database is found or it is not connected.
 * A DataException is shown through UIPlugin's error handler using the stored shell.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.UIPlugin;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class AutoCommitAction extends DbElementSelectionAction {
	private Shell fShell;

	public AutoCommitAction(ISelectionProvider provider, Shell shell) {
		super(provider, ActionMessages.getString("AutoCommitAction.text")); //$NON-NLS-1$

		fShell = shell;
		setToolTipText(ActionMessages.getString("AutoCommitAction.tooltip")); //$NON-NLS-1$

		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "madmin.ui.autoCommit");
	}

	public void run() {
		// In a multiple selection, only the first element is used.
		Object object = getStructuredSelection().getFirstElement();
		IDatabase database = getDatabaseFromElement(object);
		if (database == null || database.isConnected() == false) {
			return;
		}

		try {
			boolean value = database.getAutoCommit();
			database.setAutoCommit(!value);
			// If setAutoCommit throws, this line is skipped, so the checked mark keeps showing the
			// old value.
			setChecked(!value);
		} catch (DataException e) {
			UIPlugin.handleError(fShell, ActionMessages.getString("AutoCommitAction.error"), e); //$NON-NLS-1$
		}
	}
}
