package com.m.madmin.core.manager;

import com.m.madmin.core.dto.session.LockInfo;
import com.m.madmin.core.dto.session.SessionInfo;
import com.m.madmin.core.dto.session.WaitInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * Session monitor queries: sessions, locks and wait events, and killing or tracing a session.
 */
public interface ISessionQueryMgr {

	/**
	 * @param hasLastCall whether the session view has the last call column (see checkLastCallColumn)
	 */
	public SessionInfo[] getSessionList(IDatabase database, boolean hasLastCall) throws DataException;

	public boolean checkLastCallColumn(IDatabase database) throws DataException;

	public void killSession(IDatabase database, SessionInfo sessionInfo) throws DataException;

	/**
	 * @param value "TRUE" to switch SQL trace on for the session, "FALSE" to switch it off
	 */
	public void SQLTraceOnOff(IDatabase database, SessionInfo sessionInfo, String value) throws DataException;

	public LockInfo[] getAllLockList(IDatabase database) throws DataException;

	public LockInfo[] getBlockingLockList(IDatabase database) throws DataException;

	public WaitInfo[] getWaitEventList(IDatabase database) throws DataException;

	/** The session of the connection the program holds to the database. */
	public SessionInfo getCurrentSessionInfo(IDatabase database) throws DataException;
}
