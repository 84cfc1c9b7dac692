package com.m.madmin.ui.schema.table.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.element.DataRoot;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.StandInDatabases;
import com.m.madmin.ui.models.DefaultTableRowItem;

import java.sql.Statement;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Edit - Table's column grid on a table of the stand-in server (TIBERO_6X): the columns come from
 * the table query manager as the dialog loads them.
 */
public class ColumnInfoTableViewerOnStandInTest {

	private static StandInDatabases standIn;
	private static Database db;
	private static Shell shell;

	@BeforeAll
	static void start() throws Exception {
		standIn = new StandInDatabases();
		db = standIn.connect(0, "COLUMNS");
		((DataRoot) standIn.space().getRoot()).setCurrentDatabase(db);
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute("CREATE USER SHOP IDENTIFIED BY shop");
			stmt.execute("CREATE TABLE SHOP.PART (ID NUMBER(4) PRIMARY KEY, PNAME VARCHAR2(20))");
		}
		shell = new Shell(Display.getDefault());
	}

	@AfterAll
	static void stop() throws Exception {
		shell.dispose();
		db.disconnect();
		standIn.stop();
	}

	/** The Data type cell of a VARCHAR2 column opens on VARCHAR, the name its list gives, not on NUMBER. */
	@Test
	void varchar2ColumnOpensOnVarchar() throws Exception {
		ColumnInfo[] columns = QueryFactory.getTableQueryManager(db).getColumnList(db, "SHOP", "PART");
		ColumnInfoTableViewer viewer = new ColumnInfoTableViewer(shell, SWT.NONE);
		viewer.addColumn(columns);
		Object pname = ((DefaultTableRowItem) viewer.getInput()).getElements()[1];
		int index = (Integer) viewer.getCellModifier().getValue(pname, (String) viewer.getColumnProperties()[2]);
		assertEquals("VARCHAR", ((ComboBoxCellEditor) viewer.getCellEditors()[2]).getItems()[index]);
	}
}
