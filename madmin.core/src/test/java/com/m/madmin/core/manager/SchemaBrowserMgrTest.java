/*
 * Runs the schema browser's list and count queries over schema HR, made once for all tests, plus
 * database link, materialized view and role checks. Two connections to the same database name are
 * kept. The DDL runs only through oracle, and indexesAndConstraintsOfATable reads the same HR
 * objects through tibero. Lists are checked by position, so their name order is part of what is
 * tested.
 */
package com.m.madmin.core.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.manager.factory.QueryFactory;

/**
 * The schema browser's lists and counts against the stand-in server, on a schema HR with a
 * table, an index, a view, a sequence, synonyms and a procedure.
 */
class SchemaBrowserMgrTest {

	private static StandInDatabases databases;
	private static Database oracle;
	/**
	 * Connected with another first argument to the same database name, so it reads the objects
	 * created through oracle.
	 */
	private static Database tibero;

	@BeforeAll
	static void connect() throws Exception {
		databases = new StandInDatabases();
		oracle = databases.connect(3, "BROWSER");
		tibero = databases.connect(0, "BROWSER");
		// GHOST points at a table that is never created, for the invalid synonym case; role CLERK
		// is granted to HR for roleListMarksTheGranteesRoles.
		StandInDatabases.execute(oracle, "CREATE USER HR PASSWORD 'hr'",
				"CREATE TABLE HR.DEPT (DEPTNO INT PRIMARY KEY, DNAME VARCHAR(20))",
				"CREATE TABLE HR.EMP (EMPNO INT CONSTRAINT EMP_PK PRIMARY KEY, ENAME VARCHAR(10),"
						+ " DEPTNO INT CONSTRAINT EMP_DEPT_FK REFERENCES HR.DEPT (DEPTNO))",
				"CREATE INDEX HR.EMP_ENAME_IX ON HR.EMP (ENAME)", "CREATE VIEW HR.EMP_V AS SELECT EMPNO, ENAME FROM HR.EMP",
				"CREATE SEQUENCE HR.EMP_SEQ", "CREATE SYNONYM HR.WORKERS FOR HR.EMP",
				"CREATE SYNONYM HR.GHOST FOR HR.NOTHING",
				"CREATE PROCEDURE HR.RAISE (P_EMPNO IN NUMBER) AS BEGIN UPDATE HR.EMP SET ENAME = ENAME WHERE EMPNO = P_EMPNO; END;",
				"CREATE ROLE CLERK", "GRANT CLERK TO HR");
	}

	@AfterAll
	static void disconnect() {
		// Both connections are closed before the databases are stopped.
		oracle.disconnect();
		tibero.disconnect();
		databases.stop();
	}

	/**
	 * Pulls the names out in list order for order-sensitive comparisons.
	 */
	private static String[] names(ObjectInfo[] infos) {
		return Arrays.stream(infos).map(ObjectInfo::getName).toArray(String[]::new);
	}

	@Test
	void schemaObjectsAreListedAndCounted() throws Exception {
		ISchemaBrowserMgr mgr = QueryFactory.getSchemaBrowserManager(oracle);
		assertTrue(Arrays.stream(mgr.getSchemaList(oracle)).anyMatch(s -> s.getSchemaName().equals("HR")));
		// Tables come sorted by name, and the count must agree with the list's two entries.
		assertEquals(Arrays.asList("DEPT", "EMP"), Arrays.asList(names(mgr.getTableList(oracle, "HR"))));
		assertEquals(2, mgr.getTableCount(oracle, "HR"));
		ObjectInfo view = mgr.getViewList(oracle, "HR")[0];
		assertEquals("EMP_V", view.getName());
		assertEquals("VALID", view.getStatus());
		assertEquals("EMP_SEQ", mgr.getSequenceList(oracle, "HR")[0].getName());
		assertEquals("RAISE", mgr.getProcedureList(oracle, "HR")[0].getName());
		// HR holds one procedure, so the list's first entry is it and the count is 1.
		assertEquals(1, mgr.getProcedureCount(oracle, "HR"));
	}

	/** Indexes come per table or per schema; constraints carry their type code. */
	@Test
	void indexesAndConstraintsOfATable() throws Exception {
		ISchemaBrowserMgr mgr = QueryFactory.getSchemaBrowserManager(tibero);
		assertTrue(Arrays.asList(names(mgr.getIndexList(tibero, "HR", "EMP"))).contains("EMP_ENAME_IX"));
		// The per-schema list and the per-schema count must agree, whatever indexes the keys add.
		assertEquals(mgr.getIndexList(tibero, "HR").length, mgr.getIndexCount(tibero, "HR"));
		ObjectInfo[] constraints = mgr.getConstraintList(tibero, "HR", "EMP");
		// Constraints come ordered by name, so the foreign key EMP_DEPT_FK precedes EMP_PK; R and
		// P are the referential and primary key type codes.
		assertEquals(Arrays.asList("EMP_DEPT_FK", "EMP_PK"), Arrays.asList(names(constraints)));
		assertEquals("R", constraints[0].getType());
		assertEquals("P", constraints[1].getType());
		assertEquals(2, mgr.getConstraintCount(tibero, "HR", "EMP"));
	}

	/** A synonym's target is valid when it exists. */
	@Test
	void synonymsKnowWhetherTheirTargetExists() throws Exception {
		SynonymInfo[] synonyms = QueryFactory.getSchemaBrowserManager(oracle).getSynonymList(oracle, "HR");
		// Sorted by name, GHOST comes first; its target HR.NOTHING does not exist.
		assertEquals("GHOST", synonyms[0].getName());
		assertFalse(synonyms[0].isValidOrgObject());
		assertEquals("WORKERS", synonyms[1].getName());
		assertTrue(synonyms[1].isValidOrgObject());
		assertEquals("TABLE", synonyms[1].getTargetInfo().getType());
	}

	/** A public and a private link are listed under their owners, with their script, until dropped. */
	@Test
	void databaseLinksAreListedUntilDropped() throws Exception {
		ISchemaBrowserMgr mgr = QueryFactory.getSchemaBrowserManager(oracle);
		StandInDatabases.execute(oracle, "CREATE PUBLIC DATABASE LINK REMOTE USING 'remote'",
				"CREATE DATABASE LINK HR_LINK CONNECT TO HR IDENTIFIED BY hr USING 'orcl'");
		// The public link is listed under PUBLIC and the private one under SYS.
		assertEquals("REMOTE", mgr.getDbLinkList(oracle, "PUBLIC")[0].getName());
		assertEquals("HR_LINK", mgr.getDbLinkList(oracle, "SYS")[0].getName());
		String script = QueryFactory.getDbLinkQueryManager(oracle).getDbLinkScript(oracle, "SYS", "HR_LINK");
		// The script does not show the password given on creation; a placeholder is written in its
		// place.
		assertTrue(script.contains("CONNECT TO HR IDENTIFIED BY <password>\n\tUSING 'orcl'"), script);
		StandInDatabases.execute(oracle, "DROP PUBLIC DATABASE LINK REMOTE", "DROP DATABASE LINK HR_LINK");
		// After both drops the two owners' counts sum to 0.
		assertEquals(0, mgr.getDbLinkCount(oracle, "PUBLIC") + mgr.getDbLinkCount(oracle, "SYS"));
	}

	/** A materialized view is listed, and its master table's columns are still read (the Column folder). */
	@Test
	void materializedViewLeavesTableColumnsReadable() throws Exception {
		StandInDatabases.execute(oracle, "CREATE USER REP IDENTIFIED BY rep", "CREATE TABLE REP.SALES (ID INT, AMOUNT NUMBER(10, 2))",
				"CREATE MATERIALIZED VIEW REP.SALES_MV BUILD IMMEDIATE REFRESH COMPLETE ON DEMAND AS SELECT ID, AMOUNT FROM REP.SALES");
		assertEquals("SALES_MV", QueryFactory.getSchemaBrowserManager(oracle).getMViewList(oracle, "REP")[0].getName());
		ColumnInfo[] columns = QueryFactory.getTableQueryManager(oracle).getColumnList(oracle, "REP", "SALES");
		// Columns of the master table come in declaration order.
		assertEquals(Arrays.asList("ID", "AMOUNT"), Arrays.stream(columns).map(ColumnInfo::getColumnName).toList());
	}

	/** Every role is listed, marked granted (Y) only where the grantee holds it. */
	@Test
	void roleListMarksTheGranteesRoles() throws Exception {
		GrantInfo[] roles = QueryFactory.getSchemaBrowserManager(oracle).getUserRoleList(oracle, "HR");
		GrantInfo clerk = Arrays.stream(roles).filter(r -> r.getName().equals("CLERK")).findFirst().get();
		assertEquals("Y", clerk.getGrantee());
		// Roles HR does not hold must also be listed, marked N; this needs the server to have some
		// role besides CLERK.
		assertTrue(Arrays.stream(roles).anyMatch(r -> r.getGrantee().equals("N")));
	}
}
