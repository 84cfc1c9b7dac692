/*
 * Provides an editable table of datafile settings, one row per DefaultTableRowItem wrapping a
 * DatafileInfo, across seven columns: name, size, reuse, autoextend, next extent, the
 * max-unlimited flag and max size. The constructor builds everything through createPartControl:
 * SWT columns from columnProperties, a TableContentProvider over the single root row held in
 * input, the nested label provider, a sorter, one cell editor per column, and a
 * DFTableCellModifier. Column property names are the header texts, and getColumnIndex maps an
 * edited property back to its index. Callers add rows with addColumn, and edits write straight
 * into the wrapped DatafileInfo objects before the viewer refreshes.
 */
package com.m.madmin.ui.schema.tablespace.widgets;

import com.m.madmin.core.dto.schema.object.DatafileInfo;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
import com.m.madmin.ui.models.TableViewerSorter;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class DatafileTableViewer extends TableViewer {

	//--------------------------------------------------------------------------
	//
	// Instance variables
	//
	//--------------------------------------------------------------------------
	private CellEditor[]          editors;
	
	/**
	 * These are mode strings stored in DatafileInfo. The no-argument addColumn gives new rows
	 * NEW_MODE, and canModify locks the reuse cell of a row in UPDATE_MODE. Both are public
	 * non-final statics, so reassigning one changes those checks.
	 */
	public static String          NEW_MODE    = "N";
	public static String          UPDATE_MODE = "U";
	
	/**
	 * Column definitions in display order. The int before each ColumnPixelData is the column index
	 * and equals the array position, which getColumnIndex returns and every switch on columnIndex
	 * relies on. The header text also serves as the JFace column property name.
	 */
	private ExtTableColumnProperties[] columnProperties = new ExtTableColumnProperties[] {
		new ExtTableColumnProperties(
			SchemaTablespaceWidgetMessages.getString("DatafileTableViewer.Column.Name.Label"), 
			ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT,
            true, true, true, true, 0, new ColumnPixelData(99)
		),
		new ExtTableColumnProperties(
			SchemaTablespaceWidgetMessages.getString("DatafileTableViewer.Column.Size.Label"), 
			ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT,
            true, true, true, true, 1, new ColumnPixelData(45)
		),
		new ExtTableColumnProperties(
			SchemaTablespaceWidgetMessages.getString("DatafileTableViewer.Column.Reuse.Label"), 
			ExtTableColumnProperties.TYPE_STRING, -1, SWT.CENTER,
            true, true, true, true, 2, new ColumnPixelData(54)
		),
		new ExtTableColumnProperties(
			SchemaTablespaceWidgetMessages.getString("DatafileTableViewer.Column.Autoextend.Label"), 
			ExtTableColumnProperties.TYPE_STRING, -1, SWT.CENTER,
            true, true, true, true, 3, new ColumnPixelData(90)
		),
		new ExtTableColumnProperties(
			SchemaTablespaceWidgetMessages.getString("DatafileTableViewer.Column.Next.Label"), 
			ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT,
            true, true, true, true, 4, new ColumnPixelData(45)
		),
		new ExtTableColumnProperties(
			SchemaTablespaceWidgetMessages.getString("DatafileTableViewer.Column.MaxUnlimit.Label"), 
			ExtTableColumnProperties.TYPE_STRING, -1, SWT.CENTER,
            true, true, true, true, 5, new ColumnPixelData(90)
		),
		new ExtTableColumnProperties(
			SchemaTablespaceWidgetMessages.getString("DatafileTableViewer.Column.MaxSize.Label"), 
			ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT,
            true, true, true, true, 6, new ColumnPixelData(72)
		),
	};
	
	private Table                 table;
	/**
	 * Sized from columnProperties so that each definition gets one SWT column, and pack walks this
	 * array.
	 */
	private TableColumn[]         tableColumns = new TableColumn[columnProperties.length];
	private TableViewerSorter     sorter = new TableViewerSorter();

	/**
	 * Root element passed to setInput, with rows added as its children. It keeps id 0, while rows
	 * are numbered from 1.
	 */
	private DefaultTableRowItem   input = new DefaultTableRowItem(0, "input");
	/**
	 * Next row id, incremented once per added row and never reset in this class.
	 */
	private int                   id = 1;

	
	/*--------------------------------------------------------------------------
	** Cell Modifier
	**--------------------------------------------------------------------------*/
	public class DFTableCellModifier implements ICellModifier {

		/**
		 * Viewer to refresh after each modification; the outer class passes itself.
		 */
		private TableViewer tableViewer;

		/**
		 * DFTableCellModifier Constructor
		 * @param tableviewer
		 */
		public DFTableCellModifier(TableViewer tableViewer) {
			this.tableViewer = tableViewer;
		}

		/**
		 * @see org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.Object, java.lang.String)
		 */
		public boolean canModify(Object element, String property) {
			int                    columnIndex;
			DefaultTableRowItem    e;
			DatafileInfo           datafileInfo;
			boolean                isAutoExtOn;
			boolean                isMaxUnlimit;
			String                 mode;
				
			// The property name is a header text, and an unknown name gives -1, which reaches the
			// final return false.
			columnIndex  = getColumnIndex(property);
			e            = (DefaultTableRowItem)element;
			datafileInfo = (DatafileInfo)e.getObject();
			isAutoExtOn  = datafileInfo.isAutoExtOn();
			isMaxUnlimit = datafileInfo.getIsMaxUnlimit();
			mode         = Util.checkNull(datafileInfo.getMode());
			
			switch (columnIndex) {
			case 0:
			case 1:
			case 3:
				return true;
			// Reuse can be toggled only while the row's mode is anything other than UPDATE_MODE.
			case 2:
				if (mode.equals(DatafileTableViewer.UPDATE_MODE))
					return false;
				else
					return true;
			// Next extent and the unlimited flag are editable only with autoextend on. With
			// autoextend off, control falls through into case 6, whose test also needs autoextend,
			// and then past default to return false.
			case 4:
			case 5:
				if (isAutoExtOn)
					return true;
			// Max size is editable only with autoextend on and the unlimited flag off. For
			// example, autoextend on with unlimited set returns false.
			case 6:
				if (isAutoExtOn && (!isMaxUnlimit))
					return true;
			default:
			}
			
			return false;
		}

		/**
		 * @see org.eclipse.jface.viewers.ICellModifier#getValue(java.lang.Object, java.lang.String)
		 */
		public Object getValue(Object element, String property) {
			int                   columnIndex;
			DefaultTableRowItem   e;
			DatafileInfo          datafileInfo;
			Object                result = "";
			
			columnIndex  = getColumnIndex(property);
			e            = (DefaultTableRowItem)element;
			datafileInfo = (DatafileInfo)e.getObject();
			
			// Checkbox columns 2, 3 and 5 return Boolean values, which is what CheckboxCellEditor
			// expects, and the text columns return the stored values.
			switch (columnIndex) {
			case 0:
				result = datafileInfo.getDataFilename();
				break;
			case 1:
				result = datafileInfo.getSize();
				break;
			case 2:
				result = new Boolean(datafileInfo.getIsReuse());
				break;
			case 3:
				result = new Boolean(datafileInfo.isAutoExtOn());
				break;
			case 4:
				result = datafileInfo.getNextExtent();
				break;
			case 5:
				result = new Boolean(datafileInfo.getIsMaxUnlimit());
				break;
			case 6:
				result = datafileInfo.getMaxSize();
				break;
			default:
			}
			
			// A null field becomes an empty string so the editor is never given null, and an
			// unmatched column keeps the initial empty string.
			if (result == null)
				result = "";
			
			return Util.checkNull(result);
		}

		/**
		 * @see org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object, java.lang.String, java.lang.Object)
		 */
		public void modify(Object element, String property, Object value) {
			int                    columnIndex;
			DatafileInfo           datafileInfo;
			boolean                autoextend;
			boolean                maxUnlimited;
			
			columnIndex   = getColumnIndex(property);
			// JFace passes the table Item here rather than the row element, so the row item and
			// its DatafileInfo are taken from the item's data.
			datafileInfo  = (DatafileInfo)((DefaultTableRowItem)((TableItem)element).getData()).getObject();
			
			switch (columnIndex) {
			case 0:
				// Text input is trimmed, and null or blank input is stored as an empty string. For
				// example, a size typed as ' 100M ' is saved as '100M', and '   ' is saved as ''.
				if (value == null || "".equals(((String)value).trim()))
					datafileInfo.setDataFilename("");
				else
					datafileInfo.setDataFilename(((String)value).trim());
				break;
			case 1:
				if (value == null || "".equals(((String)value).trim()))
					datafileInfo.setSize("");
				else
					datafileInfo.setSize(((String)value).trim());
				break;
			case 2:
				datafileInfo.setIsReuse(((Boolean)value).booleanValue());
				break;
			case 3:
				autoextend = ((Boolean)value).booleanValue();
				datafileInfo.setAutoExtOn(autoextend);
				// Turning autoextend off also clears next extent, the unlimited flag and max size,
				// so no values are left in cells that canModify would then refuse to edit.
				if (!autoextend) {
					datafileInfo.setNextExtent("");
					datafileInfo.setIsMaxUnlimit(false);
					datafileInfo.setMaxSize("");
				}
				break;
			case 4:
				if (value == null || "".equals(((String)value).trim()))
					datafileInfo.setNextExtent("");
				else
					datafileInfo.setNextExtent(((String)value).trim());
				break;
			case 5:
				maxUnlimited = ((Boolean)value).booleanValue();
				datafileInfo.setIsMaxUnlimit(maxUnlimited);
				// Setting unlimited empties max size, the one column canModify locks while the
				// flag is on.
				if (maxUnlimited)
					datafileInfo.setMaxSize("");
				break;
			case 6:
				if (value == null || "".equals(((String)value).trim()))
					datafileInfo.setMaxSize("");
				else
					datafileInfo.setMaxSize(((String)value).trim());
				break;
			default:
			}

			// Refresh redraws the rows so that checkbox images and any values cleared above appear
			// at once.
			tableViewer.refresh();
		}
	}
	
	/*--------------------------------------------------------------------------
	** Cell Editor
	**--------------------------------------------------------------------------*/
	class DFTextCellEditor extends TextCellEditor {

		private TableViewer tableViewer;
		
		/**
		 * Column this editor serves; it decides where Enter moves and whether digit filtering
		 * applies.
		 */
		private int         columnIndex;

		/**
		 * DFTextCellEditor Constructor
		 * 
		 * @param tableviewer
		 * @param parent
		 * @param columnIndex
		 */
		public DFTextCellEditor(TableViewer tableViewer, Composite parent, int columnIndex) {
			super(parent);
			this.tableViewer = tableViewer;
			this.columnIndex = columnIndex;
		}

		/**
		 * @see org.eclipse.jface.viewers.CellEditor#createControl(org.eclipse.swt.widgets.Composite)
		 */
		protected Control createControl(Composite parent) {
			// Two key listeners are added to the same Text control: one moves editing on Enter,
			// and the other marks digit, backspace and delete keys as allowed.
			Control control = super.createControl(parent);
			
			control.addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent e) {
					doKeyPress(e);
				}
			});
			
			((Text)control).addKeyListener(new KeyListener() {
				public void keyReleased(KeyEvent e) {
				}

				public void keyPressed(KeyEvent e) {
					doVerifyKey(e);
				}
			});
			
			return control;
		}
		
		/**
		 * doKeyPress
		 * 
		 * @param evt
		 */
		protected void doKeyPress(KeyEvent evt) {
			// Enter starts editing the next column of the same row. On the last column, index 6,
			// newIndex is 7, which is not below the column count of 7, so nothing happens.
			int                 rowIndex  = table.getSelectionIndex();
			int                 newIndex  = this.columnIndex + 1;
			int                 columnSize = getColumnSize();

			if (evt.character == SWT.CR) {
				
				if (newIndex < columnSize) {
				    // The current selection is reapplied before editElement opens the next editor
				    // on the row at rowIndex.
				    TableItem[]   selection = table.getSelection();
				    
				    if (selection != null)
				        table.setSelection(selection);
					
					Object  element = this.tableViewer.getElementAt(rowIndex);
					this.tableViewer.editElement(element, newIndex);
				}
			}
		}
		
		/**
		 * doVerifyKey
		 * 
		 * @param e
		 */
		private void doVerifyKey(KeyEvent e) {
			// Key codes 48 to 57 are the character codes of the digits '0' to '9'.
			int                 keyCode = e.keyCode;
			
			switch (columnIndex) {
			case 3: // autoextend
			case 4: // next extent
			case 5: // max size 'unlimited'
				// Digits, backspace and delete are marked allowed here. Other keys are
				// left as they were.
				if (((keyCode >= 48) && (keyCode <= 57)) ||
						(keyCode == SWT.BS) || (keyCode == SWT.DEL))
					e.doit = true;
			default:
			}
		}
		
		/**
		 * @see org.eclipse.jface.viewers.TextCellEditor#doVerifyText(org.eclipse.swt.events.VerifyEvent)
		 */
		protected void doVerifyText(VerifyEvent e) {
			switch (columnIndex) {
			case 3: // autoextend
			case 4: // next extent
			case 5: // max size 'unlimited'
				// indexOf checks whether the event text is a substring of the digit run. Empty
				// text, as from a deletion, passes, and so does a single digit or a pasted run
				// such as '345'. Text such as '31' or '12a' is rejected.
				e.doit = ("0123456789".indexOf(e.text) >= 0);
			default:
			}			
		}
	}
	
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

		/**
		 * Chooses the checked or unchecked icon for a boolean cell, and checkbox columns show only
		 * this image with no text.
		 */
		private Image getImage(boolean isChecked) {
			if (isChecked)
				return TbImageHandler.getImage("CHECKED");
			else
				return TbImageHandler.getImage("UNCHECKED");
		}

		public Image getColumnImage(Object element, int columnIndex) {
			Image result = null;

			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem)element;
				Object object = e.getObject();
				if (object instanceof DatafileInfo) {
					DatafileInfo datafileInfo = (DatafileInfo)object;
					// Only the boolean columns 2, 3 and 5 get an image, matching the columns given
					// CheckboxCellEditor; every other column returns null.
					switch (columnIndex) {
						case 2:
							result = getImage(datafileInfo.getIsReuse());
							break;
						case 3:
							result = getImage(datafileInfo.isAutoExtOn());
							break;
						case 5:
							result = getImage(datafileInfo.getIsMaxUnlimit());
							break;
						default:
							result = null;
					}
				}
			}
			
			return result;
		}

		public String getColumnText(Object element, int columnIndex) {
			String result = "";

			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem)element;
				Object object = e.getObject();
				if (object instanceof DatafileInfo) {
					DatafileInfo datafileInfo = (DatafileInfo)object;
					// Boolean columns return empty text here because their state is shown by the
					// image from getColumnImage.
					switch (columnIndex) {
						case 0:
							result = Util.checkNull(datafileInfo.getDataFilename());
							break;
						case 1:
							result = Util.checkNull(datafileInfo.getSize());
							break;
						case 4:
							result = Util.checkNull(datafileInfo.getNextExtent());
							break;
						case 6:
							result = Util.checkNull(datafileInfo.getMaxSize());
							break;
						default:
							result = "";
					}
				}
			}
			
			return result;
		}
		
		/**
		 * @see org.eclipse.jface.viewers.IColorProvider#getForeground(java.lang.Object)
		 */
		public Color getForeground(Object element) {
			return null;
		}

		/**
		 * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object)
		 */
		public Color getBackground(Object element) {
			if (element instanceof AbstractTableRowItem) {
				// Only items at even positions are compared, so a row shown in item 0 or 2 gets
				// TABLE_ITEM_BACKGROUND, and one in item 1 or 3 gets null and keeps the default
				// color.
				TableItem[] tis = table.getItems();
				
				for (int i = 0; i < tis.length; i += 2) {
					if (tis[i].getData() == null)
						continue;
					if (tis[i].getData().equals(element))
						return ColorConstants.TABLE_ITEM_BACKGROUND;
				}
			}
			
			return null;
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////
	//
	// CONSTRUCTOR & INIT
	//
	//////////////////////////////////////////////////////////////////////////////////////
	/**
	 * DatafileTableViewer Constructor
	 * 
	 * @param parent
	 * @param style
	 */
	public DatafileTableViewer(Composite parent, int style) {
		// The superclass creates the SWT table with the given style before createPartControl
		// configures it.
		super(parent, style);
		
		createPartControl(parent);
	}

	//////////////////////////////////////////////////////////////////////////////////////
	//
	// CREATIONAL
	//
	//////////////////////////////////////////////////////////////////////////////////////
	/**
	 * create widgets
	 * 
	 * @param parent
	 */
	private void createPartControl(Composite parent) {
		// Providers and the sorter are set here, but the viewer has no input until addColumn calls
		// setInput.
		this.setContentProvider(new TableContentProvider());
		this.setLabelProvider(new TableLabelProvider());
		this.setSorter(this.sorter);
		
		table = this.getTable();
		table.setLayout(new TableLayout());
		table.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH));
				
		// Each column takes its alignment, header text, resizability and layout data from the
		// matching columnProperties entry, and its width data goes into the TableLayout set just
		// above.
		for (int i = 0; i < columnProperties.length; i++) {
			tableColumns[i] = new TableColumn(table, columnProperties[i].getAligns());
			tableColumns[i].setText(columnProperties[i].getText());
			tableColumns[i].setResizable(columnProperties[i].isResizable());
			((TableLayout)table.getLayout()).addColumnData(columnProperties[i].getLayoutData());
		}
		
		// Property names equal the header texts, and DFTableCellModifier receives these strings
		// and maps them back through getColumnIndex.
		this.setColumnProperties(this.getColumnNames());
	
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		
		// create the cell editors
		editors = new CellEditor[columnProperties.length];

		// The free-text columns 0, 1, 4 and 6 get text editors, and the boolean columns 2, 3 and 5
		// get checkbox editors. The editor array is indexed like the columns.
		for (int i = 0; i < columnProperties.length; i++) {
			switch (i) {
				case 0:
				case 1:
				case 4:
				case 6:
					TextCellEditor textEditor = new TextCellEditor(table);
					editors[i] = textEditor;
					break;
				case 2:
				case 3:
				case 5:
					editors[i] = new CheckboxCellEditor(table);
					break;
				default:
					break;
			}
		}
	
		this.setCellEditors(editors);
		// The modifier is given this viewer so that modify can refresh it.
		this.setCellModifier(new DFTableCellModifier(this));
		
		// No rows exist yet, so this first pack sizes columns to their headers.
		this.pack();
	}
		
	//////////////////////////////////////////////////////////////////////////////////////
	//
	// METHODS
	//
	//////////////////////////////////////////////////////////////////////////////////////
	/**
	 * adjust the column widths
	 */
	public void pack() {
		// TableColumn.pack sizes each column to its current content, so it runs again after rows
		// are added.
		for (int i = 0; i < tableColumns.length; i++) {
			tableColumns[i].pack();
		}
	}
	
	/**
	 * Returns this datafile table's input
	 */
	public Object getInput() {
		// Returns the root row item even before setInput has been called, since the item is
		// created along with the viewer.
		return input;
	}

	/**
	 * add a DefaultTableRowItem
	 */
	public void addColumn() {
		// Adds one empty datafile row in NEW_MODE, which keeps its reuse cell editable. setInput
		// is called again with the same root so that the viewer shows the new child.
		DatafileInfo           datafileInfo = new DatafileInfo();
		
		datafileInfo.setMode(NEW_MODE);
		input.addElement(new DefaultTableRowItem(id++, datafileInfo));
		this.setInput(input);
		this.pack();
	}

	/**
	 * add a DefaultTableRowItems
	 */
	public void addColumn(DatafileInfo[] datafileInfos) {
		// Each given DatafileInfo is wrapped with its mode left as it is. An empty array still
		// resets the input and repacks, and a null array throws before anything is added.
		for (int i = 0; i < datafileInfos.length; i++)
			input.addElement(new DefaultTableRowItem(id++, datafileInfos[i]));
		this.setInput(input);
		this.pack();
	}

	/**
	 * get column index
	 * 
	 * @param columnName
	 * @return
	 */
	private int getColumnIndex(String columnName) {
		// Matches on header text and returns the stored index. With duplicate texts the first
		// entry wins, and no match gives -1.
		for (int i = 0; i < columnProperties.length; i++) {
			if (columnProperties[i].getText().equals(columnName))
				return columnProperties[i].getColumnIndex();
		}
		
		return -1;
	}
	
	/**
	 * get element of a table
	 * 
	 * @param int index
	 * @return Object element
	 */
	public Object getElement(int index) {
		TableItem    item;
		
		// The row at a table position follows the sorter's current order, not the order in which
		// rows were added.
		item = table.getItem(index);
		
		if (item != null)
			return item.getData();
		else
			return null;
	}
	
	/**
	 * get column names
	 * 
	 * @return
	 */
	private String[] getColumnNames() {
		// Property names are built in column order from the header texts.
		List l = new ArrayList();
		for (int i = 0; i < columnProperties.length; i++) {
			l.add(columnProperties[i].getText());
		}
		return (String[])l.toArray(new String[0]);
	}

	
	/**
	 * get size of column properties array
	 * 
	 * @return
	 */
	private int getColumnSize() {
		// Column count, 7 here; doKeyPress uses it as the bound when moving to the next cell.
		return columnProperties.length;
	}
}
