package com.m.madmin.core.manager.tibero.tb2;

import java.sql.ResultSet;
import java.sql.SQLException;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.session.SessionInfo;
import com.m.madmin.core.dto.session.SqlInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.tb3.SessionQueryMgrTB3;

/**
 * Session monitor queries of Tibero 2, whose session list shows the transaction state and whose
 * detail page lists every V$SESSION column of a session.
 */
public class SessionQueryMgrTB2 extends SessionQueryMgrTB3 {

	public SessionInfo[] getSessionList(IDatabase database, boolean hasLastCall) throws DataException {
		String sql = SESSION_COLUMNS + ", T.STATE TX_STATUS FROM V$SESSION S"
				+ " LEFT OUTER JOIN V$TRANSACTION T ON T.SESS_ID = S.SID WHERE S.TYPE <> 'AGENT' ORDER BY S.SID";
		return toSessions(query(database, sql, null, new SessionReader(false) {
			public Object read(ResultSet rs, int rowNo) throws SQLException {
				SessionInfo info = (SessionInfo) super.read(rs, rowNo);
				info.setTxStatus(rs.getString("TX_STATUS"));
				return info;
			}
		}));
	}

	/** Every V$SESSION column of the session as a parameter/value pair. */
	public ParameterInfo[] getSessionDetailInfo(IDatabase database, SqlInfo sqlInfo) throws DataException {
		return queryParameters(database, "SELECT * FROM V$SESSION WHERE SID = ?", new Object[] { sqlInfo.getSid() });
	}
}
