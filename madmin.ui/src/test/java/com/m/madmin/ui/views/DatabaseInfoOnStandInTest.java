package com.m.madmin.ui.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.core.element.Database;
import com.m.madmin.ui.PropertySource;
import com.m.madmin.ui.StandInDatabases;
import com.m.madmin.ui.internal.SharedMessages;
import com.m.stubs.server.StandInServer;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.junit.jupiter.api.Test;

/**
 * Database Information's ORACLE queries (DatabaseInfoView's own statements) and the database's
 * rows in the Properties view against the stand-in server, through the Oracle driver.
 */
public class DatabaseInfoOnStandInTest {

	private static StandInDatabases standIn;
	private static Database db;

	@BeforeAll
	static void start() throws Exception {
		standIn = new StandInDatabases("Oracle", StandInServer.ORACLE_VERSION);
		db = standIn.connect(3, "DBINFO");
	}

	@AfterAll
	static void stop() throws Exception {
		db.disconnect();
		standIn.stop();
	}

	/** The rows of the view's query, first column to second. */
	private static Map<String, String> rows(String queryField, String key, String value) throws Exception {
		Field field = DatabaseInfoView.class.getDeclaredField(queryField);
		field.setAccessible(true);
		Map<String, String> rows = new HashMap<String, String>();
		try (Statement stmt = db.getConnection().createStatement(); ResultSet rs = stmt.executeQuery((String) field.get(null))) {
			while (rs.next())
				rows.put(rs.getString(key), rs.getString(value));
		}
		return rows;
	}

	/** Hidden param lists the parameters V$PARAMETER doesn't show: the engine's own settings. */
	@Test
	void hiddenParametersAreTheOnesNotShown() throws Exception {
		Map<String, String> hidden = rows("QUERY_HIDDEN_PARAMETER_ORA", "NAME", "ISSYS_MODIFIABLE");
		assertEquals("FALSE", hidden.get("_mode"));
		assertTrue(rows("QUERY_SESSION_PARAMETER_ORA", "NAME", "VALUE").keySet().stream().noneMatch(hidden::containsKey));
	}

	/** Session stat lists the statistics of the session the view runs in. */
	@Test
	void sessionStatsAreTheCurrentSessions() throws Exception {
		assertEquals("1", rows("QUERY_SESSION_STAT_ORA", "NAME", "VALUE").get("logons current"));
	}

	/** System stat's user commits counts the commits run. */
	@Test
	void userCommitsCountTheCommits() throws Exception {
		long before = Long.parseLong(rows("QUERY_SYSTEM_STAT_ORA", "NAME", "VALUE").get("user commits"));
		Connection conn = db.getConnection();
		boolean autoCommit = conn.getAutoCommit();
		conn.setAutoCommit(false);
		try (Statement stmt = conn.createStatement()) {
			stmt.execute("CREATE TABLE COMMITTED (ID INT)");
			stmt.execute("INSERT INTO COMMITTED VALUES (1)");
			conn.commit();
			stmt.execute("INSERT INTO COMMITTED VALUES (2)");
			conn.commit();
		} finally {
			conn.setAutoCommit(autoCommit);
		}
		assertTrue(Long.parseLong(rows("QUERY_SYSTEM_STAT_ORA", "NAME", "VALUE").get("user commits")) >= before + 2);
	}

	/** The Properties view's driver row names the connection's driver and its version. */
	@Test
	void driverInformationIsTheDrivers() throws Exception {
		PropertySource source = new PropertySource(db);
		DatabaseMetaData meta = db.getConnection().getMetaData();
		Object shown = null;
		for (IPropertyDescriptor row : source.getPropertyDescriptors())
			if (row.getDisplayName().equals(SharedMessages.getString("prop.driverinfo")))
				shown = source.getPropertyValue(row.getId());
		assertEquals(meta.getDriverName() + " " + meta.getDriverVersion(), shown);
	}
}
