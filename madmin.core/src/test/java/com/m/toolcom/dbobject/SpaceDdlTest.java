/*
 * Checks the statements for Tablespace, its DataFile entries, Database file changes and RollSeg.
 * In create mode each data file becomes a DATAFILE or TEMPFILE clause, and the tablespace options
 * follow on separate lines. In edit mode each change is its own statement, with statements joined
 * by ";" and a blank line. Rollback segments show that a storage value flagged but left at 0, or
 * no longer flagged, is dropped from the clause.
 */
package com.m.toolcom.dbobject;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.m.toolcom.DataFile;
import com.m.toolcom.Database;
import com.m.toolcom.Storage;

/** Tablespaces, their data files and rollback segments as the Oracle dialogs set them. */
class SpaceDdlTest {

	/**
	 * Every flag is set, so SIZE, REUSE, AUTOEXTEND ON, NEXT and MAXSIZE UNLIMITED all appear in
	 * the one expected file clause.
	 */
	private static DataFile dataFile(String name) {
		DataFile file = new DataFile(name, 2);
		file.setIvdFileName(true);
		file.setFileSize(10485760);
		file.setIvdFileSize(true);
		file.setIsReuse(true);
		file.setIvdReuse(true);
		file.setIsAutoExtOn(true);
		file.setNextSize(1048576);
		file.setIvdNextSize(true);
		file.setIsUnlimited(true);
		file.setIvdAutoExt(true);
		return file;
	}

	/** The dialog flags every storage value; empty fields (0) are left out. */
	@Test
	void createPermanentTablespace() {
		Tablespace ts = new Tablespace("APP_DATA", 2);
		ts.setDataFiles(new DataFile[] { dataFile("/u01/app01.dbf") });
		ts.setIvdDataFile(true);
		// Undo is false but flagged, so no UNDO keyword is written and the tablespace is created
		// as permanent.
		ts.setIsUndo(false);
		ts.setIvdUndo(true);
		ts.setIsPerm(true);
		ts.setIvdPerm(true);
		ts.setIsLogging(true);
		ts.setIvdLogging(true);
		ts.setIsOnLine(true);
		ts.setIvdOnLine(true);
		ts.setIsLocal(true);
		ts.setIvdExtManage(true);
		// The expected order is LOGGING, DEFAULT STORAGE, ONLINE and then EXTENT MANAGEMENT, which
		// does not follow the order of these setters.
		ts.setIsUniform(true);
		ts.setUniSize(1048576);
		ts.setIvdUniSize(true);
		Storage storage = new Storage(2);
		storage.setInitial(65536);
		storage.setIvdInitial(true);
		// Next and PctIncrease are flagged but left at 0, so DEFAULT STORAGE holds only INITIAL
		// 65536.
		storage.setNext(0);
		storage.setIvdNext(true);
		storage.setPctIncrease(0);
		storage.setIvdPctIncrease(true);
		ts.setStorage(storage);
		ts.setIvdStorage(true);

		assertEquals("CREATE TABLESPACE APP_DATA\nDATAFILE '/u01/app01.dbf' SIZE 10485760 REUSE AUTOEXTEND ON "
				+ "NEXT 1048576 MAXSIZE UNLIMITED\nLOGGING\nDEFAULT STORAGE (INITIAL 65536)\nONLINE\n"
				+ "EXTENT MANAGEMENT LOCAL UNIFORM SIZE 1048576", ts.getDdlStmt(true));
	}

	@Test
	void temporaryTablespaceTakesTempfiles() {
		Tablespace ts = new Tablespace("TEMP2", 2);
		DataFile file = new DataFile("temp02.dbf", 2);
		file.setIvdFileName(true);
		file.setFileSize(1048576);
		file.setIvdFileSize(true);
		ts.setDataFiles(new DataFile[] { file });
		ts.setIvdDataFile(true);
		// The undo flag is set, but undo and permanent are never set, so the expected statement is
		// CREATE TEMPORARY TABLESPACE with a TEMPFILE clause. ONLINE is flagged but not written.
		ts.setIvdUndo(true);
		ts.setIsOnLine(true);
		ts.setIvdOnLine(true);
		assertEquals("CREATE TEMPORARY TABLESPACE TEMP2\nTEMPFILE 'temp02.dbf' SIZE 1048576", ts.getDdlStmt(true));
	}

	/** Each change is its own statement: changed files first (ALTER DATABASE), then the tablespace. */
	@Test
	void alterGivesOneStatementPerChange() {
		Database changed = new Database(2);
		changed.setOldFileName("a.dbf");
		changed.setFileName("b.dbf");
		changed.setFileSize(2097152);
		// Rename and resize are both flagged, giving two statements. The resize names the new file
		// b.dbf, so it only works after the rename.
		changed.setIvdRename(true);
		changed.setIvdResize(true);
		assertEquals("ALTER DATABASE RENAME FILE 'a.dbf' TO 'b.dbf';\n\nALTER DATABASE DATAFILE 'b.dbf' RESIZE 2097152",
				changed.getDdlStmt(false));

		Tablespace ts = new Tablespace("APP_DATA", 2);
		// Permanent is set without its flag, and only the flagged logging and online changes are
		// expected, each as its own ALTER.
		ts.setIsPerm(true);
		ts.setIsLogging(false);
		ts.setIvdLogging(true);
		ts.setIsOnLine(false);
		ts.setIvdOnLine(true);
		assertEquals("ALTER TABLESPACE APP_DATA NOLOGGING;\n\nALTER TABLESPACE APP_DATA OFFLINE", ts.getDdlStmt(false));
	}

	@Test
	void rollbackSegmentCreatedAndAltered() {
		RollSeg seg = new RollSeg("RBS01", 2);
		seg.setTsName("RBS");
		seg.setIsPublic(true);
		seg.setInitExt(102400);
		seg.setNextExt(102400);
		seg.setMinExt(2);
		// A maximum of 0, though flagged, is left out of STORAGE.
		seg.setMaxExt(0);
		seg.setIvdTsName(true);
		seg.setIvdPublic(true);
		seg.setIvdInitExt(true);
		seg.setIvdNextExt(true);
		seg.setIvdMinExt(true);
		seg.setIvdMaxExt(true);
		assertEquals("CREATE PUBLIC ROLLBACK SEGMENT RBS01 TABLESPACE RBS STORAGE (INITIAL 102400 NEXT 102400 MINEXTENTS 2)",
				seg.getDdlStmt(true));

		// With the initial and minimum flags cleared, those values drop out of the ALTER and the
		// still-flagged NEXT remains. The tablespace and public flags are still set, but the ALTER
		// has no such clause.
		seg.setIvdInitExt(false);
		seg.setIvdMinExt(false);
		seg.setMaxExt(50);
		assertEquals("ALTER ROLLBACK SEGMENT RBS01 STORAGE (NEXT 102400 MAXEXTENTS 50)", seg.getDdlStmt(false));
	}
}
