/*
 * Adds two per-session queries for Tibero 4 and later to the inherited session monitor. Both reuse
 * its WAIT_READER and CURSOR_READER, so results come back as the same WaitInfo and CursorInfo
 * objects.
 */
package com.m.madmin.core.manager.tibero.tb4;

import com.m.madmin.core.dto.session.CursorInfo;
import com.m.madmin.core.dto.session.SqlInfo;
import com.m.madmin.core.dto.session.WaitInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.tb3.SessionQueryMgrTB3;

/**
 * Session monitor queries of Tibero 4 and later, which add per-session wait events and open
 * cursors.
 */
public class SessionQueryMgrTB4 extends SessionQueryMgrTB3 {

	/** Wait events accumulated by one session. */
	public WaitInfo[] getCurrentWaits(IDatabase database, String sid) throws DataException {
		// Unlike the instance-wide list, V$SESSION_EVENT supplies a real SID in the first column.
		String sql = "SELECT SID, NAME, TOTAL_WAITS, TOTAL_TIMEOUTS, TIME_WAITED, AVERAGE_WAIT, MAX_WAIT"
				+ " FROM V$SESSION_EVENT WHERE SID = ? ORDER BY TIME_WAITED DESC";
		return toWaits(query(database, sql, new Object[] { sid }, WAIT_READER));
	}

	public CursorInfo[] getOpenCursorList(IDatabase database, SqlInfo sqlInfo) throws DataException {
		// Rows come in no set order, and the null COMMAND_TYPE reads as 0.
		String sql = "SELECT SQL_TEXT, NULL COMMAND_TYPE FROM V$OPEN_CURSOR WHERE SID = ?";
		return toCursors(query(database, sql, new Object[] { sqlInfo.getSid() }, CURSOR_READER));
	}
}
