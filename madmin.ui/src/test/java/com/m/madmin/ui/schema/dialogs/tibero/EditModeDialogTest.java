/*
 * Exercises three TIBERO_6X edit dialogs against one shared connection whose schema is set up
 * once. Each dialog opens without blocking, often as an anonymous subclass whose tab factory swaps
 * the workbench-bound SQL editors for DocumentText objects. These are made by
 * Unsafe.allocateInstance, so no constructor runs and only a document backs the text. Private
 * widgets are reached through field, private script builders through script, and values are
 * written with put. The index case captures the message okPressed shows, then checks that the
 * server still reports the old uniqueness.
 */
package com.m.madmin.ui.schema.dialogs.tibero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.m.madmin.core.element.Database;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.StandInDatabases;
import com.m.madmin.ui.dialogs.ShownMessage;
import com.m.madmin.ui.sqleditor.EditorComposite;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Edit - Job, Materialized view and Index on TIBERO_6X: what the user changes reaches the script,
 * and an index whose new form fails is kept.
 */
public class EditModeDialogTest {

	/**
	 * Server, connection and shell are made once and shared by every test, so anything one test
	 * commits is seen by the others.
	 */
	private static StandInDatabases standIn;
	private static Database db;
	private static Shell shell;

	@BeforeAll
	static void start() throws Exception {
		standIn = new StandInDatabases();
		db = standIn.connect(IConfiguration.TIBERO_6X, "EDIT");
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute("CREATE USER HR IDENTIFIED BY hr");
			stmt.execute("CREATE TABLE HR.EMP (EMPNO NUMBER PRIMARY KEY, ENAME VARCHAR2(20))");
			// Two rows with the same ENAME make any unique index on that column fail, which the
			// index test relies on.
			stmt.execute("INSERT INTO HR.EMP VALUES (1, 'A')");
			stmt.execute("INSERT INTO HR.EMP VALUES (2, 'A')");
			stmt.execute("COMMIT");
			stmt.execute("CREATE INDEX HR.EMP_ENAME_IX ON HR.EMP (ENAME)");
			stmt.execute("CREATE MATERIALIZED VIEW HR.MV1 AS SELECT EMPNO, ENAME FROM HR.EMP");
			// The job is submitted with a fixed next run time. The date and time pickers start
			// from it, so changing a single picker shows up as a NEXT_DATE call.
			stmt.execute("DECLARE X NUMBER; BEGIN DBMS_JOB.SUBMIT(X, 'NULL;', TO_DATE('2030-05-06 09:30:00', 'YYYY-MM-DD HH24:MI:SS'),"
					+ " 'SYSDATE+1'); END;");
		}
		shell = new Shell(Display.getDefault());
	}

	@AfterAll
	static void stop() throws Exception {
		shell.dispose();
		db.disconnect();
		standIn.stop();
	}

	/** Job 1 runs next on 2030-05-06 09:30:00: a changed time or date alone gives NEXT_DATE. */
	@Test
	void jobNextRunTimeAndDate() throws Exception {
		// The job id is passed as the string 1. The overriding tab factory gives the two parse
		// radio buttons real widgets and the source text a DocumentText, and returns no tab.
		JobEditDialog dialog = open(new JobEditDialog(shell, db, "SYS", "1", JobEditDialog.EDIT_PAGE_MODE) {
			protected TabItem createWhatToExecTab(TabFolder parent) {
				put(JobEditDialog.class, this, "btnParse", new Button(parent, SWT.RADIO));
				put(JobEditDialog.class, this, "btnNoParse", new Button(parent, SWT.RADIO));
				return text(JobEditDialog.class, this, "sourceComposite");
			}
		});
		DateTime date = (DateTime) field(JobEditDialog.class, dialog, "datePicker");
		DateTime time = (DateTime) field(JobEditDialog.class, dialog, "timePicker");
		// Unchanged pickers yield an empty script.
		assertEquals("", script(JobEditDialog.class, dialog, "makeAlterSQL"));
		// Only the hour moves, so the script is one NEXT_DATE call. Its TO_DATE text is not zero
		// padded, as in 10:30:0.
		time.setTime(10, 30, 0);
		assertEquals("CALL DBMS_JOB.NEXT_DATE(1, TO_DATE('2030-5-6 10:30:0' , 'yyyy-mm-dd hh24:mi:ss'));\n\n",
				script(JobEditDialog.class, dialog, "makeAlterSQL"));
		// The time goes back to 9:30 first, so that only the date differs in the next check.
		time.setTime(9, 30, 0);
		// SWT DateTime months count from zero, so month 4 is the fifth month and the script prints
		// 5.
		date.setDate(2030, 4, 7);
		assertEquals("CALL DBMS_JOB.NEXT_DATE(1, TO_DATE('2030-5-7 9:30:0' , 'yyyy-mm-dd hh24:mi:ss'));\n\n",
				script(JobEditDialog.class, dialog, "makeAlterSQL"));
		dialog.close();
	}

	/** A comment entered for HR.MV1 follows the ALTER statement. */
	@Test
	void materializedViewComment() throws Exception {
		// Both the SQL tab and the comment tab are swapped for DocumentText, so the dialog builds
		// without a workbench.
		MViewEditDialog dialog = open(new MViewEditDialog(shell, db, "HR", "MV1", MViewEditDialog.EDIT_PAGE_MODE) {
			protected TabItem createSQLTab(TabFolder parent) {
				return text(MViewEditDialog.class, this, "sourceComposite");
			}

			protected TabItem createCommentTab(TabFolder parent) {
				return text(MViewEditDialog.class, this, "commentComposite");
			}
		});
		((EditorComposite) field(MViewEditDialog.class, dialog, "commentComposite")).setText("monthly totals");
		// The script is the ALTER with the dialog's refresh and rewrite clauses, then a blank
		// line, then the COMMENT statement quoting the entered text.
		assertEquals("ALTER MATERIALIZED VIEW HR.MV1\nREFRESH FORCE ON DEMAND\nDISABLE QUERY REWRITE;\n\n"
				+ "COMMENT ON MATERIALIZED VIEW HR.MV1 IS 'monthly totals'", script(MViewEditDialog.class, dialog, "makeCreateSQL"));
		dialog.close();
	}

	/** Made unique on a column with duplicates, HR.EMP_ENAME_IX fails to be made again and stays. */
	@Test
	void indexKeptWhenItsNewFormFails() throws Exception {
		// Opened as the index exists, with no tab replaced.
		IndexEditDialog dialog = open(new IndexEditDialog(shell, db, "HR", "EMP_ENAME_IX", IndexEditDialog.EDIT_PAGE_MODE));
		((Button) field(IndexEditDialog.class, dialog, "btnNormal")).setSelection(false);
		((Button) field(IndexEditDialog.class, dialog, "btnUnique")).setSelection(true);
		// okPressed tries to rebuild the index as unique. The duplicate ENAME values make that
		// fail, and the message shown is only checked to be non-null.
		Method ok = IndexEditDialog.class.getDeclaredMethod("okPressed");
		ok.setAccessible(true);
		assertNotNull(ShownMessage.of(Display.getDefault(), () -> {
			try {
				ok.invoke(dialog);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}));
		try (Statement stmt = db.getConnection().createStatement();
				ResultSet rs = stmt.executeQuery("SELECT UNIQUENESS FROM ALL_INDEXES WHERE OWNER = 'HR' AND INDEX_NAME = 'EMP_ENAME_IX'")) {
			// NONUNIQUE means the old index was left in place. A missing row gives null, which
			// also fails the check.
			assertEquals("NONUNIQUE", rs.next() ? rs.getString(1) : null);
		}
		dialog.close();
	}

	/**
	 * Opens without blocking and returns the same dialog, typed as the caller passed it.
	 */
	private static <T extends Dialog> T open(T dialog) {
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/**
	 * Reads a field declared on type, which may be a superclass of the dialog's runtime class, as
	 * with the anonymous subclasses here.
	 */
	private static Object field(Class<?> type, Dialog dialog, String name) throws ReflectiveOperationException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(dialog);
	}

	/**
	 * Calls a no-argument method declared on type and casts its result to String.
	 */
	private static String script(Class<?> type, Dialog dialog, String method) throws ReflectiveOperationException {
		Method sql = type.getDeclaredMethod(method);
		sql.setAccessible(true);
		return (String) sql.invoke(dialog);
	}

	/** Puts a SQL text that is its document only into the dialog's field, in place of a tab. */
	private static TabItem text(Class<?> type, Dialog dialog, String name) {
		try {
			// allocateInstance makes a DocumentText without running any constructor, so
			// EditorComposite's own setup never happens. Its document stays null until setText or
			// setInput.
			Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
			unsafe.setAccessible(true);
			put(type, dialog, name, unsafe.getType().getMethod("allocateInstance", Class.class).invoke(unsafe.get(null),
					DocumentText.class));
			// Returning null leaves the dialog with no tab for this page.
			return null;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sets a declared field, wrapping reflective failures so that callers inside tab factories
	 * need not declare them.
	 */
	private static void put(Class<?> type, Dialog dialog, String name, Object value) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(dialog, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A SQL text without the running workbench its editor needs: its document only. */
	private static class DocumentText extends EditorComposite {
		/**
		 * Holds the text. It is null until setInput or setText, so getText before either throws
		 * NullPointerException.
		 */
		private IDocument document;

		private DocumentText() {
			// The tests never call this; their instances come from allocateInstance.
			super(null, 0, false);
		}

		public void setInput(IDocument document) {
			this.document = document;
		}

		public void setText(String text) {
			// Replaces the document rather than editing it, so a document given earlier through
			// setInput is dropped.
			document = new Document(text);
		}

		public String getText() {
			return document.get();
		}

		/**
		 * Ignored, as there is no editor widget to lock.
		 */
		public void setEditable(boolean state) {
		}
	}
}
