package com.m.madmin.internal.core;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.m.madmin.core.exception.DriverFileNotExistsException;
import com.m.madmin.core.exception.DriverNotExistsException;
import com.m.madmin.core.preference.JDBCDriverPreference;

import java.io.File;
import java.io.FileOutputStream;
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

	@Test
	void oracleDriverWithoutFilesRaisesDriverFileNotExists() {
		JDBCDriverPreference.setOracleJDBCDriverFileNames(new String[] { new File(dir, "missing.jar").getPath() });
		assertThrows(DriverFileNotExistsException.class, () -> new DriverManager().getDriver(IConfiguration.ORACLE));

		JDBCDriverPreference.setOracleJDBCDriverFileNames(new String[0]);
		assertThrows(DriverFileNotExistsException.class, () -> new DriverManager().getDriver(IConfiguration.ORACLE));
	}

	@Test
	void oracleDriverClassMissingFromFilesRaisesDriverNotExists() throws Exception {
		File jar = new File(dir, "empty.jar");
		new JarOutputStream(new FileOutputStream(jar)).close();
		JDBCDriverPreference.setOracleJDBCDriverFileNames(new String[] { jar.getPath() });
		// the class is on this test's class path, but only the chosen files are searched
		assertThrows(DriverNotExistsException.class, () -> new DriverManager().getDriver(IConfiguration.ORACLE));
	}
}
