/*
 * Stand-in for the import half of the maker's external export/import tool (main class ImportMain in
 * expimp.jar), which Tool > Import (ImportToolDialog) starts as `java -classpath <core plug-in>/files/lib/...
 * ImportMain username=.. password='..' ip=.. port=.. [sid=..] file='..' | no_pack_dir='..' [log='..'] full=y |
 * fromuser="A",.. touser="B",.. [table=t,..] | [user="A",..] [table=[owner.]t,..] [index=n] [grant=n]
 * [constraint=n] [rows=n] [script=y] [ignore=y] ...`. It reads a file of the stand-in ExportMain (its format
 * is described there) and, connected through the stand-in's JDBC driver, creates the tables of the scope
 * (fromuser's i-th user's in touser's i-th, or the last one's), inserts their rows unless rows=n and runs
 * their constraint, index and grant statements unless turned off. A failed CREATE TABLE skips the table's
 * rows; with ignore=y creation errors are only noted and the rows go into the table that is there.
 * script=y prints the statements; dpl, pipelining, character_set, server_ver, thread_cnt and the buffer
 * sizes are taken and ignored. Progress goes to standard output (and the log file), errors to standard error.
 */
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ImportMain {

	public static void main(String[] argv) {
		Map<String, String> a = ExportMain.parse(argv);
		try (Connection con = ExportMain.connect(a);
				ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(ExportMain.file(a, false))))) {
			if (!ExportMain.MAGIC.equals(in.readObject()))
				throw new IOException("not a file of the stand-in export tool");
			List<String> from = ExportMain.list(a, "fromuser"), to = ExportMain.list(a, "touser"), tables = ExportMain.list(a, "table");
			List<String> users = from.isEmpty() ? ExportMain.list(a, "user") : from;
			Map<String, String> owners = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			for (int i = 0; i < from.size() && !to.isEmpty(); i++)
				owners.put(from.get(i), to.get(Math.min(i, to.size() - 1)).toUpperCase());
			int count = 0;
			for (Object o; (o = in.readObject()) != null;) {
				String[] r = (String[]) o;
				boolean take = (users.isEmpty() || users.stream().anyMatch(r[1]::equalsIgnoreCase))
						&& (tables.isEmpty() || tables.stream().anyMatch(t -> t.equalsIgnoreCase(r[2]) || t.equalsIgnoreCase(r[1] + "." + r[2])));
				String owner = owners.getOrDefault(r[1], r[1]), sql = r[3];
				for (Map.Entry<String, String> e : owners.entrySet())
					sql = sql.replace(ExportMain.quote(e.getKey().toUpperCase()) + ".", ExportMain.quote(e.getValue()) + ".");
				if (!r[0].equals("table")) {
					if (take && !ExportMain.is(a, r[0], "n"))
						run(con, a, sql);
					continue;
				}
				if (take) {
					ExportMain.say(". importing table " + r[1] + "." + r[2] + (owner.equals(r[1]) ? "" : " into " + owner));
					count++;
				}
				if (!take || !run(con, a, sql) && !ExportMain.is(a, "ignore", "y") || ExportMain.is(a, "rows", "n")) {
					while (in.readObject() != null)
						;
					continue;
				}
				List<String> columns = List.of(r).subList(4, r.length);
				long n = 0;
				try (PreparedStatement ps = con.prepareStatement("INSERT INTO " + ExportMain.name(owner, r[2]) + " ("
						+ String.join(", ", columns.stream().map(ExportMain::quote).toList()) + ") VALUES ("
						+ String.join(", ", Collections.nCopies(columns.size(), "?")) + ")")) {
					for (Object row; (row = in.readObject()) != null; n++) {
						Object[] values = (Object[]) row;
						for (int i = 0; i < values.length; i++)
							ps.setObject(i + 1, values[i]);
						ps.executeUpdate();
					}
				} catch (SQLException e) {
					ExportMain.error("table " + owner + "." + r[2] + ": " + e.getMessage());
					while (in.readObject() != null)
						;
				}
				ExportMain.say("  " + n + " rows imported");
			}
			ExportMain.say("Import terminated " + (ExportMain.errors == 0 ? "successfully" : "with " + ExportMain.errors + " errors")
					+ ": " + count + " tables");
		} catch (Exception e) {
			ExportMain.error(e.toString());
		}
		System.exit(ExportMain.errors == 0 ? 0 : 1);
	}

	/** Runs a statement of the file; false when it failed (an error, or with ignore=y only a note). */
	private static boolean run(Connection con, Map<String, String> a, String sql) {
		if (ExportMain.is(a, "script", "y"))
			ExportMain.say(sql + ";");
		try (Statement st = con.createStatement()) {
			st.execute(sql);
			return true;
		} catch (SQLException e) {
			if (ExportMain.is(a, "ignore", "y"))
				ExportMain.say("  ignored: " + e.getMessage());
			else
				ExportMain.error(e.getMessage());
			return false;
		}
	}
}
