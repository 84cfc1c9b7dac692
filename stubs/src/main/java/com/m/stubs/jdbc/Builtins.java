/*
 * Stand-in for the database server's built-in packages DBMS_OUTPUT (ENABLE, DISABLE, PUT, PUT_LINE,
 * NEW_LINE, GET_LINE) and DBMS_APPLICATION_INFO (SET_MODULE), which H2 hasn't got. A call to them,
 * written {call PKG.PROC(...)}, CALL PKG.PROC(...) or as a block BEGIN PKG.PROC(...); ... END; of
 * nothing but such calls, is carried out here, its arguments ? markers (set or registered as OUT
 * parameters on the statement), string or number literals or NULL. DBMS_OUTPUT keeps a buffer per
 * session (connection); SET_MODULE keeps module and action as the session's H2 variables
 * STANDIN_MODULE and STANDIN_ACTION, which V$SESSION shows. Any other PL/SQL still fails in H2, as
 * a server error. Called by the stand-in drivers' connections (StandInConnection).
 */
package com.m.stubs.jdbc;

import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.HashMap;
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
		PROCEDURES.put("DBMS_SYSTEM.SET_SQL_TRACE_IN_SESSION", new int[] { 3, 3 }); // SqlTrace's, as TRUE/FALSE literals are
	}

	/** DBMS_OUTPUT's buffer of a session: null while disabled. */
	private static final class Output {
		LinkedList<String> lines;
		StringBuilder partial = new StringBuilder();
	}

	private static final Map<Connection, Output> OUTPUTS = new WeakHashMap<Connection, Output>();

	/** One call: the procedure and its arguments, each a literal value or a Marker. */
	private static final class Call {
		final String procedure;
		final List<Object> args = new ArrayList<Object>();

		Call(String procedure) {
			this.procedure = procedure;
		}
	}

	/** A ? marker: its position among the statement's parameters. */
	private static final class Marker {
		final int index;

		Marker(int index) {
			this.index = index;
		}
	}

	private Builtins() {
	}

	static boolean handles(String sql) {
		return calls(sql) != null;
	}

	/** The calls sql is made of, or null when it isn't only calls of the procedures served. */
	private static List<Call> calls(String sql) {
		if (sql == null)
			return null;
		List<Tok> t;
		try {
			t = ServerDdl.tokens(sql);
		} catch (SQLException e) {
			return null;
		}
		int i = 0;
		int n = t.size();
		boolean brace = i < n && t.get(i).text.equals("{");
		if (brace)
			i++;
		boolean block = i < n && t.get(i).is("BEGIN");
		if (!block && !(i < n && t.get(i).is("CALL")))
			return null;
		i++;
		List<Call> calls = new ArrayList<Call>();
		int markers = 0;
		while (true) {
			if (i + 2 < n && t.get(i).is("SYS") && t.get(i + 1).text.equals("."))
				i += 2;
			if (i + 2 >= n || t.get(i).kind != 'w' || !t.get(i + 1).text.equals(".") || t.get(i + 2).kind != 'w')
				return null;
			Call call = new Call(t.get(i).up() + "." + t.get(i + 2).up());
			i += 3;
			if (i < n && t.get(i).text.equals("(")) {
				i++;
				while (i < n && !t.get(i).text.equals(")")) {
					Tok a = t.get(i);
					if (a.text.equals("?"))
						call.args.add(new Marker(++markers));
					else if (a.kind == 's')
						call.args.add(a.value());
					else if (a.kind == 'n')
						call.args.add(a.text);
					else if (a.is("NULL"))
						call.args.add(null);
					else if (a.is("TRUE") || a.is("FALSE"))
						call.args.add(a.up());
					else
						return null;
					i++;
					if (i < n && t.get(i).text.equals(","))
						i++;
					else if (!(i < n && t.get(i).text.equals(")")))
						return null;
				}
				if (i >= n)
					return null;
				i++;
			}
			int[] arity = PROCEDURES.get(call.procedure);
			if (arity == null || call.args.size() < arity[0] || call.args.size() > arity[1])
				return null;
			calls.add(call);
			if (i < n && t.get(i).text.equals(";"))
				i++;
			if (!block)
				break;
			if (i < n && t.get(i).is("END")) {
				i++;
				if (i < n && t.get(i).text.equals(";"))
					i++;
				break;
			}
		}
		if (brace) {
			if (!(i < n && t.get(i).text.equals("}")))
				return null;
			i++;
		}
		return i == n ? calls : null;
	}

	/** Runs sql (matched by handles) without parameters. */
	static void execute(Connection conn, String sql) throws SQLException {
		run(conn, calls(sql), new HashMap<Integer, Object>(), new HashMap<Integer, Object>());
	}

	private static void run(Connection conn, List<Call> calls, Map<Integer, Object> in, Map<Integer, Object> out)
			throws SQLException {
		for (Call call : calls) {
			Object[] args = new Object[call.args.size()];
			for (int k = 0; k < args.length; k++) {
				Object a = call.args.get(k);
				args[k] = a instanceof Marker ? in.get(((Marker) a).index) : a;
			}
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
					outValue(call, 0, got ? output.lines.removeFirst() : null, out);
					outValue(call, 1, got ? 0 : 1, out);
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

	private static void outValue(Call call, int arg, Object value, Map<Integer, Object> out) throws SQLException {
		Object a = call.args.get(arg);
		if (!(a instanceof Marker))
			throw ServerDdl.error("PLS-00363: expression cannot be used as an assignment target", 6550);
		out.put(((Marker) a).index, value);
	}

	/** A statement prepared (or prepareCall'ed) with sql matched by handles; it runs on execute. */
	static CallableStatement prepared(Connection proxy, Connection conn, String sql) {
		List<Call> calls = calls(sql);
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
						run(conn, calls, in, out);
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
