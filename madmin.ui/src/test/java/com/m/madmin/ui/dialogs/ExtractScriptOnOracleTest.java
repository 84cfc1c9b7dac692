/*
 * Extracts DDL for a schema on an ORACLE connection and checks the script file: the user's tables,
 * keys, index columns, views and stored programs, with the called function written before its
 * caller. A second pass extracts the script of one chosen table and checks that it includes that
 * table's index. The objects are created over the database's own JDBC connection before either
 * dialog opens, so the dialogs' queries find them. Each dialog opens without blocking, gets a file
 * path in its private text field, and has its private extract method invoked by reflection.
 */
package com.m.madmin.ui.dialogs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.element.Database;
import com.m.madmin.ui.StandInDatabases;
import com.m.madmin.ui.schema.tree.model.internal.DataBaseConn;
import com.m.madmin.ui.schema.tree.model.internal.SchemaNode;
import com.m.stubs.server.StandInServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Statement;
import java.util.Arrays;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Extract script of a schema on an ORACLE connection to the stand-in server (Oracle driver from
 * the stand-in jar), with the Oracle query set, writes the user's tables, view, keys, indexes with
 * their columns, materialized view and stored programs, a called function before its caller;
 * Extract table script writes the table's indexes too.
 */
public class ExtractScriptOnOracleTest {

	/**
	 * Looks only at fields declared on the owner's runtime class, so a field inherited from a
	 * superclass is not found.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	void extractedScriptOfAnOracleSchemaComesFromTheOracleQueries(@TempDir Path dir) throws Exception {
		StandInDatabases standIn = new StandInDatabases("Oracle", StandInServer.ORACLE_VERSION);
		Database db = standIn.connect(3, "ORCL");
		Shell shell = new Shell(Display.getDefault());
		File script = dir.resolve("oru.sql").toFile();
		File tableScript = dir.resolve("proj.sql").toFile();
		// The objects must exist before the dialogs open, because each dialog reads the schema
		// through this same connection.
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute("CREATE USER ORU IDENTIFIED BY oru");
			stmt.execute("CREATE TABLE ORU.PROJ (ID NUMBER(5) PRIMARY KEY, TITLE VARCHAR2(50))");
			stmt.execute("CREATE INDEX ORU.PROJ_TITLE_IX ON ORU.PROJ (TITLE DESC, ID)");
			stmt.execute("CREATE VIEW ORU.PROJ_V AS SELECT ID, TITLE FROM ORU.PROJ");
			stmt.execute("CREATE MATERIALIZED VIEW ORU.PROJ_MV AS SELECT ID FROM ORU.PROJ");
			// NEXT_ID is created before ADD_PROJ because the procedure's body calls it; the order
			// check at the end relies on both existing.
			stmt.execute("CREATE FUNCTION ORU.NEXT_ID RETURN NUMBER IS BEGIN RETURN 1; END NEXT_ID;");
			stmt.execute("CREATE PROCEDURE ORU.ADD_PROJ (T VARCHAR2) IS BEGIN INSERT INTO PROJ VALUES (NEXT_ID, T); END ADD_PROJ;");
			SchemaInfo oru = new SchemaInfo();
			oru.setSchemaName("ORU");
			ExtractSchemaScriptDialog dialog = new ExtractSchemaScriptDialog(shell,
					new StructuredSelection(new SchemaNode(new DataBaseConn(null, db), oru)));
			// Without this, open() would block in the event loop and the test could not fill in
			// the path or run the extract.
			dialog.setBlockOnOpen(false);
			dialog.open();
			((Text) field(dialog, "m_txtFilePath")).setText(script.getPath());
			// The extract method is private, so it is looked up by name with its exact int
			// parameter and made accessible.
			Method extract = dialog.getClass().getDeclaredMethod("extractSchemaObjects", int.class);
			extract.setAccessible(true);
			extract.invoke(dialog, 1);
			dialog.close();
			ExtractSchemaTableScriptDialog tableDialog = new ExtractSchemaTableScriptDialog(shell,
					new StructuredSelection(new SchemaNode(new DataBaseConn(null, db), oru)));
			tableDialog.setBlockOnOpen(false);
			tableDialog.open();
			((Text) field(tableDialog, "m_txtFilePath")).setText(tableScript.getPath());
			// Limits the table dialog to PROJ, so its script carries only that table's DDL,
			// including the index.
			tableDialog.setSelectedTableList(Arrays.asList("PROJ"));
			extract = tableDialog.getClass().getDeclaredMethod("extractSchemaTables", int.class);
			extract.setAccessible(true);
			extract.invoke(tableDialog, 1);
			tableDialog.close();
		} finally {
			shell.dispose();
			db.disconnect();
			standIn.stop();
		}
		String text = Files.readString(script.toPath());
		// Passing the whole script as the message prints it when a check fails; the materialized
		// view is matched by its bare quoted name, without the schema prefix the table and view
		// carry.
		assertTrue(text.contains("CREATE TABLE \"ORU\".\"PROJ\"") && text.contains("VIEW \"ORU\".\"PROJ_V\"")
				&& text.contains("PRIMARY KEY") && text.contains("MATERIALIZED VIEW \"PROJ_MV\""), text);
		int function = text.indexOf("FUNCTION ORU.NEXT_ID");
		// The function >= 0 check is needed because a missing function gives indexOf -1, which
		// would otherwise pass as "before" any procedure position, for example -1 < 120.
		assertTrue(function >= 0 && function < text.indexOf("PROCEDURE ORU.ADD_PROJ"), text);
		// A newline is expected between the ON clause and the column list, and ID gets an explicit
		// ASC even though the index was created without a direction.
		String index = "INDEX \"ORU\".\"PROJ_TITLE_IX\" ON \"ORU\".\"PROJ\"\n(\"TITLE\" DESC, \"ID\" ASC)";
		assertTrue(text.contains(index), text);
		String tableText = Files.readString(tableScript.toPath());
		assertTrue(tableText.contains(index), tableText);
	}
}
