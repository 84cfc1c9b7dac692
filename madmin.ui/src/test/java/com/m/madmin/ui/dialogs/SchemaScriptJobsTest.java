/*
 * Drives the schema dialogs against databases opened by StandInDatabases. It makes a sequence from
 * the create dialog that the factory picks, and extracts schema DDL to a file, then replays it
 * statement by statement on a second database. It also extracts a table row as an INSERT and runs
 * it again, checks that a table dialog opens and an extract fails when the connection is closed,
 * and checks what the Job dialog reports for missing input. Private widgets and methods are
 * reached by reflection once each dialog has opened without blocking. Most tests add objects under
 * their own user on the shared db, so they do not collide.
 */
package com.m.madmin.ui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.StandInDatabases;
import com.m.madmin.ui.schema.dialogs.tibero.JobEditDialog;
import com.m.madmin.ui.schema.factory.SchemaEditDialogFactory;
import com.m.madmin.ui.schema.tree.model.internal.DataBaseConn;
import com.m.madmin.ui.schema.tree.model.internal.SchemaNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.TableNode;
import com.m.madmin.ui.sqleditor.EditorComposite;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The schema jobs against the stand-in server (TIBERO_6X, internal driver): a sequence made with
 * the create dialog the factory picks, a schema's DDL script extracted to a file, grants on its
 * objects included, which must run statement by statement on another database, a table's row
 * extracted as an INSERT that loads it back (and a table without a connection failing), and the Job
 * dialog asking for what a new job lacks.
 */
public class SchemaScriptJobsTest {

	/**
	 * Opened once for the class; each test that needs its own database connects a new one by name
	 * and disconnects it itself.
	 */
	private static StandInDatabases standIn;
	private static Display display;
	private static Shell shell;
	private static Database db;

	@BeforeAll
	static void start() throws Exception {
		standIn = new StandInDatabases();
		display = Display.getDefault();
		shell = new Shell(display);
		db = standIn.connect(0, "SCHEMAJOBS");
	}

	@AfterAll
	static void stop() throws Exception {
		db.disconnect();
		shell.dispose();
		standIn.stop();
	}

	/**
	 * Searches only the runtime class's own declarations, so for a dialog from the factory the
	 * field must be declared on that concrete class.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * The parameter types must match exactly, with primitive int.class rather than Integer.class,
	 * or getDeclaredMethod throws NoSuchMethodException.
	 */
	private static Object call(Object owner, String name, Class<?>[] types, Object... args) throws Exception {
		Method method = owner.getClass().getDeclaredMethod(name, types);
		method.setAccessible(true);
		return method.invoke(owner, args);
	}

	/**
	 * Returns the exception text instead of throwing, so it can serve as an assertion message even
	 * when the script file was never written.
	 */
	private static String read(File file) {
		try {
			return Files.readString(file.toPath());
		} catch (java.io.IOException e) {
			return e.toString();
		}
	}

	@Test
	void sequenceMadeWithTheCreateDialogIsListedWithItsIncrement() throws Exception {
		// The factory chooses the sequence dialog class for this database; the created sequence
		// goes into SYS.
		Dialog dialog = SchemaEditDialogFactory.getSequenceEditDialog(shell, db, "SYS",
				SchemaEditDialogFactory.CREATE_PAGE_MODE);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			((Text) field(dialog, "txtSequenceName")).setText("ORDER_SEQ");
			((Text) field(dialog, "txtIncrementBy")).setText("5");
			((Text) field(dialog, "txtStartWith")).setText("100");
			((Text) field(dialog, "txtCacheSize")).setText("20");
			// makeSqlStmt turns the four text fields into the CREATE statement, which runs through
			// QueryMgr instead of the dialog's OK button.
			String sql = (String) call(dialog, "makeSqlStmt", new Class<?>[0]);
			new QueryMgr().executeSQL(db, sql);
		} finally {
			dialog.close();
		}

		assertTrue(Arrays.stream(QueryFactory.getSchemaBrowserManager(db).getSequenceList(db, "SYS"))
				.anyMatch(s -> s.getName().equals("ORDER_SEQ")));
		ParameterInfo[] info = QueryFactory.getSequenceQueryManager(db).getSequenceInfo(db, "SYS", "ORDER_SEQ");
		// The sequence info is a list of parameter and value pairs; this reads the "Increment by"
		// entry, and get() throws if that entry is missing.
		assertEquals("5", Arrays.stream(info).filter(p -> p.getParameter().equals("Increment by")).findFirst().get()
				.getValue());
	}

	@Test
	void extractedSchemaScriptRecreatesTheObjectsElsewhere(@TempDir Path dir) throws Exception {
		// Separate source and target databases make the replay at the end start from a database
		// that has none of HR's objects.
		Database source = standIn.connect(0, "EXTRACTSRC");
		Database target = standIn.connect(0, "EXTRACTDST");
		try (Statement stmt = source.getConnection().createStatement()) {
			stmt.execute("CREATE USER HR PASSWORD 'hr'");
			stmt.execute("CREATE TABLE HR.DEPT (DEPTNO NUMBER(4), DNAME VARCHAR2(20))");
			stmt.execute("CREATE VIEW HR.DEPT_V AS SELECT DEPTNO, DNAME FROM HR.DEPT");
			stmt.execute("CREATE VIEW HR.DEPT_V2 AS SELECT DNAME FROM HR.DEPT");
			stmt.execute("CREATE SEQUENCE HR.DEPT_SEQ START WITH 10 INCREMENT BY 5");
			stmt.execute("CREATE SYNONYM HR.DEPARTMENTS FOR HR.DEPT");
			stmt.execute("CREATE USER CLERK PASSWORD 'clerk'");
			// One GRANT with two privileges is expected back as two statements, SELECT then
			// UPDATE, in the order the assertion below lists them.
			stmt.execute("GRANT SELECT, UPDATE ON HR.DEPT TO CLERK");
		}
		SchemaInfo hr = new SchemaInfo();
		hr.setSchemaName("HR");
		SchemaNode node = new SchemaNode(new DataBaseConn(null, source), hr);
		File script = dir.resolve("hr.sql").toFile();

		ExtractSchemaScriptDialog dialog = new ExtractSchemaScriptDialog(shell, new StructuredSelection(node));
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			((Text) field(dialog, "m_txtFilePath")).setText(script.getPath());
			Object result = call(dialog, "extractSchemaObjects", new Class<?>[] { int.class }, 1);
			// The supplier reads the script only when the result is not 0, so a failure shows
			// whatever was written.
			assertEquals(0, result, () -> read(script));
		} finally {
			dialog.close();
		}

		String text = read(script);
		assertTrue(text.contains("INCREMENT BY 5"), text);
		// Splitting on a semicolon followed by optional whitespace and a newline separates
		// statements; for example "A;\nB;\n" gives "A" and "B", and only pieces starting with
		// GRANT are kept.
		assertEquals(Arrays.asList("GRANT SELECT ON \"HR\".\"DEPT\" TO \"CLERK\"", "GRANT UPDATE ON \"HR\".\"DEPT\" TO \"CLERK\""),
				Arrays.stream(text.split(";\\s*\\n")).filter(sql -> sql.startsWith("GRANT")).toList());
		try (Statement stmt = target.getConnection().createStatement()) {
			// HR and CLERK are created in the target before the replay, because the script's
			// objects belong to HR and its grants name CLERK.
			stmt.execute("CREATE USER HR PASSWORD 'hr'");
			stmt.execute("CREATE USER CLERK PASSWORD 'clerk'");
			for (String sql : text.split(";\\s*\\n")) {
				// Blank pieces, such as whitespace after the last statement, are skipped because
				// executing an empty string fails.
				if (sql.trim().length() > 0)
					stmt.execute(sql);
			}
		}
		// Only DEPARTMENTS should appear, which shows the synonym survived the replay under HR.
		assertEquals(Arrays.asList("DEPARTMENTS"), Arrays.stream(QueryFactory.getSchemaBrowserManager(target)
				.getSynonymList(target, "HR")).map(s -> s.getName()).toList());
		assertEquals(2, QueryFactory.getSchemaBrowserManager(target).getViewCount(target, "HR"));
		assertEquals(1, QueryFactory.getSchemaBrowserManager(target).getSequenceCount(target, "HR"));
		source.disconnect();
		target.disconnect();
	}

	@Test
	void extractedMaterializedViewKeepsItsRefreshMethod(@TempDir Path dir) throws Exception {
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute("CREATE USER MV PASSWORD 'mv'");
			stmt.execute("CREATE TABLE MV.T (ID NUMBER)");
			stmt.execute("CREATE MATERIALIZED VIEW MV.T_MV REFRESH COMPLETE ON DEMAND AS SELECT ID FROM MV.T");
		}
		String script = extractSchema(dir, "MV");
		assertTrue(script.contains("REFRESH COMPLETE ON DEMAND"), script);
	}

	@Test
	void extractedNotNullColumnStaysNotNull(@TempDir Path dir) throws Exception {
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute("CREATE USER NN PASSWORD 'nn'");
			stmt.execute("CREATE TABLE NN.T (ID NUMBER, NAME VARCHAR2(10) NOT NULL)");
		}
		String script = extractSchema(dir, "NN");
		// The NOT NULL constraint is expected as a separate MODIFY clause on the column, not
		// inline in the CREATE TABLE.
		assertTrue(script.contains("MODIFY (\"NAME\" NOT NULL)"), script);
	}

	@Test
	void extractedTemporaryTableKeepsItsOnCommit(@TempDir Path dir) throws Exception {
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute("CREATE USER GT PASSWORD 'gt'");
			stmt.execute("CREATE GLOBAL TEMPORARY TABLE GT.T (ID NUMBER) ON COMMIT PRESERVE ROWS");
		}
		String script = extractSchema(dir, "GT");
		assertTrue(script.contains("GLOBAL TEMPORARY") && script.contains("ON COMMIT PRESERVE ROWS"), script);
	}

	@Test
	void tableScriptDialogOpensWhenTheConnectionIsLost() throws Exception {
		Database lost = standIn.connect(0, "LOSTCONN");
		// The Database object stays in place while its JDBC connection is closed; the test passes
		// as long as open() does not throw.
		lost.getConnection().close();
		SchemaInfo schema = new SchemaInfo();
		schema.setSchemaName("SYS");
		ExtractSchemaTableScriptDialog dialog = new ExtractSchemaTableScriptDialog(shell,
				new StructuredSelection(new SchemaNode(new DataBaseConn(null, lost), schema)));
		dialog.setBlockOnOpen(false);
		try {
			dialog.open();
		} finally {
			dialog.close();
			lost.disconnect();
		}
	}

	/** Extract script of one schema into a file, as the dialog's Extract does; the file's text. */
	private String extractSchema(Path dir, String schemaName) throws Exception {
		SchemaInfo schema = new SchemaInfo();
		schema.setSchemaName(schemaName);
		File script = dir.resolve(schemaName + ".sql").toFile();
		ExtractSchemaScriptDialog dialog = new ExtractSchemaScriptDialog(shell,
				new StructuredSelection(new SchemaNode(new DataBaseConn(null, db), schema)));
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			((Text) field(dialog, "m_txtFilePath")).setText(script.getPath());
			call(dialog, "extractSchemaObjects", new Class<?>[] { int.class }, 1);
		} finally {
			dialog.close();
		}
		return read(script);
	}

	/**
	 * Extract as INSERT of the table (HEX option on, as the dialog opens, or off), its one row
	 * deleted and the INSERT run again; what the query reads from the row loaded back.
	 */
	private String extractedRowLoadedBack(String schemaName, String tableName, String query, boolean hex) throws Exception {
		SchemaInfo schema = new SchemaInfo();
		schema.setSchemaName(schemaName);
		ExtractTableAsInsertDialog dialog = new ExtractTableAsInsertDialog(shell,
				new StructuredSelection(new SchemaNode(new DataBaseConn(null, db), schema)));
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			dialog.m_nTarget = 2; // the clipboard's text
			((Button) field(dialog, "m_chkInterpretBinaryAsHexString")).setSelection(hex);
			call(dialog, "extractTableAsInsert", new Class<?>[] { String.class, String.class, Connection.class, boolean.class,
					String.class }, schemaName, tableName, db.getConnection(), false, "");
		} finally {
			dialog.close();
		}
		// The INSERT is taken as the third CRLF-separated line of the clipboard text (index 2), so
		// a change in the lines written before it shifts this index.
		String insert = dialog.m_sbClipboard.toString().split("\r\n")[2];
		try (Statement stmt = db.getConnection().createStatement()) {
			// The original row is deleted first, so the query below reads only the row the
			// extracted INSERT loads back.
			stmt.execute("DELETE FROM " + schemaName + "." + tableName);
			stmt.execute(insert.substring(0, insert.length() - 1));
			ResultSet rs = stmt.executeQuery(query);
			// The result of next() is not checked; if the INSERT loaded nothing, getString fails
			// instead of returning a value.
			rs.next();
			return rs.getString(1);
		}
	}

	@Test
	void aClobWithAQuoteExtractedAsInsertLoadsBack() throws Exception {
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute("CREATE USER QT PASSWORD 'qt'");
			stmt.execute("CREATE TABLE QT.T (ID NUMBER, NOTE CLOB)");
			// The doubled quote stores O'Neil; the INSERT text must escape it again for the reload
			// to give the same string.
			stmt.execute("INSERT INTO QT.T VALUES (1, 'O''Neil')");
		}
		assertEquals("O'Neil", extractedRowLoadedBack("QT", "T", "SELECT NOTE FROM QT.T", true));
	}

	@Test
	void rawAndBlobBytesExtractedAsInsertLoadBack() throws Exception {
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute("CREATE USER BN PASSWORD 'bn'");
			stmt.execute("CREATE TABLE BN.T (ID NUMBER, RW RAW(8), BL BLOB)");
			stmt.execute("INSERT INTO BN.T VALUES (1, HEXTORAW('0A41'), HEXTORAW('4227'))");
		}
		// Both settings of the hex option must give back the same bytes; RAWTOHEX and UPPER make
		// the result comparable as text.
		for (boolean hex : new boolean[] { true, false })
			assertEquals("0A41 4227", extractedRowLoadedBack("BN", "T", "SELECT UPPER(RAWTOHEX(RW) || ' ' || RAWTOHEX(BL)) FROM BN.T", hex));
	}

	@Test
	void extractAsInsertOfATableWhoseConnectionIsLostFails(@TempDir Path dir) throws Exception {
		Database lost = standIn.connect(0, "LOSTINSERT");
		lost.getConnection().close();
		SchemaInfo schema = new SchemaInfo();
		schema.setSchemaName("SYS");
		ObjectInfo table = new ObjectInfo();
		table.setName("DUAL");
		ExtractTableAsInsertDialog dialog = new ExtractTableAsInsertDialog(shell, new StructuredSelection(
				new TableNode(new SchemaNode(new DataBaseConn(null, lost), schema).getChildren()[0], table)));
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			((Text) field(dialog, "m_txtFilePath")).setText(dir.resolve("dual.sql").toString());
			assertEquals(-1, call(dialog, "extractTables", new Class<?>[] { int.class }, 1)); // EXTRACT_FAIL
		} finally {
			dialog.close();
			lost.disconnect();
		}
	}

	/** Show SQL of a new job: an empty "What to execute" asks for the job, then an empty interval for the next date. */
	@Test
	void jobDialogAsksForWhatANewJobLacks() throws Exception {
		// The dialog is only constructed, never opened, so each widget that showSQL reads is set
		// into it by reflection below.
		JobEditDialog dialog = new JobEditDialog(shell, db, "SYS", null, JobEditDialog.CREATE_PAGE_MODE);
		// the widgets the statement is made from; the job's text editor needs a running workbench,
		// so it is only its document here
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		// allocateInstance creates an EditorComposite without running any constructor, so it has
		// no widgets and only the document set below is filled in.
		Object source = unsafe.getType().getMethod("allocateInstance", Class.class).invoke(unsafe.get(null), EditorComposite.class);
		Document what = new Document("");
		set(EditorComposite.class, source, "fDocument", what);
		set(JobEditDialog.class, dialog, "sourceComposite", source);
		set(JobEditDialog.class, dialog, "datePicker", new DateTime(shell, SWT.DATE));
		set(JobEditDialog.class, dialog, "timePicker", new DateTime(shell, SWT.TIME));
		set(JobEditDialog.class, dialog, "txtSubExec", new Text(shell, SWT.NONE));
		set(JobEditDialog.class, dialog, "btnSpecify", new Button(shell, SWT.RADIO));
		set(JobEditDialog.class, dialog, "btnNoParse", new Button(shell, SWT.RADIO));
		// Wraps the reflective call's checked exceptions so it fits the Runnable that
		// ShownMessage.of runs.
		Runnable showSql = () -> {
			try {
				call(dialog, "showSQL", new Class<?>[0]);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		};
		assertEquals("Enter the job to run (PL/SQL block).", ShownMessage.of(display, showSql));
		// Once the job text is not empty, the next missing input showSQL reports is the next
		// execution date.
		what.set("NULL;");
		assertEquals("Enter the next execution date.", ShownMessage.of(display, showSql));
	}

	/**
	 * Takes the declaring class explicitly, unlike field(), so a field declared on a class other
	 * than the owner's runtime class can also be set.
	 */
	private static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}
}
