package com.m.madmin.ui.sqleditor.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.core.dto.sqleditor.DbmsOutputInfo;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.model.sqlparameter.SQLParameter;
import com.m.madmin.ui.StandInDatabases;
import com.m.madmin.ui.sqleditor.variables.VariableInfo;
import com.m.madmin.ui.util.CallAndGetResultThread;
import com.m.madmin.ui.util.ExecuteAndGetResultTableThread;
import com.m.madmin.ui.util.SqlUtil;

import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The SQL editor's bind variables and DBMS output against the stand-in server (TIBERO_6X, internal
 * driver). The bind dialog and SQLRunner.run's progress dialog need a running workbench, so the
 * values are set as the dialog sets them and the steps of SQLRunner.run are driven here.
 */
public class SQLRunnerBindAndOutputTest {

	private static StandInDatabases standIn;
	private static Database db;

	@BeforeAll
	static void start() throws Exception {
		standIn = new StandInDatabases();
		db = standIn.connect(0, "SQLBIND");
		db.getConnection().createStatement().execute("create table bind_t (id number, name varchar2(20))");
	}

	@AfterAll
	static void stop() throws Exception {
		db.disconnect();
		standIn.stop();
	}

	private static SQLParameter value(String name, String value) {
		SQLParameter param = new SQLParameter(name, 1, null);
		param.setValue(value);
		return param;
	}

	/** Statements with :name markers run with the values given in the bind dialog, bound by position. */
	@Test
	void namedBindsRunWithTheirValues() throws Exception {
		HashMap<String, SQLParameter> values = new HashMap<String, SQLParameter>();
		values.put("id", value("id", "7"));
		values.put("name", value("name", "abc"));

		SQLResult insert = new SQLResult(db, "insert into bind_t values (:id, :name)", "insert into bind_t values (:id, :name)");
		List<VariableInfo> vars = Arrays.asList(new VariableInfo("id", 1), new VariableInfo("name", 2));
		ExecuteAndGetResultTableThread thread = new ExecuteAndGetResultTableThread(db,
				SqlUtil.prepareStatementAndBindVariables(db, insert.getSQL(), vars, values, insert.getOriginalSQL()), insert);
		thread.run();
		assertNull(insert.getException());
		assertEquals(1, insert.getAffectedRows());

		SQLResult select = new SQLResult(db, "select name from bind_t where id = :id", "select name from bind_t where id = :id");
		thread = new ExecuteAndGetResultTableThread(db, SqlUtil.prepareStatementAndBindVariables(db, select.getSQL(),
				Arrays.asList(new VariableInfo("id", 1, "=")), values, select.getOriginalSQL()), select);
		thread.run();
		assertNull(select.getException());
		ResultSet rs = select.getResultSet().getResultSet();
		assertTrue(rs.next());
		assertEquals("abc", rs.getString(1));
	}

	/** A bind in a statement whose last character opens an unfinished literal is still written in. */
	@Test
	void bindBeforeAnUnclosedQuoteAtTheEndIsWrittenIn() {
		HashMap<String, SQLParameter> values = new HashMap<String, SQLParameter>();
		values.put("id", value("id", "7"));
		assertEquals("select name from bind_t where id = '7' and name = '", assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> SqlUtil.makeLiteralSQL("select name from bind_t where id = :id and name = '", Arrays.asList(new VariableInfo("id", 1)), values)));
	}

	/** An EXEC of DBMS_OUTPUT.PUT_LINE runs as a call whose output lines land in the result. */
	@Test
	void execCollectsDbmsOutput() throws Exception {
		SQLRunner runner = new SQLRunner(db, "", "exec dbms_output.put_line('hello')", null, true, true, new ArrayList());
		assertTrue(runner.prepareRun());
		SQLResult result = runner.getResults()[0];
		assertEquals(3, result.getSQLType());

		// SQLRunner.run prepares a call this way (its private prepareCall) before starting the thread.
		Method prepareCall = SQLRunner.class.getDeclaredMethod("prepareCall", com.m.madmin.core.element.IDatabase.class,
				String.class, List.class, HashMap.class);
		prepareCall.setAccessible(true);
		CallableStatement cstmt = (CallableStatement) prepareCall.invoke(runner, db, result.getSQL(),
				new ArrayList<VariableInfo>(), new HashMap<String, SQLParameter>());
		CallAndGetResultThread thread = new CallAndGetResultThread(db, cstmt, new ArrayList<VariableInfo>(), result);
		thread.run();
		assertTrue(thread.isSuccess());
		List<DbmsOutputInfo> output = result.getDbmsOutput();
		assertEquals(1, output.size());
		assertEquals("hello", output.get(0).getMessage());
	}
}
