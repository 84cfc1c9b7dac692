/*
 * Sets up CorePlugin and UIPlugin on in-memory stores filled with the DataFormatPreference and
 * EditorPreference defaults, a StandInServer, and a connected Database taken from the Dataspace
 * root. gridRow runs a query as the SQL editor does and reads the first row of a read-only
 * ResultTableComp. The first test compares the grid's numbers before and after
 * DataFormatPreferencePage.performOk. The second turns off Skip NLS settings and reads the session
 * formats back through Util.getNLSFormat. Values the page writes stay in the shared store after
 * each test.
 */
package com.m.madmin.ui.preference;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.model.sqlparameter.SQLParameter;
import com.m.madmin.internal.core.ConfigManager;
import com.m.madmin.internal.core.Configuration;
import com.m.madmin.internal.core.Dataspace;
import com.m.madmin.internal.core.DriverManager;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.sqleditor.result.ResultTableComp;
import com.m.madmin.ui.sqleditor.runner.SQLResult;
import com.m.madmin.ui.sqleditor.variables.VariableInfo;
import com.m.madmin.ui.util.ExecuteAndGetResultTableThread;
import com.m.madmin.ui.util.SqlUtil;
import com.m.madmin.ui.util.Util;
import com.m.stubs.server.StandInServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The data format job: the number format chosen on the Data Format preference page is the one the
 * SQL result grid shows its numbers in, and with "Skip NLS settings" off the page's OK sets its
 * date format on the connected sessions (stand-in server, internal driver).
 */
public class DataFormatPreferenceTest {

	private static StandInServer server;
	private static Shell shell;
	private static Database db;
	private static final IPreferenceStore store = new PreferenceStore();
	private static final IPreferenceStore uiStore = new PreferenceStore();

	@BeforeAll
	static void start() throws Exception {
		// the plug-ins' stores, which outside the platform are in-memory ones
		new CorePlugin() {
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
		// store is where the page's values are checked later, so DataFormatPreference.setDefault
		// runs after the CorePlugin returning that store is made.
		DataFormatPreference.setDefault();
		new UIPlugin() {
			public IPreferenceStore getPreferenceStore() {
				return uiStore;
			}
		};
		EditorPreference.setDefault();
		server = StandInServer.start(0, StandInServer.DEFAULT_PRODUCT, StandInServer.DEFAULT_VERSION);
		Dataspace space = new Dataspace(new ConfigManager(Files.createTempDirectory("data-format").toFile()),
				new DriverManager());
		staticField("dataspace").set(null, space);
		shell = new Shell(Display.getDefault());
		Configuration config = new Configuration("data-format", null, StandInServer.ADMIN_USER, "127.0.0.1",
				String.valueOf(server.getPort()), "DATAFORMAT", null, null, null, null, 0, null);
		// through the root, as the program connects, so the database counts as connected
		db = (Database) space.getRoot().getDatabase(config);
		db.connect(StandInServer.ADMIN_PASSWORD);
	}

	@AfterAll
	static void stop() throws Exception {
		db.disconnect();
		shell.dispose();
		server.stop();
		// Clears CorePlugin's dataspace and plugin fields and UIPlugin's plugin field by
		// reflection, so later test classes start without this class's instances.
		staticField("dataspace").set(null, null);
		staticField("plugin").set(null, null);
		Field ui = UIPlugin.class.getDeclaredField("plugin");
		ui.setAccessible(true);
		ui.set(null, null);
	}

	private static Field staticField(String name) throws Exception {
		Field field = CorePlugin.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/**
	 * A depth-first search that returns the control itself, or the first match among its
	 * descendants in child order, or null. The page's first Spinner and first Table are found this
	 * way.
	 */
	private static <T> T find(Control control, Class<T> type) {
		if (type.isInstance(control))
			return type.cast(control);
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The first row of the grid the SQL editor shows for sql. */
	private static String[] gridRow(String sql) throws Exception {
		SQLResult result = new SQLResult(db, sql, sql);
		// The thread's run is called directly, so the query has finished on this thread before the
		// grid is built; the statement is prepared with no variables or parameters.
		new ExecuteAndGetResultTableThread(db, SqlUtil.prepareStatementAndBindVariables(db, sql,
				new ArrayList<VariableInfo>(), new HashMap<String, SQLParameter>(), sql),
				result).run();
		ResultTableComp grid = new ResultTableComp(shell, db);
		grid.setReadOnly(true);
		grid.setSQLResult(result);
		grid.setData(result.getResultSet());
		Table table = find(grid, Table.class);
		// The grid's column 0 is not a query column, so the query's n and m land in row[1] and
		// row[2].
		String[] row = new String[table.getColumnCount()];
		for (int i = 0; i < row.length; i++)
			row[i] = table.getItem(0).getText(i);
		return row;
	}

	@Test
	void numbersInTheResultGridFollowThePreferencePage() throws Exception {
		String sql = "select -1234.5678 n, 1234567.125 m from dual";
		// defaults: 100 decimal places, minus sign, grouping (also of an uncut fraction)
		String[] row = gridRow(sql);
		// The defaults allow up to 100 decimal places, so both fractions show whole, with
		// thousands grouping on the integer part.
		assertEquals("-1,234.5678", row[1]);
		assertEquals("1,234,567.125", row[2]);

		DataFormatPreferencePage page = new DataFormatPreferencePage();
		page.init(null);
		page.createControl(shell);
		// Two decimal places and the negative format at index 2 are picked on the page's controls
		// before performOk writes them to store.
		find(page.getControl(), Spinner.class).setSelection(2);
		Table negativeFormats = find(page.getControl(), Table.class);
		negativeFormats.setSelection(2); // "(123)"
		assertTrue(page.performOk());
		page.dispose();
		assertEquals(2, store.getInt(DataFormatPreference.NUMBER_DECIMAL_PLACES_PREFERENCE));

		row = gridRow(sql);
		// With two places the extra digits are cut, not rounded: 1234.5678 shows .56 and
		// 1234567.125 shows .12. The negative number is wrapped in parentheses instead of taking a
		// minus sign.
		assertEquals("(1,234.56)", row[1]);
		assertEquals("1,234,567.12", row[2]);
	}

	private static Object pageField(DataFormatPreferencePage page, String name) throws Exception {
		Field field = DataFormatPreferencePage.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(page);
	}

	@Test
	void withoutSkipOkSetsTheNlsFormatsOnTheConnectedSessions() throws Exception {
		DataFormatPreferencePage page = new DataFormatPreferencePage();
		page.init(null);
		page.createControl(shell);
		((Button) pageField(page, "skipButton")).setSelection(false);
		((Text) pageField(page, "txtNLSDate")).setText("DD.MM.YYYY");
		// performOk stores the date format and the cleared skip flag. With skip off it also sets
		// the format on the connected session, which getNLSFormat reads back from db.
		assertTrue(page.performOk());
		page.dispose();

		assertEquals("DD.MM.YYYY", store.getString(DataFormatPreference.NLS_DATE_PREFERENCE));
		assertFalse(store.getBoolean(DataFormatPreference.SKIP_NLS_PREFERENCE));
		// NLS_DATE_FORMAT sorts first
		assertEquals("DD.MM.YYYY", Util.getNLSFormat(db).get(0));
	}
}
