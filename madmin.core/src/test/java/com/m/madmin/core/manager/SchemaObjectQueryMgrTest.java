/*
 * Checks the detail, property and script queries for the objects of schema SALES, made once for
 * all tests, and for a job, an added materialized view and added sequences. Managers come from
 * QueryFactory for the connection under test. The index and grant tests loop over both oracle and
 * tibero, so the two families' queries must give the same answers. DDL runs through either
 * connection, since both open the same database name.
 */
package com.m.madmin.core.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.dto.schema.object.ConstraintInfo;
import com.m.madmin.core.dto.schema.object.IndexColumnInfo;
import com.m.madmin.core.dto.schema.object.ObjectPrivInfo;
import com.m.madmin.core.dto.schema.object.ViewInfo;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.Table;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.toolcom.dbobject.MaterializedView;

/**
 * The details and scripts of tables, indexes, views, sequences, constraints and synonyms
 * against the stand-in server, on a schema SALES with two related tables.
 */
class SchemaObjectQueryMgrTest {

	private static StandInDatabases databases;
	private static Database oracle;
	/**
	 * Opened with another first argument on the same database name as oracle, so it sees the same
	 * SALES objects.
	 */
	private static Database tibero;

	@BeforeAll
	static void connect() throws Exception {
		databases = new StandInDatabases();
		oracle = databases.connect(3, "OBJECTS");
		tibero = databases.connect(0, "OBJECTS");
		// Each named object feeds an assertion below: the check on AGE, the unique CODE, the
		// foreign key ORDERS_CUSTOMER_FK, the index with a DESC first column, the grant to CLERK,
		// and the single inserted row that dataOfATable reads.
		StandInDatabases.execute(oracle, "CREATE USER SALES PASSWORD 'sales'", "CREATE USER CLERK PASSWORD 'clerk'",
				"CREATE TABLE SALES.CUSTOMER (ID INT CONSTRAINT CUSTOMER_PK PRIMARY KEY, NAME VARCHAR(30) NOT NULL,"
						+ " CODE CHAR(4) CONSTRAINT CUSTOMER_CODE_UK UNIQUE, AGE INT CONSTRAINT CUSTOMER_AGE_CK CHECK (AGE > 0))",
				"CREATE TABLE SALES.ORDERS (ORDER_NO INT PRIMARY KEY, CUSTOMER_ID INT,"
						+ " CONSTRAINT ORDERS_CUSTOMER_FK FOREIGN KEY (CUSTOMER_ID) REFERENCES SALES.CUSTOMER (ID))",
				"CREATE INDEX SALES.ORDERS_CUST_IX ON SALES.ORDERS (CUSTOMER_ID DESC, ORDER_NO)",
				"CREATE VIEW SALES.ADULTS AS SELECT ID, NAME FROM SALES.CUSTOMER WHERE AGE >= 18",
				"CREATE SEQUENCE SALES.ORDER_SEQ START WITH 100 INCREMENT BY 5",
				"CREATE SYNONYM SALES.CLIENTS FOR SALES.CUSTOMER", "GRANT SELECT ON SALES.CUSTOMER TO CLERK",
				"INSERT INTO SALES.CUSTOMER VALUES (1, 'Kim', 'K001', 40)");
	}

	@AfterAll
	static void disconnect() {
		// Both connections close before the databases stop.
		oracle.disconnect();
		tibero.disconnect();
		databases.stop();
	}

	/** Columns carry their type, nullability, key flags and single-column check. */
	@Test
	void tableColumnsWithTheirKeys() throws Exception {
		ColumnInfo[] columns = QueryFactory.getTableQueryManager(oracle).getColumnList(oracle, "SALES", "CUSTOMER");
		assertEquals(4, columns.length);
		assertEquals("ID", columns[0].getColumnName());
		// Columns come in declaration order, so index 0 is ID, the primary key.
		assertEquals("Y", columns[0].getIsPk());
		// The declared VARCHAR(30) is reported as VARCHAR2(30).
		assertEquals("VARCHAR2(30)", columns[1].getDataTypeWithLength());
		assertEquals("N", columns[1].getNullAble());
		assertEquals("Y", columns[2].getUnique());
		// Only AGE has a single-column check, so its text must name that column.
		assertTrue(columns[3].getCheckConst().contains("AGE"));
		assertEquals(4, QueryFactory.getTableQueryManager(oracle).getColumnCount(oracle, "SALES", "CUSTOMER"));
	}

	/** A foreign key is seen from both of its tables, column by column. */
	@Test
	void referencesBothWays() throws Exception {
		ITableQueryMgr mgr = QueryFactory.getTableQueryManager(oracle);
		// From the child table, the key gives its own column and the parent's table and column.
		ConstraintInfo refer = mgr.getReferTableList(oracle, "SALES", "ORDERS")[0];
		assertEquals("ORDERS_CUSTOMER_FK", refer.getConstraintName());
		assertEquals("CUSTOMER_ID", refer.getColumn());
		assertEquals("CUSTOMER", refer.getRefTableName());
		assertEquals("ID", refer.getRefColumn());
		// From the parent table, the same key names the child table ORDERS.
		ConstraintInfo refered = mgr.getReferedTableList(oracle, "SALES", "CUSTOMER")[0];
		assertEquals("ORDERS", refered.getTableName());
	}

	/** The script recreates the table with its constraints. */
	@Test
	void tableScriptHoldsColumnsAndConstraints() throws Exception {
		String script = QueryFactory.getTableQueryManager(oracle).getTableScript(oracle, "SALES", "ORDERS");
		assertTrue(script.startsWith("CREATE TABLE SALES.ORDERS"), script);
		// A column declared INT appears as NUMBER in the script.
		assertTrue(script.contains("CUSTOMER_ID NUMBER"), script);
		assertTrue(script.contains("CONSTRAINT ORDERS_CUSTOMER_FK FOREIGN KEY (CUSTOMER_ID) REFERENCES SALES.CUSTOMER (ID)"), script);
	}

	/** A global temporary table's script makes it again with its ON COMMIT, without a tablespace. */
	@Test
	void temporaryTableScriptKeepsOnCommit() throws Exception {
		StandInDatabases.execute(oracle, "CREATE GLOBAL TEMPORARY TABLE SALES.WORK (ID INT) ON COMMIT PRESERVE ROWS");
		String script = QueryFactory.getTableQueryManager(oracle).getTableScript(oracle, "SALES", "WORK");
		// The whole text is matched, so the line breaks, the tab before the column and the final
		// semicolon and newline are all fixed.
		assertEquals("CREATE GLOBAL TEMPORARY TABLE SALES.WORK\n(\n\tID NUMBER\n)\nON COMMIT PRESERVE ROWS;\n", script);
		// Edit - Table shows Preserve rows for 2
		assertEquals("2", QueryFactory.getTableQueryManager(oracle).getTableInfo(oracle, "SALES", "WORK").getProperty());
	}

	/** Index columns keep their order and direction, in both families' views. */
	@Test
	void indexColumnsAndScript() throws Exception {
		// The same assertions run on both connections, so either family's index queries must give
		// the same column order, direction and table.
		for (Database database : new Database[] { oracle, tibero }) {
			IIndexQueryMgr mgr = QueryFactory.getIndexQueryManager(database);
			IndexColumnInfo[] columns = mgr.getIndexColumnList(database, "SALES", "ORDERS_CUST_IX");
			assertEquals("CUSTOMER_ID", columns[0].getColumn());
			// Only the first column is declared DESC; the second column's direction is not
			// checked.
			assertEquals("DESC", columns[0].getOrder());
			assertEquals("ORDER_NO", columns[1].getColumn());
			assertEquals("ORDERS", mgr.getIndexInfo(database, "SALES", "ORDERS_CUST_IX").getTableName());
			assertTrue(mgr.getIndexScript(database, "SALES", "ORDERS_CUST_IX")
					.startsWith("CREATE INDEX SALES.ORDERS_CUST_IX ON SALES.ORDERS (CUSTOMER_ID DESC, ORDER_NO)"));
		}
	}

	@Test
	void viewTextAndColumns() throws Exception {
		IViewQueryMgr mgr = QueryFactory.getViewQueryManager(oracle);
		ViewInfo view = mgr.getViewInfo(oracle, "SALES", "ADULTS");
		assertTrue(view.getText().contains("CUSTOMER"));
		assertEquals(0, view.getProperty());
		// View columns follow the select list, so NAME comes second after ID.
		assertEquals("NAME", mgr.getColumnList(oracle, "SALES", "ADULTS")[1].getColumnName());
		// The script lists the view's columns in parentheses on their own line before AS.
		assertTrue(mgr.getViewScript(oracle, "SALES", "ADULTS").startsWith("CREATE OR REPLACE VIEW SALES.ADULTS\n(ID, NAME)\nAS"));
	}

	/** The materialized view dialog's ALTER changes the refresh method its script shows. */
	@Test
	void materializedViewRefreshAltered() throws Exception {
		StandInDatabases.execute(tibero,
				"CREATE MATERIALIZED VIEW SALES.CUSTOMER_MV REFRESH COMPLETE ON DEMAND AS SELECT ID FROM SALES.CUSTOMER");
		// The dialog's object is built for the existing view and set to alter its refresh to
		// FORCE; getDdlStmt(false) gives the statement run next.
		MaterializedView mview = new MaterializedView("SALES", "CUSTOMER_MV", 20);
		mview.setIvdOwner(true);
		mview.setRefresh(true);
		mview.setAutoFast("FORCE");
		StandInDatabases.execute(tibero, mview.getDdlStmt(false));
		String script = QueryFactory.getMViewQueryManager(tibero).getMViewScript(tibero, "SALES", "CUSTOMER_MV");
		// The view was made with REFRESH COMPLETE, so FORCE in the script shows that the change
		// took effect.
		assertTrue(script.contains("REFRESH FORCE ON DEMAND"), script);
	}

	/** The sequence dialogs look its properties up by these names. */
	@Test
	void sequencePropertiesByName() throws Exception {
		ParameterInfo[] infos = QueryFactory.getSequenceQueryManager(oracle).getSequenceInfo(oracle, "SALES", "ORDER_SEQ");
		// Values come as text looked up by label; the sequence was made with INCREMENT BY 5 and
		// without CYCLE, so Cycle reads N.
		assertEquals("5", valueOf(infos, "Increment by"));
		assertEquals("N", valueOf(infos, "Cycle"));
		assertTrue(QueryFactory.getSequenceQueryManager(oracle).getSequenceScript(oracle, "SALES", "ORDER_SEQ")
				.contains("INCREMENT BY 5"));
	}

	/** ORDER given on CREATE SEQUENCE is read back, and NOORDER of ALTER SEQUENCE takes it off. */
	@Test
	void sequenceOrderKept() throws Exception {
		StandInDatabases.execute(tibero, "CREATE SEQUENCE SALES.SQ1 START WITH 5 INCREMENT BY 3 MAXVALUE 999 CYCLE ORDER CACHE 30");
		ISequenceQueryMgr mgr = QueryFactory.getSequenceQueryManager(tibero);
		// Of the several options given on creation, only ORDER is checked, before and after the
		// ALTER.
		assertEquals("Y", valueOf(mgr.getSequenceInfo(tibero, "SALES", "SQ1"), "Order"));
		StandInDatabases.execute(tibero, "ALTER SEQUENCE SALES.SQ1 NOORDER");
		assertEquals("N", valueOf(mgr.getSequenceInfo(tibero, "SALES", "SQ1"), "Order"));
	}

	/**
	 * A job submitted as the job dialog writes it is listed with its next date and what; marked
	 * broken as the dialog does it, it shows so; REMOVE (the tree's drop) takes it away.
	 */
	@Test
	void jobSubmittedBrokenAndRemoved() throws Exception {
		QueryMgr mgr = new QueryMgr();
		// The anonymous block is written as the job dialog builds it; the doubled quotes inside
		// WHAT must be read back as single quotes.
		mgr.executeSQL(oracle, "DECLARE\n\tX NUMBER;\nBEGIN\n\tDBMS_JOB.SUBMIT\n\t\t(\n\t\t JOB => X,\n\t\t WHAT => 'SALES.NIGHTLY(''all'');',"
				+ "\n\t\t NEXT_DATE => TO_DATE('2030-1-2 3:4:5' , 'yyyy-mm-dd hh24:mi:ss'),\n\t\t INTERVAL => 'SYSDATE + 1',"
				+ "\n\t\t NO_PARSE => FALSE\n\t\t);\nEND;");
		ISchemaBrowserMgr browser = QueryFactory.getSchemaBrowserManager(oracle);
		// The job's name is the number the server assigned, and it is put into the BROKEN and
		// REMOVE calls below.
		ObjectInfo job = browser.getJobList(oracle, "SYS")[0];
		IJobQueryMgr jobs = QueryFactory.getJobQueryManager(oracle);
		ParameterInfo[] infos = jobs.getJobProperties(oracle, "SYS", job.getName());
		// Properties are read by position: index 2 is the next date, shown as year/month/day with
		// slashes and no time, 3 is the interval and 6 is the WHAT text.
		assertEquals("2030/01/02", infos[2].getValue());
		assertEquals("SYSDATE + 1", infos[3].getValue());
		assertEquals("SALES.NIGHTLY('all');", infos[6].getValue());

		// The block passes a BOOLEAN variable set to true, the way the dialog writes it.
		mgr.executeSQL(oracle, "DECLARE\n\tBROKEN BOOLEAN;\nBEGIN\n\tBROKEN := true;\n\tDBMS_JOB.BROKEN(" + job.getName() + ", BROKEN);\nEND;\n");
		assertEquals("BROKEN", browser.getJobList(oracle, "SYS")[0].getStatus());
		// The script of a broken job carries the call that marks it broken again, with the name
		// jobno written where the number would go.
		assertTrue(jobs.getJobScript(oracle, "SYS", job.getName()).contains("DBMS_JOB.BROKEN(jobno, TRUE);"));
		mgr.executeSQL(oracle, "CALL DBMS_JOB.REMOVE(" + job.getName() + ");");
		// With the only job removed, the SYS job count drops to 0.
		assertEquals(0, browser.getJobCount(oracle, "SYS"));
	}

	/**
	 * Returns the value of the first property whose label matches exactly; a missing label throws
	 * NoSuchElementException from Optional.get.
	 */
	private static String valueOf(ParameterInfo[] infos, String name) {
		return Arrays.stream(infos).filter(i -> i.getParameter().equals(name)).findFirst().get().getValue();
	}

	@Test
	void constraintColumnsAndScript() throws Exception {
		IConstraintQueryMgr mgr = QueryFactory.getConstraintQueryManager(oracle);
		ConstraintInfo[] columns = mgr.getConstraintColumns(oracle, "SALES", "ORDERS_CUSTOMER_FK");
		// For a foreign key, each entry also carries the referenced column.
		assertEquals("ID", columns[0].getRefColumn());
		// The script is a single ALTER TABLE statement ending with a semicolon and a newline.
		assertEquals("ALTER TABLE SALES.ORDERS ADD CONSTRAINT ORDERS_CUSTOMER_FK FOREIGN KEY (CUSTOMER_ID)"
				+ " REFERENCES SALES.CUSTOMER (ID);\n", mgr.getConstraintScript(oracle, "SALES", "ORDERS_CUSTOMER_FK"));
	}

	/** Objects are found by a name prefix; a synonym leads to its target. */
	@Test
	void synonymTargetsAndCandidates() throws Exception {
		ISynonymQueryMgr mgr = QueryFactory.getSynonymQueryManager(oracle);
		// Only SALES objects of type TABLE whose names start with CUST match, giving CUSTOMER
		// alone.
		ObjectInfo[] found = mgr.getAllObjectList(oracle, "SALES", "TABLE", "CUST");
		assertEquals(1, found.length);
		assertEquals("CUSTOMER", found[0].getName());
		// For the private synonym CLIENTS, the list holds its target's owner, name and type in
		// that order.
		assertEquals(Arrays.asList("SALES", "CUSTOMER", "TABLE"),
				mgr.getSynonymOwnerInfoList(oracle, "SALES", "PRIVATE", "CLIENTS"));
	}

	/** Grants are read from each family's privilege view. */
	@Test
	void grantsOfATable() throws Exception {
		for (Database database : new Database[] { oracle, tibero }) {
			ObjectPrivInfo[] grants = QueryFactory.getTableQueryManager(database).getGrantList(database, "SALES", "CUSTOMER");
			// Each family reads its own privilege view, and both must show the one SELECT grant to
			// CLERK first.
			assertEquals("CLERK", grants[0].getGrantee());
			assertEquals("SELECT", grants[0].getPrivilege());
		}
	}

	/** The tibero families name the servers of their data files; Oracle has none. */
	@Test
	void dataFileServers() throws Exception {
		// The first server from the tibero connection is named after the database it opened.
		assertEquals("OBJECTS", QueryFactory.getSchemaQueryManager(tibero).getServerList(tibero)[0].getName());
		assertEquals(0, QueryFactory.getSchemaQueryManager(oracle).getServerList(oracle).length);
	}

	/** The data tab's table holds the rows of the object and its columns. */
	@Test
	void dataOfATable() throws Exception {
		Table table = QueryFactory.getSchemaQueryManager(oracle).getData(oracle, "SALES", "CUSTOMER");
		// The Table holds all four CUSTOMER columns and the one inserted row.
		assertEquals(4, table.getColumns().length);
		ResultSet rs = table.getResultSet();
		assertTrue(rs.next());
		assertEquals("Kim", rs.getString("NAME"));
		table.flush();
	}
}
