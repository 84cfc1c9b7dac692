/*
 * Checks how DriverManager loads the driver for IConfiguration.ORACLE from the file list held in
 * JDBCDriverPreference. The driver is loaded when the chosen files hold it.
 * DriverFileNotExistsException is raised when the files are absent or the list is empty.
 * DriverNotExistsException is raised when the files lack the driver class. Every test changes that
 * preference, and resetPreference sets it back to its default after each one so the next test
 * starts from the default.
 */
package com.m.madmin.internal.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.m.madmin.core.exception.DriverFileNotExistsException;
import com.m.madmin.core.exception.DriverNotExistsException;
import com.m.madmin.core.preference.JDBCDriverPreference;

import com.m.stubs.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.util.Properties;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DriverManagerTest {

	@TempDir
	File dir;

	@AfterEach
	void resetPreference() {
		JDBCDriverPreference.setDefault();
	}

	/**
	 * Turns a class's code source into a file path, the jar or folder it was loaded from, so the
	 * preference can be pointed at it.
	 */
	private static String locationOf(Class<?> c) throws Exception {
		return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}

	@Test
	void oracleDriverIsLoadedFromTheChosenFiles() throws Exception {
		// the stand-in driver and the H2 classes it needs
		JDBCDriverPreference.setOracleJDBCDriverFileNames(
				new String[] { locationOf(oracle.jdbc.driver.OracleDriver.class), locationOf(org.h2.Driver.class) });
		// The version passed here, 11, is what the connection's metadata must report below.
		StandInServer server = StandInServer.start(0, "Oracle", 11);
		try {
			Driver driver = new DriverManager().getDriver(IConfiguration.ORACLE);
			// The loaded class is a different Class object from the one on the test's class path,
			// which shows it came through another class loader built from the chosen files.
			assertNotSame(oracle.jdbc.driver.OracleDriver.class, driver.getClass());
			Properties info = new Properties();
			info.setProperty("user", StandInServer.ADMIN_USER);
			info.setProperty("password", StandInServer.ADMIN_PASSWORD);
			// The connection is closed by try-with-resources before the finally block stops the
			// server.
			try (Connection conn = driver.connect("jdbc:oracle:thin:@127.0.0.1:" + server.getPort() + ":ora", info)) {
				assertEquals(11, conn.getMetaData().getDatabaseMajorVersion());
			}
		} finally {
			server.stop();
		}
	}

	@Test
	void oracleDriverWithoutFilesRaisesDriverFileNotExists() {
		// A path to a file that doesn't exist must fail before any class is looked up.
		JDBCDriverPreference.setOracleJDBCDriverFileNames(new String[] { new File(dir, "missing.jar").getPath() });
		assertThrows(DriverFileNotExistsException.class, () -> new DriverManager().getDriver(IConfiguration.ORACLE));

		// An empty list fails in the same way as a list of missing files.
		JDBCDriverPreference.setOracleJDBCDriverFileNames(new String[0]);
		assertThrows(DriverFileNotExistsException.class, () -> new DriverManager().getDriver(IConfiguration.ORACLE));
	}

	@Test
	void oracleDriverClassMissingFromFilesRaisesDriverNotExists() throws Exception {
		File jar = new File(dir, "empty.jar");
		// Opening and at once closing a JarOutputStream leaves a valid jar with no entries.
		new JarOutputStream(new FileOutputStream(jar)).close();
		JDBCDriverPreference.setOracleJDBCDriverFileNames(new String[] { jar.getPath() });
		// the class is on this test's class path, but only the chosen files are searched
		assertThrows(DriverNotExistsException.class, () -> new DriverManager().getDriver(IConfiguration.ORACLE));
	}
}
