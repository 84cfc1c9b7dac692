/*
 * Sets up one database through StandInDatabases for the whole class and creates DOCS with a single
 * row holding a CLOB, a BLOB and a NULL CLOB. The static database field is set in connect, read by
 * the test and released in stop. The test reads the row through getContent, then reads the BLOB
 * through the result set the Table kept from that read. It then writes the CLOB through the LOB
 * edit manager, keyed by the row's ROWID, and reads the row again to see the new text.
 */
package com.m.madmin.core.manager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.m.madmin.core.ContentAdapter;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.internal.core.IConfiguration;

/**
 * The table editor's LOB editing: a table's content shows its LOBs as the markers the grid parses,
 * ends each row with the ROWID, keeps a result set the LOB dialog reads the BLOB from, and the LOB
 * dialog's save writes a CLOB back by that ROWID.
 */
class TableLobContentTest {

	private static StandInDatabases databases;
	private static Database database;

	@BeforeAll
	static void connect() throws Exception {
		databases = new StandInDatabases();
		// The type given here is what QueryFactory reads later to choose the LOB edit manager for
		// this database.
		database = databases.connect(IConfiguration.TIBERO_6X, "lobs");
		// NOTE is left NULL so the test can check how an empty CLOB is shown: as the bare marker,
		// with no text after it.
		StandInDatabases.execute(database, "CREATE TABLE DOCS (ID NUMBER PRIMARY KEY, TXT CLOB, BIN BLOB, NOTE CLOB)",
				"INSERT INTO DOCS VALUES (1, 'hello', HEXTORAW('CAFE'), NULL)");
	}

	@AfterAll
	static void stop() {
		// Each field is checked for null because connect may have failed before setting it; the
		// connection is closed before the databases are stopped.
		if (database != null)
			database.disconnect();
		if (databases != null)
			databases.stop();
	}

	/**
	 * Gathers every element getContent hands to the adapter and requires exactly one, because DOCS
	 * holds one row; each element is an Object[] of the shown column values.
	 */
	private static Object[] firstRow(ITable table) {
		final List<Object[]> rows = new ArrayList<Object[]>();
		table.getContent(new ContentAdapter() {
			public void elementRetrieved(Object element) {
				rows.add((Object[]) element);
			}
		}, null, false, -1, -1, null, null, 0, false, false);
		assertEquals(1, rows.size());
		return rows.get(0);
	}

	@Test
	void lobsShowAsMarkersAndAClobIsSavedByRowId() throws Exception {
		ITable table = database.getTable(null, "SYS", "DOCS", null);
		Object[] row = firstRow(table);
		// Four table columns plus the ROWID appended at the end make five values.
		assertEquals(5, row.length);
		assertEquals("@DataType:Clob:hello", row[1]);
		assertEquals("@DataType:Blob", row[2]);
		assertEquals("@DataType:Clob", row[3]);
		// The trailing ROWID becomes the key for the CLOB update below.
		String rowId = (String) row[4];

		// The cast reaches the result set the Table kept from the read in firstRow; absolute(1)
		// moves to the single row wherever the earlier read left the cursor.
		ResultSet rs = ((com.m.madmin.core.element.Table) table).getResultSet();
		assertTrue(rs.absolute(1));
		// Blob.getBytes counts from position 1, so (1, 2) reads both bytes the INSERT stored.
		assertArrayEquals(new byte[] { (byte) 0xCA, (byte) 0xFE }, rs.getBlob("BIN").getBytes(1, 2));

		assertTrue(QueryFactory.getLobEditDialogManager(database).updateLob(database, "SYS", "DOCS", "TXT", "changed", rowId));
		// A fresh read of the content shows the saved text under the same marker form.
		assertEquals("@DataType:Clob:changed", firstRow(table)[1]);
	}
}
