/*
 * Runs DatabaseSearchQuery synchronously through run() with a NullProgressMonitor and reads its
 * DatabaseSearchResult afterwards. Setup creates schema SHOP with two tables that share a CITY
 * column. The text test expects only tables with a matching row in the result, and a match count
 * equal to the number of matching rows. The second test opens a separate connection and checks
 * only that an integer search over two SYS tables ends with an OK status.
 */
package com.m.madmin.ui.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.ITable;
import com.m.madmin.ui.StandInDatabases;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Database search over a schema of a connection on the stand-in server (TIBERO_6X, internal
 * driver): each table gets one match per row holding the text.
 */
public class DatabaseSearchQueryTest {

	private static StandInDatabases standIn;
	private static Database db;

	@BeforeAll
	static void start() throws Exception {
		standIn = new StandInDatabases();
		db = standIn.connect(0, "SEARCH");
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute("CREATE USER SHOP PASSWORD 'shop'");
			stmt.execute("CREATE TABLE SHOP.CUSTOMER (ID NUMBER(4), CITY VARCHAR2(20))");
			// Lisbon is in two CUSTOMER rows and no SUPPLIER row, while Oslo is in both tables, so
			// SUPPLIER has to be left out of a Lisbon search.
			stmt.execute("INSERT INTO SHOP.CUSTOMER VALUES (1, 'Lisbon'), (2, 'Oslo'), (3, 'Lisbon')");
			stmt.execute("CREATE TABLE SHOP.SUPPLIER (ID NUMBER(4), CITY VARCHAR2(20))");
			stmt.execute("INSERT INTO SHOP.SUPPLIER VALUES (1, 'Oslo')");
		}
	}

	@AfterAll
	static void stop() throws Exception {
		db.disconnect();
		standIn.stop();
	}

	/** Searches schema SHOP, as the search page does for a schema selected in the tree. */
	private static DatabaseSearchResult search(SearchOptions options) throws Exception {
		// The scope's element list holds the schema object for SHOP that the connection returns,
		// under the scope name SHOP.
		DatabaseSearchQuery query = new DatabaseSearchQuery(options, new DatabaseSearchScope("SHOP",
				new ArrayList<Object>(Arrays.asList(db.getSchema(null, "SHOP", null)))));
		IStatus status = query.run(new NullProgressMonitor());
		// The message is passed as a Supplier, so the status text is built only when the assertion
		// fails.
		assertTrue(status.isOK(), status::toString);
		return (DatabaseSearchResult) query.getSearchResult();
	}

	@Test
	void textSearchCountsTheMatchingRowsOfEachTable() throws Exception {
		DatabaseSearchResult result = search(new SearchOptions("Lisbon", true, true, SearchOptions.SEARCH_CHAR,
				DatabaseSearchScope.SELECTED_ELEMENTS));
		// Result elements are the ITable objects that had matches, so only CUSTOMER appears.
		List<String> tables = Arrays.stream(result.getElements()).map(e -> ((ITable) e).getName()).toList();
		assertEquals(List.of("CUSTOMER"), tables);
		// Two matches, one for each CUSTOMER row holding Lisbon (IDs 1 and 3), not one per table.
		assertEquals(2, result.getMatchCount());
	}

	/** An Integer search on ORACLE reads the stand-in's own flags in SYS as a server's numbers. */
	@Test
	void integerSearchOnOracleReadsTheStandInsOwnTables() throws Exception {
		// A second connection, closed in the finally block even if the search throws, so db and
		// the other tests are left untouched.
		Database oracle = standIn.connect(3, "SEARCHORA");
		try {
			List<Object> tables = new ArrayList<Object>();
			for (ITable table : oracle.getSchema(null, "SYS", null).getTables(null))
				if (table.getName().equals("STANDIN_USERS") || table.getName().equals("STANDIN_ME"))
					tables.add(table);
			// Both named tables must be found, or the search would cover fewer tables than the
			// test means to.
			assertEquals(2, tables.size());
			DatabaseSearchQuery query = new DatabaseSearchQuery(new SearchOptions("2450", true, true, SearchOptions.SEARCH_INT,
					DatabaseSearchScope.SELECTED_ELEMENTS), new DatabaseSearchScope("SYS", tables));
			// Only the status is asserted: the test passes when the query reads these tables
			// without error, whatever it finds.
			IStatus status = query.run(new NullProgressMonitor());
			assertTrue(status.isOK(), status::toString);
		} finally {
			oracle.disconnect();
		}
	}
}
