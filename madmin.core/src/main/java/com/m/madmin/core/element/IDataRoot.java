package com.m.madmin.core.element;

import com.m.madmin.internal.core.IConfiguration;

/**
 * The root of the tree: one database per saved configuration, and the one the user works on.
 */
public interface IDataRoot extends IContainer {

	IDatabase[] getDatabases();

	IDatabase[] getConnectedDatabases();

	/**
	 * The connected databases whose configuration has the DBA role.
	 */
	IDatabase[] getDbaDatabases();

	IConfiguration[] getConfigurations();

	IConfiguration getConfiguration(String name);

	IDatabase getDatabase(String name);

	IDatabase getDatabase(IConfiguration configuration);

	IDatabase getCurrentDatabase();

	void setCurrentDatabase(IDatabase database);

	/**
	 * The position of the current database among the connected ones, or -1.
	 */
	int getCurrentDatabaseIndex();

	int getDatabaseIndex(IDatabase database);
}
