package com.m.madmin.ui.views.dba.security.action;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.madmin.ui.views.ViewsMessages;
import com.m.madmin.ui.views.dba.security.model.SecurityNode;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Security Drop Tree Action
 * 
 */
public class TreeSecurityDropAction extends Action {

	AbstractTreeViewer treeViewer;
	IDatabase database;

	/**
	 * Constructor
	 * 
	 * @param database
	 */
	public TreeSecurityDropAction(IDatabase database) {
		this.database = database;
	}

	/**
	 * Set Tree Viewer
	 * 
	 * @param treeViewer
	 */
	public void setTreeViewer(AbstractTreeViewer treeViewer) {
		this.treeViewer = treeViewer;
	}

	/**
	 * Action Run
	 */
	@Override
	public void run() {

		// At least one item must be selected, and its data must be a SecurityNode. Only the first
		// selected item is dropped.
		Tree tree = (Tree) treeViewer.getControl();
		TreeItem[] treeItem = tree.getSelection();
		SecurityNode node = (SecurityNode) treeItem[0].getData();

		// Type 16 drops a user, 32 a role and 64 a profile. Any other type drops nothing, but the
		// tree is still rebuilt below.
		if (node.getType() == SecurityNode.SECURITY_NODE_USERS) {

			MessageBox mbox = new MessageBox(Display.getCurrent().getActiveShell(), SWT.YES | SWT.NO
					| SWT.ICON_QUESTION);
			mbox.setText(ViewsMessages.getString("TreeSecurityDropAction.DropObject"));
			mbox.setMessage(ViewsMessages.getString("TreeSecurityDropAction.ConfirmDropUser") + ' ' + node.getName()
					+ " ?");

			// A failed drop is reported in an error box, and declining the prompt skips the SQL. The
			// refresh below runs in both cases. Roles and profiles go the same way.
			if (mbox.open() == SWT.YES) {
				try {
					// Execute SQL
					this.execute("DROP USER \"" + quoteIdentifier(node.getName()) + "\"");
				} catch (DataException e) {
					e.printStackTrace();
					showError(e);
				}
			}

		} else if (node.getType() == SecurityNode.SECURITY_NODE_ROLES) {

			MessageBox mbox = new MessageBox(Display.getCurrent().getActiveShell(), SWT.YES | SWT.NO
					| SWT.ICON_QUESTION);
			mbox.setText(ViewsMessages.getString("TreeSecurityDropAction.DropObject"));
			mbox.setMessage(ViewsMessages.getString("TreeSecurityDropAction.ConfirmDropRole") + ' ' + node.getName()
					+ " ?");

			if (mbox.open() == SWT.YES) {
				try {
					// Execute SQL
					this.execute("DROP ROLE \"" + quoteIdentifier(node.getName()) + "\"");
				} catch (DataException e) {
					e.printStackTrace();
					showError(e);
				}
			}

		} else if (node.getType() == SecurityNode.SECURITY_NODE_PROFILES) {

			MessageBox mbox = new MessageBox(Display.getCurrent().getActiveShell(), SWT.YES | SWT.NO
					| SWT.ICON_QUESTION);
			mbox.setText(ViewsMessages.getString("TreeSecurityDropAction.DropObject"));
			mbox.setMessage(ViewsMessages.getString("TreeSecurityDropAction.ConfirmDropProfile") + ' ' + node.getName()
					+ " ?");

			if (mbox.open() == SWT.YES) {
				try {
					// Execute SQL
					this.execute("DROP PROFILE \"" + quoteIdentifier(node.getName()) + "\"");
				} catch (DataException e) {
					e.printStackTrace();
					showError(e);
				}
			}
		}

		// Runs whether the drop succeeded, failed or was declined, so the tree is always rebuilt
		// from the database.
		treeViewer.setInput(SecurityNode.root(database));
		treeViewer.refresh();
		treeViewer.expandAll();

	}

	private void showError(DataException e) {
		// The tree's shell: once the prompt has closed there may be no active shell.
		MessageBox ebox = new MessageBox(treeViewer.getControl().getShell(), SWT.OK | SWT.ICON_ERROR);
		ebox.setText(ViewsMessages.getString("TreeSecurityDropAction.DropObject"));
		ebox.setMessage(String.valueOf(e.getMessage()));
		ebox.open();
	}

	/**
	 * Escapes double quotes for use inside a quoted SQL identifier
	 * 
	 * @param name
	 * @return String
	 */
	private static String quoteIdentifier(String name) {
		// Doubles each double quote so the name stays a single quoted identifier. For example, a"b
		// becomes a""b, which gives DROP USER "a""b". A null name stays null.
		return name == null ? null : name.replace("\"", "\"\"");
	}

	/**
	 * Exceute SQL + param(SQL)
	 * 
	 * @param strSQL
	 * @return boolean
	 * @throws DataException
	 */
	public boolean execute(String strSQL) throws DataException {

		Connection conn = null;
		PreparedStatement pstmt = null;

		try {
			// A SQLException is logged and rethrown wrapped in DataException. The statement is
			// closed either way.
			conn = CorePlugin.getDataspace().getJdbcManager().getConnection(database);
			pstmt = conn.prepareStatement(strSQL);

			Logger.setBeforeQueryTime();
			boolean hasResultSet = pstmt.execute();
			Logger.setAfterQueryTime();
			return hasResultSet;

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(pstmt);

		}
	}

}
