package com.m.madmin.ui.views.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ISchema;
import com.m.madmin.core.element.ITable;
import com.m.madmin.internal.core.ConfigManager;
import com.m.madmin.internal.core.Configuration;
import com.m.madmin.internal.core.Dataspace;
import com.m.madmin.internal.core.DriverManager;
import com.m.madmin.ui.DbElementContentProvider;
import com.m.madmin.ui.IDbElementProvider;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.editor.table.OpenEditorAction;
import com.m.madmin.ui.internal.DbElementProviderAdapter;
import com.m.madmin.ui.views.TablesViewActionGroup;
import com.m.stubs.server.StandInServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Tables view on a database of the stand-in server (TIBERO_6X): a schema's folders list its
 * tables and its views apart, the Filter dialog offers the element types the tree shows, an
 * exclude pattern for tables hides the matching ones, saved filters come back with each type's own
 * include flag, and a double-clicked table goes to the table editor.
 */
public class TablesViewOnStandInTest {

	private static StandInServer server;
	private static Database db;
	private static ISchema demo;
	/** What UIPlugin makes for a database when no plug-in contributes element providers. */
	private static final IDbElementProvider provider = new DbElementProviderAdapter();

	@BeforeAll
	static void start() throws Exception {
		final IPreferenceStore store = new PreferenceStore();
		new UIPlugin() {
			public IPreferenceStore getPreferenceStore() {
				return store;
			}

			public IDbElementProvider getDbElementProvider(IDatabase database) {
				return provider;
			}
		};
		server = StandInServer.start(0, StandInServer.DEFAULT_PRODUCT, StandInServer.DEFAULT_VERSION);
		Dataspace space = new Dataspace(new ConfigManager(Files.createTempDirectory("tables-view").toFile()),
				new DriverManager());
		field(CorePlugin.class, "dataspace").set(null, space);
		Configuration config = new Configuration("tables", null, StandInServer.ADMIN_USER, "127.0.0.1",
				String.valueOf(server.getPort()), "TABLESVIEW", null, null, null, null, 0, null);
		db = new Database(space, null, config);
		db.connect(StandInServer.ADMIN_PASSWORD);
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute("CREATE USER DEMO IDENTIFIED BY demo");
			stmt.execute("CREATE TABLE DEMO.EMP (EMPNO NUMBER PRIMARY KEY, SAL NUMBER)");
			stmt.execute("CREATE TABLE DEMO.BIG (ID NUMBER PRIMARY KEY)");
			stmt.execute("CREATE VIEW DEMO.BIG_V AS SELECT ID FROM DEMO.BIG");
		}
		demo = db.getSchema(null, "DEMO", null);
	}

	@AfterAll
	static void stop() throws Exception {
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

	private static List<String> labels(Object[] elements) {
		List<String> labels = new ArrayList<String>();
		for (Object element : elements)
			labels.add(element instanceof FolderElement ? ((FolderElement) element).getLabel(element)
					: ((ITable) element).getName());
		return labels;
	}

	@Test
	void aSchemaListsItsTablesAndItsViewsInFolders() throws Exception {
		TablesViewContentProvider content = new TablesViewContentProvider(TablesViewContentProvider.MODE_HIERARCHY);
		Object[] folders = content.doGetChildren(demo, new NullProgressMonitor());
		assertEquals(List.of("Tables", "Views"), labels(folders));
		assertEquals(List.of("BIG", "EMP"), labels(content.doGetChildren(folders[0], new NullProgressMonitor())));
		assertEquals(List.of("BIG_V"), labels(content.doGetChildren(folders[1], new NullProgressMonitor())));
	}

	/** The tree's sorter orders a table and a plain text node the same way either way round. */
	@Test
	void theSorterOrdersATableAndATextNodeConsistently() throws Exception {
		DbElementSorter sorter = new DbElementSorter();
		ITable emp = demo.getTables(null)[0];
		assertEquals(-Integer.signum(sorter.compare(null, "Pending...", emp)), Integer.signum(sorter.compare(null, emp, "Pending...")));
	}

	@Test
	void aDatabaseOffersItsPersistedQueriesUnderTheirLabel() throws Exception {
		List<Integer> types = new ArrayList<Integer>();
		for (IDbElementProvider.Elements group : provider.getElements(db, -1, new NullProgressMonitor()).getSubElements()) {
			types.add(group.getElementType());
		}
		assertTrue(types.contains(265), types.toString());
		assertEquals("Persisted Queries", provider.getTypeLabel(265, true));
		// a plain tree (the Select Connection dialog's) lists them among the database's children
		for (Object child : new DbElementContentProvider().getChildren(db)) {
			assertTrue(child instanceof IDbElement, String.valueOf(child));
		}
	}

	@Test
	void theFilterOffersTheTreesTypesAndAnExcludePatternHidesMatchingTables() throws Exception {
		FilterConfiguration conf = new FilterConfiguration();
		List<String> offered = new ArrayList<String>();
		for (Filter filter : conf.getFilters())
			offered.add(provider.getTypeLabel(filter.type, false));
		offered.sort(null);
		assertEquals(List.of("Schema", "Table", "View"), offered);

		Filter tables = conf.getFilter(257);
		tables.excludeOn = true;
		tables.excludePattern = "B*";
		DbElementFilter filter = new DbElementFilter(conf);
		// the view BIG_V matches the pattern too, but it is for tables
		for (ITable table : demo.getTables(null))
			assertEquals(!table.getName().equals("BIG"), filter.select(null, demo, table), table.getName());
		assertTrue(filter.select(null, db, demo));
	}

	/** Tables (257) and views (258) share a type bit, yet only the tables' include comes back on. */
	@Test
	void savedFiltersComeBackWithEachTypesOwnIncludeFlag() {
		FilterConfiguration conf = new FilterConfiguration();
		conf.getFilter(257).includeOn = true;
		IPreferenceStore prefs = new PreferenceStore();
		DialogSettings settings = new DialogSettings("filter");
		conf.saveState(prefs);
		conf.saveState(settings);
		FilterConfiguration fromPrefs = new FilterConfiguration();
		fromPrefs.readState(prefs);
		FilterConfiguration fromSettings = new FilterConfiguration();
		fromSettings.readState(settings);
		for (FilterConfiguration read : List.of(fromPrefs, fromSettings))
			assertEquals(List.of(true, false), List.of(read.getFilter(257).includeOn, read.getFilter(258).includeOn));
	}

	/**
	 * A table double-clicked in the view goes to the table editor's opener, which asks the workbench
	 * for the page to open the editor in (there is no workbench in a unit test, and the view's action
	 * group is made without the workbench its other actions need).
	 */
	@Test
	void aDoubleClickedTableGoesToTheTableEditor() throws Exception {
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		TablesViewActionGroup group = (TablesViewActionGroup) unsafe.getType().getMethod("allocateInstance", Class.class)
				.invoke(unsafe.get(null), TablesViewActionGroup.class);
		ITable emp = List.of(demo.getTables(null)).stream().filter(t -> t.getName().equals("EMP")).findFirst().get();
		IllegalStateException noWorkbench = assertThrows(IllegalStateException.class,
				() -> group.handleDoubleClick(new StructuredSelection(emp)));
		assertTrue(List.of(noWorkbench.getStackTrace()).stream().anyMatch(frame ->
				frame.getClassName().equals(OpenEditorAction.class.getName()) && frame.getMethodName().equals("openEditor")));
	}
}
