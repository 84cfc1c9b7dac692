/*
 * Runs the element tree against a StandInServer that is started once for the whole class. Setup
 * connects one shared database, creates SCOTT with DEPT and EMP (EMP.DEPTNO refers to DEPT),
 * inserts two DEPT rows and refreshes, and every test then reads that shared state. The row test
 * removes the EMP row it inserted. The listener and refusal tests build their own databases with
 * newDatabase.
 */
package com.m.madmin.core.element;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.core.ContentAdapter;
import com.m.madmin.core.ContentFilter;
import com.m.madmin.core.IColumnPair;
import com.m.madmin.core.IForeignKeyRef;
import com.m.madmin.core.IPrimaryKeyRef;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.internal.core.ConfigManager;
import com.m.madmin.internal.core.Configuration;
import com.m.madmin.internal.core.Dataspace;
import com.m.madmin.internal.core.DriverManager;
import com.m.madmin.internal.core.IConfiguration;
import com.m.stubs.server.StandInServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Connects to the stand-in server through the internal driver and reads the element tree.
 */
class DatabaseTest {

	/**
	 * Static and shared by all tests: set up in connect and closed in stop.
	 */
	private static StandInServer server;
	private static IDatabase database;

	@TempDir
	static File stateLocation;

	/**
	 * The configuration name is sid plus type, so newDatabase("listened", TIBERO_6X) gives the
	 * element the name listened0 that the listener test expects; the port comes from the running
	 * server, so server has to be started first.
	 */
	private static IDatabase newDatabase(String sid, int type) {
		ConfigManager configManager = new ConfigManager(stateLocation);
		Configuration c = new Configuration(sid + type, "", StandInServer.ADMIN_USER, "127.0.0.1",
				String.valueOf(server.getPort()), sid, "", "", "", "", type, "");
		configManager.addConfiguration(c);
		return new Dataspace(configManager, new DriverManager()).getRoot().getDatabase(c);
	}

	@BeforeAll
	static void connect() throws Exception {
		// Started before newDatabase runs, because the configuration takes its port from
		// server.getPort().
		server = StandInServer.start(0, "Tibero", 6);
		database = newDatabase("elements", IConfiguration.TIBERO_6X);
		database.connect(StandInServer.ADMIN_PASSWORD);
		database.execute("CREATE USER SCOTT PASSWORD 'tiger'", false);
		database.execute("CREATE TABLE SCOTT.DEPT (DEPTNO NUMBER(2) PRIMARY KEY, DNAME VARCHAR2(14))", false);
		database.execute("CREATE TABLE SCOTT.EMP (EMPNO NUMBER(4) PRIMARY KEY, ENAME VARCHAR2(10) NOT NULL, "
				+ "DEPTNO NUMBER(2) CONSTRAINT FK_DEPT REFERENCES SCOTT.DEPT (DEPTNO))", false);
		database.execute("INSERT INTO SCOTT.DEPT VALUES (10, 'ACCOUNTING')", false);
		database.execute("INSERT INTO SCOTT.DEPT VALUES (20, 'RESEARCH')", false);
		// Refreshed after the DDL so that the element tree is read with the SCOTT objects in
		// place.
		database.refresh();
	}

	@AfterAll
	static void stop() {
		// Null checks let cleanup go ahead when setup failed before one of the two was assigned.
		if (database != null)
			database.disconnect();
		if (server != null)
			server.stop();
	}

	private static ITable table(String name) throws DataException {
		return database.getTable(null, "SCOTT", name, null);
	}

	@Test
	void readsSchemasTablesAndColumns() throws Exception {
		ISchema scott = database.getSchema(null, "SCOTT", null);
		assertNotNull(scott);
		List<String> tables = new ArrayList<String>();
		for (ITable t : scott.getTables(null))
			tables.add(t.getName());
		assertEquals(List.of("DEPT", "EMP"), tables);

		// Column order follows the CREATE TABLE: EMPNO, then ENAME, then DEPTNO. VARCHAR2(10)
		// reports Types.VARCHAR with length 10, and NOT NULL makes it not nullable.
		IColumn[] columns = table("EMP").getColumns();
		assertEquals("EMPNO", columns[0].getName());
		assertTrue(columns[0].isPrimaryKey());
		assertEquals(java.sql.Types.VARCHAR, columns[1].getDataType());
		assertEquals(10, columns[1].getLength());
		assertFalse(columns[1].isNullable());
		assertTrue(columns[2].isForeignKey());
		assertEquals("SCOTT.EMP", table("EMP").getCompleteName(false));
	}

	@Test
	void foreignKeyLeadsToTheReferencedColumn() throws Exception {
		IForeignKeyRef[] fks = table("EMP").getForeignKeyRefs(null);
		assertEquals(1, fks.length);
		assertEquals("DEPT", fks[0].getReference().getTable().getName());
		IColumnPair pair = fks[0].getPairs()[0];
		assertEquals("DEPTNO", pair.getReferrer().getName());
		assertEquals("DEPT", pair.getOrigin().getTable().getName());

		IPrimaryKeyRef[] pks = table("DEPT").getPrimaryKeyRefs(null);
		assertEquals("EMP", pks[0].getReferenceTables()[0].getTable().getName());
		// EMP's third column resolves to the very DEPT column that is the origin of the FK_DEPT
		// pair.
		assertEquals(pair.getOrigin(), table("EMP").getColumns()[2].getReferenceColumn(null));
	}

	@Test
	void contentIsReadFilteredSortedAndLimited() throws Exception {
		final List<Object> rows = new ArrayList<Object>();
		ContentAdapter observer = new ContentAdapter() {
			public void elementRetrieved(Object element) {
				// Every retrieved element is a row array, and index 1 holds DNAME.
				rows.add(((Object[]) element)[1]);
			}
		};
		ITable dept = table("DEPT");
		// Sorting on column 0 with false puts DEPTNO 20 before 10. Each later call clears rows
		// first because the same observer adds to the list.
		dept.getContent(observer, null, false, -1, -1, new int[] { 0 }, new boolean[] { false }, 0, false, false);
		assertEquals(List.of("RESEARCH", "ACCOUNTING"), rows);

		rows.clear();
		// The filter leaves only the row with DEPTNO 20.
		dept.getContent(observer, new ContentFilter("DEPTNO > 10"), false, -1, -1, null, null, 0, false, false);
		assertEquals(List.of("RESEARCH"), rows);

		rows.clear();
		// An ascending sort with the arguments 1 and true delivers only the first row, ACCOUNTING.
		dept.getContent(observer, null, false, -1, -1, new int[] { 0 }, new boolean[] { true }, 1, true, false);
		assertEquals(List.of("ACCOUNTING"), rows);
		assertTrue(observer.getStatus().isOK());
	}

	@Test
	void aTableSavedOfflineIsStampedAndTakenOutOfTheCacheLosesTheStamp() throws Exception {
		// the Tables view's ">" mark is the stamp (user data 257), Clear cache takes the mark off
		Database db = (Database) database;
		ISchema scott = database.getSchema(null, "SCOTT", null);
		ITable dept = table("DEPT");
		// Offline availability is switched on from the database down to the table before the save,
		// and off again from the table up.
		db.setOffLineAvailable(true);
		scott.setOffLineAvailable(true);
		dept.setOffLineAvailable(true);
		db.getLocalManager().save(db, null, 0);
		assertNotNull(dept.getUserData(257));
		dept.setOffLineAvailable(false);
		scott.setOffLineAvailable(false);
		db.setOffLineAvailable(false);
		assertNull(dept.getUserData(257));
	}

	@Test
	void rowsAreInsertedUpdatedAndDeletedByKey() throws Exception {
		ITable emp = table("EMP");
		// The numeric columns are given as strings. Each change reports an update count of 1.
		emp.insertRow(new Object[] { "7369", "SMITH", "20" }, null);
		assertEquals(1, emp.getUpdateCount());
		// The old values pick out the row, and ENAME becomes JONES, which is why the delete below
		// passes JONES.
		emp.update(1, new Object[] { "7369", "SMITH", "20" }, "JONES", null);
		assertEquals(1, emp.getUpdateCount());

		ITable result = database.execute("SELECT ENAME FROM SCOTT.EMP WHERE EMPNO = 7369", false);
		assertTrue(result.hasContent());
		assertTrue(result.isDynamic());
		assertEquals("ENAME", result.getColumns()[0].getName());

		emp.deleteRow(new Object[] { "7369", "JONES", "20" });
		assertEquals(1, emp.getUpdateCount());
		// Fails with a DataException: ENAME is NOT NULL and DEPTNO 99 is not in DEPT.
		assertThrows(DataException.class, () -> emp.insertRow(new Object[] { "1", null, "99" }, null));
	}

	@Test
	void listenersHearConnectsStatementsAndDisconnects() throws Exception {
		Database db = (Database) newDatabase("listened", IConfiguration.TIBERO_6X);
		final List<String> heard = new ArrayList<String>();
		// State changes are recorded as "type name" and messages as "event data", all in one list,
		// so the final assertion also checks their order.
		db.getDataspace().addStateChangeListener(e -> heard.add(e.getType() + " " + e.getElement().getName()));
		db.getDataspace().addMessageListener((event, level, source, data) -> heard.add(event + " " + data));

		db.connect(StandInServer.ADMIN_PASSWORD);
		// Connected, the database is at index 1 in its root; after the disconnect getDatabaseIndex
		// gives -1.
		assertEquals(1, db.getDataspace().getRoot().getDatabaseIndex(db));
		db.execute("SELECT 1 FROM DUAL", false);
		db.disconnect();

		// Connect gives type 1, the executed SQL comes back as a message with event 1, and
		// disconnect gives type 2.
		assertEquals(List.of("1 listened0", "1 SELECT 1 FROM DUAL", "2 listened0"), heard);
		assertEquals(-1, db.getDataspace().getRoot().getDatabaseIndex(db));
	}

	@Test
	void serverOfAnotherTypeIsRefused() {
		// The server was started as Tibero 6, so a TIBERO_5X configuration is refused: connect
		// throws, the configuration is marked isDifferentDB, and the database stays disconnected.
		IDatabase tibero5 = newDatabase("other", IConfiguration.TIBERO_5X);
		assertThrows(DataException.class, () -> tibero5.connect(StandInServer.ADMIN_PASSWORD));
		assertTrue(tibero5.getConfiguration().isDifferentDB());
		assertFalse(tibero5.isConnected());
	}
}
