package com.m.madmin.internal.core;

import java.io.IOException;

/**
 * The saved connections, kept in bookmarks.xml in the Home Directory (preference of the core plug-in).
 */
public interface IConfigManager {

	IConfiguration[] getConfigurations();

	IConfiguration getConfiguration(String name);

	void addConfiguration(Configuration configuration);

	/**
	 * Adds a new configuration made from the given values and returns it.
	 */
	IConfiguration addConfiguration(String name, String alias, String user, String driverClassName, String url,
			String defaultSchema, String password, String[] classpath);

	void removeConfiguration(IConfiguration configuration);

	/**
	 * The number of held configurations equal to the given one: with byName, those with its
	 * name; otherwise those with its user, ip, port, sid and database type.
	 */
	int getConfigurationCount(IConfiguration configuration, boolean byName);

	/**
	 * Replaces the held configurations by those in the file, with their stored passwords.
	 */
	void readConfigurations();

	void saveConfigurations();

	/**
	 * false while a Save As is being stored: saving then gives the new copy (a configuration
	 * without a make date) the current time as its make date.
	 */
	void setIsSave(boolean isSave);

	/**
	 * Adds the configurations of an exported file whose names are given (null: all) and saves;
	 * names already held are skipped.
	 */
	void importConfigurations(String fileName, String[] names) throws IOException;

	/**
	 * Writes the given configurations (null: all) to a file in the format of bookmarks.xml.
	 */
	void exportConfigurations(String fileName, IConfiguration[] configurations) throws IOException;

	void addConfigListener(IConfigListener listener);

	void removeConfigListener(IConfigListener listener);
}
