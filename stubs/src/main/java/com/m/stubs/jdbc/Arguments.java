/*
 * Stand-in for the server's dictionary of stored programs' arguments (ALL_ARGUMENTS). The server
 * records them when it compiles a unit; the stand-in keeps only the text (StoredUnits), so the
 * arguments are read from the headers in that text: of a standalone procedure or function, and of
 * each procedure and function a package spec declares. A function's return value is the row at
 * position 0; a program without arguments has one row without a data type. Runs inside the server
 * as the table function SYS.STANDIN_ARGUMENTS(), which the view ALL_ARGUMENTS reads.
 */
package com.m.stubs.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.h2.tools.SimpleResultSet;

public final class Arguments {

	private Arguments() {
	}

	/** The arguments of the stored programs the session may see (through SYS.ALL_SOURCE). */
	public static ResultSet arguments(Connection conn) throws SQLException {
		SimpleResultSet rows = new SimpleResultSet();
		rows.addColumn("OWNER", Types.VARCHAR, 128, 0);
		rows.addColumn("OBJECT_NAME", Types.VARCHAR, 128, 0);
		rows.addColumn("PACKAGE_NAME", Types.VARCHAR, 128, 0);
		rows.addColumn("OBJECT_ID", Types.BIGINT, 19, 0);
		rows.addColumn("OVERLOAD", Types.VARCHAR, 40, 0);
		rows.addColumn("SUBPROGRAM_ID", Types.INTEGER, 10, 0);
		rows.addColumn("ARGUMENT_NAME", Types.VARCHAR, 128, 0);
		rows.addColumn("POSITION", Types.INTEGER, 10, 0);
		rows.addColumn("SEQUENCE", Types.INTEGER, 10, 0);
		rows.addColumn("DATA_LEVEL", Types.INTEGER, 10, 0);
		rows.addColumn("DATA_TYPE", Types.VARCHAR, 30, 0);
		rows.addColumn("DEFAULTED", Types.VARCHAR, 1, 0);
		rows.addColumn("IN_OUT", Types.VARCHAR, 9, 0);
		rows.addColumn("DATA_LENGTH", Types.INTEGER, 10, 0);
		rows.addColumn("DATA_PRECISION", Types.INTEGER, 10, 0);
		rows.addColumn("DATA_SCALE", Types.INTEGER, 10, 0);
		rows.addColumn("TYPE_OWNER", Types.VARCHAR, 128, 0);
		rows.addColumn("TYPE_NAME", Types.VARCHAR, 128, 0);
		rows.addColumn("PLS_TYPE", Types.VARCHAR, 128, 0);
		if (conn.getMetaData().getURL().equals("jdbc:columnlist:connection"))
			return rows;
		try (Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery("SELECT O.OWNER, O.OBJECT_NAME, O.OBJECT_TYPE, O.OBJECT_ID, T.TEXT"
						+ " FROM SYS.STANDIN_OBJECTS O JOIN SYS.STANDIN_UNIT_TEXT T ON T.OWNER = O.OWNER"
						+ " AND T.NAME = O.OBJECT_NAME AND T.TYPE = O.OBJECT_TYPE"
						+ " WHERE O.OBJECT_TYPE IN ('PROCEDURE', 'FUNCTION', 'PACKAGE')")) {
			while (rs.next()) {
				List<ServerDdl.Tok> t;
				try {
					t = ServerDdl.tokens(rs.getString(5));
				} catch (SQLException e) {
					continue; // an unclosed quote: no arguments to read
				}
				String owner = rs.getString(1);
				String name = rs.getString(2);
				long id = rs.getLong(4);
				if (rs.getString(3).equals("PACKAGE"))
					packageArguments(rows, t, owner, name, id);
				else
					program(rows, t, 0, owner, null, id, null, 1);
			}
		}
		return rows;
	}

	/** Each PROCEDURE or FUNCTION declared at the top of a package spec. */
	private static void packageArguments(SimpleResultSet rows, List<ServerDdl.Tok> t, String owner, String pkg, long id)
			throws SQLException {
		List<Integer> starts = new ArrayList<Integer>();
		Map<String, Integer> counts = new HashMap<String, Integer>();
		int depth = 0;
		for (int i = 2; i + 1 < t.size(); i++) {
			String text = t.get(i).text;
			if (text.equals("("))
				depth++;
			else if (text.equals(")"))
				depth--;
			else if (depth == 0 && (t.get(i).is("PROCEDURE") || t.get(i).is("FUNCTION")) && isName(t.get(i + 1))) {
				starts.add(i);
				counts.merge(t.get(i + 1).name(), 1, Integer::sum);
			}
		}
		Map<String, Integer> seen = new HashMap<String, Integer>();
		for (int k = 0; k < starts.size(); k++) {
			int i = starts.get(k);
			String name = t.get(i + 1).name();
			int n = seen.merge(name, 1, Integer::sum);
			program(rows, t, i, owner, pkg, id, counts.get(name) > 1 ? String.valueOf(n) : null, k + 1);
		}
	}

	private static boolean isName(ServerDdl.Tok tok) {
		return tok.kind == 'w' || tok.kind == 'q';
	}

	/** The header PROCEDURE|FUNCTION name [(arguments)] [RETURN type] at i. */
	private static void program(SimpleResultSet rows, List<ServerDdl.Tok> t, int i, String owner, String pkg, long id,
			String overload, int subprogram) throws SQLException {
		if (i + 1 >= t.size() || !isName(t.get(i + 1)))
			return;
		boolean function = t.get(i).is("FUNCTION");
		String name = t.get(i + 1).name();
		int k = i + 2;
		if (k + 2 < t.size() && t.get(k).text.equals(".") && isName(t.get(k + 1))) {
			name = t.get(k + 1).name(); // owner.name
			k += 2;
		}
		List<String[]> args = new ArrayList<String[]>();
		if (k < t.size() && t.get(k).text.equals("(")) {
			int depth = 0;
			int start = k + 1;
			for (; k < t.size(); k++) {
				String text = t.get(k).text;
				if (text.equals("(")) {
					depth++;
				} else if (text.equals(")") && --depth == 0 || text.equals(",") && depth == 1) {
					args.add(argument(t, start, k));
					start = k + 1;
					if (depth == 0) {
						k++;
						break;
					}
				}
			}
		}
		int sequence = 1;
		if (function && k + 1 < t.size() && t.get(k).is("RETURN")) {
			String[] type = type(t, k + 1, t.size(), true);
			rows.addRow(owner, name, pkg, id, overload, subprogram, null, 0, sequence++, 0, type[0], "N", "OUT", null,
					null, null, null, null, type[1]);
		}
		if (args.isEmpty() && !function)
			rows.addRow(owner, name, pkg, id, overload, subprogram, null, 1, 0, 0, null, "N", "IN", null, null, null,
					null, null, null);
		for (int a = 0; a < args.size(); a++) {
			String[] arg = args.get(a);
			rows.addRow(owner, name, pkg, id, overload, subprogram, arg[0], a + 1, sequence++, 0, arg[2], arg[3], arg[1],
					null, null, null, null, null, arg[4]);
		}
	}

	/** name [IN|OUT|IN OUT] [NOCOPY] type [:= | DEFAULT value] in [from, to): name, mode, type, defaulted, declared type. */
	private static String[] argument(List<ServerDdl.Tok> t, int from, int to) {
		if (from >= to)
			return new String[] { null, "IN", null, "N", null };
		String name = t.get(from).name();
		int i = from + 1;
		String mode = "IN";
		if (i < to && t.get(i).is("IN")) {
			i++;
			if (i < to && t.get(i).is("OUT")) {
				mode = "IN/OUT";
				i++;
			}
		} else if (i < to && t.get(i).is("OUT")) {
			mode = "OUT";
			i++;
		}
		if (i < to && t.get(i).is("NOCOPY"))
			i++;
		int end = i;
		while (end < to && !t.get(end).is("DEFAULT") && !t.get(end).text.equals(":"))
			end++;
		String[] type = type(t, i, end, false);
		return new String[] { name, mode, type[0], end < to ? "Y" : "N", type[1] };
	}

	/**
	 * The data type written in [from, to) (a return type ends at IS, AS or ;): {dictionary type,
	 * declared type}. A size is left out; INTEGER and the like are NUMBERs, VARCHAR a VARCHAR2.
	 */
	private static String[] type(List<ServerDdl.Tok> t, int from, int to, boolean returnType) {
		StringBuilder declared = new StringBuilder();
		int depth = 0;
		for (int i = from; i < to; i++) {
			ServerDdl.Tok tok = t.get(i);
			if (depth == 0 && returnType && (tok.is("IS") || tok.is("AS") || tok.text.equals(";") || tok.is("PIPELINED")
					|| tok.is("DETERMINISTIC") || tok.is("RESULT_CACHE") || tok.is("PARALLEL_ENABLE")))
				break;
			if (tok.text.equals("("))
				depth++;
			else if (tok.text.equals(")"))
				depth--;
			else if (depth == 0)
				declared.append(declared.length() == 0 || tok.text.equals(".") || tok.text.equals("%")
						|| declared.charAt(declared.length() - 1) == '.' || declared.charAt(declared.length() - 1) == '%' ? "" : " ")
						.append(tok.up());
		}
		String pls = declared.toString();
		if (pls.isEmpty())
			return new String[] { null, null };
		String type;
		switch (pls) {
		case "INTEGER":
		case "INT":
		case "SMALLINT":
		case "PLS_INTEGER":
		case "BINARY_INTEGER":
		case "NATURAL":
		case "POSITIVE":
		case "DECIMAL":
		case "DEC":
		case "NUMERIC":
		case "FLOAT":
		case "REAL":
			type = "NUMBER";
			break;
		case "VARCHAR":
		case "STRING":
			type = "VARCHAR2";
			break;
		case "BOOLEAN":
			type = "PL/SQL BOOLEAN";
			break;
		default:
			type = pls;
		}
		return new String[] { type, pls };
	}
}
