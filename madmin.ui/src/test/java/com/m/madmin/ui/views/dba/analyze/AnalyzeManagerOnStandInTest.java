package com.m.madmin.ui.views.dba.analyze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.m.madmin.core.element.Database;
import com.m.madmin.ui.StandInDatabases;
import com.m.madmin.ui.views.dba.analyze.general.AbstractAnalyzeComposite;
import com.m.madmin.ui.views.dba.analyze.general.AnalyzeManagerComposite;
import com.m.madmin.ui.views.dba.analyze.oracle.OracleAnalyzeOptionComposite;
import com.m.madmin.ui.views.dba.analyze.oracle.OracleDatabaseAndSchemasComposite;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScope;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScopeElement;
import com.m.madmin.ui.views.dba.analyze.scope.ScopeElementColumnsNode;
import com.m.madmin.ui.views.dba.analyze.scope.ScopeElementSchema;
import com.m.madmin.ui.views.dba.analyze.scope.ScopeElementTable;
import com.m.stubs.server.StandInServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The analyze manager on an ORACLE database of the stand-in server: the view's own connection
 * (which "Use stats table" runs on), the Stats ID list of its options and the column nodes of its scope tree.
 */
public class AnalyzeManagerOnStandInTest {

	private static StandInDatabases standIn;
	private static Database db;

	@BeforeAll
	static void start() throws Exception {
		standIn = new StandInDatabases("Oracle", StandInServer.ORACLE_VERSION);
		db = standIn.connect(3, "ANALYZE");
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute("CREATE USER AN IDENTIFIED BY an");
			stmt.execute("CREATE TABLE AN.EMP (ID NUMBER(4) PRIMARY KEY, PNAME VARCHAR2(20))");
		}
	}

	@AfterAll
	static void stop() throws Exception {
		db.disconnect();
		standIn.stop();
	}

	/** The view hands out the connection of the database it was given, as init gives it one. */
	@Test
	void statsTableCommandsRunOnTheViewsDatabase() throws Exception {
		AnalyzeManagerView view = new AnalyzeManagerView();
		view.setDatabase(db);
		assertSame(db.getConnection(), view.getSharedConnection());
	}

	/** A table's column nodes are named after the columns their statistics rows read. */
	@Test
	void columnNodesCarryTheColumnNames() {
		AnalyzingScope scope = new AnalyzingScope(db);
		scope.setSchema(new ScopeElementSchema(null, "AN"));
		ScopeElementColumnsNode columns = new ScopeElementColumnsNode(new ScopeElementTable(null, "EMP", 0));
		List<String> names = Arrays.stream(columns.getChildren(null, scope)).map(AnalyzingScopeElement::getName).toList();
		assertEquals(List.of("ID", "PNAME"), names);
	}

	/** Stats ID "...": the distinct ids an analyze saved in the statistics table the fields name. */
	@Test
	void statsIdsAreThoseOfTheStatsTable() throws Exception {
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute("BEGIN SYS.DBMS_STATS.CREATE_STAT_TABLE('AN', 'STATS'); END;");
			for (String id : new String[] { "MONDAY", "TUESDAY", "MONDAY" })
				stmt.execute("BEGIN SYS.DBMS_STATS.GATHER_TABLE_STATS(OwnName => 'AN', TabName => 'EMP', StatID => '" + id
						+ "', StatOwn => 'AN', StatTab => 'STATS'); END;");
		}
		AnalyzeManagerView view = new AnalyzeManagerView();
		view.setDatabase(db);
		Shell shell = new Shell(Display.getDefault());
		Object options = new AnalyzeManagerComposite(shell, SWT.NONE, view).getOptionProvider();
		for (String[] field : new String[][] { { "textStatsTableOwner", "an" }, { "textStatsTableName", "stats" } }) {
			Field text = options.getClass().getDeclaredField(field[0]);
			text.setAccessible(true);
			((Text) text.get(options)).setText(field[1]);
		}
		Method statsIds = options.getClass().getDeclaredMethod("getStatsIds");
		statsIds.setAccessible(true);
		assertEquals(List.of("MONDAY", "TUESDAY"), Arrays.asList((String[]) statsIds.invoke(options)));
		shell.dispose();
	}

	/** Sets the button of the named field as the user would click it to that state. */
	private static void click(Object panel, String field, boolean selected) throws Exception {
		Field f = panel.getClass().getDeclaredField(field);
		f.setAccessible(true);
		Button button = (Button) f.get(panel);
		button.setSelection(selected);
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Hidden columns checked, then unchecked: Method_Opt no longer names HIDDEN columns. */
	@Test
	void uncheckingHiddenColumnsDropsThemFromMethodOpt() throws Exception {
		AnalyzeManagerView view = new AnalyzeManagerView();
		view.setDatabase(db);
		Shell shell = new Shell(Display.getDefault());
		OracleAnalyzeOptionComposite options = (OracleAnalyzeOptionComposite) new AnalyzeManagerComposite(shell, SWT.NONE, view).getOptionProvider();
		click(options, "checkHiddenColumns", true);
		assertTrue(((String) options.getProperty("Method_Opt")).contains("HIDDEN"));
		click(options, "checkHiddenColumns", false);
		assertFalse(((String) options.getProperty("Method_Opt")).contains("HIDDEN"));
		shell.dispose();
	}

	/** Database target with "include SYS" checked: the gather call passes Gather_Sys TRUE. */
	@Test
	void includeSysGoesIntoTheGatherDatabaseCall() throws Exception {
		AnalyzeManagerView view = new AnalyzeManagerView();
		view.setDatabase(db);
		Shell shell = new Shell(Display.getDefault());
		OracleDatabaseAndSchemasComposite panel = new OracleDatabaseAndSchemasComposite(shell, SWT.NONE, new AnalyzeManagerComposite(shell, SWT.NONE, view));
		click(panel, "radioSchemas", false);
		click(panel, "radioDatabase", true);
		click(panel, "checkIncludSysInDatabaseStats", true);
		Method generate = OracleDatabaseAndSchemasComposite.class.getDeclaredMethod("generateScript", boolean.class);
		generate.setAccessible(true);
		generate.invoke(panel, false);
		Method scripts = AbstractAnalyzeComposite.class.getDeclaredMethod("getScripts");
		scripts.setAccessible(true);
		assertTrue(scripts.invoke(panel).toString().contains("Gather_Sys\t=>\tTRUE"));
		shell.dispose();
	}
}
