/*
 * Builds synonyms of a synonym through the TIBERO_6X synonym dialog. The shared setup makes HR.EMP
 * and the synonym HR.EMPSYN for it. dialogWith opens the dialog for a schema and puts a
 * SynonymInfo for HR.EMPSYN straight into its private synmInput list. One test runs okPressed and
 * checks ALL_SYNONYMS for both owners; the other reads the script from makeCreateSQL. Both expect
 * the target to resolve to HR.EMP rather than HR.EMPSYN.
 */
package com.m.madmin.ui.schema.dialogs.tibero;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.StandInDatabases;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.dialogs.ShownMessage;
import com.m.madmin.ui.models.DefaultTableRowItem;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Create - Synonym on TIBERO_6X for a synonym (object type SYNONYM): HR.EMPSYN stands for HR.EMP.
 */
public class SynonymEditDialogTest {

	private static StandInDatabases standIn;
	private static Database db;
	private static Shell shell;

	@BeforeAll
	static void start() throws Exception {
		standIn = new StandInDatabases();
		db = standIn.connect(IConfiguration.TIBERO_6X, "SYN");
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute("CREATE USER HR IDENTIFIED BY hr");
			stmt.execute("CREATE USER SCOTT IDENTIFIED BY tiger");
			stmt.execute("CREATE TABLE HR.EMP (EMPNO NUMBER PRIMARY KEY)");
			// HR.EMPSYN is what the dialog's new synonyms are made from. The tests expect them to
			// resolve through it to HR.EMP.
			stmt.execute("CREATE SYNONYM HR.EMPSYN FOR HR.EMP");
		}
		shell = new Shell(Display.getDefault());
	}

	@AfterAll
	static void stop() throws Exception {
		shell.dispose();
		db.disconnect();
		standIn.stop();
	}

	/** SCOTT's synonym of HR.EMPSYN is made for HR.EMP, and HR.EMPSYN stays. */
	@Test
	void anotherOwnersSynonymStays() throws Exception {
		// A private synonym in SCOTT, with the same name as HR's.
		SynonymEditDialog dialog = dialogWith("SCOTT", false);
		Method ok = SynonymEditDialog.class.getDeclaredMethod("okPressed");
		ok.setAccessible(true);
		assertEquals(ActionMessages.getString("SynonymEditDialog.CreateSuccessMessage"), ShownMessage.of(Display.getDefault(), () -> {
			try {
				ok.invoke(dialog);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}));
		// HR's own synonym is untouched, and SCOTT's new one points at the table, not at EMPSYN.
		assertEquals("HR.EMP", target("HR"));
		assertEquals("HR.EMP", target("SCOTT"));
		dialog.close();
	}

	/** A public synonym of the private HR.EMPSYN is made for HR.EMP. */
	@Test
	void publicSynonymOfPrivateSynonym() throws Exception {
		// A public synonym, made from HR's schema.
		SynonymEditDialog dialog = dialogWith("HR", true);
		Method sql = SynonymEditDialog.class.getDeclaredMethod("makeCreateSQL");
		sql.setAccessible(true);
		// Words are separated by tabs, the public synonym has no owner prefix, and the FOR target
		// is HR.EMP.
		assertEquals("CREATE\tPUBLIC\tSYNONYM\tEMPSYN\tFOR\tHR.EMP;", sql.invoke(dialog));
		dialog.close();
	}

	/** The dialog of the schema with HR.EMPSYN moved to its synonym list under its own name. */
	private static SynonymEditDialog dialogWith(String schema, boolean isPublic) throws Exception {
		SynonymEditDialog dialog = new SynonymEditDialog(shell, db, schema);
		dialog.setBlockOnOpen(false);
		dialog.open();
		SynonymInfo info = new SynonymInfo();
		// The target is looked up with object type SYNONYM, and only the first match is used.
		info.setTargetInfo(QueryFactory.getSynonymQueryManager(db).getAllObjectList(db, "HR", "SYNONYM", "EMPSYN")[0]);
		info.setName("EMPSYN");
		info.setIsPublic(isPublic);
		Field field = SynonymEditDialog.class.getDeclaredField("synmInput");
		field.setAccessible(true);
		DefaultTableRowItem input = (DefaultTableRowItem) field.get(dialog);
		// The row is built with the list's getMaxElementSize and appended directly, without any
		// dialog event.
		input.addElement(new DefaultTableRowItem(input.getMaxElementSize(), info));
		return dialog;
	}

	private static String target(String owner) throws Exception {
		// Returns owner.table for the synonym named EMPSYN in the given schema, or null when that
		// schema has none.
		try (PreparedStatement stmt = db.getConnection()
				.prepareStatement("SELECT TABLE_OWNER || '.' || TABLE_NAME FROM ALL_SYNONYMS WHERE OWNER = ? AND SYNONYM_NAME = 'EMPSYN'")) {
			stmt.setString(1, owner);
			try (ResultSet rs = stmt.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}
}
