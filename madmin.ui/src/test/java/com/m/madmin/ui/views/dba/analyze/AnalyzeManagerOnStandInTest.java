package com.m.madmin.ui.views.dba.analyze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.preference.JDBCDriverPreference;
import com.m.madmin.internal.core.ConfigManager;
import com.m.madmin.internal.core.Configuration;
import com.m.madmin.internal.core.Dataspace;
import com.m.madmin.internal.core.DriverManager;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScope;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScopeElement;
import com.m.madmin.ui.views.dba.analyze.scope.ScopeElementColumnsNode;
import com.m.madmin.ui.views.dba.analyze.scope.ScopeElementSchema;
import com.m.madmin.ui.views.dba.analyze.scope.ScopeElementTable;
import com.m.stubs.server.StandInServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The analyze manager on an ORACLE database of the stand-in server: the view's own connection
 * (which "Use stats table" runs on) and the column nodes of its scope tree.
 */
public class AnalyzeManagerOnStandInTest {

	private static StandInServer server;
	private static Database db;

	@BeforeAll
	static void start() throws Exception {
		server = StandInServer.start(0, "Oracle", StandInServer.ORACLE_VERSION);
		File jar = new File(oracle.jdbc.driver.OracleDriver.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		JDBCDriverPreference.setOracleJDBCDriverFileNames(new String[] { jar.getPath() });
		Dataspace space = new Dataspace(new ConfigManager(Files.createTempDirectory("analyze").toFile()), new DriverManager());
		Field field = CorePlugin.class.getDeclaredField("dataspace");
		field.setAccessible(true);
		field.set(null, space);
		Configuration config = new Configuration("analyze", null, StandInServer.ADMIN_USER, "127.0.0.1",
				String.valueOf(server.getPort()), "ANALYZE", null, null, null, null, 3, null);
		db = new Database(space, null, config);
		db.connect(StandInServer.ADMIN_PASSWORD);
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute("CREATE USER AN IDENTIFIED BY an");
			stmt.execute("CREATE TABLE AN.EMP (ID NUMBER(4) PRIMARY KEY, PNAME VARCHAR2(20))");
		}
	}

	@AfterAll
	static void stop() {
		db.disconnect();
		server.stop();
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
}
