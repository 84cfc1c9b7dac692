/*
 * Stand-in for the server's EXPLAIN PLAN [SET STATEMENT_ID = 'id'] [INTO table] FOR statement,
 * which H2 has no syntax for. H2 explains the statement (its own EXPLAIN); the plan goes into
 * PLAN_TABLE (SYS.PLAN_TABLE, or the table named by INTO) as a server writes it: a first step for
 * the statement, then one step under it for each table or index H2's plan reads. The statement
 * is written for H2 as the drivers' others are (ServerSyntax), its bind markers left unbound.
 * Called by the stand-in drivers' connections (StandInConnection).
 */
package com.m.stubs.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ExplainPlan {

	private static final Pattern HANDLED = Pattern.compile("^\\s*EXPLAIN\\s+PLAN\\b.*$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** H2's note of how it reads a table: schema.table.tableScan, or schema.index: condition. */
	private static final Pattern ACCESS = Pattern.compile("/\\*\\s*([^.\\s*]+)\\.([^.:\\s*]+)(\\.tableScan|:[^*]*)?\\s*\\*/");

	private ExplainPlan() {
	}

	static boolean handles(String sql) {
		return sql != null && HANDLED.matcher(sql).matches();
	}

	static void execute(Connection conn, String sql) throws SQLException {
		List<ServerDdl.Tok> t = ServerDdl.tokens(sql);
		int i = 2;
		String id = null;
		String table = "SYS.PLAN_TABLE";
		if (i + 4 < t.size() && t.get(i).is("SET") && t.get(i + 1).is("STATEMENT_ID") && t.get(i + 2).text.equals("=")
				&& t.get(i + 3).kind == 's') {
			id = t.get(i + 3).value();
			i += 4;
		}
		if (i < t.size() && t.get(i).is("INTO")) {
			int end = i + 2 < t.size() && t.get(i + 2).text.equals(".") ? i + 4 : i + 2;
			if (end > t.size())
				throw ServerDdl.error("invalid table name", 903);
			table = sql.substring(t.get(i + 1).start, t.get(end - 1).end);
			i = end;
		}
		if (i >= t.size() || !t.get(i).is("FOR") || i + 1 >= t.size())
			throw ServerDdl.error("missing FOR keyword", 905);
		// bind markers (:name, ?) stay unbound: H2 explains a statement with parameters as it is
		String statement = ServerSyntax.rewrite(conn, sql.substring(t.get(i + 1).start, t.get(t.size() - 1).end), true);
		String plan;
		try (PreparedStatement explain = conn.prepareStatement("EXPLAIN " + statement); ResultSet rs = explain.executeQuery()) {
			rs.next();
			plan = rs.getString(1);
		}
		String insert = "INSERT INTO " + table + " (STATEMENT_ID, \"TIMESTAMP\", OPERATION, OPTIONS, OBJECT_OWNER, OBJECT_NAME,"
				+ " OPTIMIZER, ID, PARENT_ID, DEPTH, POSITION) VALUES (?, LOCALTIMESTAMP(0), ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		try (PreparedStatement pstmt = conn.prepareStatement(insert)) {
			row(pstmt, id, t.get(i + 1).up() + " STATEMENT", null, null, null, "ALL_ROWS", 0, null);
			Matcher m = ACCESS.matcher(plan);
			int step = 0;
			while (m.find()) {
				boolean scan = m.group(3) == null || m.group(3).equals(".tableScan");
				row(pstmt, id, scan ? "TABLE ACCESS" : "INDEX", scan ? "FULL" : "RANGE SCAN", unquote(m.group(1)),
						unquote(m.group(2)), null, ++step, Integer.valueOf(0));
			}
		}
		if (!conn.getAutoCommit())
			conn.commit();
	}

	private static void row(PreparedStatement pstmt, String id, String operation, String options, String owner, String name,
			String optimizer, int step, Integer parent) throws SQLException {
		pstmt.setString(1, id);
		pstmt.setString(2, operation);
		pstmt.setString(3, options);
		pstmt.setString(4, owner);
		pstmt.setString(5, name);
		pstmt.setString(6, optimizer);
		pstmt.setInt(7, step);
		pstmt.setObject(8, parent);
		pstmt.setInt(9, parent == null ? 0 : 1);
		pstmt.setInt(10, parent == null ? 0 : step);
		pstmt.executeUpdate();
	}

	private static String unquote(String name) {
		return name.startsWith("\"") && name.endsWith("\"") ? name.substring(1, name.length() - 1) : name;
	}
}
