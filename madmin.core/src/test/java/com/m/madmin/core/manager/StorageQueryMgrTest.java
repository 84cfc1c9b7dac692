package com.m.madmin.core.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.parameter.InitParamInfo;
import com.m.madmin.core.dto.schema.object.DatafileInfo;
import com.m.madmin.core.dto.schema.object.ObjectsInfo;
import com.m.madmin.core.dto.schema.object.TablespaceInfo;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.factory.QueryFactory;

/**
 * Tablespace, rollback segment and parameter queries against the stand-in server's own rows
 * (tablespace USR: one 50M file usr001.dtf, 1M used, growing by 2048 blocks of 8K up to 3G).
 */
class StorageQueryMgrTest {

	private static StandInDatabases databases;
	private static Database oracle;
	private static Database tibero;

	@BeforeAll
	static void connect() throws Exception {
		databases = new StandInDatabases();
		oracle = databases.connect(3, "STORAGE");
		tibero = databases.connect(7, "STORAGE");
	}

	@AfterAll
	static void disconnect() {
		oracle.disconnect();
		tibero.disconnect();
		databases.stop();
	}

	@Test
	void datafileSizesInMegabytes() throws Exception {
		DatafileInfo[] files = QueryFactory.getTablespaceQueryManager(oracle).getTablespaceDatafiles(oracle, "USR");
		assertEquals(1, files.length);
		assertEquals("usr001.dtf", files[0].getDataFilename());
		assertEquals("50M", files[0].getSize());
		assertEquals("1", files[0].getUsed());
		assertEquals("49", files[0].getFree());
		assertTrue(files[0].isAutoExtOn());
		assertFalse(files[0].getIsMaxUnlimit());
		assertEquals("3072M", files[0].getMaxSize());
		assertEquals("16M", files[0].getNextExtent());
	}

	/** A data file's used space is its 64K header and the 64K extent of each table and index in it. */
	@Test
	void tiberoDatafileUsedSpaceCountsItsSegments() throws Exception {
		ITablespaceQueryMgr mgr = QueryFactory.getTablespaceQueryManager(tibero);
		StandInDatabases.execute(tibero, "CREATE USER STOCK IDENTIFIED BY stock", "CREATE TABLESPACE SHELF DATAFILE 'shelf.dtf' SIZE 1M");
		assertEquals("6.25", mgr.getTablespaceDatafiles(tibero, "SHELF")[0].getUsedPct());
		StandInDatabases.execute(tibero, "CREATE TABLE STOCK.ITEMS (ID INT) TABLESPACE SHELF",
				"CREATE INDEX STOCK.ITEMS_ID ON STOCK.ITEMS (ID) TABLESPACE SHELF");
		assertEquals("18.75", mgr.getTablespaceDatafiles(tibero, "SHELF")[0].getUsedPct());
		StandInDatabases.execute(tibero, "DROP TABLE STOCK.ITEMS");
		assertEquals("6.25", mgr.getTablespaceDatafiles(tibero, "SHELF")[0].getUsedPct());
	}

	@Test
	void tablespaceScripts() throws Exception {
		ITablespaceQueryMgr mgr = QueryFactory.getTablespaceQueryManager(oracle);
		assertEquals("CREATE TABLESPACE USR DATAFILE\n  'usr001.dtf' SIZE 50M AUTOEXTEND ON NEXT 16M MAXSIZE 3072M\n"
				+ "LOGGING\nEXTENT MANAGEMENT LOCAL;\n", mgr.getTablespaceScript(oracle, "USR"));
		assertTrue(mgr.getTablespaceScript(oracle, "TEMP").startsWith("CREATE TEMPORARY TABLESPACE TEMP TEMPFILE\n  'temp001.dtf'"));
	}

	/** A temp file's free space is read too (the stand-in's TEMP file of 100M has none used). */
	@Test
	void tempFileFreeSpace() throws Exception {
		for (Database database : new Database[] { oracle, tibero }) {
			DatafileInfo file = QueryFactory.getTablespaceQueryManager(database).getTablespaceDatafiles(database, "TEMP")[0];
			assertEquals("100", file.getFree());
			assertEquals("0.0", file.getUsedPct());
		}
	}

	@Test
	void undoTablespaceScriptHasNoLogging() throws Exception {
		assertEquals("CREATE UNDO TABLESPACE UNDO DATAFILE\n  'undo001.dtf' SIZE 200M AUTOEXTEND ON NEXT 16M MAXSIZE 3072M\n"
				+ "EXTENT MANAGEMENT LOCAL;\n", QueryFactory.getTablespaceQueryManager(oracle).getTablespaceScript(oracle, "UNDO"));
	}

	/** A locally managed tablespace has no PCT_INCREASE: the edit dialog gets it as empty text. */
	@Test
	void oracleTablespaceInfoOfALocallyManagedTablespace() throws Exception {
		TablespaceInfo info = QueryFactory.getTablespaceQueryManager(oracle).getTablespaceInfo(oracle, "USR");
		assertEquals("LOCAL", info.getExtentManagement());
		assertEquals("", info.getPctIncrease());
	}

	/**
	 * The tablespace manager's drop (QueryMgr): refused while a table is in the tablespace; with
	 * INCLUDING CONTENTS AND DATAFILES the table goes with it.
	 */
	@Test
	void tablespaceWithATableIsDroppedOnlyIncludingContents() throws Exception {
		StandInDatabases.execute(oracle, "CREATE USER KEEPER IDENTIFIED BY keeper", "CREATE TABLESPACE ARCHIVE DATAFILE 'archive.dtf' SIZE 10M",
				"CREATE TABLE KEEPER.OLD_ORDERS (ID INT) TABLESPACE ARCHIVE");
		QueryMgr mgr = new QueryMgr();
		DataException e = assertThrows(DataException.class, () -> mgr.executeSQL(oracle, "DROP TABLESPACE ARCHIVE"));
		assertTrue(e.getMessage().contains("ORA-01549"), e.getMessage());
		assertEquals(1, QueryFactory.getSchemaBrowserManager(oracle).getTableCount(oracle, "KEEPER"));
		mgr.executeSQL(oracle, "DROP TABLESPACE ARCHIVE INCLUDING CONTENTS AND DATAFILES");
		assertNull(QueryFactory.getTablespaceQueryManager(oracle).getTablespaceInfo(oracle, "ARCHIVE"));
		assertEquals(0, QueryFactory.getSchemaBrowserManager(oracle).getTableCount(oracle, "KEEPER"));
	}

	/**
	 * The Analyze manager's statistics table, with its calls: made in the tablespace chosen, where
	 * the tablespace manager lists it, and dropped; Check priv's probe then meets ORA-00942.
	 */
	@Test
	void statsTableIsMadeInItsTablespaceAndDropped() throws Exception {
		StandInDatabases.execute(oracle, "CREATE USER ANALYST IDENTIFIED BY analyst");
		try (PreparedStatement pstmt = oracle.getConnection().prepareStatement("BEGIN\nSYS.DBMS_STATS.CREATE_STAT_TABLE(?, ?, ?);\nEND;")) {
			pstmt.setString(1, "analyst");
			pstmt.setString(2, "stattab");
			pstmt.setString(3, "SYSTEM");
			pstmt.execute();
		}
		ObjectsInfo[] objects = QueryFactory.getTablespaceQueryManager(oracle).getTablespaceObjects(oracle, "SYSTEM");
		assertTrue(Arrays.stream(objects).anyMatch(o -> o.getOwner().equals("ANALYST") && o.getObjectName().equals("STATTAB")));
		StandInDatabases.execute(oracle, "UPDATE ANALYST.STATTAB set statid = 'x' where 0=1");
		try (PreparedStatement pstmt = oracle.getConnection().prepareStatement("BEGIN\nSYS.DBMS_STATS.DROP_STAT_TABLE (?, ?);\nEND;")) {
			pstmt.setString(1, "analyst");
			pstmt.setString(2, "stattab");
			pstmt.execute();
		}
		SQLException e = assertThrows(SQLException.class, () -> StandInDatabases.execute(oracle, "SELECT * from ANALYST.STATTAB where 0=1"));
		assertTrue(e.getMessage().contains("-00942"), e.getMessage());
	}

	@Test
	void tiberoTablespaceInfoHasEncryption() throws Exception {
		assertEquals("NO", QueryFactory.getTablespaceQueryManager(tibero).getTablespaceInfo(tibero, "USR").getEncrypted());
	}

	@Test
	void rollbackSegmentInfoAndScript() throws Exception {
		IRollSegQueryMgr mgr = QueryFactory.getRollSegQueryManager(oracle);
		ParameterInfo[] infos = mgr.getRollSegInfo(oracle, null, "_SYSSMU1$");
		assertTrue(Arrays.stream(infos).anyMatch(p -> p.getParameter().equals("Tablespace Name") && p.getValue().equals("UNDO")));
		assertEquals("CREATE PUBLIC ROLLBACK SEGMENT \"_SYSSMU1$\"\nTABLESPACE UNDO\n"
				+ "STORAGE (INITIAL 65536 NEXT 65536 MINEXTENTS 2 MAXEXTENTS 32765);\n", mgr.getRollSegScript(oracle, "_SYSSMU1$"));
	}

	private static InitParamInfo parameter(InitParamInfo[] params, String name) {
		return Arrays.stream(params).filter(p -> p.getName().equals(name)).findFirst().get();
	}

	/**
	 * ALTER SYSTEM in MEMORY scope changes the running value and keeps its comment; SPFILE scope
	 * leaves the running value; a static parameter can't be changed in memory (ORA-02095).
	 */
	@Test
	void systemChangeGoesToTheChosenScopeWithItsComment() throws Exception {
		IParameterQueryMgr mgr = QueryFactory.getParameterQueryManager(oracle);
		mgr.modifyValue(oracle, "open_cursors", "300", false, true, true, false, false, false, "more cursors");
		InitParamInfo cursors = parameter(mgr.getParameterList(oracle), "open_cursors");
		assertEquals("300", cursors.getValue());
		assertEquals("more cursors", cursors.getUpdateComment());
		assertEquals("SYSTEM_MOD", cursors.getIsModified());
		mgr.modifyValue(oracle, "open_cursors", "400", false, true, false, true, false, false, null);
		assertEquals("300", parameter(mgr.getParameterList(oracle), "open_cursors").getValue());
		DataException e = assertThrows(DataException.class,
				() -> mgr.modifyValue(oracle, "db_block_size", "4096", false, true, true, false, false, false, null));
		assertEquals("ALTER SYSTEM SET db_block_size = 4096 SCOPE = MEMORY", e.getSQLStatement());
		assertTrue(e.getMessage().contains("ORA-02095"));
	}

	/** Tibero's ALTER SYSTEM changes the value; the default stays. */
	@Test
	void tiberoSystemChangeKeepsTheDefault() throws Exception {
		IParameterQueryMgr mgr = QueryFactory.getParameterQueryManager(tibero);
		mgr.modifyValue(tibero, "UNDO_RETENTION", "1200", "INT");
		InitParamInfo retention = parameter(mgr.getParameterList(tibero), "UNDO_RETENTION");
		assertEquals("1200", retention.getValue());
		assertEquals("900", retention.getDefaultValue());
	}

	@Test
	void sessionChangeShowsInTheParameterList() throws Exception {
		IParameterQueryMgr mgr = QueryFactory.getParameterQueryManager(oracle);
		mgr.modifyValue(oracle, "nls_date_format", "'YYYY-MM-DD'", true, false, false, false, false, false, null);
		InitParamInfo format = Arrays.stream(mgr.getParameterList(oracle))
				.filter(p -> p.getName().equals("nls_date_format")).findFirst().get();
		assertEquals("YYYY-MM-DD", format.getValue());
		assertEquals("MODIFIED", format.getIsModified());
	}

	/**
	 * A string parameter is changed with the type the list gives it, as the parameter manager
	 * does (quoted), and the list shows the instance's new value.
	 */
	@Test
	void tiberoStringParameterChanges() throws Exception {
		// the session's own format, as the SQL editor's result grid sets it, isn't the instance's
		StandInDatabases.execute(tibero, "ALTER SESSION SET NLS_DATE_FORMAT = 'YYYY/MM/DD'");
		IParameterQueryMgr mgr = QueryFactory.getParameterQueryManager(tibero);
		InitParamInfo format = parameter(mgr.getParameterList(tibero), "NLS_DATE_FORMAT");
		mgr.modifyValue(tibero, format.getName(), "YYYY-MM-DD", format.getType());
		assertEquals("YYYY-MM-DD", parameter(mgr.getParameterList(tibero), "NLS_DATE_FORMAT").getValue());
	}

	/** Every parameter the list offers as dynamic is one ALTER SYSTEM changes. */
	@Test
	void dynamicParametersAreTakenByAlterSystem() throws Exception {
		IParameterQueryMgr mgr = QueryFactory.getParameterQueryManager(tibero);
		for (InitParamInfo param : mgr.getParameterList(tibero))
			if ("Y".equals(param.getIsDynamic()))
				mgr.modifyValue(tibero, param.getName(), param.getValue(), param.getType());
	}

	@Test
	void parametersOfEachFamily() throws Exception {
		InitParamInfo[] oracleParams = QueryFactory.getParameterQueryManager(oracle).getParameterList(oracle);
		assertTrue(Arrays.stream(oracleParams).anyMatch(p -> p.getName().equals("db_block_size") && p.getValue().equals("8192")));
		InitParamInfo[] tiberoParams = QueryFactory.getParameterQueryManager(tibero).getParameterList(tibero);
		InitParamInfo blockSize = Arrays.stream(tiberoParams).filter(p -> p.getName().equals("DB_BLOCK_SIZE")).findFirst().get();
		assertEquals("8192", blockSize.getDefaultValue());
		// the block size is fixed when the database is made
		assertEquals("N", blockSize.getIsDynamic());
	}
}
