/*
 * StandInDatabases connects a Database in which start creates GRID_T with two rows and an empty
 * GONE_T. Each test puts a RowTableViewer on a new SWT Table, feeds it through rows, which asks
 * the input ITable for its content, and labels the values with RowLabels. It then pumps the
 * display until the rows have arrived. The first test checks row numbers and values, and that a
 * click opens no cell editor until setCellEditors has been called. The second drops GONE_T while
 * holding its handle and catches com.m.madmin log records to find the error naming it.
 */
package com.m.madmin.ui.editor.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.core.IContentObserver;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.ITable;
import com.m.madmin.ui.StandInDatabases;
import com.m.stubs.server.StandInServer;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The table data editor's grid viewer on a table of the stand-in server (TIBERO_6X, internal
 * driver): the rows show, numbered, and a click edits a cell only while the grid's cell editors
 * are attached; a table it cannot read is named in its error.
 */
public class RowTableViewerTest {

	private static StandInDatabases standIn;
	private static Database db;
	private static Shell shell;

	@BeforeAll
	static void start() throws Exception {
		standIn = new StandInDatabases();
		db = standIn.connect(0, "ROWVIEW");
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute("CREATE TABLE GRID_T (ID NUMBER PRIMARY KEY, NAME VARCHAR2(20))");
			stmt.execute("INSERT INTO GRID_T VALUES (1, 'kim')");
			stmt.execute("INSERT INTO GRID_T VALUES (2, 'lee')");
			stmt.execute("CREATE TABLE GONE_T (ID NUMBER PRIMARY KEY)");
		}
		shell = new Shell(Display.getDefault());
	}

	@AfterAll
	static void stop() throws Exception {
		shell.dispose();
		db.disconnect();
		standIn.stop();
	}

	/**
	 * Searches the admin user's schema by exact name and throws an AssertionError carrying the
	 * name, so a missing table fails the test at setup.
	 */
	private static ITable table(String name) throws Exception {
		for (ITable t : db.getSchema(null, StandInServer.ADMIN_USER, null).getTables(null))
			if (t.getName().equals(name))
				return t;
		throw new AssertionError(name);
	}

	/** The rows of the input table, read as the grid reads them. */
	private static IRowContentProvider rows() {
		// Rows reach the viewer only through getRows and the observer it passes; getElements
		// returns null, and the single monitor made per provider is returned on every call.
		return new IRowContentProvider() {
			private final IProgressMonitor monitor = new NullProgressMonitor();

			public void getRows(Object input, IContentObserver observer) {
				((ITable) input).getContent(observer, null, false, -1, -1, new int[] { 0 }, new boolean[] { true }, 0,
						false, false);
			}

			public IProgressMonitor getProgressMonitor() {
				return monitor;
			}

			public Object[] getElements(Object inputElement) {
				return null;
			}

			public void dispose() {
			}

			public void inputChanged(Viewer v, Object oldInput, Object newInput) {
			}
		};
	}

	@Test
	void rowsShowAndAClickEditsOnlyWhileTheCellEditorsAreAttached() throws Exception {
		// The table is sized and the shell opened so the items have real bounds; getBounds(2)
		// below then gives the rectangle the click lands in.
		Table table = new Table(shell, SWT.FULL_SELECTION);
		table.setBounds(0, 0, 300, 200);
		shell.setSize(320, 240);
		shell.open();
		for (int i = 0; i < 3; i++)
			new TableColumn(table, SWT.LEFT).setWidth(80);
		RowTableViewer viewer = new RowTableViewer(table, 80);
		viewer.setStatusUpdater((severity, message) -> { });
		viewer.setContentProvider(rows());
		viewer.setLabelProvider(new RowLabels());
		viewer.setInput(table("GRID_T"));
		while (Display.getDefault().readAndDispatch()) {
		}
		assertEquals(2, table.getItemCount());
		// Column 0 holds the row number the viewer writes, so the second row shows 2; column 2
		// shows the row's value 1, the NAME.
		assertEquals("2", table.getItem(1).getText(0));
		assertEquals("lee", table.getItem(1).getText(2));

		// Property strings are indexes into the row's value array; canModify refuses "-1", the row
		// number column, and getValue returns the indexed value as a string.
		viewer.setColumnProperties(new String[] { "-1", "0", "1" });
		viewer.setCellModifier(new ICellModifier() {
			public boolean canModify(Object element, String property) {
				return !"-1".equals(property);
			}

			public Object getValue(Object element, String property) {
				return String.valueOf(((Object[]) element)[Integer.parseInt(property)]);
			}

			public void modify(Object element, String property, Object value) {
			}
		});
		// MouseDown is sent straight to the table 2 pixels inside row 0's NAME cell; with a cell
		// modifier but no cell editors, no editor may activate.
		Rectangle cell = table.getItem(0).getBounds(2);
		Event click = new Event();
		click.button = 1;
		click.x = cell.x + 2;
		click.y = cell.y + 2;
		table.notifyListeners(SWT.MouseDown, click);
		assertFalse(viewer.isCellEditorActive());

		// Column 0 gets a null editor; editElement on row 0, column 2 then activates the text
		// editor without a click.
		viewer.setCellEditors(new CellEditor[] { null, new TextCellEditor(table), new TextCellEditor(table) });
		viewer.editElement(viewer.getElementAt(0), 2);
		assertTrue(viewer.isCellEditorActive());
		table.dispose();
	}

	/** A table the server no longer has: the error the grid reports (logged and shown) names it. */
	@Test
	void theErrorOfATableThatCannotBeReadNamesIt() throws Exception {
		// The handle is taken before the drop, so the viewer is handed an ITable whose table the
		// server no longer has.
		ITable gone = table("GONE_T");
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute("DROP TABLE GONE_T");
		}
		List<String> logged = new ArrayList<String>();
		Handler log = new Handler() {
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		// Added to the com.m.madmin logger, the handler also receives records logged to its child
		// loggers, which pass them to parent handlers by default.
		Logger.getLogger("com.m.madmin").addHandler(log);
		// the error dialog is made but not opened
		ErrorDialog.AUTOMATED_MODE = true;
		Table table = new Table(shell, SWT.FULL_SELECTION);
		try {
			RowTableViewer viewer = new RowTableViewer(table, 80);
			viewer.setStatusUpdater((severity, message) -> { });
			viewer.setContentProvider(rows());
			viewer.setLabelProvider(new RowLabels());
			viewer.setInput(gone);
			while (Display.getDefault().readAndDispatch()) {
			}
			assertTrue(logged.contains("Unable to retrieve the content of GONE_T."), logged.toString());
		} finally {
			// AUTOMATED_MODE and the logger are global, so both are reset even when the assertion
			// fails.
			ErrorDialog.AUTOMATED_MODE = false;
			Logger.getLogger("com.m.madmin").removeHandler(log);
			table.dispose();
		}
	}

	/** Column 0 is the row number the viewer writes itself; column i shows the row's value i - 1. */
	private static class RowLabels extends LabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			return String.valueOf(((Object[]) element)[columnIndex - 1]);
		}
	}
}
