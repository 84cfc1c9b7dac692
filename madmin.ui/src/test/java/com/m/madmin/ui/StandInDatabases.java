package com.m.madmin.ui;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.preference.JDBCDriverPreference;
import com.m.madmin.internal.core.ConfigManager;
import com.m.madmin.internal.core.Configuration;
import com.m.madmin.internal.core.Dataspace;
import com.m.madmin.internal.core.DriverManager;
import com.m.madmin.internal.core.IConfiguration;
import com.m.stubs.server.StandInServer;

/**
 * The UI tests' databases: one stand-in server on a free port of 127.0.0.1 and databases of a
 * given type connected to it as the admin user, in a dataspace that CorePlugin.getDataspace()
 * hands out (there is no running plug-in in a unit test).
 */
public final class StandInDatabases {

	private final StandInServer server;
	private final Dataspace space;

	/** A Tibero 6 server (TIBERO_6X). */
	public StandInDatabases() throws Exception {
		this(StandInServer.DEFAULT_PRODUCT, StandInServer.DEFAULT_VERSION);
	}

	public StandInDatabases(String product, int version) throws Exception {
		server = StandInServer.start(0, product, version);
		space = new Dataspace(new ConfigManager(Files.createTempDirectory("stand-in").toFile()), new DriverManager());
		install(space);
	}

	private static void install(Dataspace space) throws Exception {
		Field field = CorePlugin.class.getDeclaredField("dataspace");
		field.setAccessible(true);
		field.set(null, space);
	}

	/** A database of the type, connected as the admin user to the database sid. */
	public Database connect(int databaseType, String sid) throws Exception {
		if (databaseType == IConfiguration.ORACLE) {
			// Oracle's driver comes from the driver files the user sets; the stand-in jar holds one
			File jar = new File(oracle.jdbc.driver.OracleDriver.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			JDBCDriverPreference.setOracleJDBCDriverFileNames(new String[] { jar.getPath() });
		}
		Configuration config = new Configuration("stand-in-" + databaseType + "-" + sid, null, StandInServer.ADMIN_USER,
				"127.0.0.1", String.valueOf(port()), sid, null, null, null, null, databaseType, null);
		Database database = new Database(space, null, config);
		database.connect(StandInServer.ADMIN_PASSWORD);
		return database;
	}

	public int port() {
		return server.getPort();
	}

	public Dataspace space() {
		return space;
	}

	/** Stops the server and takes the dataspace out of CorePlugin again. */
	public void stop() throws Exception {
		server.stop();
		install(null);
	}
}
