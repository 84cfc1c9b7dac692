/*
 * Stand-in for the export half of the maker's external export/import tool (main class ExportMain in
 * expimp.jar), which Tool > Export (ExportToolDialog) starts as `java -classpath <core plug-in>/files/lib/
 * toolcom.jar:jdbc.jar:logger.jar:expimp.jar ExportMain username=.. password='..' ip=.. port=.. [sid=..]
 * file='..' | no_pack_dir='..' [log='..'] full=y | user="A","B" | table=[owner.]t,.. [index=n] [grant=n]
 * [constraint=n] [rows=n] [script=y] [Query="where .."] ...`. It connects through the stand-in's JDBC driver
 * (jdbc.jar: jdbc:internal:thin:@ip:port:sid) and writes the chosen tables (full: every owner's but SYS's)
 * to the file (no_pack_dir: export.dat in that directory) in this stand-in's own format, which ImportMain
 * reads: a Java object stream of MAGIC, then per table the record {"table", owner, name, CREATE TABLE,
 * columns...} and its rows (Object[], unless rows=n) ending in null, then the records {"constraint" |
 * "index" | "grant", owner, table, statement} (foreign keys last; each kind unless turned off), then null.
 * script=y prints the statements; Query is a WHERE clause for every table's rows; the other options
 * (character_set, server_ver, thread_cnt, parallel_degree) are taken and ignored. Progress goes to standard
 * output (and the log file), errors to standard error.
 */
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ExportMain {

	static final String MAGIC = "MADMIN STAND-IN EXPORT 1";

	static PrintWriter log;
	static int errors;

	public static void main(String[] argv) {
		Map<String, String> a = parse(argv);
		try (Connection con = connect(a);
				ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file(a, true))))) {
			out.writeObject(MAGIC);
			List<String[]> after = new ArrayList<>(), refs = new ArrayList<>();
			List<String[]> tables = tables(con, a);
			for (String[] t : tables) {
				try {
					exportTable(con, a, out, t[0], t[1], after, refs);
				} catch (SQLException e) {
					error("table " + t[0] + "." + t[1] + ": " + e.getMessage());
				}
			}
			after.addAll(refs);
			for (String[] r : after) {
				if (is(a, "script", "y"))
					say(r[3] + ";");
				out.writeObject(r);
			}
			out.writeObject(null);
			say("Export terminated " + (errors == 0 ? "successfully" : "with " + errors + " errors") + ": " + tables.size() + " tables");
		} catch (Exception e) {
			error(e.toString());
		}
		System.exit(errors == 0 ? 0 : 1);
	}

	/** One table's record, its rows ending in null, and its constraints, indexes and grants in after / refs. */
	private static void exportTable(Connection con, Map<String, String> a, ObjectOutputStream out, String owner, String table,
			List<String[]> after, List<String[]> refs) throws Exception {
		List<String> record = new ArrayList<>(List.of("table", owner, table, ""));
		StringBuilder ddl = new StringBuilder("CREATE TABLE " + name(owner, table) + " (");
		for (String[] c : query(con, "SELECT COLUMN_NAME, DATA_TYPE, DATA_LENGTH, DATA_PRECISION, DATA_SCALE, NULLABLE, DATA_DEFAULT "
				+ "FROM ALL_TAB_COLUMNS WHERE OWNER = ? AND TABLE_NAME = ? ORDER BY COLUMN_ID", owner, table)) {
			ddl.append(record.size() > 4 ? ", " : "").append(quote(c[0])).append(' ').append(switch (c[1]) {
				case "VARCHAR2", "CHAR", "RAW" -> c[1] + "(" + c[2] + ")";
				case "NUMBER" -> c[4] == null ? "NUMBER" : "NUMBER(" + (c[3] == null ? "38" : c[3]) + "," + c[4] + ")";
				default -> c[1];
			});
			ddl.append(c[6] == null ? "" : " DEFAULT " + c[6]).append("N".equals(c[5]) ? " NOT NULL" : "");
			record.add(c[0]);
		}
		record.set(3, ddl.append(')').toString());
		if (!is(a, "constraint", "n")) {
			for (String[] k : query(con, "SELECT CONSTRAINT_NAME, CONSTRAINT_TYPE, SEARCH_CONDITION, R_OWNER, R_CONSTRAINT_NAME, "
					+ "DELETE_RULE, GENERATED FROM ALL_CONSTRAINTS WHERE OWNER = ? AND TABLE_NAME = ?", owner, table)) {
				String add = "ALTER TABLE " + name(owner, table) + " ADD "
						+ ("GENERATED NAME".equals(k[6]) ? "" : "CONSTRAINT " + quote(k[0]) + " ");
				String cols = columns(con, "SELECT COLUMN_NAME FROM ALL_CONS_COLUMNS WHERE OWNER = ? AND CONSTRAINT_NAME = ? ORDER BY POSITION", owner, k[0]);
				if (k[1].equals("R")) {
					String rTable = query(con, "SELECT TABLE_NAME FROM ALL_CONSTRAINTS WHERE OWNER = ? AND CONSTRAINT_NAME = ?", k[3], k[4]).get(0)[0];
					refs.add(new String[] { "constraint", owner, table, add + "FOREIGN KEY (" + cols + ") REFERENCES " + name(k[3], rTable) + " ("
							+ columns(con, "SELECT COLUMN_NAME FROM ALL_CONS_COLUMNS WHERE OWNER = ? AND CONSTRAINT_NAME = ? ORDER BY POSITION", k[3], k[4])
							+ ")" + (k[5].equals("NO ACTION") ? "" : " ON DELETE " + k[5]) });
				} else if (!k[1].equals("C") || !k[2].matches("\"[^\"]+\" IS NOT NULL")) // NOT NULL is in the column
					after.add(new String[] { "constraint", owner, table, add + (k[1].equals("P") ? "PRIMARY KEY (" + cols + ")"
							: k[1].equals("U") ? "UNIQUE (" + cols + ")" : "CHECK (" + k[2] + ")") });
			}
		}
		if (!is(a, "index", "n")) {
			for (String[] x : query(con, "SELECT INDEX_NAME, UNIQUENESS FROM ALL_INDEXES WHERE TABLE_OWNER = ? AND TABLE_NAME = ? AND GENERATED = ?",
					owner, table, "N"))
				after.add(new String[] { "index", owner, table, "CREATE " + (x[1].equals("UNIQUE") ? "UNIQUE " : "") + "INDEX " + name(owner, x[0])
						+ " ON " + name(owner, table) + " (" + columns(con, "SELECT COLUMN_NAME, DESCEND FROM ALL_IND_COLUMNS "
								+ "WHERE TABLE_OWNER = ? AND INDEX_NAME = ? ORDER BY COLUMN_POSITION", owner, x[0]) + ")" });
		}
		if (!is(a, "grant", "n")) {
			for (String[] g : query(con, "SELECT PRIVILEGE, GRANTEE FROM ALL_TAB_PRIVS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND GRANTEE <> ?",
					owner, table, owner))
				after.add(new String[] { "grant", owner, table, "GRANT " + g[0] + " ON " + name(owner, table) + " TO " + quote(g[1]) });
		}

		say(". exporting table " + owner + "." + table);
		if (is(a, "script", "y"))
			say(record.get(3) + ";");
		out.writeObject(record.toArray(new String[0]));
		long n = 0;
		try {
			if (is(a, "rows", "n"))
				return;
			String where = a.getOrDefault("Query", "").trim();
			String select = "SELECT " + String.join(", ", record.subList(4, record.size()).stream().map(ExportMain::quote).toList())
					+ " FROM " + name(owner, table) + (where.isEmpty() || where.toUpperCase().startsWith("WHERE") ? " " : " WHERE ") + where;
			try (PreparedStatement ps = con.prepareStatement(select); ResultSet rs = ps.executeQuery()) {
				int count = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Object[] row = new Object[count];
					for (int i = 0; i < count; i++) {
						Object v = rs.getObject(i + 1);
						row[i] = v instanceof Blob ? rs.getBytes(i + 1) : v == null || v instanceof Serializable ? v : rs.getString(i + 1);
					}
					out.writeObject(row);
					if (++n % 1000 == 0)
						out.reset();
				}
			}
		} finally {
			out.writeObject(null);
			say("  " + n + " rows exported");
		}
	}

	/** The tables of the scope: {owner, name}. */
	private static List<String[]> tables(Connection con, Map<String, String> a) throws SQLException {
		String all = "SELECT OWNER, TABLE_NAME FROM ALL_TABLES WHERE ";
		if (is(a, "full", "y"))
			return query(con, all + "OWNER <> ? ORDER BY OWNER, TABLE_NAME", "SYS");
		List<String[]> tables = new ArrayList<>();
		for (String user : list(a, "user"))
			tables.addAll(query(con, all + "OWNER = ? ORDER BY TABLE_NAME", user.toUpperCase()));
		for (String t : list(a, "table")) {
			int dot = t.indexOf('.');
			List<String[]> found = query(con, all + "OWNER = ? AND TABLE_NAME = ?", dot < 0 ? a.get("username") : t.substring(0, dot), t.substring(dot + 1));
			if (found.isEmpty())
				error("table " + t + " not found");
			tables.addAll(found);
		}
		return tables;
	}

	// ---- shared with ImportMain -------------------------------------------------------------

	/** The name=value arguments (keys in any case); a quoted value that the command line split at blanks is joined again, unquoted. */
	static Map<String, String> parse(String[] argv) {
		Map<String, String> a = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (int i = 0; i < argv.length; i++) {
			int eq = argv[i].indexOf('=');
			String key = eq < 0 ? argv[i] : argv[i].substring(0, eq), value = eq < 0 ? "" : argv[i].substring(eq + 1);
			if (value.startsWith("'") || value.startsWith("\"")) {
				while ((value.length() < 2 || !value.endsWith(value.substring(0, 1))) && i + 1 < argv.length)
					value += " " + argv[++i];
				value = value.substring(1, Math.max(1, value.length() - 1));
			}
			a.put(key, value);
		}
		try {
			if (a.containsKey("log"))
				log = new PrintWriter(new FileWriter(a.get("log")), true);
		} catch (Exception e) {
			error("log file: " + e);
		}
		return a;
	}

	static boolean is(Map<String, String> a, String key, String value) {
		return value.equalsIgnoreCase(a.get(key));
	}

	/** A list argument ("A","B" or a,b) as its items. */
	static List<String> list(Map<String, String> a, String key) {
		List<String> items = new ArrayList<>();
		for (String s : a.getOrDefault(key, "").replace("\"", "").split(","))
			if (!s.isBlank())
				items.add(s.trim());
		return items;
	}

	static File file(Map<String, String> a, boolean export) {
		if (a.containsKey("no_pack_dir")) {
			File dir = new File(a.get("no_pack_dir"));
			if (export)
				dir.mkdirs();
			return new File(dir, "export.dat");
		}
		if (a.getOrDefault("file", "").isEmpty())
			throw new IllegalArgumentException("no file= given");
		return new File(a.get("file"));
	}

	static Connection connect(Map<String, String> a) throws SQLException {
		String at = a.get("ip") + ":" + a.get("port") + ":" + a.getOrDefault("sid", "");
		Connection con = DriverManager.getConnection("jdbc:internal:thin:@" + at, a.get("username"), a.get("password"));
		say("Connected to " + at + " as " + a.get("username"));
		return con;
	}

	static List<String[]> query(Connection con, String sql, String... params) throws SQLException {
		List<String[]> rows = new ArrayList<>();
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setString(i + 1, params[i]);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					String[] row = new String[rs.getMetaData().getColumnCount()];
					for (int i = 0; i < row.length; i++)
						row[i] = rs.getString(i + 1);
					rows.add(row);
				}
			}
		}
		return rows;
	}

	/** The column names of the rows quoted, each with DESC when a second column says so, joined with commas. */
	private static String columns(Connection con, String sql, String... params) throws SQLException {
		return String.join(", ", query(con, sql, params).stream().map(r -> quote(r[0]) + (r.length > 1 && "DESC".equals(r[1]) ? " DESC" : "")).toList());
	}

	static String quote(String name) {
		return '"' + name.replace("\"", "\"\"") + '"';
	}

	static String name(String owner, String name) {
		return quote(owner) + "." + quote(name);
	}

	static void say(String line) {
		System.out.println(line);
		if (log != null)
			log.println(line);
	}

	static void error(String message) {
		errors++;
		System.err.println("Error: " + message);
		if (log != null)
			log.println("Error: " + message);
	}
}
