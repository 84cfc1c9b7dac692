/*
 * Checks that SQL history entries written by one SQLHistoryManager are read back, newest first, by
 * a second manager opened on the same directory and file name, and how entries spill across a ring
 * of files. Each test loads before adding and closes before the reopened manager loads. Newlines
 * and tabs inside the SQL text must survive the round trip.
 */
package com.m.madmin.core.history;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SQLHistoryManagerTest {

	@TempDir
	File dir;

	/**
	 * Maps histories to their SQL text in array order, so assertArrayEquals checks the order as
	 * well as the text.
	 */
	private static String[] texts(SQLHistory[] histories) {
		String[] result = new String[histories.length];
		for (int i = 0; i < histories.length; i++)
			result[i] = histories[i].getSqlText();
		return result;
	}

	@Test
	void historiesAreReadBackAfterClose() throws Exception {
		SQLHistoryManager manager = new SQLHistoryManager(10, dir.getPath(), "sqlhistory.dat", 2, 0);
		manager.load();
		manager.addHistory("SELECT 1\nFROM DUAL", "t1", "db");
		manager.addHistory("SELECT\t2 FROM DUAL", "t2", "db");
		manager.close();

		SQLHistoryManager reopened = new SQLHistoryManager(10, dir.getPath(), "sqlhistory.dat", 2, 0);
		reopened.load();
		assertArrayEquals(new String[] { "SELECT\t2 FROM DUAL", "SELECT 1\nFROM DUAL" }, texts(reopened.getHistories()));
	}

	@Test
	void fullFileMovesToTheNextAndTellsItsIndex() throws Exception {
		// 4 entries in 2 files: 2 per file
		SQLHistoryManager manager = new SQLHistoryManager(4, dir.getPath(), "h", 2, 1);
		final List<Object> told = new ArrayList<Object>();
		// Only Integer notifications are kept. With start index 1, q1 and q2 fill file 1, q3 moves
		// on to file 0 (told 0) and q4 fills it, and q5 wraps back to file 1 (told 1).
		manager.addObserver((o, arg) -> {
			if (arg instanceof Integer)
				told.add(arg);
		});
		manager.load();
		for (int i = 1; i <= 5; i++)
			manager.addHistory("q" + i, "t", "db");
		manager.close();

		assertEquals(List.of(0, 1), told);
		SQLHistoryManager reopened = new SQLHistoryManager(4, dir.getPath(), "h", 2, manager.getCurrentFileIndex());
		reopened.load();
		// the oldest file (q1, q2) was emptied when the ring came round
		assertArrayEquals(new String[] { "q5", "q4", "q3" }, texts(reopened.getHistories()));
	}
}
