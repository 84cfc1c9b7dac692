/*
 * Shows an editable two-column table of alias name and comment, one row per ColumnInfo. The rows
 * sit under a root row item, input, which the add methods fill and then hand to setInput. Cell
 * edits go through ViewInfoTableCellModifier, which writes trimmed text back into the row's
 * ColumnInfo and refreshes the viewer. Each ViewTextCellEditor moves editing to the next column
 * when Enter is pressed. The label provider tints every other row.
 */
package com.m.madmin.ui.schema.view.widgets;

import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableViewerSorter;
import com.m.madmin.ui.schema.SchemaMessages;
import com.m.madmin.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ViewInfoViewer extends TableViewer {
	private Table table;
	private CellEditor[] editors;

	/**
	 * The header texts here also serve as the viewer's column property names, and the last int
	 * argument (0, 1) is the index that getColumnIndex returns for that header.
	 */
	private ExtTableColumnProperties[] columnProperties = {
			new ExtTableColumnProperties(
	SchemaMessages.getString("ViewInfoViewer.Column.AliasName"), 
					ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 0, 
					new ColumnPixelData(90)),
					new ExtTableColumnProperties(
	SchemaMessages.getString("ViewInfoViewer.Column.Comment"), 
					ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 1, 
					new ColumnPixelData(63)) };
	/**
	 * Filled by createPartControl, one widget per entry of columnProperties, in the same order.
	 */
	private TableColumn[] tableColumns = new TableColumn[columnProperties.length];
	private TableViewerSorter sorter = new TableViewerSorter();
	/**
	 * Root of all rows; the add methods append to it, and getInput returns it even before any
	 * setInput call.
	 */
	private DefaultTableRowItem input = new DefaultTableRowItem(0, "input");
	/**
	 * Row ids for added rows start at 1 and rise by one per row, because 0 is taken by the root.
	 */
	private int id = 1;
	
	/**
	 * Edits are allowed in every cell; the property string is the column header text, mapped to a
	 * column index by getColumnIndex.
	 */
	public class ViewInfoTableCellModifier implements ICellModifier {
		private TableViewer tableViewer;
		
		public ViewInfoTableCellModifier(TableViewer tableViewer) {
			this.tableViewer = tableViewer;
		}

		public boolean canModify(Object element, String property) {
			return true;
		}

		/**
		 * The element is the row item itself, while modify receives the SWT TableItem, so the two
		 * methods unwrap it differently.
		 */
		public Object getValue(Object element, String property) {
			int columnIndex = getColumnIndex(property);
			DefaultTableRowItem e = (DefaultTableRowItem) element;
			ColumnInfo viewAliasInfo = (ColumnInfo) e.getObject();

			switch (columnIndex) {
			case 0: // A.Alias Name
				return Util.checkNull(viewAliasInfo.getColumnName());
			case 1: // A.Comment
				return Util.checkNull(viewAliasInfo.getComment());
			default:
				return "";
			}
		}

		/**
		 * Blank or whitespace-only input is stored as an empty string, and anything else is
		 * trimmed first; for example "  ID " becomes "ID". An unknown property gives index -1,
		 * which changes nothing but still refreshes.
		 */
		public void modify(Object element, String property, Object value) {
			int columnIndex = getColumnIndex(property);

			TableItem item = (TableItem) element;
			DefaultTableRowItem rowInfo = (DefaultTableRowItem) item.getData();
			ColumnInfo viewAliasInfo = (ColumnInfo) rowInfo.getObject();
			
			switch (columnIndex) {
			case 0: // A.Alias Name
				if(value != null && !"".equals(((String) value).trim())) {
					viewAliasInfo.setColumnName(((String) value).trim());
				}else{
					viewAliasInfo.setColumnName("");
				}
				break;
			case 1: // A.Comment
				if(value != null && !"".equals(((String) value).trim())) {
					viewAliasInfo.setComment(((String) value).trim());
				}else{
					viewAliasInfo.setComment("");
				}
				break;
			default:
				break;
			}

			// Refresh so the label provider shows the changed ColumnInfo values.
			tableViewer.refresh();
		}
	}

	class ViewTextCellEditor extends TextCellEditor {
		private TableViewer tableViewer;
		private int columnIndex;

		public ViewTextCellEditor(TableViewer tableViewer, Composite parent, int columnIndex) {
			super(parent);
			this.tableViewer = tableViewer;
			this.columnIndex = columnIndex;
		}

		protected Control createControl(Composite parent) {
			Control control = super.createControl(parent);
			control.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					doKeyPress(e);
				}
			});

			return control;
		}
		
		/**
		 * Enter in the alias cell (index 0) opens the comment cell (index 1) in the same row.
		 * Enter in the last column has no next index, so editing just ends.
		 */
		protected void doKeyPress(KeyEvent evt) {
			int rowIndex = table.getSelectionIndex();
			int newIndex = columnIndex + 1;
			int columnSize = getColumnSize();

			if (evt.character == SWT.CR) {
				if (newIndex < columnSize) {
					// Re-select the current rows before starting the new edit, so the selection
					// still marks the row being edited.
					TableItem[] items = table.getSelection();
					if (items != null)
						table.setSelection(items);
					Object element = tableViewer.getElementAt(rowIndex);
					tableViewer.editElement(element, newIndex);
				}
			}
		}
	}

	class TableContentProvider implements IStructuredContentProvider {
		public TableContentProvider() {
		}

		/**
		 * Any input that is not a row item yields no rows.
		 */
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof AbstractTableRowItem)
				return ((AbstractTableRowItem) inputElement).getElements();

			return new Object[0];
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

		public TableLabelProvider() {
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Non-row elements and rows not holding a ColumnInfo show empty text; null names or
		 * comments pass through Util.checkNull.
		 */
		public String getColumnText(Object element, int columnIndex) {
			if (!(element instanceof AbstractTableRowItem))
				return "";

			AbstractTableRowItem e = (AbstractTableRowItem) element;
			if (!(e.getObject() instanceof ColumnInfo))
				return "";

			ColumnInfo viewAliasInfo = (ColumnInfo) e.getObject();
			switch (columnIndex) {
			case 0: // A.Alias Name
				return Util.checkNull(viewAliasInfo.getColumnName());
			case 1: // A.Comment
				return Util.checkNull(viewAliasInfo.getComment());
			default:
				return "";
			}
		}

		public Color getForeground(Object element) {
			return null;
		}

		/**
		 * Rows at even positions (0, 2, 4, …) get the tint and the rest keep the default colour.
		 * With five rows, rows 0, 2 and 4 are tinted. Rows are matched by equals on their data.
		 */
		public Color getBackground(Object element) {
			if (element instanceof AbstractTableRowItem) {
				TableItem[] tis = table.getItems();

				for (int i = 0; i < tis.length; i = i + 2) {
					if ((tis[i].getData() != null) && (tis[i].getData().equals(element)))
						return ColorConstants.TABLE_ITEM_BACKGROUND;
				}
			}
			return null;
		}
	}
	
	public ViewInfoViewer(Composite parent, int style) {
		super(parent, style);
		createPartControl(parent);
	}

	/**
	 * The columns must exist before setColumnProperties and the cell editors are set, because
	 * editors are matched to columns by array index.
	 */
	private void createPartControl(Composite parent) {
		setContentProvider(new TableContentProvider());
		setLabelProvider(new TableLabelProvider());
		setSorter(sorter);
		
		table = getTable();
		table.setLayout(new TableLayout());

		for (int i = 0; i < columnProperties.length; i++) {
			tableColumns[i] = new TableColumn(table, columnProperties[i].getAligns());
			tableColumns[i].setText(columnProperties[i].getText());
			tableColumns[i].setResizable(columnProperties[i].isResizable());

			((TableLayout) table.getLayout()).addColumnData(columnProperties[i].getLayoutData());

			tableColumns[i].addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
				}

				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
		}

		setColumnProperties(getColumnNames());

		table.setLinesVisible(false);
		table.setHeaderVisible(true);
		table.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));

		// Create the cell editors
		editors = new CellEditor[columnProperties.length];

		// Both columns get a ViewTextCellEditor, which knows its own column index so Enter can
		// move on to the next one.
		for (int index = 0; index < columnProperties.length; index++) {
			switch (index) {
			case 0: // A.Alias Name
			case 1: // A.Comment
				TextCellEditor textEditor = new ViewTextCellEditor(this, table, index);
				editors[index] = textEditor;
				break;
			default:
				break;
			}
		}

		setCellEditors(editors);
		setCellModifier(new ViewInfoTableCellModifier(this));

		pack();
	}
	
	public Object getInput() {
		return input;
	}

	/**
	 * Fits each column to its current header and cell contents; it is called after every change to
	 * the rows.
	 */
	public void pack() {
		for (int i = 0; i < tableColumns.length; i++) {
			tableColumns[i].pack();
		}
	}
	
	/**
	 * Appends one row holding an empty ColumnInfo, ready for the user to fill in.
	 */
	public void addColumn() { 
		ColumnInfo viewAliasInfo = new ColumnInfo();
		input.addElement(new DefaultTableRowItem(id++, viewAliasInfo));
		setInput(input);
		
		pack();
	}
	
	/**
	 * Appends one row per array entry, in order, after any existing rows; an empty array only
	 * re-sets the input and packs.
	 */
	public void addColumn(ColumnInfo[] viewAliasInfo) { 
		for (int index = 0; index < viewAliasInfo.length; index++) {
			input.addElement(new DefaultTableRowItem(id++, viewAliasInfo[index]));
		}
		
		setInput(input);
		
		pack();
	}

	/**
	 * Returns -1 when no header text matches, which the modifier's switch treats as no column.
	 */
	private int getColumnIndex(String columnName) {
		for (int index = 0; index < columnProperties.length; index++) {
			if (columnProperties[index].getText().equals(columnName)) {
				return columnProperties[index].getColumnIndex();
			}
		}

		return -1;
	}

	/**
	 * The index must lie within the table's current item range; the result is the row item shown
	 * at that position, which may differ from insertion order once sorted.
	 */
	public Object getElement(int index) {
		TableItem item = table.getItem(index);

		if (item != null)
			return item.getData();

		return null;
	}
	
	private String[] getColumnNames() {
		List<String> list = new ArrayList<String>();
		for (int index = 0; index < columnProperties.length; index++) {
			list.add(columnProperties[index].getText());
		}
		return list.toArray(new String[0]);
	}
	
	private int getColumnSize() {
		return columnProperties.length;
	}
}
