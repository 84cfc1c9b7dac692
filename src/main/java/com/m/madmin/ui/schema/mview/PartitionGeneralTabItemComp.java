/*
 * Shows the columns of a PartitionInfo in an editable three-column table. The content and label
 * providers turn the PartitionInfo into rows and cell text. PROPS names the columns for the cell
 * modifier, and one text cell editor per column lets each cell be edited in place. Column headers
 * come from MViewEditDialog message keys.
 */
package com.m.madmin.ui.schema.mview;

import com.m.madmin.core.dto.schema.PartitionInfo;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.schema.mview.provider.PartitionColumnCellModifier;
import com.m.madmin.ui.schema.mview.provider.PartitionColumnContentProvider;
import com.m.madmin.ui.schema.mview.provider.PartitionColumnLabelProvider;
import com.m.madmin.ui.util.TableUtil;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class PartitionGeneralTabItemComp extends Composite {

	private TableViewer tableViewer;

	/**
	 * These are the property names JFace passes to the cell modifier to say which column is being
	 * edited; their order in PROPS must match the column order, so index 2 is the upper bound.
	 */
	public static String PROP_COLNAME = "COLUMNNAME";
	public static String PROP_TYPE = "TYPE";
	public static String PROP_BOUNDS = "BOUNDS";
	private static final String[] PROPS = { PROP_COLNAME, PROP_TYPE, PROP_BOUNDS };

	public PartitionGeneralTabItemComp(Composite parent, PartitionInfo partInfo) {
		super(parent, SWT.NONE);

		setLayout(new GridLayout());

		tableViewer = new TableViewer(this, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);

		tableViewer.setContentProvider(new PartitionColumnContentProvider());
		tableViewer.setLabelProvider(new PartitionColumnLabelProvider());

		GridData gdData = new GridData(GridData.FILL_BOTH);

		Table table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayoutData(gdData);

		String[] columns = { ActionMessages.getString("MViewEditDialog.Partition.Dialog.table.columnName"),
							ActionMessages.getString("MViewEditDialog.Partition.Dialog.table.type"),
							ActionMessages.getString("MViewEditDialog.Partition.Dialog.table.UpperBound") };
		// Editors are indexed by column, so cellEditor[i] edits the column whose header is
		// columns[i].
		CellEditor[] cellEditor = new CellEditor[columns.length];

		for (int i = 0; i < columns.length; i++) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(columns[i]);

			// Both branches build the same text editor, so every column, the upper bound at index
			// 2 included, is edited as free text.
			if (i == 2) {
				TextCellEditor editor = new TextCellEditor(table);
				cellEditor[i] = editor;
			} else {
				TextCellEditor editor = new TextCellEditor(table);
				cellEditor[i] = editor;
			}
			// Sizes each column to its header text before any rows are set.
			column.pack();
		}

		tableViewer.setInput(partInfo);
		tableViewer.setColumnProperties(PROPS);
		tableViewer.setCellModifier(new PartitionColumnCellModifier(tableViewer));
		tableViewer.setCellEditors(cellEditor);

		// Runs last, after input and editors are set.
		TableUtil.packTableViewer(tableViewer);
	}

}
