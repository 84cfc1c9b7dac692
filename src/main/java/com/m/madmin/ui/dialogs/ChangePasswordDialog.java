package com.m.madmin.ui.dialogs;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.internal.core.AuthorizationInfo;
import com.m.madmin.ui.util.Util;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Changes the password of the user of a connected database. The user types the old password once
 * and the new one twice; OK changes it over the database's connection, and a password saved for
 * the connection is replaced by the new one. The dialog closes only after a successful change.
 */
public class ChangePasswordDialog extends Dialog {

	/**
	 * Database whose user's password is changed.
	 */
	protected IDatabase selectedDbInfo;

	protected Text txtUserName;

	protected Text txtOldPassword;

	protected Text txtNewPassword;

	protected Text txtConfirmPassword;

	private String userName = ""; //$NON-NLS-1$

	/**
	 * Set by updateAuth, which runs once the password has been changed.
	 */
	private boolean isChanged = false;

	public ChangePasswordDialog(Shell parentShell) {
		super(parentShell);
	}

	public void setUserName(String userName) {
		this.userName = userName != null ? userName : ""; //$NON-NLS-1$
		if (txtUserName != null && !txtUserName.isDisposed()) {
			txtUserName.setText(this.userName);
		}
	}

	public void setSelectedDbInfo(IDatabase selectedDbInfo) {
		this.selectedDbInfo = selectedDbInfo;
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(SharedMessages.getString("ChangePasswordDialog.ChangePasswordTitle")); //$NON-NLS-1$
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayout(new GridLayout(2, false));

		txtUserName = createField(composite, SharedMessages.getString("ChangePasswordDialog.UserNameLabel"), SWT.BORDER | SWT.READ_ONLY); //$NON-NLS-1$
		txtUserName.setText(userName);
		txtOldPassword = createField(composite, SharedMessages.getString("ChangePasswordDialog.OldPasswordLabel"), SWT.BORDER | SWT.PASSWORD); //$NON-NLS-1$
		txtNewPassword = createField(composite, SharedMessages.getString("ChangePasswordDialog.NewPasswordLabel"), SWT.BORDER | SWT.PASSWORD); //$NON-NLS-1$
		txtConfirmPassword = createField(composite, SharedMessages.getString("ChangePasswordDialog.ConfirmPasswordLabel"), SWT.BORDER | SWT.PASSWORD); //$NON-NLS-1$
		txtOldPassword.setFocus();
		return composite;
	}

	private Text createField(Composite parent, String labelText, int style) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(labelText);
		Text text = new Text(parent, style);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 200;
		text.setLayoutData(data);
		return text;
	}

	/**
	 * 0 when a field is empty, 1 when the new password and its confirmation differ, 2 when the
	 * input is complete.
	 */
	protected int checkConnectionInfo() {
		if (txtUserName.getText().length() == 0 || txtOldPassword.getText().length() == 0
				|| txtNewPassword.getText().length() == 0 || txtConfirmPassword.getText().length() == 0) {
			return 0;
		}
		if (!txtNewPassword.getText().equals(txtConfirmPassword.getText())) {
			return 1;
		}
		return 2;
	}

	protected void okPressed() {
		handleOkPressed();
		if (isChanged) {
			super.okPressed();
		}
	}

	/**
	 * Checks the input and the old password, then changes the password over the database's
	 * connection. Every outcome is told to the user.
	 */
	protected void handleOkPressed() {
		Shell shell = Display.getCurrent().getActiveShell();
		if (checkConnectionInfo() == 0) {
			Util.openUserInformation(shell, SharedMessages.getString("NewConnectionDialog.MessageTitle"), //$NON-NLS-1$
					SharedMessages.getString("ChangePasswordDialog.FilloutWarningMessage")); //$NON-NLS-1$
			return;
		} else if (checkConnectionInfo() == 1) {
			Util.openUserInformation(shell, SharedMessages.getString("NewConnectionDialog.MessageTitle"), //$NON-NLS-1$
					SharedMessages.getString("ChangePasswordDialog.MisMatchMessage")); //$NON-NLS-1$
			return;
		}
		if (!txtOldPassword.getText().equals(selectedDbInfo.getConfiguration().getPasswd())) {
			Util.openUserInformation(shell, SharedMessages.getString("NewConnectionDialog.MessageTitle"), //$NON-NLS-1$
					SharedMessages.getString("ChangePasswordDialog.OldPasswordMismatchMessage")); //$NON-NLS-1$
			return;
		}

		String user = txtUserName.getText();
		String newPasswd = txtNewPassword.getText();
		Statement stmt = null;
		try {
			Connection conn = CorePlugin.getDataspace().getJdbcManager().getConnection(selectedDbInfo);
			stmt = conn.createStatement();
			// A password cannot be bound as a parameter of this DDL, so it is quoted here as in
			// ChangeExpiredPasswordDialog.
			stmt.execute("ALTER USER " + user + " IDENTIFIED BY '" + newPasswd.replace("'", "''") + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		} catch (DataException e) {
			Util.openUserInformation(shell, SharedMessages.getString("NewConnectionDialog.MessageTitle"), //$NON-NLS-1$
					SharedMessages.getString("NewConnectionDialog.FailureMessage") + e.getMessage()); //$NON-NLS-1$
			return;
		} catch (SQLException e) {
			Util.openUserInformation(shell, SharedMessages.getString("NewConnectionDialog.MessageTitle"), //$NON-NLS-1$
					SharedMessages.getString("NewConnectionDialog.FailureMessage") + e.getErrorCode() + "\n" //$NON-NLS-1$ //$NON-NLS-2$
							+ e.getMessage());
			return;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			}
		}
		Util.openUserInformation(shell, SharedMessages.getString("NewConnectionDialog.MessageTitle"), //$NON-NLS-1$
				SharedMessages.getString("ChangePasswordDialog.SuccessChangedMessage")); //$NON-NLS-1$
		updateAuth();
	}

	/**
	 * Replaces a password saved for the connection by the new one, and marks the change done so
	 * that OK closes the dialog.
	 */
	protected void updateAuth() {
		isChanged = true;
		String name = selectedDbInfo.getConfiguration().getName();
		Map<String, String> info = AuthorizationInfo.getAuthorizationInfo(UIPlugin.URL, "madmin.ui", "Basic"); //$NON-NLS-1$ //$NON-NLS-2$
		if (info == null || info.get(name) == null) {
			return;
		}
		info.put(name, txtNewPassword.getText());
		try {
			AuthorizationInfo.addAuthorizationInfo(UIPlugin.URL, "madmin.ui", "Basic", info); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (CoreException e) {
			Util.logError("Couldn't write Authorization Info", e); //$NON-NLS-1$
		}
	}
}
