package com.m.madmin.core.manager.tibero.tac;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import com.m.madmin.core.dto.session.SessionInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.tb4.SessionQueryMgrTB4;

/**
 * Session monitor queries of a Tibero cluster (TAC): the session list spans every instance
 * (GV$SESSION); killing and tracing work on the connected instance's sessions.
 */
public class SessionQueryMgrTac extends SessionQueryMgrTB4 {

	public SessionInfo[] getSessionList(IDatabase database, boolean hasLastCall) throws DataException {
		String sql = SESSION_COLUMNS + ", S.INST_ID, I.INSTANCE_NAME FROM GV$SESSION S"
				+ " LEFT OUTER JOIN GV$INSTANCE I ON I.INST_ID = S.INST_ID"
				+ " WHERE S.TYPE <> 'AGENT' ORDER BY S.INST_ID, S.SID";
		return toSessions(query(database, sql, null, new SessionReader(false) {
			public Object read(ResultSet rs, int rowNo) throws SQLException {
				SessionInfo info = (SessionInfo) super.read(rs, rowNo);
				info.setInstId(rs.getString("INST_ID"));
				info.setInstName(rs.getString("INSTANCE_NAME"));
				return info;
			}
		}));
	}

	/** The id of the instance the program is connected to, as the session list's instId holds it. */
	public String getCurrentInstName(IDatabase database) throws DataException {
		List list = selectColumn(database, "SELECT INSTANCE_NUMBER FROM V$INSTANCE");
		return list.isEmpty() ? null : (String) list.get(0);
	}
}
