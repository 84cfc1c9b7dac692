/*
 * Stand-in for the database server's ALTER SESSION SET name = value [name = value ...], which H2
 * has no syntax for. CURRENT_SCHEMA becomes the session's schema (H2's SET SCHEMA). Any other
 * session parameter (the NLS_ ones, and those V$PARAMETER marks session-modifiable, such as
 * PSM_DEBUG) is kept as the session's setting, an H2 session variable of the parameter's name,
 * which V$PARAMETER, V$NLS_PARAMETERS and TO_TIME read (com.m.stubs.server.ServerFunctions). H2
 * has no NLS settings of its own, so they change no other formatting. Called by the stand-in
 * drivers' connections (StandInConnection).
 */
package com.m.stubs.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.m.stubs.jdbc.ServerDdl.Tok;

final class AlterSession {

	/** Oracle's codes: an unknown option, a parameter not modifiable per session, an unknown user. */
	private static final int INVALID_OPTION = 2248;
	private static final int NOT_MODIFIABLE = 2096;
	private static final int NO_USER = 1435;

	/** H2's code for "schema not found". */
	private static final int SCHEMA_NOT_FOUND = 90079;

	private static final Pattern HANDLED = Pattern.compile("^\\s*ALTER\\s+SESSION\\s+SET\\b.*$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private AlterSession() {
	}

	static boolean handles(String sql) {
		return sql != null && HANDLED.matcher(sql).matches();
	}

	/** Runs sql (matched by handles) on the H2 connection. */
	static void execute(Connection conn, String sql) throws SQLException {
		List<Tok> t = ServerDdl.tokens(sql);
		List<String[]> settings = new ArrayList<String[]>();
		int i = 3;
		while (i < t.size()) {
			if (t.get(i).kind != 'w' || i + 2 >= t.size() || !t.get(i + 1).text.equals("="))
				throw ServerDdl.error("invalid option for ALTER SESSION", INVALID_OPTION);
			String name = t.get(i).up();
			Tok v = t.get(i + 2);
			i += 3;
			String value;
			if (v.kind == 's')
				value = v.value();
			else if (v.kind == 'q')
				value = v.name();
			else if (v.kind == 'w' || v.kind == 'n')
				value = v.up();
			else if ((v.text.equals("-") || v.text.equals("+")) && i < t.size() && t.get(i).kind == 'n')
				value = v.text + t.get(i++).text;
			else
				throw ServerDdl.error("invalid option for ALTER SESSION", INVALID_OPTION);
			settings.add(new String[] { name, value });
		}
		if (settings.isEmpty())
			throw ServerDdl.error("invalid option for ALTER SESSION", INVALID_OPTION);
		for (String[] setting : settings) {
			if (setting[0].equals("CURRENT_SCHEMA"))
				schema(conn, setting[1]);
			else
				parameter(conn, setting[0], setting[1]);
		}
	}

	private static void schema(Connection conn, String schema) throws SQLException {
		try (Statement stmt = conn.createStatement()) {
			stmt.execute("SET SCHEMA " + StandInConnection.quote(schema));
		} catch (SQLException e) {
			if (e.getErrorCode() == SCHEMA_NOT_FOUND)
				throw ServerDdl.error("user '" + schema + "' does not exist", NO_USER);
			throw e;
		}
	}

	private static void parameter(Connection conn, String name, String value) throws SQLException {
		if (!name.startsWith("NLS_")) {
			String modifiable;
			try (PreparedStatement pstmt = conn.prepareStatement(
					"SELECT MAX(ISSES_MODIFIABLE) FROM SYS.V$PARAMETER WHERE NAME = LOWER(?)")) {
				pstmt.setString(1, name);
				try (ResultSet rs = pstmt.executeQuery()) {
					rs.next();
					modifiable = rs.getString(1);
				}
			}
			if (modifiable == null)
				throw ServerDdl.error("invalid option for ALTER SESSION", INVALID_OPTION);
			if (!modifiable.equals("TRUE"))
				throw ServerDdl.error("specified initialization parameter is not modifiable with this option", NOT_MODIFIABLE);
		}
		try (PreparedStatement pstmt = conn.prepareStatement("SET @" + StandInConnection.quote(name) + " = ?")) {
			pstmt.setString(1, value);
			pstmt.execute();
		}
	}
}
