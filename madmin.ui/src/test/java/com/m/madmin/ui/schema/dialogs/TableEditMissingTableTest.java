package com.m.madmin.ui.schema.dialogs;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import com.m.madmin.core.element.DataRoot;
import com.m.madmin.core.element.Database;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.StandInDatabases;
import com.m.madmin.ui.schema.dialogs.oracle.TableEditDialog;
import com.m.stubs.server.StandInServer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Edit - Table of a table that is gone (no table info, as when its query fails): the dialog opens
 * instead of failing while it is built, on ORACLE and on TIBERO_6X. The comment tab is left out:
 * its SQL text takes actions of the workbench, which a unit test has not.
 */
public class TableEditMissingTableTest {

	private StandInDatabases standIn;
	private Database db;
	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void stop() throws Exception {
		shell.dispose();
		db.disconnect();
		standIn.stop();
	}

	private void connect(StandInDatabases servers, int databaseType) throws Exception {
		standIn = servers;
		db = standIn.connect(databaseType, "GONE");
		((DataRoot) standIn.space().getRoot()).setCurrentDatabase(db);
	}

	private static void opens(Dialog dialog) {
		dialog.setBlockOnOpen(false);
		assertDoesNotThrow(() -> dialog.open());
		dialog.close();
	}

	@Test
	void oracle() throws Exception {
		connect(new StandInDatabases("Oracle", StandInServer.ORACLE_VERSION), IConfiguration.ORACLE);
		opens(new TableEditDialog(shell, db, "SYS", "GONE", TableEditDialog.EDIT_PAGE_MODE) {
			protected TabItem createCommentTab(TabFolder parent) {
				return null;
			}
		});
	}

	@Test
	void tibero() throws Exception {
		connect(new StandInDatabases(), IConfiguration.TIBERO_6X);
		opens(new com.m.madmin.ui.schema.dialogs.tibero.TableEditDialog(shell, db, "SYS", "GONE",
				com.m.madmin.ui.schema.dialogs.tibero.TableEditDialog.EDIT_PAGE_MODE) {
			protected TabItem createCommentTab(TabFolder parent) {
				return null;
			}
		});
	}
}
