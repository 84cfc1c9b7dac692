package com.m.madmin.ui.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.internal.jdbc.MInternalDriver;
import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.IDedicatedConnectionProvider;
import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.dto.sqleditor.ExecutionPlan;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.preference.JDBCDriverPreference;
import com.m.madmin.internal.core.ConfigManager;
import com.m.madmin.internal.core.Configuration;
import com.m.madmin.internal.core.Dataspace;
import com.m.madmin.internal.core.DriverManager;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.dialogs.ExtractSchemaScriptDialog;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.ExtTableRowItem;
import com.m.madmin.ui.preference.EditorPreference;
import com.m.madmin.ui.schema.query.AbstractExtractQuery;
import com.m.madmin.ui.schema.query.ExtractQuery2;
import com.m.madmin.ui.schema.query.ExtractQuery3;
import com.m.madmin.ui.schema.query.ExtractQueryOracle;
import com.m.madmin.ui.schema.tree.model.internal.DataBaseConn;
import com.m.madmin.ui.schema.tree.model.internal.SchemaNode;
import com.m.madmin.ui.search.DatabaseSearchEngine;
import com.m.madmin.ui.search.DatabaseSearchScope;
import com.m.madmin.ui.search.IDatabaseSearchResultCollector;
import com.m.madmin.ui.search.SearchOptions;
import com.m.madmin.ui.util.SqlUtil;
import com.m.madmin.ui.views.dba.sql.SQLMonitorInfo;
import com.m.madmin.ui.views.dba.sql.SQLMonitorView;
import com.m.madmin.ui.views.dba.sql.SQLMonitorViewerComposite;
import com.m.madmin.ui.views.dba.transaction.AbstractTransactionMonitorComposite;
import com.m.madmin.ui.views.dba.transaction.TransactionMonitorInfo;
import com.m.madmin.ui.views.dba.transaction.oralce.OracleTransactionMonitorComposite;
import com.m.madmin.ui.views.dba.transaction.tibero.TiberoTransactionMonitorComposite;
import com.m.stubs.server.StandInServer;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program's SQL in Oracle's syntax ((+) outer joins, CONNECT BY, DATE arithmetic, EXPLAIN PLAN
 * with binds, WITH READ ONLY, a column named INTERVAL) on the stand-in servers: a Tibero 6 server
 * (TIBERO_6X, internal driver) and an Oracle 11 one (ORACLE, Oracle driver from the stand-in jar),
 * each with a schema HR of two tables, an index, a view, a function, a function and a procedure
 * calling it and a package whose body calls the procedure.
 */
public class OracleSqlOnStandInTest {

	private static final String[] SCHEMA = { "CREATE USER HR IDENTIFIED BY hr",
			"CREATE TABLE HR.DEPT (DEPTNO NUMBER(2) PRIMARY KEY, DNAME VARCHAR2(14))",
			"CREATE TABLE HR.EMP (EMPNO NUMBER(4) PRIMARY KEY, ENAME VARCHAR2(10), DEPTNO NUMBER(2))",
			"CREATE INDEX HR.EMP_ENAME_IX ON HR.EMP (ENAME)", "CREATE VIEW HR.EMP_V AS SELECT EMPNO, ENAME FROM HR.EMP",
			"CREATE FUNCTION HR.BONUS (P NUMBER) RETURN NUMBER IS BEGIN RETURN P * 2; END BONUS;",
			"CREATE FUNCTION HR.ADD_BONUS (P NUMBER) RETURN NUMBER IS BEGIN RETURN BONUS(P) + 1; END ADD_BONUS;",
			"CREATE PROCEDURE HR.RAISE (P NUMBER) IS BEGIN UPDATE EMP SET ENAME = ENAME WHERE EMPNO = BONUS(P); END RAISE;",
			"CREATE PACKAGE HR.PKG IS PROCEDURE RUN; END PKG;",
			"CREATE PACKAGE BODY HR.PKG IS PROCEDURE RUN IS BEGIN RAISE(1); END RUN; END PKG;" };

	private static final IPreferenceStore uiStore = new PreferenceStore();
	private static StandInServer tiberoServer;
	private static StandInServer oracleServer;
	private static Dataspace space;
	private static Shell shell;
	private static Database tibero;
	private static Database oracle;

	@BeforeAll
	static void start() throws Exception {
		tiberoServer = StandInServer.start(0, StandInServer.DEFAULT_PRODUCT, StandInServer.DEFAULT_VERSION);
		oracleServer = StandInServer.start(0, "Oracle", StandInServer.ORACLE_VERSION);
		space = new Dataspace(new ConfigManager(Files.createTempDirectory("oracle-sql").toFile()), new DriverManager());
		Field field = CorePlugin.class.getDeclaredField("dataspace");
		field.setAccessible(true);
		field.set(null, space);
		// Oracle's driver comes from the driver files the user sets; the stand-in jar holds one
		File jar = new File(oracle.jdbc.driver.OracleDriver.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		JDBCDriverPreference.setOracleJDBCDriverFileNames(new String[] { jar.getPath() });
		// the UI plug-in's store, which outside the platform is an in-memory one
		new UIPlugin() {
			public IPreferenceStore getPreferenceStore() {
				return uiStore;
			}
		};
		EditorPreference.setDefault();
		shell = new Shell(Display.getDefault());
		tibero = connect(tiberoServer, 0);
		oracle = connect(oracleServer, 3);
		execute(tibero, SCHEMA);
		execute(oracle, SCHEMA);
	}

	@AfterAll
	static void stop() throws Exception {
		tibero.disconnect();
		oracle.disconnect();
		shell.dispose();
		tiberoServer.stop();
		oracleServer.stop();
		Field ui = UIPlugin.class.getDeclaredField("plugin");
		ui.setAccessible(true);
		ui.set(null, null);
	}

	private static Database connect(StandInServer server, int databaseType) throws Exception {
		Configuration config = new Configuration("oracle-sql-" + databaseType, null, StandInServer.ADMIN_USER, "127.0.0.1",
				String.valueOf(server.getPort()), "ORASQL", null, null, null, null, databaseType, null);
		Database database = new Database(space, null, config);
		database.connect(StandInServer.ADMIN_PASSWORD);
		return database;
	}

	private static void execute(Database database, String... sqls) throws Exception {
		try (Statement stmt = database.getConnection().createStatement()) {
			for (String sql : sqls)
				stmt.execute(sql);
		}
	}

	private static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static Object call(Object owner, String name, Class<?>[] types, Object... args) throws Exception {
		Method method = owner.getClass().getDeclaredMethod(name, types);
		method.setAccessible(true);
		return method.invoke(owner, args);
	}

	private static String text(Object value) {
		return value == null ? null : value.toString();
	}

	/** The Tablespace Manager's Datafile tab (both families' query) lists each data file with its free space. */
	@Test
	void datafileTabListsTheFilesWithFreeSpace() throws Exception {
		String sql = (String) field(TablespaceManagerView.class, null, "QUERY_DATAFILE_USAGE_TB3");
		List<Object[]> rows = tibero.query(sql);
		List<String> files = rows.stream().map(r -> text(r[1])).collect(Collectors.toList());
		assertTrue(files.containsAll(Arrays.asList("system001.dtf", "usr001.dtf", "temp001.dtf")), files.toString());
		Object[] usr = rows.stream().filter(r -> "usr001.dtf".equals(r[1])).findFirst().get();
		assertTrue(Long.parseLong(text(usr[7])) > 0, text(usr[7])); // FREE SIZE: the file's size less what's used
		Object[] temp = rows.stream().filter(r -> "temp001.dtf".equals(r[1])).findFirst().get();
		assertEquals("-", text(temp[7])); // a temp file has no free-space row
	}

	/**
	 * An undo tablespace whose id is not its file's id (TS4 has two files, so UNDO5 is tablespace 5
	 * with file 6): the Datafile tab and its one-file query give the undo file its undo free space,
	 * and give file 5 only its own.
	 */
	@Test
	void datafileTabGivesAnUndoFileItsUndoFreeSpace() throws Exception {
		execute(tibero, "CREATE TABLESPACE TS4 DATAFILE 'ts4a.dtf' SIZE 10M, 'ts4b.dtf' SIZE 10M",
				"CREATE UNDO TABLESPACE UNDO5 DATAFILE 'undo5.dtf' SIZE 20M");
		try {
			String undoFree = text(tibero.query("SELECT SUM(FREE_SIZE) FROM V$UNDO_FREE_SPACE WHERE TS_NAME = 'UNDO5'").get(0)[0]);
			List<Object[]> rows = tibero.query((String) field(TablespaceManagerView.class, null, "QUERY_DATAFILE_USAGE_TB3"));
			assertEquals(1, rows.stream().filter(r -> "ts4b.dtf".equals(r[1])).count());
			assertEquals(undoFree, text(rows.stream().filter(r -> "undo5.dtf".equals(r[1])).findFirst().get()[7]));
			String one = ((String) field(TablespaceManagerView.class, null, "QUERY_DATAFILE_ONE_TB3")).replace("?", "undo5.dtf");
			assertEquals(undoFree, text(tibero.query(one).get(0)[7]));
		} finally {
			execute(tibero, "DROP TABLESPACE UNDO5 INCLUDING CONTENTS AND DATAFILES",
					"DROP TABLESPACE TS4 INCLUDING CONTENTS AND DATAFILES");
		}
	}

	/** Database Information on ORACLE: the Tablespace item counts each one's files, Rollback segment lists the segments. */
	@Test
	void databaseInformationShowsTablespacesAndRollbackSegments() throws Exception {
		List<Object[]> tablespaces = oracle.query((String) field(DatabaseInfoView.class, null, "QUERY_TABLESPACE_ORA"));
		assertEquals(Arrays.asList("SYSTEM", "TEMP", "UNDO", "USR"),
				tablespaces.stream().map(r -> text(r[0])).collect(Collectors.toList()));
		Object[] temp = tablespaces.get(1);
		assertEquals("1", text(temp[temp.length - 2])); // DATA_FILES: its one temp file
		List<Object[]> segments = oracle.query((String) field(DatabaseInfoView.class, null, "QUERY_ROLLBACK_SEGEMENT_ORA"));
		assertTrue(segments.size() > 1, String.valueOf(segments.size()));
	}

	/**
	 * Extract script of HR (TIBERO_6X: ExtractQuery4) writes every section, the indexes and the
	 * stored programs too: the package spec and the function, which depend on no other program,
	 * then the function and the procedure calling that function, then the package body calling the procedure.
	 */
	@Test
	void extractScriptWritesEverySectionWithProgramsInDependencyOrder(@TempDir Path dir) throws Exception {
		SchemaInfo hr = new SchemaInfo();
		hr.setSchemaName("HR");
		File script = dir.resolve("hr.sql").toFile();
		ExtractSchemaScriptDialog dialog = new ExtractSchemaScriptDialog(shell,
				new StructuredSelection(new SchemaNode(new DataBaseConn(null, tibero), hr)));
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			((Text) field(ExtractSchemaScriptDialog.class, dialog, "m_txtFilePath")).setText(script.getPath());
			assertEquals(0, call(dialog, "extractSchemaObjects", new Class<?>[] { int.class }, 1));
		} finally {
			dialog.close();
		}
		String text = Files.readString(script.toPath());
		assertTrue(text.contains("CREATE INDEX \"HR\".\"EMP_ENAME_IX\""), text);
		assertTrue(text.contains("VIEW \"HR\".\"EMP_V\""), text);
		int spec = text.indexOf("PACKAGE HR.PKG");
		int function = text.indexOf("FUNCTION HR.BONUS");
		int caller = text.indexOf("FUNCTION HR.ADD_BONUS");
		int procedure = text.indexOf("PROCEDURE HR.RAISE");
		int body = text.indexOf("PACKAGE BODY HR.PKG");
		assertTrue(spec >= 0 && spec < function && function < caller && caller < procedure && procedure < body, text);
	}

	/** The other extract query sets' stored-program query, put together as the dialog does, gives the same order. */
	@Test
	void everyExtractQuerySetOrdersTheProgramsByTheirDependencies() throws Exception {
		List<String> expected = Arrays.asList("PACKAGE PKG", "FUNCTION BONUS", "FUNCTION ADD_BONUS", "PROCEDURE RAISE", "PACKAGE BODY PKG");
		for (AbstractExtractQuery set : new AbstractExtractQuery[] { new ExtractQuery2(), new ExtractQuery3(),
				new ExtractQueryOracle() }) {
			String sql = set.getSqlPSM01() + " ? " + set.getSqlPSM02() + " ? " + set.getSqlPSM03();
			List<String> programs = new ArrayList<String>();
			for (Object[] row : oracle.query(sql, "HR", "HR"))
				programs.add(row[0] + " " + row[1]);
			assertEquals(expected, programs, set.getClass().getSimpleName());
		}
	}

	/** The Transaction Monitor of either family lists two open transactions with how long they have been open. */
	@Test
	void transactionMonitorsListOpenTransactionsWithTheirDuration() throws Exception {
		for (Database database : new Database[] { tibero, oracle }) {
			StandInServer server = database == tibero ? tiberoServer : oracleServer;
			Properties sys = new Properties();
			sys.setProperty("user", StandInServer.ADMIN_USER);
			sys.setProperty("password", StandInServer.ADMIN_PASSWORD);
			List<Connection> open = new ArrayList<Connection>();
			try {
				for (int i = 1; i <= 2; i++) {
					Connection conn = new MInternalDriver().connect("jdbc:internal:thin:@127.0.0.1:" + server.getPort() + ":ORASQL", sys);
					conn.setAutoCommit(false);
					try (Statement stmt = conn.createStatement()) {
						stmt.execute("INSERT INTO HR.DEPT VALUES (" + (90 + i) + ", 'OPEN')");
					}
					open.add(conn);
				}
				Thread.sleep(1100);
				IDedicatedConnectionProvider provider = new IDedicatedConnectionProvider() {
					public IDatabase getDatabase() {
						return database;
					}

					public Connection getSharedConnection() {
						return database.getConnection();
					}

					public Connection getDedicatedConnection() {
						return database.getConnection();
					}

					public Connection getDedicatedConnection(IDatabase db) {
						return database.getConnection();
					}
				};
				AbstractTransactionMonitorComposite monitor = database == tibero
						? new TiberoTransactionMonitorComposite(shell, SWT.NONE, provider)
						: new OracleTransactionMonitorComposite(shell, SWT.NONE, provider);
				monitor.process();
				ExtTableRowItem input = (ExtTableRowItem) field(AbstractTransactionMonitorComposite.class, monitor, "input");
				AbstractTableRowItem[] rows = input.getElements();
				assertEquals(2, rows.length, String.valueOf(database.getConfiguration().getDatabaseType()));
				for (AbstractTableRowItem row : rows) {
					TransactionMonitorInfo info = (TransactionMonitorInfo) row.getObject();
					assertTrue(info.duration >= 1 && info.duration < 60, String.valueOf(info.duration));
					assertTrue(info.sid > 0 && info.serialNumber > 0, info.sid + "," + info.serialNumber);
				}
				monitor.dispose();
			} finally {
				for (Connection conn : open) {
					conn.rollback();
					conn.close();
				}
			}
		}
	}

	/** The SQL monitor fills each column from its own result column, Buffer Gets / Executions from the fourth. */
	@Test
	void sqlMonitorShowsBufferGetsOverExecutionsFromItsOwnColumn() throws Exception {
		// the composite takes its view as the provider
		SQLMonitorView provider = new SQLMonitorView() {
			public IDatabase getDatabase() {
				return oracle;
			}

			public Connection getDedicatedConnection(IDatabase db) {
				return oracle.getConnection();
			}
		};
		SQLMonitorViewerComposite monitor = new SQLMonitorViewerComposite(shell, SWT.NONE, provider);
		monitor.refresh("SELECT 'HR', CAST(120 AS NUMBER), CAST(4 AS NUMBER), CAST(30 AS NUMBER), CAST(0 AS NUMBER),"
				+ " CAST(1 AS NUMBER), 'A', 'H', 'SELECT 1 FROM DUAL' FROM DUAL", new ArrayList<Object>());
		call(monitor, "process", new Class<?>[0]);
		ExtTableRowItem input = (ExtTableRowItem) field(SQLMonitorViewerComposite.class, monitor, "input");
		SQLMonitorInfo info = (SQLMonitorInfo) input.getElements()[0].getObject();
		assertEquals(120, info.bufferGets);
		assertEquals(30, info.bufferGetOverExecutions);
		monitor.dispose();
	}

	/**
	 * The statement the View edit dialog on ORACLE writes with "With read only" (makeCreateSQL;
	 * the dialog itself needs the platform's editors plug-in for its source pane) creates the view
	 * through the query manager the dialog runs it with.
	 */
	@Test
	void readOnlyViewIsCreated() throws Exception {
		String sql = "CREATE OR REPLACE VIEW HR.DEPT_RO\nAS SELECT DEPTNO, DNAME FROM HR.DEPT\nWITH READ ONLY;";
		for (String statement : SqlUtil.parseText(sql))
			new QueryMgr().executeSQL(oracle, statement);
		assertEquals("1", text(oracle.query("SELECT COUNT(*) FROM ALL_VIEWS WHERE OWNER = 'HR' AND VIEW_NAME = 'DEPT_RO'")
				.get(0)[0]));
	}

	/** Show Plan on a statement with a :name bind gives the plan's steps. */
	@Test
	void showPlanExplainsAStatementWithABind() throws Exception {
		ExecutionPlan[] plan = QueryFactory.getEditorQueryManager(oracle).getExecutionList(oracle,
				"SELECT ENAME FROM HR.EMP WHERE EMPNO = :empno");
		assertEquals("SELECT STATEMENT", plan[0].getOperation());
		assertTrue(plan.length > 1, String.valueOf(plan.length));
	}

	/** A character search of an ORACLE SYS view with a column named INTERVAL finishes without errors. */
	@Test
	void databaseSearchReadsAColumnNamedInterval() throws Exception {
		ITable partTables = null;
		for (ITable table : Arrays.stream(oracle.getSchemas(null)).filter(s -> s.getName().equals("SYS")).findFirst().get()
				.getTables(null)) {
			if (table.getName().equals("ALL_PART_TABLES"))
				partTables = table;
		}
		Constructor<SearchOptions> options = SearchOptions.class.getDeclaredConstructor(String.class, boolean.class,
				boolean.class, int.class, int.class);
		options.setAccessible(true);
		IStatus status = new DatabaseSearchEngine().search("x", options.newInstance("x", false, false, SearchOptions.SEARCH_CHAR, 0),
				new DatabaseSearchScope("SYS", Arrays.asList(partTables)), new IDatabaseSearchResultCollector() {
					public void aboutToStart() {
					}

					public void accept(com.m.madmin.core.element.IDbElement element, com.m.madmin.core.IContentFilter filter) {
					}

					public void done() {
					}

					public IProgressMonitor getProgressMonitor() {
						return new NullProgressMonitor();
					}
				});
		assertTrue(status.isOK(), status.toString());
	}
}
