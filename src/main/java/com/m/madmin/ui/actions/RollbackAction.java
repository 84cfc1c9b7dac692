/*
 * Rolls back every connected database under the dataspace root, asking first when a stored
 * preference requests it. run reads the preference and may show a yes/no box. It then loops over
 * the databases, putting a success message on the status line after each rollback and showing a
 * user error if one fails. The editor lookup helper scans the active page's views on its own,
 * apart from run.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SQLEditorView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;

/**
 * RollBack
 */
public class RollbackAction extends Action {
	/**
	 * コンストラクタ
	 */
	public RollbackAction() {
		super(ActionMessages.getString("RollbackAction.Rollback")); //$NON-NLS-1$
		setToolTipText(ActionMessages.getString("RollbackAction.Rollback")); //$NON-NLS-1$
		setImageDescriptor(TbImageHandler.getImageDescriptor("ROLLBACK")); //$NON-NLS-1$
		setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("ROLLBACK")); //$NON-NLS-1$
	}

	public void run(IAction action) {
		run();
	}

	/* (非 Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		//全データベース取得
		IDatabase[] database = CorePlugin.getDataspace().getRoot().getDatabases();

		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		// When this preference is false the rollback proceeds without asking.
		boolean showCommit = store.getBoolean("show_commit_checked_dialog"); //$NON-NLS-1$
		if(showCommit) {
			MessageBox mbox = new MessageBox(Display.getCurrent().getActiveShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
			mbox.setText(ActionMessages.getString("RollbackAction.ConfirmRollback")); //$NON-NLS-1$
			mbox.setMessage(ActionMessages.getString("RollbackAction.ConfirmMessage")); //$NON-NLS-1$
			if(mbox.open() == SWT.NO) return;
		}

		try {
			for(int i = 0 ; i < database.length ; i++) {
				// Null slots and disconnected databases are skipped, so with nothing connected the
				// action does nothing visible.
				if (database[i] == null) {
					continue;
				}
				if (database[i].isConnected())
				{
					database[i].rollback();
					Util.setStatusMessage(ActionMessages.getString("RollbackAction.RollbachSuccessMessage"), IMessageProvider.INFORMATION); //$NON-NLS-1$
				}
			}
		}catch(DataException e) {
			// The first DataException ends the loop, so databases after the failing one are not
			// rolled back.
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("RollbackAction.MessageTitle"), e.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * SQLエディタを取得する
	 * @return SQLEditorView SQLエディタ
	 */
	protected SQLEditorView getCurrentSQLEditor() {
		IWorkbenchPage activePage = Util.getActivePage();
		IViewReference reference[] = activePage.getViewReferences();
		IViewPart[] viewArray = null;
		IViewPart viewPart = null;
		SQLEditorView acviteSQLEditor = null;

		// Views not yet instantiated give null from getView(false) and are passed over; with
		// several SQL editors the last in reference order wins, and the result is the first part
		// of its view stack, not necessarily that editor itself.
		for(int i = 0 ; i < reference.length ; i++) {
			viewPart = reference[i].getView(false);
			if(viewPart instanceof SQLEditorView) {
				viewArray = activePage.getViewStack(viewPart);
				acviteSQLEditor = (SQLEditorView)viewArray[0];
			}
		}
		return acviteSQLEditor;
	}

	public void dispose() {}
}
