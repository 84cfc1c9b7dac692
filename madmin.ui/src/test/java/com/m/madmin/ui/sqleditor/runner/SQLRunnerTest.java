package com.m.madmin.ui.sqleditor.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.core.element.Database;
import com.m.madmin.ui.StandInDatabases;
import com.m.madmin.ui.util.ExecuteAndGetResultTableThread;
import com.m.madmin.ui.util.SqlUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;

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
}
