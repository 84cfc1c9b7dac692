package com.m.madmin.internal.core;

import com.m.madmin.core.CoreMessages;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.exception.PasswordExpiredException;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Opens JDBC connections for configurations and hands out each connected database's shared
 * connection. Dedicated connections (opened for one user, e.g. a background read) are closed
 * with closeDedicatedConnectionsFor.
 */
public class JdbcManager {

	/** Oracle's error code for an expired password. */
	private static final int PASSWORD_EXPIRED = 28001;

	private final DriverManager driverManager;
	private final Map<IDatabase, List<Connection>> dedicated = new HashMap<IDatabase, List<Connection>>();

	public JdbcManager(DriverManager driverManager) {
		this.driverManager = driverManager;
	}

	/**
	 * The database's shared connection, or null when it is not connected.
	 */
	public Connection getConnection(IDatabase database) throws DataException {
		Connection conn = database instanceof Database ? ((Database) database).getConnection() : null;
		if (conn == null)
			return null;
		try {
			if (conn.isClosed())
				throw new DataException(CoreMessages.getFormattedString("Database.NotConnected", database.getName())); //$NON-NLS-1$
		} catch (SQLException e) {
			throw new DataException(e.getMessage(), e);
		}
		return conn;
	}

	/**
	 * Opens a connection of its own for the database, with the password the database connected
	 * with.
	 */
	public Connection getDedicatedConnection(IDatabase database) throws DataException {
		Connection conn = openConnection(database.getConfiguration(), ((Database) database).getPassword(),
				database.getName());
		synchronized (dedicated) {
			List<Connection> list = dedicated.get(database);
			if (list == null) {
				list = new ArrayList<Connection>();
				dedicated.put(database, list);
			}
			list.add(conn);
		}
		return conn;
	}

	public void closeDedicatedConnectionsFor(IDatabase database) {
		List<Connection> list;
		synchronized (dedicated) {
			list = dedicated.remove(database);
		}
		if (list == null)
			return;
		for (Connection conn : list) {
			try {
				conn.close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * The connection properties NewConnectionDialog tests with: user, password, the role as
	 * internal_logon and the login timeout.
	 */
	public static Properties getConnectionProperties(IConfiguration config, String password) {
		Properties info = new Properties();
		if (config.getUser() != null)
			info.setProperty("user", config.getUser()); //$NON-NLS-1$
		if (password != null)
			info.setProperty("password", password); //$NON-NLS-1$
		String role = config.getRole();
		if (role != null && role.trim().length() > 0)
			info.setProperty("internal_logon", role); //$NON-NLS-1$
		int loginTimeout = 0;
		try {
			if (config.getLoginTimeout() != null)
				loginTimeout = Integer.parseInt(config.getLoginTimeout().trim());
		} catch (NumberFormatException e) {
		}
		if (loginTimeout > 0) {
			if (config.getDatabaseType() == IConfiguration.ORACLE)
				info.setProperty("oracle.net.CONNECT_TIMEOUT", String.valueOf(loginTimeout)); //$NON-NLS-1$
			else
				info.setProperty("login_timeout", String.valueOf(loginTimeout)); //$NON-NLS-1$
		}
		return info;
	}

	/**
	 * Opens a connection with the configuration's driver, URL and user. An expired password
	 * raises PasswordExpiredException, other failures DataException.
	 */
	public Connection openConnection(IConfiguration config, String password, String databaseName) throws DataException {
		Driver driver = driverManager.getDriverOfType(config.getDatabaseType());
		try {
			Connection conn = driver.connect(config.getUrl(), getConnectionProperties(config, password));
			if (conn == null)
				throw new DataException(config.getUrl());
			return conn;
		} catch (SQLException e) {
			if (e.getErrorCode() == PASSWORD_EXPIRED)
				throw new PasswordExpiredException(databaseName, e);
			throw new DataException(e.getMessage(), e);
		}
	}
}
