/*
 * Base JFace table viewer for editing a list of table-column definitions, one row per ColumnInfo.
 * The constructor asks the subclass for its column properties, sizes the column array from them,
 * then calls createPartControl, which runs before any subclass field initializers. All rows live
 * under one private root item that serves as the viewer input; each addColumn call appends wrapped
 * rows with rising ids and passes the same root to setInput to refresh. The nested content
 * provider unwraps that root, and the nested text editor moves editing forward on Enter and
 * filters keys in columns 3 to 5.
 */
package com.m.madmin.ui.schema.table.widgets;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableViewerSorter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractColumnInfoTableViewer extends TableViewer {

	/**
	 * Tibero DataType
	 * */
	public static String NUMBER_TYPE = "NUMBER";
	public static String VARCHAR_TYPE = "VARCHAR";
	public static String CHAR_TYPE = "CHAR";
	public static String NVARCHAR_TYPE = "NVARCHAR";
	public static String NCHAR_TYPE = "NCHAR";
	public static String DATE_TYPE = "DATE";
	public static String TIME_TYPE = "TIME";
	public static String TIMESTAMP_TYPE = "TIMESTAMP";
	public static String TIMESTAMP_TZ_TYPE = "TIMESTAMP WITH TIME ZONE";
	public static String TIMESTAMP_LTZ_TYPE = "TIMESTAMP WITH LOCAL TIME ZONE";
	public static String BLOB_TYPE = "BLOB";
	public static String CLOB_TYPE = "CLOB";
	public static String NCLOB_TYPE = "NCLOB";
	public static String LONG_TYPE = "LONG";
	public static String RAW_TYPE = "RAW";
	public static String LONG_RAW_TYPE = "LONG RAW";
	public static String ROWID_TYPE = "ROWID";
	public static String GEOMETRY_TYPE = "GEOMETRY";
	public static String XML_TYPE = "XMLTYPE";
	public static String PIVOT_TYPE = "PIVOT";
	public static String INTERVAL_YEAR_TO_MONTH_TYPE = "INTERVAL YEAR TO MONTH";
	public static String INTERVAL_DAY_TO_SECOND_TYPE = "INTERVAL DAY TO SECOND";

	/**
	 * Single-letter row mode codes; addColumn gives NEW_MODE to every row it creates.
	 */
	public static String NEW_MODE = "N";
	public static String UPDATE_MODE = "U";
	public static String DROP_MODE = "D";

	/**
	 * Defaults for a blank row made by the no-argument addColumn: not a primary key, nullable, and
	 * "N" for the other flags.
	 */
	private static String DFLT_ISPK = "N";
	private static String DFLT_NULLABLE = "Y";
	private static String DFLT_UNIQUE = "N";
	private static String DFLT_REF = "N";
	private static String DFLT_ENCRYPT = "N";
	private static String DFLT_ISSALT = "N";

	protected CellEditor[] editors;

	/**
	 * The default data types, only tibero mmdbms types + (ROWID)
	 */
	protected static final String[] TIBERO_MMDBMS_DATATYPE_ARRAY = {
			NUMBER_TYPE, VARCHAR_TYPE, CHAR_TYPE, DATE_TYPE, TIMESTAMP_TYPE,
			ROWID_TYPE };

	/**
	 * The currently selected database
	 */
	protected final IDatabase database = CorePlugin.getDataspace().getRoot()
			.getCurrentDatabase();

	/**
	 * Its length sets the size of tableColumns and the column count used when Enter moves past the
	 * last cell.
	 */
	protected ExtTableColumnProperties[] extColumnProperties = null;

	/**
	 * Must be assigned before getElement or Enter navigation run, since both read it directly.
	 */
	protected Table table;

	protected TableColumn[] tableColumns = null;

	protected TableViewerSorter sorter = new TableViewerSorter();

	/**
	 * Root item with id 0; its children are the rows, and getInput returns it even before any
	 * setInput call.
	 */
	private DefaultTableRowItem input = new DefaultTableRowItem(0, "input");

	/**
	 * Next row id; starts at 1 because the root takes 0, and only grows, so ids are never reused.
	 */
	private int id = 1;

	protected int databaseType = -1;
	protected int minorVersion = -1;

	public AbstractColumnInfoTableViewer(Composite parent, int style) {
		super(parent, style);
		// Must run before createPartControl so subclasses can read extColumnProperties and
		// tableColumns while building their controls.
		extColumnProperties = getExtColumnProperties();
		tableColumns = new TableColumn[extColumnProperties.length];
		createPartControl(parent);
	}

	public abstract ExtTableColumnProperties[] getExtColumnProperties();

	abstract protected void createPartControl(Composite parent);

	@Override
	public Object getInput() {
		return input;
	}

	public void addColumn() {

		ColumnInfo columnInfo = new ColumnInfo(NEW_MODE, DFLT_ISPK,
				DFLT_NULLABLE, DFLT_UNIQUE, DFLT_REF, DFLT_ENCRYPT, DFLT_ISSALT);
		input.addElement(new DefaultTableRowItem(id++, columnInfo));
		// Passing the same root again makes the viewer re-read its elements, so the new row shows.
		setInput(input);
	}

	/**
	 * Ids are consecutive in array order; an empty array still refreshes, and a null array throws.
	 */
	public void addColumn(ColumnInfo[] columnInfo) {
		for (int i = 0; i < columnInfo.length; i++) {
			input.addElement(new DefaultTableRowItem(id++, columnInfo[i]));
		}
		setInput(input);
	}

	/**
	 * Matches header text exactly and returns the first match's stored columnIndex, which need not
	 * equal its array position; -1 if nothing matches.
	 */
	protected int getColumnIndex(String columnName) {

		for (int i = 0; i < extColumnProperties.length; i++) {

			if (extColumnProperties[i].getText().equals(columnName)) {
				return extColumnProperties[i].getColumnIndex();
			}
		}

		return -1;
	}

	public Object getElement(int index) {
		// SWT throws for an index outside the item range, so callers must pass a valid row.
		TableItem tableItem = table.getItem(index);
		if (tableItem != null) {
			return tableItem.getData();
		}

		return null;
	}

	/**
	 * Header texts in the same order as extColumnProperties.
	 */
	protected String[] getColumnNames() {

		List columnNames = new ArrayList();

		for (int i = 0; i < extColumnProperties.length; i++) {
			columnNames.add(extColumnProperties[i].getText());
		}

		return (String[]) columnNames.toArray(new String[0]);
	}

	private int getColumnSize() {
		return extColumnProperties.length;
	}

	/**
	 * Returns the root's child rows; any input that is not an AbstractTableRowItem gives an empty
	 * table.
	 */
	class TableContentProvider implements IStructuredContentProvider {

		@Override
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof AbstractTableRowItem) {
				return ((AbstractTableRowItem) inputElement).getElements();
			}

			return new Object[0];
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	class ColumnTextCellEditor extends TextCellEditor {

		private TableViewer tableViewer;
		private int columnIndex;

		public ColumnTextCellEditor(TableViewer tableViewer, Composite parent,
				int columnIndex) {
			super(parent);

			this.tableViewer = tableViewer;
			this.columnIndex = columnIndex;
		}

		@Override
		protected Control createControl(Composite parent) {
			// Both listeners fire on each key press: one handles Enter navigation, the other
			// filters keys.
			Control control = super.createControl(parent);
			control.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					doKeyPress(e);
				}
			});
			((Text) control).addKeyListener(new KeyListener() {
				@Override
				public void keyReleased(KeyEvent e) {
				}

				public void keyPressed(KeyEvent e) {
					doVerifyKey(e);
				}
			});
			return control;
		}

		/**
		 * On Enter, moves editing to the next modifiable cell, wrapping to the
		 * next row after the last column.
		 */
		protected void doKeyPress(KeyEvent evt) {

			ICellModifier modifier = tableViewer.getCellModifier();

			// -1 if no row is selected.
			int rowIndex = table.getSelectionIndex();
			int newIndex = columnIndex + 1;
			int columnSize = getColumnSize();
			Object element;

			if (evt.character == SWT.CR) {

				element = tableViewer.getElementAt(rowIndex);
				// Walks right to the next cell the cell modifier allows. Example: 6 columns,
				// editing column 5, Enter: newIndex 6 reaches the end, so the next row is selected
				// and the search restarts at column 1; on the last row it restarts at column 1 of
				// the same row. Column 0 is skipped after every wrap.
				while (true) {
					if (newIndex >= columnSize) {
						if (rowIndex < table.getItemCount() - 1) {
							// Scrolls back to the left edge so the restarted cell is visible.
							table.getHorizontalBar().setSelection(0);
							newIndex = 1;
							++rowIndex;
							element = tableViewer.getElementAt(rowIndex);
						} else {
							newIndex = 1;
						}

						table.setSelection(rowIndex);
					}
					// Column properties are indexed like columns, so newIndex picks this column's
					// property name.
					String property = (String) tableViewer.getColumnProperties()[newIndex];
					if (modifier.canModify(element, property)) {
						tableViewer.editElement(element, newIndex);
						break;
					}
					newIndex++;
				}
			}
		}

		/**
		 * In columns 3, 4 and 5, setting doit to false cancels the key; only main or keypad
		 * digits, Backspace and Delete pass, so typing 'a' in column 4 is blocked.
		 */
		private void doVerifyKey(KeyEvent e) {
			int keycode = e.keyCode;

			switch (columnIndex) {
			case 3:
			case 4:
			case 5:
				if ((keycode >= '0' && keycode <= '9')
						|| (keycode >= SWT.KEYPAD_0 && keycode <= SWT.KEYPAD_9)
						|| SWT.BS == keycode || SWT.DEL == keycode) {
					e.doit = true;
				} else {
					e.doit = false;
				}
				break;
			}
		}

		protected void doVerifyText(VerifyEvent e) {
			switch (columnIndex) {
			case 3:
			case 4:
			case 5:
				// Accepts text that occurs within the digit string: "7" gives index 7 and passes,
				// "x" gives -1 and fails.
				e.doit = "0123456789".indexOf(e.text) >= 0;
				break;
			}
		}

	}

}
