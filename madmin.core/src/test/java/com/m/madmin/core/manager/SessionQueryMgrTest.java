package com.m.madmin.core.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.instance.InstanceInfo;
import com.m.madmin.core.dto.session.CursorInfo;
import com.m.madmin.core.dto.session.LockInfo;
import com.m.madmin.core.dto.session.SessionInfo;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.manager.oracle.InstanceQueryMgr;
import com.m.madmin.core.manager.oracle.SessionQueryMgr;
import com.m.madmin.core.manager.tibero.nb3.SessionQueryMgrNB3;
import com.m.madmin.core.manager.tibero.tac.SessionQueryMgrTac;
import com.m.madmin.core.manager.tibero.tb2.SessionQueryMgrTB2;
import com.m.madmin.core.manager.tibero.tb3.InstanceQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb3.SessionQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb4.SessionQueryMgrTB4;

/**
 * Session monitor and instance monitor queries of each family against the stand-in server.
 */
class SessionQueryMgrTest {

	private static StandInDatabases databases;
	private static Database oracle;
	private static Database tibero;

	@BeforeAll
	static void connect() throws Exception {
		databases = new StandInDatabases();
		oracle = databases.connect(3, "SESSORA");
		tibero = databases.connect(4, "SESSTB");
		StandInDatabases.execute(tibero, "CREATE TABLE LOCKED_T (ID INT)");
	}

	@AfterAll
	static void disconnect() {
		oracle.disconnect();
		tibero.disconnect();
		databases.stop();
	}

	/** The own session is in the list, reported RUNNING (Oracle's ACTIVE) while it runs the query. */
	@Test
	void oracleSessionListHoldsTheCurrentSession() throws Exception {
		SessionQueryMgr mgr = new SessionQueryMgr();
		SessionInfo current = mgr.getCurrentSessionInfo(oracle);
		SessionInfo own = Arrays.stream(mgr.getSessionList(oracle, true))
				.filter(s -> s.getSid().equals(current.getSid())).findFirst().get();
		assertEquals("SYS", own.getUserName());
		assertEquals("RUNNING", own.getStatus());
	}

	/**
	 * The internal family's states: the own session is RUNNING (it runs the query), an idle one
	 * READY, and the instance monitor counts the running one.
	 */
	@Test
	void tiberoSessionsAreRunningOrReady() throws Exception {
		SessionQueryMgrTB3 mgr = new SessionQueryMgrTB3();
		assertEquals("RUNNING", mgr.getCurrentSessionInfo(tibero).getStatus());
		Database idle = databases.connect(4, "SESSTB");
		String sid = mgr.getCurrentSessionInfo(idle).getSid();
		assertEquals("READY", Arrays.stream(mgr.getSessionList(tibero, true)).filter(s -> s.getSid().equals(sid)).findFirst().get().getStatus());
		assertTrue(new InstanceQueryMgrTB3().getInstanceInfo(tibero).getRunningSessions() >= 1);
		idle.disconnect();
	}

	/** The Current statement tab finds the text at the SQL address the session list gave, after the statement ran. */
	@Test
	void currentStatementAtTheListedAddress() throws Exception {
		SessionQueryMgr mgr = new SessionQueryMgr();
		SessionInfo own = mgr.getCurrentSessionInfo(oracle);
		CursorInfo[] text = mgr.getCurrentStatement(oracle, own.getAddress(), own.getHashValue());
		assertEquals(1, text.length);
		assertTrue(text[0].getSqlText().contains("FROM V$SESSION S"), text[0].getSqlText());
		assertEquals(3, text[0].getCommandType());
	}

	@Test
	void tiberoSessionListReadsLastCallWhenTheViewHasIt() throws Exception {
		ISessionQueryMgr mgr = QueryFactory.getSessionQueryManager(tibero);
		assertTrue(mgr.checkLastCallColumn(tibero));
		SessionInfo[] sessions = mgr.getSessionList(tibero, true);
		assertNotNull(sessions[0].getLastCall());
		assertEquals(1, sessions[0].getRowNo());
	}

	/** A table locked by another session's open transaction is listed with that session. */
	@Test
	void lockOfAnotherSessionIsListed() throws Exception {
		Connection other = databases.connect(4, "SESSTB").getConnection();
		other.setAutoCommit(false);
		try (Statement stmt = other.createStatement()) {
			stmt.execute("INSERT INTO LOCKED_T VALUES (1)");
			LockInfo[] locks = new SessionQueryMgrTB3().getAllLockList(tibero);
			LockInfo lock = Arrays.stream(locks).filter(l -> "LOCKED_T".equals(l.getObjectName())).findFirst().get();
			assertEquals("3", lock.getHoldMode());
			assertEquals("HOLDING", lock.getState());
		} finally {
			other.rollback();
			other.close();
		}
	}

	@Test
	void tb2DetailListsEveryColumnOfTheSession() throws Exception {
		SessionQueryMgrTB2 mgr = new SessionQueryMgrTB2();
		SessionInfo current = mgr.getCurrentSessionInfo(tibero);
		ParameterInfo[] details = mgr.getSessionDetailInfo(tibero, current);
		ParameterInfo sid = Arrays.stream(details).filter(p -> p.getParameter().equals("SID")).findFirst().get();
		assertEquals(current.getSid(), sid.getValue());
	}

	/** Sessions of a cluster carry the instance id that getCurrentInstName returns for the own instance. */
	@Test
	void tacSessionsCarryTheCurrentInstance() throws Exception {
		SessionQueryMgrTac mgr = new SessionQueryMgrTac();
		String instId = mgr.getCurrentInstName(tibero);
		assertTrue(Arrays.stream(mgr.getSessionList(tibero, false)).allMatch(s -> instId.equals(s.getInstId())));
	}

	/** Each family's kill statement ends the other session; the own session can't be killed (ORA-00027). */
	@Test
	void killEndsTheSession() throws Exception {
		SessionQueryMgr mgr = new SessionQueryMgr();
		Database other = databases.connect(3, "SESSORA");
		mgr.killSession(oracle, mgr.getCurrentSessionInfo(other));
		assertThrows(SQLException.class, () -> other.getConnection().createStatement().executeQuery("SELECT 1 FROM DUAL"));
		SessionQueryMgrTB3 tbMgr = new SessionQueryMgrTB3();
		Database otherTb = databases.connect(4, "SESSTB");
		tbMgr.killSession(tibero, tbMgr.getCurrentSessionInfo(otherTb));
		assertThrows(SQLException.class, () -> otherTb.getConnection().createStatement().executeQuery("SELECT 1 FROM DUAL"));
		DataException e = assertThrows(DataException.class, () -> mgr.killSession(oracle, mgr.getCurrentSessionInfo(oracle)));
		assertTrue(e.getMessage().contains("ORA-00027"));
	}

	/** The module a view sets on its connection (MAdminViewPart's statement) shows in the session list. */
	@Test
	void moduleSetOnTheConnectionIsListed() throws Exception {
		try (PreparedStatement pstmt = oracle.getConnection().prepareStatement("BEGIN DBMS_APPLICATION_INFO.SET_MODULE(?, ?); END;")) {
			pstmt.setString(1, "SQL Editor");
			pstmt.setString(2, "run");
			pstmt.execute();
		}
		assertEquals("SQL Editor", new SessionQueryMgr().getCurrentSessionInfo(oracle).getModule());
	}

	/** The session manager's SQL trace on another session: V$SESSION shows it on, then off again. */
	@Test
	void sqlTraceOfAnotherSessionIsSwitched() throws Exception {
		SessionQueryMgrTB3 mgr = new SessionQueryMgrTB3();
		Database other = databases.connect(4, "SESSTB");
		SessionInfo session = mgr.getCurrentSessionInfo(other);
		mgr.SQLTraceOnOff(tibero, session, "TRUE");
		assertTrue(mgr.getSQLTraceStatus(tibero, session));
		mgr.SQLTraceOnOff(tibero, session, "FALSE");
		assertFalse(mgr.getSQLTraceStatus(tibero, session));
		other.disconnect();
	}

	/** Each database type gets the session manager of its family. */
	@Test
	void sessionManagerPerDatabaseType() throws Exception {
		assertEquals(SessionQueryMgr.class, QueryFactory.getSessionQueryManager(oracle).getClass());
		assertEquals(SessionQueryMgrTB3.class, QueryFactory.getSessionQueryManager(tibero).getClass());
		assertEquals(SessionQueryMgrTB2.class, QueryFactory.getSessionQueryManager(databases.connect(6, "SESSTB")).getClass());
		assertEquals(SessionQueryMgrNB3.class, QueryFactory.getSessionQueryManager(databases.connect(7, "SESSTB")).getClass());
		assertEquals(SessionQueryMgrTB4.class, QueryFactory.getSessionQueryManager(databases.connect(0, "SESSTB")).getClass());
	}

	@Test
	void instanceSampleOfEachFamily() throws Exception {
		InstanceInfo oracleInfo = new InstanceQueryMgr().getInstanceInfo(oracle);
		assertNotNull(oracleInfo.getSysdate());
		assertTrue(oracleInfo.getConnSession() >= 1);
		// Oracle's shared pool has its free memory row
		assertTrue(oracleInfo.getSharedPoolSizeFree() > 0 && oracleInfo.getSharedPoolSizeFree() < oracleInfo.getSharedPoolSizeTotal());
		InstanceInfo tiberoInfo = new InstanceQueryMgrTB3().getInstanceInfo(tibero);
		// the stand-in's shared pool: 256M of which 64M used
		assertEquals(268435456L, tiberoInfo.getSharedPoolSizeTotal());
		assertEquals(268435456L - 67108864L, tiberoInfo.getSharedPoolSizeFree());
		// the block gets grow with the rows statements handle
		StandInDatabases.execute(tibero, "INSERT INTO LOCKED_T VALUES (2)", "DELETE FROM LOCKED_T WHERE ID = 2");
		assertTrue(new InstanceQueryMgrTB3().getInstanceInfo(tibero).getIOBlockLogical() > tiberoInfo.getIOBlockLogical());
	}
}
