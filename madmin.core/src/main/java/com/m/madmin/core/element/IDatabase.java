package com.m.madmin.core.element;

import com.m.madmin.core.exception.DataException;
import com.m.madmin.internal.core.IConfiguration;

import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A configured database (a saved connection) and, once connected, its elements.
 */
public interface IDatabase extends IContainer {

	IConfiguration getConfiguration();

	boolean isConnected();

	void connect(String password) throws DataException;

	/**
	 * Closes the connection (if any) and connects again.
	 */
	void reconnect(String password) throws DataException;

	void disconnect();

	/**
	 * Runs a trivial query on the database's connection; a broken connection raises.
	 */
	void checkConnection(IDatabase database) throws DataException;

	/**
	 * The warning the server gave on the last connect (e.g. a password about to expire), or
	 * null.
	 */
	String getWarningMessage();

	boolean getAutoCommit() throws DataException;

	void setAutoCommit(boolean autoCommit) throws DataException;

	void commit() throws DataException;

	void rollback() throws DataException;

	/**
	 * The product name ("1"), version ("2"), driver and URL of the connected database.
	 */
	Properties getDatabaseInfo();

	boolean supportsCaseConversion();

	/**
	 * The catalog the configuration works in; these databases have none (null).
	 */
	String getCatalogName();

	ICatalog[] getCatalogs(IProgressMonitor monitor) throws DataException;

	ICatalog getCatalog(String name, IProgressMonitor monitor) throws DataException;

	ISchema[] getSchemas(IProgressMonitor monitor) throws DataException;

	ISchema getSchema(String catalog, String name, IProgressMonitor monitor) throws DataException;

	ISchema getSchema(String catalog, String name, boolean ignoreCase, IProgressMonitor monitor) throws DataException;

	ITable[] getAllTables(IProgressMonitor monitor) throws DataException;

	/**
	 * The tables of the schemas whose names match schemaPattern (SQL LIKE).
	 */
	ITable[] getTables(String catalog, String schemaPattern, IProgressMonitor monitor) throws DataException;

	ITable getTable(String catalog, String schema, String name, IProgressMonitor monitor) throws DataException;

	ITable getTable(String catalog, String schema, String name, boolean ignoreCase, IProgressMonitor monitor)
			throws DataException;

	/**
	 * Runs sql; a query gives a dynamic table with its rows, any other statement one with its
	 * update count. With persist the result is kept among the persisted queries.
	 */
	ITable execute(String sql, boolean persist) throws DataException;

	ITable[] getPersistedQueries();
}
