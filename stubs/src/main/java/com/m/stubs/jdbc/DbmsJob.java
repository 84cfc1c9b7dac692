/*
 * Stand-in for the database server's DBMS_JOB package: SUBMIT, REMOVE, WHAT, NEXT_DATE, INTERVAL
 * and BROKEN, called through Builtins with their arguments by position or name. A submitted job
 * is a row of SYS.STANDIN_JOBS (number, the submitting user and its current schema, what, next
 * date, interval, broken), which ALL_JOBS shows; like the server's, the rows are part of the
 * caller's transaction. Jobs are kept, not run: their next date moves only when a call sets it.
 * A user changes or removes only its own jobs (ORA-23421 otherwise, as for a job that isn't there).
 */
package com.m.stubs.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

final class DbmsJob {

	/** The server's code for a job number that isn't one of the user's jobs. */
	private static final int NO_SUCH_JOB = 23421;

	/** The next date of a broken job, as the server shows it. */
	private static final Timestamp NEVER = Timestamp.valueOf("4000-01-01 00:00:00");

	private DbmsJob() {
	}

	static void run(Builtins.Args a) throws SQLException {
		Connection conn = a.conn;
		if (a.procedure().equals("SUBMIT")) {
			try (PreparedStatement pstmt = conn.prepareStatement("INSERT INTO SYS.STANDIN_JOBS (LOG_USER, PRIV_USER, SCHEMA_USER, NEXT_DATE,"
					+ " \"INTERVAL\", WHAT) VALUES (CURRENT_USER, CURRENT_USER, CURRENT_SCHEMA, ?, ?, ?)", new String[] { "JOB" })) {
				pstmt.setTimestamp(1, a.date(2, "NEXT_DATE"));
				pstmt.setString(2, a.has(3, "INTERVAL") ? a.string(3, "INTERVAL") : "null");
				pstmt.setString(3, a.string(1, "WHAT"));
				pstmt.executeUpdate();
				try (ResultSet rs = pstmt.getGeneratedKeys()) {
					rs.next();
					a.out(0, "JOB", rs.getLong(1));
				}
			}
			return;
		}
		Object value = a.value(0, "JOB");
		long job = value == null ? -1 : Long.parseLong(value.toString().trim());
		String mine = " WHERE JOB = ? AND PRIV_USER = CURRENT_USER";
		int changed;
		switch (a.procedure()) {
		case "REMOVE":
			changed = ServerDdl.update(conn, "DELETE FROM SYS.STANDIN_JOBS" + mine, job);
			break;
		case "WHAT":
			changed = ServerDdl.update(conn, "UPDATE SYS.STANDIN_JOBS SET WHAT = ?" + mine, a.string(1, "WHAT"), job);
			break;
		case "NEXT_DATE":
			changed = ServerDdl.update(conn, "UPDATE SYS.STANDIN_JOBS SET NEXT_DATE = ?" + mine, a.date(1, "NEXT_DATE"), job);
			break;
		case "INTERVAL":
			changed = ServerDdl.update(conn, "UPDATE SYS.STANDIN_JOBS SET \"INTERVAL\" = ?" + mine, a.string(1, "INTERVAL"), job);
			break;
		default: // BROKEN
			boolean broken = a.bool(false, 1, "BROKEN");
			changed = ServerDdl.update(conn, "UPDATE SYS.STANDIN_JOBS SET BROKEN = ?, NEXT_DATE = ?" + mine, broken ? "Y" : "N",
					broken ? NEVER : a.date(2, "NEXT_DATE"), job);
		}
		if (changed == 0)
			throw ServerDdl.error("job number " + job + " is not a job in the job queue", NO_SUCH_JOB);
	}
}
