/*
 * Wraps one configured database and its single shared JDBC connection. connect opens and validates
 * that connection outside the lock, then publishes it and tells the DataRoot. disconnect reverses
 * these steps. Other methods take the connection through requireConnection, and query is the one
 * place where statements are bound and rows are read. Schemas are read from ALL_USERS once and
 * cached until refresh or disconnect. execute builds Table results and may keep some as persisted
 * queries.
 */
package com.m.madmin.core.element;

import com.m.madmin.core.CoreMessages;
import com.m.madmin.core.IErrorHandler;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.internal.core.Configuration;
import com.m.madmin.internal.core.Dataspace;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.internal.core.IMessageListener;
import com.m.madmin.internal.core.LocalManager;
import com.m.madmin.internal.core.StateChangeEvent;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A configured database. Once connected it holds one shared JDBC connection and reads its
 * schemas and their elements from the data dictionary (ALL_USERS, ALL_TABLES, ...).
 */
public class Database extends Container implements IDatabase {

	public final Dataspace space;
	/**
	 * Swapped by setConfiguration only while unconnected (DataRoot checks this), which also
	 * renames the element.
	 */
	private IConfiguration configuration;
	/**
	 * Null means unconnected; isConnected and requireConnection both rest on this.
	 */
	private Connection connection;
	private String password;
	private String warningMessage;
	/**
	 * Cache of schemas in user name order; null means not read yet.
	 */
	private List<ISchema> schemas;
	private final List<ITable> persistedQueries = new ArrayList<ITable>();
	private LocalManager localManager;
	/**
	 * Guards the connection state. Not the database's own monitor: callers wait on that one
	 * (NewConnectionAction's opener) while a connect is under way.
	 */
	private final Object lock = new Object();

	public Database(Dataspace space, IContainer root, IConfiguration configuration) {
		super(288, configuration.getName(), root);
		this.space = space;
		this.configuration = configuration;
	}

	public Dataspace getDataspace() {
		return space;
	}

	public String getName() {
		return configuration.getName();
	}

	public IConfiguration getConfiguration() {
		return configuration;
	}

	void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
		this.name = configuration.getName();
	}

	public String getCompleteName(boolean quoted) {
		return getName();
	}

	public Connection getConnection() {
		synchronized (lock) {
			return connection;
		}
	}

	public String getPassword() {
		return password;
	}

	public boolean isConnected() {
		synchronized (lock) {
			return connection != null;
		}
	}

	/**
	 * Opens the shared connection. The connection state is not locked while the connection is
	 * being opened, so isConnected answers at once meanwhile.
	 */
	public void connect(String password) throws DataException {
		// A second connect on a connected database returns here without opening anything. The
		// previous warning is cleared before the new attempt.
		synchronized (lock) {
			if (connection != null)
				return;
			warningMessage = null;
		}
		String warning = null;
		// Opened outside the lock, so a slow open does not block readers of the connection state.
		Connection conn = space.getJdbcManager().openConnection(configuration, password, getName());
		try {
			// On failure the new connection is closed before the exception leaves, so nothing is
			// left open.
			checkDatabaseType(conn);
			SQLWarning w = conn.getWarnings();
			if (w != null)
				warning = w.getMessage();
		} catch (DataException e) {
			close(conn);
			throw e;
		} catch (SQLException e) {
			close(conn);
			throw new DataException(e.getMessage(), e);
		}
		// Runs before the connection is published, so the DBA flag is already set when
		// DataRoot.getDbaDatabases first sees this database.
		readDbaRole(conn);
		synchronized (lock) {
			// Recorded even when this connection is then discarded because another caller won the
			// race.
			warningMessage = warning;
			if (connection != null) {
				// connected meanwhile by another caller
				close(conn);
				return;
			}
			this.connection = conn;
			this.password = password;
		}
		// Notified outside the lock, because DataRoot synchronizes on its own monitor.
		if (container instanceof DataRoot)
			((DataRoot) container).databaseConnected(this);
		fireStateChanged(new StateChangeEvent(StateChangeEvent.CONNECTED, this));
	}

	/**
	 * The major version the server of each type reports (as NewConnectionDialog tests it); a
	 * server of another type marks the configuration as a different database and fails.
	 */
	private void checkDatabaseType(Connection conn) throws SQLException, DataException {
		int type = configuration.getDatabaseType();
		// Configuration types greater than the TIBERO_4X constant skip the check entirely.
		if (type > IConfiguration.TIBERO_4X)
			return;
		DatabaseMetaData meta = conn.getMetaData();
		// The three checked types expect major version 6, 5 or 4. A 6X-type server whose product
		// name contains the marker below expects 11.
		int expected = type == IConfiguration.TIBERO_6X ? 6 : type == IConfiguration.TIBERO_5X ? 5 : 4;
		if (type == IConfiguration.TIBERO_6X && meta.getDatabaseProductName().indexOf("K-DB") != -1) //$NON-NLS-1$
			expected = 11;
		boolean different = meta.getDatabaseMajorVersion() != expected;
		// The flag is written whether the check passes or fails, so an earlier mismatch is cleared
		// on a matching server.
		if (configuration instanceof Configuration)
			((Configuration) configuration).setDifferentDB(different);
		if (different)
			throw new DataException(CoreMessages.getString("Database.DifferentDatabaseType")); //$NON-NLS-1$
	}

	private void readDbaRole(Connection conn) {
		if (!(configuration instanceof Configuration))
			return;
		boolean dba = false;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// A count above zero of the granted DBA role marks the user as DBA. Any SQL error
			// counts as not DBA and never fails the connect.
			pstmt = conn.prepareStatement("SELECT COUNT(*) FROM USER_ROLE_PRIVS WHERE GRANTED_ROLE = ?"); //$NON-NLS-1$
			pstmt.setString(1, "DBA"); //$NON-NLS-1$
			rs = pstmt.executeQuery();
			dba = rs.next() && rs.getInt(1) > 0;
		} catch (SQLException e) {
			dba = false;
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		((Configuration) configuration).setDbaRole(dba);
	}

	private static void close(Connection conn) {
		try {
			conn.close();
		} catch (SQLException e) {
		}
	}

	public void reconnect(String password) throws DataException {
		disconnect();
		connect(password);
	}

	public void disconnect() {
		Connection conn;
		// Taken and cleared under the lock, so of two concurrent disconnects only one sees a
		// connection. The cached schemas and persisted queries go with it.
		synchronized (lock) {
			conn = connection;
			connection = null;
			schemas = null;
			persistedQueries.clear();
		}
		if (conn == null)
			return;
		// Dedicated connections are closed before the shared one.
		space.getJdbcManager().closeDedicatedConnectionsFor(this);
		close(conn);
		if (container instanceof DataRoot)
			((DataRoot) container).databaseDisconnected(this);
		fireStateChanged(new StateChangeEvent(StateChangeEvent.DISCONNECTED, this));
	}

	public void checkConnection(IDatabase database) throws DataException {
		query("SELECT 1 FROM DUAL"); //$NON-NLS-1$
	}

	public String getWarningMessage() {
		return warningMessage;
	}

	Connection requireConnection() throws DataException {
		Connection conn = getConnection();
		// Every transaction method and query fails here with a DataException while unconnected.
		if (conn == null)
			throw new DataException(CoreMessages.getFormattedString("Database.NotConnected", getName())); //$NON-NLS-1$
		return conn;
	}

	public boolean getAutoCommit() throws DataException {
		try {
			return requireConnection().getAutoCommit();
		} catch (SQLException e) {
			throw new DataException(e.getMessage(), e);
		}
	}

	public void setAutoCommit(boolean autoCommit) throws DataException {
		try {
			requireConnection().setAutoCommit(autoCommit);
		} catch (SQLException e) {
			throw new DataException(e.getMessage(), e);
		}
	}

	public void commit() throws DataException {
		try {
			requireConnection().commit();
		} catch (SQLException e) {
			throw new DataException(e.getMessage(), e);
		}
	}

	public void rollback() throws DataException {
		try {
			requireConnection().rollback();
		} catch (SQLException e) {
			throw new DataException(e.getMessage(), e);
		}
	}

	public Properties getDatabaseInfo() {
		Properties info = new Properties();
		Connection conn = getConnection();
		// Unconnected gives an empty Properties object; no exception is thrown.
		if (conn == null)
			return info;
		try {
			DatabaseMetaData meta = conn.getMetaData();
			// the views read the product name as "1" and its version as "2"
			info.setProperty("1", String.valueOf(meta.getDatabaseProductName())); //$NON-NLS-1$
			info.setProperty("2", String.valueOf(meta.getDatabaseProductVersion())); //$NON-NLS-1$
			info.setProperty("DriverName", String.valueOf(meta.getDriverName())); //$NON-NLS-1$
			info.setProperty("DriverVersion", String.valueOf(meta.getDriverVersion())); //$NON-NLS-1$
			info.setProperty("URL", String.valueOf(meta.getURL())); //$NON-NLS-1$
			info.setProperty("UserName", String.valueOf(meta.getUserName())); //$NON-NLS-1$
		} catch (SQLException e) {
		}
		return info;
	}

	public boolean supportsCaseConversion() {
		return true;
	}

	/**
	 * Runs a query on the shared connection with the values as parameters and returns its rows.
	 */
	public List<Object[]> query(String sql, Object... params) throws DataException {
		Connection conn = requireConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement(sql);
			// Parameters bind by position from 1, so params[0] fills the first question mark.
			for (int i = 0; i < params.length; i++)
				pstmt.setObject(i + 1, params[i]);
			rs = pstmt.executeQuery();
			// Every row is read into memory as an Object[] of this width. The statement and result
			// set are closed in the finally block on both success and failure.
			int n = rs.getMetaData().getColumnCount();
			List<Object[]> rows = new ArrayList<Object[]>();
			while (rs.next()) {
				Object[] row = new Object[n];
				for (int i = 0; i < n; i++)
					row[i] = rs.getObject(i + 1);
				rows.add(row);
			}
			return rows;
		} catch (SQLException e) {
			// The failing sql travels with the exception.
			throw new DataException(e.getMessage(), e, sql);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	public void fireMessage(Object source, Object data) {
		space.fireMessage(IMessageListener.SYSTEM_MESSAGE, 0, source, data);
	}

	public String getCatalogName() {
		return null;
	}

	public ICatalog[] getCatalogs(IProgressMonitor monitor) throws DataException {
		return new ICatalog[0];
	}

	public ICatalog getCatalog(String name, IProgressMonitor monitor) throws DataException {
		return null;
	}

	public ISchema[] getSchemas(IProgressMonitor monitor) throws DataException {
		synchronized (lock) {
			// The cache is checked under the lock, but the query below runs outside it. Two
			// callers may therefore both query, and the later result replaces the earlier one.
			if (schemas != null)
				return schemas.toArray(new ISchema[schemas.size()]);
		}
		List<Object[]> rows = query("SELECT USERNAME FROM ALL_USERS ORDER BY USERNAME"); //$NON-NLS-1$
		List<ISchema> list = new ArrayList<ISchema>();
		for (Object[] row : rows)
			list.add(new Schema(this, (String) row[0]));
		synchronized (lock) {
			schemas = list;
		}
		return list.toArray(new ISchema[list.size()]);
	}

	public ISchema getSchema(String catalog, String name, IProgressMonitor monitor) throws DataException {
		return getSchema(catalog, name, false, monitor);
	}

	public ISchema getSchema(String catalog, String name, boolean ignoreCase, IProgressMonitor monitor)
			throws DataException {
		if (name == null)
			return null;
		ISchema[] all = getSchemas(monitor);
		for (int i = 0; i < all.length; i++) {
			// Linear search over the cached schemas. The first match wins, so with ignoreCase,
			// names that differ only in case give the first in user name order.
			if (ignoreCase ? all[i].getName().equalsIgnoreCase(name) : all[i].getName().equals(name))
				return all[i];
		}
		return null;
	}

	public ITable[] getAllTables(IProgressMonitor monitor) throws DataException {
		return getTables(null, "%", monitor); //$NON-NLS-1$
	}

	public ITable[] getTables(String catalog, String schemaPattern, IProgressMonitor monitor) throws DataException {
		com.m.madmin.core.ElementFilter filter = new com.m.madmin.core.ElementFilter(schemaPattern, false);
		List<ITable> list = new ArrayList<ITable>();
		ISchema[] all = getSchemas(monitor);
		for (int i = 0; i < all.length; i++) {
			// Cancelling stops between schemas, and the tables gathered so far are still returned.
			if (monitor != null && monitor.isCanceled())
				break;
			// The pattern is matched by ElementFilter against schema names only; every table of a
			// matching schema is included.
			if (filter.matches(all[i].getName())) {
				ITable[] tables = all[i].getTables(monitor);
				for (int j = 0; j < tables.length; j++)
					list.add(tables[j]);
			}
		}
		return list.toArray(new ITable[list.size()]);
	}

	public ITable getTable(String catalog, String schema, String name, IProgressMonitor monitor) throws DataException {
		return getTable(catalog, schema, name, false, monitor);
	}

	public ITable getTable(String catalog, String schema, String name, boolean ignoreCase, IProgressMonitor monitor)
			throws DataException {
		ISchema s = getSchema(catalog, schema, ignoreCase, monitor);
		if (s == null || name == null)
			return null;
		ITable[] tables = s.getTables(monitor);
		for (int i = 0; i < tables.length; i++) {
			if (ignoreCase ? tables[i].getName().equalsIgnoreCase(name) : tables[i].getName().equals(name))
				return tables[i];
		}
		return null;
	}

	/**
	 * Runs sql. A failure goes to the dataspace's error handler, which may give another statement
	 * to run instead, or none (the result then has neither content nor update count); without a
	 * handler it raises.
	 */
	public ITable execute(String sql, boolean persist) throws DataException {
		Table table = new Table(this, sql);
		String statement = sql;
		// Each replacement statement from the handler gets a fresh Table. The loop ends on
		// success, on a null replacement, or by rethrowing when no handler is set.
		while (true) {
			try {
				table.executeStatement(statement);
				break;
			} catch (DataException e) {
				IErrorHandler handler = space.getErrorHandler();
				if (handler == null)
					throw e;
				statement = handler.errorOccurred(e);
				if (statement == null)
					break;
				table = new Table(this, statement);
			}
		}
		// Only results with content are kept, so update-only statements are never persisted.
		if (persist && table.hasContent()) {
			synchronized (lock) {
				persistedQueries.add(table);
			}
		}
		return table;
	}

	public ITable[] getPersistedQueries() {
		synchronized (lock) {
			return persistedQueries.toArray(new ITable[persistedQueries.size()]);
		}
	}

	public IDbElement[] getChildren(IProgressMonitor monitor) throws DataException {
		return getSchemas(monitor);
	}

	public boolean isUpToDate(int type) {
		ISchema[] loaded;
		synchronized (lock) {
			if (schemas == null)
				return false;
			// A schema-type request (masked code 48) needs only the schema list itself. Any other
			// type needs every loaded schema to be up to date for it.
			if ((type & ~0xf) == 48)
				return true;
			// A snapshot taken under the lock lets the schema checks run without holding it.
			loaded = schemas.toArray(new ISchema[schemas.size()]);
		}
		for (int i = 0; i < loaded.length; i++) {
			if (!loaded[i].isUpToDate(type))
				return false;
		}
		return true;
	}

	public void refresh() throws DataException {
		synchronized (lock) {
			// Only the schema cache is dropped; the connection and persisted queries stay.
			schemas = null;
		}
	}

	public LocalManager getLocalManager() {
		synchronized (lock) {
			// Created once on first use and then shared.
			if (localManager == null)
				localManager = new LocalManager(space.getConfigManager());
			return localManager;
		}
	}

	public boolean equals(Object obj) {
		// Identity equality keeps the contains, indexOf and remove calls of DataRoot's connected
		// list tied to the very same instance.
		return this == obj;
	}

	public int hashCode() {
		return System.identityHashCode(this);
	}
}
