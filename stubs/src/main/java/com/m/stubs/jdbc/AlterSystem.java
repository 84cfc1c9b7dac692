/*
 * Stand-in for the database server's ALTER SYSTEM KILL SESSION and ALTER SYSTEM SET, which H2 has
 * no syntax for. KILL SESSION 'sid,serial#' (Oracle) or (sid, serial) (the internal family) ends
 * that H2 session (ABORT_SESSION; V$SESSION's SID is the H2 session id, SERIAL# 1). SET name =
 * value [, value ...] [COMMENT = 'text'] [DEFERRED] [SCOPE = MEMORY|SPFILE|BOTH] [SID = '..'] changes
 * the stand-in's parameter row (SYS.STANDIN_PARAMETERS, shown by V$PARAMETER and _VT_PARAMETER):
 * MEMORY and BOTH (the default) its running value, SPFILE the value kept for the next start. Called
 * by the stand-in drivers' connections (StandInConnection).
 */
package com.m.stubs.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.regex.Pattern;

import com.m.stubs.jdbc.ServerDdl.Tok;

final class AlterSystem {

	/** Oracle's codes. */
	private static final int CANNOT_KILL_CURRENT = 27;
	private static final int NO_SUCH_SESSION = 30;
	private static final int INVALID_SESSION_ID = 26;
	private static final int NO_PRIVILEGE = 1031;
	private static final int ILLEGAL_OPTION = 2065;
	private static final int NOT_MODIFIABLE = 2095;

	private static final Pattern HANDLED = Pattern.compile("^\\s*ALTER\\s+SYSTEM\\s+(KILL\\s+SESSION|SET)\\b.*$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private AlterSystem() {
	}

	static boolean handles(String sql) {
		return sql != null && HANDLED.matcher(sql).matches();
	}

	/** Runs sql (matched by handles) on the H2 connection. */
	static void execute(Connection conn, String sql) throws SQLException {
		if (ServerDdl.count(conn, "SELECT COUNT(*) FROM SYS.STANDIN_ME WHERE IS_ADMIN") == 0)
			throw ServerDdl.error("insufficient privileges", NO_PRIVILEGE);
		List<Tok> t = ServerDdl.tokens(sql);
		if (t.get(2).is("KILL"))
			kill(conn, t);
		else
			set(conn, t);
	}

	private static void kill(Connection conn, List<Tok> t) throws SQLException {
		String id;
		int i = 4;
		if (i < t.size() && t.get(i).kind == 's') {
			id = t.get(i).value();
			i++;
		} else if (i + 4 < t.size() && t.get(i).text.equals("(") && t.get(i + 1).kind == 'n' && t.get(i + 2).text.equals(",")
				&& t.get(i + 3).kind == 'n' && t.get(i + 4).text.equals(")")) {
			id = t.get(i + 1).text + "," + t.get(i + 3).text;
			i += 5;
		} else {
			throw ServerDdl.error("invalid session ID; use format 'sid, serial#'", INVALID_SESSION_ID);
		}
		if (i < t.size() && t.get(i).is("IMMEDIATE"))
			i++;
		if (i < t.size())
			throw ServerDdl.error("illegal option for ALTER SYSTEM", ILLEGAL_OPTION);
		String[] parts = id.split(",");
		int sid;
		int serial;
		try {
			if (parts.length < 2)
				throw new NumberFormatException();
			sid = Integer.parseInt(parts[0].trim());
			serial = Integer.parseInt(parts[1].trim().replaceFirst("^(\\d+).*$", "$1"));
		} catch (NumberFormatException e) {
			throw ServerDdl.error("invalid session ID; use format 'sid, serial#'", INVALID_SESSION_ID);
		}
		// This stub accepts only serial 1, because its V$SESSION gives every session SERIAL# 1. In
		// the database server, SERIAL# varies from session to session.
		if (serial != 1 || ServerDdl.count(conn, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS WHERE SESSION_ID = ?", sid) == 0)
			throw ServerDdl.error("session ID does not exist", NO_SUCH_SESSION);
		if (ServerDdl.count(conn, "SELECT SESSION_ID()") == sid)
			throw ServerDdl.error("cannot kill current session", CANNOT_KILL_CURRENT);
		try (PreparedStatement pstmt = conn.prepareStatement("CALL ABORT_SESSION(?)")) {
			pstmt.setInt(1, sid);
			pstmt.execute();
		}
	}

	private static void set(Connection conn, List<Tok> t) throws SQLException {
		int i = 3;
		if (i + 2 >= t.size() || t.get(i).kind != 'w' || !t.get(i + 1).text.equals("="))
			throw ServerDdl.error("illegal option for ALTER SYSTEM", ILLEGAL_OPTION);
		String name = t.get(i).up();
		i += 2;
		StringBuilder value = new StringBuilder();
		while (true) {
			if (i >= t.size())
				throw ServerDdl.error("illegal option for ALTER SYSTEM", ILLEGAL_OPTION);
			Tok v = t.get(i++);
			if (v.kind == 's')
				value.append(v.value());
			else if (v.kind == 'q')
				value.append(v.name());
			else if (v.kind == 'w' || v.kind == 'n')
				value.append(v.up());
			else if ((v.text.equals("-") || v.text.equals("+")) && i < t.size() && t.get(i).kind == 'n')
				value.append(v.text).append(t.get(i++).text);
			else
				throw ServerDdl.error("illegal option for ALTER SYSTEM", ILLEGAL_OPTION);
			if (i < t.size() && t.get(i).text.equals(",")) {
				value.append(", ");
				i++;
			} else {
				break;
			}
		}
		String comment = null;
		String scope = "BOTH";
		while (i < t.size()) {
			Tok option = t.get(i++);
			// DEFERRED is skipped, so the new value takes effect at once. In the database server,
			// DEFERRED makes the change apply only to sessions opened later.
			if (option.is("DEFERRED"))
				continue;
			if (i + 1 >= t.size() || !t.get(i).text.equals("="))
				throw ServerDdl.error("illegal option for ALTER SYSTEM", ILLEGAL_OPTION);
			Tok v = t.get(i + 1);
			i += 2;
			if (option.is("COMMENT") && v.kind == 's')
				comment = v.value();
			else if (option.is("SCOPE") && (v.is("MEMORY") || v.is("SPFILE") || v.is("BOTH")))
				scope = v.up();
			else if (!(option.is("SID") && v.kind == 's'))
				throw ServerDdl.error("illegal option for ALTER SYSTEM", ILLEGAL_OPTION);
		}
		String modifiable;
		try (PreparedStatement pstmt = conn.prepareStatement(
				"SELECT ISSYS_MODIFIABLE FROM SYS.STANDIN_PARAMETERS WHERE NAME = ?")) {
			pstmt.setString(1, name);
			try (ResultSet rs = pstmt.executeQuery()) {
				if (!rs.next())
					throw ServerDdl.error("illegal option for ALTER SYSTEM", ILLEGAL_OPTION);
				modifiable = rs.getString(1);
			}
		}
		if (scope.equals("SPFILE")) {
			ServerDdl.update(conn, "UPDATE SYS.STANDIN_PARAMETERS SET SPFILE_VALUE = ? WHERE NAME = ?", value.toString(), name);
		} else {
			if (modifiable.equals("FALSE"))
				throw ServerDdl.error("specified initialization parameter cannot be modified", NOT_MODIFIABLE);
			ServerDdl.update(conn, "UPDATE SYS.STANDIN_PARAMETERS SET VALUE = ?, SPFILE_VALUE = CASE WHEN ? = 'BOTH' THEN ? ELSE SPFILE_VALUE END,"
					+ " ISMODIFIED = 'SYSTEM_MOD', UPDATE_COMMENT = ? WHERE NAME = ?", value.toString(), scope, value.toString(), comment, name);
		}
		// as DDL, it commits
		if (!conn.getAutoCommit())
			conn.commit();
	}
}
