/*
 * Sets up a UIPlugin on an in-memory store filled with the editor defaults, a StandInServer, and a
 * Dataspace placed in CorePlugin's static field by reflection. It also connects a Database holding
 * the 700-row table BIG and the one-row table NULLS. Each test makes a GridComposite on the shared
 * shell, sets a table as its input and calls read, which pumps the display until the grid has
 * filled the SWT table, then checks the items. stop disposes and disconnects everything and clears
 * the static CorePlugin and UIPlugin fields, so later test classes do not see these instances.
 */
package com.m.madmin.ui.editor.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.core.ContentFilter;
import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.ITable;
import com.m.madmin.internal.core.ConfigManager;
import com.m.madmin.internal.core.Configuration;
import com.m.madmin.internal.core.Dataspace;
import com.m.madmin.internal.core.DriverManager;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.preference.EditorPreference;
import com.m.madmin.ui.sql.IResultPart;
import com.m.stubs.server.StandInServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Statement;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The table editor's grid on a 700-row table of the stand-in server (TIBERO_6X): it reads the rows
 * by the Row inc count preference, its scroll buttons move by that count and number the rows of
 * the whole result, and a new filter reads its rows from the first.
 */
public class GridCompositeFetchMoreTest {

	private static StandInServer server;
	private static Database db;
	private static Shell shell;
	private static final IPreferenceStore store = new PreferenceStore();

	@BeforeAll
	static void start() throws Exception {
		new UIPlugin() {
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
		EditorPreference.setDefault();
		server = StandInServer.start(0, StandInServer.DEFAULT_PRODUCT, StandInServer.DEFAULT_VERSION);
		Dataspace space = new Dataspace(new ConfigManager(Files.createTempDirectory("grid").toFile()),
				new DriverManager());
		field(CorePlugin.class, "dataspace").set(null, space);
		Configuration config = new Configuration("grid", null, StandInServer.ADMIN_USER, "127.0.0.1",
				String.valueOf(server.getPort()), "GRID", null, null, null, null, 0, null);
		db = new Database(space, null, config);
		db.connect(StandInServer.ADMIN_PASSWORD);
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute("CREATE TABLE BIG (ID NUMBER PRIMARY KEY, TXT VARCHAR2(20))");
			// SYSTEM_RANGE(1, 700) gives IDs 1 to 700 with TXT 'row N', so at 100 rows per read
			// the result spans seven pages.
			stmt.execute("INSERT INTO BIG SELECT X, 'row ' || X FROM SYSTEM_RANGE(1, 700)");
			stmt.execute("CREATE TABLE NULLS (ID NUMBER PRIMARY KEY, TXT VARCHAR2(20))");
			stmt.execute("INSERT INTO NULLS VALUES (1, NULL)");
		}
		shell = new Shell(Display.getDefault());
	}

	@AfterAll
	static void stop() throws Exception {
		shell.dispose();
		db.disconnect();
		server.stop();
		field(CorePlugin.class, "dataspace").set(null, null);
		field(UIPlugin.class, "plugin").set(null, null);
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** Runs the display until the grid has its columns and has read its rows. */
	private static void read(GridComposite grid) {
		// Waits up to 20 seconds for the viewer to exist, stop refreshing and have columns; a
		// timeout does not fail here, the later assertions do. The final drain runs the events the
		// last read queued.
		long end = System.currentTimeMillis() + 20000;
		do {
			while (Display.getDefault().readAndDispatch()) {
			}
		} while ((grid.getViewer() == null || grid.getViewer().isRefreshing() || grid.getTable().getColumnCount() == 0)
				&& System.currentTimeMillis() < end);
		while (Display.getDefault().readAndDispatch()) {
		}
	}

	private static String cell(Table table, int row, int column) {
		return table.getItem(row).getText(column);
	}

	@Test
	void scrollButtonsMoveByTheRowIncCountAndAFilterStartsAtItsFirstRow() throws Exception {
		ITable big = null;
		for (ITable t : db.getSchema(null, StandInServer.ADMIN_USER, null).getTables(null))
			if (t.getName().equals("BIG"))
				big = t;
		int increment = store.getInt("row_inc_count");
		assertEquals(100, increment);
		GridComposite grid = new GridComposite(shell, (id, message) -> { }, NullProgressMonitor::new);
		// as TableEditor.createGridPage sets the grid up
		grid.setScrollPosition(0, increment);
		grid.setScrollIncrement(increment);
		grid.setInput(big);
		read(grid);
		Table table = grid.getTable();
		assertEquals(100, table.getItemCount());
		assertFalse(grid.isEnd());

		// FORWARD moves by one increment, and column 0 numbers rows across the whole result, so
		// the first visible row shows 101.
		grid.scroll(IResultPart.FORWARD);
		read(grid);
		assertEquals("101", cell(table, 0, 0));

		// BOTTOM shows the last increment, 700 - 100 + 1 = 601 through 700, with TXT in column 2;
		// reaching the end makes isEnd true and gives the table its row count of 700.
		grid.scroll(IResultPart.BOTTOM);
		read(grid);
		assertEquals(100, table.getItemCount());
		assertEquals("601", cell(table, 0, 0));
		assertEquals("700", cell(table, 99, 0));
		assertEquals("row 700", cell(table, 99, 2));
		assertTrue(grid.isEnd());
		assertEquals(700, big.getRowCount());

		// ID = 604 matches one row, and after refresh its number is 1, not 601 or 604, because a
		// new filter reads from the first row.
		grid.setContentFilter(new ContentFilter("ID = 604"));
		grid.refresh();
		read(grid);
		assertEquals(1, table.getItemCount());
		assertEquals("1", cell(table, 0, 0));
		assertEquals("row 604", cell(table, 0, 2));
		assertTrue(grid.isEnd());
		grid.dispose();
	}

	@Test
	void aSecondInputStillFollowsTheNullLiteralPreference() throws Exception {
		ITable nulls = null;
		for (ITable t : db.getSchema(null, StandInServer.ADMIN_USER, null).getTables(null))
			if (t.getName().equals("NULLS"))
				nulls = t;
		GridComposite grid = new GridComposite(shell, (id, message) -> { }, NullProgressMonitor::new);
		grid.setScrollPosition(0, 100);
		grid.setScrollIncrement(100);
		// The input is set twice, and each time the loop waits up to 20 seconds until
		// getCellEditors returns a different object than before, compared by identity. This means
		// the second column job has finished before the preference changes.
		for (int i = 0; i < 2; i++) {
			Object editors = grid.getCellEditors();
			grid.setInput(nulls);
			read(grid);
			// the column job ends with new cell editors
			long end = System.currentTimeMillis() + 20000;
			while (grid.getCellEditors() == editors && System.currentTimeMillis() < end)
				Display.getDefault().readAndDispatch();
		}
		String literal = store.getString("literal_as_SQL_NULL");
		// The literal is changed only after both inputs are read, and the old value is restored in
		// finally because the store is static and shared with the other test.
		store.setValue("literal_as_SQL_NULL", "<none>");
		try {
			grid.refresh();
			read(grid);
			assertEquals("<none>", cell(grid.getTable(), 0, 2));
		} finally {
			store.setValue("literal_as_SQL_NULL", literal);
			grid.dispose();
		}
	}
}
