/*
 * Checks the ALTER script the TIBERO_6X table edit dialog writes when the primary key of an
 * existing table changes. Two tables are created, one keyed on A and one on A, B. alterWithKeyOfB
 * opens each in edit mode, flips the key flag of its second column and reads the script from the
 * private makeAlterSQL. Both cases expect DROP PRIMARY KEY followed by ADD PRIMARY KEY listing the
 * full new key.
 */
package com.m.madmin.ui.schema.dialogs.tibero;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.element.DataRoot;
import com.m.madmin.core.element.Database;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.StandInDatabases;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.table.widgets.AbstractColumnInfoTableViewer;
import com.m.madmin.ui.sqleditor.EditorComposite;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Statement;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.junit.jupiter.api.Test;

/**
 * Edit - Table on TIBERO_6X: the ALTER script for a changed primary key.
 */
public class TableEditDialogTest {

	/** Adding a key column or taking the second one out drops the key and adds it with all its columns now. */
	@Test
	void changedKeyIsDroppedAndAddedWhole() throws Exception {
		StandInDatabases standIn = new StandInDatabases();
		Database db = standIn.connect(IConfiguration.TIBERO_6X, "TABKEY");
		((DataRoot) standIn.space().getRoot()).setCurrentDatabase(db);
		Shell shell = new Shell(Display.getDefault());
		try {
			try (Statement stmt = db.getConnection().createStatement()) {
				stmt.execute("CREATE TABLE SYS.K1 (A NUMBER, B NUMBER, PRIMARY KEY (A))");
				stmt.execute("CREATE TABLE SYS.K2 (A NUMBER, B NUMBER, PRIMARY KEY (A, B))");
			}
			// K1: B joins the key on A, so the key is dropped and added again as (A, B).
			assertEquals("\nALTER TABLE \"SYS\".K1 DROP PRIMARY KEY;\n\nALTER TABLE \"SYS\".K1 ADD PRIMARY KEY(A, B);",
					alterWithKeyOfB(shell, db, "K1", "Y"));
			// K2: B leaves the key (A, B), so it is added again as (A) alone.
			assertEquals("\nALTER TABLE \"SYS\".K2 DROP PRIMARY KEY;\n\nALTER TABLE \"SYS\".K2 ADD PRIMARY KEY(A);",
					alterWithKeyOfB(shell, db, "K2", "N"));
		} finally {
			shell.dispose();
			db.disconnect();
			standIn.stop();
		}
	}

	/** The ALTER script after setting the key flag of the table's column B. */
	private static String alterWithKeyOfB(Shell shell, Database db, String table, String isPk) throws Exception {
		// The comment tab is skipped, and the field it would set is filled by hand below.
		TableEditDialog dialog = new TableEditDialog(shell, db, "SYS", table, TableEditDialog.EDIT_PAGE_MODE) {
			protected TabItem createCommentTab(TabFolder parent) {
				return null;
			}
		};
		dialog.setBlockOnOpen(false);
		dialog.open();
		// the comment editor needs a running workbench, so it is only its document here
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		// allocateInstance gives an EditorComposite whose constructor never ran. Its fDocument is
		// then set to an empty Document, so the comment reads as empty and no COMMENT statement
		// appears.
		Object comment = unsafe.getType().getMethod("allocateInstance", Class.class).invoke(unsafe.get(null), EditorComposite.class);
		field(EditorComposite.class, "fDocument").set(comment, new Document(""));
		field(TableEditDialog.class, "commentComposite").set(dialog, comment);
		// Element 1 is column B, the second column of both tables. Its ColumnInfo takes Y or N as
		// the key flag.
		AbstractColumnInfoTableViewer columns = (AbstractColumnInfoTableViewer) field(TableEditDialog.class, "columnEditTableViewer").get(dialog);
		((ColumnInfo) ((DefaultTableRowItem) columns.getInput()).getElements()[1].getObject()).setIsPk(isPk);
		Method sql = TableEditDialog.class.getDeclaredMethod("makeAlterSQL");
		sql.setAccessible(true);
		try {
			// The dialog is closed in finally even when the script call throws.
			return (String) sql.invoke(dialog);
		} finally {
			dialog.close();
		}
	}

	/**
	 * Returns a declared field of type made accessible, for reading or writing on any instance.
	 */
	private static Field field(Class<?> type, String name) throws ReflectiveOperationException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
