/*
 * Serves the Tibero session monitor: session lists, the current session, killing and tracing a
 * session, locks, blocking locks, wait events and the current statement. Each list method builds
 * its SQL from the shared SESSION_COLUMNS or LOCK_COLUMNS text and runs it through query with a
 * row reader. It then converts the resulting list to a typed array with one of the to... helpers.
 * The readers and column texts are protected so subclasses can append columns and reuse them.
 * checkLastCallColumn reports whether the LAST_CALL_ET column exists, and so whether hasLastCall
 * may be true.
 */
package com.m.madmin.core.manager.tibero.tb3;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import com.m.madmin.core.dto.session.CursorInfo;
import com.m.madmin.core.dto.session.LockInfo;
import com.m.madmin.core.dto.session.SessionInfo;
import com.m.madmin.core.dto.session.SqlInfo;
import com.m.madmin.core.dto.session.WaitInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AdminQueryMgr;
import com.m.madmin.core.manager.ISessionQueryMgr;
import com.m.madmin.core.util.DbUtil;

/**
 * Session monitor queries of Tibero (V$SESSION, V$LOCK, V$SYSTEM_EVENT, ...); the other Tibero
 * families extend it where their views differ.
 */
public class SessionQueryMgrTB3 extends AdminQueryMgr implements ISessionQueryMgr {

	/**
	 * SessionReader reads these columns by name, so a subclass may append more after PID.
	 */
	protected static final String SESSION_COLUMNS = "SELECT S.SID, S.\"SERIAL#\", S.STATUS, S.TYPE, S.USERNAME,"
			+ " S.OSUSER, S.MACHINE, S.PROG_NAME, TO_CHAR(S.LOGON_TIME, 'YYYY-MM-DD HH24:MI:SS') LOGON_TIME,"
			+ " S.IPADDR, S.SQL_TRACE, S.PID";

	/**
	 * STATE is WAITING while a lock is still requested (REQUEST > 0) and HOLDING otherwise;
	 * readLock reads these eleven columns by position.
	 */
	protected static final String LOCK_COLUMNS = "SELECT L.SESS_ID, S.\"SERIAL#\", S.USERNAME, O.OBJECT_NAME, L.TYPE,"
			+ " L.LMODE, L.REQUEST, S.OSUSER, S.PROG_NAME, S.MACHINE,"
			+ " CASE WHEN L.REQUEST > 0 THEN 'WAITING' ELSE 'HOLDING' END STATE";

	public SessionInfo[] getSessionList(IDatabase database, boolean hasLastCall) throws DataException {
		// The flag both adds LAST_CALL_ET here and makes the reader fetch it, so the same value
		// must reach both. Asking for the column on a release without it makes the query fail.
		String sql = SESSION_COLUMNS + (hasLastCall ? ", S.LAST_CALL_ET" : "")
				+ " FROM V$SESSION S WHERE S.TYPE <> 'AGENT' ORDER BY S.SID";
		return toSessions(query(database, sql, null, new SessionReader(hasLastCall)));
	}

	/** Whether V$SESSION has the LAST_CALL_ET column (not every release has it). */
	public boolean checkLastCallColumn(IDatabase database) throws DataException {
		Connection conn = getConnection(database);
		Statement stmt = null;
		ResultSet rs = null;
		// WHERE 1 = 0 returns no rows, only the metadata needed to see the column names.
		String sql = "SELECT * FROM V$SESSION WHERE 1 = 0";
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			ResultSetMetaData meta = rs.getMetaData();
			// JDBC column indexes start at 1, and the name match ignores case.
			for (int i = 1; i <= meta.getColumnCount(); i++)
				if ("LAST_CALL_ET".equalsIgnoreCase(meta.getColumnName(i)))
					return true;
			return false;
		} catch (SQLException e) {
			throw new DataException(e.getMessage(), e, sql);
		} finally {
			// The result set is closed before its statement.
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(stmt);
		}
	}

	public SessionInfo getCurrentSessionInfo(IDatabase database) throws DataException {
		// ROWNUM = 1 keeps the subquery to a single row, so the equality comparison holds.
		String sql = SESSION_COLUMNS + " FROM V$SESSION S WHERE S.SID = (SELECT SID FROM V$MYSTAT WHERE ROWNUM = 1)";
		List list = query(database, sql, null, new SessionReader(false));
		// No matching row gives null.
		return list.isEmpty() ? null : (SessionInfo) list.get(0);
	}

	/**
	 * A sid or serial# that is not an integer makes parseInt throw NumberFormatException before
	 * any statement runs.
	 */
	public void killSession(IDatabase database, SessionInfo sessionInfo) throws DataException {
		// ALTER SYSTEM takes no parameters; sid and serial# are numbers read from V$SESSION
		executeSQL(database, "ALTER SYSTEM KILL SESSION (" + Integer.parseInt(sessionInfo.getSid()) + ", "
				+ Integer.parseInt(sessionInfo.getSerial1()) + ")");
	}

	public void SQLTraceOnOff(IDatabase database, SessionInfo sessionInfo, String value) throws DataException {
		// The sid and serial# are bound as integers, and the flag is written into the block. It is
		// TRUE only for "TRUE" in any case, and FALSE for anything else, including null.
		update(database, "BEGIN DBMS_SYSTEM.SET_SQL_TRACE_IN_SESSION(?, ?, "
				+ ("TRUE".equalsIgnoreCase(value) ? "TRUE" : "FALSE") + "); END;",
				Integer.valueOf(sessionInfo.getSid()), Integer.valueOf(sessionInfo.getSerial1()));
	}

	/** Whether SQL trace is on for the session. */
	public boolean getSQLTraceStatus(IDatabase database, SessionInfo sessionInfo) throws DataException {
		List list = selectColumn(database, "SELECT SQL_TRACE FROM V$SESSION WHERE SID = ?", sessionInfo.getSid());
		// A session no longer in V$SESSION reads as false, as does any value other than ENABLED.
		return !list.isEmpty() && "ENABLED".equalsIgnoreCase((String) list.get(0));
	}

	public LockInfo[] getAllLockList(IDatabase database) throws DataException {
		// The inner join drops locks whose session is gone. The outer join to DBA_OBJECTS by ID1
		// leaves the object name null where no object matches.
		String sql = LOCK_COLUMNS + " FROM V$LOCK L JOIN V$SESSION S ON S.SID = L.SESS_ID"
				+ " LEFT OUTER JOIN DBA_OBJECTS O ON O.OBJECT_ID = L.ID1 ORDER BY L.SESS_ID";
		return toLocks(query(database, sql, null, new RowReader() {
			public Object read(ResultSet rs, int rowNo) throws SQLException {
				return readLock(rs, rowNo);
			}
		}));
	}

	public LockInfo[] getBlockingLockList(IDatabase database) throws DataException {
		// L is a held lock (LMODE > 0) and W is a request by another session for the same ID1, ID2
		// and TYPE, so each holder-waiter pair is one row. A lock held by session 10 with sessions
		// 12 and 15 waiting gives two rows.
		String sql = LOCK_COLUMNS + ", W.SESS_ID WT_SID, WS.USERNAME WT_USERNAME, WS.OSUSER WT_OSUSER,"
				+ " WS.PROG_NAME WT_PROGRAM, WS.MACHINE WT_MACHINE"
				+ " FROM V$LOCK L JOIN V$SESSION S ON S.SID = L.SESS_ID"
				+ " JOIN V$LOCK W ON W.ID1 = L.ID1 AND W.ID2 = L.ID2 AND W.TYPE = L.TYPE AND W.REQUEST > 0"
				+ " JOIN V$SESSION WS ON WS.SID = W.SESS_ID"
				+ " LEFT OUTER JOIN DBA_OBJECTS O ON O.OBJECT_ID = L.ID1"
				+ " WHERE L.LMODE > 0 AND L.SESS_ID <> W.SESS_ID ORDER BY L.SESS_ID, W.SESS_ID";
		return toLocks(query(database, sql, null, new RowReader() {
			public Object read(ResultSet rs, int rowNo) throws SQLException {
				// The first eleven columns come from LOCK_COLUMNS and are read by position, so the
				// waiter columns after them are read by name.
				LockInfo info = readLock(rs, rowNo);
				info.setWtSid(rs.getString("WT_SID"));
				info.setWtUserName(rs.getString("WT_USERNAME"));
				info.setWtOsUser(rs.getString("WT_OSUSER"));
				info.setWtProgram(rs.getString("WT_PROGRAM"));
				info.setWtMachine(rs.getString("WT_MACHINE"));
				return info;
			}
		}));
	}

	/** Wait events accumulated over the instance. */
	public WaitInfo[] getWaitEventList(IDatabase database) throws DataException {
		// The figures are instance-wide, so SID is selected as null to keep the column layout
		// WAIT_READER expects.
		String sql = "SELECT NULL SID, NAME, TOTAL_WAITS, TOTAL_TIMEOUTS, TIME_WAITED, AVERAGE_WAIT, MAX_WAIT"
				+ " FROM V$SYSTEM_EVENT ORDER BY TIME_WAITED DESC";
		return toWaits(query(database, sql, null, WAIT_READER));
	}

	/** The text of the session's current SQL statement, piece by piece. */
	public CursorInfo[] getCurrentStatement(IDatabase database, SqlInfo sqlInfo) throws DataException {
		// A long statement is split into pieces, returned in PIECE order; COMMAND_TYPE is null
		// here.
		String sql = "SELECT T.SQL_TEXT, NULL COMMAND_TYPE FROM V$SESSION S JOIN V$SQLTEXT_WITH_NEWLINES T"
				+ " ON T.SQL_ID = S.SQL_ID WHERE S.SID = ? ORDER BY T.PIECE";
		return toCursors(query(database, sql, new Object[] { sqlInfo.getSid() }, CURSOR_READER));
	}

	/** Reads the columns of SESSION_COLUMNS, and LAST_CALL_ET when asked. */
	protected static class SessionReader implements RowReader {
		/**
		 * Must match whether the query selected LAST_CALL_ET.
		 */
		private final boolean hasLastCall;

		protected SessionReader(boolean hasLastCall) {
			this.hasLastCall = hasLastCall;
		}

		/**
		 * Reads by column name, so appended columns or a different column order in subclass
		 * queries do not disturb it.
		 */
		public Object read(ResultSet rs, int rowNo) throws SQLException {
			SessionInfo info = new SessionInfo();
			info.setRowNo(rowNo);
			info.setSid(rs.getString("SID"));
			info.setSerial1(rs.getString("SERIAL#"));
			info.setStatus(rs.getString("STATUS"));
			info.setType(rs.getString("TYPE"));
			info.setUserName(rs.getString("USERNAME"));
			info.setClientUser(rs.getString("OSUSER"));
			info.setMachine(rs.getString("MACHINE"));
			info.setProgram(rs.getString("PROG_NAME"));
			info.setLogonTime(rs.getString("LOGON_TIME"));
			info.setIpAddress(rs.getString("IPADDR"));
			info.setSqlTrace(rs.getString("SQL_TRACE"));
			info.setPid(rs.getString("PID"));
			if (hasLastCall)
				info.setLastCall(rs.getString("LAST_CALL_ET"));
			return info;
		}
	}

	protected LockInfo readLock(ResultSet rs, int rowNo) throws SQLException {
		LockInfo info = new LockInfo();
		info.setRowNo(rowNo);
		info.setSid(rs.getString(1));
		info.setSerial(rs.getString(2));
		info.setUserName(rs.getString(3));
		info.setObjectName(rs.getString(4));
		info.setLockType(rs.getString(5));
		info.setHoldMode(rs.getString(6));
		info.setRequestType(rs.getString(7));
		info.setOsUser(rs.getString(8));
		info.setProgram(rs.getString(9));
		info.setMachine(rs.getString(10));
		info.setState(rs.getString(11));
		return info;
	}

	/** Reads SID, event, total waits, total timeouts, time waited, average wait and max wait. */
	protected static final RowReader WAIT_READER = new RowReader() {
		public Object read(ResultSet rs, int rowNo) throws SQLException {
			WaitInfo info = new WaitInfo();
			info.setRowNo(rowNo);
			info.setSid(rs.getString(1));
			info.setEventName(rs.getString(2));
			info.setTotalWaits(rs.getString(3));
			info.setTotalTimeouts(rs.getString(4));
			info.setTimeWaited(rs.getString(5));
			info.setAverageWait(rs.getString(6));
			info.setMaxWait(rs.getString(7));
			return info;
		}
	};

	/**
	 * Reads the statement text and command type by position; getInt turns a null COMMAND_TYPE into
	 * 0.
	 */
	protected static final RowReader CURSOR_READER = new RowReader() {
		public Object read(ResultSet rs, int rowNo) throws SQLException {
			CursorInfo info = new CursorInfo();
			info.setSqlText(rs.getString(1));
			info.setCommandType(rs.getInt(2));
			return info;
		}
	};

	/**
	 * An empty list gives an empty array.
	 */
	protected static SessionInfo[] toSessions(List list) {
		return (SessionInfo[]) list.toArray(new SessionInfo[list.size()]);
	}

	protected static LockInfo[] toLocks(List list) {
		return (LockInfo[]) list.toArray(new LockInfo[list.size()]);
	}

	protected static WaitInfo[] toWaits(List list) {
		return (WaitInfo[]) list.toArray(new WaitInfo[list.size()]);
	}

	protected static CursorInfo[] toCursors(List list) {
		return (CursorInfo[]) list.toArray(new CursorInfo[list.size()]);
	}
}
