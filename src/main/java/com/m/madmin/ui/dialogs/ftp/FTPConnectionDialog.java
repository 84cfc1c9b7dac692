/*
 * Collects the host, port, user and password of an FTP server in a two-column form of label and
 * text pairs, and on OK copies them into a Properties object that getConnectionInfo returns once
 * the dialog has closed. createDialogArea builds the fields, and okPressed reads them before the
 * default OK handling closes the dialog. After Cancel the properties stay empty.
 */
package com.m.madmin.ui.dialogs.ftp;

import com.m.madmin.ui.dialogs.SharedMessages;
import com.m.madmin.ui.tracetool.toolbar.TraceToolBarMessages;

import java.util.Properties;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the FTP server holding a remote trace file: host, port, user and password. OK keeps
 * them as the connection info (keys host, port, user, password).
 */
public class FTPConnectionDialog extends Dialog {

	/**
	 * okPressed stores the values under these keys, and FTPFileDialog.login reads them back under
	 * the same keys.
	 */
	public static final String HOST = "host"; //$NON-NLS-1$
	public static final String PORT = "port"; //$NON-NLS-1$
	public static final String USER = "user"; //$NON-NLS-1$
	public static final String PASSWORD = "password"; //$NON-NLS-1$

	private Text textHost;
	private Text textPort;
	private Text textUser;
	private Text textPassword;
	/**
	 * Filled only by okPressed, so after Cancel every getProperty call on it returns null.
	 */
	private Properties connectionInfo = new Properties();

	public FTPConnectionDialog(Shell parentShell) {
		super(parentShell);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(TraceToolBarMessages.getString("TraceToolbar.OpenRemoteTraceFileViaFTP.Label"));
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		// Two columns, so each createField call puts its label on the left and its text on the
		// right of one row.
		area.setLayout(new GridLayout(2, false));
		textHost = createField(area, SharedMessages.getString("NewConnectionDialog.IPLabel"), SWT.BORDER); //$NON-NLS-1$
		textPort = createField(area, SharedMessages.getString("NewConnectionDialog.PortLabel"), SWT.BORDER); //$NON-NLS-1$
		// Port 21 is prefilled; FTPFileDialog also falls back to 21 when this field is left empty.
		textPort.setText("21"); //$NON-NLS-1$
		textUser = createField(area, SharedMessages.getString("NewConnectionDialog.UserLabel"), SWT.BORDER); //$NON-NLS-1$
		textPassword = createField(area, SharedMessages.getString("NewConnectionDialog.PasswordLabel"), SWT.BORDER | SWT.PASSWORD); //$NON-NLS-1$
		return area;
	}

	private Text createField(Composite parent, String label, int style) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, style);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 200;
		text.setLayoutData(data);
		return text;
	}

	protected void okPressed() {
		// Host, port and user are trimmed; the password is stored untrimmed, so leading or
		// trailing spaces in it are kept.
		connectionInfo.setProperty(HOST, textHost.getText().trim());
		connectionInfo.setProperty(PORT, textPort.getText().trim());
		connectionInfo.setProperty(USER, textUser.getText().trim());
		connectionInfo.setProperty(PASSWORD, textPassword.getText());
		// The values are copied before this call because it closes the dialog and disposes the
		// text fields.
		super.okPressed();
	}

	public Properties getConnectionInfo() {
		return connectionInfo;
	}
}
