/*
 * Stand-in for the database server's handling of the DDL that H2 has no syntax for: users
 * (CREATE/ALTER USER ... IDENTIFIED BY, PASSWORD EXPIRE, ACCOUNT LOCK/UNLOCK, DEFAULT/TEMPORARY
 * TABLESPACE, PROFILE), tablespaces and their files (CREATE/ALTER/DROP TABLESPACE, ALTER DATABASE
 * DATAFILE/TEMPFILE), and the physical clauses of CREATE/ALTER TABLE, INDEX and SEQUENCE
 * (TABLESPACE, PCTFREE, PCTUSED, INITRANS, MAXTRANS, STORAGE (...), LOGGING, CACHE, PARALLEL,
 * COMPUTE STATISTICS, ORDER, ...). A server takes these; the stand-in keeps what the dictionary
 * shows of them in its own rows (SYS.STANDIN_USERS, STANDIN_TABLESPACES, STANDIN_DATA_FILES,
 * STANDIN_SEGMENTS) and hands the rest of the statement to H2. A synonym H2 can't make (for an
 * object that isn't there or isn't a table, or over a database link) is kept as a row of
 * SYS.STANDIN_SYNONYMS, as a server keeps any synonym; a PUBLIC synonym is one of H2's schema
 * PUBLIC, which every session's names resolve in. A role's password is kept (SYS.STANDIN_ROLES);
 * a table's synonyms are set aside while H2 alters (copies) it; a new primary key's columns are
 * made NOT NULL first; an index made in a schema other than its table's is H2's in the table's
 * schema with its owner kept (SYS.STANDIN_INDEX_OWNERS). System privileges and role grants with
 * their admin option (GRANT/REVOKE), object grants' grant option, profiles, database links and
 * materialized views are kept too (SYS.STANDIN_SYS_PRIVS, STANDIN_ROLE_PRIVS, STANDIN_GRANT_OPTIONS,
 * STANDIN_PROFILES, STANDIN_DB_LINKS, STANDIN_MVIEWS, a materialized view's container table being
 * H2's); DROP TABLESPACE takes the tables and indexes in it INCLUDING CONTENTS; DROP USER takes
 * the user's objects with CASCADE and the user's rows with it. It also refuses the login of a
 * locked user or one whose password has expired, with the server's error codes, and takes a new
 * password given with the login for an expired one.
 * Called by the stand-in drivers' connections (StandInConnection).
 */
package com.m.stubs.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ServerDdl {

	/** Oracle's codes, which the core also reads (an expired password is 28001). */
	private static final int ACCOUNT_LOCKED = 28000;
	private static final int PASSWORD_EXPIRED = 28001;
	private static final int INVALID_OPTION = 922;
	private static final int NO_TABLESPACE = 959;
	private static final int TABLESPACE_EXISTS = 1543;
	private static final int NO_FILE = 1516;
	private static final int NO_PRIVILEGE = 1031;

	private static final Pattern HANDLED = Pattern.compile("^\\s*(?:"
			+ "CREATE\\s+(?:GLOBAL\\s+TEMPORARY\\s+)?TABLE|CREATE\\s+(?:UNIQUE\\s+)?INDEX|(?:CREATE|ALTER)\\s+SEQUENCE"
			+ "|ALTER\\s+(?:TABLE|INDEX|TABLESPACE|USER)|CREATE\\s+(?:(?:BIG|SMALL)FILE\\s+)?(?:(?:UNDO|TEMPORARY)\\s+)?TABLESPACE"
			+ "|DROP\\s+(?:TABLESPACE|INDEX)|ALTER\\s+DATABASE\\s+(?:DATAFILE|TEMPFILE)|CREATE\\s+USER|(?:CREATE|ALTER)\\s+ROLE"
			+ "|CREATE\\s+(?:OR\\s+REPLACE\\s+)?(?:PUBLIC\\s+)?SYNONYM|DROP\\s+(?:PUBLIC\\s+)?SYNONYM|DROP\\s+(?:USER|ROLE)"
			+ "|(?:CREATE|ALTER|DROP)\\s+PROFILE|(?:CREATE\\s+(?:SHARED\\s+)?|DROP\\s+)(?:PUBLIC\\s+)?DATABASE\\s+LINK"
			+ "|(?:CREATE|ALTER|DROP)\\s+MATERIALIZED\\s+VIEW(?!\\s+LOG\\s+(?:FORCE\\s+)?ON\\b)"
			// a system privilege or role: no ON before TO / FROM; an object grant WITH GRANT OPTION, an object revoke
			// (any other object grant is H2's)
			+ "|(?:GRANT|REVOKE)\\s+(?:(?!\\bON\\b).)*?\\b(?:TO|FROM)|GRANT\\s.*\\bWITH\\s+GRANT\\s+OPTION"
			+ "|REVOKE\\s+(?:(?!\\bFROM\\b).)*?\\bON)\\b.*$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** Physical clauses of a table, an index and a key's USING INDEX. */
	private static final Set<String> SEGMENT = new HashSet<String>(Arrays.asList("TABLESPACE", "PCTFREE", "PCTUSED",
			"INITRANS", "MAXTRANS", "STORAGE", "LOGGING", "NOLOGGING", "COMPUTE", "PARALLEL", "NOPARALLEL", "COMPRESS",
			"NOCOMPRESS"));
	private static final Set<String> TABLE = new HashSet<String>(Arrays.asList("CACHE", "NOCACHE", "MONITORING",
			"NOMONITORING", "ORGANIZATION", "INCLUDING", "OVERFLOW", "PCTTHRESHOLD"));
	private static final Set<String> INDEX = new HashSet<String>(Arrays.asList("ONLINE", "SORT", "NOSORT", "REVERSE",
			"NOREVERSE"));

	/** 32 GB less a block: the largest file of 8 KB blocks, shown for MAXSIZE UNLIMITED. */
	private static final long UNLIMITED = 34359721984L;
	private static final int BLOCK = 8192;

	private ServerDdl() {
	}

	static boolean handles(String sql) {
		return sql != null && HANDLED.matcher(sql).matches();
	}

	// -------------------------------------------------------------------------------------------
	// tokens
	// -------------------------------------------------------------------------------------------

	/** A token of the statement: w word, q quoted name, s string literal, n number, p punctuation. */
	static final class Tok {
		final char kind;
		final int start;
		final int end;
		final String text;

		Tok(char kind, int start, int end, String text) {
			this.kind = kind;
			this.start = start;
			this.end = end;
			this.text = text;
		}

		String up() {
			return kind == 'w' ? text.toUpperCase() : text;
		}

		boolean is(String word) {
			return kind == 'w' && text.equalsIgnoreCase(word);
		}

		/** The name it stands for: a quoted name as written, a word upper-cased. */
		String name() {
			return kind == 'q' ? text.substring(1, text.length() - 1).replace("\"\"", "\"") : text.toUpperCase();
		}

		/** A string literal's value. */
		String value() {
			return text.substring(1, text.length() - 1).replace("''", "'");
		}
	}

	static List<Tok> tokens(String sql) throws SQLException {
		List<Tok> list = new ArrayList<Tok>();
		int i = 0;
		int n = sql.length();
		while (i < n) {
			char c = sql.charAt(i);
			int start = i;
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			}
			if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
				while (i < n && sql.charAt(i) != '\n')
					i++;
				continue;
			}
			if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
				int close = sql.indexOf("*/", i + 2);
				i = close < 0 ? n : close + 2;
				continue;
			}
			char kind;
			if (c == '\'' || c == '"') {
				kind = c == '\'' ? 's' : 'q';
				i++;
				while (true) {
					if (i >= n)
						throw error("missing closing quote", INVALID_OPTION);
					if (sql.charAt(i) == c) {
						if (i + 1 < n && sql.charAt(i + 1) == c) {
							i += 2;
							continue;
						}
						i++;
						break;
					}
					i++;
				}
			} else if (Character.isLetter(c) || c == '_') {
				kind = 'w';
				while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || "_$#".indexOf(sql.charAt(i)) >= 0))
					i++;
			} else if (Character.isDigit(c)) {
				kind = 'n';
				while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '.'))
					i++;
			} else {
				kind = 'p';
				i++;
			}
			list.add(new Tok(kind, start, i, sql.substring(start, i)));
		}
		while (!list.isEmpty() && list.get(list.size() - 1).text.equals(";"))
			list.remove(list.size() - 1);
		return list;
	}

	private static boolean is(List<Tok> t, int i, String word) {
		return i < t.size() && t.get(i).is(word);
	}

	private static boolean isName(List<Tok> t, int i) {
		return i < t.size() && (t.get(i).kind == 'w' || t.get(i).kind == 'q');
	}

	/** The index after the parenthesised group that opens at i. */
	private static int group(List<Tok> t, int i) throws SQLException {
		int depth = 0;
		for (int k = i; k < t.size(); k++) {
			if (t.get(k).text.equals("("))
				depth++;
			else if (t.get(k).text.equals(")") && --depth == 0)
				return k + 1;
		}
		throw error("missing right parenthesis", 907);
	}

	/** [schema.]name at i: {schema or null, name, index after}. */
	private static Object[] objectName(List<Tok> t, int i) throws SQLException {
		if (!isName(t, i))
			throw error("invalid identifier", 904);
		if (i + 2 < t.size() && t.get(i + 1).text.equals(".") && isName(t, i + 2))
			return new Object[] { t.get(i).name(), t.get(i + 2).name(), Integer.valueOf(i + 3) };
		return new Object[] { null, t.get(i).name(), Integer.valueOf(i + 1) };
	}

	static SQLException error(String message, int code) {
		return new SQLException(String.format("ORA-%05d: %s", code, message), code == NO_PRIVILEGE ? "42501" : "42000", code);
	}

	/** The statement without the token ranges marked in cut. */
	private static String without(String sql, List<Tok> t, boolean[] cut) {
		StringBuilder sb = new StringBuilder();
		int from = 0;
		for (int k = 0; k < t.size(); k++) {
			if (!cut[k])
				continue;
			sb.append(sql, from, t.get(k).start).append(' ');
			from = t.get(k).end;
		}
		sb.append(sql, from, t.isEmpty() ? from : t.get(t.size() - 1).end);
		return sb.toString();
	}

	// -------------------------------------------------------------------------------------------
	// physical clauses
	// -------------------------------------------------------------------------------------------

	/**
	 * The end of the physical clause that starts at i, or -1 when none does. kind is TABLE, INDEX
	 * or USING (a key's index); ts[0] gets the clause's tablespace, and ts[1], where there is
	 * room, YES or NO for LOGGING or NOLOGGING.
	 */
	private static int clause(List<Tok> t, int i, String kind, String[] ts) throws SQLException {
		if (i >= t.size() || t.get(i).kind != 'w')
			return -1;
		String word = t.get(i).up();
		boolean known = SEGMENT.contains(word) || kind.equals("TABLE") && TABLE.contains(word)
				|| !kind.equals("TABLE") && INDEX.contains(word);
		if (!known)
			return -1;
		switch (word) {
		case "TABLESPACE":
			if (!isName(t, i + 1))
				throw error("invalid tablespace name", INVALID_OPTION);
			ts[0] = t.get(i + 1).name();
			return i + 2;
		case "PCTFREE":
		case "PCTUSED":
		case "INITRANS":
		case "MAXTRANS":
		case "PCTTHRESHOLD":
			if (i + 1 >= t.size() || t.get(i + 1).kind != 'n')
				throw error("invalid " + word + " value", INVALID_OPTION);
			return i + 2;
		case "STORAGE":
			if (i + 1 >= t.size() || !t.get(i + 1).text.equals("("))
				throw error("missing left parenthesis", 906);
			return group(t, i + 1);
		case "LOGGING":
		case "NOLOGGING":
			if (ts.length > 1)
				ts[1] = word.equals("LOGGING") ? "YES" : "NO";
			return i + 1;
		case "COMPUTE":
			if (!is(t, i + 1, "STATISTICS"))
				return -1;
			return i + 2;
		case "PARALLEL":
		case "COMPRESS":
			return i + 1 < t.size() && t.get(i + 1).kind == 'n' ? i + 2 : i + 1;
		case "ORGANIZATION":
			if (!is(t, i + 1, "INDEX") && !is(t, i + 1, "HEAP"))
				return -1;
			return i + 2;
		case "INCLUDING":
			return isName(t, i + 1) ? i + 2 : -1;
		case "OVERFLOW":
			// the overflow segment's tablespace is not the table's
			return is(t, i + 1, "TABLESPACE") && isName(t, i + 2) ? i + 3 : i + 1;
		default:
			return i + 1;
		}
	}

	/** Marks the physical clauses from i on; the index of the first token that isn't one. */
	private static int cutClauses(List<Tok> t, int i, String kind, boolean[] cut, String[] ts) throws SQLException {
		int end;
		while ((end = clause(t, i, kind, ts)) >= 0) {
			Arrays.fill(cut, i, end, true);
			i = end;
		}
		return i;
	}

	/**
	 * Marks every USING INDEX clause of the key constraints: USING INDEX name becomes H2's INDEX
	 * name, and the physical clauses go.
	 */
	private static void cutUsingIndex(List<Tok> t, boolean[] cut) throws SQLException {
		for (int k = 0; k + 1 < t.size(); k++) {
			if (!t.get(k).is("USING") || !t.get(k + 1).is("INDEX"))
				continue;
			int i = k + 2;
			if (i < t.size() && t.get(i).text.equals("("))
				continue; // a CREATE INDEX in the key: left to H2
			String[] ts = new String[1];
			if (isName(t, i) && clause(t, i, "USING", ts) < 0) {
				cut[k] = true;
				i = (Integer) objectName(t, i)[2];
				cutClauses(t, i, "USING", cut, ts);
			} else {
				int end = cutClauses(t, i, "USING", cut, ts);
				if (end > i) {
					cut[k] = true;
					cut[k + 1] = true;
				}
			}
		}
	}

	/** The first token at depth 0 from i that is AS (the query of CREATE TABLE ... AS), or the end. */
	private static int endOfOptions(List<Tok> t, int i) {
		int depth = 0;
		for (int k = i; k < t.size(); k++) {
			String text = t.get(k).text;
			if (text.equals("("))
				depth++;
			else if (text.equals(")"))
				depth--;
			else if (depth == 0 && t.get(k).is("AS"))
				return k;
		}
		return t.size();
	}

	/** Marks the physical clauses at depth 0 in [from, to). */
	private static void cutOptions(List<Tok> t, int from, int to, String kind, boolean[] cut, String[] ts) throws SQLException {
		int k = from;
		while (k < to) {
			if (t.get(k).text.equals("(")) {
				k = group(t, k);
				continue;
			}
			int end = cutClauses(t, k, kind, cut, ts);
			k = end > k ? end : k + 1;
		}
	}

	// -------------------------------------------------------------------------------------------
	// statements
	// -------------------------------------------------------------------------------------------

	/** Runs sql (matched by handles) on the H2 connection. */
	static void execute(Connection conn, String sql) throws SQLException {
		List<Tok> t = tokens(sql);
		boolean[] cut = new boolean[t.size()];
		String first = t.get(0).up();
		int i = 1;
		if (first.equals("CREATE") || first.equals("DROP")) {
			boolean replace = is(t, i, "OR") && is(t, i + 1, "REPLACE");
			int k = replace ? i + 2 : i;
			boolean isPublic = is(t, k, "PUBLIC");
			if (is(t, isPublic ? k + 1 : k, "SYNONYM")) {
				synonym(conn, t, first.equals("CREATE"), replace, isPublic, isPublic ? k + 2 : k + 1);
				return;
			}
		}
		if (first.equals("GRANT") || first.equals("REVOKE")) {
			int on = 1;
			while (on < t.size() && !t.get(on).is("ON") && !t.get(on).is(first.equals("GRANT") ? "TO" : "FROM"))
				on++;
			if (is(t, on, "ON"))
				objectGrant(conn, sql, t, on);
			else
				grant(conn, t, first.equals("GRANT"));
			return;
		}
		int k = is(t, 1, "SHARED") ? 2 : 1;
		k = is(t, k, "PUBLIC") ? k + 1 : k;
		if (is(t, k, "DATABASE") && is(t, k + 1, "LINK")) {
			databaseLink(conn, t, first.equals("CREATE"), k + 2);
			return;
		}
		if (is(t, 1, "PROFILE")) {
			profile(conn, t, first);
			return;
		}
		if (is(t, 1, "MATERIALIZED")) {
			if (first.equals("DROP"))
				dropMView(conn, t);
			else
				createMView(conn, sql, t);
			return;
		}
		if (first.equals("DROP") && (is(t, 1, "USER") || is(t, 1, "ROLE"))) {
			dropGrantee(conn, sql, t);
			return;
		}
		if (first.equals("CREATE")) {
			if (is(t, i, "GLOBAL"))
				i += 2;
			if (is(t, i, "TABLE")) {
				createTable(conn, sql, t, cut, i + 1);
				return;
			}
			if (is(t, i, "UNIQUE"))
				i++;
			if (is(t, i, "INDEX")) {
				createIndex(conn, sql, t, cut, i + 1);
				return;
			}
			if (is(t, i, "SEQUENCE")) {
				sequence(conn, sql, t, cut, i + 1);
				return;
			}
			if (is(t, i, "USER")) {
				user(conn, sql, t, true);
				return;
			}
			if (is(t, i, "ROLE")) {
				role(conn, t, true);
				return;
			}
			requireAdmin(conn);
			createTablespace(conn, t, i);
			return;
		}
		if (first.equals("DROP") && is(t, 1, "INDEX")) {
			dropIndex(conn, sql, t);
			return;
		}
		if (first.equals("DROP")) {
			requireAdmin(conn);
			dropTablespace(conn, t);
			return;
		}
		// ALTER
		String what = t.get(1).up();
		switch (what) {
		case "TABLE":
			alterTable(conn, sql, t, cut);
			return;
		case "INDEX":
			alterIndex(conn, sql, t, cut);
			return;
		case "SEQUENCE":
			sequence(conn, sql, t, cut, 2);
			return;
		case "USER":
			user(conn, sql, t, false);
			return;
		case "ROLE":
			role(conn, t, false);
			return;
		case "TABLESPACE":
			requireAdmin(conn);
			alterTablespace(conn, t);
			return;
		default:
			requireAdmin(conn);
			alterDatabase(conn, t);
		}
	}

	private static void run(Connection conn, String sql) throws SQLException {
		try (Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		}
	}

	private static void createTable(Connection conn, String sql, List<Tok> t, boolean[] cut, int i) throws SQLException {
		if (is(t, i, "IF"))
			i += 3;
		Object[] on = objectName(t, i);
		i = (Integer) on[2];
		if (i < t.size() && t.get(i).text.equals("("))
			i = group(t, i);
		// a global temporary table is H2's MEMORY table NOT PERSISTENT (H2 drops its own when the database
		// closes, and takes no ON COMMIT PRESERVE ROWS); its ON COMMIT is kept for ALL_TABLES.DURATION
		String duration = null;
		if (is(t, 1, "GLOBAL")) {
			boolean onCommit = is(t, i, "ON") && is(t, i + 1, "COMMIT") && is(t, i + 3, "ROWS");
			duration = onCommit && is(t, i + 2, "PRESERVE") ? "SYS$SESSION" : "SYS$TRANSACTION";
			sql = sql.substring(0, t.get(1).start) + "MEMORY" + sql.substring(t.get(2).end, t.get(i - 1).end) + " NOT PERSISTENT"
					+ sql.substring(t.get(onCommit ? i + 3 : i - 1).end);
			t = tokens(sql);
			cut = new boolean[t.size()];
			i++;
		}
		String[] ts = new String[1];
		cutOptions(t, i, endOfOptions(t, i), "TABLE", cut, ts);
		cutUsingIndex(t, cut);
		run(conn, without(sql, t, cut));
		String owner = owner(conn, (String) on[0], null);
		try {
			update(conn, "DELETE FROM SYS.STANDIN_TEMP_TABLES WHERE OWNER = ? AND TABLE_NAME = ?", owner, on[1]);
			if (duration != null)
				update(conn, "INSERT INTO SYS.STANDIN_TEMP_TABLES (OWNER, TABLE_NAME, DURATION) VALUES (?, ?, ?)", owner, on[1], duration);
		} catch (SQLException e) {
			if (!olderDatabase(e))
				throw e;
		}
		segment(conn, owner, (String) on[1], "TABLE", ts[0], true);
	}

	/**
	 * ON COMMIT DELETE ROWS: a commit empties those global temporary tables the session may delete from
	 * (H2 keeps the rows); no other session has committed rows in them.
	 */
	static void deleteRows(Connection conn) throws SQLException {
		List<String> tables = new ArrayList<String>();
		try (Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery("SELECT G.OWNER, G.TABLE_NAME FROM SYS.STANDIN_TEMP_TABLES G JOIN INFORMATION_SCHEMA.TABLES T"
						+ " ON T.TABLE_SCHEMA = G.OWNER AND T.TABLE_NAME = G.TABLE_NAME WHERE G.DURATION = 'SYS$TRANSACTION'")) {
			while (rs.next())
				tables.add(StandInConnection.quote(rs.getString(1)) + "." + StandInConnection.quote(rs.getString(2)));
		} catch (SQLException e) {
			if (!olderDatabase(e))
				throw e;
		}
		for (String table : tables) {
			try {
				run(conn, "DELETE FROM " + table);
			} catch (SQLException e) {
				// not the session's to delete from
			}
		}
	}

	private static void createIndex(Connection conn, String sql, List<Tok> t, boolean[] cut, int i) throws SQLException {
		if (is(t, i, "IF"))
			i += 3;
		Object[] on = objectName(t, i);
		i = (Integer) on[2];
		if (!is(t, i, "ON"))
			throw error("missing ON keyword", 969);
		Object[] table = objectName(t, i + 1);
		i = (Integer) table[2];
		if (i < t.size() && t.get(i).text.equals("("))
			i = group(t, i);
		String[] ts = new String[2];
		cutOptions(t, i, t.size(), "INDEX", cut, ts);
		// H2 keeps an index in its table's schema: one named in another schema is made there
		String tableOwner = owner(conn, (String) table[0], (String) on[0]);
		if (on[0] != null && !on[0].equals(tableOwner))
			Arrays.fill(cut, (Integer) on[2] - 3, (Integer) on[2] - 1, true);
		run(conn, without(sql, t, cut));
		segment(conn, tableOwner, (String) on[1], "INDEX", ts[0], true);
		logging(conn, tableOwner, (String) on[1], ts[1]);
		try {
			update(conn, "DELETE FROM SYS.STANDIN_INDEX_OWNERS WHERE INDEX_SCHEMA = ? AND INDEX_NAME = ?", tableOwner, on[1]);
			if (on[0] != null && !on[0].equals(tableOwner))
				update(conn, "INSERT INTO SYS.STANDIN_INDEX_OWNERS (INDEX_SCHEMA, INDEX_NAME, OWNER) VALUES (?, ?, ?)", tableOwner,
						on[1], on[0]);
		} catch (SQLException e) {
			if (!olderDatabase(e))
				throw e;
		}
		commit(conn);
	}

	/** ORDER / NOORDER is kept for ALL_SEQUENCES.ORDER_FLAG (CREATE without it: NOORDER); H2 takes the rest. */
	private static void sequence(Connection conn, String sql, List<Tok> t, boolean[] cut, int i) throws SQLException {
		String order = null;
		for (int k = i; k < t.size(); k++) {
			if (t.get(k).is("ORDER") || t.get(k).is("NOORDER")) {
				cut[k] = true;
				order = t.get(k).is("ORDER") ? "Y" : "N";
			}
		}
		run(conn, without(sql, t, cut));
		Object[] on = objectName(t, i);
		String owner = owner(conn, (String) on[0], null);
		try {
			if (t.get(0).is("CREATE") || order != null)
				update(conn, "DELETE FROM SYS.STANDIN_SEQUENCES WHERE SEQUENCE_OWNER = ? AND SEQUENCE_NAME = ?", owner, on[1]);
			if (order != null)
				update(conn, "INSERT INTO SYS.STANDIN_SEQUENCES (SEQUENCE_OWNER, SEQUENCE_NAME, ORDER_FLAG) VALUES (?, ?, ?)", owner,
						on[1], order);
		} catch (SQLException e) {
			if (!olderDatabase(e))
				throw e;
		}
		commit(conn);
	}

	/**
	 * ALTER TABLE name [MOVE] with physical clauses only is kept in the dictionary; in any other,
	 * USING INDEX is rewritten to H2's form.
	 */
	private static void alterTable(Connection conn, String sql, List<Tok> t, boolean[] cut) throws SQLException {
		Object[] on = objectName(t, 2);
		int i = (Integer) on[2];
		String[] ts = new String[1];
		// MOVE [TABLESPACE ts] [physical clauses]: the rows stay where H2 keeps them
		boolean move = is(t, i, "MOVE");
		int end = cutClauses(t, move ? i + 1 : i, "TABLE", cut, ts);
		if ((move || end > i) && end == t.size()) {
			exists(conn, owner(conn, (String) on[0], null), (String) on[1], "TABLE");
			if (ts[0] != null)
				segment(conn, owner(conn, (String) on[0], null), (String) on[1], "TABLE", ts[0], false);
			return;
		}
		cutUsingIndex(t, cut);
		String owner = owner(conn, (String) on[0], null);
		primaryKeyNotNull(conn, sql, t, i);
		// H2 can't copy a table a synonym points at (as it does to add a column): the synonyms go and come back
		List<String[]> synonyms = new ArrayList<String[]>();
		try (PreparedStatement pstmt = conn.prepareStatement("SELECT SYNONYM_SCHEMA, SYNONYM_NAME FROM INFORMATION_SCHEMA.SYNONYMS"
				+ " WHERE SYNONYM_FOR_SCHEMA = ? AND SYNONYM_FOR = ?")) {
			pstmt.setString(1, owner);
			pstmt.setString(2, (String) on[1]);
			try (ResultSet rs = pstmt.executeQuery()) {
				while (rs.next())
					synonyms.add(new String[] { rs.getString(1), rs.getString(2) });
			}
		}
		for (String[] synonym : synonyms)
			run(conn, "DROP SYNONYM " + StandInConnection.quote(synonym[0]) + "." + StandInConnection.quote(synonym[1]));
		try {
			run(conn, without(sql, t, cut));
		} finally {
			for (String[] synonym : synonyms)
				keepSynonym(conn, synonym[0], synonym[1], owner, (String) on[1]);
		}
		renamed(conn, t, i, owner, (String) on[1], "TABLE");
	}

	/**
	 * ADD [CONSTRAINT name] PRIMARY KEY (columns) at i: a server makes the key's columns NOT NULL,
	 * H2 wants them so.
	 */
	private static void primaryKeyNotNull(Connection conn, String sql, List<Tok> t, int i) throws SQLException {
		if (!is(t, i, "ADD"))
			return;
		i++;
		if (is(t, i, "CONSTRAINT"))
			i += 2;
		if (!is(t, i, "PRIMARY") || !is(t, i + 1, "KEY") || i + 2 >= t.size() || !t.get(i + 2).text.equals("("))
			return;
		int end = group(t, i + 2) - 1;
		Object[] on = objectName(t, 2);
		String ref = sql.substring(t.get(2).start, t.get((Integer) on[2] - 1).end);
		for (int k = i + 3; k < end; k++) {
			if (isName(t, k))
				run(conn, "ALTER TABLE " + ref + " ALTER COLUMN " + t.get(k).text + " SET NOT NULL");
		}
	}

	/** A synonym H2 makes for the table, or one kept while the table isn't there (renamed away). */
	private static void keepSynonym(Connection conn, String owner, String name, String targetOwner, String target)
			throws SQLException {
		String quoted = StandInConnection.quote(owner) + "." + StandInConnection.quote(name);
		try {
			run(conn, "CREATE OR REPLACE SYNONYM " + quoted + " FOR " + StandInConnection.quote(targetOwner) + "."
					+ StandInConnection.quote(target));
		} catch (SQLException e) {
			if (e.getErrorCode() != 42102)
				throw e;
			update(conn, "INSERT INTO SYS.STANDIN_SYNONYMS (OWNER, SYNONYM_NAME, TABLE_OWNER, TABLE_NAME) VALUES (?, ?, ?, ?)",
					owner, name, targetOwner, target);
		}
		commit(conn);
	}

	/**
	 * A renamed table or index keeps its recorded tablespace; a table its ON COMMIT, and it takes
	 * none left by a dropped global temporary table of its new name.
	 */
	private static void renamed(Connection conn, List<Tok> t, int i, String owner, String name, String type) throws SQLException {
		if (!is(t, i, "RENAME") || !is(t, i + 1, "TO") || !isName(t, i + 2))
			return;
		String to = (String) objectName(t, i + 2)[1];
		try {
			update(conn, "UPDATE SYS.STANDIN_SEGMENTS SET SEGMENT_NAME = ? WHERE OWNER = ? AND SEGMENT_NAME = ? AND SEGMENT_TYPE = ?",
					to, owner, name, type);
			if (type.equals("TABLE")) {
				update(conn, "DELETE FROM SYS.STANDIN_TEMP_TABLES WHERE OWNER = ? AND TABLE_NAME = ?", owner, to);
				update(conn, "UPDATE SYS.STANDIN_TEMP_TABLES SET TABLE_NAME = ? WHERE OWNER = ? AND TABLE_NAME = ?", to, owner, name);
			}
			if (type.equals("INDEX"))
				update(conn, "UPDATE SYS.STANDIN_INDEX_OWNERS SET INDEX_NAME = ? WHERE INDEX_SCHEMA = ? AND INDEX_NAME = ?", to, owner, name);
		} catch (SQLException e) {
			if (!olderDatabase(e))
				throw e;
		}
		commit(conn);
	}

	/** ALTER INDEX name [REBUILD] with physical clauses only; anything else goes to H2. */
	private static void alterIndex(Connection conn, String sql, List<Tok> t, boolean[] cut) throws SQLException {
		Object[] on = objectName(t, 2);
		int i = (Integer) on[2];
		boolean rebuild = is(t, i, "REBUILD");
		if (rebuild)
			i++;
		String[] ts = new String[2];
		int end = cutClauses(t, i, "INDEX", cut, ts);
		String owner = owner(conn, (String) on[0], null);
		String schema = indexSchema(conn, owner, (String) on[1]);
		if (end == t.size() && (rebuild || end > i)) {
			exists(conn, schema, (String) on[1], "INDEX");
			if (ts[0] != null)
				segment(conn, schema, (String) on[1], "INDEX", ts[0], false);
			logging(conn, schema, (String) on[1], ts[1]);
			return;
		}
		run(conn, schema.equals(owner) ? sql : indexRef(sql, t, (Integer) on[2], schema, (String) on[1]));
		renamed(conn, t, i, schema, (String) on[1], "INDEX");
	}

	/** DROP INDEX [schema.]name: one recorded under another owner is dropped from its table's schema. */
	private static void dropIndex(Connection conn, String sql, List<Tok> t) throws SQLException {
		if (is(t, 2, "IF")) {
			run(conn, sql);
			return;
		}
		Object[] on = objectName(t, 2);
		String owner = owner(conn, (String) on[0], null);
		String schema = indexSchema(conn, owner, (String) on[1]);
		run(conn, schema.equals(owner) ? sql : indexRef(sql, t, (Integer) on[2], schema, (String) on[1]));
		try {
			update(conn, "DELETE FROM SYS.STANDIN_INDEX_OWNERS WHERE INDEX_SCHEMA = ? AND INDEX_NAME = ?", schema, on[1]);
		} catch (SQLException e) {
			if (!olderDatabase(e))
				throw e;
		}
		commit(conn);
	}

	/** The schema H2 keeps the owner's index in: its table's for one made in another schema. */
	private static String indexSchema(Connection conn, String owner, String name) throws SQLException {
		try (PreparedStatement pstmt = conn.prepareStatement(
				"SELECT INDEX_SCHEMA FROM SYS.STANDIN_INDEX_OWNERS WHERE OWNER = ? AND INDEX_NAME = ?")) {
			pstmt.setString(1, owner);
			pstmt.setString(2, name);
			try (ResultSet rs = pstmt.executeQuery()) {
				return rs.next() ? rs.getString(1) : owner;
			}
		} catch (SQLException e) {
			if (olderDatabase(e))
				return owner;
			throw e;
		}
	}

	/** sql with the index name that runs from token 2 to end written as schema.name. */
	private static String indexRef(String sql, List<Tok> t, int end, String schema, String name) {
		return sql.substring(0, t.get(2).start) + StandInConnection.quote(schema) + "." + StandInConnection.quote(name)
				+ sql.substring(t.get(end - 1).end);
	}

	private static String owner(Connection conn, String schema, String otherwise) throws SQLException {
		return schema != null ? schema : otherwise != null ? otherwise : conn.getSchema();
	}

	private static void exists(Connection conn, String owner, String name, String type) throws SQLException {
		String sql = type.equals("TABLE")
				? "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND TABLE_TYPE <> 'VIEW'"
				: "SELECT COUNT(*) FROM INFORMATION_SCHEMA.INDEXES WHERE INDEX_SCHEMA = ? AND INDEX_NAME = ?";
		if (count(conn, sql, owner, name) == 0)
			throw type.equals("TABLE") ? error("table or view does not exist", 942) : error("specified index does not exist", 1418);
	}

	static int count(Connection conn, String sql, Object... args) throws SQLException {
		try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
			for (int k = 0; k < args.length; k++)
				pstmt.setObject(k + 1, args[k]);
			try (ResultSet rs = pstmt.executeQuery()) {
				rs.next();
				return rs.getInt(1);
			}
		}
	}

	static int update(Connection conn, String sql, Object... args) throws SQLException {
		try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
			for (int k = 0; k < args.length; k++)
				pstmt.setObject(k + 1, args[k]);
			return pstmt.executeUpdate();
		}
	}

	/** Records the segment's tablespace; a new segment without one loses an old record. */
	private static void segment(Connection conn, String owner, String name, String type, String ts, boolean create)
			throws SQLException {
		try {
			if (create)
				update(conn, "DELETE FROM SYS.STANDIN_SEGMENTS WHERE OWNER = ? AND SEGMENT_NAME = ? AND SEGMENT_TYPE = ?", owner, name, type);
			if (ts != null && update(conn, "UPDATE SYS.STANDIN_SEGMENTS SET TABLESPACE_NAME = ? WHERE OWNER = ? AND SEGMENT_NAME = ?"
					+ " AND SEGMENT_TYPE = ?", ts, owner, name, type) == 0)
				update(conn, "INSERT INTO SYS.STANDIN_SEGMENTS (OWNER, SEGMENT_NAME, SEGMENT_TYPE, TABLESPACE_NAME) VALUES (?, ?, ?, ?)",
						owner, name, type, ts);
		} catch (SQLException e) {
			if (!olderDatabase(e))
				throw e;
		}
		commit(conn);
	}

	/** Records an index's LOGGING (YES) or NOLOGGING (NO), if given, for ALL_INDEXES.LOGGING. */
	private static void logging(Connection conn, String owner, String name, String logging) throws SQLException {
		if (logging == null)
			return;
		try {
			if (update(conn, "UPDATE SYS.STANDIN_SEGMENTS SET LOGGING = ? WHERE OWNER = ? AND SEGMENT_NAME = ? AND SEGMENT_TYPE = 'INDEX'",
					logging, owner, name) == 0)
				update(conn, "INSERT INTO SYS.STANDIN_SEGMENTS (OWNER, SEGMENT_NAME, SEGMENT_TYPE, LOGGING) VALUES (?, ?, 'INDEX', ?)",
						owner, name, logging);
		} catch (SQLException e) {
			if (!olderDatabase(e))
				throw e;
		}
		commit(conn);
	}

	/** A database made by an earlier stand-in lacks the table or column (H2's codes for a missing table or column). */
	private static boolean olderDatabase(SQLException e) {
		return e.getErrorCode() == 42102 || e.getErrorCode() == 42104 || e.getErrorCode() == 42122;
	}

	private static void commit(Connection conn) throws SQLException {
		if (!conn.getAutoCommit())
			conn.commit();
	}

	// -------------------------------------------------------------------------------------------
	// synonyms
	// -------------------------------------------------------------------------------------------

	/**
	 * CREATE [OR REPLACE] [PUBLIC] SYNONYM [schema.]name FOR [schema.]object[@link], DROP [PUBLIC]
	 * SYNONYM [schema.]name [FORCE]. H2 makes a synonym for a table; any other is kept.
	 */
	private static void synonym(Connection conn, List<Tok> t, boolean create, boolean replace, boolean isPublic, int i)
			throws SQLException {
		Object[] on = objectName(t, i);
		String owner = isPublic ? "PUBLIC" : owner(conn, (String) on[0], null);
		String name = (String) on[1];
		i = (Integer) on[2];
		String quoted = StandInConnection.quote(owner) + "." + StandInConnection.quote(name);
		boolean kept = count(conn, "SELECT COUNT(*) FROM SYS.STANDIN_SYNONYMS WHERE OWNER = ? AND SYNONYM_NAME = ?", owner, name) > 0;
		boolean h2 = count(conn, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SYNONYMS WHERE SYNONYM_SCHEMA = ? AND SYNONYM_NAME = ?",
				owner, name) > 0;
		if (!create) {
			if (i < t.size() && !(t.get(i).is("FORCE") && i + 1 == t.size()))
				throw error("SQL command not properly ended", 933);
			if (kept)
				update(conn, "DELETE FROM SYS.STANDIN_SYNONYMS WHERE OWNER = ? AND SYNONYM_NAME = ?", owner, name);
			else if (h2)
				run(conn, "DROP SYNONYM " + quoted);
			else
				throw error("synonym to be dropped does not exist", 1434);
			commit(conn);
			return;
		}
		if (!is(t, i, "FOR"))
			throw error("missing FOR keyword", 905);
		Object[] target = objectName(t, i + 1);
		String targetOwner = owner(conn, (String) target[0], null);
		String targetName = (String) target[1];
		i = (Integer) target[2];
		String link = null;
		if (i + 1 < t.size() && t.get(i).text.equals("@") && isName(t, i + 1)) {
			link = t.get(i + 1).name();
			i += 2;
		}
		if (i != t.size())
			throw error("SQL command not properly ended", 933);
		if ((kept || h2) && !replace)
			throw error("name is already used by an existing object", 955);
		if (kept)
			update(conn, "DELETE FROM SYS.STANDIN_SYNONYMS WHERE OWNER = ? AND SYNONYM_NAME = ?", owner, name);
		if (link == null) {
			try {
				run(conn, "CREATE OR REPLACE SYNONYM " + quoted + " FOR " + StandInConnection.quote(targetOwner) + "."
						+ StandInConnection.quote(targetName));
				commit(conn);
				return;
			} catch (SQLException e) {
				if (e.getErrorCode() != 42102)
					throw e;
			}
		}
		if (h2)
			run(conn, "DROP SYNONYM " + quoted);
		update(conn, "INSERT INTO SYS.STANDIN_SYNONYMS (OWNER, SYNONYM_NAME, TABLE_OWNER, TABLE_NAME, DB_LINK) VALUES (?, ?, ?, ?, ?)",
				owner, name, link == null ? targetOwner : (String) target[0], targetName, link);
		commit(conn);
	}

	// -------------------------------------------------------------------------------------------
	// users
	// -------------------------------------------------------------------------------------------

	/**
	 * CREATE USER name IDENTIFIED BY pw [options], ALTER USER name {IDENTIFIED BY pw | PASSWORD
	 * EXPIRE | ACCOUNT LOCK | ACCOUNT UNLOCK | DEFAULT TABLESPACE ts | TEMPORARY TABLESPACE ts |
	 * PROFILE p | QUOTA ... ON ts | DEFAULT ROLE ALL}. H2's own forms (PASSWORD 'pw', SET PASSWORD, RENAME TO, ADMIN) go to H2.
	 */
	private static void user(Connection conn, String sql, List<Tok> t, boolean create) throws SQLException {
		int i = 2;
		if (create && is(t, i, "IF"))
			i += 3;
		if (!isName(t, i))
			throw error("invalid username", 1935);
		// H2's user names are upper case whatever the quoting; the user's schema goes with them
		String name = t.get(i).name().toUpperCase(Locale.ROOT);
		i++;
		if (i >= t.size() || is(t, i, "PASSWORD") && i + 1 < t.size() && t.get(i + 1).kind == 's' || is(t, i, "SET")
				|| is(t, i, "RENAME") || is(t, i, "ADMIN") || is(t, i, "SALT")) {
			run(conn, sql);
			if (create)
				run(conn, "CREATE SCHEMA IF NOT EXISTS " + StandInConnection.quote(name) + " AUTHORIZATION " + StandInConnection.quote(name));
			return;
		}
		String password = null;
		Boolean expired = null;
		Boolean locked = null;
		String defaultTs = null;
		String tempTs = null;
		String profile = null;
		while (i < t.size()) {
			if (is(t, i, "IDENTIFIED") && is(t, i + 1, "BY") && i + 2 < t.size()) {
				Tok pw = t.get(i + 2);
				if (pw.kind == 's')
					password = pw.value();
				else if (pw.kind == 'q')
					password = pw.name();
				else
					password = pw.text; // as typed, as a server that tells the case of passwords
				i += 3;
			} else if (is(t, i, "PASSWORD") && is(t, i + 1, "EXPIRE")) {
				expired = Boolean.TRUE;
				i += 2;
			} else if (is(t, i, "ACCOUNT") && (is(t, i + 1, "LOCK") || is(t, i + 1, "UNLOCK"))) {
				locked = Boolean.valueOf(is(t, i + 1, "LOCK"));
				i += 2;
			} else if ((is(t, i, "DEFAULT") || is(t, i, "TEMPORARY")) && is(t, i + 1, "TABLESPACE") && isName(t, i + 2)) {
				String ts = t.get(i + 2).name();
				tablespaceId(conn, ts);
				if (is(t, i, "DEFAULT"))
					defaultTs = ts;
				else
					tempTs = ts;
				i += 3;
			} else if (is(t, i, "PROFILE") && isName(t, i + 1)) {
				profile = t.get(i + 1).name();
				if (count(conn, "SELECT COUNT(*) FROM SYS.STANDIN_PROFILES WHERE PROFILE = ?", profile) == 0)
					throw error("profile " + profile + " does not exist", 2380);
				i += 2;
			} else if (is(t, i, "QUOTA") && i + 1 < t.size()) {
				// QUOTA n [K|M|G] | UNLIMITED ON ts: no quotas are kept
				int on = is(t, i + 1, "UNLIMITED") ? i + 2 : sizeEnd(t, i + 1);
				if (!is(t, on, "ON") || !isName(t, on + 1))
					throw error("missing or invalid option", INVALID_OPTION);
				if (!is(t, i + 1, "UNLIMITED"))
					size(t, i + 1);
				tablespaceId(conn, t.get(on + 1).name());
				i = on + 2;
			} else if (!create && is(t, i, "DEFAULT") && is(t, i + 1, "ROLE") && is(t, i + 2, "ALL") && i + 3 == t.size()) {
				i += 3; // every granted role is a default role here
			} else {
				throw error("missing or invalid option", INVALID_OPTION);
			}
		}
		if (create && password == null)
			throw error("missing IDENTIFIED keyword", 988);
		String quoted = StandInConnection.quote(name);
		if (create) {
			try (PreparedStatement pstmt = conn.prepareStatement("CREATE USER " + quoted + " PASSWORD ?")) {
				pstmt.setString(1, password);
				pstmt.execute();
			}
			run(conn, "CREATE SCHEMA IF NOT EXISTS " + quoted + " AUTHORIZATION " + quoted);
			update(conn, "DELETE FROM SYS.STANDIN_USERS WHERE USERNAME = ?", name);
		} else {
			if (!name.equals(conn.getMetaData().getUserName()))
				requireAdmin(conn);
			if (count(conn, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME = ?", name) == 0)
				throw error("user '" + name + "' does not exist", 1918);
			if (password != null) {
				try (PreparedStatement pstmt = conn.prepareStatement("ALTER USER " + quoted + " SET PASSWORD ?")) {
					pstmt.setString(1, password);
					pstmt.execute();
				}
			}
		}
		if (count(conn, "SELECT COUNT(*) FROM SYS.STANDIN_USERS WHERE USERNAME = ?", name) == 0)
			update(conn, "INSERT INTO SYS.STANDIN_USERS (USERNAME) VALUES (?)", name);
		if (password != null && expired == null)
			expired = Boolean.FALSE;
		set(conn, name, "EXPIRED", expired);
		if (expired != null)
			update(conn, "UPDATE SYS.STANDIN_USERS SET EXPIRY_DATE = " + (expired ? "LOCALTIMESTAMP(0)" : "NULL") + " WHERE USERNAME = ?", name);
		set(conn, name, "LOCKED", locked);
		if (locked != null)
			update(conn, "UPDATE SYS.STANDIN_USERS SET LOCK_DATE = " + (locked ? "LOCALTIMESTAMP(0)" : "NULL") + " WHERE USERNAME = ?", name);
		set(conn, name, "DEFAULT_TABLESPACE", defaultTs);
		set(conn, name, "TEMPORARY_TABLESPACE", tempTs);
		set(conn, name, "PROFILE", profile);
		commit(conn);
	}

	/**
	 * CREATE | ALTER ROLE name [NOT IDENTIFIED | IDENTIFIED BY pw | IDENTIFIED BY VALUES 'x']: the
	 * role is H2's, its password kept (SYS.STANDIN_ROLES) for DBA_ROLES.PASSWORD_REQUIRED.
	 */
	private static void role(Connection conn, List<Tok> t, boolean create) throws SQLException {
		if (!isName(t, 2))
			throw error("missing or invalid role name", 1937);
		String name = t.get(2).name();
		String password = null;
		int i = 3;
		if (is(t, i, "NOT") && is(t, i + 1, "IDENTIFIED")) {
			i += 2;
		} else if (is(t, i, "IDENTIFIED") && is(t, i + 1, "BY")) {
			i += 2;
			if (is(t, i, "VALUES") && i + 1 < t.size() && t.get(i + 1).kind == 's') {
				password = t.get(i + 1).value();
				i += 2;
			} else if (isName(t, i) || i < t.size() && t.get(i).kind == 's') {
				// as for a user: quoted either way or as typed
				password = t.get(i).kind == 'q' ? t.get(i).name() : t.get(i).kind == 's' ? t.get(i).value() : t.get(i).text;
				i++;
			} else {
				throw error("missing or invalid password", 988);
			}
		} else if (!create || i < t.size()) {
			throw error("missing or invalid option", INVALID_OPTION);
		}
		if (i != t.size())
			throw error("SQL command not properly ended", 933);
		if (create) {
			run(conn, "CREATE ROLE " + StandInConnection.quote(name));
		} else {
			requireAdmin(conn);
			if (count(conn, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.ROLES WHERE ROLE_NAME = ?", name) == 0)
				throw error("role '" + name + "' does not exist", 1919);
		}
		update(conn, "DELETE FROM SYS.STANDIN_ROLES WHERE ROLE_NAME = ?", name);
		if (password != null)
			update(conn, "INSERT INTO SYS.STANDIN_ROLES (ROLE_NAME, PASSWORD) VALUES (?, ?)", name, password);
		commit(conn);
	}

	private static void set(Connection conn, String user, String column, Object value) throws SQLException {
		if (value != null)
			update(conn, "UPDATE SYS.STANDIN_USERS SET " + column + " = ? WHERE USERNAME = ?", value, user);
	}

	/**
	 * At login, on the user's own new connection: a locked account is refused (28000), an expired
	 * password too (28001) unless a new one comes with the login, which then becomes the password.
	 */
	static void login(Connection conn, Properties info) throws SQLException {
		String user = conn.getMetaData().getUserName();
		boolean locked;
		boolean expired;
		try (PreparedStatement pstmt = conn.prepareStatement("SELECT LOCKED, EXPIRED FROM SYS.STANDIN_USERS WHERE USERNAME = ?")) {
			pstmt.setString(1, user);
			try (ResultSet rs = pstmt.executeQuery()) {
				if (!rs.next())
					return;
				locked = rs.getBoolean(1);
				expired = rs.getBoolean(2);
			}
		} catch (SQLException e) {
			if (olderDatabase(e))
				return;
			throw e;
		}
		if (locked)
			throw error("the account is locked", ACCOUNT_LOCKED);
		if (!expired)
			return;
		String newPassword = info == null ? null : info.getProperty("new_password", info.getProperty("OCINewPassword"));
		if (newPassword == null)
			throw error("the password has expired", PASSWORD_EXPIRED);
		try (PreparedStatement pstmt = conn.prepareStatement("ALTER USER " + StandInConnection.quote(user) + " SET PASSWORD ?")) {
			pstmt.setString(1, newPassword);
			pstmt.execute();
		}
		update(conn, "UPDATE SYS.STANDIN_USERS SET EXPIRED = FALSE, EXPIRY_DATE = NULL WHERE USERNAME = ?", user);
		commit(conn);
	}

	/**
	 * DROP USER name [CASCADE] (the admin's): a user who owns objects needs CASCADE, which drops
	 * them with the user's schema and the indexes the user owns in other schemas. DROP ROLE name is
	 * H2's. The stand-in's rows of the user or role go with it.
	 */
	private static void dropGrantee(Connection conn, String sql, List<Tok> t) throws SQLException {
		boolean user = is(t, 1, "USER");
		int i = is(t, 2, "IF") && is(t, 3, "EXISTS") ? 4 : 2;
		if (!isName(t, i))
			throw user ? error("invalid username", 1935) : error("missing or invalid role name", 1937);
		String name = user ? t.get(i).name().toUpperCase(Locale.ROOT) : t.get(i).name();
		boolean cascade = user && is(t, i + 1, "CASCADE");
		if (t.size() != i + (cascade ? 2 : 1))
			throw error("SQL command not properly ended", 933);
		String[] rows;
		if (user) {
			requireAdmin(conn);
			if (count(conn, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME = ?", name) == 0) {
				if (i == 4)
					return;
				throw error("user '" + name + "' does not exist", 1918);
			}
			if (!cascade && count(conn, "SELECT COUNT(*) FROM SYS.DBA_OBJECTS WHERE OWNER = ?", name) > 0)
				throw error("CASCADE must be specified to drop '" + name + "'", 1922);
			for (String[] index : rows(conn, "SELECT INDEX_SCHEMA, INDEX_NAME FROM SYS.STANDIN_INDEX_OWNERS WHERE OWNER = ?", name))
				run(conn, "DROP INDEX IF EXISTS " + StandInConnection.quote(index[0]) + "." + StandInConnection.quote(index[1]));
			run(conn, "DROP SCHEMA IF EXISTS " + StandInConnection.quote(name) + " CASCADE");
			run(conn, "DROP USER " + StandInConnection.quote(name));
			rows = new String[] { "USERS.USERNAME", "OBJECTS.OWNER", "SOURCE.OWNER", "SEGMENTS.OWNER", "SYNONYMS.OWNER",
					"INDEX_OWNERS.OWNER", "INDEX_OWNERS.INDEX_SCHEMA", "SYS_PRIVS.GRANTEE", "ROLE_PRIVS.GRANTEE", "DB_LINKS.OWNER",
					"MVIEWS.OWNER", "GRANT_OPTIONS.GRANTEE", "GRANT_OPTIONS.OWNER", "TEMP_TABLES.OWNER" };
		} else {
			run(conn, sql);
			rows = new String[] { "ROLES.ROLE_NAME", "SYS_PRIVS.GRANTEE", "ROLE_PRIVS.GRANTEE", "ROLE_PRIVS.GRANTED_ROLE" };
		}
		for (String row : rows) {
			try {
				update(conn, "DELETE FROM SYS.STANDIN_" + row.replace(".", " WHERE ") + " = ?", name);
			} catch (SQLException e) {
				if (!olderDatabase(e))
					throw e;
			}
		}
		commit(conn);
	}

	// -------------------------------------------------------------------------------------------
	// system privileges, profiles
	// -------------------------------------------------------------------------------------------

	/** The system privilege H2 has itself. */
	private static final String H2_PRIVILEGE = "ALTER ANY SCHEMA";

	/**
	 * GRANT privilege | role [, ...] TO grantee [, ...] [WITH ADMIN OPTION], REVOKE privilege |
	 * role [, ...] FROM grantee [, ...] (the admin's). A role grant is H2's, the role named quoted
	 * (H2 passes over an unquoted CONNECT or RESOURCE), and kept with its admin option
	 * (SYS.STANDIN_ROLE_PRIVS); a system privilege of SYSTEM_PRIVILEGE_MAP is kept
	 * (SYS.STANDIN_SYS_PRIVS), H2's own ALTER ANY SCHEMA there and in H2.
	 */
	private static void grant(Connection conn, List<Tok> t, boolean grant) throws SQLException {
		requireAdmin(conn);
		List<String> privileges = new ArrayList<String>();
		StringBuilder privilege = new StringBuilder();
		int i = 1;
		for (; i < t.size() && !t.get(i).is(grant ? "TO" : "FROM"); i++) {
			if (t.get(i).text.equals(",")) {
				privileges.add(privilege.toString());
				privilege.setLength(0);
			} else {
				privilege.append(privilege.length() > 0 ? " " : "").append(t.get(i).name());
			}
		}
		privileges.add(privilege.toString());
		List<String> grantees = new ArrayList<String>();
		do {
			if (!isName(t, ++i))
				throw error("missing or invalid username(s)", 987);
			grantees.add(t.get(i++).name());
		} while (i < t.size() && t.get(i).text.equals(","));
		boolean admin = grant && is(t, i, "WITH") && is(t, i + 1, "ADMIN") && is(t, i + 2, "OPTION");
		if (i + (admin ? 3 : 0) != t.size())
			throw error("SQL command not properly ended", 933);
		for (String grantee : grantees) {
			if (count(conn, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME = ?", grantee)
					+ count(conn, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.ROLES WHERE ROLE_NAME = ?", grantee) == 0)
				throw error("user or role '" + grantee + "' does not exist", 1917);
		}
		List<String> roles = new ArrayList<String>();
		for (String name : privileges) {
			if (count(conn, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.ROLES WHERE ROLE_NAME = ?", name) > 0)
				roles.add(name);
			else if (!name.equals(H2_PRIVILEGE) && count(conn, "SELECT COUNT(*) FROM SYS.SYSTEM_PRIVILEGE_MAP WHERE NAME = ?", name) == 0)
				throw name.matches("\\S+") ? error("role '" + name + "' does not exist", 1919) : error("missing or invalid privilege", 990);
		}
		for (String name : privileges) {
			boolean role = roles.contains(name);
			for (String grantee : grantees) {
				String grantedTo = StandInConnection.quote(name) + (grant ? " TO " : " FROM ") + StandInConnection.quote(grantee);
				String table = role ? "SYS.STANDIN_ROLE_PRIVS" : "SYS.STANDIN_SYS_PRIVS";
				String where = role ? " WHERE GRANTEE = ? AND GRANTED_ROLE = ?" : " WHERE GRANTEE = ? AND PRIVILEGE = ?";
				boolean kept = count(conn, "SELECT COUNT(*) FROM " + table + where, grantee, name) > 0;
				if (!grant) {
					if (role && !kept)
						throw error("role '" + name + "' not granted to '" + grantee + "'", 1951);
					if (!role && count(conn, "SELECT COUNT(*) FROM SYS.DBA_SYS_PRIVS WHERE GRANTEE = ? AND PRIVILEGE = ?", grantee, name) == 0)
						throw error("system privileges not granted to '" + grantee + "'", 1952);
					update(conn, "DELETE FROM " + table + where, grantee, name);
					if (role || name.equals(H2_PRIVILEGE))
						run(conn, "REVOKE " + (role ? grantedTo : H2_PRIVILEGE + grantedTo.substring(grantedTo.indexOf(" FROM "))));
				} else {
					if (role || name.equals(H2_PRIVILEGE))
						run(conn, "GRANT " + (role ? grantedTo : H2_PRIVILEGE + grantedTo.substring(grantedTo.indexOf(" TO "))));
					if (!kept)
						update(conn, "INSERT INTO " + table + " VALUES (?, ?, 'NO')", grantee, name);
					if (admin)
						update(conn, "UPDATE " + table + " SET ADMIN_OPTION = 'YES'" + where, grantee, name);
				}
			}
		}
		// H2 passes over a role granted to one who holds it through another: grant it again once that may be gone
		if (!grant)
			for (String[] lost : rows(conn, "SELECT GRANTEE, GRANTED_ROLE FROM SYS.STANDIN_ROLE_PRIVS P WHERE NOT EXISTS (SELECT 1"
					+ " FROM INFORMATION_SCHEMA.RIGHTS R WHERE R.GRANTEE = P.GRANTEE AND R.GRANTEDROLE = P.GRANTED_ROLE)"))
				run(conn, "GRANT " + StandInConnection.quote(lost[1]) + " TO " + StandInConnection.quote(lost[0]));
		commit(conn);
	}

	/**
	 * GRANT privilege [, ...] ON object TO grantee [, ...] WITH GRANT OPTION, REVOKE privilege [, ...]
	 * ON object FROM grantee [, ...], ON at on: the grant is H2's (which has no grant option), the
	 * option kept (SYS.STANDIN_GRANT_OPTIONS) for the *_TAB_PRIVS views' GRANTABLE while the
	 * privilege is granted.
	 */
	private static void objectGrant(Connection conn, String sql, List<Tok> t, int on) throws SQLException {
		int with = t.size() - 3;
		boolean option = t.get(0).is("GRANT") && is(t, with, "WITH") && is(t, with + 1, "GRANT") && is(t, with + 2, "OPTION");
		run(conn, option ? sql.substring(0, t.get(with).start) : sql);
		Object[] object = objectName(t, on + 1);
		String owner = owner(conn, (String) object[0], null);
		update(conn, "DELETE FROM SYS.STANDIN_GRANT_OPTIONS G WHERE G.OWNER = ? AND G.TABLE_NAME = ? AND NOT EXISTS (SELECT 1"
				+ " FROM INFORMATION_SCHEMA.TABLE_PRIVILEGES P WHERE P.GRANTEE = G.GRANTEE AND P.TABLE_SCHEMA = G.OWNER"
				+ " AND P.TABLE_NAME = G.TABLE_NAME AND P.PRIVILEGE_TYPE = G.PRIVILEGE)", owner, object[1]);
		if (option) {
			List<String> privileges = new ArrayList<String>();
			for (int i = 1; i < on; i++)
				privileges.add(t.get(i).up());
			for (int i = (Integer) object[2] + 1; i < with; i++) {
				if (!isName(t, i))
					continue;
				// ALL [PRIVILEGES]: every privilege H2 now shows
				for (String[] granted : rows(conn, "SELECT PRIVILEGE_TYPE FROM INFORMATION_SCHEMA.TABLE_PRIVILEGES WHERE GRANTEE = ?"
						+ " AND TABLE_SCHEMA = ? AND TABLE_NAME = ?", t.get(i).name(), owner, object[1]))
					if (privileges.contains("ALL") || privileges.contains(granted[0]))
						update(conn, "MERGE INTO SYS.STANDIN_GRANT_OPTIONS (GRANTEE, OWNER, TABLE_NAME, PRIVILEGE) KEY (GRANTEE, OWNER,"
								+ " TABLE_NAME, PRIVILEGE) VALUES (?, ?, ?, ?)", t.get(i).name(), owner, object[1], granted[0]);
			}
		}
		commit(conn);
	}

	/**
	 * CREATE PROFILE name LIMIT resource limit ..., ALTER PROFILE name LIMIT ..., DROP PROFILE name
	 * [CASCADE] (the admin's), kept in SYS.STANDIN_PROFILES with DEFAULT's resources. A limit is
	 * kept as written (UNLIMITED, DEFAULT, a number, 1/24, a function name). DEFAULT can't be
	 * dropped; a profile users have only with CASCADE, which gives them DEFAULT.
	 */
	private static void profile(Connection conn, List<Tok> t, String verb) throws SQLException {
		requireAdmin(conn);
		if (!isName(t, 2))
			throw error("missing or invalid option", INVALID_OPTION);
		String name = t.get(2).name();
		boolean exists = count(conn, "SELECT COUNT(*) FROM SYS.STANDIN_PROFILES WHERE PROFILE = ?", name) > 0;
		if (!exists && !verb.equals("CREATE"))
			throw error("profile " + name + " does not exist", 2380);
		if (verb.equals("DROP")) {
			boolean cascade = is(t, 3, "CASCADE");
			if (t.size() != (cascade ? 4 : 3))
				throw error("SQL command not properly ended", 933);
			if (name.equals("DEFAULT"))
				throw error("cannot drop PUBLIC_DEFAULT profile", 2381);
			if (!cascade && count(conn, "SELECT COUNT(*) FROM SYS.STANDIN_USERS WHERE PROFILE = ?", name) > 0)
				throw error("profile " + name + " has users assigned, cannot drop without CASCADE", 2382);
			update(conn, "UPDATE SYS.STANDIN_USERS SET PROFILE = NULL WHERE PROFILE = ?", name);
			update(conn, "DELETE FROM SYS.STANDIN_PROFILES WHERE PROFILE = ?", name);
			commit(conn);
			return;
		}
		if (exists && verb.equals("CREATE"))
			throw error("profile " + name + " already exists", 2379);
		if (!is(t, 3, "LIMIT") || t.size() == 4)
			throw error("missing or invalid option", INVALID_OPTION);
		Set<String> resources = new HashSet<String>();
		for (String[] row : rows(conn, "SELECT RESOURCE_NAME FROM SYS.STANDIN_PROFILES WHERE PROFILE = 'DEFAULT'"))
			resources.add(row[0]);
		List<String[]> limits = new ArrayList<String[]>();
		for (int i = 4; i < t.size();) {
			String resource = t.get(i).up();
			if (!resources.remove(resource))
				throw error("invalid or redundant resource", 2376);
			// a word (UNLIMITED, DEFAULT, NULL, a function) or a number, a fraction, a size in K or M
			StringBuilder limit = new StringBuilder();
			for (i++; i < t.size() && (limit.length() == 0 ? t.get(i).kind != 'p' : t.get(i).text.matches("[./]|\\d.*|(?i)[KM]")); i++)
				limit.append(t.get(i).up());
			if (limit.length() == 0)
				throw error("invalid resource limit", 2377);
			limits.add(new String[] { limit.toString(), name, resource });
		}
		if (!exists)
			update(conn, "INSERT INTO SYS.STANDIN_PROFILES (PROFILE, RESOURCE_NAME, RESOURCE_TYPE, LIMIT) SELECT CAST(? AS VARCHAR),"
					+ " RESOURCE_NAME, RESOURCE_TYPE, 'DEFAULT' FROM SYS.STANDIN_PROFILES WHERE PROFILE = 'DEFAULT'", name);
		for (String[] limit : limits)
			update(conn, "UPDATE SYS.STANDIN_PROFILES SET LIMIT = ? WHERE PROFILE = ? AND RESOURCE_NAME = ?", (Object[]) limit);
		commit(conn);
	}

	// -------------------------------------------------------------------------------------------
	// database links, materialized views
	// -------------------------------------------------------------------------------------------

	/**
	 * CREATE [SHARED] [PUBLIC] DATABASE LINK name [CONNECT TO user IDENTIFIED BY pw | CONNECT TO
	 * CURRENT_USER] [USING 'connect string'], DROP [PUBLIC] DATABASE LINK name, name at i: kept
	 * (SYS.STANDIN_DB_LINKS) for ALL_DB_LINKS / DBA_DB_LINKS, a PUBLIC one (the admin's) owned by
	 * PUBLIC, another by the session user. Nothing connects through a link; its password isn't kept.
	 */
	private static void databaseLink(Connection conn, List<Tok> t, boolean create, int i) throws SQLException {
		boolean isPublic = is(t, i - 3, "PUBLIC");
		if (!isName(t, i))
			throw error("database link name expected", 1729);
		StringBuilder name = new StringBuilder(t.get(i).name());
		for (i++; i + 1 < t.size() && (t.get(i).text.equals(".") || t.get(i).text.equals("@")) && isName(t, i + 1); i += 2)
			name.append(t.get(i).text).append(t.get(i + 1).name());
		String user = null;
		String host = null;
		if (create && is(t, i, "CONNECT") && is(t, i + 1, "TO")) {
			if (is(t, i + 2, "CURRENT_USER")) {
				i += 3;
			} else if (isName(t, i + 2) && is(t, i + 3, "IDENTIFIED") && is(t, i + 4, "BY") && i + 5 < t.size()) {
				user = t.get(i + 2).name();
				i += 6;
			} else {
				throw error("missing or invalid option", INVALID_OPTION);
			}
		}
		if (create && is(t, i, "USING") && i + 1 < t.size() && t.get(i + 1).kind == 's') {
			host = t.get(i + 1).value();
			i += 2;
		}
		if (i != t.size())
			throw error("SQL command not properly ended", 933);
		if (isPublic)
			requireAdmin(conn);
		String owner = isPublic ? "PUBLIC" : conn.getMetaData().getUserName();
		boolean exists = count(conn, "SELECT COUNT(*) FROM SYS.STANDIN_DB_LINKS WHERE OWNER = ? AND DB_LINK = ?", owner, name.toString()) > 0;
		if (create && exists)
			throw error("duplicate database link name", 2011);
		if (!create && !exists)
			throw error("database link not found", 2024);
		if (create)
			update(conn, "INSERT INTO SYS.STANDIN_DB_LINKS (OWNER, DB_LINK, USERNAME, HOST) VALUES (?, ?, ?, ?)", owner, name.toString(),
					user, host);
		else
			update(conn, "DELETE FROM SYS.STANDIN_DB_LINKS WHERE OWNER = ? AND DB_LINK = ?", owner, name.toString());
		commit(conn);
	}

	/**
	 * CREATE MATERIALIZED VIEW [schema.]name [(columns)] [options] AS query: the container table of
	 * that name is H2's, made from the query (with no rows for BUILD DEFERRED; an existing one ON
	 * PREBUILT TABLE); build mode, refresh method and mode and query rewrite are kept
	 * (SYS.STANDIN_MVIEWS) for ALL_MVIEWS. Options: BUILD IMMEDIATE|DEFERRED, ON PREBUILT TABLE,
	 * REFRESH [FAST|COMPLETE|FORCE|NEVER] [ON DEMAND|COMMIT] [START WITH d] [NEXT d] [WITH PRIMARY
	 * KEY|ROWID], NEVER REFRESH, ENABLE|DISABLE QUERY REWRITE, FOR UPDATE and a table's physical clauses.
	 * ALTER MATERIALIZED VIEW [schema.]name [options] updates only the options given.
	 */
	private static void createMView(Connection conn, String sql, List<Tok> t) throws SQLException {
		Object[] on = objectName(t, 3);
		String owner = owner(conn, (String) on[0], null);
		String name = (String) on[1];
		int i = (Integer) on[2];
		String columns = "";
		if (i < t.size() && t.get(i).text.equals("(")) {
			int end = group(t, i);
			columns = sql.substring(t.get(i).start, t.get(end - 1).end) + " ";
			i = end;
		}
		boolean create = t.get(0).is("CREATE");
		int as = endOfOptions(t, i);
		if (create && as + 1 >= t.size())
			throw error("missing keyword", 905);
		// build, refresh method and mode, rewrite; an ALTER's null ones stay as they are
		String[] mode = create ? new String[] { "IMMEDIATE", "FORCE", "DEMAND", "N" } : new String[4];
		String[] ts = new String[1];
		List<String> refresh = Arrays.asList("FAST", "COMPLETE", "FORCE", "NEVER", "ON", "START", "NEXT", "WITH");
		while (i < as) {
			int end = clause(t, i, "TABLE", ts);
			if (end >= 0) {
				i = end;
			} else if (is(t, i, "BUILD") && (is(t, i + 1, "IMMEDIATE") || is(t, i + 1, "DEFERRED"))) {
				mode[0] = t.get(i + 1).up();
				i += 2;
			} else if (is(t, i, "ON") && is(t, i + 1, "PREBUILT") && is(t, i + 2, "TABLE")) {
				mode[0] = "PREBUILT";
				i += 3;
			} else if (is(t, i, "NEVER") && is(t, i + 1, "REFRESH")) {
				mode[1] = "NEVER";
				mode[2] = "NEVER";
				i += 2;
			} else if ((is(t, i, "ENABLE") || is(t, i, "DISABLE")) && is(t, i + 1, "QUERY") && is(t, i + 2, "REWRITE")) {
				mode[3] = is(t, i, "ENABLE") ? "Y" : "N";
				i += 3;
			} else if (is(t, i, "FOR") && is(t, i + 1, "UPDATE")) {
				i += 2;
			} else if (is(t, i, "REFRESH")) {
				for (i++; i < as && refresh.contains(t.get(i).up());) {
					String word = t.get(i).up();
					if (word.equals("ON") && (is(t, i + 1, "DEMAND") || is(t, i + 1, "COMMIT"))) {
						mode[2] = t.get(i + 1).up();
						i += 2;
					} else if (word.equals("WITH") && (is(t, i + 1, "ROWID") || is(t, i + 1, "PRIMARY"))) {
						i += is(t, i + 1, "ROWID") ? 2 : 3;
					} else if (word.equals("START") || word.equals("NEXT")) {
						// the date expression runs to the next option
						for (i += word.equals("START") ? 2 : 1; i < as && !refresh.contains(t.get(i).up()) && clause(t, i, "TABLE", ts) < 0
								&& !is(t, i, "BUILD") && !is(t, i, "ENABLE") && !is(t, i, "DISABLE");)
							i = t.get(i).text.equals("(") ? group(t, i) : i + 1;
					} else if (word.equals("ON") || word.equals("WITH")) {
						break;
					} else {
						mode[1] = word;
						i++;
					}
				}
			} else {
				throw error("missing or invalid option", INVALID_OPTION);
			}
		}
		if (!create) {
			if (update(conn, "UPDATE SYS.STANDIN_MVIEWS SET REFRESH_METHOD = COALESCE(?, REFRESH_METHOD),"
					+ " REFRESH_MODE = COALESCE(?, REFRESH_MODE), REWRITE_ENABLED = COALESCE(?, REWRITE_ENABLED)"
					+ " WHERE OWNER = ? AND MVIEW_NAME = ?", mode[1], mode[2], mode[3], owner, name) == 0)
				throw error("materialized view \"" + owner + "\".\"" + name + "\" does not exist", 12003);
			segment(conn, owner, name, "TABLE", ts[0], false);
			return;
		}
		if (count(conn, "SELECT COUNT(*) FROM SYS.STANDIN_MVIEWS WHERE OWNER = ? AND MVIEW_NAME = ?", owner, name) > 0)
			throw error("name is already used by an existing object", 955);
		String query = sql.substring(t.get(as + 1).start, t.get(t.size() - 1).end);
		if (mode[0].equals("PREBUILT"))
			exists(conn, owner, name, "TABLE");
		else
			run(conn, "CREATE TABLE " + StandInConnection.quote(owner) + "." + StandInConnection.quote(name) + " " + columns + "AS "
					+ query + (mode[0].equals("DEFERRED") ? " WITH NO DATA" : ""));
		if (!mode[0].equals("PREBUILT"))
			segment(conn, owner, name, "TABLE", ts[0], true);
		update(conn, "INSERT INTO SYS.STANDIN_MVIEWS (OWNER, MVIEW_NAME, QUERY, BUILD_MODE, REFRESH_METHOD, REFRESH_MODE, REWRITE_ENABLED,"
				+ " LAST_REFRESH_DATE) VALUES (?, ?, ?, ?, ?, ?, ?, " + (mode[0].equals("DEFERRED") ? "NULL" : "LOCALTIMESTAMP(0)") + ")",
				owner, name, query, mode[0], mode[1], mode[2], mode[3]);
		commit(conn);
	}

	/** DROP MATERIALIZED VIEW [schema.]name [PRESERVE TABLE]: a prebuilt container table stays too. */
	private static void dropMView(Connection conn, List<Tok> t) throws SQLException {
		Object[] on = objectName(t, 3);
		String owner = owner(conn, (String) on[0], null);
		String name = (String) on[1];
		int i = (Integer) on[2];
		boolean preserve = is(t, i, "PRESERVE") && is(t, i + 1, "TABLE");
		if (i + (preserve ? 2 : 0) != t.size())
			throw error("SQL command not properly ended", 933);
		if (count(conn, "SELECT COUNT(*) FROM SYS.STANDIN_MVIEWS WHERE OWNER = ? AND MVIEW_NAME = ?", owner, name) == 0)
			throw error("materialized view \"" + owner + "\".\"" + name + "\" does not exist", 12003);
		if (!preserve && count(conn, "SELECT COUNT(*) FROM SYS.STANDIN_MVIEWS WHERE OWNER = ? AND MVIEW_NAME = ? AND BUILD_MODE <> 'PREBUILT'",
				owner, name) > 0) {
			run(conn, "DROP TABLE IF EXISTS " + StandInConnection.quote(owner) + "." + StandInConnection.quote(name));
			update(conn, "DELETE FROM SYS.STANDIN_SEGMENTS WHERE OWNER = ? AND SEGMENT_NAME = ? AND SEGMENT_TYPE = 'TABLE'", owner, name);
		}
		update(conn, "DELETE FROM SYS.STANDIN_MVIEWS WHERE OWNER = ? AND MVIEW_NAME = ?", owner, name);
		commit(conn);
	}

	/** The rows of a query, each column as a string. */
	private static List<String[]> rows(Connection conn, String sql, Object... args) throws SQLException {
		List<String[]> rows = new ArrayList<String[]>();
		try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
			for (int k = 0; k < args.length; k++)
				pstmt.setObject(k + 1, args[k]);
			try (ResultSet rs = pstmt.executeQuery()) {
				while (rs.next()) {
					String[] row = new String[rs.getMetaData().getColumnCount()];
					for (int k = 0; k < row.length; k++)
						row[k] = rs.getString(k + 1);
					rows.add(row);
				}
			}
		}
		return rows;
	}

	// -------------------------------------------------------------------------------------------
	// tablespaces and files
	// -------------------------------------------------------------------------------------------

	/** Storage and other users' accounts are the DBA's (H2's admin's). */
	private static void requireAdmin(Connection conn) throws SQLException {
		if (count(conn, "SELECT COUNT(*) FROM SYS.STANDIN_ME WHERE IS_ADMIN") == 0)
			throw error("insufficient privileges", NO_PRIVILEGE);
	}

	private static int tablespaceId(Connection conn, String name) throws SQLException {
		try (PreparedStatement pstmt = conn.prepareStatement("SELECT TS_ID FROM SYS.STANDIN_TABLESPACES WHERE TABLESPACE_NAME = ?")) {
			pstmt.setString(1, name);
			try (ResultSet rs = pstmt.executeQuery()) {
				if (!rs.next())
					throw error("tablespace '" + name + "' does not exist", NO_TABLESPACE);
				return rs.getInt(1);
			}
		}
	}

	private static final Pattern SIZE = Pattern.compile("(\\d+)([KMGT]?)", Pattern.CASE_INSENSITIVE);

	private static long size(List<Tok> t, int i) throws SQLException {
		Matcher m = i < t.size() ? SIZE.matcher(t.get(i).text) : null;
		long value;
		String unit;
		if (m != null && m.matches()) {
			value = Long.parseLong(m.group(1));
			unit = m.group(2);
		} else {
			throw error("invalid file size", 2237);
		}
		if (unit.isEmpty() && i + 1 < t.size() && t.get(i + 1).kind == 'w' && t.get(i + 1).text.matches("(?i)[KMGT]"))
			unit = t.get(i + 1).text;
		return value << (10 * "_KMGT".indexOf(unit.isEmpty() ? "_" : unit.toUpperCase()));
	}

	/** The tokens a size at i takes (a unit may stand apart: 10 M). */
	private static int sizeEnd(List<Tok> t, int i) {
		return i + 1 < t.size() && t.get(i).text.matches("\\d+") && t.get(i + 1).kind == 'w' && t.get(i + 1).text.matches("(?i)[KMGT]")
				? i + 2 : i + 1;
	}

	/** AUTOEXTEND OFF | ON [NEXT n] [MAXSIZE UNLIMITED | n] at i: {end, autoextensible, next, max}. */
	private static long[] autoExtend(List<Tok> t, int i) throws SQLException {
		if (is(t, i + 1, "OFF"))
			return new long[] { i + 2, 0, 0, 0 };
		if (!is(t, i + 1, "ON"))
			throw error("invalid option for AUTOEXTEND", INVALID_OPTION);
		i += 2;
		long next = BLOCK;
		long max = UNLIMITED;
		if (is(t, i, "NEXT")) {
			next = size(t, i + 1);
			i = sizeEnd(t, i + 1);
		}
		if (is(t, i, "MAXSIZE")) {
			if (is(t, i + 1, "UNLIMITED")) {
				i += 2;
			} else {
				max = size(t, i + 1);
				i = sizeEnd(t, i + 1);
			}
		}
		return new long[] { i, 1, next, max };
	}

	/** The file list at i into tablespace ts; the index after it. */
	private static int addFiles(Connection conn, List<Tok> t, int i, String ts) throws SQLException {
		while (true) {
			if (i >= t.size() || t.get(i).kind != 's')
				throw error("missing file name", INVALID_OPTION);
			String file = t.get(i).value();
			i++;
			long bytes = 104857600;
			long[] auto = { 0, 0, 0, 0 };
			boolean reuse = false;
			while (true) {
				if (is(t, i, "SIZE")) {
					bytes = size(t, i + 1);
					i = sizeEnd(t, i + 1);
				} else if (is(t, i, "REUSE")) {
					reuse = true;
					i++;
				} else if (is(t, i, "AUTOEXTEND")) {
					auto = autoExtend(t, i);
					i = (int) auto[0];
				} else {
					break;
				}
			}
			if (count(conn, "SELECT COUNT(*) FROM SYS.STANDIN_DATA_FILES WHERE FILE_NAME = ?", file) > 0) {
				if (!reuse)
					throw error("file '" + file + "' already exists", 1119);
				throw error("file '" + file + "' is in use", 1537);
			}
			update(conn, "INSERT INTO SYS.STANDIN_DATA_FILES (FILE_ID, FILE_NAME, TABLESPACE_NAME, BYTES, MAXBYTES, INCREMENT_BY,"
					+ " USED_BYTES, PHYRDS, PHYWRTS, AVGIOTIM, AUTOEXTENSIBLE) SELECT COALESCE(MAX(FILE_ID), -1) + 1, ?, ?, ?, ?, ?,"
					+ " 0, 0, 0, 0, ? FROM SYS.STANDIN_DATA_FILES", file, ts, bytes, auto[1] == 1 ? auto[3] : 0,
					auto[1] == 1 ? auto[2] / BLOCK : 0, auto[1] == 1 ? "YES" : "NO");
			if (i < t.size() && t.get(i).text.equals(",")) {
				i++;
				continue;
			}
			return i;
		}
	}

	/** DEFAULT STORAGE (INITIAL n NEXT n MINEXTENTS n MAXEXTENTS n|UNLIMITED PCTINCREASE n) at i (STORAGE). */
	private static int storage(Connection conn, List<Tok> t, int i, String ts) throws SQLException {
		if (i + 1 >= t.size() || !t.get(i + 1).text.equals("("))
			throw error("missing left parenthesis", 906);
		int end = group(t, i + 1) - 1;
		for (int k = i + 2; k < end;) {
			String word = t.get(k).up();
			String column;
			switch (word) {
			case "INITIAL":
				column = "INITIAL_EXTENT";
				break;
			case "NEXT":
				column = "NEXT_EXTENT";
				break;
			case "MINEXTENTS":
				column = "MIN_EXTENTS";
				break;
			case "MAXEXTENTS":
				column = "MAX_EXTENTS";
				break;
			case "PCTINCREASE":
				column = "PCT_INCREASE";
				break;
			default:
				throw error("invalid storage option", 2143);
			}
			long value = is(t, k + 1, "UNLIMITED") ? 2147483645L : size(t, k + 1);
			k = is(t, k + 1, "UNLIMITED") ? k + 2 : sizeEnd(t, k + 1);
			update(conn, "UPDATE SYS.STANDIN_TABLESPACES SET " + column + " = ? WHERE TABLESPACE_NAME = ?", value, ts);
		}
		return end + 1;
	}

	private static void setTs(Connection conn, String ts, String column, Object value) throws SQLException {
		update(conn, "UPDATE SYS.STANDIN_TABLESPACES SET " + column + " = ? WHERE TABLESPACE_NAME = ?", value, ts);
	}

	/** CREATE [BIGFILE|SMALLFILE] [UNDO|TEMPORARY] TABLESPACE name DATAFILE|TEMPFILE files options. */
	private static void createTablespace(Connection conn, List<Tok> t, int i) throws SQLException {
		if (is(t, i, "BIGFILE") || is(t, i, "SMALLFILE"))
			i++;
		String contents = "PERMANENT";
		if (is(t, i, "UNDO") || is(t, i, "TEMPORARY")) {
			contents = t.get(i).up();
			i++;
		}
		i++; // TABLESPACE
		if (!isName(t, i))
			throw error("invalid tablespace name", INVALID_OPTION);
		String ts = t.get(i).name();
		i++;
		if (count(conn, "SELECT COUNT(*) FROM SYS.STANDIN_TABLESPACES WHERE TABLESPACE_NAME = ?", ts) > 0)
			throw error("tablespace '" + ts + "' already exists", TABLESPACE_EXISTS);
		update(conn, "INSERT INTO SYS.STANDIN_TABLESPACES (TS_ID, TABLESPACE_NAME, CONTENTS, LOGGING)"
				+ " SELECT COALESCE(MAX(TS_ID), -1) + 1, ?, ?, ? FROM SYS.STANDIN_TABLESPACES", ts, contents,
				contents.equals("TEMPORARY") ? "NOLOGGING" : "LOGGING");
		try {
			if (is(t, i, "DATAFILE") || is(t, i, "TEMPFILE"))
				i = addFiles(conn, t, i + 1, ts);
			while (i < t.size()) {
				String word = t.get(i).up();
				if (word.equals("LOGGING") || word.equals("NOLOGGING")) {
					setTs(conn, ts, "LOGGING", word);
					i++;
				} else if (word.equals("FORCE") && is(t, i + 1, "LOGGING")) {
					setTs(conn, ts, "FORCE_LOGGING", "YES");
					i += 2;
				} else if (word.equals("ONLINE") || word.equals("OFFLINE")) {
					setTs(conn, ts, "STATUS", word);
					i++;
				} else if (word.equals("MINIMUM") && is(t, i + 1, "EXTENT")) {
					setTs(conn, ts, "MIN_EXTLEN", size(t, i + 2));
					i = sizeEnd(t, i + 2);
				} else if (word.equals("BLOCKSIZE")) {
					setTs(conn, ts, "BLOCK_SIZE", size(t, i + 1));
					i = sizeEnd(t, i + 1);
				} else if (word.equals("DEFAULT") && is(t, i + 1, "STORAGE")) {
					i = storage(conn, t, i + 1, ts);
				} else if (word.equals("EXTENT") && is(t, i + 1, "MANAGEMENT")) {
					if (is(t, i + 2, "DICTIONARY")) {
						setTs(conn, ts, "EXTENT_MANAGEMENT", "DICTIONARY");
						setTs(conn, ts, "ALLOCATION_TYPE", "USER");
						i += 3;
					} else if (is(t, i + 2, "LOCAL")) {
						setTs(conn, ts, "EXTENT_MANAGEMENT", "LOCAL");
						i += 3;
						if (is(t, i, "AUTOALLOCATE")) {
							setTs(conn, ts, "ALLOCATION_TYPE", "SYSTEM");
							i++;
						} else if (is(t, i, "UNIFORM")) {
							long uniform = 1048576;
							i++;
							if (is(t, i, "SIZE")) {
								uniform = size(t, i + 1);
								i = sizeEnd(t, i + 1);
							}
							setTs(conn, ts, "ALLOCATION_TYPE", "UNIFORM");
							setTs(conn, ts, "INITIAL_EXTENT", uniform);
							setTs(conn, ts, "NEXT_EXTENT", uniform);
						}
					} else {
						throw error("missing or invalid option", INVALID_OPTION);
					}
				} else if (word.equals("SEGMENT") && is(t, i + 1, "SPACE") && is(t, i + 2, "MANAGEMENT")
						&& (is(t, i + 3, "AUTO") || is(t, i + 3, "MANUAL"))) {
					setTs(conn, ts, "SEGMENT_SPACE_MANAGEMENT", t.get(i + 3).up());
					i += 4;
				} else if (word.equals("RETENTION") && (is(t, i + 1, "GUARANTEE") || is(t, i + 1, "NOGUARANTEE"))) {
					i += 2;
				} else {
					throw error("missing or invalid option", INVALID_OPTION);
				}
			}
		} catch (SQLException e) {
			// no half-made tablespace
			update(conn, "DELETE FROM SYS.STANDIN_DATA_FILES WHERE TABLESPACE_NAME = ?", ts);
			update(conn, "DELETE FROM SYS.STANDIN_TABLESPACES WHERE TABLESPACE_NAME = ?", ts);
			commit(conn);
			throw e;
		}
		commit(conn);
	}

	/**
	 * ALTER TABLESPACE name ADD DATAFILE|TEMPFILE files | LOGGING | NOLOGGING | [NO] FORCE LOGGING
	 * | ONLINE | OFFLINE [NORMAL|TEMPORARY|IMMEDIATE] | READ ONLY | READ WRITE | RENAME TO name.
	 */
	private static void alterTablespace(Connection conn, List<Tok> t) throws SQLException {
		if (!isName(t, 2))
			throw error("invalid tablespace name", INVALID_OPTION);
		String ts = t.get(2).name();
		tablespaceId(conn, ts);
		int i = 3;
		if (is(t, i, "ADD") && (is(t, i + 1, "DATAFILE") || is(t, i + 1, "TEMPFILE"))) {
			i = addFiles(conn, t, i + 2, ts);
		} else if (is(t, i, "LOGGING") || is(t, i, "NOLOGGING")) {
			setTs(conn, ts, "LOGGING", t.get(i).up());
			i++;
		} else if (is(t, i, "FORCE") && is(t, i + 1, "LOGGING")) {
			setTs(conn, ts, "FORCE_LOGGING", "YES");
			i += 2;
		} else if (is(t, i, "NO") && is(t, i + 1, "FORCE") && is(t, i + 2, "LOGGING")) {
			setTs(conn, ts, "FORCE_LOGGING", "NO");
			i += 3;
		} else if (is(t, i, "ONLINE")) {
			setTs(conn, ts, "STATUS", "ONLINE");
			i++;
		} else if (is(t, i, "OFFLINE")) {
			setTs(conn, ts, "STATUS", "OFFLINE");
			i++;
			if (is(t, i, "NORMAL") || is(t, i, "TEMPORARY") || is(t, i, "IMMEDIATE"))
				i++;
		} else if (is(t, i, "READ") && (is(t, i + 1, "ONLY") || is(t, i + 1, "WRITE"))) {
			setTs(conn, ts, "STATUS", is(t, i + 1, "ONLY") ? "READ ONLY" : "ONLINE");
			i += 2;
		} else if (is(t, i, "RENAME") && is(t, i + 1, "TO") && isName(t, i + 2)) {
			String name = t.get(i + 2).name();
			if (count(conn, "SELECT COUNT(*) FROM SYS.STANDIN_TABLESPACES WHERE TABLESPACE_NAME = ?", name) > 0)
				throw error("tablespace '" + name + "' already exists", TABLESPACE_EXISTS);
			setTs(conn, ts, "TABLESPACE_NAME", name);
			update(conn, "UPDATE SYS.STANDIN_DATA_FILES SET TABLESPACE_NAME = ? WHERE TABLESPACE_NAME = ?", name, ts);
			update(conn, "UPDATE SYS.STANDIN_SEGMENTS SET TABLESPACE_NAME = ? WHERE TABLESPACE_NAME = ?", name, ts);
			i += 3;
		}
		if (i != t.size()) {
			if (!conn.getAutoCommit())
				conn.rollback();
			throw error("missing or invalid option", INVALID_OPTION);
		}
		commit(conn);
	}

	/**
	 * DROP TABLESPACE name [INCLUDING CONTENTS [AND DATAFILES]] [CASCADE CONSTRAINTS]: a tablespace
	 * that holds tables or indexes is dropped only INCLUDING CONTENTS, which drops them.
	 */
	private static void dropTablespace(Connection conn, List<Tok> t) throws SQLException {
		if (!isName(t, 2))
			throw error("invalid tablespace name", INVALID_OPTION);
		String ts = t.get(2).name();
		tablespaceId(conn, ts);
		for (int i = 3; i < t.size(); i++) {
			String word = t.get(i).up();
			if (!Arrays.asList("INCLUDING", "CONTENTS", "AND", "DATAFILES", "KEEP", "CASCADE", "CONSTRAINTS").contains(word))
				throw error("missing or invalid option", INVALID_OPTION);
		}
		if (ts.equals("SYSTEM"))
			throw error("cannot drop system tablespace", 1550);
		List<String[]> tables = rows(conn, "SELECT OWNER, TABLE_NAME FROM SYS.DBA_TABLES WHERE TABLESPACE_NAME = ?", ts);
		// indexes of tables elsewhere, H2's in their table's schema
		List<String[]> indexes = rows(conn, "SELECT I.TABLE_OWNER, I.INDEX_NAME FROM SYS.DBA_INDEXES I WHERE I.TABLESPACE_NAME = ? AND NOT EXISTS"
				+ " (SELECT 1 FROM SYS.DBA_TABLES T WHERE T.OWNER = I.TABLE_OWNER AND T.TABLE_NAME = I.TABLE_NAME AND T.TABLESPACE_NAME = ?)", ts, ts);
		if (!(is(t, 3, "INCLUDING") && is(t, 4, "CONTENTS")) && tables.size() + indexes.size() > 0)
			throw error("tablespace not empty, use INCLUDING CONTENTS option", 1549);
		// in one statement, so keys between them don't hold it up; keys from tables elsewhere need CASCADE CONSTRAINTS
		StringBuilder drop = new StringBuilder();
		for (String[] table : tables)
			drop.append(drop.length() == 0 ? "DROP TABLE " : ", ").append(StandInConnection.quote(table[0])).append('.')
					.append(StandInConnection.quote(table[1]));
		if (!tables.isEmpty())
			run(conn, drop + (is(t, t.size() - 1, "CONSTRAINTS") ? " CASCADE CONSTRAINTS" : ""));
		// a materialized view goes with its container table
		for (String[] table : tables)
			update(conn, "DELETE FROM SYS.STANDIN_MVIEWS WHERE OWNER = ? AND MVIEW_NAME = ?", (Object[]) table);
		for (String[] index : indexes) {
			run(conn, "DROP INDEX " + StandInConnection.quote(index[0]) + "." + StandInConnection.quote(index[1]));
			update(conn, "DELETE FROM SYS.STANDIN_INDEX_OWNERS WHERE INDEX_SCHEMA = ? AND INDEX_NAME = ?", (Object[]) index);
		}
		update(conn, "DELETE FROM SYS.STANDIN_SEGMENTS WHERE TABLESPACE_NAME = ?", ts);
		update(conn, "DELETE FROM SYS.STANDIN_DATA_FILES WHERE TABLESPACE_NAME = ?", ts);
		update(conn, "DELETE FROM SYS.STANDIN_TABLESPACES WHERE TABLESPACE_NAME = ?", ts);
		commit(conn);
	}

	/** ALTER DATABASE DATAFILE|TEMPFILE 'file' RESIZE n | AUTOEXTEND OFF | AUTOEXTEND ON [NEXT n] [MAXSIZE m]. */
	private static void alterDatabase(Connection conn, List<Tok> t) throws SQLException {
		int i = 3;
		if (i >= t.size() || t.get(i).kind != 's')
			throw error("missing file name", 2231);
		String file = t.get(i).value();
		if (count(conn, "SELECT COUNT(*) FROM SYS.STANDIN_DATA_FILES WHERE FILE_NAME = ?", file) == 0)
			throw error("unable to alter file '" + file + "'", NO_FILE);
		i++;
		if (is(t, i, "RESIZE")) {
			update(conn, "UPDATE SYS.STANDIN_DATA_FILES SET BYTES = ? WHERE FILE_NAME = ?", size(t, i + 1), file);
			i = sizeEnd(t, i + 1);
		} else if (is(t, i, "AUTOEXTEND")) {
			long[] auto = autoExtend(t, i);
			update(conn, "UPDATE SYS.STANDIN_DATA_FILES SET AUTOEXTENSIBLE = ?, INCREMENT_BY = ?, MAXBYTES = ? WHERE FILE_NAME = ?",
					auto[1] == 1 ? "YES" : "NO", auto[2] / BLOCK, auto[3], file);
			i = (int) auto[0];
		}
		if (i != t.size()) {
			if (!conn.getAutoCommit())
				conn.rollback();
			throw error("missing or invalid option", 2231);
		}
		commit(conn);
	}
}
