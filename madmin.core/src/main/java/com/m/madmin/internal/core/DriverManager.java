package com.m.madmin.internal.core;

import com.m.madmin.core.CoreMessages;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.exception.DriverFileNotExistsException;
import com.m.madmin.core.exception.DriverNotExistsException;
import com.m.madmin.core.preference.JDBCDriverPreference;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Driver;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the JDBC driver of a database type. Oracle's driver is loaded from the jar files set
 * on the JDBC driver preference page; the internal driver, which serves the other types, comes
 * with the core plug-in.
 */
public class DriverManager {

	public static final String ORACLE_DRIVER_CLASSNAME = "oracle.jdbc.driver.OracleDriver"; //$NON-NLS-1$
	public static final String INTERNAL_DRIVER_CLASSNAME = "com.m.internal.jdbc.MInternalDriver"; //$NON-NLS-1$

	private final Map<String, ClassLoader> loaders = new HashMap<String, ClassLoader>();
	private final Map<String, Driver> drivers = new HashMap<String, Driver>();

	public Driver getDriver(IDatabase database) throws DataException {
		return getDriverOfType(database.getConfiguration().getDatabaseType());
	}

	/**
	 * getDriver with a missing internal driver class reported as DriverNotExistsException.
	 */
	public Driver getDriverOfType(int databaseType) throws DataException {
		try {
			return getDriver(databaseType);
		} catch (ClassNotFoundException e) {
			throw new DriverNotExistsException(
					CoreMessages.getFormattedString("DriverManager.DriverNotExists", e.getMessage()), e); //$NON-NLS-1$
		}
	}

	/**
	 * The driver of a database type (the index of the connection dialog's type combo; 3 is
	 * Oracle). Oracle's driver missing from its files raises DriverNotExistsException; the
	 * internal driver missing from the plug-in raises ClassNotFoundException.
	 */
	public synchronized Driver getDriver(int databaseType) throws DataException, ClassNotFoundException {
		if (databaseType == IConfiguration.ORACLE) {
			String[] files = JDBCDriverPreference.getOracleJDBCDriverFileName();
			if (files == null || files.length == 0)
				throw new DriverFileNotExistsException(CoreMessages.getString("DriverManager.NoOracleDriverFiles")); //$NON-NLS-1$
			for (int i = 0; i < files.length; i++) {
				if (!new File(files[i]).exists())
					throw new DriverFileNotExistsException(
							CoreMessages.getFormattedString("DriverManager.OracleDriverFileNotExists", files[i])); //$NON-NLS-1$
			}
			return loadDriver(ORACLE_DRIVER_CLASSNAME, getDriverClassLoader(files, databaseType));
		}
		Class.forName(INTERNAL_DRIVER_CLASSNAME, false, DriverManager.class.getClassLoader());
		return loadDriver(INTERNAL_DRIVER_CLASSNAME, DriverManager.class.getClassLoader());
	}

	/**
	 * A class loader over the jar files (or class directories) of a driver: only these are
	 * searched, so the driver class must be in them. One loader is kept per type and file list.
	 */
	public synchronized ClassLoader getDriverClassLoader(String[] paths, int databaseType) throws DataException {
		String key = databaseType + Arrays.toString(paths);
		ClassLoader loader = loaders.get(key);
		if (loader == null) {
			URL[] urls = new URL[paths.length];
			for (int i = 0; i < paths.length; i++) {
				try {
					urls[i] = new File(paths[i]).toURI().toURL();
				} catch (MalformedURLException e) {
					throw new DriverFileNotExistsException(
							CoreMessages.getFormattedString("DriverManager.OracleDriverFileNotExists", paths[i])); //$NON-NLS-1$
				}
			}
			loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
			loaders.put(key, loader);
		}
		return loader;
	}

	private Driver loadDriver(String className, ClassLoader loader) throws DataException {
		String key = className + '@' + System.identityHashCode(loader);
		Driver driver = drivers.get(key);
		if (driver != null)
			return driver;
		try {
			Class<?> c = Class.forName(className, true, loader);
			driver = (Driver) c.getDeclaredConstructor().newInstance();
		} catch (ClassNotFoundException | LinkageError e) {
			throw new DriverNotExistsException(
					CoreMessages.getFormattedString("DriverManager.DriverNotExists", className), e); //$NON-NLS-1$
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new DriverNotExistsException(
					CoreMessages.getFormattedString("DriverManager.DriverNotExists", className), e); //$NON-NLS-1$
		}
		drivers.put(key, driver);
		return driver;
	}
}
