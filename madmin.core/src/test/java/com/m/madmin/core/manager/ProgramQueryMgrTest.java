/*
 * Runs the program query managers against a schema APP built once for all tests: reading and
 * recompiling package source, listing compile errors and invalid status, recompile results, and
 * trigger source and state. Every manager comes from QueryFactory for the one shared connection,
 * so DDL run in one test is seen by later queries on that connection.
 */
package com.m.madmin.core.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.m.madmin.core.dto.schema.object.ErrorInfo;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.manager.factory.QueryFactory;

/**
 * Stored programs against the stand-in server: source, compile errors, recompiling and
 * triggers, on a schema APP.
 */
class ProgramQueryMgrTest {

	/**
	 * One set of databases and one connection serve every test, so objects a test creates stay
	 * visible to the others.
	 */
	private static StandInDatabases databases;
	private static Database oracle;

	@BeforeAll
	static void connect() throws Exception {
		databases = new StandInDatabases();
		oracle = databases.connect(3, "PROGRAMS");
		// The package body gives packageSourceRoundTrip a BEGIN NULL; to rewrite, and the trigger
		// on APP.T gives triggerSourceAndState its source and enabled state.
		StandInDatabases.execute(oracle, "CREATE USER APP PASSWORD 'app'", "CREATE TABLE APP.T (N INT)",
				"CREATE PACKAGE APP.PKG AS\nPROCEDURE P;\nEND;",
				"CREATE PACKAGE BODY APP.PKG AS\nPROCEDURE P IS BEGIN NULL; END;\nEND;",
				"CREATE TRIGGER APP.T_BI BEFORE INSERT ON APP.T FOR EACH ROW\nBEGIN\n:NEW.N := 1;\nEND;");
	}

	@AfterAll
	static void disconnect() {
		// The connection is closed before the databases it belongs to are stopped.
		oracle.disconnect();
		databases.stop();
	}

	/** A package and its body come as one text, split by a "/" line, and compile back as two. */
	@Test
	void packageSourceRoundTrip() throws Exception {
		String code = QueryFactory.getProcQueryManager(oracle).getProcCode(oracle, "APP", "PKG", "PACKAGE", "PACKAGE BODY");
		assertTrue(code.startsWith("CREATE OR REPLACE PACKAGE APP.PKG AS\n"), code);
		assertTrue(code.contains("END;\n/\n\nCREATE OR REPLACE PACKAGE BODY APP.PKG AS\n"), code);
		assertEquals("PACKAGE", QueryFactory.getProcQueryManager(oracle).getPsmType(oracle, "APP", "PKG"));
		// The whole joined text, spec and body, is compiled in one call with only the body
		// changed; an empty error array means both parts were accepted.
		ErrorInfo[] errors = QueryFactory.getPSMQueryManager(oracle).compileProcCode(oracle, "APP", "PKG", "PACKAGE",
				code.replace("BEGIN NULL;", "BEGIN RETURN;"));
		assertEquals(0, errors.length);
		assertTrue(QueryFactory.getProcQueryManager(oracle).getProcCode(oracle, "APP", "PKG", "PACKAGE BODY").contains("RETURN;"));
		// Asking for the spec alone must not pull in the body's text.
		assertTrue(!QueryFactory.getProcQueryManager(oracle).getProcCode(oracle, "APP", "PKG", "PACKAGE").contains("BODY"));
	}

	/** A unit that does not compile is kept, with its errors listed. */
	@Test
	void compileErrorsAreReturned() throws Exception {
		// The body has no closing END, so it cannot compile, and exactly one error comes back.
		ErrorInfo[] errors = QueryFactory.getPSMQueryManager(oracle).compileProcCode(oracle, "APP", "BROKEN", "PROCEDURE",
				"CREATE OR REPLACE PROCEDURE APP.BROKEN AS\nBEGIN\nNULL;");
		assertEquals(1, errors.length);
		assertEquals("INVALID", QueryFactory.getSchemaBrowserManager(oracle).getProcedureList(oracle, "APP")[0].getStatus());
		assertEquals(1, QueryFactory.getProcQueryManager(oracle).getErrorList(oracle, "APP", "BROKEN", "PROCEDURE").length);
	}

	/** Recompiling reports success for a valid unit and the error text for an invalid one. */
	@Test
	void recompileResults() throws Exception {
		StandInDatabases.execute(oracle, "CREATE PROCEDURE APP.GOOD AS BEGIN NULL; END;",
				"CREATE PROCEDURE APP.BAD AS BEGIN NULL;");
		ICompileQueryMgr mgr = QueryFactory.getCompileQueryManager(oracle);
		assertEquals(Boolean.TRUE, mgr.getCompileResult(oracle, 3, "APP", "GOOD", "GOOD")[0]);
		// getCompileResult gives a Boolean success flag first and, on failure, the server's
		// message second, which must carry the parser's error code.
		Object[] bad = mgr.getCompileResult(oracle, 3, "APP", "BAD", "BAD");
		assertEquals(Boolean.FALSE, bad[0]);
		assertTrue(((String) bad[1]).contains("PLS-00103"), (String) bad[1]);
	}

	@Test
	void triggerSourceAndState() throws Exception {
		ITriggerQueryMgr mgr = QueryFactory.getTriggerQueryManager(oracle);
		String source = mgr.getTriggerSource(oracle, "APP", "T_BI");
		assertTrue(source.startsWith("CREATE OR REPLACE TRIGGER APP.T_BI BEFORE INSERT ON APP.T FOR EACH ROW"), source);
		assertTrue(source.contains(":NEW.N := 1;"), source);
		// A trigger created without DISABLE is reported enabled.
		assertTrue(mgr.getEnableInfo(oracle, "APP", "T_BI"));
	}
}
