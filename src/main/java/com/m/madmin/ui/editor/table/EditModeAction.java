package com.m.madmin.ui.editor.table;

import com.m.madmin.ui.editor.table.internal.TableEditorMessages;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

/**
 * The edit action brings the table editor to edit mode. If there are any currently
 * selected cells, the editor for selected cell is opened.
 */
public class EditModeAction extends TableEditorAction {

	public EditModeAction() {
		super(TableEditorMessages.getString("action_edit_mode_text")); // $NON-NLS-1$

		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "madmin.ui.tableEditor_editMode"); // $NON-NLS-1$
	}

	/**
	 * Opens the cell editor of the first selected row in the column under the cursor.
	 */
	public void run() {
		TableEditor editor = getActiveEditor();
		if (editor == null)
			return;

		TableViewer viewer = editor.getViewer();
		Table table = viewer.getTable();

		// If nothing is selected, the first row is selected so edit mode still has a row to open.
		// On an empty table nothing can be selected, so the next check returns.
		if (table.getSelectionCount() == 0)
			table.select(0);
		if (table.getSelectionCount() < 1)
			return;

		TableItem item = table.getSelection()[0];
		Object element = item.getData();

		viewer.reveal(element);

		// determine activated column
		Point p = Display.getCurrent().getCursorLocation();

		// Convert the input's x,y values from display to table control
		p = viewer.getControl().toControl(p);

		int n = table.getColumnCount();
		for (int i = 0; i < n; i++) {
			Rectangle r = item.getBounds(i);
			// The column is the one whose bounds contain the cursor's x. Both edges count, so a
			// point on a shared border matches the left column.
			if ((r.x <= p.x) && (r.x + r.width >= p.x)) {
				// Column 0 is never opened for editing. A hit on it opens column 1 instead.
				if (i == 0) {
					editElement(editor, element, 1);
				} else {
					editElement(editor, element, i);
				}
				return;
			}
		}

		// The cursor is outside every column: left of the table opens column 1, anything else
		// opens the last column.
		if (p.x < 0)
			editElement(editor, element, 1);
		else
			editElement(editor, element, table.getColumnCount() - 1);
	}

	private void editElement(TableEditor editor, Object element, int index) {
		editor.editElement(element, index);
	}
}
