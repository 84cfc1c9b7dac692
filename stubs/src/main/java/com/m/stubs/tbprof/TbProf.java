/*
 * Stand-in for the database server installation's SQL trace profiler tbprof, which can't be had
 * here; stubs/bin/tbprof runs it, and madmin.sh puts stubs/bin on the program's PATH. Called as the
 * trace tool calls it (TiberoTraceAnalyzeCommandMaker):
 *   tbprof <trace file> <report file> [SORT=key,...] [PRINT=n] [AGGREGATE=YES|NO]
 * It reads a trace file of the stand-in server (com.m.stubs.jdbc.SqlTrace, which tells its format)
 * and writes the report: one entry a statement, with its parse, execute and fetch counts, elapsed
 * times and rows. AGGREGATE=YES (the default) makes one entry of the cursors with the same text and
 * user, NO one entry a cursor. SORT orders the entries by the keys (PRS/EXE/FCH + CNT, ELA or ROW,
 * each largest first, the first key first; USERID by the user's name), else they keep the trace's
 * order; PRINT=n keeps the first n. The trace has no cpu, disk, query or current figures: the keys
 * for them (PRSCPU, EXEDSK, FCHQRY, FCHCU, ...) are accepted and order nothing.
 */
package com.m.stubs.tbprof;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TbProf {

	private static final String[] CALLS = { "Parse", "Execute", "Fetch" };
	private static final Pattern CURSOR = Pattern.compile("CURSOR #(\\d+) USER (.*) LENGTH (\\d+)");
	private static final Pattern CALL = Pattern.compile("(PARSE|EXECUTE|FETCH) #(\\d+) count=(\\d+) elapsed=(\\d+) rows=(\\d+)");
	private static final Pattern KEY = Pattern.compile("(PRS|EXE|FCH)(CNT|ELA|ROW|CPU|DSK|QRY|CU)|USERID");
	private static final String LINE = "********************************************************************************\n";

	/** A statement: its text, user, and for parse, execute and fetch the calls, elapsed microseconds, rows. */
	private static final class Entry {
		final String sql;
		final String user;
		final long[][] figures = new long[3][3];

		Entry(String sql, String user) {
			this.sql = sql;
			this.user = user;
		}
	}

	private TbProf() {
	}

	public static void main(String[] args) {
		try {
			run(args);
		} catch (Exception e) {
			System.err.println("tbprof: " + e.getMessage());
			System.exit(1);
		}
	}

	private static void run(String[] args) throws IOException {
		if (args.length < 2)
			throw new IllegalArgumentException("usage: tbprof <trace file> <report file> [SORT=keys] [PRINT=n] [AGGREGATE=YES|NO]");
		String sort = "";
		int print = -1;
		boolean aggregate = true;
		for (int k = 2; k < args.length; k++) {
			String[] option = args[k].split("=", 2);
			String name = option[0].toUpperCase();
			String value = option.length > 1 ? option[1].toUpperCase().replaceAll("[()\\s]", "") : "";
			if (name.equals("SORT"))
				sort = value;
			else if (name.equals("PRINT"))
				print = Integer.parseInt(value);
			else if (name.equals("AGGREGATE") && (value.equals("YES") || value.equals("NO")))
				aggregate = value.equals("YES");
			else
				throw new IllegalArgumentException("unknown option " + args[k]);
		}
		List<Entry> entries = read(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
		int cursors = entries.size();
		if (aggregate) {
			Map<String, Entry> same = new LinkedHashMap<String, Entry>();
			for (Entry e : entries) {
				Entry first = same.putIfAbsent(e.user + "\n" + e.sql, e);
				if (first != null)
					for (int c = 0; c < 3; c++)
						for (int f = 0; f < 3; f++)
							first.figures[c][f] += e.figures[c][f];
			}
			entries = new ArrayList<Entry>(same.values());
		}
		if (!sort.isEmpty())
			entries.sort(order(sort));
		int shown = print < 0 ? entries.size() : Math.min(print, entries.size());

		StringBuilder out = new StringBuilder();
		out.append("TBPROF (stand-in): SQL trace report\n").append("Trace file: ").append(args[0]).append('\n')
				.append("Sort options: ").append(sort.isEmpty() ? "none (trace order)" : sort).append("   Print: ")
				.append(print < 0 ? "all" : String.valueOf(print)).append("   Aggregate: ").append(aggregate ? "YES" : "NO").append('\n')
				.append("count    = number of calls\nelapsed  = elapsed time in milliseconds\n")
				.append("rows     = rows processed (execute: rows changed, fetch: rows fetched)\n")
				.append("(the stand-in server's trace has no cpu, disk, query or current figures)\n").append(LINE);
		for (Entry e : entries.subList(0, shown)) {
			out.append('\n').append(e.sql).append("\n\n");
			out.append(String.format("%-7s %9s %11s %11s%n", "call", "count", "elapsed", "rows"));
			String rule = "------- --------- ----------- -----------\n";
			out.append(rule);
			long[] total = new long[3];
			for (int c = 0; c < 3; c++) {
				out.append(row(CALLS[c], e.figures[c]));
				for (int f = 0; f < 3; f++)
					total[f] += e.figures[c][f];
			}
			out.append(rule).append(row("total", total)).append("\nParsing user: ").append(e.user).append('\n').append(LINE);
		}
		out.append('\n').append(cursors).append(" cursors in the trace file, ").append(entries.size())
				.append(aggregate ? " statements after aggregation, " : " statements, ").append(shown).append(" shown.\n");
		Files.write(Paths.get(args[1]), out.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String row(String call, long[] figures) {
		return String.format("%-7s %9d %11.3f %11d%n", call, figures[0], figures[1] / 1000.0, figures[2]);
	}

	/** The trace's cursors in the order they first show, with their calls added up. */
	private static List<Entry> read(String text) throws IOException {
		List<Entry> entries = new ArrayList<Entry>();
		Map<String, Entry> cursors = new HashMap<String, Entry>();
		int at = 0;
		while (at < text.length()) {
			int end = text.indexOf('\n', at);
			if (end < 0)
				end = text.length();
			String line = text.substring(at, end);
			at = end + 1;
			Matcher m;
			if (line.startsWith("*** ")) {
				cursors.clear(); // a new trace of the session: its cursors start anew
			} else if ((m = CURSOR.matcher(line)).matches()) {
				int length = Integer.parseInt(m.group(3));
				Entry e = new Entry(text.substring(Math.min(at, text.length()), Math.min(at + length, text.length())), m.group(2));
				at += length + 1;
				cursors.put(m.group(1), e);
				entries.add(e);
			} else if ((m = CALL.matcher(line)).matches()) {
				Entry e = cursors.get(m.group(2));
				if (e == null)
					throw new IOException("call of an unknown cursor: " + line);
				long[] figures = e.figures[m.group(1).equals("PARSE") ? 0 : m.group(1).equals("EXECUTE") ? 1 : 2];
				for (int f = 0; f < 3; f++)
					figures[f] += Long.parseLong(m.group(3 + f));
			} else if (!line.isEmpty()) {
				throw new IOException("not a stand-in SQL trace file: " + line);
			}
		}
		return entries;
	}

	/** The order of the SORT keys, each largest first (USERID by name), the first key first. */
	private static Comparator<Entry> order(String sort) {
		Comparator<Entry> order = null;
		for (String key : sort.split(",")) {
			if (!KEY.matcher(key).matches())
				throw new IllegalArgumentException("unknown sort key " + key);
			Comparator<Entry> next;
			if (key.equals("USERID")) {
				next = Comparator.comparing(e -> e.user);
			} else {
				int call = "PRSEXEFCH".indexOf(key.substring(0, 3)) / 3;
				int at = "CNTELAROW".indexOf(key.substring(3));
				int figure = at < 0 ? -1 : at / 3;
				next = Comparator.comparingLong(e -> figure < 0 ? 0 : -e.figures[call][figure]);
			}
			order = order == null ? next : order.thenComparing(next);
		}
		return order;
	}
}
