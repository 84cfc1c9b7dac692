/*
 * Stand-in for two things of the database server's SQL that H2 has otherwise: the ROWID
 * pseudo-column of every table (H2's _ROWID_, the row's key) and bind markers written :name or :1
 * (H2 takes only ?). Called by the stand-in drivers' connections (StandInConnection) on the SQL
 * they are given. In a SELECT, INSERT, UPDATE, DELETE or MERGE, ROWID (or alias.ROWID) becomes
 * _ROWID_; as an item of a select list it comes back as a VARCHAR column labelled ROWID holding the
 * row key in decimal (e.g. "1"), which WHERE ROWID = ? reads back; "select rowid, a.* from (
 * select ... from one table ...) a" gives the table's rows' ROWID, as a server does. In a prepared statement, a :name
 * or :n marker outside strings, comments and quoted names is a positional parameter, as the
 * vendors' drivers take it. The Oracle syntax H2 lacks ((+) joins, CONNECT BY, DATE arithmetic)
 * is then OracleSyntax's.
 */
package com.m.stubs.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import com.m.stubs.jdbc.ServerDdl.Tok;

final class ServerSyntax {

	private ServerSyntax() {
	}

	/** sql with ROWID and, when binds is set, :name markers as above, and the Oracle syntax OracleSyntax rewrites. */
	static String rewrite(Connection conn, String sql, boolean binds) {
		String h2 = rewrite(sql, binds);
		return h2 == null ? null : OracleSyntax.rewrite(conn, h2);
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
		String view = rowidOfView(sql, t);
		if (view != null)
			return rewrite(view, binds);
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

	/** The name under which a one-table inline view passes its table's _ROWID_ to the outer ROWID. */
	private static final String VIEW_ROWID = "\"_STANDIN_ROWID_\"";

	/**
	 * A server gives ROWID through a one-table inline view (key-preserved), as in
	 * "select rowid, a.* from ( select ... from t ... ) a": that becomes "select CAST(a.hidden AS
	 * VARCHAR) "ROWID", a.* EXCEPT (hidden) from ( select ..., _ROWID_ hidden from t ... ) a", so a.*
	 * stays the inner select's columns. Null for any other statement.
	 */
	private static String rowidOfView(String sql, List<Tok> t) {
		int n = t.size();
		if (n < 12 || !t.get(0).is("SELECT") || !t.get(1).is("ROWID") || !t.get(2).text.equals(",")
				|| t.get(3).kind != 'w' || !t.get(4).text.equals(".") || !t.get(5).text.equals("*")
				|| !t.get(6).is("FROM") || !t.get(7).text.equals("(") || !t.get(8).is("SELECT")
				|| !t.get(n - 2).text.equals(")") || !t.get(n - 1).is(t.get(3).text))
			return null;
		int depth = 0;
		int from = -1;
		int fromEnd = n - 2;
		for (int i = 9; i < n - 2; i++) {
			Tok tok = t.get(i);
			if (tok.text.equals("(")) {
				depth++;
			} else if (tok.text.equals(")")) {
				if (--depth < 0)
					return null; // the inner select ends before the last ")"
			} else if (depth == 0) {
				if (tok.is("DISTINCT") || tok.is("UNIQUE") || tok.is("UNION") || tok.is("INTERSECT") || tok.is("MINUS")
						|| tok.is("EXCEPT") || tok.is("GROUP") || tok.is("CONNECT") || tok.is("JOIN"))
					return null;
				if (from < 0 && tok.is("FROM"))
					from = i;
				else if (from >= 0 && fromEnd == n - 2 && (tok.is("WHERE") || tok.is("ORDER") || tok.is("FOR")))
					fromEnd = i;
			}
		}
		if (depth != 0 || from < 0)
			return null;
		// one table: name, schema.name, either with [AS] alias
		List<Tok> f = t.subList(from + 1, fromEnd);
		int k = 0;
		if (k < f.size() && (f.get(k).kind == 'w' || f.get(k).kind == 'q'))
			k++;
		else
			return null;
		if (k + 1 < f.size() && f.get(k).text.equals(".") && (f.get(k + 1).kind == 'w' || f.get(k + 1).kind == 'q'))
			k += 2;
		if (k < f.size() && f.get(k).is("AS"))
			k++;
		if (k < f.size() && (f.get(k).kind == 'w' || f.get(k).kind == 'q'))
			k++;
		if (k != f.size())
			return null;
		String alias = t.get(3).text;
		return new StringBuilder().append(sql, 0, t.get(1).start).append("CAST(").append(alias).append('.').append(VIEW_ROWID)
				.append(" AS VARCHAR) \"ROWID\"").append(sql, t.get(1).end, t.get(5).end).append(" EXCEPT (").append(VIEW_ROWID)
				.append(')').append(sql, t.get(5).end, t.get(from).start).append(", _ROWID_ ").append(VIEW_ROWID).append(' ')
				.append(sql, t.get(from).start, sql.length()).toString();
	}
}
