/*
 * Stand-in for the server's handling of stored program units (procedures, functions, packages,
 * types, triggers). H2 can't compile PL/SQL, so a CREATE that H2 rejects as a syntax error is kept
 * as source text (SYS.STANDIN_SOURCE, read by ALL_SOURCE) with an object row and a status
 * (SYS.STANDIN_OBJECTS, read by ALL_OBJECTS), as a server records it; it is not run. The status is
 * VALID when the text is a complete unit (balanced parentheses and, but for a type spec, a closing
 * END;), INVALID otherwise. DROP and ALTER ... COMPILE of such a unit work on those rows.
 * Called by the stand-in drivers' statements (StandInConnection).
 */
package com.m.stubs.jdbc;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StoredUnits {

	private static final String NAME = "(\"[^\"]+\"|[A-Za-z_$#][\\w$#]*)";
	private static final String UNIT = "(PROCEDURE|FUNCTION|PACKAGE\\s+BODY|PACKAGE|TYPE\\s+BODY|TYPE|TRIGGER)";
	// comments may stand before the CREATE, as on a server
	private static final Pattern CREATE = Pattern.compile(
			"^\\s*(?:(?>--[^\\n]*|/\\*.*?\\*/)\\s*)*+CREATE\\s+(OR\\s+REPLACE\\s+)?(?:(?:NON)?EDITIONABLE\\s+)?(" + UNIT + "\\s+" + NAME + "(?:\\s*\\.\\s*" + NAME + ")?.*)$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern DROP = Pattern.compile(
			"^\\s*DROP\\s+" + UNIT + "\\s+" + NAME + "(?:\\s*\\.\\s*" + NAME + ")?.*$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern COMPILE = Pattern.compile(
			"^\\s*ALTER\\s+(PROCEDURE|FUNCTION|PACKAGE|TYPE|TRIGGER)\\s+" + NAME + "(?:\\s*\\.\\s*" + NAME + ")?\\s+COMPILE\\b.*$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern END = Pattern.compile("(?is).*\\bEND\\b\\s*(\"[^\"]+\"|[A-Za-z_$#][\\w$#]*)?\\s*;\\s*/?\\s*$");

	/** H2's code for a trigger whose schema isn't its table's. */
	private static final int SCHEMA_NAME_MUST_MATCH = 90080;

	private StoredUnits() {
	}

	static boolean handles(String sql) {
		return sql != null && (CREATE.matcher(sql).matches() || DROP.matcher(sql).matches() || COMPILE.matcher(sql).matches());
	}

	/** Runs sql (matched by handles) on the H2 connection, keeping what H2 can't compile. */
	static void execute(Connection conn, String sql) throws SQLException {
		Matcher m = CREATE.matcher(sql);
		if (m.matches()) {
			try (Statement stmt = conn.createStatement()) {
				stmt.execute(sql);
				return;
			} catch (SQLException e) {
				// H2 refuses a trigger in another schema than its table's before it reads the body
				if (!e.getSQLState().startsWith("4200") && e.getErrorCode() != SCHEMA_NAME_MUST_MATCH)
					throw e;
			}
			create(conn, m.group(1) != null, m.group(2), type(m.group(3)), m.group(4), m.group(5));
			return;
		}
		m = DROP.matcher(sql);
		if (m.matches()) {
			String type = type(m.group(1));
			String[] on = owner(conn, m.group(2), m.group(3));
			if (exists(conn, on[0], on[1], type))
				drop(conn, on[0], on[1], type);
			else
				try (Statement stmt = conn.createStatement()) {
					stmt.execute(sql);
				}
			return;
		}
		m = COMPILE.matcher(sql);
		if (m.matches()) {
			String type = type(m.group(1));
			String[] on = owner(conn, m.group(2), m.group(3));
			if (!exists(conn, on[0], on[1], type))
				throw new SQLException("object " + on[0] + "." + on[1] + " does not exist", "42000", 4043);
			compile(conn, on[0], on[1], type);
			if (type.equals("PACKAGE") || type.equals("TYPE"))
				compile(conn, on[0], on[1], type + " BODY");
			return;
		}
		throw new SQLException("not a stored unit statement: " + sql);
	}

	/**
	 * A statement prepared with SQL the stand-in carries out itself (StandInConnection.handles): H2
	 * would reject it at prepare time, so it runs on execute.
	 */
	static PreparedStatement prepared(Connection proxy, Connection conn, String sql) {
		return (PreparedStatement) Proxy.newProxyInstance(StoredUnits.class.getClassLoader(),
				new Class<?>[] { PreparedStatement.class }, (p, method, args) -> {
					String name = method.getName();
					switch (name) {
					case "execute":
					case "executeUpdate":
					case "executeLargeUpdate":
						StandInConnection.execute(conn, args != null && args.length > 0 && args[0] instanceof String ? (String) args[0] : sql);
						return name.equals("execute") ? (Object) false : name.equals("executeUpdate") ? (Object) 0 : (Object) 0L;
					case "getConnection":
						return proxy;
					case "getUpdateCount":
						return 0;
					case "getMoreResults":
					case "isClosed":
						return false;
					case "close":
					case "clearWarnings":
					case "clearParameters":
					case "getResultSet":
					case "getWarnings":
						return null;
					case "equals":
						return p == args[0];
					case "hashCode":
						return System.identityHashCode(p);
					default:
						throw new SQLFeatureNotSupportedException(name);
					}
				});
	}

	private static String type(String keyword) {
		return keyword.toUpperCase().replaceAll("\\s+", " ");
	}

	private static String name(String name) {
		return name.startsWith("\"") ? name.substring(1, name.length() - 1) : name.toUpperCase();
	}

	/** {owner, name} of [schema.]name, the current schema when not given. */
	private static String[] owner(Connection conn, String first, String second) throws SQLException {
		if (second != null)
			return new String[] { name(first), name(second) };
		return new String[] { conn.getSchema(), name(first) };
	}

	private static boolean exists(Connection conn, String owner, String name, String type) throws SQLException {
		try (PreparedStatement pstmt = conn.prepareStatement(
				"SELECT COUNT(*) FROM SYS.STANDIN_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?")) {
			pstmt.setString(1, owner);
			pstmt.setString(2, name);
			pstmt.setString(3, type);
			try (ResultSet rs = pstmt.executeQuery()) {
				rs.next();
				return rs.getInt(1) > 0;
			}
		}
	}

	private static void create(Connection conn, boolean replace, String text, String type, String first, String second)
			throws SQLException {
		String[] on = owner(conn, first, second);
		boolean exists = exists(conn, on[0], on[1], type);
		if (exists && !replace)
			throw new SQLException("name is already used by an existing object", "42000", 955);
		if (exists)
			delete(conn, "DELETE FROM SYS.STANDIN_SOURCE WHERE OWNER = ? AND NAME = ? AND TYPE = ?", on[0], on[1], type);
		String status = valid(type, text) ? "VALID" : "INVALID";
		if (exists) {
			try (PreparedStatement pstmt = conn.prepareStatement("UPDATE SYS.STANDIN_OBJECTS SET STATUS = ?, "
					+ "LAST_DDL_TIME = LOCALTIMESTAMP WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?")) {
				pstmt.setString(1, status);
				pstmt.setString(2, on[0]);
				pstmt.setString(3, on[1]);
				pstmt.setString(4, type);
				pstmt.executeUpdate();
			}
		} else {
			try (PreparedStatement pstmt = conn.prepareStatement("INSERT INTO SYS.STANDIN_OBJECTS "
					+ "(OWNER, OBJECT_NAME, OBJECT_TYPE, STATUS, CREATED, LAST_DDL_TIME) VALUES (?, ?, ?, ?, LOCALTIMESTAMP, LOCALTIMESTAMP)")) {
				pstmt.setString(1, on[0]);
				pstmt.setString(2, on[1]);
				pstmt.setString(3, type);
				pstmt.setString(4, status);
				pstmt.executeUpdate();
			}
		}
		try (PreparedStatement pstmt = conn.prepareStatement(
				"INSERT INTO SYS.STANDIN_SOURCE (OWNER, NAME, TYPE, LINE, TEXT) VALUES (?, ?, ?, ?, ?)")) {
			String[] lines = text.split("(?<=\n)");
			for (int i = 0; i < lines.length; i++) {
				pstmt.setString(1, on[0]);
				pstmt.setString(2, on[1]);
				pstmt.setString(3, type);
				pstmt.setInt(4, i + 1);
				pstmt.setString(5, lines[i]);
				pstmt.addBatch();
			}
			pstmt.executeBatch();
		}
		commit(conn);
	}

	private static void drop(Connection conn, String owner, String name, String type) throws SQLException {
		String types = type.equals("PACKAGE") || type.equals("TYPE") ? type + "%" : type;
		delete(conn, "DELETE FROM SYS.STANDIN_SOURCE WHERE OWNER = ? AND NAME = ? AND TYPE LIKE ?", owner, name, types);
		delete(conn, "DELETE FROM SYS.STANDIN_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE LIKE ?", owner, name, types);
		commit(conn);
	}

	private static void compile(Connection conn, String owner, String name, String type) throws SQLException {
		StringBuilder text = new StringBuilder();
		try (PreparedStatement pstmt = conn.prepareStatement(
				"SELECT TEXT FROM SYS.STANDIN_SOURCE WHERE OWNER = ? AND NAME = ? AND TYPE = ? ORDER BY LINE")) {
			pstmt.setString(1, owner);
			pstmt.setString(2, name);
			pstmt.setString(3, type);
			try (ResultSet rs = pstmt.executeQuery()) {
				while (rs.next())
					text.append(rs.getString(1));
			}
		}
		try (PreparedStatement pstmt = conn.prepareStatement("UPDATE SYS.STANDIN_OBJECTS SET STATUS = ?, "
				+ "LAST_DDL_TIME = LOCALTIMESTAMP WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?")) {
			pstmt.setString(1, valid(type, text.toString()) ? "VALID" : "INVALID");
			pstmt.setString(2, owner);
			pstmt.setString(3, name);
			pstmt.setString(4, type);
			pstmt.executeUpdate();
		}
		commit(conn);
	}

	private static void delete(Connection conn, String sql, String owner, String name, String type) throws SQLException {
		try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
			pstmt.setString(1, owner);
			pstmt.setString(2, name);
			pstmt.setString(3, type);
			pstmt.executeUpdate();
		}
	}

	/** DDL commits, as on the server. */
	private static void commit(Connection conn) throws SQLException {
		if (!conn.getAutoCommit())
			conn.commit();
	}

	/** A complete unit: parentheses balance and, but for a type spec, it closes with END [name]; */
	private static boolean valid(String type, String text) {
		int depth = 0;
		for (int i = 0; i < text.length() && depth >= 0; i++) {
			char c = text.charAt(i);
			if (c == '(')
				depth++;
			else if (c == ')')
				depth--;
		}
		if (depth != 0)
			return false;
		return type.equals("TYPE") || END.matcher(text).matches();
	}
}
