/*
 * Runs analyze scripts on two connections and checks the statistics that the scope tree reads
 * back. Setup creates schema AN with ORDERS through the oracle connection, and the tibero test
 * reads the same table, so both connections must see the same data. run wraps a database in a
 * connection provider and a monitor that collects the messages from endSubtask, then hands the
 * script to AnalyzeScriptRunner. tables builds an AnalyzingScope for AN with the chosen scope type
 * and lists the tables node's children.
 */
package com.m.madmin.ui.views.dba.analyze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.core.IDedicatedConnectionProvider;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.StandInDatabases;
import com.m.madmin.ui.views.ViewsMessages;
import com.m.madmin.ui.views.dba.ITaskMonitor;
import com.m.madmin.ui.views.dba.analyze.general.stats.IndexStats;
import com.m.madmin.ui.views.dba.analyze.general.stats.TableStats;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScope;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScopeElement;
import com.m.madmin.ui.views.dba.analyze.scope.ScopeElementSchema;
import com.m.madmin.ui.views.dba.analyze.scope.ScopeElementTable;
import com.m.madmin.ui.views.dba.analyze.scope.ScopeElementTablesNode;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The analyze manager against the stand-in server: its scripts, in the form its pages write them,
 * run by AnalyzeScriptRunner, and the statistics its scope tree then reads (ORACLE through the
 * Oracle driver, TIBERO_6X through the internal one), on a schema AN with a table of three rows.
 */
public class AnalyzeOnStandInTest {

	private static StandInDatabases standIn;
	private static Database oracle;
	private static Database tibero;

	@BeforeAll
	static void start() throws Exception {
		standIn = new StandInDatabases();
		oracle = standIn.connect(3, "ANALYZE");
		tibero = standIn.connect(0, "ANALYZE");
		try (Statement stmt = oracle.getConnection().createStatement()) {
			stmt.execute("CREATE USER AN PASSWORD 'an'");
			stmt.execute("CREATE TABLE AN.ORDERS (ID NUMBER PRIMARY KEY, ITEM VARCHAR2(20))");
			// There are three rows, one with a NULL ITEM, so a gathered Num. Rows of 3 counts
			// every row.
			stmt.execute("INSERT INTO AN.ORDERS VALUES (1, 'pen'), (2, 'pen'), (3, NULL)");
		}
	}

	@AfterAll
	static void stop() throws Exception {
		// Both connections are closed before the server is stopped.
		oracle.disconnect();
		tibero.disconnect();
		standIn.stop();
	}

	/** Runs the script as the analyze manager does; the messages of its subtasks. */
	private static List<String> run(Database db, String script) throws Exception {
		List<String> messages = new ArrayList<String>();
		// All four connection methods return the same connection, so the runner works in the
		// test's own session.
		IDedicatedConnectionProvider provider = new IDedicatedConnectionProvider() {
			public IDatabase getDatabase() {
				return db;
			}

			public Connection getSharedConnection() {
				return db.getConnection();
			}

			public Connection getDedicatedConnection() {
				return db.getConnection();
			}

			public Connection getDedicatedConnection(IDatabase database) {
				return db.getConnection();
			}
		};
		// Only endSubtask records anything, so the list holds one message for each finished
		// subtask and nothing else.
		ITaskMonitor monitor = new ITaskMonitor() {
			public void beginTask(String taskName, String message) {
			}

			public void taskMessage(String taskName, String message) {
			}

			public void endTask(String taskName, String message) {
			}

			public void beginSubtask(String subTaskName, String message) {
			}

			public void subTaskMessage(String subTaskName, String message) {
			}

			public void endSubtask(String subTaskName, String message) {
				messages.add(message);
			}
		};
		// The list is read as soon as run returns.
		new AnalyzeScriptRunner(provider, monitor, "COMPUTE", Arrays.asList(script)).run(null);
		return messages;
	}

	/** The tables of the schema in the scope's tree, of the scope type. */
	private static AnalyzingScopeElement[] tables(Database db, AnalyzingScope.AnalyzingScopeType type) {
		// The scope needs both its schema and its type before getChildren, because the type
		// decides which tables come back.
		AnalyzingScope scope = new AnalyzingScope(db);
		ScopeElementSchema schema = new ScopeElementSchema(null, "AN");
		scope.setSchema(schema);
		scope.setType(type);
		return new ScopeElementTablesNode(schema).getChildren(null, scope);
	}

	/** Gather table stats with cascade fills the table's and its index's Num. Rows and Last Analyzed. */
	@Test
	void oracleGatherFillsTheTableAndItsIndexes() throws Exception {
		// Cascade TRUE is what makes the index statistics below filled as well as the table's.
		List<String> messages = run(oracle, "BEGIN\n\tSYS.DBMS_STATS.GATHER_TABLE_STATS(\n\t\tOwnName\t=>\t'AN'\n\t\t,TabName\t=>\t'ORDERS'\n"
				+ "\t\t,ESTIMATE_PERCENT\t=>\tSYS.DBMS_STATS.AUTO_SAMPLE_SIZE\n\t\t,Block_Sample\t=>\tFALSE\n"
				+ "\t\t,Method_Opt\t=>\t'FOR ALL COLUMNS SIZE AUTO'\n\t\t,Degree\t=>\tNULL\n\t\t,Cascade\t=>\tTRUE\n"
				+ "\t\t,No_Invalidate\t=>\tFALSE\n\t);\nEND;\n");
		// Exactly one success message means the single script ran as one subtask and did not fail.
		assertEquals(Arrays.asList(ViewsMessages.getString("AnalyzeScriptRunner.MessageSuccess")), messages);
		// ORDERS is the only table in AN, so the first child is it.
		ScopeElementTable orders = (ScopeElementTable) tables(oracle, AnalyzingScope.AnalyzingScopeType.OBJECTS_ANALYZED)[0];
		TableStats stats = (TableStats) orders.getStats();
		// 3 is the row count inserted in start.
		assertEquals(3, stats.get("Num. Rows"));
		assertFalse(((String) stats.get("Last Analyzed")).isEmpty());

		AnalyzingScope scope = new AnalyzingScope(oracle);
		scope.setSchema(new ScopeElementSchema(null, "AN"));
		// The return value is not used; the call is made only for its effect before getIndexesNode
		// is read.
		orders.getChildren(null, scope);
		// The first index child is the one whose statistics the cascade filled.
		IndexStats index = (IndexStats) orders.getIndexesNode().getChildren(null, scope)[0].getStats();
		assertEquals(3, index.get("Num. Rows"));
		assertFalse(((String) index.get("Last Analyzed")).isEmpty());
	}

	/** Gather schema stats analyzes the schema's tables (analyzed 0 days or earlier); delete schema stats takes it back. */
	@Test
	void tiberoDeleteClearsWhatGatherFilled() throws Exception {
		// The messages are not checked here; the outcome is judged by the scope queries that
		// follow.
		run(tibero, "BEGIN\n\tDBMS_STATS.GATHER_SCHEMA_STATS(\n\t\tOwnName\t=>\t'AN'\n\t\t,ESTIMATE_PERCENT\t=>\t10\n"
				+ "\t\t,Method_Opt\t=>\t'FOR ALL COLUMNS SIZE AUTO'\n\t\t,No_Invalidate\t=>\tFALSE\n\t);\nEND;\n");
		ScopeElementTable orders = (ScopeElementTable) tables(tibero, AnalyzingScope.AnalyzingScopeType.OBJECTS_ANALYZED)[0];
		assertEquals("ORDERS", orders.getName());
		// After the gather, no table of AN is left in the not-analyzed scope.
		assertEquals(0, tables(tibero, AnalyzingScope.AnalyzingScopeType.OBJECTS_NOT_ANALYZED).length);
		assertEquals(1, tables(tibero, AnalyzingScope.AnalyzingScopeType.OBJECTS_ANALYZED_BEFORE).length); // 0 days or earlier
		AnalyzingScope scope = new AnalyzingScope(tibero);
		scope.setSchema(new ScopeElementSchema(null, "AN"));
		orders.getChildren(null, scope);
		assertEquals(1, orders.getIndexesNode().getChildren(null, scope).length); // the table's primary key index

		// Delete schema stats is sent through the same runner path as the gather.
		run(tibero, "BEGIN\n\tDBMS_STATS.DELETE_SCHEMA_STATS(\n\t\tOwnName\t=>\t'AN'\n\t\t,No_Invalidate\t=>\tFALSE\n\t);\nEND;\n");
		AnalyzingScopeElement[] notAnalyzed = tables(tibero, AnalyzingScope.AnalyzingScopeType.OBJECTS_NOT_ANALYZED);
		assertEquals("ORDERS", notAnalyzed[0].getName());
		// Once the statistics are deleted, Num. Rows reads 0 and Last Analyzed is an empty string
		// rather than a date.
		assertEquals(0, ((TableStats) notAnalyzed[0].getStats()).get("Num. Rows"));
		assertTrue(((String) ((TableStats) notAnalyzed[0].getStats()).get("Last Analyzed")).isEmpty());
	}
}
