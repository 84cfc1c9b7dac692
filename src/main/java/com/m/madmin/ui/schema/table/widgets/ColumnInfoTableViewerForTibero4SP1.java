/*
 * Shows and edits a table's column definitions in a fifteen-column JFace table, with one row per
 * ColumnInfo held in an AbstractTableRowItem. createPartControl builds the SWT columns from
 * getExtColumnProperties and gives each position its cell editor. The editors, the label provider
 * and the cell modifier all use the same column index for the same position in that array. The
 * label provider draws text or checked/unchecked images from the ColumnInfo fields. The cell
 * modifier decides per row which cells are editable, turns ColumnInfo values into editor values,
 * and writes edits back as strings or "Y"/"N" flags, refreshing the viewer after each write.
 */
package com.m.madmin.ui.schema.table.widgets;

import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.table.SchemaTableMessages;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ColumnInfoTableViewerForTibero4SP1 extends AbstractColumnInfoTableViewer {
	/**
	 * The order of this array sets the selection indices of the data type combo: getValue returns
	 * the position of the row's type here and modify turns the chosen index back into the type
	 * string, so reordering it changes which type a given index means.
	 */
	private static final String[] DATATYPE_ARRAY = { NUMBER_TYPE, VARCHAR_TYPE, CHAR_TYPE, NVARCHAR_TYPE, NCHAR_TYPE,
			DATE_TYPE, TIME_TYPE, TIMESTAMP_TYPE, TIMESTAMP_TZ_TYPE, TIMESTAMP_LTZ_TYPE, BLOB_TYPE, CLOB_TYPE,
			NCLOB_TYPE, LONG_TYPE, RAW_TYPE, LONG_RAW_TYPE, ROWID_TYPE, GEOMETRY_TYPE, XML_TYPE,
			INTERVAL_YEAR_TO_MONTH_TYPE, INTERVAL_DAY_TO_SECOND_TYPE };

	/**
	 * The same index contract holds for the encryption algorithm combo in column 12: index 2 means
	 * "AES128" both when a value is read and when it is written.
	 */
	private static final String[] ENCRYPT_ARRAY = { "DES", "3DES168", "AES128", "AES192", "AES256", "ARIA128",
			"ARIA192", "ARIA256" };

	public ColumnInfoTableViewerForTibero4SP1(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void createPartControl(Composite parent) {
		this.setContentProvider(new AbstractColumnInfoTableViewer.TableContentProvider());
		this.setLabelProvider(new ColumnInfoTableViewerForTibero4SP1.TableLabelProvider());
		this.setSorter(sorter);

		table = this.getTable();
		table.setLayout(new TableLayout());
		// Each SWT column is created in array order and its layout data is added to the
		// TableLayout in that same order, so column i of the table takes its header, alignment and
		// width from entry i.
		for (int i = 0; i < extColumnProperties.length; i++) {
			tableColumns[i] = new TableColumn(table, extColumnProperties[i].getAligns());
			tableColumns[i].setText(extColumnProperties[i].getText());
			tableColumns[i].setResizable(extColumnProperties[i].isResizable());
			((TableLayout) table.getLayout()).addColumnData(extColumnProperties[i].getLayoutData());
		}
		// The column property names let the cell modifier receive a property string, which
		// getColumnIndex turns back into the position used by the switch statements below.
		this.setColumnProperties(getColumnNames());

		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));

		// Position 0, the state column, matches no case, so its slot in the array stays null;
		// canModify also refuses column 0, so that cell is never edited.
		editors = new CellEditor[extColumnProperties.length];
		for (int i = 0; i < extColumnProperties.length; i++) {
			switch (i) {
			case 1: // Column Name
			case 3: // Size
			case 4: // Precision
			case 5: // Scale
			case 9: // CHECK Constraints
			case 10: // Default
			case 14: // Comment
				TextCellEditor textEditor = new AbstractColumnInfoTableViewer.ColumnTextCellEditor(this, table, i);
				editors[i] = textEditor;
				break;
			case 2: // Data Type
				// When the configured database type is 7 the combo lists
				// TIBERO_MMDBMS_DATATYPE_ARRAY instead of DATATYPE_ARRAY; getValue and modify test
				// the same value, so an index is always read against the array the combo actually
				// shows.
				int dbType = database.getConfiguration().getDatabaseType();
				if (dbType == 7) {
					editors[i] = new ComboBoxCellEditor(table, TIBERO_MMDBMS_DATATYPE_ARRAY, SWT.READ_ONLY);
				} else {
					editors[i] = new ComboBoxCellEditor(table, DATATYPE_ARRAY, SWT.READ_ONLY);
				}
				break;
			case 6: // PK
			case 7: // NN
			case 8: // UNIQUE
			case 11: // Encrypt
			case 13: // Is Salt
				// Checkbox editors exchange Boolean values, which matches the Boolean results of
				// getValue and the Boolean casts in modify for these five columns.
				editors[i] = new CheckboxCellEditor(table, SWT.CHECK);
				break;
			case 12: // Encryption Algorithm
				editors[i] = new ComboBoxCellEditor(table, ENCRYPT_ARRAY, SWT.READ_ONLY);
				break;
			}

		}
		setCellEditors(editors);
		setCellModifier(new ColumnInfoTableCellModifier(this));
	}

	@Override
	public ExtTableColumnProperties[] getExtColumnProperties() {
		// Builds a new array on each call; entry i holds the header text, alignment and pixel
		// width for table column i, and the integer before the width equals that entry's position.
		// The flag columns PK, NN, Unique, Encrypt and IsSalt are centred, while the text columns
		// are left-aligned.
		return new ExtTableColumnProperties[] {
				// State
				new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 0,
						new ColumnPixelData(15)),
				// Column Name
				new ExtTableColumnProperties(
						SchemaTableMessages.getString("ColumnInfoTableViewerFor4SP1.Column.Name"), ExtTableColumnProperties.TYPE_STRING, -1,
						SWT.LEFT, true, true, true, true, 1, new ColumnPixelData(120)),
				// Data Type
				new ExtTableColumnProperties(
						SchemaTableMessages.getString("ColumnInfoTableViewerFor4SP1.Column.DataType"), ExtTableColumnProperties.TYPE_STRING, -1,
						SWT.LEFT, true, true, true, true, 2, new ColumnPixelData(120)),
				// Size
				new ExtTableColumnProperties(
						SchemaTableMessages.getString("ColumnInfoTableViewerFor4SP1.Column.Size"), ExtTableColumnProperties.TYPE_STRING, -1,
						SWT.LEFT, true, true, true, true, 3, new ColumnPixelData(60)),
				// Precision
				new ExtTableColumnProperties(
						SchemaTableMessages.getString("ColumnInfoTableViewerFor4SP1.Column.Precision"), ExtTableColumnProperties.TYPE_STRING, -1,
						SWT.LEFT, true, true, true, true, 4, new ColumnPixelData(80)),
				// Scale
				new ExtTableColumnProperties(
						SchemaTableMessages.getString("ColumnInfoTableViewerFor4SP1.Column.Scale"), ExtTableColumnProperties.TYPE_STRING, -1,
						SWT.LEFT, true, true, true, true, 5, new ColumnPixelData(60)),
				// PK
				new ExtTableColumnProperties(
						SchemaTableMessages.getString("ColumnInfoTableViewerFor4SP1.Column.PrimaryKey"), ExtTableColumnProperties.TYPE_STRING, -1,
						SWT.CENTER, true, true, true, true, 6, new ColumnPixelData(90)),
				// NN
				new ExtTableColumnProperties(
						SchemaTableMessages.getString("ColumnInfoTableViewerFor4SP1.Column.NotNull"), ExtTableColumnProperties.TYPE_STRING, -1,
						SWT.CENTER, true, true, true, true, 7, new ColumnPixelData(70)),
				// Unique
				new ExtTableColumnProperties(
						SchemaTableMessages.getString("ColumnInfoTableViewerFor4SP1.Column.Unique"), ExtTableColumnProperties.TYPE_STRING, -1,
						SWT.CENTER, true, true, true, true, 8, new ColumnPixelData(60)),
				// Check Constraint
				new ExtTableColumnProperties(
						SchemaTableMessages.getString("ColumnInfoTableViewerFor4SP1.Column.CheckConstraint"), ExtTableColumnProperties.TYPE_STRING,
						-1, SWT.LEFT, true, true, true, true, 9, new ColumnPixelData(150)),
				// Default
				new ExtTableColumnProperties(
						SchemaTableMessages.getString("ColumnInfoTableViewerFor4SP1.Column.Default"), ExtTableColumnProperties.TYPE_STRING, -1,
						SWT.LEFT, true, true, true, true, 10, new ColumnPixelData(80)),
				// Encrypt
				new ExtTableColumnProperties(
						SchemaTableMessages.getString("ColumnInfoTableViewerFor4SP1.Column.Encrypt"), ExtTableColumnProperties.TYPE_STRING, -1,
						SWT.CENTER, true, true, true, true, 11, new ColumnPixelData(80)),
				// Encryption Algorithm
				new ExtTableColumnProperties(
						SchemaTableMessages.getString(
								"ColumnInfoTableViewerFor4SP1.Column.EncryptionAlgorithm"), ExtTableColumnProperties.TYPE_STRING, -1,
						SWT.LEFT, true, true, true, true, 12, new ColumnPixelData(160)),
				// IsSalt
				new ExtTableColumnProperties(
						SchemaTableMessages.getString("ColumnInfoTableViewerFor4SP1.Column.IsSalt"), ExtTableColumnProperties.TYPE_STRING, -1,
						SWT.CENTER, true, true, true, true, 13, new ColumnPixelData(80)),
				// Comment
				new ExtTableColumnProperties(
						SchemaTableMessages.getString("ColumnInfoTableViewerFor4SP1.Column.Comment"), ExtTableColumnProperties.TYPE_STRING, -1,
						SWT.LEFT, true, true, true, true, 14, new ColumnPixelData(200)) };
	}

	/**
	 * Supplies per-cell text and images and a per-row background: flag cells show a CHECKED or
	 * UNCHECKED image with empty text, and the other cells show the matching ColumnInfo string
	 * field.
	 */
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		private Image getImage(boolean value) {
			if (value) {
				return TbImageHandler.getImage("CHECKED");
			} else {
				return TbImageHandler.getImage("UNCHECKED");
			}
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			if (element instanceof AbstractTableRowItem && ((AbstractTableRowItem) element).getObject() instanceof ColumnInfo) {
				ColumnInfo colInfo = (ColumnInfo) ((AbstractTableRowItem) element).getObject();
				switch (columnIndex) {
				case 0:
					// The state column shows only an icon, and only for rows whose state equals
					// DROP_MODE; rows in any other state leave it blank.
					if (Util.checkNull(colInfo.getState()).equals(AbstractColumnInfoTableViewer.DROP_MODE)) {
						return TbImageHandler.getImage("COLUMN_DROP");
					} else {
						return null;
					}
				case 6: // PK
					return getImage(Util.checkNull(colInfo.getIsPk()).equals("Y"));
				case 7: // NN
					// Not Null is the inverse of the stored nullable flag, so the box is drawn
					// checked for any nullable value other than "Y".
					return getImage(!Util.checkNull(colInfo.getNullAble()).equals("Y"));
				case 8: // UNIQUE
					return getImage(Util.checkNull(colInfo.getUnique()).equals("Y"));
				case 11: // Encrypt
					return getImage(Util.checkNull(colInfo.getEncrypt()).equals("Y"));
				case 13: // IsSalt
					return getImage(Util.checkNull(colInfo.getIsSalt()).equals("Y"));
				default:
					return null;
				}
			}
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof AbstractTableRowItem && ((AbstractTableRowItem) element).getObject() instanceof ColumnInfo) {
				ColumnInfo colInfo = (ColumnInfo) ((AbstractTableRowItem) element).getObject();
				switch (columnIndex) {
				case 1:
					return Util.checkNull(colInfo.getColumnName());
				case 2:
					return Util.checkNull(colInfo.getDataType());
				case 3:
					return Util.checkNull(colInfo.getSize());
				case 4:
					return Util.checkNull(colInfo.getPrecision());
				case 5:
					return Util.checkNull(colInfo.getScale());
				// Flag columns return empty text so that only the image from getColumnImage
				// appears in those cells.
				case 6:
				case 7:
				case 8:
					return "";
				case 9:
					return Util.checkNull(colInfo.getCheckConst());
				case 10:
					return Util.checkNull(colInfo.getDataDefault());
				case 11:
					return "";
				case 12:
					return Util.checkNull(colInfo.getAlgorithm());
				case 13:
					return "";
				case 14:
					return Util.checkNull(colInfo.getComment());
				default:
					return "";
				}
			}
			return "";
		}

		@Override
		public Color getForeground(Object element) {
			return null;
		}

		@Override
		public Color getBackground(Object element) {
			// Stripes the table: the loop visits items 0, 2, 4 and so on, and the element gets
			// TABLE_ITEM_BACKGROUND only if it is the data of one of those items. With five rows,
			// rows 0, 2 and 4 are tinted and rows 1 and 3 keep the default. Each call scans the
			// items, so the cost grows with the row count.
			if (element instanceof AbstractTableRowItem) {
				TableItem[] tis = table.getItems();
				for (int i = 0; i < tis.length; i = i + 2) {
					if (tis[i].getData() != null && tis[i].getData().equals(element)) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Cell modifier that reads and writes the column info of each row
	 */
	public class ColumnInfoTableCellModifier implements ICellModifier {
		/**
		 * The viewer refreshed after every edit, so that changed values and flags, including cells
		 * cleared by a data type change, are redrawn.
		 */
		private TableViewer tableViewer;

		public ColumnInfoTableCellModifier(TableViewer tableViewer) {
			this.tableViewer = tableViewer;
		}

		@Override
		public boolean canModify(Object element, String property) {
			int col = getColumnIndex(property);
			DefaultTableRowItem dt = (DefaultTableRowItem) element;
			ColumnInfo colInfo = (ColumnInfo) dt.getObject();
			String dataType = colInfo.getDataType();
			String state = colInfo.getState();
			String encryption = colInfo.getEncrypt();

			// Whether a cell can be edited depends on the row: size, precision and scale follow
			// the data type, the constraint and encryption cells follow the state, and columns
			// with no case here (name, data type, not null, default, comment) are always editable.
			// A VARCHAR row allows Size but not Precision or Scale; a NUMBER row allows Precision
			// and Scale but not Size.
			switch (col) {
			case 0:// State
				return false;
			case 3: // Size
				// A row with no data type cannot edit size, precision or scale.
				if (dataType == null) {
					return false;
				}
				return (dataType.equals(CHAR_TYPE) || dataType.equals(VARCHAR_TYPE) || dataType.equals(NCHAR_TYPE)
						|| dataType.equals(NVARCHAR_TYPE) || dataType.equals(RAW_TYPE));
			case 4: // Precision
				if (dataType == null) {
					return false;
				}
				return (dataType.equals(NUMBER_TYPE) || dataType.equals(INTERVAL_YEAR_TO_MONTH_TYPE)
						|| dataType.equals(INTERVAL_DAY_TO_SECOND_TYPE));
			case 5: // Scale
				if (dataType == null) {
					return false;
				}
				return (dataType.equals(NUMBER_TYPE) || dataType.equals(TIME_TYPE) || dataType.equals(TIMESTAMP_TYPE)
						|| dataType.equals(TIMESTAMP_TZ_TYPE) || dataType.equals(TIMESTAMP_LTZ_TYPE)
						|| dataType.equals(INTERVAL_DAY_TO_SECOND_TYPE));
			case 6: // Primary Key
				// The primary key flag can change on new rows and on rows in UPDATE_MODE, whereas
				// unique, check and encrypt below are limited to NEW_MODE.
				return (state.equals(AbstractColumnInfoTableViewer.NEW_MODE) || state.equals(AbstractColumnInfoTableViewer.UPDATE_MODE));
			case 8: // Unique
			case 9: // CHECK Constraint
			case 11: // Encrypt
				return (state.equals(AbstractColumnInfoTableViewer.NEW_MODE));
			case 12: // Encryption Algorithm
			case 13: // IsSalt
				// Algorithm and salt can be edited only on a new row whose encrypt flag is already
				// "Y", so Encrypt must be ticked first; putting the constant first keeps a null
				// flag from throwing.
				return (state.equals(AbstractColumnInfoTableViewer.NEW_MODE) && "Y".equals(encryption));
			}
			return true;
		}

		@Override
		public Object getValue(Object element, String property) {
			// Returns the value type each editor expects: Strings for text editors, Integer
			// indices for combos and Booleans for checkboxes.
			int col = getColumnIndex(property);
			DefaultTableRowItem dt = (DefaultTableRowItem) element;
			ColumnInfo colInfo = (ColumnInfo) dt.getObject();
			switch (col) {
			// Column Name
			case 1:
				return Util.checkNull(colInfo.getColumnName());
			// Data Type
			case 2:
				// The stored type string is looked up in the array the combo shows, and a missing
				// or unknown type yields index 0. With DATATYPE_ARRAY, TIMESTAMP_TYPE gives 7,
				// while an unlisted type makes the combo show the first entry.
				String dataType = colInfo.getDataType();
				if (dataType == null) {
					return Integer.valueOf(0);
				}
				int dbType = database.getConfiguration().getDatabaseType();
				if (dbType == 7) {
					for (int i = 0; i < AbstractColumnInfoTableViewer.TIBERO_MMDBMS_DATATYPE_ARRAY.length; i++) {
						if (dataType.equals(AbstractColumnInfoTableViewer.TIBERO_MMDBMS_DATATYPE_ARRAY[i])) {
							return Integer.valueOf(i);
						}
					}
				} else {
					for (int i = 0; i < DATATYPE_ARRAY.length; i++) {
						if (dataType.equals(DATATYPE_ARRAY[i])) {
							return Integer.valueOf(i);
						}
					}
				}
				return Integer.valueOf(0);
			// Size
			case 3:
				return Util.checkNull(colInfo.getSize());
			// Precision
			case 4:
				return Util.checkNull(colInfo.getPrecision());
			// Scale
			case 5:
				return Util.checkNull(colInfo.getScale());
			// Primary Key
			case 6:
				return Boolean.valueOf(Util.checkNull(colInfo.getIsPk()).equals("Y"));
			// Not Null
			case 7:
				// Inverted in the same way as the label: the box is checked when the nullable flag
				// is anything other than "Y".
				return Boolean.valueOf(!Util.checkNull(colInfo.getNullAble()).equals("Y"));
			// Unique
			case 8:
				return Util.checkNull(colInfo.getUnique()).equals("Y");
			// CHECK Constraints
			case 9:
				return Util.checkNull(colInfo.getCheckConst());
			// Default
			case 10:
				return Util.checkNull(colInfo.getDataDefault());
			// Encrypt
			case 11:
				return Util.checkNull(colInfo.getEncrypt()).equals("Y");
			// Encryption Algorithm
			case 12:
				String algorithm = colInfo.getAlgorithm();
				// A row with no algorithm starts the combo at index 0, which is "DES".
				if (algorithm == null || algorithm.equals("")) {
					return 0;
				}
				for (int i = 0; i < ENCRYPT_ARRAY.length; i++) {
					if (ENCRYPT_ARRAY[i].equals(algorithm)) {
						return Integer.valueOf(i);
					}
				}
				// unknown algorithm falls through to the IsSalt value
			// IsSalt
			case 13:
				return Util.checkNull(colInfo.getIsSalt()).equals("Y");
			// Comment
			case 14:
				return Util.checkNull(colInfo.getComment());
			}
			return "";
		}

		@Override
		public void modify(Object element, String property, Object value) {
			int col = getColumnIndex(property);
			// JFace passes the TableItem here rather than the row element, so the ColumnInfo is
			// reached through the item's data; canModify and getValue receive the element itself.
			TableItem item = (TableItem) element;
			DefaultTableRowItem rowItem = (DefaultTableRowItem) item.getData();
			ColumnInfo colInfo = (ColumnInfo) rowItem.getObject();
			switch (col) {
			// Column Name
			case 1:
				// Text values are trimmed before they are stored, and a null or blank entry stores
				// an empty string rather than null; size, precision, scale, check constraint,
				// default and comment follow the same rule.
				if (value != null && !"".equals(((String) value).trim())) {
					colInfo.setColumnName(((String) value).trim());
				} else {
					colInfo.setColumnName("");
				}
				break;
			// Data Type
			case 2:
				String newDatatype = "";

				int dbType = database.getConfiguration().getDatabaseType();
				if (dbType == 7) {
					// The Integer is the combo's selection index, decoded against the same array
					// the editor was built with.
					newDatatype = AbstractColumnInfoTableViewer.TIBERO_MMDBMS_DATATYPE_ARRAY[(Integer) value];
				} else {
					newDatatype = DATATYPE_ARRAY[(Integer) value];
				}
				colInfo.setDataType(newDatatype);

				// Changing the type clears fields that no longer apply: NUMBER keeps precision and
				// scale but drops size, the character and raw types keep size but drop precision
				// and scale, and any other type drops all three. Switching a NUMBER column with
				// precision 10 and scale 2 to VARCHAR clears both. These resets store null, unlike
				// the empty strings written by the text cases.
				if (newDatatype.equals(NUMBER_TYPE)) {
					colInfo.setSize(null); // Reset size.
				} else if (newDatatype.equals(VARCHAR_TYPE) || newDatatype.equals(CHAR_TYPE)
						|| newDatatype.equals(RAW_TYPE) || newDatatype.equals(NCHAR_TYPE)
						|| newDatatype.equals(NVARCHAR_TYPE)) {
					colInfo.setPrecision(null); // Reset precision.
					colInfo.setScale(null); // Reset scale.
				} else {
					colInfo.setSize(null); // Reset size.
					colInfo.setPrecision(null); // Reset precision.
					colInfo.setScale(null); // Reset scale.
				}
				break;
			// Size
			case 3:
				if (value != null && !"".equals(((String) value).trim())) {
					colInfo.setSize(((String) value).trim());
				} else {
					colInfo.setSize("");
				}
				break;
			// Precision
			case 4:
				if (value != null && !"".equals(((String) value).trim())) {
					colInfo.setPrecision(((String) value).trim());
				} else {
					colInfo.setPrecision("");
				}
				break;
			// Scale
			case 5:
				if (value != null && !"".equals(((String) value).trim())) {
					colInfo.setScale(((String) value).trim());
				} else {
					colInfo.setScale("");
				}
				break;
			// Primary Key
			case 6:
				colInfo.setIsPk(((Boolean) value).booleanValue() == true ? "Y" : "N");
				break;
			// Not Null
			case 7:
				// Stored inverted: a checked Not Null box writes "N" to the nullable flag, and an
				// unchecked one writes "Y".
				colInfo.setNullAble(((Boolean) value).booleanValue() == true ? "N" : "Y");
				break;
			// Unique
			case 8:
				colInfo.setUnique(((Boolean) value).booleanValue() == true ? "Y" : "N");
				break;
			// CHECK Constraints
			case 9:
				if (value != null && !"".equals(((String) value).trim())) {
					colInfo.setCheckConst(((String) value).trim());
				} else {
					colInfo.setCheckConst("");
				}
				break;
			// Default
			case 10:
				if (value != null && !"".equals(((String) value).trim())) {
					colInfo.setDataDefault(((String) value).trim());
				} else {
					colInfo.setDataDefault("");
				}
				break;
			// Encrypt
			case 11:
				colInfo.setEncrypt(((Boolean) value).booleanValue() == true ? "Y" : "N");
				break;
			// Encryption Algorithm
			case 12:
				int algorithmIndex = (Integer) value;
				// Stores the algorithm name at the chosen combo index; index 4, for example,
				// stores "AES256".
				colInfo.setAlgorithm(ENCRYPT_ARRAY[algorithmIndex]);
				break;
			// IsSalt
			case 13:
				colInfo.setIsSalt(((Boolean) value).booleanValue() == true ? "Y" : "N");
				break;
			// Comment
			case 14:
				if (value != null && !"".equals(((String) value).trim())) {
					colInfo.setComment(((String) value).trim());
				} else {
					colInfo.setComment("");
				}
				break;
			}
			// Refreshes the whole viewer, not just the edited row, so label text, images and
			// stripes are all recomputed from the updated ColumnInfo.
			tableViewer.refresh();
		}
	}
}
