package com.m.madmin.core.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.m.madmin.core.dto.psm.ArgumentInfo;
import com.m.madmin.core.dto.psm.PSMDebugInfo;
import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.sqleditor.DbmsOutputInfo;
import com.m.madmin.core.dto.sqleditor.ExecutionPlan;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.Table;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.manager.oracle.LobEditDialogMgr;

/**
 * The SQL editor's queries against the stand-in server: describing objects, running a
 * statement into a result table and editing its rows.
 */
class EditorQueryMgrTest {

	private static StandInDatabases databases;
	private static Database oracle;

	@BeforeAll
	static void connect() throws Exception {
		databases = new StandInDatabases();
		oracle = databases.connect(3, "EDITOR");
		StandInDatabases.execute(oracle, "CREATE USER ED PASSWORD 'ed'",
				"CREATE TABLE ED.ITEM (ID INT PRIMARY KEY, LABEL VARCHAR(20))", "INSERT INTO ED.ITEM VALUES (1, 'one')",
				"INSERT INTO ED.ITEM VALUES (2, 'two')", "CREATE SYNONYM PUBLIC.ITEMS FOR ED.ITEM");
	}

	@AfterAll
	static void disconnect() {
		oracle.disconnect();
		databases.stop();
	}

	/** An object of the owner is found, else a public synonym of the name; else none. */
	@Test
	void describeFindsOwnObjectOrPublicSynonym() throws Exception {
		AbstractEditorQueryMgr mgr = QueryFactory.getEditorQueryManager(oracle);
		assertEquals("TABLE", mgr.getObjectInfoForDescribe(oracle, "ED", "ITEM").getType());
		ObjectInfo synonym = mgr.getObjectInfoForDescribe(oracle, "ED", "ITEMS");
		assertEquals("SYNONYM", synonym.getType());
		assertEquals("PUBLIC", synonym.getOwner());
		assertNull(mgr.getObjectInfoForDescribe(oracle, "ED", "NOTHING"));
		ObjectInfo target = mgr.getSynonymInfo(oracle, "ED", "ITEMS");
		assertEquals("ED", target.getOwner());
		assertEquals("ITEM", target.getName());
	}

	/** A query's rows come in a table of the object, whose rows can then be edited. */
	@Test
	void resultTableRowsCanBeEdited() throws Exception {
		AbstractEditorQueryMgr mgr = QueryFactory.getEditorQueryManager(oracle);
		PreparedStatement pstmt = oracle.getConnection().prepareStatement("SELECT ID, LABEL FROM ED.ITEM WHERE ID > ? ORDER BY ID");
		pstmt.setInt(1, 1);
		Table table = mgr.executeAndGetResultTable(oracle, pstmt, "ED", "ITEM");
		ResultSet rs = table.getResultSet();
		assertTrue(rs.next());
		assertEquals("two", rs.getString(2));
		assertFalse(rs.next());
		table.flush();

		assertEquals(1, mgr.insertRow(table, new Object[] { 3, "three" }, new ArrayList<String>()));
		assertEquals(1, mgr.updateRow(table, new Object[] { 3, "THREE" }, new Object[] { 3, "three" }, new ArrayList<String>()));
		assertEquals("THREE", oracle.query("SELECT LABEL FROM ED.ITEM WHERE ID = 3").get(0)[0]);
		assertEquals(1, mgr.deleteRow(table, new Object[] { 3, "THREE" }));
		assertEquals(0, ((Number) oracle.query("SELECT COUNT(*) FROM ED.ITEM WHERE ID = 3").get(0)[0]).intValue());
	}

	/** A result with ROWID gives each row's ROWID as text, by which the LOB editor sets that row's column. */
	@Test
	void columnOfARowIsSetByItsRowid() throws Exception {
		PreparedStatement pstmt = oracle.getConnection().prepareStatement("SELECT ROWID, ID, LABEL FROM ED.ITEM WHERE ID = ?");
		pstmt.setInt(1, 1);
		ResultSet rs = QueryFactory.getEditorQueryManager(oracle).executeAndGetResultTable(oracle, pstmt, "ED", "ITEM").getResultSet();
		assertTrue(rs.next());
		String rowid = rs.getString("ROWID");
		LobEditDialogMgr mgr = new LobEditDialogMgr();
		assertTrue(mgr.updateLob(oracle, "ED", "ITEM", "LABEL", "ONE", rowid));
		assertEquals("ONE", oracle.query("SELECT LABEL FROM ED.ITEM WHERE ID = 1").get(0)[0]);
		assertTrue(mgr.updateLob(oracle, "ED", "ITEM", "LABEL", "one", rowid));
	}

	/** The editable grid's query (the select in an inline view, ROWID first) gives the table's ROWIDs and the select's columns. */
	@Test
	void rowidThroughInlineViewOfOneTable() throws Exception {
		PreparedStatement pstmt = oracle.getConnection().prepareStatement("select rowid, a.* from ( SELECT LABEL FROM ED.ITEM WHERE ID = ? ) a");
		pstmt.setInt(1, 2);
		ResultSet rs = QueryFactory.getEditorQueryManager(oracle).executeAndGetResultTable(oracle, pstmt, "ED", "ITEM").getResultSet();
		assertEquals(2, rs.getMetaData().getColumnCount());
		assertTrue(rs.next());
		LobEditDialogMgr mgr = new LobEditDialogMgr();
		assertTrue(mgr.updateLob(oracle, "ED", "ITEM", "LABEL", "TWO", rs.getString(1)));
		assertEquals("TWO", oracle.query("SELECT LABEL FROM ED.ITEM WHERE ID = 2").get(0)[0]);
		assertTrue(mgr.updateLob(oracle, "ED", "ITEM", "LABEL", "two", rs.getString(1)));
	}

	/** A PSM call's DBMS_OUTPUT lines are collected after the call. */
	@Test
	void outputOfACallIsCollected() throws Exception {
		ArgumentInfo line = new ArgumentInfo();
		line.setArgumentName("A");
		line.setType(ArgumentInfo.IN);
		line.setValue("hello");
		List<DbmsOutputInfo> output = QueryFactory.getEditorQueryManager(oracle).getDbmsOutputList(oracle,
				oracle.getConnection(), "{call DBMS_OUTPUT.PUT_LINE(?)}", 0, new ArgumentInfo[] { line }, null);
		assertEquals(1, output.size());
		assertEquals("hello", output.get(0).getMessage());
	}

	/**
	 * A debug run whose debug start the server refuses (the stand-in has no DBMS_DEBUG) fails as a
	 * failed call: the server's error comes as a DataException and the manager reports the error,
	 * which the PSM editor waits for.
	 */
	@Test
	void refusedDebugStartFailsTheCall() throws Exception {
		AbstractEditorQueryMgr mgr = QueryFactory.getEditorQueryManager(oracle);
		assertThrows(DataException.class, () -> mgr.getDbmsOutputList(oracle, oracle.getConnection(),
				"{call DBMS_OUTPUT.PUT_LINE('x')}", 0, new ArgumentInfo[0], new PSMDebugInfo()));
		assertTrue(mgr.isError());
		assertFalse(mgr.isRunning());
	}

	/** The plan's steps hang under the statement's step, which runs last; PLAN_TABLE is left empty. */
	@Test
	void executionPlanSteps() throws Exception {
		ExecutionPlan[] plan = QueryFactory.getEditorQueryManager(oracle).getExecutionList(oracle, "SELECT LABEL FROM ED.ITEM");
		assertEquals(-1, plan[0].getPid());
		assertEquals("SELECT STATEMENT", plan[0].getOperation());
		assertEquals("ITEM", plan[1].getObjectName());
		assertEquals(plan[0].getId(), plan[1].getPid());
		assertEquals(1, plan[1].getTraverseIndex());
		assertEquals(plan.length, plan[0].getTraverseIndex());
		assertEquals(0, ((Number) oracle.query("SELECT COUNT(*) FROM PLAN_TABLE").get(0)[0]).intValue());
	}

	/** A statement without rows leaves its update count in the table. */
	@Test
	void updateCountOfAStatement() throws Exception {
		PreparedStatement pstmt = oracle.getConnection().prepareStatement("UPDATE ED.ITEM SET LABEL = LABEL");
		Table table = QueryFactory.getEditorQueryManager(oracle).executeAndGetResultTable(oracle, pstmt, null, null);
		assertNull(table.getResultSet());
		assertEquals(2, table.getUpdateCount());
	}
}
