/*
 * Checks that the content provider returns an input array of SQLHistory entries as its elements,
 * and that the label provider shows SQL, connection and time in columns 0, 1 and 2.
 */
package com.m.madmin.ui.history;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.m.madmin.core.history.SQLHistory;

import org.junit.jupiter.api.Test;

/**
 * The SQL history table: one row per history entry, columns SQL, connection, time.
 */
class SQLHistoryProvidersTest {

	@Test
	void historyRowsShowSqlConnectionAndTime() {
		// The constructor takes SQL, time, connection, an order different from the columns.
		SQLHistory history = new SQLHistory("select * from emp", "Thu Dec 17 01:00:00 UTC 2026", "local");
		SQLHistory[] input = { history };
		assertArrayEquals(input, new SQLHistoryContentProvider().getElements(input));

		SQLHistoryLabelProvider labels = new SQLHistoryLabelProvider();
		assertEquals("select * from emp", labels.getColumnText(history, 0));
		assertEquals("local", labels.getColumnText(history, 1));
		assertEquals("Thu Dec 17 01:00:00 UTC 2026", labels.getColumnText(history, 2));
	}
}
