/*
 * Checks the CREATE and ALTER statements that MaterializedView builds and the CREATE statement of
 * MaterializedViewLog. The first case reuses one object: once the create statement is checked,
 * changing two fields makes the edit-mode statement show only NEVER REFRESH and DISABLE QUERY
 * REWRITE. The second case shows the prebuilt-table form, with a comment added as a separate
 * statement.
 */
package com.m.toolcom.dbobject;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.m.toolcom.PhysAttr;

class MaterializedViewDdlTest {

	/** The values the materialized view dialog sets for a new view. */
	@Test
	void createFromDialogWithStorageAndSchedule() {
		MaterializedView mview = new MaterializedView("SCOTT", "EMP_MV", 20);
		// With the Ivd owner flag set the name is written as SCOTT.EMP_MV; the prebuilt case
		// clears it and gets the bare "MV".
		mview.setIvdOwner(true);
		mview.setAutoFast("COMPLETE");
		mview.setRefresh(true);
		mview.setOnCommit(false);
		mview.setIvdWithRowId(true);
		mview.setWithRowid(true);
		mview.setStartWith(true);
		// Date and time are expected joined into one TO_DATE literal with the mask YYYY-MM-DD
		// HH24:MI:SS after START WITH.
		mview.setRefreshDate("2026-12-24");
		mview.setRefreshTime("09:00:00");
		mview.setNext(true);
		mview.setStrNext("SYSDATE + 1");
		mview.setSelectQuery("select * from emp");
		mview.setBuild(true);
		mview.setBuildMode("DEFERRED");
		mview.setEnableQueryRewrite(true);
		mview.setIvdTsName(true);
		mview.setTsName("USERS");
		// PCTFREE and STORAGE (MAXEXTENTS UNLIMITED) are expected on one line; here MaxExtents is
		// given as a string rather than a number.
		PhysAttr attr = new PhysAttr(1);
		attr.setPctFree(5);
		attr.setIvdPctFree(true);
		attr.setMaxExtents("UNLIMITED");
		attr.setIvdMaxExtents(true);
		mview.setPhysAttr(attr);
		mview.setIvdPhysAttr(true);

		assertEquals("CREATE MATERIALIZED VIEW SCOTT.EMP_MV\nTABLESPACE USERS\n"
				+ "PCTFREE 5 STORAGE (MAXEXTENTS UNLIMITED)\nBUILD DEFERRED\n"
				+ "REFRESH COMPLETE ON DEMAND START WITH TO_DATE('2026-12-24 09:00:00', 'YYYY-MM-DD HH24:MI:SS') "
				+ "NEXT SYSDATE + 1 WITH ROWID\nENABLE QUERY REWRITE\nAS\nselect * from emp", mview.getDdlStmt(true));

		// The ALTER leaves out the storage, build and schedule values set above and writes only
		// the refresh state and the rewrite state.
		mview.setNeverRefresh(true);
		mview.setEnableQueryRewrite(false);
		assertEquals("ALTER MATERIALIZED VIEW SCOTT.EMP_MV\nNEVER REFRESH\nDISABLE QUERY REWRITE", mview.getDdlStmt(false));
	}

	/** A prebuilt table drops the storage; the comments follow the CREATE. */
	@Test
	void prebuiltViewWithComment() {
		MaterializedView mview = new MaterializedView("\"S\"", "\"MV\"", 3);
		mview.setIvdOwner(false);
		// No TABLESPACE line is expected. Query rewrite is never set in this case, yet DISABLE
		// QUERY REWRITE is still written.
		mview.setOnPrebuiltTable(true);
		mview.setReducedPrecision(true);
		mview.setIvdTsName(false);
		mview.setRefresh(true);
		mview.setAutoFast("FAST");
		mview.setOnCommit(true);
		mview.setSelectQuery("select * from t");
		// The comment follows the CREATE as a separate statement after ";" and a blank line, with
		// the name exactly as in the CREATE.
		mview.setComment("copy");
		mview.setIvdComment(true);

		assertEquals("CREATE MATERIALIZED VIEW \"MV\"\nON PREBUILT TABLE WITH REDUCED PRECISION\n"
				+ "REFRESH FAST ON COMMIT\nDISABLE QUERY REWRITE\nAS\nselect * from t;\n\n"
				+ "COMMENT ON MATERIALIZED VIEW \"MV\" IS 'copy'", mview.getDdlStmt(true));
	}

	@Test
	void logRecordsRowidAndColumns() {
		MaterializedViewLog log = new MaterializedViewLog("SCOTT", "EMP", 1);
		log.setTsName("USERS");
		log.setWithRowid(true);
		// WITH ROWID and the parenthesised column list are expected on one line, joined by a
		// comma. No Ivd flags are set on the log, yet every clause appears.
		log.setColumns(Arrays.asList("SAL"));
		log.setIncludingNewValues(true);
		assertEquals("CREATE MATERIALIZED VIEW LOG ON SCOTT.EMP\nTABLESPACE USERS\nWITH ROWID, (SAL)\n"
				+ "INCLUDING NEW VALUES", log.getDdlStmt(true));
	}
}
