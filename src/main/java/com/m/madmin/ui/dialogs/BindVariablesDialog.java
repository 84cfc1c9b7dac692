/*
 * Lets the user view and edit the bind variables of a SQL statement in a five-column table before
 * running it. The constructor copies the caller's map into values, and createDialogArea feeds that
 * map to a table viewer. A content provider turns the map into rows, a label provider draws each
 * cell, a sorter orders rows by the name column, and a cell modifier writes each edit back into
 * the SQLParameter object under that row. When OK is pressed, every row is checked, and the dialog
 * closes only if no row raises an error, after which getValues hands back the edited map.
 */
package com.m.madmin.ui.dialogs;

import com.m.madmin.core.model.sqlparameter.SQLParameter;
import com.m.madmin.core.util.Logger;
import com.m.madmin.ui.util.Util;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.HashMap;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class BindVariablesDialog extends Dialog {
	/**
	 * When true, the in/out column can be edited and shows each parameter's own setting.
	 */
	boolean isPsm = false;
	/**
	 * Read by the table as its input and returned by getValues; edits change the SQLParameter
	 * objects it holds.
	 */
	HashMap<String, SQLParameter> values = new HashMap<String, SQLParameter>();

	TableViewer tvVariables;

	private static final String KEY_COL_VARIABLE = "Common.VariableName";
	private static final String KEY_COL_INOUT = "Common.InOut";
	private static final String KEY_COL_TYPE = "Common.DataType";
	private static final String KEY_COL_SIZE = "BindVariables.Size";
	private static final String KEY_COL_VALUE = "BindVariables.Value";
	/**
	 * These keys serve as the viewer's column properties and are matched against the property
	 * argument in the cell modifier. Their order must match COL_TITLES, COL_ALIGNMENTS, COL_WIDTHS
	 * and the cell editor array.
	 */
	private static final String[] COL_NAMES = { KEY_COL_VARIABLE, KEY_COL_INOUT, KEY_COL_TYPE, KEY_COL_SIZE,
			KEY_COL_VALUE };
	/**
	 * The titles are looked up once, when the class loads.
	 */
	private static final String[] COL_TITLES = { SharedMessages.getString("BindVariablesDialog.VariableLabel"),
			SharedMessages.getString("BindVariablesDialog.InOutLabel"),
			SharedMessages.getString("BindVariablesDialog.DataTypeLabel"),
			SharedMessages.getString("BindVariablesDialog.SizeLabel"),
			SharedMessages.getString("BindVariablesDialog.ValueLabel") };
	private static final int[] COL_ALIGNMENTS = { SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.RIGHT, SWT.RIGHT };
	private static final int[] COL_WIDTHS = { 96, 64, 64, 72, 120 };

	public BindVariablesDialog(Shell parentShell, HashMap<String, SQLParameter> values) {
		this(parentShell, values, false);
	}

	public BindVariablesDialog(Shell parentShell, HashMap<String, SQLParameter> values, boolean isPsm) {
		super(parentShell);
		this.isPsm = isPsm;
		if (values != null) {
			this.values.clear();
			// putAll copies the references, so the dialog edits the same SQLParameter objects that
			// the caller's map holds, while adding or removing keys affects only the copy. With
			// null, the dialog starts with an empty table.
			this.values.putAll(values);
		}
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		String title = SharedMessages.getString("BindVariablesDialog.BindDialogTitle");
		newShell.setText(title);
		// The window opens at a fixed size of 480 by 640 pixels.
		newShell.setSize(480, 640);
	}

	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);

		Button ok = getButton(OK);
		ok.setText(SharedMessages.getString("SessionInformationDialog.OK"));
		setButtonLayoutData(ok);

		Button cancel = getButton(CANCEL);
		cancel.setText(SharedMessages.getString("cancel_label"));
		setButtonLayoutData(cancel);

		// OK is disabled and then handed to checkAllValueSet, which as written always enables it
		// again.
		ok.setEnabled(false);
		checkAllValueSet();
	}

	/**
	 * Goes over the table rows rather than the map, so the data on each row item is its
	 * SQLParameter. One row can raise both errors, and each error opens its own message, so
	 * several messages may appear in turn. The dialog stays open if any row failed.
	 */
	protected void okPressed() {
		boolean errorExist = false;
		for (int i = 0; i < tvVariables.getTable().getItemCount(); i++) {
			TableItem item = tvVariables.getTable().getItem(i);
			SQLParameter sqlParameter = (SQLParameter) item.getData();
			// A NULL-typed parameter used with = or != is reported as a syntax error, while other
			// operators or a missing operator pass.
			if (sqlParameter.getDataType() == Types.NULL) {
				if (sqlParameter.getOperator() != null
						&& ("=".equals(sqlParameter.getOperator()) || "!=".equals(sqlParameter.getOperator()))) {
					Util.openUserError(getShell(), SharedMessages.getString("BindVariablesDialog.MessageTitle"),
							SharedMessages.getString("BindVariablesDialog.SyntaxErrorMsg"));
					errorExist = true;
				}
			}
			// The value editor is seeded with the NotBoundText message when a parameter has no
			// value, and committing it unchanged stores that text. This literal comparison treats
			// a stored value equal to the placeholder as unbound.
			if ("<Not bound>".equals(sqlParameter.getValue())) {
				Util.openUserError(Display.getCurrent().getActiveShell(),
						SharedMessages.getString("BindVariablesDialog.MessageTitle"),
						SharedMessages.getString("BindVariablesDialog.CorrectValueMessage"));
				errorExist = true;
			}
		}

		if (!errorExist) {
			super.okPressed();
		}
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// FULL_SELECTION highlights the whole row. The sorter and cell modifier set here drive
		// ordering and editing for every row.
		tvVariables = new TableViewer(composite, SWT.FULL_SELECTION);
		tvVariables.setColumnProperties(COL_NAMES);
		tvVariables.setContentProvider(new VariablesContentProvider());
		tvVariables.setLabelProvider(new VariablesLabelProvider());
		tvVariables.setSorter(new VariablesSorter());
		tvVariables.setCellModifier(new VariablesCellModifier());

		Table table = tvVariables.getTable();
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Columns are created in COL_NAMES order, so index i of each COL_ array describes the same
		// column.
		for (int i = 0; i < COL_NAMES.length; i++) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(COL_TITLES[i]);
			column.setAlignment(COL_ALIGNMENTS[i]);
			column.setWidth(COL_WIDTHS[i]);
		}
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));

		// A ComboBoxCellEditor gives and takes its value as an Integer item index, which is why
		// getValue and modify use Integers for the in/out and type columns.
		ComboBoxCellEditor inOutEditor = new ComboBoxCellEditor(table, SQLParameter.getInOutStrings(), SWT.DROP_DOWN);

		TextCellEditor valueEditor = new TextCellEditor(table, SWT.NONE);
		TextCellEditor valueLengthEditor = new TextCellEditor(table, SWT.NONE);
		ComboBoxCellEditor dataTypeEditor = new ComboBoxCellEditor(table, SQLParameter.getDataTypeStrings(), SWT.DROP_DOWN);

		// A null entry for the name column means it has no editor, so names can't be edited. The
		// order of this array matches COL_NAMES.
		tvVariables.setCellEditors(new CellEditor[] { null, inOutEditor, dataTypeEditor, valueLengthEditor, valueEditor });
		// Setting the input makes the content provider build one row per map value.
		tvVariables.setInput(values);

		return composite;
	}

	public HashMap<String, SQLParameter> getValues() {
		return this.values;
	}

	private void checkAllValueSet() {
		getButton(IDialogConstants.OK_ID).setEnabled(true);
	}

	/**
	 * Links each column property to a field of the row's SQLParameter, both for reading a cell
	 * into its editor and for writing the edited value back.
	 */
	class VariablesCellModifier implements ICellModifier {
		public boolean canModify(Object element, String property) {
			if (!(element instanceof SQLParameter))
				return false;

			// The value can't be edited while the data type is NULL.
			if (KEY_COL_VALUE.equals(property)) {
				if (((SQLParameter) element).getDataType() == Types.NULL)
					return false;
				return true;
			}
			if (KEY_COL_INOUT.equals(property)) {
				return (isPsm) ? true : false;
			}
			// The data type can always be changed, even when that later makes the value or size
			// column read-only.
			if (KEY_COL_TYPE.equals(property)) {
				return true;
			}
			// Only CHAR and NCHAR parameters have an editable size.
			if (KEY_COL_SIZE.equals(property)) {
				if (((SQLParameter) element).getDataType() == Types.CHAR || ((SQLParameter) element).getDataType() == Types.NCHAR) {
					return true;
				} else {
					return false;
				}
			}
			return false;
		}

		public Object getValue(Object o, String property) {
			if (o instanceof SQLParameter) {
				SQLParameter param = (SQLParameter) o;
				if (KEY_COL_VARIABLE.equals(property)) {
					return param.getName();
				} else if (KEY_COL_INOUT.equals(property)) {
					// The in/out and type cells return combo indexes; getComboDataType supplies
					// the index, not the raw type code.
					return new Integer(param.getInOut());
				} else if (KEY_COL_TYPE.equals(property)) {
					return new Integer(param.getComboDataType());
				} else if (KEY_COL_VALUE.equals(property)) {
					Object v = param.getValue();
					if (v == null) {
						// An unbound value opens the editor showing the NotBoundText message.
						return SharedMessages.getString("BindVariablesDialog.NotBoundText");
					} else {
						return String.valueOf(v);
					}
				} else if (KEY_COL_SIZE.equals(property)) {
					int v = param.getDataType();
					if (v == Types.CHAR || v == Types.NCHAR) {
						// Other types get an empty size, matching canModify, which lets only CHAR
						// and NCHAR be edited.
						return String.valueOf(param.getValueLength());
					} else {
						return "";
					}
				}
			} else {
				return "";
			}

			return "";
		}

		public void modify(Object o, String property, Object value) {
			// JFace passes the table item here, not the element, so the parameter is read from the
			// item's data.
			TableItem item = (TableItem) o;
			SQLParameter param = (SQLParameter) item.getData();

			if (KEY_COL_VALUE.equals(property)) {
				String stringValue = (String) value;

				Object valueToStore = value;
				try {
					int dataType = param.getDataType();
					// Character types are stored as typed, and numeric types must parse as a
					// BigDecimal first. Every type is then stored as a trimmed string, so " 12.50
					// " becomes "12.50" and "1e3" becomes "1E+3".
					switch (dataType) {
					case Types.NCHAR:
					case Types.NVARCHAR:
					case Types.CHAR:
					case Types.VARCHAR:
						valueToStore = stringValue;
						break;

					case Types.NUMERIC:
					case Types.INTEGER:
						try {
							valueToStore = new BigDecimal(stringValue.trim());
						} catch (NumberFormatException ne) {
							Util.openUserError(getShell(), "", SharedMessages.getString("BindVariablesDialog.StringNotAllowed"));
							// A failed number parse returns at once, so the parameter keeps its
							// old value and the table isn't refreshed.
							return;
						}
						break;
					}
					param.setValue(valueToStore.toString().trim());
					checkAllValueSet();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (KEY_COL_INOUT.equals(property)) {
				int inOut = ((Integer) value).intValue();
				param.setInOut(inOut);
			} else if (KEY_COL_TYPE.equals(property)) {
				// The combo editor gives -1 when typed text matches no item. That index is
				// ignored, leaving the type as it was. Index 0 clears the value before the type is
				// set.
				int dataType = ((Integer) value).intValue();
				if (dataType == 0) {
					try {
						param.setValue(null);
					} catch (Exception e) {
						Logger.error(e.getMessage());
					}
				}
				if(dataType!=-1)
					param.setDataType(dataType);

			} else if (KEY_COL_SIZE.equals(property)) {
				// An empty entry gives length 0. Text that isn't a number, such as "abc", shows an
				// error and still stores 0.
				int valueLength = 0;
				String temp = (String) value;
				try {
					if (!temp.equals(""))
						valueLength = Integer.parseInt(temp);
				} catch (NumberFormatException ne) {
					Util.openUserError(getShell(), "", SharedMessages.getString("BindVariablesDialog.StringNotAllowed"));
				}
				param.setValueLength(valueLength);
			}

			checkAllValueSet();
			// The refresh redraws every row with the new values and may also change the row order
			// through the sorter.
			tvVariables.refresh();
		}
	}

	class VariablesContentProvider implements IStructuredContentProvider {
		/**
		 * Each map value becomes one row, and the keys aren't shown. Input that isn't a HashMap,
		 * or null input, gives null.
		 */
		public Object[] getElements(Object inputElement) {
			if (inputElement == null) {
				return null;
			}
			if (inputElement instanceof HashMap) {
				HashMap map = (HashMap) inputElement;
				return map.values().toArray();
			}
			return null;
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	class VariablesLabelProvider extends LabelProvider implements ITableLabelProvider {
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof SQLParameter) {
				SQLParameter value = (SQLParameter) element;

				switch (columnIndex) {
				case 0:
					return value.getName();
				case 1:
					if (isPsm) {
						return value.getInOutString();
					} else {
						// Outside PSM mode, every row shows the first in/out string, whatever the
						// parameter holds.
						return SQLParameter.getInOutStrings()[0];
					}
				case 2:
					return value.getDataTypeString();
				case 3:
					// The size column shows the length only for CHAR and NCHAR with a length above
					// 0, so a length of 0 shows an empty cell.
					return ((value.getDataType() == Types.CHAR || value.getDataType() == Types.NCHAR) && value.getValueLength() > 0) ? "" + value.getValueLength() : "";
				case 4:
					Object result = value.getValue();
					// A NULL-typed parameter always shows the Null message, even if a value is
					// stored.
					if (value.getDataType() == Types.NULL) {
						return SharedMessages.getString("BindVariablesDialog.Null");
					}
					if (result == null)
						return SharedMessages.getString("BindVariablesDialog.NotBoundText");
					else
						return result.toString();
				default:
					break;
				}

			}
			return "";
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
	}

	/**
	 * Orders rows by the text of column 0, the variable name, and the isAscending flag sets the
	 * direction.
	 */
	class VariablesSorter extends ViewerSorter {
		private boolean isAscending = true;

		public boolean getAscending() {
			return isAscending;
		}

		public void setAscding(boolean b) {
			isAscending = b;
		}

		/**
		 * Every SQLParameter gets category 1, so the category check never splits two rows, and the
		 * name decides the order.
		 */
		public int category(Object element) {
			if (element instanceof SQLParameter) {
				return 1;
			}
			return super.category(element);
		}

		public int compare(Viewer viewer, Object e1, Object e2) {
			int cat1 = category(e1);
			int cat2 = category(e2);

			if (cat1 != cat2)
				return cat1 - cat2;

			String name1;
			String name2;

			// With a table label provider, the variable name column is compared. Otherwise the
			// elements' toString text is used.
			if (viewer == null || !(viewer instanceof ContentViewer)) {
				name1 = e1.toString();
				name2 = e2.toString();
			} else {
				ContentViewer contentViewer = (ContentViewer) viewer;
				IBaseLabelProvider prov = contentViewer.getLabelProvider();
				if (prov instanceof ITableLabelProvider) {
					ITableLabelProvider lprov = (ITableLabelProvider) prov;
					name1 = lprov.getColumnText(e1, 0);
					name2 = lprov.getColumnText(e2, 0);
				} else {
					name1 = e1.toString();
					name2 = e2.toString();
				}
			}

			// Null names become empty strings before the compare.
			if (name1 == null)
				name1 = "";//$NON-NLS-1$
			if (name2 == null)
				name2 = "";//$NON-NLS-1$

			// Descending order swaps the arguments to Util.compare rather than negating its
			// result.
			if (isAscending)
				return Util.compare(name1, name2);
			else
				return Util.compare(name2, name1);
		}
	}
}
