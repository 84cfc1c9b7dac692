/*
 * Opens the Oracle index edit dialog without blocking on an index created through JDBC, then
 * drives it by reflection. makeIndexSQL gives the script for the current widget state, btnLogging
 * is the checkbox that gets unticked, and okPressed runs the script. The message okPressed shows
 * is compared with the success text from ActionMessages. The server's ALL_INDEXES row is then read
 * to confirm the change. The finally block disposes the shell and closes the connection and server
 * even when an assertion fails.
 */
package com.m.madmin.ui.schema.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.m.madmin.core.element.Database;
import com.m.madmin.ui.StandInDatabases;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.dialogs.ShownMessage;
import com.m.madmin.ui.schema.dialogs.oracle.IndexEditDialog;
import com.m.stubs.server.StandInServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Edit - Index on ORACLE: unticking Logging on a logging index writes NOLOGGING; with nothing
 * changed no logging clause is written; after OK, ALL_INDEXES.LOGGING reads NO.
 */
public class OracleIndexEditLoggingTest {

	@Test
	void untickingLoggingWritesNologging() throws Exception {
		StandInDatabases standIn = new StandInDatabases("Oracle", StandInServer.ORACLE_VERSION);
		Database db = standIn.connect(3, "ORCL");
		Shell shell = new Shell(Display.getDefault());
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute("CREATE USER R6U IDENTIFIED BY r6u");
			stmt.execute("CREATE TABLE R6U.EMP (EMPNO NUMBER PRIMARY KEY, ENAME VARCHAR2(20))");
			stmt.execute("CREATE INDEX R6U.EMP_ENAME_IX ON R6U.EMP (ENAME)");
			IndexEditDialog dialog = new IndexEditDialog(shell, db, "R6U", "EMP_ENAME_IX", IndexEditDialog.EDIT_PAGE_MODE);
			// Without this, open would run the event loop and not return until the dialog closed.
			dialog.setBlockOnOpen(false);
			dialog.open();
			Method sql = IndexEditDialog.class.getDeclaredMethod("makeIndexSQL");
			sql.setAccessible(true);
			// With no widget changed, the script is only the ALTER INDEX header, with no clause.
			assertEquals("ALTER INDEX R6U.EMP_ENAME_IX", sql.invoke(dialog));
			Field logging = IndexEditDialog.class.getDeclaredField("btnLogging");
			logging.setAccessible(true);
			((Button) logging.get(dialog)).setSelection(false);
			// Unticking the box adds NOLOGGING on its own line after the header.
			assertEquals("ALTER INDEX R6U.EMP_ENAME_IX\nNOLOGGING", sql.invoke(dialog));
			Method ok = IndexEditDialog.class.getDeclaredMethod("okPressed");
			ok.setAccessible(true);
			assertEquals(ActionMessages.getString("IndexEditDialog.CreateSuccessMessage"), ShownMessage.of(Display.getDefault(), () -> {
				try {
					ok.invoke(dialog);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}));
			try (ResultSet rs = stmt.executeQuery("SELECT LOGGING FROM ALL_INDEXES WHERE OWNER = 'R6U' AND INDEX_NAME = 'EMP_ENAME_IX'")) {
				rs.next();
				// NO shows the NOLOGGING script reached the server, not just the dialog text.
				assertEquals("NO", rs.getString(1));
			}
			dialog.close();
		} finally {
			shell.dispose();
			db.disconnect();
			standIn.stop();
		}
	}
}
