/*
 * Runs the change-password dialogs against a StandInServer with the default product and version.
 * One test covers a connected user changing its password; the other covers an expired password
 * replaced from the dialog that the failed login's exception opens. CorePlugin's configuration
 * manager and dataspace are swapped for ones over a temporary directory, so each test's saved
 * connection resolves to a database through the program's own path. Checks afterwards log in
 * directly with the internal JDBC driver, independent of the dialogs. SCOTT and ADAMS are created
 * once for the class, and each test changes only its own user's password, so the tests do not
 * depend on each other's order.
 */
package com.m.madmin.ui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.internal.jdbc.MInternalDriver;
import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.PasswordExpiredException;
import com.m.madmin.internal.core.ConfigManager;
import com.m.madmin.internal.core.Configuration;
import com.m.madmin.internal.core.Dataspace;
import com.m.madmin.internal.core.DriverManager;
import com.m.stubs.server.StandInServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The change-password dialogs against the stand-in server (TIBERO_6X): a connected user changes
 * its password, and a user whose password has expired sets a new one from the dialog the failed
 * login leads to.
 */
public class PasswordDialogsTest {

	/**
	 * Shared by both tests and created once in start(), so the server keeps each user's changed
	 * password for the rest of the run.
	 */
	private static StandInServer server;
	private static Display display;
	private static Shell shell;

	@BeforeAll
	static void start() throws Exception {
		server = StandInServer.start(0, StandInServer.DEFAULT_PRODUCT, StandInServer.DEFAULT_VERSION);
		// Configurations saved by database() go to this temporary directory rather than the user's
		// own settings.
		ConfigManager configManager = new ConfigManager(Files.createTempDirectory("passwords").toFile());
		set("configManager", configManager);
		set("dataspace", new Dataspace(configManager, new DriverManager()));
		display = Display.getDefault();
		shell = new Shell(display);
		try (Connection admin = login(StandInServer.ADMIN_USER, StandInServer.ADMIN_PASSWORD);
				Statement stmt = admin.createStatement()) {
			stmt.execute("CREATE USER SCOTT IDENTIFIED BY tiger");
			stmt.execute("CREATE USER ADAMS IDENTIFIED BY adams");
			// Expiring ADAMS at creation makes that user's first connect through IDatabase throw
			// PasswordExpiredException.
			stmt.execute("ALTER USER ADAMS PASSWORD EXPIRE");
		}
	}

	@AfterAll
	static void stop() {
		shell.dispose();
		server.stop();
	}

	/**
	 * The fields are static, so the null owner sets them on CorePlugin itself.
	 */
	private static void set(String name, Object value) throws Exception {
		Field field = CorePlugin.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private static Connection login(String user, String password) throws SQLException {
		Properties info = new Properties();
		info.setProperty("user", user);
		info.setProperty("password", password);
		// Bypasses the dataspace and opens a plain JDBC connection on the server's port, so a
		// login succeeding or failing reflects only the server's stored password.
		return new MInternalDriver().connect("jdbc:internal:thin:@127.0.0.1:" + server.getPort() + ":pw", info);
	}

	/** The saved connection of the user, and its database. */
	private static IDatabase database(String user, String password) {
		// The alias is the user plus "@pw" and the database name is "pw", matching the URL that
		// login() uses.
		Configuration config = new Configuration(user + "@pw", "", user, "127.0.0.1", String.valueOf(server.getPort()),
				"pw", "", "", "", "", 0, "");
		config.setPasswd(password);
		// The configuration has to be registered before getDatabase, which looks up the database
		// for that configuration in the dataspace root.
		CorePlugin.getConfigManager().addConfiguration(config);
		return CorePlugin.getDataspace().getRoot().getDatabase(config);
	}

	private static void fill(ChangePasswordDialog dialog, String oldPassword, String newPassword) {
		dialog.txtOldPassword.setText(oldPassword);
		dialog.txtNewPassword.setText(newPassword);
		// The confirm field gets the same value as the new password, so the dialog's confirmation
		// check passes.
		dialog.txtConfirmPassword.setText(newPassword);
	}

	@Test
	void connectedUserChangesItsPassword() throws Exception {
		IDatabase scott = database("SCOTT", "tiger");
		scott.connect("tiger");
		ChangePasswordDialog dialog = new ChangePasswordDialog(shell);
		dialog.setUserName("SCOTT");
		// The dialog changes the password through this connected database, so SCOTT connects first
		// with the old password.
		dialog.setSelectedDbInfo(scott);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			fill(dialog, "tiger", "lion");
			assertEquals(SharedMessages.getString("ChangePasswordDialog.SuccessChangedMessage"),
					ShownMessage.of(display, dialog::okPressed));
		} finally {
			dialog.close();
			scott.disconnect();
		}
		login("SCOTT", "lion").close();
		// The old password must now be refused, which shows the change reached the server and was
		// not only accepted by the dialog.
		assertThrows(SQLException.class, () -> login("SCOTT", "tiger"));
	}

	@Test
	void expiredPasswordIsReplacedFromTheDialogTheLoginLeadsTo() throws Exception {
		IDatabase adams = database("ADAMS", "adams");
		// The thrown exception is kept because the dialog is built from it and takes the user name
		// from it, as the next check shows.
		PasswordExpiredException expired = assertThrows(PasswordExpiredException.class, () -> adams.connect("adams"));

		ChangeExpiredPasswordDialog dialog = new ChangeExpiredPasswordDialog(shell, expired);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			assertEquals("ADAMS", dialog.txtUserName.getText());
			fill(dialog, "adams", "eve");
			assertEquals(SharedMessages.getString("ChangePasswordDialog.SuccessChangedMessage"),
					ShownMessage.of(display, dialog::okPressed));
		} finally {
			dialog.close();
		}
		// Connecting with the new password through the same IDatabase shows that the expired state
		// is cleared.
		adams.connect("eve");
		assertTrue(adams.isConnected());
		adams.disconnect();
	}
}
