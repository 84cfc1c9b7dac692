/*
 * Stand-in for the database server's built-in packages DBMS_OUTPUT (ENABLE, DISABLE, PUT, PUT_LINE,
 * NEW_LINE, GET_LINE), DBMS_APPLICATION_INFO (SET_MODULE), DBMS_STATS (DbmsStats), DBMS_JOB
 * (DbmsJob) and DBMS_SYSTEM (SET_SQL_TRACE_IN_SESSION, SqlTrace), which H2 hasn't got. A call to them, written {call PKG.PROC(...)}, CALL PKG.PROC(...) or
 * as a block [DECLARE variables] BEGIN ... END; of such calls, assignments (var := value) and COMMIT,
 * is carried out here. An argument is given by position or by name (name => value): a ? marker (set
 * or registered as an OUT parameter on the statement), a string or number literal, NULL, TRUE,
 * FALSE, a declared variable, or an expression (SYSDATE + 1, TO_DATE(...)) that H2 evaluates when
 * the procedure reads it; package constants such as DBMS_STATS.AUTO_SAMPLE_SIZE are taken where the
 * procedure ignores them. DBMS_OUTPUT keeps a buffer per session (connection); SET_MODULE keeps
 * module and action as the session's H2 variables STANDIN_MODULE and STANDIN_ACTION, which V$SESSION
 * shows. Any other PL/SQL still fails in H2, as a server error. Called by the stand-in drivers'
 * connections (StandInConnection).
 */
package com.m.stubs.jdbc;

import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.m.stubs.jdbc.ServerDdl.Tok;

final class Builtins {

	/** The procedures served, with their number of arguments (min, max). */
	private static final Map<String, int[]> PROCEDURES = new HashMap<String, int[]>();
	static {
		PROCEDURES.put("DBMS_OUTPUT.ENABLE", new int[] { 0, 1 });
		PROCEDURES.put("DBMS_OUTPUT.DISABLE", new int[] { 0, 0 });
		PROCEDURES.put("DBMS_OUTPUT.PUT", new int[] { 1, 1 });
		PROCEDURES.put("DBMS_OUTPUT.PUT_LINE", new int[] { 1, 1 });
		PROCEDURES.put("DBMS_OUTPUT.NEW_LINE", new int[] { 0, 0 });
		PROCEDURES.put("DBMS_OUTPUT.GET_LINE", new int[] { 2, 2 });
		PROCEDURES.put("DBMS_APPLICATION_INFO.SET_MODULE", new int[] { 2, 2 });
		PROCEDURES.put("DBMS_SYSTEM.SET_SQL_TRACE_IN_SESSION", new int[] { 3, 3 });
		PROCEDURES.put("DBMS_STATS.GATHER_TABLE_STATS", new int[] { 2, 15 });
		PROCEDURES.put("DBMS_STATS.GATHER_INDEX_STATS", new int[] { 2, 11 });
		PROCEDURES.put("DBMS_STATS.GATHER_SCHEMA_STATS", new int[] { 1, 17 });
		PROCEDURES.put("DBMS_STATS.DELETE_TABLE_STATS", new int[] { 2, 13 });
		PROCEDURES.put("DBMS_STATS.DELETE_INDEX_STATS", new int[] { 2, 11 });
		PROCEDURES.put("DBMS_STATS.DELETE_SCHEMA_STATS", new int[] { 1, 6 });
		PROCEDURES.put("DBMS_STATS.CREATE_STAT_TABLE", new int[] { 2, 3 });
		PROCEDURES.put("DBMS_STATS.DROP_STAT_TABLE", new int[] { 2, 2 });
		PROCEDURES.put("DBMS_JOB.SUBMIT", new int[] { 2, 7 });
		PROCEDURES.put("DBMS_JOB.REMOVE", new int[] { 1, 1 });
		PROCEDURES.put("DBMS_JOB.WHAT", new int[] { 2, 2 });
		PROCEDURES.put("DBMS_JOB.NEXT_DATE", new int[] { 2, 2 });
		PROCEDURES.put("DBMS_JOB.INTERVAL", new int[] { 2, 2 });
		PROCEDURES.put("DBMS_JOB.BROKEN", new int[] { 2, 3 });
	}

	/** DBMS_OUTPUT's buffer of a session: null while disabled. */
	private static final class Output {
		LinkedList<String> lines;
		StringBuilder partial = new StringBuilder();
	}

	private static final Map<Connection, Output> OUTPUTS = new WeakHashMap<Connection, Output>();

	/** One call: the procedure and its arguments, in order and by (upper-case) name. */
	private static final class Call {
		final String procedure;
		final List<Arg> args = new ArrayList<Arg>();
		final Map<String, Arg> named = new HashMap<String, Arg>();

		Call(String procedure) {
			this.procedure = procedure;
		}
	}

	/**
	 * An argument or assigned value as written: a literal ('l', value), a ? marker ('m', its
	 * position among the statement's parameters), a name ('n', upper case: a variable or a
	 * package constant) or an expression ('e', text with the positions of the markers in it).
	 */
	private static final class Arg {
		final char kind;
		final Object value;
		final String text;
		final List<Integer> markers;

		Arg(char kind, Object value, String text, List<Integer> markers) {
			this.kind = kind;
			this.value = value;
			this.text = text;
			this.markers = markers;
		}
	}

	/** var := value */
	private static final class Assignment {
		final String variable;
		final Arg value;

		Assignment(String variable, Arg value) {
			this.variable = variable;
			this.value = value;
		}
	}

	/** What sql is made of: the variables it declares with their first values, its steps (Call, Assignment, COMMIT). */
	private static final class Block {
		final Map<String, Arg> variables = new LinkedHashMap<String, Arg>();
		final List<Object> steps = new ArrayList<Object>();
	}

	private Builtins() {
	}

	static boolean handles(String sql) {
		return block(sql) != null;
	}

	/** The block sql is, or null when it isn't only calls of the procedures served (and what they need). */
	private static Block block(String sql) {
		if (sql == null)
			return null;
		List<Tok> t;
		try {
			t = ServerDdl.tokens(sql);
		} catch (SQLException e) {
			return null;
		}
		int[] at = { 0 };
		int n = t.size();
		boolean brace = at[0] < n && t.get(at[0]).text.equals("{");
		if (brace)
			at[0]++;
		Block block = new Block();
		int[] markers = { 0 };
		boolean declare = at[0] < n && t.get(at[0]).is("DECLARE");
		if (declare) {
			at[0]++;
			while (at[0] < n && !t.get(at[0]).is("BEGIN")) {
				if (t.get(at[0]).kind != 'w')
					return null;
				String name = t.get(at[0]++).up();
				Arg first = null;
				while (at[0] < n && !t.get(at[0]).text.equals(";")) {
					if (assigns(t, at[0]) || t.get(at[0]).is("DEFAULT")) {
						at[0] += t.get(at[0]).is("DEFAULT") ? 1 : 2;
						first = arg(sql, t, at, markers);
						if (first == null)
							return null;
					} else {
						at[0]++;
					}
				}
				at[0]++;
				block.variables.put(name, first);
			}
		}
		boolean begin = at[0] < n && t.get(at[0]).is("BEGIN");
		if (!begin && (declare || !(at[0] < n && t.get(at[0]).is("CALL"))))
			return null;
		at[0]++;
		boolean called = false;
		while (true) {
			int i = at[0];
			if (begin && i < n && t.get(i).is("COMMIT")) {
				block.steps.add("COMMIT");
				at[0]++;
			} else if (begin && i + 2 < n && t.get(i).kind == 'w' && assigns(t, i + 1)) {
				String name = t.get(i).up();
				at[0] += 3;
				Arg value = arg(sql, t, at, markers);
				if (value == null || !block.variables.containsKey(name))
					return null;
				block.steps.add(new Assignment(name, value));
			} else {
				Call call = call(sql, t, at, markers);
				if (call == null)
					return null;
				block.steps.add(call);
				called = true;
			}
			if (at[0] < n && t.get(at[0]).text.equals(";"))
				at[0]++;
			if (!begin)
				break;
			if (at[0] < n && t.get(at[0]).is("END")) {
				at[0]++;
				if (at[0] < n && t.get(at[0]).text.equals(";"))
					at[0]++;
				break;
			}
		}
		if (brace) {
			if (!(at[0] < n && t.get(at[0]).text.equals("}")))
				return null;
			at[0]++;
		}
		return at[0] == n && called ? block : null;
	}

	/** Whether the tokens at i are :=. */
	private static boolean assigns(List<Tok> t, int i) {
		return i + 1 < t.size() && t.get(i).text.equals(":") && t.get(i + 1).text.equals("=") && t.get(i).end == t.get(i + 1).start;
	}

	/** The call [SYS.]PKG.PROC[(args)] at at[0], or null when it isn't one of the procedures served. */
	private static Call call(String sql, List<Tok> t, int[] at, int[] markers) {
		int i = at[0];
		int n = t.size();
		if (i + 2 < n && t.get(i).is("SYS") && t.get(i + 1).text.equals("."))
			i += 2;
		if (i + 2 >= n || t.get(i).kind != 'w' || !t.get(i + 1).text.equals(".") || t.get(i + 2).kind != 'w')
			return null;
		Call call = new Call(t.get(i).up() + "." + t.get(i + 2).up());
		at[0] = i + 3;
		if (at[0] < n && t.get(at[0]).text.equals("(")) {
			at[0]++;
			while (at[0] < n && !t.get(at[0]).text.equals(")")) {
				i = at[0];
				String name = null;
				if (i + 2 < n && t.get(i).kind == 'w' && t.get(i + 1).text.equals("=") && t.get(i + 2).text.equals(">")
						&& t.get(i + 1).end == t.get(i + 2).start) {
					name = t.get(i).up();
					at[0] += 3;
				}
				Arg a = arg(sql, t, at, markers);
				if (a == null)
					return null;
				if (name == null)
					call.args.add(a);
				else
					call.named.put(name, a);
				if (at[0] < n && t.get(at[0]).text.equals(","))
					at[0]++;
				else if (!(at[0] < n && t.get(at[0]).text.equals(")")))
					return null;
			}
			if (at[0] >= n)
				return null;
			at[0]++;
		}
		int[] arity = PROCEDURES.get(call.procedure);
		int count = call.args.size() + call.named.size();
		return arity == null || count < arity[0] || count > arity[1] ? null : call;
	}

	/** The value written from at[0] up to a ',', ')' or ';' outside parentheses, or null. */
	private static Arg arg(String sql, List<Tok> t, int[] at, int[] markers) {
		int from = at[0];
		int depth = 0;
		List<Integer> inside = new ArrayList<Integer>();
		int i = from;
		for (; i < t.size(); i++) {
			String text = t.get(i).text;
			if (depth == 0 && (text.equals(",") || text.equals(")") || text.equals(";")))
				break;
			if (text.equals("("))
				depth++;
			else if (text.equals(")"))
				depth--;
			else if (text.equals("?"))
				inside.add(++markers[0]);
		}
		at[0] = i;
		if (i == from)
			return null;
		Tok a = t.get(from);
		String text = sql.substring(a.start, t.get(i - 1).end);
		if (i - from == 1 && a.text.equals("?"))
			return new Arg('m', inside.get(0), text, null);
		if (i - from == 1 && (a.kind == 's' || a.kind == 'n' || a.is("NULL") || a.is("TRUE") || a.is("FALSE")))
			return new Arg('l', a.kind == 's' ? a.value() : a.kind == 'n' ? a.text : a.is("NULL") ? null : Boolean.valueOf(a.is("TRUE")),
					text, null);
		if (i - from == 2 && a.text.equals("-") && t.get(from + 1).kind == 'n')
			return new Arg('l', text.replaceAll("\\s", ""), text, null);
		boolean name = true;
		for (int k = from; k < i; k++)
			name &= (k - from) % 2 == 0 ? t.get(k).kind == 'w' : t.get(k).text.equals(".");
		if (name && (i - from) % 2 == 1)
			return new Arg('n', text.toUpperCase(), text, null);
		return new Arg('e', null, text, inside);
	}

	/** Runs sql (matched by handles) without parameters. */
	static void execute(Connection conn, String sql) throws SQLException {
		run(conn, block(sql), new HashMap<Integer, Object>(), new HashMap<Integer, Object>());
	}

	private static void run(Connection conn, Block block, Map<Integer, Object> in, Map<Integer, Object> out)
			throws SQLException {
		Map<String, Object> vars = new HashMap<String, Object>();
		for (Map.Entry<String, Arg> variable : block.variables.entrySet())
			vars.put(variable.getKey(), variable.getValue() == null ? null : resolve(conn, variable.getValue(), in, vars));
		for (Object step : block.steps) {
			if (step instanceof Assignment) {
				vars.put(((Assignment) step).variable, resolve(conn, ((Assignment) step).value, in, vars));
				continue;
			}
			if (step.equals("COMMIT")) {
				if (!conn.getAutoCommit())
					conn.commit();
				continue;
			}
			Call call = (Call) step;
			Args a = new Args(conn, call, in, out, vars);
			if (call.procedure.startsWith("DBMS_STATS.")) {
				DbmsStats.run(a);
				continue;
			}
			if (call.procedure.startsWith("DBMS_JOB.")) {
				DbmsJob.run(a);
				continue;
			}
			Object[] args = new Object[call.args.size()];
			for (int k = 0; k < args.length; k++)
				args[k] = a.value(k);
			synchronized (OUTPUTS) {
				Output output = OUTPUTS.get(conn);
				if (output == null) {
					output = new Output();
					OUTPUTS.put(conn, output);
				}
				switch (call.procedure) {
				case "DBMS_OUTPUT.ENABLE":
					if (output.lines == null)
						output.lines = new LinkedList<String>();
					break;
				case "DBMS_OUTPUT.DISABLE":
					output.lines = null;
					output.partial.setLength(0);
					break;
				case "DBMS_OUTPUT.PUT":
					if (output.lines != null && args[0] != null)
						output.partial.append(args[0]);
					break;
				case "DBMS_OUTPUT.PUT_LINE":
				case "DBMS_OUTPUT.NEW_LINE":
					if (output.lines != null) {
						if (args.length > 0 && args[0] != null)
							output.partial.append(args[0]);
						output.lines.add(output.partial.toString());
						output.partial.setLength(0);
					}
					break;
				case "DBMS_SYSTEM.SET_SQL_TRACE_IN_SESSION":
					ServerDdl.update(conn, "CALL SYS.STANDIN_SET_SQL_TRACE(?, ?, ?)", args[0], args[1], args[2]);
					break;
				case "DBMS_OUTPUT.GET_LINE":
					boolean got = output.lines != null && !output.lines.isEmpty();
					a.out(0, null, got ? output.lines.removeFirst() : null);
					a.out(1, null, got ? 0 : 1);
					break;
				default: // DBMS_APPLICATION_INFO.SET_MODULE
					try (PreparedStatement pstmt = conn.prepareStatement("SET @STANDIN_MODULE = ?")) {
						pstmt.setString(1, args[0] == null ? null : args[0].toString());
						pstmt.execute();
					}
					try (PreparedStatement pstmt = conn.prepareStatement("SET @STANDIN_ACTION = ?")) {
						pstmt.setString(1, args[1] == null ? null : args[1].toString());
						pstmt.execute();
					}
				}
			}
		}
	}

	/** The value of a: a marker's parameter, a variable's value, or what H2 makes of the expression or name. */
	private static Object resolve(Connection conn, Arg a, Map<Integer, Object> in, Map<String, Object> vars) throws SQLException {
		if (a.kind == 'l')
			return a.value;
		if (a.kind == 'm')
			return in.get(a.value);
		if (a.kind == 'n' && vars.containsKey(a.value))
			return vars.get(a.value);
		try (PreparedStatement pstmt = conn.prepareStatement("SELECT " + a.text)) {
			if (a.markers != null)
				for (int k = 0; k < a.markers.size(); k++)
					pstmt.setObject(k + 1, in.get(a.markers.get(k)));
			try (ResultSet rs = pstmt.executeQuery()) {
				rs.next();
				return rs.getObject(1);
			}
		}
	}

	/** A call's arguments as its procedure reads them, by position or name, each resolved when read. */
	static final class Args {
		final Connection conn;
		private final Call call;
		private final Map<Integer, Object> in;
		private final Map<Integer, Object> out;
		private final Map<String, Object> vars;

		Args(Connection conn, Call call, Map<Integer, Object> in, Map<Integer, Object> out, Map<String, Object> vars) {
			this.conn = conn;
			this.call = call;
			this.in = in;
			this.out = out;
			this.vars = vars;
		}

		/** The procedure's name within its package. */
		String procedure() {
			return call.procedure.substring(call.procedure.indexOf('.') + 1);
		}

		private Arg arg(int position, String... names) {
			if (position < call.args.size())
				return call.args.get(position);
			for (String name : names)
				if (call.named.containsKey(name))
					return call.named.get(name);
			return null;
		}

		boolean has(int position, String... names) {
			return arg(position, names) != null;
		}

		/** The argument's value, null when it isn't given. */
		Object value(int position, String... names) throws SQLException {
			Arg a = arg(position, names);
			return a == null ? null : resolve(conn, a, in, vars);
		}

		String string(int position, String... names) throws SQLException {
			Object value = value(position, names);
			return value == null ? null : value.toString();
		}

		/** A BOOLEAN argument; absent when it isn't given. */
		boolean bool(boolean absent, int position, String... names) throws SQLException {
			Object value = value(position, names);
			return value == null ? absent : value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString().trim());
		}

		/** A DATE argument, or the session's SYSDATE when it isn't given. */
		Timestamp date(int position, String... names) throws SQLException {
			Object value = value(position, names);
			try (PreparedStatement pstmt = conn.prepareStatement(value == null ? "SELECT CAST(SYSDATE AS TIMESTAMP(0))" : "SELECT CAST(? AS TIMESTAMP(0))")) {
				if (value != null)
					pstmt.setObject(1, value);
				try (ResultSet rs = pstmt.executeQuery()) {
					rs.next();
					return rs.getTimestamp(1);
				}
			}
		}

		/** Sets an OUT argument: a marker's parameter or a declared variable. */
		void out(int position, String name, Object value) throws SQLException {
			Arg a = arg(position, name == null ? new String[0] : new String[] { name });
			if (a != null && a.kind == 'm')
				out.put((Integer) a.value, value);
			else if (a != null && a.kind == 'n' && vars.containsKey(a.value))
				vars.put((String) a.value, value);
			else
				throw ServerDdl.error("PLS-00363: expression cannot be used as an assignment target", 6550);
		}
	}

	/** A statement prepared (or prepareCall'ed) with sql matched by handles; it runs on execute. */
	static CallableStatement prepared(Connection proxy, Connection conn, String sql) {
		Block block = block(sql);
		Map<Integer, Object> in = new HashMap<Integer, Object>();
		Map<Integer, Object> out = new HashMap<Integer, Object>();
		boolean[] state = new boolean[2]; // closed, last read was null
		return (CallableStatement) Proxy.newProxyInstance(Builtins.class.getClassLoader(),
				new Class<?>[] { CallableStatement.class }, (p, method, args) -> {
					String name = method.getName();
					if (name.startsWith("set") && args != null && args.length >= 2 && args[0] instanceof Integer) {
						in.put((Integer) args[0], name.equals("setNull") ? null : args[1]);
						return null;
					}
					if (name.startsWith("get") && args != null && args.length >= 1 && args[0] instanceof Integer
							&& !name.equals("getMoreResults")) {
						Object value = out.get(args[0]);
						state[1] = value == null;
						if (name.equals("getString"))
							return value == null ? null : value.toString();
						if (name.equals("getInt") || name.equals("getLong") || name.equals("getShort"))
							return value == null ? 0 : Integer.valueOf(value.toString());
						if (name.equals("getObject"))
							return value;
						throw new SQLFeatureNotSupportedException(name);
					}
					switch (name) {
					case "execute":
					case "executeUpdate":
					case "executeLargeUpdate":
						out.clear();
						run(conn, block, in, out);
						return name.equals("execute") ? (Object) false : name.equals("executeUpdate") ? (Object) 0 : (Object) 0L;
					case "registerOutParameter":
					case "clearWarnings":
					case "getResultSet":
					case "getWarnings":
					case "setQueryTimeout":
					case "setEscapeProcessing":
						return null;
					case "clearParameters":
						in.clear();
						return null;
					case "close":
						state[0] = true;
						return null;
					case "isClosed":
						return state[0];
					case "wasNull":
						return state[1];
					case "getConnection":
						return proxy;
					case "getUpdateCount":
						return -1;
					case "getMoreResults":
						return false;
					case "equals":
						return p == args[0];
					case "hashCode":
						return System.identityHashCode(p);
					default:
						throw new SQLFeatureNotSupportedException(name);
					}
				});
	}
}
