/*
 * Stand-in for two things of the database server's SQL that H2 has otherwise: the ROWID
 * pseudo-column of every table (H2's _ROWID_, the row's key) and bind markers written :name or :1
 * (H2 takes only ?). Called by the stand-in drivers' connections (StandInConnection) on the SQL
 * they are given. In a SELECT, INSERT, UPDATE, DELETE or MERGE, ROWID (or alias.ROWID) becomes
 * _ROWID_; as an item of a select list it comes back as a VARCHAR column labelled ROWID holding the
 * row key in decimal (e.g. "1"), which WHERE ROWID = ? reads back. In a prepared statement, a :name
 * or :n marker outside strings, comments and quoted names is a positional parameter, as the
 * vendors' drivers take it.
 */
package com.m.stubs.jdbc;

import java.sql.SQLException;
import java.util.List;

import com.m.stubs.jdbc.ServerDdl.Tok;

final class ServerSyntax {

	private ServerSyntax() {
	}

	/** sql with ROWID as H2's _ROWID_ and, when binds is set, :name markers as ?. */
	static String rewrite(String sql, boolean binds) {
		if (sql == null)
			return null;
		List<Tok> t;
		try {
			t = ServerDdl.tokens(sql);
		} catch (SQLException e) {
			return sql; // an unclosed quote: H2 says so
		}
		if (t.isEmpty())
			return sql;
		String first = t.get(0).up();
		boolean dml = first.equals("SELECT") || first.equals("WITH") || first.equals("INSERT") || first.equals("UPDATE")
				|| first.equals("DELETE") || first.equals("MERGE") || first.equals("(");
		StringBuilder sb = new StringBuilder();
		int copied = 0;
		int depth = 0;
		boolean[] selectList = new boolean[t.size() + 1];
		for (int i = 0; i < t.size(); i++) {
			Tok tok = t.get(i);
			if (tok.text.equals("(")) {
				depth++;
				selectList[depth] = false;
			} else if (tok.text.equals(")")) {
				if (depth > 0)
					depth--;
			} else if (tok.is("SELECT")) {
				selectList[depth] = true;
			} else if (tok.is("FROM") || tok.is("INTO")) {
				selectList[depth] = false;
			}
			if (binds && tok.text.equals(":") && i + 1 < t.size() && t.get(i + 1).start == tok.end
					&& (t.get(i + 1).kind == 'w' || t.get(i + 1).kind == 'n')
					&& (i == 0 || !t.get(i - 1).text.equals(":") || t.get(i - 1).end != tok.start)) {
				sb.append(sql, copied, tok.start).append('?');
				copied = t.get(i + 1).end;
				i++;
			} else if (dml && tok.is("ROWID")) {
				boolean qualified = i >= 2 && t.get(i - 1).text.equals(".") && (t.get(i - 2).kind == 'w' || t.get(i - 2).kind == 'q');
				int exprStart = qualified ? i - 2 : i;
				String before = exprStart > 0 ? t.get(exprStart - 1).up() : "";
				String after = i + 1 < t.size() ? t.get(i + 1).up() : "";
				boolean item = selectList[depth] && (before.equals("SELECT") || before.equals(",") || before.equals("DISTINCT")
						|| before.equals("ALL") || before.equals("UNIQUE"));
				if (item && (after.equals(",") || after.equals("FROM") || after.isEmpty())) {
					sb.append(sql, copied, t.get(exprStart).start).append("CAST(").append(sql, t.get(exprStart).start, tok.start)
							.append("_ROWID_ AS VARCHAR) \"ROWID\"");
				} else if (item && !after.equals(")") && (t.get(i + 1).kind == 'w' || t.get(i + 1).kind == 'q')) {
					sb.append(sql, copied, t.get(exprStart).start).append("CAST(").append(sql, t.get(exprStart).start, tok.start)
							.append("_ROWID_ AS VARCHAR)");
				} else {
					sb.append(sql, copied, tok.start).append("_ROWID_");
				}
				copied = tok.end;
			}
		}
		if (copied == 0)
			return sql;
		return sb.append(sql, copied, sql.length()).toString();
	}
}
