/*
 * Stand-in for the internal family's JDBC driver (the servers' vendor's thin driver). Accepts
 * jdbc:internal:thin:@host:port:sid and connects to the stand-in database server
 * (com.m.stubs.server.StandInServer) at host:port, database sid, through
 * com.m.stubs.jdbc.StandInConnection. Registered with DriverManager when loaded and listed in
 * META-INF/services/java.sql.Driver.
 */
package com.m.internal.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import com.m.stubs.jdbc.StandInConnection;

public class MInternalDriver implements Driver {

	public static final String URL_PREFIX = "jdbc:internal:thin:@";

	static {
		try {
			DriverManager.registerDriver(new MInternalDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		return StandInConnection.connect(URL_PREFIX, url, info);
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(URL_PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
