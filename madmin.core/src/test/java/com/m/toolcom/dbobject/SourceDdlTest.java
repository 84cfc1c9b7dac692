/*
 * Checks the create statements for View, Synonym, PSM and Library, built the way the schema
 * extraction builds them. Each one is expected to read CREATE OR REPLACE.
 */
package com.m.toolcom.dbobject;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Views, synonyms, program units and libraries as the schema extraction builds them. */
class SourceDdlTest {

	@Test
	void viewListsItsColumns() {
		View view = new View("\"S\"", "\"V_EMP\"", "select empno, ename from emp", 1);
		// Only the column names reach the view's column list; the types NUMBER and VARCHAR are
		// dropped.
		view.setColumns(new Column[] { new Column("\"EMPNO\"", "NUMBER", 1), new Column("\"ENAME\"", "VARCHAR", 1) });
		assertEquals("CREATE OR REPLACE VIEW \"S\".\"V_EMP\"\n(\"EMPNO\", \"ENAME\")\nAS\nselect empno, ename from emp",
				view.getDdlStmt(true));
	}

	@Test
	void publicSynonymAndSynonymOverLink() {
		// An owner of "PUBLIC" gives a PUBLIC SYNONYM, and the synonym name carries no owner
		// prefix.
		assertEquals("CREATE OR REPLACE PUBLIC SYNONYM \"EMP\" FOR \"S\".\"EMP\"",
				new Synonym("\"PUBLIC\"", "\"EMP\"", "\"EMP\"", "\"S\"", 1).getDdlStmt(true));
		// A target holding @remote is appended after the schema as given, without quotes.
		assertEquals("CREATE OR REPLACE SYNONYM \"S\".\"R_EMP\" FOR \"S\".EMP@remote",
				new Synonym("\"S\"", "\"R_EMP\"", "EMP@remote", "\"S\"", 1).getDdlStmt(true));
	}

	@Test
	void programUnitAndLibraryAreReplaced() {
		// The source's trailing newline is expected to be dropped and "CREATE OR REPLACE " put in
		// front of it.
		assertEquals("CREATE OR REPLACE PROCEDURE P IS\nBEGIN NULL; END;",
				new PSM("P", "\"S\"", "PROCEDURE P IS\nBEGIN NULL; END;\n", 1).getDdlStmt(true));

		Library library = new Library("S", "LIBC", "/usr/lib/libc.so");
		// The path is expected in single quotes, and OR REPLACE is written after
		// setOrReplace(true).
		library.setOrReplace(true);
		assertEquals("CREATE OR REPLACE LIBRARY S.LIBC AS '/usr/lib/libc.so'", library.getDdlStmt(true));
	}
}
