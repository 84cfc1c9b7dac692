/*
 * Stand-in for the database server's DBMS_STATS package: GATHER_TABLE_STATS, GATHER_INDEX_STATS,
 * GATHER_SCHEMA_STATS, DELETE_TABLE_STATS, DELETE_INDEX_STATS and DELETE_SCHEMA_STATS, called
 * through Builtins with their arguments by position or name. Gathering reads every row of the
 * user's table (an estimate percent reads them all too) and records the table's, its columns' and
 * (with cascade) its indexes' statistics in SYS.STANDIN_STATS and SYS.STANDIN_COL_STATS, which
 * ALL_TABLES, ALL_TAB_COLUMNS, ALL_INDEXES and DBA_TAB_COL_STATISTICS show: NUM_ROWS, AVG_ROW_LEN,
 * BLOCKS (the bytes read over the 8K block), NUM_DISTINCT, NUM_NULLS, DENSITY, AVG_COL_LEN,
 * DISTINCT_KEYS, LEAF_BLOCKS, BLEVEL, SAMPLE_SIZE and LAST_ANALYZED. Deleting removes them.
 * CREATE_STAT_TABLE makes a user statistics table (the server's columns) in the owner's schema and
 * the given tablespace, DROP_STAT_TABLE drops it; gathering with one (stattab) first saves the current
 * statistics there under statid; deleting from one is not served.
 */
package com.m.stubs.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

final class DbmsStats {

	private static final int BLOCK_SIZE = 8192;

	/** Bytes of the row address an index entry holds besides its key. */
	private static final int ROWID_BYTES = 10;

	/** The package's error code for the caller's mistakes. */
	private static final int STATS_ERROR = 20000;

	private DbmsStats() {
	}

	static void run(Builtins.Args a) throws SQLException {
		Connection conn = a.conn;
		String owner = name(a.string(0, "OWNNAME"));
		switch (a.procedure()) {
		case "GATHER_TABLE_STATS":
			saveStats(a, 9, 11, owner, name(a.string(1, "TABNAME")), null);
			gatherTable(conn, owner, name(a.string(1, "TABNAME")), a.string(5, "METHOD_OPT"), a.bool(true, 8, "CASCADE", "CASCADE_INDEXES"));
			break;
		case "GATHER_INDEX_STATS":
			saveStats(a, 4, 6, owner, null, name(a.string(1, "INDNAME", "IDXNAME")));
			gatherIndex(conn, owner, name(a.string(1, "INDNAME", "IDXNAME")));
			break;
		case "GATHER_SCHEMA_STATS":
			String options = a.has(9, "OPTIONS") ? a.string(9, "OPTIONS").toUpperCase() : "GATHER";
			if (!options.startsWith("GATHER"))
				throw ServerDdl.error("invalid or inconsistent input values: OPTIONS " + options, STATS_ERROR);
			for (String table : tables(conn, owner)) {
				Long analyzed = rows(conn, "SELECT NUM_ROWS FROM SYS.STANDIN_STATS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = 'TABLE'",
						owner, table);
				// EMPTY: not analyzed yet; STALE: the rows changed by more than a tenth since
				boolean empty = analyzed == null;
				boolean stale = !empty && Math.abs(rows(conn, "SELECT COUNT(*) FROM " + table(owner, table)) - analyzed) * 10 > analyzed;
				if (options.equals("GATHER") || (empty && (options.contains("EMPTY") || options.contains("AUTO")))
						|| (stale && (options.contains("STALE") || options.contains("AUTO")))) {
					saveStats(a, 7, 11, owner, table, null);
					gatherTable(conn, owner, table, a.string(3, "METHOD_OPT"), a.bool(true, 6, "CASCADE", "CASCADE_INDEXES"));
				}
			}
			break;
		case "DELETE_TABLE_STATS":
			noStatTable(a, 3);
			String table = name(a.string(1, "TABNAME"));
			if (ServerDdl.count(conn, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?", owner, table) == 0)
				throw missing("TABLE", owner, table);
			ServerDdl.update(conn, "DELETE FROM SYS.STANDIN_STATS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = 'TABLE'", owner, table);
			if (a.bool(true, 6, "CASCADE_COLUMNS"))
				ServerDdl.update(conn, "DELETE FROM SYS.STANDIN_COL_STATS WHERE OWNER = ? AND TABLE_NAME = ?", owner, table);
			if (a.bool(true, 7, "CASCADE_INDEXES"))
				ServerDdl.update(conn, "DELETE FROM SYS.STANDIN_STATS S WHERE S.OBJECT_TYPE = 'INDEX' AND EXISTS (SELECT 1 FROM SYS.ALL_INDEXES I"
						+ " WHERE I.OWNER = S.OWNER AND I.INDEX_NAME = S.OBJECT_NAME AND I.TABLE_OWNER = ? AND I.TABLE_NAME = ?)", owner, table);
			break;
		case "DELETE_INDEX_STATS":
			noStatTable(a, 3);
			String index = name(a.string(1, "INDNAME", "IDXNAME"));
			if (ServerDdl.count(conn, "SELECT COUNT(*) FROM SYS.ALL_INDEXES WHERE OWNER = ? AND INDEX_NAME = ?", owner, index) == 0)
				throw missing("INDEX", owner, index);
			ServerDdl.update(conn, "DELETE FROM SYS.STANDIN_STATS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = 'INDEX'", owner, index);
			break;
		case "CREATE_STAT_TABLE":
			// made as the server's DDL is, which keeps the table's tablespace
			String tablespace = a.string(2, "TBLSPACE");
			StringBuilder numbers = new StringBuilder();
			for (int k = 1; k <= 12; k++)
				numbers.append(" N").append(k).append(" NUMBER,");
			ServerDdl.execute(conn, "CREATE TABLE " + table(owner, name(a.string(1, "STATTAB"))) + " (STATID VARCHAR2(30), TYPE CHAR(1),"
					+ " VERSION NUMBER, FLAGS NUMBER, C1 VARCHAR2(30), C2 VARCHAR2(30), C3 VARCHAR2(30), C4 VARCHAR2(30), C5 VARCHAR2(30),"
					+ numbers + " D1 DATE, R1 RAW(32), R2 RAW(32), CH1 VARCHAR2(1000), CL1 CLOB)"
					+ (tablespace == null ? "" : " TABLESPACE " + StandInConnection.quote(name(tablespace))));
			break;
		case "DROP_STAT_TABLE":
			String statTable = name(a.string(1, "STATTAB"));
			if (ServerDdl.count(conn, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?", owner, statTable) == 0)
				throw missing("TABLE", owner, statTable);
			ServerDdl.update(conn, "DROP TABLE " + table(owner, statTable));
			break;
		default: // DELETE_SCHEMA_STATS
			noStatTable(a, 1);
			tables(conn, owner);
			ServerDdl.update(conn, "DELETE FROM SYS.STANDIN_STATS WHERE OWNER = ?", owner);
			ServerDdl.update(conn, "DELETE FROM SYS.STANDIN_COL_STATS WHERE OWNER = ?", owner);
		}
		// as the server's package does, it commits
		if (!conn.getAutoCommit())
			conn.commit();
	}

	/** A name as the package takes it: upper case unless written in double quotes. */
	private static String name(String name) {
		if (name == null)
			return null;
		return name.length() > 1 && name.startsWith("\"") && name.endsWith("\"") ? name.substring(1, name.length() - 1) : name.toUpperCase();
	}

	private static String table(String owner, String table) {
		return StandInConnection.quote(owner) + "." + StandInConnection.quote(table);
	}

	private static void noStatTable(Builtins.Args a, int position) throws SQLException {
		if (a.string(position, "STATTAB") != null)
			throw ServerDdl.error("user statistics tables (stattab) are not served", STATS_ERROR);
	}

	/**
	 * With stattab (at position statTab, statid after it, statown at statOwn), the current statistics of the table (its
	 * columns' and indexes' too) or of the index go into that table under statid before they are gathered anew, as the
	 * server saves them: rows of TYPE T, C or I with the object's name in C1, a column's in C4, the owner in C5.
	 */
	private static void saveStats(Builtins.Args a, int statTab, int statOwn, String owner, String table, String index) throws SQLException {
		if (a.string(statTab, "STATTAB") == null)
			return;
		String into = "INSERT INTO " + table(a.string(statOwn, "STATOWN") == null ? owner : name(a.string(statOwn, "STATOWN")),
				name(a.string(statTab, "STATTAB"))) + " (STATID, TYPE, C1, C4, C5, N1, N2, N3, N4, N5, D1) SELECT ?, ";
		String statId = a.string(statTab + 1, "STATID");
		if (table != null) {
			ServerDdl.update(a.conn, into + "'T', TABLE_NAME, NULL, OWNER, NUM_ROWS, BLOCKS, AVG_ROW_LEN, SAMPLE_SIZE, NULL, LAST_ANALYZED"
					+ " FROM SYS.ALL_TABLES WHERE OWNER = ? AND TABLE_NAME = ?", statId, owner, table);
			ServerDdl.update(a.conn, into + "'C', TABLE_NAME, COLUMN_NAME, OWNER, NUM_DISTINCT, DENSITY, NUM_NULLS, AVG_COL_LEN, SAMPLE_SIZE,"
					+ " LAST_ANALYZED FROM SYS.ALL_TAB_COLUMNS WHERE OWNER = ? AND TABLE_NAME = ?", statId, owner, table);
		}
		ServerDdl.update(a.conn, into + "'I', INDEX_NAME, NULL, OWNER, NUM_ROWS, LEAF_BLOCKS, DISTINCT_KEYS, BLEVEL, SAMPLE_SIZE, LAST_ANALYZED"
				+ " FROM SYS.ALL_INDEXES WHERE " + (table == null ? "OWNER = ? AND INDEX_NAME = ?" : "TABLE_OWNER = ? AND TABLE_NAME = ?"), statId,
				owner, table == null ? index : table);
	}

	private static SQLException missing(String type, String owner, String name) {
		return ServerDdl.error(type + " \"" + owner + "\".\"" + name + "\" does not exist or insufficient privileges", STATS_ERROR);
	}

	/** The first column of the first row (a number), or null. */
	private static Long rows(Connection conn, String sql, Object... args) throws SQLException {
		try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
			for (int k = 0; k < args.length; k++)
				pstmt.setObject(k + 1, args[k]);
			try (ResultSet rs = pstmt.executeQuery()) {
				return rs.next() && rs.getObject(1) != null ? rs.getLong(1) : null;
			}
		}
	}

	/** The schema's tables; the schema must be there. */
	private static List<String> tables(Connection conn, String owner) throws SQLException {
		if (ServerDdl.count(conn, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = ?", owner) == 0)
			throw ServerDdl.error("schema \"" + owner + "\" does not exist or insufficient privileges", STATS_ERROR);
		List<String> tables = new ArrayList<String>();
		try (PreparedStatement pstmt = conn.prepareStatement(
				"SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_TYPE = 'BASE TABLE' ORDER BY TABLE_NAME")) {
			pstmt.setString(1, owner);
			try (ResultSet rs = pstmt.executeQuery()) {
				while (rs.next())
					tables.add(rs.getString(1));
			}
		}
		return tables;
	}

	/** The table's and (by methodOpt: all, indexed or hidden) its columns' statistics, and with cascade its indexes'. */
	private static void gatherTable(Connection conn, String owner, String table, String methodOpt, boolean cascade) throws SQLException {
		List<String[]> columns = new ArrayList<String[]>(); // name, type, gathered
		String opt = methodOpt == null ? "" : methodOpt.toUpperCase();
		try (PreparedStatement pstmt = conn.prepareStatement("SELECT C.COLUMN_NAME, C.DATA_TYPE, C.IS_VISIBLE, EXISTS (SELECT 1"
				+ " FROM INFORMATION_SCHEMA.INDEX_COLUMNS I WHERE I.TABLE_SCHEMA = C.TABLE_SCHEMA AND I.TABLE_NAME = C.TABLE_NAME"
				+ " AND I.COLUMN_NAME = C.COLUMN_NAME) FROM INFORMATION_SCHEMA.COLUMNS C JOIN INFORMATION_SCHEMA.TABLES T"
				+ " ON T.TABLE_SCHEMA = C.TABLE_SCHEMA AND T.TABLE_NAME = C.TABLE_NAME AND T.TABLE_TYPE <> 'VIEW'"
				+ " WHERE C.TABLE_SCHEMA = ? AND C.TABLE_NAME = ? ORDER BY C.ORDINAL_POSITION")) {
			pstmt.setString(1, owner);
			pstmt.setString(2, table);
			try (ResultSet rs = pstmt.executeQuery()) {
				while (rs.next()) {
					boolean gathered = opt.contains("INDEXED") ? rs.getBoolean(4) : opt.contains("HIDDEN") ? !rs.getBoolean(3) : true;
					columns.add(new String[] { rs.getString(1), rs.getString(2), String.valueOf(gathered) });
				}
			}
		}
		if (columns.isEmpty())
			throw missing("TABLE", owner, table);
		StringBuilder sql = new StringBuilder("SELECT COUNT(*)");
		for (String[] column : columns) {
			String c = StandInConnection.quote(column[0]);
			boolean lob = column[1].endsWith("LARGE OBJECT");
			boolean bytes = lob || column[1].startsWith("BINARY");
			sql.append(", ").append(lob ? "NULL" : "COUNT(DISTINCT " + c + ")").append(", COUNT(").append(c).append("), AVG(OCTET_LENGTH(")
					.append(bytes ? c : "CAST(" + c + " AS VARCHAR)").append("))");
		}
		sql.append(" FROM ").append(table(owner, table));
		try (PreparedStatement pstmt = conn.prepareStatement(sql.toString()); ResultSet rs = pstmt.executeQuery()) {
			rs.next();
			long rows = rs.getLong(1);
			long rowLength = 0;
			for (int k = 0; k < columns.size(); k++) {
				Long distinct = rs.getObject(2 + 3 * k) == null ? null : rs.getLong(2 + 3 * k);
				long values = rs.getLong(3 + 3 * k);
				long length = values == 0 ? 0 : (long) Math.ceil(rs.getDouble(4 + 3 * k)) + 1;
				rowLength += length;
				if (Boolean.parseBoolean(columns.get(k)[2]))
					ServerDdl.update(conn, "MERGE INTO SYS.STANDIN_COL_STATS (OWNER, TABLE_NAME, COLUMN_NAME, NUM_DISTINCT, NUM_NULLS, DENSITY,"
							+ " NUM_BUCKETS, AVG_COL_LEN, SAMPLE_SIZE, LAST_ANALYZED) KEY (OWNER, TABLE_NAME, COLUMN_NAME)"
							+ " VALUES (?, ?, ?, ?, ?, ?, 1, ?, ?, LOCALTIMESTAMP(0))", owner, table, columns.get(k)[0], distinct, rows - values,
							distinct == null ? null : distinct == 0 ? 0.0 : 1.0 / distinct, length, values);
			}
			ServerDdl.update(conn, "MERGE INTO SYS.STANDIN_STATS (OWNER, OBJECT_NAME, OBJECT_TYPE, NUM_ROWS, BLOCKS, AVG_ROW_LEN, SAMPLE_SIZE,"
					+ " LAST_ANALYZED) KEY (OWNER, OBJECT_NAME, OBJECT_TYPE) VALUES (?, ?, 'TABLE', ?, ?, ?, ?, LOCALTIMESTAMP(0))", owner, table,
					rows, (rows * rowLength + BLOCK_SIZE - 1) / BLOCK_SIZE, rows == 0 ? 0 : rowLength, rows);
		}
		if (!cascade)
			return;
		List<String[]> indexes = new ArrayList<String[]>();
		try (PreparedStatement pstmt = conn.prepareStatement("SELECT OWNER, INDEX_NAME FROM SYS.ALL_INDEXES WHERE TABLE_OWNER = ? AND TABLE_NAME = ?")) {
			pstmt.setString(1, owner);
			pstmt.setString(2, table);
			try (ResultSet rs = pstmt.executeQuery()) {
				while (rs.next())
					indexes.add(new String[] { rs.getString(1), rs.getString(2) });
			}
		}
		for (String[] index : indexes)
			gatherIndex(conn, index[0], index[1]);
	}

	/** The index's entries (rows with a key), distinct keys, leaf blocks and levels above them. */
	private static void gatherIndex(Connection conn, String owner, String index) throws SQLException {
		String from = null;
		StringBuilder keys = new StringBuilder();
		StringBuilder present = new StringBuilder();
		StringBuilder length = new StringBuilder();
		try (PreparedStatement pstmt = conn.prepareStatement("SELECT C.TABLE_OWNER, C.TABLE_NAME, C.COLUMN_NAME FROM SYS.ALL_IND_COLUMNS C"
				+ " WHERE C.INDEX_OWNER = ? AND C.INDEX_NAME = ? ORDER BY C.COLUMN_POSITION")) {
			pstmt.setString(1, owner);
			pstmt.setString(2, index);
			try (ResultSet rs = pstmt.executeQuery()) {
				while (rs.next()) {
					String c = StandInConnection.quote(rs.getString(3));
					from = table(rs.getString(1), rs.getString(2));
					keys.append(keys.length() == 0 ? "" : ", ").append(c);
					present.append(present.length() == 0 ? "" : " OR ").append(c).append(" IS NOT NULL");
					length.append(length.length() == 0 ? "" : " + ").append("COALESCE(OCTET_LENGTH(CAST(").append(c).append(" AS VARCHAR)), 0)");
				}
			}
		}
		if (from == null)
			throw missing("INDEX", owner, index);
		String where = " FROM " + from + " WHERE " + present;
		try (PreparedStatement pstmt = conn.prepareStatement("SELECT COUNT(*), COALESCE(SUM(" + length + "), 0), (SELECT COUNT(*) FROM"
				+ " (SELECT DISTINCT " + keys + where + ") D)" + where); ResultSet rs = pstmt.executeQuery()) {
			rs.next();
			long entries = rs.getLong(1);
			long bytes = rs.getLong(2) + entries * ROWID_BYTES;
			long leaves = (bytes + BLOCK_SIZE - 1) / BLOCK_SIZE;
			long fanout = entries == 0 ? 2 : Math.max(2, BLOCK_SIZE / Math.max(1, bytes / entries));
			int levels = 0;
			for (long blocks = leaves; blocks > 1; blocks = (blocks + fanout - 1) / fanout)
				levels++;
			ServerDdl.update(conn, "MERGE INTO SYS.STANDIN_STATS (OWNER, OBJECT_NAME, OBJECT_TYPE, NUM_ROWS, DISTINCT_KEYS, LEAF_BLOCKS, BLEVEL,"
					+ " SAMPLE_SIZE, LAST_ANALYZED) KEY (OWNER, OBJECT_NAME, OBJECT_TYPE) VALUES (?, ?, 'INDEX', ?, ?, ?, ?, ?, LOCALTIMESTAMP(0))",
					owner, index, entries, rs.getLong(3), leaves, levels, entries);
		}
	}
}
