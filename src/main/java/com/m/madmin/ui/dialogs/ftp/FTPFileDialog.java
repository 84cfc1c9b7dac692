package com.m.madmin.ui.dialogs.ftp;

import com.m.madmin.ui.dialogs.ftp.composite.FTPFileIconUtil;
import com.m.madmin.ui.tracetool.toolbar.TraceToolBarMessages;
import com.m.madmin.ui.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Lists the files of the FTP server's current folder; a double-click on a folder enters it, and
 * OK needs a file to be chosen, whose path getRemotePath gives. connect() must succeed first.
 * fetch copies a remote file to a local one.
 */
public class FTPFileDialog extends Dialog {

	private Properties connectionInfo;
	private FTPClient client;
	private Table table;
	private String remotePath;

	public FTPFileDialog(Shell parentShell, Properties connectionInfo) {
		super(parentShell);
		this.connectionInfo = connectionInfo;
	}

	/**
	 * Connects and logs in with the connection info; a failure is shown and gives false.
	 */
	public boolean connect() {
		client = new FTPClient();
		try {
			login(client, connectionInfo);
			return true;
		} catch (Exception e) {
			disconnect();
			Util.openUserError(getParentShell(),
					TraceToolBarMessages.getString("TraceToolbar.OpenRemoteTraceFileViaFTP.Label"), e.getMessage());
			return false;
		}
	}

	private static void login(FTPClient client, Properties connectionInfo) throws IOException {
		String port = connectionInfo.getProperty(FTPConnectionDialog.PORT, "21"); //$NON-NLS-1$
		client.connect(connectionInfo.getProperty(FTPConnectionDialog.HOST),
				port.length() == 0 ? 21 : Integer.parseInt(port));
		if (!client.login(connectionInfo.getProperty(FTPConnectionDialog.USER),
				connectionInfo.getProperty(FTPConnectionDialog.PASSWORD))) {
			throw new IOException(client.getReplyString());
		}
		client.enterLocalPassiveMode();
		client.setFileType(FTP.BINARY_FILE_TYPE);
	}

	/**
	 * Copies the remote file (a path on the server of the connection info) to the local file over
	 * a connection of its own.
	 */
	public static void fetch(Properties connectionInfo, String remotePath, File local) throws IOException {
		FTPClient client = new FTPClient();
		try (OutputStream out = new FileOutputStream(local)) {
			login(client, connectionInfo);
			if (!client.retrieveFile(remotePath, out))
				throw new IOException(client.getReplyString());
		} finally {
			if (client.isConnected())
				client.disconnect();
		}
	}

	/** The chosen file's path on the server, after OK. */
	public String getRemotePath() {
		return remotePath;
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(TraceToolBarMessages.getString("TraceToolbar.OpenRemoteTraceFileViaFTP.Label"));
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		table = new Table(area, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 400;
		data.heightHint = 300;
		table.setLayoutData(data);
		table.addListener(SWT.DefaultSelection, e -> {
			if (e.item != null && ((FTPFile) e.item.getData()).isDirectory()) {
				changeDirectory(((FTPFile) e.item.getData()).getName());
			}
		});
		fillTable();
		return area;
	}

	private void changeDirectory(String name) {
		try {
			client.changeWorkingDirectory(name);
			fillTable();
		} catch (IOException e) {
			Util.openUserError(getShell(), getShell().getText(), e.getMessage());
		}
	}

	private void fillTable() {
		table.removeAll();
		TableItem up = new TableItem(table, SWT.NONE);
		FTPFile parent = new FTPFile();
		parent.setName(".."); //$NON-NLS-1$
		parent.setType(FTPFile.DIRECTORY_TYPE);
		up.setText(parent.getName());
		up.setData(parent);
		try {
			for (FTPFile file : client.listFiles()) {
				if (file == null || ".".equals(file.getName()) || "..".equals(file.getName())) //$NON-NLS-1$ //$NON-NLS-2$
					continue;
				TableItem item = new TableItem(table, SWT.NONE);
				item.setText(file.getName());
				item.setImage(FTPFileIconUtil.getIcon(file));
				item.setData(file);
			}
		} catch (IOException e) {
			Util.openUserError(getParentShell(), getShell().getText(), e.getMessage());
		}
	}

	/**
	 * OK needs a file, not a folder, to be selected.
	 */
	protected void okPressed() {
		TableItem[] selection = table.getSelection();
		if (selection.length == 0 || ((FTPFile) selection[0].getData()).isDirectory())
			return;
		try {
			String folder = client.printWorkingDirectory();
			String name = ((FTPFile) selection[0].getData()).getName();
			remotePath = folder == null ? name : folder.endsWith("/") ? folder + name : folder + "/" + name; //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IOException e) {
			Util.openUserError(getShell(), getShell().getText(), e.getMessage());
			return;
		}
		super.okPressed();
	}

	public boolean close() {
		disconnect();
		return super.close();
	}

	private void disconnect() {
		if (client != null && client.isConnected()) {
			try {
				client.disconnect();
			} catch (IOException e) {
			}
		}
	}
}
