/*
 * Stand-in for the database server's SQL trace, which H2 hasn't got. DBMS_SYSTEM.SET_SQL_TRACE_IN_SESSION
 * (sid, serial#, TRUE|FALSE) (Builtins) switches it for a session: SYS.STANDIN_SET_SQL_TRACE, run in
 * the server, keeps the switch (V$SESSION.SQL_TRACE reads it through SYS.STANDIN_SQL_TRACE) and marks
 * it in the session's trace file <DATABASE>_<sid>.trc in the server's trace directory
 * (StandInServer, start-server.sh --trace-dir). The driver's statements (StandInConnection) time
 * their prepare, execute and fetch calls; while the session is traced (asked of the server at most
 * once a second) each execution and each read result is written to that file through
 * SYS.STANDIN_SQL_TRACE_WRITE. The file's own format, which the stand-in profiler tbprof
 * (com.m.stubs.tbprof.TbProf) reads:
 *   *** SQL TRACE ON|OFF <time> session <sid> user <user>
 *   CURSOR #<n> USER <user> LENGTH <characters>       (once a cursor, before its first call)
 *   <the statement's text, of that many characters>
 *   PARSE|EXECUTE|FETCH #<n> count=<calls> elapsed=<microseconds> rows=<rows>
 */
package com.m.stubs.jdbc;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.h2.engine.SessionLocal;
import org.h2.jdbc.JdbcConnection;

import com.m.stubs.server.StandInServer;

public final class SqlTrace {

	/** In the server: the traced sessions, with the cursors their trace files have the text of. */
	private static final Map<SessionLocal, Set<Integer>> TRACED = new WeakHashMap<SessionLocal, Set<Integer>>();

	/** In the driver: the H2 connection, the last answer to "traced?" and when it came, the cursors made. */
	private final Connection conn;
	private boolean on;
	private long checked;
	private int cursors;

	SqlTrace(Connection conn) {
		this.conn = conn;
	}

	/** SYS.STANDIN_SET_SQL_TRACE(sid, serial#, on): switches the trace of the session sid. */
	public static void setSqlTrace(Connection conn, int sid, int serial, boolean on) throws SQLException {
		SessionLocal session = null;
		for (SessionLocal s : own(conn).getDatabase().getSessions(false))
			if (s.getId() == sid)
				session = s;
		if (session == null || serial != 1)
			throw ServerDdl.error("session ID does not exist", 30);
		synchronized (TRACED) {
			if (on == TRACED.containsKey(session))
				return;
			if (on)
				TRACED.put(session, new HashSet<Integer>());
			else
				TRACED.remove(session);
			append(conn, session, "*** SQL TRACE " + (on ? "ON " : "OFF ") + new Timestamp(System.currentTimeMillis())
					+ " session " + sid + " user " + session.getUser().getName() + "\n");
		}
	}

	/** SYS.STANDIN_SQL_TRACE(sid): whether the session sid is traced. */
	public static boolean sqlTrace(Connection conn, int sid) {
		synchronized (TRACED) {
			for (SessionLocal session : TRACED.keySet())
				if (session.getId() == sid && session.getDatabase() == own(conn).getDatabase())
					return true;
		}
		return false;
	}

	/** SYS.STANDIN_SQL_TRACE_WRITE(cursor, sql, calls): adds the calls' lines to the calling session's trace. */
	public static void write(Connection conn, int cursor, String sql, String calls) throws SQLException {
		SessionLocal session = own(conn);
		synchronized (TRACED) {
			Set<Integer> written = TRACED.get(session);
			if (written != null)
				append(conn, session, (written.add(cursor) ? "CURSOR #" + cursor + " USER " + session.getUser().getName()
						+ " LENGTH " + sql.length() + "\n" + sql + "\n" : "") + calls);
		}
	}

	private static SessionLocal own(Connection conn) {
		return (SessionLocal) ((JdbcConnection) conn).getSession();
	}

	private static void append(Connection conn, SessionLocal session, String text) throws SQLException {
		try {
			Path dir = Paths.get(StandInServer.setting(conn, "TRACE_DIRECTORY"));
			Files.createDirectories(dir);
			Files.write(dir.resolve(session.getDatabase().getShortName() + "_" + session.getId() + ".trc"),
					text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new SQLException(e);
		}
	}

	/** In the driver: whether this session is traced, asked of the server at most once a second. */
	private synchronized boolean on() {
		long now = System.currentTimeMillis();
		if (now - checked >= 1000) {
			checked = now;
			try (Statement stmt = conn.createStatement();
					ResultSet rs = stmt.executeQuery("SELECT SYS.STANDIN_SQL_TRACE(SESSION_ID())")) {
				on = rs.next() && rs.getBoolean(1);
			} catch (SQLException e) {
				on = false; // a database made before the trace: never traced
			}
		}
		return on;
	}

	/** A new cursor: a statement prepared with sql (null for a plain statement) in parse nanoseconds. */
	synchronized Cursor cursor(String sql, long parse) {
		return new Cursor(sql, parse);
	}

	private void write(Cursor cursor, String calls) throws SQLException {
		try (PreparedStatement pstmt = conn.prepareStatement("CALL SYS.STANDIN_SQL_TRACE_WRITE(?, ?, ?)")) {
			pstmt.setInt(1, cursor.id);
			pstmt.setString(2, cursor.sql);
			pstmt.setString(3, calls);
			pstmt.execute();
		}
	}

	private static String line(String call, int cursor, int count, long nanos, long rows) {
		return call + " #" + cursor + " count=" + count + " elapsed=" + nanos / 1000 + " rows=" + rows + "\n";
	}

	/** A statement's cursor: its text, a parse not yet written, the fetches from its last result. */
	final class Cursor {
		int id;
		String sql;
		long parse;
		boolean parsed;
		int fetches;
		long fetchTime;
		long rows;

		Cursor(String sql, long parse) {
			this.id = ++cursors;
			this.sql = sql;
			this.parse = parse;
		}

		/** Before a plain statement runs sql (execute...), which it parses anew, or adds it to a batch, which isn't traced. */
		void given(String name, String given) {
			synchronized (SqlTrace.this) {
				id = ++cursors;
			}
			sql = name.startsWith("execute") ? given : null;
			parse = 0;
			parsed = false;
		}

		/** After the statement's call name, begun at start (System.nanoTime), gave result. */
		void called(String name, Object result, Statement stmt, long start) throws SQLException {
			if (!name.startsWith("execute") || sql == null)
				return;
			long elapsed = System.nanoTime() - start;
			boolean parsing = !parsed;
			parsed = true;
			fetches = 0;
			fetchTime = 0;
			rows = 0;
			if (!on())
				return;
			long done = 0;
			if (result instanceof Number)
				done = ((Number) result).longValue();
			else if (result instanceof int[])
				for (int n : (int[]) result)
					done += Math.max(n, 0);
			else if (Boolean.FALSE.equals(result))
				done = Math.max(stmt.getUpdateCount(), 0);
			write(this, (parsing ? line("PARSE", id, 1, parse, 0) : "") + line("EXECUTE", id, 1, elapsed, done));
		}

		/** The result's call (next or close): counted as a fetch; the end of the rows or close writes the fetches. */
		Object fetch(ResultSet rs, Method method, Object[] args) throws Throwable {
			long start = System.nanoTime();
			Object result = StandInConnection.invoke(rs, method, args);
			boolean next = method.getName().equals("next");
			if (next) {
				fetches++;
				fetchTime += System.nanoTime() - start;
				if (Boolean.TRUE.equals(result))
					rows++;
			}
			if ((!next || Boolean.FALSE.equals(result)) && fetches > 0 && sql != null) {
				if (on())
					write(this, line("FETCH", id, fetches, fetchTime, rows));
				fetches = 0;
				fetchTime = 0;
				rows = 0;
			}
			return result;
		}
	}
}
