/*
 * Lets a user whose database password has expired set a new one, starting from the database named
 * in the exception. On OK, the entered fields are checked, and then a JDBC connection is opened
 * with the old password. If the exception carries a reason, the new password goes in as a
 * connection property. Otherwise it is set afterwards with an ALTER USER statement. A test query
 * then checks the session and the connection is closed. Success shows a message and calls
 * updateAuth, and each kind of failure shows its own message while the dialog stays open.
 */
package com.m.madmin.ui.dialogs;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.exception.PasswordExpiredException;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.netman.NetManFile;
import com.m.madmin.ui.util.Util;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ChangeExpiredPasswordDialog extends ChangePasswordDialog {
	PasswordExpiredException ex;
	
	public ChangeExpiredPasswordDialog(Shell parentShell, PasswordExpiredException ex) {
		super(parentShell);

		this.ex = ex;
		// Finds the database setup by the name in the exception, and then fills in the user name
		// from its configuration.
		selectedDbInfo = CorePlugin.getDataspace().getRoot().getDatabase(ex.getDatabaseName());
		setUserName(selectedDbInfo.getConfiguration().getUser());
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(SharedMessages.getString("ChangeExpiredPasswordDialog.ChangeExpiredPasswordTitle"));
	}

	protected void handleOkPressed() {
		// A result of 0 shows the fill-out warning, and 1 shows the mismatch message. Any other
		// result goes on to the connection attempt.
		if (checkConnectionInfo() == 0) {
			Util.openUserInformation(Display.getCurrent().getActiveShell(),
					SharedMessages.getString("NewConnectionDialog.MessageTitle"),
					SharedMessages.getString("ChangePasswordDialog.FilloutWarningMessage"));
			return;
		} else if (checkConnectionInfo() == 1) {
			Util.openUserInformation(Display.getCurrent().getActiveShell(),
					SharedMessages.getString("NewConnectionDialog.MessageTitle"),
					SharedMessages.getString("ChangePasswordDialog.MisMatchMessage"));
			return;
		}

		String connMsg = "";

		String driverName = "";
		String urlPrefix = "";

		int databaseType = selectedDbInfo.getConfiguration().getDatabaseType();
		String ip = selectedDbInfo.getConfiguration().getIp();
		String port = selectedDbInfo.getConfiguration().getPort();
		String user = txtUserName.getText();
		String oldPasswd = txtOldPassword.getText();
		String newPasswd = txtNewPassword.getText();
		String sid = selectedDbInfo.getConfiguration().getSid();
		String role = selectedDbInfo.getConfiguration().getRole();
		int loginTimeout = 0;
		
		try {
			// A timeout that isn't a number leaves 0, and then no timeout property is sent.
			loginTimeout = Integer.parseInt(selectedDbInfo.getConfiguration().getLoginTimeout());
		} catch (NumberFormatException e) { }
		
		try {
			// database type 3 is Oracle
			if (databaseType == IConfiguration.ORACLE) {
				driverName = "oracle.jdbc.driver.OracleDriver";
				urlPrefix = "jdbc:oracle:thin:@";
			} else {
				driverName = "com.m.internal.jdbc.MInternalDriver";
				urlPrefix = "jdbc:internal:thin:@";
			}

			Properties info = new Properties();
			if (user != null) {
				info.setProperty("user", user);
			}

			if (oldPasswd != null) {
				info.setProperty("password", oldPasswd);
			}

			if (role != null) {
				info.setProperty("internal_logon", role);
			}

			// The timeout property name depends on the driver, and only a positive timeout is
			// sent.
			if (loginTimeout > 0) {
				if (databaseType == IConfiguration.ORACLE) {
					info.setProperty("oracle.net.CONNECT_TIMEOUT", String.valueOf(loginTimeout));
				} else {
					info.setProperty("login_timeout", String.valueOf(loginTimeout));
				}
			}
			
			// When the exception has a reason, the new password is handed to the driver at login
			// under the property name that driver reads.
			if (this.ex.getReason() != null) {
				if (databaseType == IConfiguration.ORACLE) {
					info.setProperty("OCINewPassword", newPasswd);
				} else {
					info.setProperty("new_password", newPasswd);
				}
			}
			
			Driver driver = CorePlugin.getDriverManager().getDriver(databaseType);
			// The URL has the form prefix + ip:port:sid, so ip "h", port "p" and sid "s" with the
			// Oracle prefix give "jdbc:oracle:thin:@h:p:s".
			Connection conn = driver.connect(urlPrefix + ip + ":" + port + ":" + sid, info);
			// With no reason in the exception, the login above used only the old password, so the
			// new one is set with a separate statement.
			if (this.ex.getReason() == null) {
				// The new password sits in double quotes, which keeps its case and special
				// characters, while the user name is inserted as typed.
				String query = "ALTER USER " + user + " IDENTIFIED BY \"" + newPasswd + "\"";
				Statement stmt = null;
				try {
					stmt = conn.createStatement();
					stmt.execute(query);
				} catch (Exception e) {
					// The connection is closed here because the exception leaves this method
					// before the later finally block that would close it.
					try {
						conn.close();
					} catch (Exception ce) {
					}
					throw e;
				} finally {
					if (stmt != null) {
						try {
							stmt.close();
						} catch (Exception e) {
						}
					}
				}
			} 
			
            // A one-row query against DUAL confirms that the session works before success is
            // reported.
            String query = "SELECT * FROM DUAL";
            Statement stmt = null;
            ResultSet rs = null;
            try {
                stmt = conn.createStatement();
                rs = stmt.executeQuery(query);
                rs.next();
            } catch (Exception ex) {
                throw ex;
            } finally {
                // The result set, statement and connection are closed in that order, whether or
                // not the query succeeded. Close errors are ignored so they can't hide the query's
                // own exception.
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (Exception e) {
                    }
                }

                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (Exception e) {
                    }
                }
                
                if (conn != null) {
                	try {
                		conn.close();
                	} catch (Exception e) {
                	}
                }
            }
            
			connMsg = SharedMessages.getString("ChangePasswordDialog.SuccessChangedMessage");
			Util.openUserInformation(Display.getCurrent().getActiveShell(),
					SharedMessages.getString("NewConnectionDialog.MessageTitle"), connMsg);
			// The return skips the failure message at the end of the method.
			this.updateAuth();
			return;
		} catch (ClassNotFoundException ex) {
			connMsg = SharedMessages.getString("NewConnectionDialog.ClassNotFoundExceptionMessage")
					+ NetManFile.getDriverName();
		} catch (SQLException ex) {
			// SQL errors show the driver's error code and message after a prefix chosen by
			// database type.
			if (databaseType == IConfiguration.ORACLE) {
				connMsg = SharedMessages.getString("NewConnectionDialog.FailureMessage")
						+ SharedMessages.getString("NewConnectionDialog.FailureOracleMessage")
						+ ex.getErrorCode() + "\n" + ex.getMessage();
			} else {
				connMsg = SharedMessages.getString("NewConnectionDialog.FailureMessage")
						+ SharedMessages.getString("NewConnectionDialog.FailureTiberoMessage")
						+ ex.getErrorCode() + "\n" + ex.getMessage();
			}
		} catch (Exception ex) {
			connMsg = SharedMessages.getString("NewConnectionDialog.ETCExceptionMessage");
		}
		Util.openUserInformation(Display.getCurrent().getActiveShell(),
				SharedMessages.getString("NewConnectionDialog.MessageTitle"), connMsg);
	}

	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);

		// The parent class builds the OK and Cancel buttons, and this step only relabels them and
		// resets their layout data.
		Button ok = getButton(OK);
		ok.setText(SharedMessages.getString("SessionInformationDialog.OK"));
		setButtonLayoutData(ok);

		Button cancel = getButton(CANCEL);
		cancel.setText(SharedMessages.getString("cancel_label"));
		setButtonLayoutData(cancel);
	}
}
