/*
 * Drives the header-click sort of several table views against one database from StandInDatabases,
 * with no running workbench. start installs in-memory preference stores by constructing anonymous
 * CorePlugin and UIPlugin subclasses, connects, and opens the parent shell; stop undoes all of
 * this. Most tests build a widget, call pick to queue the popup's choice, and then fire the
 * header's Selection listeners. They compare the column's texts with sorted copies read through
 * column. The remaining tests use the same result-grid helpers, run and grid, to check number
 * formatting, copying, editable results and column widths, and they also exercise the
 * INSERT-script and Excel exporters.
 */
package com.m.madmin.ui.customs.viewers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.dto.schema.object.IndexColumnInfo;
import com.m.madmin.core.element.Column;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.manager.AbstractEditorQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.model.sqlparameter.SQLParameter;
import com.m.madmin.ui.StandInDatabases;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.preference.DataFormatPreference;
import com.m.madmin.ui.preference.EditorPreference;
import com.m.madmin.ui.schema.table.IndexComposite;
import com.m.madmin.ui.session.tibero.tb3.SessionListCompTB3;
import com.m.madmin.ui.sqleditor.result.ResultTableComp;
import com.m.madmin.ui.sqleditor.result.SQLResultComposite;
import com.m.madmin.ui.sqleditor.runner.SQLResult;
import com.m.madmin.ui.sqleditor.variables.VariableInfo;
import com.m.madmin.ui.util.ExecuteAndGetResultTableThread;
import com.m.madmin.ui.util.SqlUtil;
import com.m.madmin.ui.views.tibero.InitParamManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TypedListener;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A click on a sortable column's header (AbstractTableColumn) opens the Ascending / Descending popup
 * (ExtTableColumnDialog), and the picked direction sorts the rows by that column: a DBA view's list
 * (the Tibero parameter manager), the Session Manager's list and a SELECT's result grid, on the
 * stand-in server (TIBERO_6X).
 */
public class HeaderSortOnStandInTest {

	/**
	 * All tests share this one connection and its database, so tables created by one test are
	 * still there for the next.
	 */
	private static StandInDatabases standIn;
	private static Database db;
	private static Shell shell;
	/**
	 * The tests change store's Decimal places value and reset it afterwards; uiStore is only ever
	 * read.
	 */
	private static final IPreferenceStore store = new PreferenceStore();
	private static final IPreferenceStore uiStore = new PreferenceStore();

	/**
	 * The plug-in subclasses are constructed before the setDefault calls and before any widget is
	 * built.
	 */
	@BeforeAll
	static void start() throws Exception {
		// the plug-ins' stores, which outside the platform are in-memory ones
		new CorePlugin() {
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
		DataFormatPreference.setDefault();
		new UIPlugin() {
			public IPreferenceStore getPreferenceStore() {
				return uiStore;
			}
		};
		EditorPreference.setDefault();
		standIn = new StandInDatabases();
		// Every connect in this class passes the same type and sid, so every connection reaches
		// the same database.
		db = standIn.connect(0, "HEADERSORT");
		// The dataspace is the one StandInDatabases installed in CorePlugin, so code that asks it
		// for the current database gets db.
		standIn.space().getRoot().setCurrentDatabase(db);
		// Every test widget lives under this shell, and pick uses it to tell the popup shells
		// apart from it.
		shell = new Shell(Display.getDefault());
	}

	@AfterAll
	static void stop() throws Exception {
		// The widgets are disposed before the connection closes, and the server stops last.
		shell.dispose();
		db.disconnect();
		standIn.stop();
		// The static plugin fields are cleared so the instances built in start do not outlive this
		// class.
		for (Class<?> type : new Class<?>[] { CorePlugin.class, UIPlugin.class }) {
			Field plugin = type.getDeclaredField("plugin");
			plugin.setAccessible(true);
			plugin.set(null, null);
		}
	}

	/** Clicks the header of the table's column and picks the popup's item (0 Ascending, 1 Descending) with Enter. */
	private static void sortBy(Table table, int column, final int item) {
		// The choice is queued before the click so it is already pending when the header listener
		// opens the popup and events are next dispatched.
		pick(item);
		// the header's sort listener alone (the result grid's other one writes into its SQL editor)
		Event click = new Event();
		// The event is built by hand, with widget set to the column, because handleEvent is called
		// directly and not through notifyListeners.
		click.type = SWT.Selection;
		click.widget = table.getColumn(column);
		for (Listener listener : table.getColumn(column).getListeners(SWT.Selection))
			if (listener instanceof TypedListener && ((TypedListener) listener).getEventListener() instanceof AbstractTableColumn)
				listener.handleEvent(click);
	}

	/** Picks the item of the popup the next header click opens, with Enter. */
	private static void pick(final int item) {
		// asyncExec runs the picker later on the UI thread. The picker takes the List from the
		// shells other than the test shell, and the last such shell searched wins.
		Display.getDefault().asyncExec(() -> {
			org.eclipse.swt.widgets.List list = null;
			for (Shell popup : Display.getDefault().getShells())
				if (popup != shell)
					list = find(popup, org.eclipse.swt.widgets.List.class);
			list.select(item);
			Event enter = new Event();
			enter.keyCode = SWT.CR;
			// The popup reads the choice from the selected item on an Enter key-down.
			list.notifyListeners(SWT.KeyDown, enter);
		});
	}

	/**
	 * Searches depth-first in child order and returns the first match, or null when there is none.
	 */
	private static <T> T find(Control control, Class<T> type) {
		if (type.isInstance(control))
			return type.cast(control);
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				if (find(child, type) != null)
					return find(child, type);
		return null;
	}

	/**
	 * Reading each item's text also makes a grid that fills rows as they show fetch them, which
	 * grid relies on.
	 */
	private static List<String> column(Table table, int column) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < table.getItemCount(); i++)
			texts.add(table.getItem(i).getText(column));
		return texts;
	}

	/**
	 * A null comparator gives natural String order, so the comparison is textual: "10" sorts
	 * before "9".
	 */
	private static List<String> sorted(List<String> texts, boolean ascending) {
		List<String> sorted = new ArrayList<String>(texts);
		sorted.sort(ascending ? null : java.util.Comparator.reverseOrder());
		return sorted;
	}

	@Test
	void aDbaViewsListSortsByTheClickedColumnBothWays() throws Exception {
		Composite parent = new Composite(shell, SWT.NONE);
		// setData is overridden so process and setExtInput run synchronously on this thread,
		// leaving the table filled when createPartControl returns.
		new InitParamManager() {
			// as AbstractDbaView.setData, without the workbench window's progress line
			public void setData() {
				try {
					process();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				tableViewer.setExtInput(input);
			}
		}.createPartControl(parent);
		Table table = find(parent, Table.class);
		List<String> names = column(table, 2);
		assertEquals(14, names.size());

		// Sorts descending first, then ascending, and compares each result with the textual sort
		// of the unsorted column.
		sortBy(table, 2, 1);
		assertEquals(sorted(names, false), column(table, 2));
		sortBy(table, 2, 0);
		assertEquals(sorted(names, true), column(table, 2));
		parent.dispose();
	}

	@Test
	void theSessionManagersListSortsByThePickedDirection() throws Exception {
		// two more sessions, so the list has something to sort
		Database second = standIn.connect(0, "HEADERSORT");
		// Together with db these make three sessions, which matches the size assertion below.
		Database third = standIn.connect(0, "HEADERSORT");
		Composite parent = new Composite(shell, SWT.NONE);
		// As in the previous test, setData fills the table synchronously; here the fill happens
		// when initData(db) runs.
		new SessionListCompTB3(null, parent) {
			// as AbstractSessionComp.setData, without the workbench window's progress line
			public void setData() {
				try {
					process();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				tableViewer.setExtInput(input);
			}
		}.initData(db);
		Table table = find(parent, Table.class);
		List<String> sids = column(table, 1);
		assertEquals(3, sids.size());

		// every listener of the header, as a click runs them
		for (int item : new int[] { 0, 0, 1, 1 }) {
			pick(item);
			table.getColumn(1).notifyListeners(SWT.Selection, new Event());
			List<String> expected = new ArrayList<String>(sids);
			// The column is sorted numerically, so "9" comes before "10", unlike sorted.
			expected.sort(java.util.Comparator.comparingLong(Long::parseLong));
			if (item == 1)
				java.util.Collections.reverse(expected);
			assertEquals(expected, column(table, 1));
		}
		parent.dispose();
		second.disconnect();
		third.disconnect();
	}

	@Test
	void aSelectsResultGridSortsByTheClickedColumnBothWays() throws Exception {
		try (Statement stmt = db.getConnection().createStatement()) {
			// There is no IF NOT EXISTS here; this table is created only by this test within the
			// shared database.
			stmt.execute("CREATE TABLE SORT_T (ID NUMBER PRIMARY KEY, NAME VARCHAR2(20))");
			String[] names = { "choi", "lee", "kang", "kim", "cho", "yoon", "jung", "jang", "lim", "park" };
			for (int i = 0; i < names.length; i++)
				stmt.execute("INSERT INTO SORT_T VALUES (" + (i + 1) + ", '" + names[i] + "')");
		}
		Table table = grid("select id, name from sort_t order by id", true);
		List<String> names = column(table, 2);
		// Column 0 is the "#" row number, and column 2 is NAME.
		assertEquals(List.of("choi", "lee", "kang", "kim", "cho", "yoon", "jung", "jang", "lim", "park"), names);

		sortBy(table, 2, 1);
		assertEquals(sorted(names, false), column(table, 2));
		sortBy(table, 2, 0);
		assertEquals(sorted(names, true), column(table, 2));
		// After both sorts, the row numbers still read 1 to 10 top to bottom, so they follow
		// display position and not the rows.
		assertEquals(List.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"), column(table, 0));
	}

	@Test
	void theIndexesTabSortsByTheClickedHeaderTheDirectionFlippingOnEachClick() throws Exception {
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute("CREATE TABLE IDX_T (A NUMBER, B NUMBER, C NUMBER)");
			stmt.execute("CREATE INDEX IDX_T_B ON IDX_T (B)");
			stmt.execute("CREATE UNIQUE INDEX IDX_T_C ON IDX_T (C)");
			stmt.execute("CREATE INDEX IDX_T_A ON IDX_T (A)");
		}
		Composite parent = new Composite(shell, SWT.NONE);
		new IndexComposite(parent, db) {
			// as process fills the list, without the workbench window's busy cursor
			protected void process() {
				try {
					// The rows are numbered from 1 in the query's order, and the private-or-not
					// generalTV viewer is reached by reflection.
					IndexColumnInfo[] infos = QueryFactory.getTableQueryManager(db).getIndexColumnList(db, "SYS", "IDX_T");
					for (int i = 0; i < infos.length; i++)
						generalInput.addElement(new DefaultTableRowItem(i + 1, infos[i]));
					Field viewer = IndexComposite.class.getDeclaredField("generalTV");
					viewer.setAccessible(true);
					((TableViewer) viewer.get(this)).setInput(generalInput);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}.initData("SYS", "IDX_T", db);
		Table table = find(parent, Table.class);
		List<String> names = column(table, 1);
		assertEquals(3, names.size());

		for (boolean ascending : new boolean[] { false, true }) {
			table.getColumn(1).notifyListeners(SWT.Selection, new Event());
			assertEquals(sorted(names, ascending), column(table, 1));
		}
		parent.dispose();
	}

	/** The SELECT's result as SQLRunner gets it: read-only (F5), or editable (F6) with the rows' ROWID. */
	private static SQLResult run(String sql, boolean readOnly) throws Exception {
		// An editable run executes the first parsed statement's ROWID variant, while SQLResult
		// keeps both the executed text and the original.
		String run = readOnly ? sql : new SqlUtil().parseTextDetail(sql)[0].getSqlWithRowid();
		SQLResult result = new SQLResult(db, run, sql);
		// run() is called directly rather than start(), so the result is filled before this method
		// returns.
		new ExecuteAndGetResultTableThread(db, SqlUtil.prepareStatementAndBindVariables(db, run,
				new ArrayList<VariableInfo>(), new HashMap<String, SQLParameter>(), sql), result).run();
		return result;
	}

	/** A grid showing the SELECT's result, as SQLResultComposite shows it. */
	private static Table grid(String sql, boolean readOnly) throws Exception {
		SQLResult result = run(sql, readOnly);
		ResultTableComp grid = new ResultTableComp(shell, db);
		grid.setReadOnly(readOnly);
		grid.setSQLResult(result);
		grid.setData(result.getResultSet());
		Table table = find(grid, Table.class);
		// the grid reads its rows as they show, and cuts its length after the last one
		column(table, 0);
		while (Display.getDefault().readAndDispatch()) {
		}
		return table;
	}

	private static void decimals() throws Exception {
		try (Statement stmt = db.getConnection().createStatement()) {
			// IF NOT EXISTS lets every test that calls this method share one copy of the five rows
			// in the shared database.
			stmt.execute("CREATE TABLE IF NOT EXISTS DEC_T AS SELECT * FROM (SELECT 1 ID, 300 N FROM DUAL UNION ALL SELECT 2, 50.5 FROM DUAL"
					+ " UNION ALL SELECT 3, 7.25 FROM DUAL UNION ALL SELECT 4, 1234.5 FROM DUAL UNION ALL SELECT 5, 0.75 FROM DUAL)");
		}
	}

	@Test
	void decimalsSortByValue() throws Exception {
		decimals();
		Table table = grid("select id, n from dec_t order by id", true);
		sortBy(table, 2, 0);
		// Sorting by value gives 0.75 < 7.25 < 50.5 < 300 < 1234.5. Textual order would instead
		// put "1,234.5" first. The read-only grid shows grouping separators.
		assertEquals(List.of("0.75", "7.25", "50.5", "300", "1,234.5"), column(table, 2));
	}

	@Test
	void aNumberLongerThanALongShowsCutAndGrouped() throws Exception {
		try (Statement stmt = db.getConnection().createStatement()) {
			// This value exceeds Long.MAX_VALUE, which is 9,223,372,036,854,775,807.
			stmt.execute("CREATE TABLE BIG_T AS SELECT CAST(12345678901234567890.125 AS NUMBER) N FROM DUAL");
		}
		store.setValue("Decimal places", 2);
		try {
			// With 2 decimal places, .125 shows as .12, and the integer part is grouped in full.
			assertEquals(List.of("12,345,678,901,234,567,890.12"), column(grid("select n from big_t", true), 1));
		} finally {
			// The reset is in finally so later tests see the default even when the assertion
			// fails.
			store.setToDefault("Decimal places");
		}
	}

	@Test
	void aSortedGridSelectsAndCopiesTheRowsShown() throws Exception {
		decimals();
		Table table = grid("select id, n from dec_t order by id", true);
		// After the descending sort by N, the IDs read 4, 1, 2, 3, 5; selecting rows 0 and 2 picks
		// IDs 4 and 2.
		sortBy(table, 2, 1);
		table.setSelection(new int[] { 0, 2 });
		Event ctrlC = new Event();
		ctrlC.stateMask = SWT.CTRL;
		ctrlC.keyCode = 'c';
		table.notifyListeners(SWT.KeyDown, ctrlC);
		assertEquals(List.of("4", "1", "2", "3", "5"), column(table, 1));
		// The copy uses the displayed order and texts, grouping included, after a header line of
		// column names.
		assertEquals("ID\tN\n4\t1,234.5\n2\t50.5\n",
				new Clipboard(Display.getDefault()).getContents(TextTransfer.getInstance()));
	}

	@Test
	void anEditableGridShorterThanAPageSorts() throws Exception {
		decimals();
		// the grid keeps a page of row slots, the rows past the result's end empty
		Table table = grid("select id, n from dec_t", false);
		sortBy(table, 2, 1);
		assertEquals(List.of("1234.5", "300", "50.5", "7.25", "0.75", ""), column(table, 2).subList(0, 6));
	}

	@Test
	void anEditableResultsRowsChangeInTheirTable() throws Exception {
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute("CREATE TABLE EDIT_T (ID NUMBER, N NUMBER)");
			stmt.execute("INSERT INTO EDIT_T VALUES (1, 50.5)");
		}
		// as ResultTableComp's Execute sends an edited and an added row: ROWID first, then the columns
		SQLResult result = run("select * from edit_t", false);
		result.getResultSet().getResultSet().next();
		String rowid = result.getResultSet().getResultSet().getString(1);
		AbstractEditorQueryMgr mgr = QueryFactory.getEditorQueryManager(db);
		// Both the new and the old values are passed with the ROWID first, while insertRow gets a
		// null ROWID for the new row.
		mgr.updateRow(result.getResultSet(), new Object[] { rowid, "1", "60.5" }, new Object[] { rowid, "1", "50.5" }, new ArrayList<String>());
		mgr.insertRow(result.getResultSet(), new Object[] { null, "2", "7.25" }, new ArrayList<String>());
		// A fresh read-only query ordered by id confirms both writes reached the table.
		assertEquals(List.of("60.5", "7.25"), column(grid("select * from edit_t order by id", true), 2));
	}

	@Test
	void anEditableRowidQueryRunsAgainWithTheWidthsItLeft() throws Exception {
		decimals();
		String sql = "select rowid, d.* from dec_t d";
		HashMap<String, ArrayList<Integer>> widths = new HashMap<String, ArrayList<Integer>>();
		Table table = null;
		// as SQLResultComposite runs it: F6, F6 again (or Execute after an edit), then F5
		for (boolean readOnly : new boolean[] { false, false, true }) {
			SQLResult result = run(sql, readOnly);
			ResultTableComp grid = new ResultTableComp(shell, db);
			grid.setColSizeList(widths.get(sql));
			grid.setSql(sql);
			grid.setReadOnly(readOnly);
			grid.setSQLResult(result);
			grid.setData(result.getResultSet());
			grid.setSqlResultComposite(new SQLResultComposite(shell, SWT.NONE));
			grid.setColumnSizeMap(widths);
			table = find(grid, Table.class);
			table.setSize(800, 200);
			table.layout(true);
			if (readOnly)
				break;
			// the user widens ID; dispose keeps the widths for the next run
			table.getColumn(1).setWidth(77);
			grid.dispose();
		}
		assertEquals(List.of("#", "ROWID", "ID", "N", "77"), List.of(table.getColumn(0).getText(), table.getColumn(1).getText(),
				table.getColumn(2).getText(), table.getColumn(3).getText(), "" + table.getColumn(2).getWidth()));
	}

	@Test
	void aResultExportedAsInsertQuotesItsNationalCharacterText(@TempDir Path dir) throws Exception {
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute("CREATE TABLE IF NOT EXISTS NCHAR_T AS SELECT 1 ID, CAST('Smith, John' AS NVARCHAR2(20)) NAME FROM DUAL");
		}
		// the grid's columns, as the Oracle driver types them, and as a driver that types the text LONGNVARCHAR
		for (int type : new int[] { Types.NVARCHAR, Types.LONGNVARCHAR }) {
			IColumn[] columns = { new Column(null, "ID", "NUMBER", Types.NUMERIC, 22, 0, true, null, null),
					new Column(null, "NAME", "NVARCHAR2", type, 20, 0, true, null, null) };
			File file = dir.resolve(type + ".sql").toFile();
			// The "#" header is a row-number column, so the script names only ID and NAME.
			TableViewerInsertScriptExporter exporter = new TableViewerInsertScriptExporter(db, new String[] { "#", "ID", "NAME" }, columns,
					"select id, name from nchar_t", file.getPath(), "SYS", "NCHAR_T", false);
			exporter.prepare();
			exporter.run(new NullProgressMonitor());
			// Each statement ends with \r\n.
			assertEquals("insert into \"SYS\".\"NCHAR_T\" (\"ID\", \"NAME\") values (1, 'Smith, John');\r\n",
					new String(Files.readAllBytes(file.toPath())), "type " + type);
		}
	}

	@Test
	void aResultExportedAsInsertWritesItsBytesInHextorawOrCastToRaw(@TempDir Path dir) throws Exception {
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute("CREATE TABLE BIN_T (RW RAW(8), BL BLOB)");
			stmt.execute("INSERT INTO BIN_T VALUES (HEXTORAW('0A41'), HEXTORAW('4227'))");
		}
		IColumn[] columns = { new Column(null, "RW", "RAW", Types.VARBINARY, 8, 0, true, null, null),
				new Column(null, "BL", "BLOB", Types.BLOB, 4000, 0, true, null, null) };
		// with the HEX option, and without it the bytes as text (0A is a line feed, 27 a quote)
		for (boolean hex : new boolean[] { true, false }) {
			File file = dir.resolve(hex + ".sql").toFile();
			TableViewerInsertScriptExporter exporter = new TableViewerInsertScriptExporter(db, new String[] { "#", "RW", "BL" }, columns,
					"select rw, bl from bin_t", file.getPath(), "SYS", "BIN_T", hex);
			exporter.prepare();
			exporter.run(new NullProgressMonitor());
			assertEquals("insert into \"SYS\".\"BIN_T\" (\"RW\", \"BL\") values ("
					+ (hex ? "HEXTORAW('0a41'), HEXTORAW('4227')" : "UTL_RAW.CAST_TO_RAW('\nA'), UTL_RAW.CAST_TO_RAW('B''')") + ");\r\n",
					new String(Files.readAllBytes(file.toPath())));
		}
	}

	@Test
	void aCancelledExcelExportOfTheShownRowsIsNotReportedAsSaved(@TempDir Path dir) throws Exception {
		DefaultTableRowItem input = new DefaultTableRowItem(0);
		input.addElement(new DefaultTableRowItem(1, "a"));
		class Labels extends LabelProvider implements ITableLabelProvider {
			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}

			public String getColumnText(Object element, int columnIndex) {
				return "a";
			}
		}
		TableViewerExcelExporter exporter = new TableViewerExcelExporter(db, new String[] { "#", "NAME" }, null, null,
				dir.resolve("rows.xls").toString());
		exporter.prepare(input, new Labels());
		NullProgressMonitor monitor = new NullProgressMonitor();
		// The monitor is cancelled before run starts, so the exporter must report cancelled and
		// not successful.
		monitor.setCanceled(true);
		exporter.run(monitor);
		assertEquals(List.of(false, true), List.of(exporter.isExportSuccessed(), exporter.isExportCancled()));
	}
}
