/*
 * Opens the TIBERO_6X materialized view log dialog in create mode for SYS.T1 without blocking. It
 * types values into two private text fields and checks the CREATE script that the private
 * makeCreateSQL builds from them. The shell, connection and server are released in finally
 * whatever the outcome.
 */
package com.m.madmin.ui.schema.dialogs.tibero;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.m.madmin.core.element.Database;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.StandInDatabases;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * Create - Materialized view log on TIBERO_6X.
 */
public class MViewLogEditDialogTest {

	/** Max trans and initial extent entered in the option tab reach the CREATE script. */
	@Test
	void maxTransAndInitialExtentInCreateScript() throws Exception {
		StandInDatabases standIn = new StandInDatabases();
		Database db = standIn.connect(IConfiguration.TIBERO_6X, "MVLOG");
		Shell shell = new Shell(Display.getDefault());
		try {
			MViewLogEditDialog dialog = new MViewLogEditDialog(shell, db, "SYS", "T1", MViewLogEditDialog.CREATE_PAGE_MODE);
			dialog.setBlockOnOpen(false);
			dialog.open();
			// The values go straight into the Text widgets. They appear as MAXTRANS 7 and STORAGE
			// (INITIAL 64K), followed by NOLOGGING and NOPARALLEL from the untouched widgets.
			text(dialog, "txtMaxTrans").setText("7");
			text(dialog, "txtInitExtent").setText("64K");
			Method sql = MViewLogEditDialog.class.getDeclaredMethod("makeCreateSQL");
			sql.setAccessible(true);
			assertEquals("CREATE MATERIALIZED VIEW LOG ON SYS.T1\nMAXTRANS 7\nSTORAGE (INITIAL 64K)\nNOLOGGING\nNOPARALLEL",
					sql.invoke(dialog));
			dialog.close();
		} finally {
			shell.dispose();
			db.disconnect();
			standIn.stop();
		}
	}

	/**
	 * Reads a private Text field of the dialog by its name.
	 */
	private static Text text(MViewLogEditDialog dialog, String name) throws ReflectiveOperationException {
		Field field = MViewLogEditDialog.class.getDeclaredField(name);
		field.setAccessible(true);
		return (Text) field.get(dialog);
	}
}
