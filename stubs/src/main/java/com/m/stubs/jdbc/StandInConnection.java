/*
 * Stand-in for the connection layer of the database vendors' JDBC drivers (the internal family's
 * and Oracle's thin drivers), shared by com.m.internal.jdbc.MInternalDriver and
 * oracle.jdbc.driver.OracleDriver. A URL prefix + host:port:sid connects to the stand-in server
 * (com.m.stubs.server.StandInServer) through H2's own client in Oracle mode. A new database is
 * created as the admin user and given the data dictionary (dictionary.sql). The user works in a
 * schema of its own name, then the dictionary (SYS). DatabaseMetaData reports the product name and
 * major version set on the server. CREATE of a procedure, function, package, type or trigger that
 * H2 can't compile is kept as source text with a status, as a server records it (StoredUnits); user,
 * privilege, profile, tablespace, synonym, database link, materialized view and physical-attribute
 * DDL that H2 has no syntax for is carried out by
 * ServerDdl, which also refuses a locked account or an expired password at login; EXPLAIN PLAN by
 * ExplainPlan; ALTER SESSION SET by AlterSession; ALTER SYSTEM KILL SESSION / SET by AlterSystem;
 * calls of the built-in packages DBMS_OUTPUT, DBMS_APPLICATION_INFO, DBMS_STATS, DBMS_JOB and
 * DBMS_SYSTEM (SQL trace) by Builtins. ROWID and :name bind markers are made H2's by ServerSyntax.
 * Rows come as the vendors' drivers give them: RAW in hex, NUMBER in plain digits; a table that
 * isn't there fails with the server's ORA-00942. Statements are timed for the SQL trace (SqlTrace).
 */
package com.m.stubs.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;

import com.m.stubs.server.StandInServer;

public final class StandInConnection {

	/** H2's code for "database not found" when IFEXISTS=TRUE. */
	private static final int DATABASE_NOT_FOUND = 90146;

	/** H2's code for a wrong user name or password. */
	private static final int WRONG_USER_OR_PASSWORD = 28000;

	/** H2's codes for a table or view that isn't there. */
	private static final int TABLE_NOT_FOUND = 42102;
	private static final int TABLE_NOT_FOUND_WITH_CANDIDATES = 42103;
	private static final int TABLE_NOT_FOUND_DATABASE_EMPTY = 42104;

	private static final String DICTIONARY = "classpath:/com/m/stubs/server/dictionary.sql";
	private static final String ORACLE_DICTIONARY = "classpath:/com/m/stubs/server/dictionary-oracle.sql";

	private StandInConnection() {
	}

	/** Connects url (prefix + host:port:sid) with info's user and password; null if the prefix doesn't match. */
	public static Connection connect(String prefix, String url, Properties info) throws SQLException {
		if (url == null || !url.startsWith(prefix))
			return null;
		String[] parts = url.substring(prefix.length()).split(":");
		if (parts.length != 3)
			throw new SQLException("Invalid URL, expected " + prefix + "host:port:sid: " + url, "08001");
		String h2Url = "jdbc:h2:tcp://" + parts[0] + ":" + parts[1] + "/" + parts[2]
				+ ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;NON_KEYWORDS=VALUE,KEY,INTERVAL";
		Properties props = new Properties();
		if (info != null && info.getProperty("user") != null)
			props.setProperty("user", info.getProperty("user"));
		if (info != null && info.getProperty("password") != null)
			props.setProperty("password", info.getProperty("password"));

		Connection conn;
		try {
			try {
				conn = h2().connect(h2Url + ";IFEXISTS=TRUE", props);
			} catch (SQLException e) {
				if (e.getErrorCode() != DATABASE_NOT_FOUND)
					throw e;
				createDatabase(h2Url);
				conn = h2().connect(h2Url + ";IFEXISTS=TRUE", props);
			}
		} catch (SQLException e) {
			// the server's code for a wrong user or password (H2's own is the server's locked account)
			if (e.getErrorCode() == WRONG_USER_OR_PASSWORD)
				throw new SQLException("ORA-01017: invalid username/password; logon denied", e.getSQLState(), 1017, e);
			throw e;
		}
		try {
			ServerDdl.login(conn, info);
			return wrap(conn, url);
		} catch (SQLException e) {
			conn.close();
			throw e;
		}
	}

	private static org.h2.Driver h2() {
		return org.h2.Driver.load();
	}

	/** A new database: the admin user creates it and its dictionary. */
	private static synchronized void createDatabase(String h2Url) throws SQLException {
		Properties admin = new Properties();
		admin.setProperty("user", StandInServer.ADMIN_USER);
		admin.setProperty("password", StandInServer.ADMIN_PASSWORD);
		try (Connection conn = h2().connect(h2Url, admin); Statement stmt = conn.createStatement()) {
			try (ResultSet rs = stmt.executeQuery(
					"SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'SYS' AND TABLE_NAME = 'STANDIN_SOURCE'")) {
				rs.next();
				if (rs.getInt(1) > 0)
					return;
			}
			try {
				stmt.execute("RUNSCRIPT FROM '" + DICTIONARY + "'");
				if (ServerDdl.count(conn, "SELECT COUNT(*) FROM DUAL WHERE UPPER(SYS.STANDIN_SETTING('PRODUCT_NAME')) = 'ORACLE'") > 0)
					stmt.execute("RUNSCRIPT FROM '" + ORACLE_DICTIONARY + "'");
			} catch (SQLException e) {
				// no half-made database: the next connect starts again
				stmt.execute("DROP ALL OBJECTS DELETE FILES");
				throw e;
			}
		}
	}

	private static Connection wrap(Connection conn, String url) throws SQLException {
		String product;
		int version;
		try (Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery("SELECT SYS.STANDIN_SETTING('PRODUCT_NAME'), SYS.STANDIN_SETTING('MAJOR_VERSION')")) {
			rs.next();
			product = rs.getString(1);
			version = Integer.parseInt(rs.getString(2));
		}
		String user = conn.getMetaData().getUserName();
		boolean ownSchema;
		try (PreparedStatement pstmt = conn.prepareStatement(
				"SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = ?")) {
			pstmt.setString(1, user);
			try (ResultSet rs = pstmt.executeQuery()) {
				rs.next();
				ownSchema = rs.getInt(1) > 0;
			}
		}
		try (Statement stmt = conn.createStatement()) {
			if (ownSchema)
				stmt.execute("SET SCHEMA " + quote(user));
			stmt.execute("SET SCHEMA_SEARCH_PATH SYS, PUBLIC");
			// the statements' statistics V$SQL and V$SYSSTAT read (an admin's setting of the database)
			if (ServerDdl.count(conn, "SELECT COUNT(*) FROM SYS.STANDIN_ME WHERE IS_ADMIN") > 0)
				stmt.execute("SET QUERY_STATISTICS TRUE");
		}
		Handler handler = new Handler(conn, url, product, version);
		return handler.proxy;
	}

	/** SQL that the stand-in carries out itself rather than H2 alone. */
	static boolean handles(String sql) {
		return ServerDdl.handles(sql) || StoredUnits.handles(sql) || ExplainPlan.handles(sql) || AlterSession.handles(sql)
				|| AlterSystem.handles(sql) || Builtins.handles(sql);
	}

	static void execute(Connection conn, String sql) throws SQLException {
		if (ServerDdl.handles(sql))
			ServerDdl.execute(conn, sql);
		else if (ExplainPlan.handles(sql))
			ExplainPlan.execute(conn, sql);
		else if (AlterSession.handles(sql))
			AlterSession.execute(conn, sql);
		else if (AlterSystem.handles(sql))
			AlterSystem.execute(conn, sql);
		else if (Builtins.handles(sql))
			Builtins.execute(conn, sql);
		else
			StoredUnits.execute(conn, sql);
	}

	static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	static Object invoke(Object target, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			// the server's code for a table that isn't there (H2's: not found, with candidates, database empty)
			int code = e.getCause() instanceof SQLException ? ((SQLException) e.getCause()).getErrorCode() : 0;
			if (code == TABLE_NOT_FOUND || code == TABLE_NOT_FOUND_WITH_CANDIDATES || code == TABLE_NOT_FOUND_DATABASE_EMPTY) {
				SQLException error = ServerDdl.error("table or view does not exist", 942);
				error.initCause(e.getCause());
				throw error;
			}
			throw e.getCause();
		}
	}

	/** The connection: metadata with the server's product and version, statements that keep stored units. */
	private static final class Handler implements InvocationHandler {
		final Connection conn;
		final String url;
		final String product;
		final int version;
		final Connection proxy;
		final SqlTrace trace;

		Handler(Connection conn, String url, String product, int version) {
			this.conn = conn;
			this.url = url;
			this.product = product;
			this.version = version;
			this.trace = new SqlTrace(conn);
			this.proxy = (Connection) Proxy.newProxyInstance(StandInConnection.class.getClassLoader(),
					new Class<?>[] { Connection.class }, this);
		}

		@Override
		public Object invoke(Object p, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			if (name.equals("getMetaData"))
				return metaData((DatabaseMetaData) StandInConnection.invoke(conn, method, args));
			if (name.equals("createStatement"))
				return statement((Statement) StandInConnection.invoke(conn, method, args), Statement.class, trace.cursor(null, 0));
			if ((name.equals("prepareStatement") || name.equals("prepareCall")) && Builtins.handles((String) args[0]))
				return statement(Builtins.prepared(proxy, conn, (String) args[0]), CallableStatement.class, trace.cursor((String) args[0], 0));
			if (name.equals("prepareStatement") && handles((String) args[0]))
				return statement(StoredUnits.prepared(proxy, conn, (String) args[0]), PreparedStatement.class, trace.cursor((String) args[0], 0));
			if (name.equals("prepareStatement") || name.equals("prepareCall")) {
				String given = (String) args[0];
				args[0] = ServerSyntax.rewrite(conn, (String) args[0], true);
				if (name.equals("prepareCall"))
					return StandInConnection.invoke(conn, method, args);
				long start = System.nanoTime();
				Statement stmt = (Statement) StandInConnection.invoke(conn, method, args);
				return statement(stmt, PreparedStatement.class, trace.cursor(given, System.nanoTime() - start));
			}
			if (name.equals("equals"))
				return p == args[0];
			if (name.equals("hashCode"))
				return System.identityHashCode(p);
			if (name.equals("commit"))
				ServerDdl.deleteRows(conn);
			return StandInConnection.invoke(conn, method, args);
		}

		private DatabaseMetaData metaData(DatabaseMetaData md) {
			return (DatabaseMetaData) Proxy.newProxyInstance(StandInConnection.class.getClassLoader(),
					new Class<?>[] { DatabaseMetaData.class }, (mp, method, args) -> {
						switch (method.getName()) {
						case "getDatabaseProductName":
							return product;
						case "getDatabaseMajorVersion":
							return version;
						case "getDatabaseMinorVersion":
							return 0;
						case "getDatabaseProductVersion":
							return product + " " + version;
						case "getURL":
							return url;
						case "getConnection":
							return proxy;
						default:
							return StandInConnection.invoke(md, method, args);
						}
					});
		}

		private Statement statement(Statement stmt, Class<? extends Statement> type, SqlTrace.Cursor cursor) {
			return (Statement) Proxy.newProxyInstance(StandInConnection.class.getClassLoader(),
					new Class<?>[] { type }, (sp, method, args) -> {
						String name = method.getName();
						if (name.equals("getConnection"))
							return proxy;
						boolean given = args != null && args.length > 0 && args[0] instanceof String && (name.startsWith("execute") || name.equals("addBatch"));
						if (given)
							cursor.given(name, (String) args[0]);
						long start = System.nanoTime();
						if (args != null && args.length > 0 && args[0] instanceof String
								&& (name.equals("execute") || name.equals("executeUpdate") || name.equals("executeLargeUpdate"))
								&& handles((String) args[0])) {
							StandInConnection.execute(conn, (String) args[0]);
							cursor.called(name, 0, stmt, start);
							if (name.equals("execute"))
								return false;
							return name.equals("executeUpdate") ? (Object) 0 : (Object) 0L;
						}
						if (given)
							args[0] = ServerSyntax.rewrite(conn, (String) args[0], false);
						Object result = StandInConnection.invoke(stmt, method, args);
						cursor.called(name, result, stmt, start);
						if (result instanceof ResultSet && (name.equals("executeQuery") || name.equals("getResultSet")))
							return resultSet((ResultSet) result, (Statement) sp, cursor);
						return result;
					});
		}
	}

	/**
	 * The rows as the vendors' drivers give them: getString of a RAW (binary) column is its bytes
	 * in hex, as HEXTORAW reads them back (H2 gives the bytes as characters); a NUMBER without
	 * precision (H2's DECFLOAT) is plain digits, 100 and not 1E+2, in getString, getObject and
	 * getBigDecimal. next and close are timed for the SQL trace.
	 */
	static ResultSet resultSet(ResultSet rs, Statement statement, SqlTrace.Cursor cursor) {
		return (ResultSet) Proxy.newProxyInstance(StandInConnection.class.getClassLoader(), new Class<?>[] { ResultSet.class },
				(rp, method, args) -> {
					String name = method.getName();
					if (name.equals("getStatement"))
						return statement;
					if (name.equals("next") || name.equals("close"))
						return cursor.fetch(rs, method, args);
					if ((name.equals("getObject") || name.equals("getBigDecimal") || name.equals("getString")) && args.length == 1) {
						int column = args[0] instanceof String ? rs.findColumn((String) args[0]) : (Integer) args[0];
						if (rs.getMetaData().getColumnTypeName(column).equals("DECFLOAT")) {
							BigDecimal number = rs.getBigDecimal(column);
							if (number != null && number.scale() < 0)
								number = number.setScale(0);
							return number == null || !name.equals("getString") ? number : number.toPlainString();
						}
					}
					if (name.equals("getString") && args.length == 1) {
						int column = args[0] instanceof String ? rs.findColumn((String) args[0]) : (Integer) args[0];
						int type = rs.getMetaData().getColumnType(column);
						if (type == Types.BINARY || type == Types.VARBINARY || type == Types.LONGVARBINARY) {
							byte[] bytes = rs.getBytes(column);
							if (bytes == null)
								return null;
							StringBuilder hex = new StringBuilder();
							for (byte b : bytes)
								hex.append(Character.toUpperCase(Character.forDigit((b >> 4) & 15, 16)))
										.append(Character.toUpperCase(Character.forDigit(b & 15, 16)));
							return hex.toString();
						}
					}
					if (name.equals("equals"))
						return rp == args[0];
					if (name.equals("hashCode"))
						return System.identityHashCode(rp);
					return StandInConnection.invoke(rs, method, args);
				});
	}
}
