package com.m.madmin.ui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.preference.JDBCDriverPreference;
import com.m.madmin.internal.core.ConfigManager;
import com.m.madmin.internal.core.Dataspace;
import com.m.madmin.internal.core.DriverManager;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.customs.widget.ComboComposite;
import com.m.stubs.server.StandInServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The connection dialog against stand-in servers, each reporting the product and major version it
 * was started with: Test passes for a server of the chosen type and refuses another, and Connect
 * saves the connection (once, however often it is used) and hands out its database; the entry of an
 * open connection is not deleted, and Save on it adds an entry.
 */
public class NewConnectionDialogTest {

	private static StandInServer tibero6;
	private static StandInServer tibero5;
	private static StandInServer oracle;
	private static Display display;
	private static Shell shell;
	private NewConnectionDialog dialog;

	@BeforeAll
	static void startServers() throws Exception {
		tibero6 = StandInServer.start(0, "Tibero", 6);
		tibero5 = StandInServer.start(0, "Tibero", 5);
		oracle = StandInServer.start(0, "Oracle", StandInServer.ORACLE_VERSION);
		// the Oracle driver is the jar the user picks on the JDBC driver preference page
		File jar = new File(oracle.jdbc.driver.OracleDriver.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		JDBCDriverPreference.setOracleJDBCDriverFileNames(new String[] { jar.getPath() });
		display = Display.getDefault();
		shell = new Shell(display);
	}

	@AfterAll
	static void stopServers() {
		shell.dispose();
		tibero6.stop();
		tibero5.stop();
		oracle.stop();
	}

	/** A dataspace with no saved connections, as CorePlugin hands it out in the running program. */
	@BeforeEach
	void newDataspace() throws Exception {
		ConfigManager configManager = new ConfigManager(Files.createTempDirectory("new-connection").toFile());
		set("configManager", configManager);
		set("dataspace", new Dataspace(configManager, new DriverManager()));
	}

	private static void set(String name, Object value) throws Exception {
		Field field = CorePlugin.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	@AfterEach
	void closeDialog() {
		if (dialog != null)
			dialog.close();
	}

	private NewConnectionDialog open() {
		dialog = new NewConnectionDialog(shell);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/** Types a connection to the server into the dialog, as the admin user, with the chosen type. */
	private static void fill(NewConnectionDialog dialog, StandInServer server, String sid, String type) throws Exception {
		Field field = NewConnectionDialog.class.getDeclaredField("cmbJDBC");
		field.setAccessible(true);
		((ComboComposite) field.get(dialog)).setText(type);
		dialog.setRoleControl();
		dialog.txtAliasName.setText(sid);
		dialog.txtIp.setText("127.0.0.1");
		dialog.txtPort.setText(String.valueOf(server.getPort()));
		dialog.txtUser.setText(StandInServer.ADMIN_USER);
		dialog.txtPasswd.setText(StandInServer.ADMIN_PASSWORD);
		text(dialog, "txtSid").setText(sid);
	}

	private static Text text(NewConnectionDialog dialog, String name) throws Exception {
		Field field = NewConnectionDialog.class.getDeclaredField(name);
		field.setAccessible(true);
		return (Text) field.get(dialog);
	}

	/** Presses the button and answers the message it shows; returns that message (null if none). */
	private static String press(NewConnectionDialog dialog, int buttonId) {
		return ShownMessage.of(display, () -> dialog.buttonPressed(buttonId));
	}

	@Test
	void versionCheckPassesForTheChosenTypesServerAndRefusesAnother() throws Exception {
		open();
		fill(dialog, tibero6, "tibero", NewConnectionDialog.TIBERO_6X_STR);
		assertEquals(SharedMessages.getString("NewConnectionDialog.SuccessConnectedMessage"),
				press(dialog, NewConnectionDialog.ID_BUTTON_TEST));

		fill(dialog, tibero5, "tibero", NewConnectionDialog.TIBERO_6X_STR);
		assertEquals(SharedMessages.getString("NewConnectionDialog.DiffierentDBtype"),
				press(dialog, NewConnectionDialog.ID_BUTTON_TEST));

		// ORACLE takes a server of any version, through the driver of the preference page's jar
		fill(dialog, oracle, "orcl", NewConnectionDialog.ORACLE_STR);
		assertEquals(SharedMessages.getString("NewConnectionDialog.SuccessConnectedMessage"),
				press(dialog, NewConnectionDialog.ID_BUTTON_TEST));
	}

	@Test
	void connectSavesTheConnectionOnceAndItsDatabaseOpens() throws Exception {
		open();
		fill(dialog, oracle, "orcl", NewConnectionDialog.ORACLE_STR);
		assertNull(press(dialog, NewConnectionDialog.ID_BUTTON_CONNECT));
		assertEquals(Window.OK, dialog.getReturnCode());
		IDatabase database = dialog.getSelectedFavorite();
		// as NewConnectionAction opens it, with the configuration's password
		database.connect(database.getConfiguration().getPasswd());
		assertTrue(database.isConnected());
		assertEquals("NORMAL", database.getConfiguration().getRole());
		database.disconnect();

		// the saved connection is listed first, and connecting with it again keeps one
		open();
		assertEquals("orcl", text(dialog, "txtSid").getText());
		dialog.txtPasswd.setText(StandInServer.ADMIN_PASSWORD);
		press(dialog, NewConnectionDialog.ID_BUTTON_CONNECT);
		assertEquals(Window.OK, dialog.getReturnCode());
		assertEquals(1, CorePlugin.getConfigManager().getConfigurations().length);
	}

	@Test
	void connectAfterNewSavesOnlyTheTypedConnection() throws Exception {
		open();
		press(dialog, NewConnectionDialog.ID_BUTTON_NEW);
		fill(dialog, tibero6, "t6a", NewConnectionDialog.TIBERO_6X_STR);
		assertNull(press(dialog, NewConnectionDialog.ID_BUTTON_CONNECT));
		// the bookmarks file as the next start reads it
		IConfiguration[] saved = new ConfigManager(((ConfigManager) CorePlugin.getConfigManager()).getFile().getParentFile())
				.getConfigurations();
		assertEquals(1, saved.length);
		assertEquals("t6a", saved[0].getAlias());
	}

	@Test
	void connectOnASavedEntrySavesItInPlace() throws Exception {
		open();
		fill(dialog, tibero6, "t6", NewConnectionDialog.TIBERO_6X_STR);
		press(dialog, NewConnectionDialog.ID_BUTTON_SAVE);
		dialog.txtAliasName.setText("t6x");
		assertNull(press(dialog, NewConnectionDialog.ID_BUTTON_CONNECT));
		IConfiguration[] saved = new ConfigManager(((ConfigManager) CorePlugin.getConfigManager()).getFile().getParentFile())
				.getConfigurations();
		assertEquals(1, saved.length);
		assertEquals("t6x", saved[0].getAlias());
	}

	@Test
	void everySaveInOneDialogWritesTheFormAndKeepsTheEntry() throws Exception {
		open();
		fill(dialog, tibero6, "t6", NewConnectionDialog.TIBERO_6X_STR);
		press(dialog, NewConnectionDialog.ID_BUTTON_SAVE);
		for (String alias : new String[] { "t6a", "t6b" }) {
			dialog.txtAliasName.setText(alias);
			press(dialog, NewConnectionDialog.ID_BUTTON_SAVE);
			assertEquals(alias, dialog.txtAliasName.getText());
		}
		IConfiguration[] saved = new ConfigManager(((ConfigManager) CorePlugin.getConfigManager()).getFile().getParentFile())
				.getConfigurations();
		assertEquals(1, saved.length);
		assertEquals("t6b", saved[0].getAlias());
	}

	@Test
	void anOpenConnectionsEntryIsNotDeletedWhenTheDialogIsOpenedAgain() throws Exception {
		open();
		fill(dialog, tibero6, "t6", NewConnectionDialog.TIBERO_6X_STR);
		press(dialog, NewConnectionDialog.ID_BUTTON_CONNECT);
		IDatabase database = dialog.getSelectedFavorite();
		database.connect(database.getConfiguration().getPasswd());

		// opened again, the dialog reads its entries anew; Delete is confirmed, then refused
		open();
		String[] refusal = new String[1];
		ShownMessage.of(display, () -> refusal[0] = press(dialog, NewConnectionDialog.ID_BUTTON_DELETE));
		// Save on its entry adds one, also after the first Save has read the entries anew; then Connect on it closes
		Field viewer = NewConnectionDialog.class.getDeclaredField("favorTableViewer");
		viewer.setAccessible(true);
		for (String alias : new String[] { "t6b", "t6c", null }) {
			for (TableItem item : ((TableViewer) viewer.get(dialog)).getTable().getItems())
				if ("t6".equals(((IConfiguration) item.getData()).getAlias()))
					((TableViewer) viewer.get(dialog)).setSelection(new StructuredSelection(item.getData()));
			if (alias == null) {
				dialog.txtPasswd.setText(StandInServer.ADMIN_PASSWORD);
				press(dialog, NewConnectionDialog.ID_BUTTON_CONNECT);
			} else {
				dialog.txtAliasName.setText(alias);
				press(dialog, NewConnectionDialog.ID_BUTTON_SAVE);
			}
		}
		database.disconnect();
		assertNull(dialog.getShell());
		assertEquals(SharedMessages.getString("NewConnectionDialog.DeleteWarningMessage1")
				+ SharedMessages.getString("NewConnectionDialog.DeleteWarningMessage2"), refusal[0]);
		assertEquals(3, new ConfigManager(((ConfigManager) CorePlugin.getConfigManager()).getFile().getParentFile())
				.getConfigurations().length);
	}

	@Test
	void saveIsEnabledOnlyWhileTheFormDiffersFromTheEntry() throws Exception {
		open();
		fill(dialog, tibero6, "t6", NewConnectionDialog.TIBERO_6X_STR);
		press(dialog, NewConnectionDialog.ID_BUTTON_SAVE);
		Field field = NewConnectionDialog.class.getDeclaredField("btnSave");
		field.setAccessible(true);
		Button save = (Button) field.get(dialog);
		assertFalse(save.isEnabled());
		dialog.txtAliasName.setText("t6x");
		assertTrue(save.isEnabled());
		dialog.txtAliasName.setText("t6");
		assertFalse(save.isEnabled());
	}
}
