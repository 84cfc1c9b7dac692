package com.m.madmin.ui.dialogs;

import com.m.madmin.ui.views.ViewsMessages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * Lets the user pick the kind of object to create. getSelectionMode tells the caller which:
 * 1 user/schema, 2 table, 3 view, 4 synonym, 5 index, 6 sequence, 7 procedure or function,
 * 8 tablespace, 9 role, 10 type, 11 materialized view.
 */
public class CreateSelectionDialog extends Dialog {

	/**
	 * Mode and label key of each entry, in the order shown.
	 */
	private static final Object[][] ENTRIES = {
		{ Integer.valueOf(1), "SchemaTreeBrowser.Schema.Schema" }, //$NON-NLS-1$
		{ Integer.valueOf(2), "SchemaTreeBrowser.Schema.Table" }, //$NON-NLS-1$
		{ Integer.valueOf(3), "SchemaTreeBrowser.Schema.View" }, //$NON-NLS-1$
		{ Integer.valueOf(4), "SchemaTreeBrowser.Schema.Synonym" }, //$NON-NLS-1$
		{ Integer.valueOf(5), "SchemaTreeBrowser.Schema.Index" }, //$NON-NLS-1$
		{ Integer.valueOf(6), "SchemaTreeBrowser.Schema.Sequence" }, //$NON-NLS-1$
		{ Integer.valueOf(7), "SchemaTreeBrowser.Schema.PSM" }, //$NON-NLS-1$
		{ Integer.valueOf(8), "SchemaTreeBrowser.Schema.Tablespace" }, //$NON-NLS-1$
		{ Integer.valueOf(9), "SchemaTreeBrowser.Schema.Role" }, //$NON-NLS-1$
		{ Integer.valueOf(10), "SchemaTreeBrowser.Schema.Type" }, //$NON-NLS-1$
		{ Integer.valueOf(11), "SchemaTreeBrowser.Schema.MView" } //$NON-NLS-1$
	};

	private List lstKind;

	private int selectionMode = 0;

	public CreateSelectionDialog(Shell parentShell) {
		super(parentShell);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(ViewsMessages.getString("SchemaTreeBrowser.CreateLabel")); //$NON-NLS-1$
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		lstKind = new List(composite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 250;
		lstKind.setLayoutData(data);
		for (int i = 0; i < ENTRIES.length; i++) {
			lstKind.add(ViewsMessages.getString((String) ENTRIES[i][1]));
		}
		lstKind.select(0);
		// a double click chooses the entry like OK
		lstKind.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				if (lstKind.getSelectionIndex() != -1) {
					okPressed();
				}
			}
		});
		return composite;
	}

	protected void okPressed() {
		int index = lstKind.getSelectionIndex();
		selectionMode = index != -1 ? ((Integer) ENTRIES[index][0]).intValue() : 0;
		super.okPressed();
	}

	/**
	 * The kind chosen with OK (see the class comment), 0 when none.
	 */
	public int getSelectionMode() {
		return selectionMode;
	}
}
