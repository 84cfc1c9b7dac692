package com.m.madmin.ui.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.preference.JDBCDriverPreference;
import com.m.madmin.internal.core.ConfigManager;
import com.m.madmin.internal.core.Configuration;
import com.m.madmin.internal.core.Dataspace;
import com.m.madmin.internal.core.DriverManager;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.IDbElementProvider;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.dialogs.ShownMessage;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

/**
 * The connection configuration dialog (Tables view: Connection > Configure, New > New connection)
 * on a connection saved by the start's connection dialog: it shows the JDBC driver of its type,
 * its URL, user and the driver's class path; a new entry is filled, and Close saves it after
 * asking by its name.
 */
public class ConnectionConfigDialogTest {

	private static Object field(ConnectionConfigDialog dialog, String name) throws Exception {
		Field field = ConnectionConfigDialog.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(dialog);
	}

	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** The dialog, opened; a unit test has no workbench, whose help system it lastly asks for. */
	private static ConnectionConfigDialog open(Shell shell, String selection) {
		ConnectionConfigDialog dialog = new ConnectionConfigDialog(shell, selection) {
			protected Control createDialogArea(Composite parent) {
				try {
					return super.createDialogArea(parent);
				} catch (IllegalStateException noWorkbench) {
					return parent.getChildren()[parent.getChildren().length - 1];
				}
			}
		};
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	@AfterAll
	static void reset() throws Exception {
		set(UIPlugin.class, "plugin", null);
	}

	/** The plug-in with its settings and icons, and a bookmarks file in a new home holding one ORACLE entry. */
	private static File pluginWithAnOracleEntry() throws Exception {
		final IPreferenceStore store = new PreferenceStore();
		final IDialogSettings settings = new DialogSettings("test");
		final IDbElementProvider provider = new DbElementProviderAdapter();
		UIPlugin plugin = new UIPlugin() {
			public IPreferenceStore getPreferenceStore() {
				return store;
			}

			public IDialogSettings getDialogSettings() {
				return settings;
			}

			public IDbElementProvider getDbElementProvider(IDatabase database) {
				return provider;
			}
		};
		// the plug-in's icons, read from the module's directory
		Field bundle = Plugin.class.getDeclaredField("bundle");
		bundle.setAccessible(true);
		bundle.set(plugin, Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class[] { Bundle.class },
				(proxy, method, args) -> method.getName().equals("getEntry") ? new File("." + args[0]).toURI().toURL() : null));
		File home = Files.createTempDirectory("connection-config").toFile();
		ConfigManager configManager = new ConfigManager(home);
		set(CorePlugin.class, "configManager", configManager);
		set(CorePlugin.class, "dataspace", new Dataspace(configManager, new DriverManager()));
		// as the start's connection dialog saves an ORACLE connection
		configManager.addConfiguration(new Configuration("orcl", "orcl", "SYS", "127.0.0.1", "1521", "orcl", "", "",
				"", "NORMAL", IConfiguration.ORACLE, ""));
		return home;
	}

	@Test
	void showsTheConnectionsDriverValuesAndSavesANewEntry() throws Exception {
		File home = pluginWithAnOracleEntry();
		// Oracle's driver files, as the JDBC driver preference page sets them
		String jar = new File(oracle.jdbc.driver.OracleDriver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		JDBCDriverPreference.setOracleJDBCDriverFileNames(new String[] { jar });

		Shell shell = new Shell(Display.getDefault());
		ConnectionConfigDialog dialog = open(shell, "orcl");
		assertEquals(DriverManager.ORACLE_DRIVER_CLASSNAME, ((Combo) field(dialog, "comboDriver")).getText());
		assertEquals("jdbc:oracle:thin:@127.0.0.1:1521:orcl", ((Text) field(dialog, "txtUrl")).getText());
		assertEquals("SYS", ((Text) field(dialog, "txtUser")).getText());
		Table path = (Table) field(dialog, "pathList");
		assertEquals(1, path.getItemCount());
		assertEquals(jar, path.getItem(0).getText());

		// a new entry (as New > New connection makes it, with nothing selected) is filled and closed
		dialog.buttonPressed(ConnectionConfigDialog.ID_BUTTON_CLOSE);
		dialog = open(shell, "none");
		dialog.newEntry();
		assertEquals(DriverManager.INTERNAL_DRIVER_CLASSNAME, ((Combo) field(dialog, "comboDriver")).getText());
		// Oracle's driver picked: the entry connects as ORACLE
		((Combo) field(dialog, "comboDriver")).setText(DriverManager.ORACLE_DRIVER_CLASSNAME);
		((Text) field(dialog, "txtUrl")).setText("jdbc:oracle:thin:@127.0.0.1:1521:orcl");
		ConnectionConfigDialog created = dialog;
		assertEquals("The connection New bookmark was changed. Save the changes?",
				ShownMessage.of(Display.getDefault(), () -> created.buttonPressed(ConnectionConfigDialog.ID_BUTTON_CLOSE)));
		assertNull(dialog.getShell());
		// the bookmarks file as the next start reads it
		IConfiguration saved = new ConfigManager(home).getConfiguration("New bookmark");
		assertEquals("jdbc:oracle:thin:@127.0.0.1:1521:orcl", saved.getUrl());
		assertEquals(IConfiguration.ORACLE, saved.getDatabaseType());
		shell.dispose();
	}

	@Test
	void clearingTheSelectionAsksToSaveAnEditedEntry() throws Exception {
		File home = pluginWithAnOracleEntry();

		Shell shell = new Shell(Display.getDefault());
		ConnectionConfigDialog dialog = open(shell, "orcl");
		((Text) field(dialog, "txtUser")).setText("SCOTT");
		// the user clears the selection in the list: the edit is asked about and saved, not dropped
		TableViewer list = (TableViewer) field(dialog, "favorList");
		assertEquals("The connection orcl was changed. Save the changes?",
				ShownMessage.of(Display.getDefault(), () -> list.setSelection(StructuredSelection.EMPTY)));
		assertEquals("SCOTT", new ConfigManager(home).getConfiguration("orcl").getUser());
		shell.dispose();
	}
}
