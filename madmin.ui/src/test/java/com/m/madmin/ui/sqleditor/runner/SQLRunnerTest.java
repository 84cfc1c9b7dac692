package com.m.madmin.ui.sqleditor.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.core.element.Database;
import com.m.madmin.ui.StandInDatabases;
import com.m.madmin.ui.util.ExecuteAndGetResultTableThread;
import com.m.madmin.ui.util.SqlUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The SQL editor's script run against the stand-in server (TIBERO_6X, internal driver): the runner
 * splits the editor text into statements, and each statement is prepared and executed the way
 * SQLRunner.run does it (SqlUtil binds, ExecuteAndGetResultTableThread executes). The progress
 * dialog and preferences of SQLRunner.run need a running workbench, so the loop is driven here.
 */
public class SQLRunnerTest {

	private static StandInDatabases standIn;
	private static Database db;

	@BeforeAll
	static void start() throws Exception {
		standIn = new StandInDatabases();
		db = standIn.connect(0, "SQLRUN");
	}

	@AfterAll
	static void stop() throws Exception {
		db.disconnect();
		standIn.stop();
	}

	private static void execute(SQLResult result) throws Exception {
		PreparedStatement pstmt = SqlUtil.prepareStatementAndBindVariables(db, result.getSQL(),
				new ArrayList(), new HashMap(), result.getOriginalSQL());
		ExecuteAndGetResultTableThread thread = new ExecuteAndGetResultTableThread(db, pstmt, result);
		thread.run();
		assertNull(result.getException(), result.getSQL());
		assertTrue(thread.isSuccess());
	}

	@Test
	void scriptRunsStatementByStatementWithRowCountsAndRows() throws Exception {
		String script = "create table run_t (id number primary key, name varchar2(20));\n"
				+ "insert into run_t values (1, 'kim');\n"
				+ "insert into run_t values (2, 'lee');\n"
				+ "update run_t set name = 'park' where id > 0;\n"
				+ "select id, name from run_t order by id;\n";
		SQLRunner runner = new SQLRunner(db, "", script, null, true, true, new ArrayList());
		assertTrue(runner.prepareRun());
		SQLResult[] results = runner.getResults();
		assertEquals(5, results.length);
		assertTrue(results[2].getSQL().startsWith("insert into run_t values (2, 'lee')"));

		for (SQLResult result : results)
			execute(result);
		assertEquals(1, results[1].getAffectedRows());
		assertEquals(2, results[3].getAffectedRows());

		ResultSet rs = results[4].getResultSet().getResultSet();
		assertNotNull(rs);
		StringBuilder rows = new StringBuilder();
		while (rs.next())
			rows.append(rs.getInt(1)).append('=').append(rs.getString(2)).append(' ');
		assertEquals("1=park 2=park ", rows.toString());
	}

	/** A NUMBER column without precision comes to the result grid (NUMERIC, read as text) in plain digits. */
	@Test
	void plainNumberColumnReadsAsDigits() throws Exception {
		String script = "create table num_t (n number);\n"
				+ "insert into num_t values (100);\n"
				+ "insert into num_t values (-2.50);\n"
				+ "select n from num_t order by n;\n";
		SQLRunner runner = new SQLRunner(db, "", script, null, true, true, new ArrayList());
		assertTrue(runner.prepareRun());
		SQLResult[] results = runner.getResults();
		for (SQLResult result : results)
			execute(result);
		ResultSet rs = results[3].getResultSet().getResultSet();
		assertEquals(Types.NUMERIC, rs.getMetaData().getColumnType(1));
		StringBuilder rows = new StringBuilder();
		while (rs.next())
			rows.append(rs.getString(1)).append(' ');
		assertEquals("-2.5 100 ", rows.toString());
	}

	/** A select from a quoted mixed-case table names that table as written, its unquoted owner in capitals. */
	@Test
	void quotedTableOfASelectKeepsItsCase() throws Exception {
		SQLRunner runner = new SQLRunner(db, "", "create table \"MixedCase\" (id number);\nselect id from sys.\"MixedCase\";\n", null, true, true, new ArrayList());
		assertTrue(runner.prepareRun());
		SQLResult[] results = runner.getResults();
		for (SQLResult result : results)
			execute(result);
		assertEquals("SYS.MixedCase", results[1].getOwner() + "." + results[1].getObjectName());
	}

	/**
	 * A call the server refuses when it is prepared gives SQLRunner.run the server's error (run
	 * records it on the statement's row and goes on), not a null that ended the run.
	 */
	@Test
	void refusedCallGivesTheServersError() throws Exception {
		SQLRunner runner = new SQLRunner(db, "", "exec no_such_proc(1);\nselect count(*) from dual;\n", null, true, true, new ArrayList());
		assertTrue(runner.prepareRun());
		SQLResult call = runner.getResults()[0];
		assertEquals(SqlUtil.DML_CALL, call.getSQLType());
		Method prepareCall = SQLRunner.class.getDeclaredMethod("prepareCall", com.m.madmin.core.element.IDatabase.class,
				String.class, List.class, HashMap.class);
		prepareCall.setAccessible(true);
		InvocationTargetException refused = assertThrows(InvocationTargetException.class,
				() -> prepareCall.invoke(runner, db, call.getSQL(), new ArrayList(), new HashMap()));
		assertTrue(refused.getCause() instanceof SQLException);
		assertTrue(refused.getCause().getMessage().toUpperCase().contains("NO_SUCH_PROC"), refused.getCause().getMessage());
	}
}
