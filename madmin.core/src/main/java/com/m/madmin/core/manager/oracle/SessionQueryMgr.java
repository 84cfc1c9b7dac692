/*
 * Lists sessions, locks, wait events, statement text, open cursors, accessed objects and
 * statistics from the V$ views, and kills a session or switches its SQL trace. Each list method
 * runs one query through query with a RowReader and copies the resulting list into a typed array.
 * Session rows share SESSION_COLUMNS and readSession, which reads by column label. Lock rows share
 * LOCK_COLUMNS and readLock, which reads by position, so the blocking-lock query appends its
 * waiter columns after those. The wait and cursor queries reuse static readers and pad missing
 * columns with NULL to keep positions aligned.
 */
package com.m.madmin.core.manager.oracle;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.session.AccessInfo;
import com.m.madmin.core.dto.session.CursorInfo;
import com.m.madmin.core.dto.session.LockInfo;
import com.m.madmin.core.dto.session.SessionInfo;
import com.m.madmin.core.dto.session.SqlInfo;
import com.m.madmin.core.dto.session.WaitInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AdminQueryMgr;
import com.m.madmin.core.manager.ISessionQueryMgr;

/**
 * Session monitor queries of Oracle (V$SESSION, V$LOCK, V$SESSION_WAIT, ...). ACTIVE sessions
 * are reported as RUNNING and INACTIVE ones as READY, the states the session list groups by.
 */
public class SessionQueryMgr extends AdminQueryMgr implements ISessionQueryMgr {

	/**
	 * V$PROCESS and V$SESS_IO are outer-joined, so a session with no matching process or I/O row
	 * still appears, with those columns null. Callers append their own WHERE or ORDER BY after the
	 * last join.
	 */
	private static final String SESSION_COLUMNS = "SELECT S.SID, S.\"SERIAL#\","
			+ " DECODE(S.STATUS, 'ACTIVE', 'RUNNING', 'INACTIVE', 'READY', S.STATUS) STATUS, S.TYPE,"
			+ " S.USERNAME, S.OSUSER, S.SERVER, S.MACHINE, S.TERMINAL, S.PROGRAM, S.MODULE, P.PROGRAM OS_PROGRAM,"
			+ " S.LAST_CALL_ET, TO_CHAR(S.LOGON_TIME, 'YYYY-MM-DD HH24:MI:SS') LOGON_TIME, S.LOCKWAIT,"
			+ " I.BLOCK_CHANGES, I.BLOCK_GETS, I.CONSISTENT_CHANGES, I.CONSISTENT_GETS, I.PHYSICAL_READS,"
			+ " S.PROCESS, P.SPID, P.PID, S.SQL_HASH_VALUE, S.ACTION, S.AUDSID, S.CLIENT_INFO, S.SQL_ADDRESS"
			+ " FROM V$SESSION S LEFT OUTER JOIN V$PROCESS P ON P.ADDR = S.PADDR"
			+ " LEFT OUTER JOIN V$SESS_IO I ON I.SID = S.SID";

	/**
	 * Lock modes 0 to 6 get names, and any other value shows as its number. STATE is Blocking when
	 * the lock blocks others; otherwise it is Holding when no mode is requested and Waiting when
	 * one is. These 13 columns are what readLock reads by position.
	 */
	private static final String LOCK_COLUMNS = "SELECT L.SID, S.\"SERIAL#\", S.USERNAME, O.OBJECT_NAME, L.TYPE,"
			+ " DECODE(L.LMODE, 0, 'None', 1, 'Null', 2, 'Row-S (SS)', 3, 'Row-X (SX)', 4, 'Share', 5, 'S/Row-X (SSX)', 6, 'Exclusive', TO_CHAR(L.LMODE)) HOLD_MODE,"
			+ " DECODE(L.REQUEST, 0, 'None', 1, 'Null', 2, 'Row-S (SS)', 3, 'Row-X (SX)', 4, 'Share', 5, 'S/Row-X (SSX)', 6, 'Exclusive', TO_CHAR(L.REQUEST)) REQUEST_MODE,"
			+ " S.OSUSER, S.PROGRAM, S.MACHINE, DECODE(L.BLOCK, 1, 'Blocking', DECODE(L.REQUEST, 0, 'Holding', 'Waiting')) STATE,"
			+ " S.SQL_ADDRESS, S.SQL_HASH_VALUE";

	public SessionInfo[] getSessionList(IDatabase database, boolean hasLastCall) throws DataException {
		// No parameters are bound, and the rows come back ordered by SID.
		List list = query(database, SESSION_COLUMNS + " ORDER BY S.SID", null, new RowReader() {
			public Object read(ResultSet rs, int rowNo) throws SQLException {
				return readSession(rs, rowNo);
			}
		});
		return (SessionInfo[]) list.toArray(new SessionInfo[list.size()]);
	}

	/**
	 * SESSION_COLUMNS always selects LAST_CALL_ET, so the answer is true without a query.
	 */
	public boolean checkLastCallColumn(IDatabase database) throws DataException {
		return true;
	}

	public SessionInfo getCurrentSessionInfo(IDatabase database) throws DataException {
		// V$MYSTAT rows all belong to the calling session, so the first row's SID picks out this
		// connection's own session.
		List list = query(database, SESSION_COLUMNS + " WHERE S.SID = (SELECT SID FROM V$MYSTAT WHERE ROWNUM = 1)", null, new RowReader() {
			public Object read(ResultSet rs, int rowNo) throws SQLException {
				return readSession(rs, rowNo);
			}
		});
		return list.isEmpty() ? null : (SessionInfo) list.get(0);
	}

	/**
	 * Both parts go through Integer.parseInt, so a non-numeric sid or serial# ends in
	 * NumberFormatException before any SQL is sent. For example, sid 12 and serial 345 give the
	 * string 12,345.
	 */
	public void killSession(IDatabase database, SessionInfo sessionInfo) throws DataException {
		// ALTER SYSTEM takes no parameters; sid and serial# are numbers read from V$SESSION
		executeSQL(database, "ALTER SYSTEM KILL SESSION "
				+ literal(Integer.parseInt(sessionInfo.getSid()) + "," + Integer.parseInt(sessionInfo.getSerial1())));
	}

	public void SQLTraceOnOff(IDatabase database, SessionInfo sessionInfo, String value) throws DataException {
		// Only TRUE or FALSE is written into the block: any value other than TRUE, in any letter
		// case, switches tracing off. The sid and serial# are bound as integers.
		update(database, "BEGIN SYS.DBMS_SYSTEM.SET_SQL_TRACE_IN_SESSION(?, ?, "
				+ ("TRUE".equalsIgnoreCase(value) ? "TRUE" : "FALSE") + "); END;",
				Integer.valueOf(sessionInfo.getSid()), Integer.valueOf(sessionInfo.getSerial1()));
	}

	public LockInfo[] getAllLockList(IDatabase database) throws DataException {
		// Background sessions are left out. DBA_OBJECTS is outer-joined on ID1, so a lock whose
		// ID1 matches no object still appears, with a null object name.
		String sql = LOCK_COLUMNS + " FROM V$LOCK L JOIN V$SESSION S ON S.SID = L.SID"
				+ " LEFT OUTER JOIN DBA_OBJECTS O ON O.OBJECT_ID = L.ID1"
				+ " WHERE S.TYPE <> 'BACKGROUND' ORDER BY L.SID";
		List list = query(database, sql, null, new RowReader() {
			public Object read(ResultSet rs, int rowNo) throws SQLException {
				return readLock(rs, rowNo);
			}
		});
		return (LockInfo[]) list.toArray(new LockInfo[list.size()]);
	}

	public LockInfo[] getBlockingLockList(IDatabase database) throws DataException {
		// W is any lock on the same resource (TYPE, ID1, ID2) that requests a mode, so each
		// blocking lock yields one row per waiting session. If session 12 blocks sessions 30 and
		// 41, two rows come back: 12/30, then 12/41.
		String sql = LOCK_COLUMNS + ", W.SID WT_SID, WS.USERNAME WT_USERNAME, WS.OSUSER WT_OSUSER,"
				+ " WS.PROGRAM WT_PROGRAM, WS.MACHINE WT_MACHINE"
				+ " FROM V$LOCK L JOIN V$SESSION S ON S.SID = L.SID"
				+ " JOIN V$LOCK W ON W.ID1 = L.ID1 AND W.ID2 = L.ID2 AND W.TYPE = L.TYPE AND W.REQUEST > 0"
				+ " JOIN V$SESSION WS ON WS.SID = W.SID"
				+ " LEFT OUTER JOIN DBA_OBJECTS O ON O.OBJECT_ID = L.ID1"
				+ " WHERE L.BLOCK = 1 ORDER BY L.SID, W.SID";
		List list = query(database, sql, null, new RowReader() {
			public Object read(ResultSet rs, int rowNo) throws SQLException {
				// The WT_ columns come after the 13 columns readLock reads by position, so the
				// shared reader still lines up.
				LockInfo info = readLock(rs, rowNo);
				info.setWtSid(rs.getString("WT_SID"));
				info.setWtUserName(rs.getString("WT_USERNAME"));
				info.setWtOsUser(rs.getString("WT_OSUSER"));
				info.setWtProgram(rs.getString("WT_PROGRAM"));
				info.setWtMachine(rs.getString("WT_MACHINE"));
				return info;
			}
		});
		return (LockInfo[]) list.toArray(new LockInfo[list.size()]);
	}

	/** Wait events accumulated over the instance. */
	public WaitInfo[] getWaitEventList(IDatabase database) throws DataException {
		// V$SYSTEM_EVENT has no SID or maximum wait, so NULL fills those positions for
		// WAIT_READER, which getTotalWaits also uses.
		String sql = "SELECT NULL SID, EVENT, TOTAL_WAITS, TOTAL_TIMEOUTS, TIME_WAITED, AVERAGE_WAIT, NULL MAX_WAIT"
				+ " FROM V$SYSTEM_EVENT ORDER BY TIME_WAITED DESC";
		return toWaits(query(database, sql, null, WAIT_READER));
	}

	/** The current wait of every session. */
	public WaitInfo[] getCurrentWaits(IDatabase database) throws DataException {
		String sql = "SELECT W.SID, W.\"SEQ#\", W.EVENT, W.SECONDS_IN_WAIT, W.STATE, S.USERNAME, S.SQL_ADDRESS, S.SQL_HASH_VALUE"
				+ " FROM V$SESSION_WAIT W JOIN V$SESSION S ON S.SID = W.SID ORDER BY W.SID";
		// These columns (sequence number, seconds in wait, state, user, SQL address and hash) do
		// not fit WAIT_READER's layout, so this query has its own reader.
		List list = query(database, sql, null, new RowReader() {
			public Object read(ResultSet rs, int rowNo) throws SQLException {
				WaitInfo info = new WaitInfo();
				info.setRowNo(rowNo);
				info.setSid(rs.getString(1));
				info.setSeq(rs.getString(2));
				info.setEventName(rs.getString(3));
				info.setTimeWaited(rs.getString(4));
				info.setState(rs.getString(5));
				info.setUserName(rs.getString(6));
				info.setAddress(rs.getString(7));
				info.setHashValue(rs.getString(8));
				return info;
			}
		});
		return toWaits(list);
	}

	/** Wait events accumulated by one session. */
	public WaitInfo[] getTotalWaits(IDatabase database, String sid) throws DataException {
		String sql = "SELECT SID, EVENT, TOTAL_WAITS, TOTAL_TIMEOUTS, TIME_WAITED, AVERAGE_WAIT, MAX_WAIT"
				+ " FROM V$SESSION_EVENT WHERE SID = ? ORDER BY TIME_WAITED DESC";
		return toWaits(query(database, sql, new Object[] { sid }, WAIT_READER));
	}

	/** The text of the SQL statement at the address/hash value, piece by piece. */
	public CursorInfo[] getCurrentStatement(IDatabase database, String address, String hashValue) throws DataException {
		// HEXTORAW turns the hex address string into RAW to compare with ADDRESS. Ordering by
		// PIECE returns the text fragments in the order they join into the full statement.
		String sql = "SELECT SQL_TEXT, COMMAND_TYPE FROM V$SQLTEXT_WITH_NEWLINES"
				+ " WHERE ADDRESS = HEXTORAW(?) AND HASH_VALUE = ? ORDER BY PIECE";
		return toCursors(query(database, sql, new Object[] { address, hashValue }, CURSOR_READER));
	}

	public CursorInfo[] getOpenCursorList(IDatabase database, SqlInfo sqlInfo) throws DataException {
		// NULL COMMAND_TYPE fills CURSOR_READER's second column.
		String sql = "SELECT SQL_TEXT, NULL COMMAND_TYPE FROM V$OPEN_CURSOR WHERE SID = ?";
		return toCursors(query(database, sql, new Object[] { sqlInfo.getSid() }, CURSOR_READER));
	}

	/** Objects the session is accessing. */
	public AccessInfo[] getSessionAccessInfo(IDatabase database, String sid) throws DataException {
		String sql = "SELECT OWNER, OBJECT, TYPE FROM V$ACCESS WHERE SID = ? ORDER BY OWNER, OBJECT";
		List list = query(database, sql, new Object[] { sid }, new RowReader() {
			public Object read(ResultSet rs, int rowNo) throws SQLException {
				AccessInfo info = new AccessInfo();
				info.setOwner(rs.getString(1));
				info.setObject(rs.getString(2));
				info.setType(rs.getString(3));
				return info;
			}
		});
		return (AccessInfo[]) list.toArray(new AccessInfo[list.size()]);
	}

	/** The session's statistics: class, name and value per row. */
	public ParameterInfo[] getSessionStatList(IDatabase database, String sid) throws DataException {
		// Statistic classes 1 to 128 get names, and any other class value shows as its number. The
		// result lands in the gubun field.
		String sql = "SELECT DECODE(N.CLASS, 1, 'User', 2, 'Redo', 4, 'Enqueue', 8, 'Cache', 16, 'OS', 32, 'RAC',"
				+ " 64, 'SQL', 128, 'Debug', TO_CHAR(N.CLASS)) GUBUN, N.NAME, T.VALUE"
				+ " FROM V$SESSTAT T JOIN V$STATNAME N ON N.\"STATISTIC#\" = T.\"STATISTIC#\""
				+ " WHERE T.SID = ? ORDER BY N.CLASS, N.NAME";
		List list = query(database, sql, new Object[] { sid }, new RowReader() {
			public Object read(ResultSet rs, int rowNo) throws SQLException {
				ParameterInfo info = new ParameterInfo();
				info.setGubun(rs.getString(1));
				info.setParameter(rs.getString(2));
				info.setValue(rs.getString(3));
				return info;
			}
		});
		return (ParameterInfo[]) list.toArray(new ParameterInfo[list.size()]);
	}

	/**
	 * Columns are read by label, so the SELECT list may be reordered, but aliases such as STATUS,
	 * OS_PROGRAM and LOGON_TIME must stay.
	 */
	private SessionInfo readSession(ResultSet rs, int rowNo) throws SQLException {
		SessionInfo info = new SessionInfo();
		info.setRowNo(rowNo);
		info.setSid(rs.getString("SID"));
		info.setSerial1(rs.getString("SERIAL#"));
		info.setStatus(rs.getString("STATUS"));
		info.setType(rs.getString("TYPE"));
		info.setUserName(rs.getString("USERNAME"));
		info.setClientUser(rs.getString("OSUSER"));
		info.setServer(rs.getString("SERVER"));
		info.setMachine(rs.getString("MACHINE"));
		info.setTerminal(rs.getString("TERMINAL"));
		info.setProgram(rs.getString("PROGRAM"));
		info.setModule(rs.getString("MODULE"));
		info.setOsProgram(rs.getString("OS_PROGRAM"));
		info.setLastCall(rs.getString("LAST_CALL_ET"));
		info.setLogonTime(rs.getString("LOGON_TIME"));
		info.setLockWait(rs.getString("LOCKWAIT"));
		info.setBlockChanges(rs.getString("BLOCK_CHANGES"));
		info.setBlockGets(rs.getString("BLOCK_GETS"));
		info.setConsistentChanges(rs.getString("CONSISTENT_CHANGES"));
		info.setConsistentGets(rs.getString("CONSISTENT_GETS"));
		info.setPhysicalReads(rs.getString("PHYSICAL_READS"));
		info.setProcess(rs.getString("PROCESS"));
		info.setSpid(rs.getString("SPID"));
		info.setPid(rs.getString("PID"));
		info.setHashValue(rs.getString("SQL_HASH_VALUE"));
		info.setAction(rs.getString("ACTION"));
		info.setAudsid(rs.getString("AUDSID"));
		info.setClientInfo(rs.getString("CLIENT_INFO"));
		info.setAddress(rs.getString("SQL_ADDRESS"));
		return info;
	}

	/**
	 * Reads the first 13 columns by position, in the order of LOCK_COLUMNS.
	 */
	private LockInfo readLock(ResultSet rs, int rowNo) throws SQLException {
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
		info.setAddress(rs.getString(12));
		info.setHashValue(rs.getString(13));
		return info;
	}

	/** Reads SID, event, total waits, total timeouts, time waited, average wait and max wait. */
	private static final RowReader WAIT_READER = new RowReader() {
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

	private static final RowReader CURSOR_READER = new RowReader() {
		public Object read(ResultSet rs, int rowNo) throws SQLException {
			CursorInfo info = new CursorInfo();
			info.setSqlText(rs.getString(1));
			// getInt returns 0 for SQL NULL, so open cursors come back with command type 0.
			info.setCommandType(rs.getInt(2));
			return info;
		}
	};

	/**
	 * The array keeps the list's query order.
	 */
	private static WaitInfo[] toWaits(List list) {
		return (WaitInfo[]) list.toArray(new WaitInfo[list.size()]);
	}

	private static CursorInfo[] toCursors(List list) {
		return (CursorInfo[]) list.toArray(new CursorInfo[list.size()]);
	}
}
