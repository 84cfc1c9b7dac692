/*
 * Stand-in for built-in functions of the database server that H2 hasn't got, and for the server's
 * keeping of a session's settings. Runs inside the stand-in server as functions of the dictionary
 * (dictionary.sql): SYS.STANDIN_SESSION_VALUE reads a setting made with ALTER SESSION SET (kept as
 * an H2 session variable by com.m.stubs.jdbc.AlterSession) for V$PARAMETER and V$NLS_PARAMETERS;
 * SYS.TO_TIME is the family's TO_TIME(char [, format]), which H2 lacks;
 * SYS.STANDIN_SESSION_VARIABLE reads a variable of any session (the module and action
 * DBMS_APPLICATION_INFO.SET_MODULE keeps, com.m.stubs.jdbc.Builtins) for V$SESSION;
 * SYS.STANDIN_PASSWORD_HASH gives a user's password hash (H2's) for DBA_USERS.PASSWORD;
 * SYS.STANDIN_USERS_AND_ROLES() every user and role, which H2 shows only to its admin, for the user and role views;
 * SYS.STANDIN_DAYS is the server's DATE - DATE, a number of days (com.m.stubs.jdbc.OracleSyntax).
 * SYS.TO_NUMBER is the server's TO_NUMBER(char), which H2 lacks.
 * UTL_RAW.CAST_TO_RAW is the server's UTL_RAW.CAST_TO_RAW(char), which H2 lacks.
 * SYS.STANDIN_MEMORY the server's memory for V$SGASTAT's shared pool.
 */
package com.m.stubs.server;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalTime;

import org.h2.engine.RightOwner;
import org.h2.engine.Role;
import org.h2.engine.SessionLocal;
import org.h2.engine.User;
import org.h2.jdbc.JdbcConnection;
import org.h2.tools.SimpleResultSet;

public final class ServerFunctions {

	private ServerFunctions() {
	}

	/** SYS.STANDIN_SESSION_VALUE(name): what the calling session set parameter name to, or null. */
	public static String sessionValue(Connection conn, String name) {
		if (name == null)
			return null;
		SessionLocal session = (SessionLocal) ((JdbcConnection) conn).getSession();
		return session.getVariable(name.toUpperCase()).getString();
	}

	/** SYS.STANDIN_SESSION_VARIABLE(id, name): variable name of the session with that id, or null. */
	public static String sessionVariable(Connection conn, int id, String name) {
		SessionLocal own = (SessionLocal) ((JdbcConnection) conn).getSession();
		for (SessionLocal session : own.getDatabase().getSessions(false))
			if (session.getId() == id)
				return session.getVariable(name).getString();
		return null;
	}

	/** SYS.STANDIN_PASSWORD_HASH(user): the first 16 hex digits (upper case) of the user's password hash, or null. */
	public static String passwordHash(Connection conn, String name) {
		SessionLocal session = (SessionLocal) ((JdbcConnection) conn).getSession();
		User user = session.getDatabase().findUser(name);
		if (user == null)
			return null;
		String sql = user.getCreateSQL(true);
		int at = sql.indexOf(" HASH '");
		return at < 0 ? null : sql.substring(at + 7, sql.indexOf('\'', at + 7)).substring(0, 16).toUpperCase();
	}

	/** SYS.STANDIN_USERS_AND_ROLES(): NAME, IS_ROLE and IS_ADMIN of every user and role of the database. */
	public static ResultSet usersAndRoles(Connection conn) {
		SimpleResultSet rs = new SimpleResultSet();
		rs.addColumn("NAME", Types.VARCHAR, 128, 0);
		rs.addColumn("IS_ROLE", Types.BOOLEAN, 1, 0);
		rs.addColumn("IS_ADMIN", Types.BOOLEAN, 1, 0);
		for (RightOwner owner : ((SessionLocal) ((JdbcConnection) conn).getSession()).getDatabase().getAllUsersAndRoles())
			rs.addRow(owner.getName(), owner instanceof Role, owner instanceof User && ((User) owner).isAdmin());
		return rs;
	}

	/** SYS.STANDIN_MEMORY(which): the server's memory in bytes, FREE or else TOTAL (what its heap holds now). */
	public static long memory(String which) {
		Runtime runtime = Runtime.getRuntime();
		return "FREE".equalsIgnoreCase(which) ? runtime.freeMemory() : runtime.totalMemory();
	}

	/** TO_TIME(value): the time of day in value, read in the session's NLS_TIME_FORMAT. */
	public static LocalTime toTime(Connection conn, String value) throws SQLException {
		String format = sessionValue(conn, "NLS_TIME_FORMAT");
		if (format == null) {
			try (PreparedStatement pstmt = conn.prepareStatement(
					"SELECT VALUE FROM SYS.STANDIN_PARAMETERS WHERE NAME = 'NLS_TIME_FORMAT'");
					ResultSet rs = pstmt.executeQuery()) {
				format = rs.next() ? rs.getString(1) : null;
			}
		}
		return toTime(conn, value, format);
	}

	/**
	 * TO_TIME(value, format): the time of day in value, read with format as TO_TIMESTAMP reads it.
	 * As the server does, fractional seconds (FF) in the format may be missing from the value.
	 */
	public static LocalTime toTime(Connection conn, String value, String format) throws SQLException {
		if (value == null || format == null)
			return null;
		try {
			return time(conn, value, format);
		} catch (SQLException e) {
			String whole = format.replaceAll("(?i)[X.]?FF[1-9]?", "");
			if (whole.equals(format))
				throw e;
			return time(conn, value, whole);
		}
	}

	private static LocalTime time(Connection conn, String value, String format) throws SQLException {
		try (PreparedStatement pstmt = conn.prepareStatement("SELECT CAST(TO_TIMESTAMP(?, ?) AS TIME(9))")) {
			pstmt.setString(1, value);
			pstmt.setString(2, format);
			try (ResultSet rs = pstmt.executeQuery()) {
				rs.next();
				return rs.getObject(1, LocalTime.class);
			}
		}
	}

	/**
	 * SYS.STANDIN_DAYS(a, b): a - b in days, as the server's DATE - DATE gives
	 * them, to 40 digits rounded away from zero, so that times 86400 and truncated it is the whole
	 * seconds between them.
	 */
	public static BigDecimal days(Timestamp a, Timestamp b) {
		if (a == null || b == null)
			return null;
		return BigDecimal.valueOf(a.getTime() - b.getTime()).divide(BigDecimal.valueOf(86400000L),
				new MathContext(40, RoundingMode.UP));
	}

	/** TO_NUMBER(value): value, a number or its text, as a number (H2 reads the text). */
	public static BigDecimal toNumber(BigDecimal value) {
		return value;
	}

	/** UTL_RAW.CAST_TO_RAW(text): the text's bytes (the database's character set, UTF-8) as RAW; null for null. */
	public static byte[] castToRaw(String text) {
		return text == null ? null : text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}
}
