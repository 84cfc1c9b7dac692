package com.m.madmin.core.manager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.preference.JDBCDriverPreference;
import com.m.madmin.internal.core.ConfigManager;
import com.m.madmin.internal.core.Configuration;
import com.m.madmin.internal.core.Dataspace;
import com.m.madmin.internal.core.DriverManager;
import com.m.stubs.server.StandInServer;

/**
 * The DBA query manager tests' databases: one stand-in server on a free port of 127.0.0.1 and
 * databases of a given type connected to it as the admin user, in a dataspace that
 * CorePlugin.getDataspace() hands out (there is no running plug-in in a unit test).
 */
final class StandInDatabases {

	private final StandInServer server;
	private final Dataspace space;

	StandInDatabases() throws Exception {
		server = StandInServer.start(0, StandInServer.DEFAULT_PRODUCT, StandInServer.DEFAULT_VERSION);
		File dir = Files.createTempDirectory("dba-qm").toFile();
		space = new Dataspace(new ConfigManager(dir), new DriverManager());
		Field field = CorePlugin.class.getDeclaredField("dataspace");
		field.setAccessible(true);
		field.set(null, space);
		// Oracle's driver comes from the driver files the user sets; the stand-in jar holds one
		File jar = new File(oracle.jdbc.driver.OracleDriver.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		JDBCDriverPreference.setOracleJDBCDriverFileNames(new String[] { jar.getPath() });
	}

	/** A database of the type, connected as the admin user to the database sid. */
	Database connect(int databaseType, String sid) throws Exception {
		return connect(databaseType, sid, StandInServer.ADMIN_USER, StandInServer.ADMIN_PASSWORD);
	}

	/** A database of the type, connected as the user to the database sid. */
	Database connect(int databaseType, String sid, String user, String password) throws Exception {
		Configuration config = new Configuration("dba-" + databaseType + "-" + sid + "-" + user, null, user,
				"127.0.0.1", String.valueOf(server.getPort()), sid, null, null, null, null, databaseType, null);
		Database database = new Database(space, null, config);
		database.connect(password);
		return database;
	}

	/** Runs statements on the database's connection. */
	static void execute(Database database, String... sqls) throws Exception {
		Connection conn = database.getConnection();
		try (Statement stmt = conn.createStatement()) {
			for (String sql : sqls)
				stmt.execute(sql);
		}
	}

	void stop() {
		server.stop();
	}
}
