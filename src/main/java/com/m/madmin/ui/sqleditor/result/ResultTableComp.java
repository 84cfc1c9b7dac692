/*
 * Shows one query result in an SWT virtual table with a toolbar, and lets the user add, edit or
 * delete one row at a time when the result is editable and has a ROWID column. setData takes the
 * columns from a Table or from its ResultSet metadata, builds the column properties, layout and
 * cell editors in createTableInfo, picks a label provider by walking up the parent composites, and
 * enables toolbar items in setActionControl. Read-only results are read from the scrollable
 * ResultSet one row at a time, as the virtual table asks TableContentProvider.updateElement for
 * items. Editable results are first copied whole into tableData by makeTableData. Scrolling to the
 * bottom, Fetch More and Fetch All raise the item count by the dataScrollCount preference, which
 * makes SWT ask for the new rows. An edit action sets editMode, currentRowIndex and oldItem;
 * Execute or Cancel then applies or reverts the change and resets all three.
 */
package com.m.madmin.ui.sqleditor.result;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.IDbElementFactory;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.element.Table;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AbstractEditorQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.util.Logger;
import com.m.madmin.internal.core.DefaultDbElementFactory;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.AbstractExportAsInsertScriptAction;
import com.m.madmin.ui.customs.viewers.AbstractExportExcelAction;
import com.m.madmin.ui.customs.viewers.ExtTableColumnManager;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.customs.viewers.ExtTableViewer;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.ExtTableColumn;
import com.m.madmin.ui.models.ExtTableRowItem;
import com.m.madmin.ui.models.TableLabelProvider;
import com.m.madmin.ui.platform.dialogs.ExtTableFilterDialog2;
import com.m.madmin.ui.preference.DataFormatPreference;
import com.m.madmin.ui.preference.EditorPreference;
import com.m.madmin.ui.sqleditor.runner.SQLResult;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.util.clipboard.ClipboardUtil;
import com.m.madmin.ui.util.clipboard.XMLSpreadSheet;
import com.m.madmin.ui.util.clipboard.XMLSpreadsheetTransfer;
import com.m.madmin.ui.views.TablespaceManagerView;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The composite's own GridLayout stacks the table above the toolbar strip, in the order the create
 * methods add them. The parent is kept as resultInner for dialogs and busy indicators.
 */
public class ResultTableComp extends Composite {

	/* BLOB(Binary Large OBject) Data 처리를 위한 예약 변수 */
	private static final String		BLOB_DATA		= "@DataType:Blob";
	/* CLOB(Character Large Object) Data 처리를 위한 예약 변수 */
	private static final String		CLOB_DATA		= "@DataType:Clob";
	/**
	 * These marker strings are put into a cell in place of LOB content. rowDoubleClicked compares
	 * each cell's prefix with them to choose the LobEditDialog mode. A CLOB or NCLOB cell that is
	 * not null holds the marker, a colon and at most 100 characters of its text.
	 */
	private static final String		NCLOB_DATA		= "@DataType:NClob";

	/**
	 * Used for LONGVARBINARY columns. rowDoubleClicked does not check for this marker, so
	 * double-clicking such a cell falls through to the plain content dialog.
	 */
	private static final String		LONG_RAW_DATA	= "@DataType:Long Raw";

	/* 테이블 Dirty Data 처리를 위한 변수 */
	private static final String		dirtyFlag		= "DIRTY";

	/** Convert unit, second to microsecond */
	private static final double		toMilli			= 1000000;
	/** Normal Mode */
	public static final int			NORMAL_MODE		= 0;
	/** Add Row Mode */
	public static final int			ADD_ROW_MODE	= 1;
	/** Delete Row Mode */
	public static final int			DEL_ROW_MODE	= 2;
	/** Edit Row Mode */
	public static final int			EDIT_ROW_MODE	= 3;
	/** Absent Current Row Index */
	public static final int			ABSENT_CURRENTROW	= -1;
	/**
	 * Set only by the DBA constructor, which builds the composite through
	 * createPartControlForTsMgr instead of createPartControl.
	 */
	private DBAResultComposite		dbaResultComposite;
	/**
	 * One provider serves the whole lifetime of the viewer. In read-only or editable mode it pulls
	 * rows from resultSet or from tableData.
	 */
	private TableContentProvider	contentProvider			= new TableContentProvider();

	/**
	 * Assigned by setLabelProvider for every parent chain except one that ends at a
	 * DBAResultComposite. The export actions and the clipboard copy read labels through the
	 * provider that is currently set.
	 */
	private TableLabelProvider		labelProvider;
	/**
	 * Used in place of labelProvider when the result sits under a DBAResultComposite, so that
	 * percentage cells can show an alert image.
	 */
	private DBATableLabelProvider	dbaLabelProvider;
	/** Parent of ResultTableComp */
	private Composite				resultInner;
	/**
	 * Also the key under which dispose saves column widths in columnSizeMap, and the statement
	 * that the export actions receive in init.
	 */
	private String					sql;
	/** Columns Information from Database */
	private IColumn[] columns;

	/** SQL RunResult Information */
	private SQLResult		sqlResult;
	/** Fetched ResultSet Information from Database */
	private ResultSet		resultSet;
	/** Column Count */
	private int				columnLength;

	/** SQL Execution Time */
	private double			executeTime;
	/** Server Execution Time */
	private double 			serverExecuteTime;
	/** Column of Sharp */
	private static final String	COLUMN_SHARP	= "#";

	/**
	 * scrollDown ignores any call that comes within 1000 ms of the last accepted one. Because the
	 * field starts at construction time, a call during the first second is also ignored.
	 */
	private long prevScrollTime = System.currentTimeMillis();
	/** SWT library class for SQLResultComp Table */
	private ExtTableViewer				extTableViewer;

	/** Table Column for ExtTableViewer */
	private ExtTableColumnProperties[]	columnProperties;
	/** ExtTableColumn Manager For ExtTableViewer */
	private ExtTableColumnManager		columnManager;
	/** Table Column for ExtTableViewer */
	private ExtTableColumn[]			tableColumns;
	/** Action to fetch more data from ResultSet */
	private Action						actFetchMore;
	/** Action to fetch all data from ResultSet */
	private Action						actFetchAll;
	/** Action to refresh */
	private Action						actRefresh;

	/**
	 * Created by both action builders and initialised with the current columns and SQL just before
	 * each run.
	 */
	private ToolActionExportExcel 		actExportExcel;

	private ToolActionExportToScript 	actExportAsInsertScript;

	/** Action To Set Column Filter */
	private ToolActionColumnFilter 		actFilter;
	/** Toggle Action for Editing Data
	 * (수정,추가,삭제,실행,취소) */
	private ToolActionEdit				actEditRow;
	/**
	 * The edit, insert, delete, execute and cancel actions are created only by createAction. The
	 * tablespace path leaves them unset.
	 */
	private ToolActionInsert			actAddRow;
	private ToolActionDelete			actDelRow;
	private ToolActionExecute			actExecRow;
	private ToolActionCancel			actCancelRow;
	/** The text area showing the row count */
	private Label					lbDesc;
	/** ToolBar Controller */
	private ToolItem				tiEditRow;
	/**
	 * The tool items are created disabled or enabled in createToolBar. setActionControl, the
	 * edit-environment helpers and the fetch code toggle them afterwards.
	 */
	private ToolItem				tiAddRow;
	private ToolItem				tiDeleteRow;
	private ToolItem				tiExecute;
	private ToolItem				tiCancel;
	private ToolItem				tiFilter;
	private ToolItem				tiExcelExport;
	private ToolItem				tiExportAsInsertScript;
	private ToolItem				tiRefresh;
	private ToolItem				tiFetchMore;
	private ToolItem				tiFetchAll;
	/**
	 * Set only on the tablespace path. Its refresh action delegates to this view when the view is
	 * present.
	 */
	private TablespaceManagerView	tablespaceManagerView;
	/** Database Table */
	private Table		dbTable;
	
	/** Is existed Next Row in SQL Result */
	private boolean			existNextRow	= true;
	/** Is fetching data from SQL Result */
	private boolean			isFetching		= false;
	/** Is ReadOnly Mode */
	private boolean 		readOnly = true;
	/** Edit Mode when edit Data Grid */
	private int 			editMode = NORMAL_MODE;
	/** Current Row in Selected SQLResult Table */
	private int 			currentRowIndex = ABSENT_CURRENTROW;
	/** Cell editors for Data Grid */
	private CellEditor[]				editors;
	/** Row data before editing */
	private ArrayList<String>			oldItem;

	/**
	 * Obtained from the database in both constructors. insertRow, deleteRow and updateRow send
	 * their values through it.
	 */
	private AbstractEditorQueryMgr		editorQueryMgr;
	/* Workspace Database */
	private IDatabase					database;
	/*script 생성을위한 테이블 name*/
	private String						tableName = null;
	/*Table Column Size 저장 */
	public ArrayList<Integer>			currentColSize;
	/**
	 * When setColSizeList has supplied this list, getColumnWidth returns its entries ahead of any
	 * type-based width. Widths saved for an earlier run are reused this way.
	 */
	private ArrayList<Integer> prevColSize;
	/**
	 * Rebuilt by each createTableInfo call and read by dispose as the starting point for the
	 * widths it saves. In read-only mode it holds the # width first; in editable mode it holds
	 * only data columns.
	 */
	private ArrayList<Integer> columnWeightList;
	/*save Column Size Map */
	public HashMap<String, ArrayList<Integer>> columnSizeMap;
	/* The first SQL in one time*/
	public boolean		isFirstSQL 		= false;
	/**
	 * SQL 수행결과를 보여줄 ResultComposite. PSM Body와 SQL Body에서 상속하게 되는
	 * composite 클래스
	 **/
	private SQLResultComposite			sqlResultComposite;
	private PSMResultComposite			psmResultComposite;
	/**
	 * Editable-mode copy of every row. Each list holds the 1-based row number as text at index 0,
	 * followed by one string per result column. Insert, delete and cancel add or remove entries at
	 * the same index as the table item, so the two stay aligned.
	 */
	private ArrayList<List<String>> tableData = new ArrayList<List<String>>();	
	/**
	 * Once true, scrollDown returns at once and the scroll handlers stop asking for more rows.
	 * clear sets it back to false for the next result.
	 */
	public boolean isFetchComplete = false;
	/**
	 * Target item count for the virtual table. scrollDown raises it by dataScrollCount. When the
	 * read-only fetch runs past the last row, it becomes that last row's number.
	 */
	private int currentMaxRowNumber;
	/** Flag to represent existence of PSMBodyComposite **/
	private boolean 	isPSM = false;
	/* 전체 Row 카운트 */
	private int			rowCount;
	/**
	 * Position of the last mouseDown. dragStart looks up the dragged cell from it, because the
	 * drag event does not carry the cell.
	 */
	private Point tablePoint;
	/**
	 * Cell text captured in dragStart and handed out in dragSetData.
	 */
	private String dragText;
	

	/**
	 * Toggle Action To Edit Data,
	 * enable Insert, Modify, Delete
	 */
	public class ToolActionEdit extends Action {
		ExtTableViewer	tableViewer;

		public ToolActionEdit(ExtTableViewer parent) {
			tableViewer = parent;
		}

		/**
		 * setEditEnv runs first so that currentRowIndex holds the selected row before that row is
		 * cloned and edited. The clone becomes oldItem, which Cancel restores and updateRow sends
		 * as the old values.
		 */
		public void run() {
			setEditEnv(EDIT_ROW_MODE);
			// cloneData copies the list because cell edits change the item's own list in place.
			// Without the copy, oldItem would change along with the edits.
			oldItem = cloneData(extTableViewer.getTable().getItem(currentRowIndex));
			// Editing starts at column 1, the first data column, because column 0 is the read-only
			// # column.
			tableViewer.editElement(tableViewer.getTable().getItem(currentRowIndex).getData(), 1);
		}
	}

	/**
	 * ToggleAction Add Row,
	 * Insert Row Action
	 */
	public class ToolActionInsert extends Action {
		ExtTableViewer	tableViewer;

		public ToolActionInsert(ExtTableViewer parent) {
			tableViewer = parent;
		}

		/**
		 * The new row is placed at index 0 of both the table and tableData, so the later
		 * setEditEnv call records currentRowIndex as 0.
		 */
		public void run() {

			List<String> newData = new ArrayList<String>();

			// Holds the # slot, so the list has columnLength + 1 entries like the fetched rows.
			newData.add("new");
			// Empty strings fill the data slots. insertRow turns them into null when the row is
			// saved.
			for (int i = 1; i <= columnLength; i++) {
				newData.add(new String(""));
			}

			TableItem item = new TableItem(tableViewer.getTable(), SWT.NONE, 0);
			item.setData(newData);
			// The "Y" flag stops updateElement from replacing this item with fetched data, because
			// it rebinds only items flagged "N".
			item.setData(dirtyFlag, "Y");

			item.setText(0, "New");

			tableViewer.editElement(tableViewer.getElementAt(0), 1);
			// Kept in step with the item inserted at position 0, so that tableData indexes still
			// match table rows.
			tableData.add(0, newData);
			tableViewer.getTable().setSelection(0);
			// Runs after setSelection(0), so setEditEnv reads index 0 as the current row.
			setEditEnv(ADD_ROW_MODE);
		}
	}

	/**
	 * Toggle Action Delete Selected Rows,
	 * click New Delete Tool Item
	 */
	public class ToolActionDelete extends Action {
		ExtTableViewer tableViewer;

		public ToolActionDelete(ExtTableViewer parent) {
			tableViewer = parent;
		}

		/**
		 * setEditEnv reads the selection before the check below. With nothing selected,
		 * currentRowIndex starts at -1 and is then forced to row 0.
		 */
		public void run() {
			setEditEnv(DEL_ROW_MODE);
			if (extTableViewer.getTable().getSelection().length <= 0) {
				extTableViewer.getTable().select(0);
				currentRowIndex = 0;
			}

			// The row is copied before it is removed, so that deleteRow has its values to send and
			// Cancel has something to put back.
			oldItem = cloneData(extTableViewer.getTable().getItem(currentRowIndex));

			tableViewer.getTable().remove(currentRowIndex);
			// Removing the same index from tableData keeps the lazy provider's indexes aligned
			// with the remaining items.
			tableData.remove(currentRowIndex);
		}
	}

	/**
	 * Toggle Action Save the edited and inserted Rows,
	 * Call the method by Row Mode
	 * and close Edit Mode
	 */
	public class ToolActionExecute extends Action {
		ExtTableViewer tableViewer;

		public ToolActionExecute(ExtTableViewer parent) {
			tableViewer = parent;
		}

		/**
		 * Each row handler resets the edit environment in its finally block. Afterwards the editor
		 * re-runs its SQL, so the grid is rebuilt from the database whether or not the change
		 * succeeded.
		 */
		public void run() {

			switch (editMode) {
			case ADD_ROW_MODE:
				insertRow();
				break;
			case DEL_ROW_MODE:
				deleteRow();
				break;
			case EDIT_ROW_MODE:
				updateRow();
				break;
			default:
				break;
			}
			
			// Requires setSqlResultComposite to have been called, because this line runs for every
			// mode, including NORMAL_MODE.
			sqlResultComposite.getSqlEditorView().runSQL(false);
			setEditMode(NORMAL_MODE);
		}
	}

	/**
	 * Toggle Action Cancel the edited Data,
	 * Revert the changed Data
	 * and close Edit Mode
	 */
	public class ToolActionCancel extends Action {
		ExtTableViewer tableViewer;
		public ToolActionCancel(ExtTableViewer parent) {
			tableViewer = parent;
		}

		/**
		 * Each case undoes the matching edit action on the table and on tableData, then leaves the
		 * edit environment. In NORMAL_MODE nothing is undone.
		 */
		public void run() {

			switch (editMode) {
			case ADD_ROW_MODE:
				extTableViewer.getTable().remove(currentRowIndex);
				tableData.remove(currentRowIndex);
				unSetEditEnv();
				break;
			case DEL_ROW_MODE:
				new TableItem(extTableViewer.getTable(), SWT.NONE, 0);
				// oldItem is put back into tableData at its old index. updateTableViewer then
				// rebinds every item from tableData.
				tableData.add(currentRowIndex, oldItem);
				unSetEditEnv();
				updateTableViewer();
				break;
			case EDIT_ROW_MODE:
				// Shows the saved copy again in place of the values that were edited in the cell.
				extTableViewer.replace(oldItem, currentRowIndex);
				unSetEditEnv();
				break;
			default:
				break;
			}

			setEditMode(NORMAL_MODE);
		}
	}

	
	/**
	 * Toggle Action for Filtering the Table Columns,
	 * click New Table Tool Item
	 */
	public class ToolActionColumnFilter extends Action {
		ExtTableViewer	tableViewer;

		public ToolActionColumnFilter(ExtTableViewer parent) {
			tableViewer = parent;
		}

		/**
		 * The dialog changes visibility on the shared columnProperties. On OK every SWT column is
		 * disposed and rebuilt from the properties that are still visible.
		 */
		public void run() {
			final ExtTableFilterDialog2 dialog = new ExtTableFilterDialog2(resultInner.getShell(), columnProperties);

			if (dialog.open() == Dialog.OK) {
				// Hiding the control while the columns are rebuilt keeps the in-between states
				// from being drawn.
				tableViewer.getControl().setVisible(false);

				tableViewer.clearTableColumns();
				tableViewer.clearExtFilter();
				final org.eclipse.swt.widgets.TableColumn[] tabColumns = tableViewer.getTable().getColumns();

				for (int i = 0; i < tabColumns.length; i++) {
					tabColumns[i].dispose();
				}

				// The manager computes the visible set from the properties the dialog has just
				// changed.
				final ExtTableColumnProperties[] headers = columnManager.makeVisibleColumnProps().toArray(new ExtTableColumnProperties[0]);

				final int headerLength = headers.length;

				tableColumns = new ExtTableColumn[headerLength];

				final TableLayout newTableLayout = new TableLayout();
				tableViewer.getTable().setLayout(newTableLayout);

				// j always equals i here, because every visible header gets a column.
				for (int i = 0, j = 0; i < headerLength; i++) {

					tableColumns[j++] = new ExtTableColumn(tableViewer, headers[i], headers[i].getAligns());

					((TableLayout) tableViewer.getTable().getLayout()).addColumnData(headers[i].getLayoutData());
				}

				newTableLayout.layout(tableViewer.getTable(), true);

				refresh();

				// The rebuilt columns are new widgets, so the header-click listeners must be
				// attached again.
				packTableViewerAndAddListener();

				tableViewer.getControl().setVisible(true);
			}
		}
	}

	/**
	 * The action which can export the selected rows from table viewer.
	 */
	class ToolActionExportExcel extends AbstractExportExcelAction {
		/**
		 * Constructor
		 * 
		 * @param database
		 */
		public ToolActionExportExcel(IDatabase database) {
			setDatabase(database);
		}

		/**
		 * Called by the toolbar handler right before run, so the export uses the columns and SQL
		 * of the result shown now.
		 */
		public void init(IColumn[] columns, String sql) {
			setColumns(columns);
			setSql(sql);
		}

		/**
		 * {@inheritDoc}
		 */
		protected String[] getTableHeader() {
			// Headers follow the visible columns, so hidden columns are left out of the export.
			return columnManager.getVisibleColumnNames().toArray(new String[0]);
		}

		/**
		 * {@inheritDoc}
		 */
		protected ITableLabelProvider getLabelProvider() {
			return labelProvider;
		}

		/**
		 * {@inheritDoc}
		 */
		protected AbstractTableRowItem getInput() {
			return null;
		}
	}

	class ToolActionExportToScript extends AbstractExportAsInsertScriptAction {
		/**
		 * Constructor
		 * 
		 * @param database
		 */
		public ToolActionExportToScript(IDatabase database) {
			setDatabase(database);
		}

		public void init(IColumn[] columns, String sql) {
			setColumns(columns);
			setSql(sql);
		}

		/**
		 * {@inheritDoc}
		 */
		protected String[] getTableHeader() {
			// Same header source as the Excel export, so both exports agree with the column
			// filter.
			return columnManager.getVisibleColumnNames().toArray(new String[0]);
		}

		/**
		 * {@inheritDoc}
		 */
		protected ITableLabelProvider getLabelProvider() {
			return labelProvider;
		}
	}

	/**
	 * columnNames are the visible column names in view order. getOrgIndex maps a view position to
	 * the slot in the row list, where slot 0 is the # value.
	 */
	public class ResultTableCellModifier implements ICellModifier {

		private TableViewer	tableViewer;
		private String[]	columnNames;

		public ResultTableCellModifier(TableViewer tableViewer, String[] columnNames) {
			this.tableViewer = tableViewer;
			this.columnNames = columnNames;
		}

		/**
		 * Cells are editable only on the row recorded as currentRowIndex, while it is still
		 * selected and the mode is ADD or EDIT. Column 0 is always refused. If the property name
		 * is not found, columnIndex stays -1 and falls to the default branch.
		 */
		public boolean canModify(Object element, String property) {
			int columnIndex = -1;
			if (currentRowIndex != -1 && currentRowIndex == tableViewer.getTable().getSelectionIndex())
			{
				if(editMode == ADD_ROW_MODE || editMode == EDIT_ROW_MODE){
					for (int i = 0; i < columnNames.length; i++) {
						if (columnNames[i].equals(property)) {
							columnIndex = columnManager.getOrgIndex(i);
						}
					}

					switch (columnIndex) {
					case 0: // Index Column
						return false;
					default:
						return true;
					}
				}
			}
			return false;
		}

		public Object getValue(Object element, String property) {
			int columnIndex = -1;
			// The last match wins. Visible names are unique only if the result's column names are,
			// and internalGetColumnsFromResultSet adds number suffixes to duplicates.
			for (int i = 0; i < columnNames.length; i++) {
				if (columnNames[i].equals(property)) {
					columnIndex = columnManager.getOrgIndex(i);
				}
			}

			if (element instanceof List) {
				@SuppressWarnings("unchecked")
				List<String> dataInfo = (List) element;
				// The index can be at most columnLength, which is the last data slot of a row
				// list.
				if (columnIndex <= columnLength) {
					return Util.checkNull(dataInfo.get(columnIndex));
				}
			}
			return "";
		}

		/**
		 * Writes the trimmed text into the item's own row list, so tableData, which holds the same
		 * list, sees the change. For example "  abc " is stored as "abc". Null or whitespace-only
		 * input is stored as an empty string.
		 */
		public void modify(Object element, String property, Object value) {
			int columnIndex = -1;
			for (int i = 0; i < columnNames.length; i++) {
				if (columnNames[i].equals(property)) {
					columnIndex = columnManager.getOrgIndex(i);
				}
			}

			@SuppressWarnings("unchecked")
			List<String> rowData = (List) ((TableItem) element).getData();

			switch (columnIndex) {
			case 0:
				break;
			default:
				if (value != null && !"".equals(((String) value).trim())) {
					rowData.set(columnIndex, ((String) value).trim());
				} else {
					rowData.set(columnIndex, "");
				}
			}

			// The viewer is rebound to the changed list, and the row is flagged "Y" so that a
			// later lazy update does not overwrite the edit.
			tableViewer.replace(rowData, tableViewer.getTable().getSelectionIndex());
			tableViewer.getTable().getItem(tableViewer.getTable().getSelectionIndex()).setData(dirtyFlag, "Y");
		}
	}

	/**
	 * A text editor for one visible column. Pressing Enter moves editing to the next visible
	 * column of the same row.
	 */
	class TableCellEditor extends TextCellEditor {
		private ExtTableViewer	tableViewer;
		private int				columnIndex;

		public TableCellEditor(ExtTableViewer tableViewer, Composite parent, int columnIndex) {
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

		protected void doKeyPress(KeyEvent evt) {
			final int rowIndex = tableViewer.getTable().getSelectionIndex();
			final int newIndex = columnIndex + 1;
			final int columnSize = columnManager.getVisibleColumnSize();

			// Enter in the last visible column does nothing, because newIndex would equal the
			// visible column count.
			if ((evt.character == '\r') && (newIndex < columnSize)) {
				final Object element = tableViewer.getElementAt(rowIndex);
				tableViewer.editElement(element, newIndex);
			}
		}
	}

	/**
	 * SQL Result Table ContentProvider Class
	 */
	class TableContentProvider implements IStructuredContentProvider, ILazyContentProvider {

		// Provides the content of the table
		public Object[] getElements(Object inputElement) {
			// Gives the elements of a row item, or, for a TableItem, the text of its first
			// columnLength columns.
			if (inputElement instanceof ExtTableRowItem) {

				return ((ExtTableRowItem) inputElement).getElements();
			} else if (inputElement instanceof TableItem) {
				
				// Only the first columnLength item columns are read. The count includes the #
				// column, so the last data column is not part of the array.
				Object[] resultObj = new Object[columnLength];
				
				for( int i = 0; i < columnLength; i++ ){
					resultObj[i] = ((TableItem) inputElement).getText(i);
				}				
				
				return resultObj;
			}
			return new Object[0];
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		/**
		 * Update Element(SQL Result Table Row)
		 * Part of ILazyContentProvider Interface
		 * Only Visible Rows Update.
		 * 
		 * @param index
		 *            Table Item Index
		 */
		@SuppressWarnings("deprecation")
		private void updateElementReadOnly(int index) {

			// Becomes false only on an SQLException. At the end of the method it disables both
			// fetch items.
			boolean fetchFlag = true;
			String timestampString = null;

			// 음수 조작	
			int negativeNumFormat = DataFormatPreference.getPreferenceStore().getInt("Show negative");

			// Collects the item column indexes of negative NUMERIC values whose display format
			// calls for red text (formats 1 and 3).
			List<String> negativeValues = new ArrayList<String>();
			
			// A row read once keeps its data, which a header sort may have moved to this item.
			Object shownRow = extTableViewer.getTable().getItem(index).getData();
			if (shownRow != null) {
				extTableViewer.replace(shownRow, index);
				return;
			}
			try {
				// A disabled Fetch More item ends lazy reading. The ResultSet is closed and the
				// item is left unfilled.
				if(!tiFetchMore.getEnabled()){
					resultSet.close();
					
					return;
				}
				// Positioning on row index makes the next() below land on row index + 1, the row
				// for this 0-based item. For example, item 0 goes to beforeFirst and then reads
				// row 1; item 5 goes to absolute(5) and then reads row 6.
				if( index <= 0 ){
					resultSet.beforeFirst();
				}else{			
					resultSet.absolute(index);
				}				
				existNextRow = resultSet.next();
				
				if (existNextRow) {
					List<String> resultData = new ArrayList<String>();
					
					// The # slot holds the 1-based row number. rowDoubleClicked later uses it to
					// reposition the ResultSet.
					resultData.add(new Integer(index + 1).toString());

					// JDBC columns are numbered from 1 and the columns array from 0, hence
					// colIndex - 1.
					for (int colIndex = 1; colIndex <= columnLength; colIndex++) {
						
						int dataType = columns[colIndex - 1].getDataType();
						
						switch (dataType) {
						case Types.LONGVARBINARY:
							resultData.add(LONG_RAW_DATA);
							break;

						case Types.LONGVARCHAR:
						{
							// Only the first read of up to 4000 characters is shown. A stream that
							// is empty at once returns -1, which Math.max turns into an empty
							// string.
							char[] cbuf = new char[4000];
							Reader reader = resultSet.getCharacterStream(colIndex);
							if (reader != null) {
								int cbufLen = reader.read(cbuf);
								resultData.add(String.valueOf(cbuf, 0, Math.max(cbufLen, 0)));
							} else {
								resultData.add("");
							}
						}
							break;

						// The displayed text comes from changeNumberFormat. The raw value is
						// tested for a leading minus, because some formats drop the sign from the
						// text.
						case Types.NUMERIC:
						{
							String number = resultSet.getString(colIndex);							
							resultData.add(changeNumberFormat(number));
							
							if(number != null && number.startsWith("-")){
								if(negativeNumFormat == 1 || negativeNumFormat == 3){
									negativeValues.add(Integer.toString(colIndex));
								}
							}
						}
							break;

						case 27:
							resultData.add(BLOB_DATA);
							break;

						case Types.TIMESTAMP:
						case Types.DATE:
						case Types.TIME:							
							// The driver's string form is shortened by truncateZero, which depends
							// on the preferences.
							timestampString = resultSet.getString(colIndex);
							timestampString = truncateZero(timestampString);
							resultData.add((timestampString==null) ? null : timestampString);
							break;

						case Types.BLOB:
							resultData.add(BLOB_DATA);
							break;

						case Types.CLOB:

							Reader clobIn = null;
							try {

								Clob clob = resultSet.getClob(colIndex);
								
								//NCLOB과 CLOB 구분
								if( resultSet.getMetaData().getColumnTypeName(colIndex).equals("NCLOB")){
									
									if( clob == null ){
										resultData.add(NCLOB_DATA);
									} else {
									
										clobIn = clob.getCharacterStream();
										char[] clob_buf = new char[100];
										int clobLen = clobIn.read(clob_buf);
										StringBuffer sb = new StringBuffer();
										sb.append(NCLOB_DATA);
										sb.append(":");
										sb.append(String.valueOf(clob_buf, 0, Math.max(clobLen, 0)));
										resultData.add(sb.toString());
									}
								} else {
									
									if( clob == null ){
										resultData.add(CLOB_DATA);
									} else {
									
										clobIn = clob.getCharacterStream();
										char[] clob_buf = new char[100];
										int clobLen = clobIn.read(clob_buf);
										StringBuffer sb = new StringBuffer();
										sb.append(CLOB_DATA);
										sb.append(":");
										sb.append(String.valueOf(clob_buf, 0, Math.max(clobLen, 0)));
										resultData.add(sb.toString());
									}
								}
								
							} catch (Exception e) {
								e.printStackTrace();
								Util.openSystemError(Display.getCurrent().getActiveShell(), SQLResultMessages.getString("ResultTableComp.MessageTitle"), e.getMessage());

								// The failure has already been reported to the user. The bare
								// Exception thrown here is caught by the outer catch-all, so this
								// item is not filled, but the fetch items and status label are
								// still updated.
								throw new Exception();
							} finally {
								if (clobIn != null) {
									clobIn.close();
								}
							}
							break;
						default:							
							resultData.add(resultSet.getString(colIndex));
						}
					}
					
					// An item seen for the first time gets "N". Only "N" items take fetched data,
					// so rows being edited (flagged "Y") keep the user's values.
					if (extTableViewer.getTable().getItem(index).getData(dirtyFlag) == null) {
						extTableViewer.getTable().getItem(index).setData(dirtyFlag, "N");
					}

					if (extTableViewer.getTable().getItem(index).getData(dirtyFlag).equals("N")) {
						extTableViewer.replace(resultData, index);
					}
					
					for(int i=0; i<negativeValues.size(); i++){
						// 음수 표시
						extTableViewer.getTable().getItem(index).setForeground(Integer.parseInt(negativeValues.get(i)), ColorConstants.red);
					}
					negativeValues.clear();
				} else {
					// No row follows, so the result is fully read, and the scroll handlers stop
					// asking for more.
					isFetchComplete = true;

					// last() gives the real row count, which becomes the final item count.
					resultSet.last();
					currentMaxRowNumber = resultSet.getRow();
					// The item count change is queued on the display instead of made here, inside
					// the viewer's own item update; a table disposed by then (its view ran a new
					// query) is left alone.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {							
							if (!extTableViewer.getTable().isDisposed())
								extTableViewer.getTable().setItemCount(currentMaxRowNumber);
						}
					});
				}
			} catch (SQLException e) {
				// A fetch error disables Fetch More. The next updateElementReadOnly then closes
				// the ResultSet and reads nothing.
				fetchFlag = false;
				e.printStackTrace();
				UIPlugin.handleError("Error while fetching", e);
				
				// An error whose message contains this code also ends fetching, so scrolling stops
				// calling scrollDown.
				if( e.getMessage().indexOf("-12031") > -1 ){
					
					isFetchComplete = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			tiFetchMore.setEnabled(fetchFlag);
			tiFetchAll.setEnabled(fetchFlag);

			// The status line is rebuilt after every item, including its row-count probe on the
			// ResultSet.
			setLabelMessage(makeStatusMessage(getExecuteTime(), getServerExecuteTime()));
		}
		
		/*
		 * truncating '0'
		 */
		private String truncateZero(String timestampString) {

			// 옵션에서 '0' truncation
			boolean truncate = DataFormatPreference.getPreferenceStore().getBoolean("0 Truncation");
			// Trailing zeros are dropped only when zero truncation is on and NLS settings are not
			// skipped.
			boolean skipSettings = DataFormatPreference.getPreferenceStore().getBoolean("Skip NLS Settings");
			
			if(truncate && !skipSettings && timestampString != null){
				
				// The loop removes zeros while the last '.' comes after the last ':', so only the
				// fractional seconds are cut. "12:30:45.120000" becomes "12:30:45.12", and
				// "12:30:45.000" becomes "12:30:45." because the loop stops at the dot. A value
				// with no ':' is left as it is.
				while(timestampString.lastIndexOf(':') > -1 && timestampString.lastIndexOf('.') > timestampString.lastIndexOf(':') && timestampString.endsWith("0")){
					
					timestampString = timestampString.substring(0, timestampString.length()-1);
					
				}
			}
			return timestampString;
		}

		/**
		 * 수정 가능
		 */
		private void updateElementNoReadOnly(int index) {

			// Editable rows come from tableData. An index past its end returns without touching
			// the item.
			List<String> resultData = getTableRowData(index);

			if (resultData == null) {
				return;
			}

			if (extTableViewer.getTable().getItem(index).getData(dirtyFlag) == null) {
				extTableViewer.getTable().getItem(index).setData(dirtyFlag, "N");
			}

			if (extTableViewer.getTable().getItem(index).getData(dirtyFlag).equals("N")) {
				extTableViewer.replace(resultData, index);
			}
			// Editable mode keeps both fetch items enabled. scrollDown decides when rowCount has
			// been reached.
			existNextRow = true;
			tiFetchMore.setEnabled(true);
			tiFetchAll.setEnabled(true);

			setLabelMessage(makeStatusMessage(getExecuteTime(), getServerExecuteTime()));
		}

		/**
		 * SWT calls this for each item the virtual table shows. Read-only results come from the
		 * ResultSet when first shown, editable ones from tableData.
		 */
		public void updateElement(int index) {

			// readOnly must be set through setReadOnly before setData, because it also decides
			// whether makeTableData runs.
			if (readOnly) {
				updateElementReadOnly(index);
			} else {
				updateElementNoReadOnly(index);
			}
		}
	}

	/*
	 * '.'으로 시작할 경우
	 * 음수 형식 변경 작업
	 * 절대값의 소수점 자리수 만큼 표시
	 */
	private String changeNumberFormat(String number) {

		// Null stays null. The result depends on three preferences: the grouping separator, the
		// negative format and the number of decimal places. Digits past that number are cut off,
		// not rounded.
		if(number == null)
			return null;
		
		boolean useSeparator = DataFormatPreference.getPreferenceStore().getBoolean("Use separator");
		int negativeNumFormat = DataFormatPreference.getPreferenceStore().getInt("Show negative");
		int decimalPlaces = DataFormatPreference.getPreferenceStore().getInt("Decimal places");
		
		// A value with no leading digit gets a "0" in front. With 2 places, ".12345" becomes
		// "0.12" and ".5" becomes "0.5".
		if(number.startsWith(".")){
	
			if(number.substring(1).length() > decimalPlaces){
				number = "0" + number.substring(0, decimalPlaces+1);
			} else {
				number = "0" + number;
			}
				
		} else if(number.startsWith("-") && number.charAt(1) == '.'){
			
			// The same rule for negatives. With 2 places, "-.678" becomes "-0.67".
			if(number.substring(2).length() > decimalPlaces){
				number = "-0" + number.substring(1, decimalPlaces+2);
			} else {
				number = "-0" + number.substring(1);
			}
			
		} else if(number.indexOf(".") > -1){
			
			//소수점에서 소수점 자리수 표현 & 그룹핑 구분자 플래그
			String decimal = number.substring(0, number.indexOf("."));
			
			// Grouping applies only when the integer part has more than three characters. With the
			// separator on and 2 places, "12345.6789" becomes "12,345.67". With it off, the value
			// becomes "12345.67".
			if(decimal.length() > 3 && useSeparator){
				
				if(number.substring(number.indexOf(".")+1, number.length()).length() > decimalPlaces){
					number = String.format("%,d", new BigInteger(decimal)) + number.substring(number.indexOf("."), decimal.length() + decimalPlaces+1);
				} else {
					// When the fraction already fits, the text from the dot onward is kept as it
					// is. "12345.6" becomes "12,345.6".
					number = String.format("%,d", new BigInteger(decimal)) + number.substring(decimal.length());
				}
				
			} else {
				
				if(number.substring(number.indexOf(".")+1, number.length()).length() > decimalPlaces){
					number = decimal + number.substring(number.indexOf("."), decimal.length() + decimalPlaces+1);
				}
				
			}
			
		} else {
    
			//그룹핑 구분자 사용
			BigInteger bigInteger = new BigInteger(number);
			if(useSeparator){
				// An integer with the separator on, such as "1234567", becomes "1,234,567".
				number = String.format("%,d", bigInteger);
			}
		}
		
		// 음수 표시 형식
		if(number.startsWith("-")) {
			
			// Format 1 drops the sign; the red text is applied by the caller. Formats 2 and 3 wrap
			// the value in parentheses, and format 3 is also painted red by the caller. Any other
			// value keeps the minus. For example "-1,234" becomes "(1,234)" under format 2.
			switch(negativeNumFormat){
				
			case 1:
				number = number.substring(1);
				break;
			case 2:
				number = "(" + number.substring(1) + ")";
				break;
			case 3: //(0.8) 빨강색
				number = "(" + number.substring(1) + ")";
				break;
			}
		}
		
		return number;
	}
	
	/*
	 * DBAResultComposite에서 사용하는 라벨 Provider
	 * 
	 * */
	class DBATableLabelProvider extends TableLabelProvider {
		/**
		 * Adds an alert image to any cell whose text ends in "%" with a number above 90. "95.5%"
		 * shows the image; "90%" does not. Text that will not parse returns no image.
		 */
		public DBATableLabelProvider(ExtTableViewer tableViewer, ExtTableColumnManager columnManager) {

			super(tableViewer, columnManager);
		}

		public Image getColumnImage(Object element, int columnIndex) {

			if (element instanceof List) {
				@SuppressWarnings("unchecked")
				List dataInfo = (List) element;
				int index = columnManager.getOrgIndex(columnIndex);
				// Guards the lookup. getOrgIndex can name the # slot (0) up to the last data slot
				// (columnLength).
				if( index <= columnLength){
					String temp = Util.checkNull((String) dataInfo.get(index));
					
					if(temp.endsWith("%")){
						
						try{
							double limitOfAlert = Double.parseDouble(temp.substring(0, temp.length()-1));
							
							if(limitOfAlert > 90){
								return TbImageHandler.getImage("ALERT");
							}
						}catch(Exception ex){
							ex.printStackTrace();
							
							return null;
						}
					}
				}
			}
			
			// The same check for a TableItem element, using the row list stored as the item's
			// data.
			if (element instanceof TableItem) {
				@SuppressWarnings("unchecked")
				List<String> dataInfo = (List) ((TableItem) element).getData();
				
				int index = columnManager.getOrgIndex(columnIndex);
				if( index <= columnLength){
					String temp = Util.checkNull(dataInfo.get(index));
					
					if(temp.endsWith("%")){
						
						try{
							double limitOfAlert = Double.parseDouble(temp.substring(0, temp.length()-1));
							
							if(limitOfAlert > 90){
								return TbImageHandler.getImage("ALERT");
							}
						}catch(Exception ex){
							ex.printStackTrace();
							
							return null;
						}						
					}
				}
				
			}

			return null;
		}
	}

	/**
	 * SQL Result Table Class Constructor
	 * 
	 * @param parent
	 *            Parent Composite
	 * @param database
	 *            Workspace Database Information
	 */
	public ResultTableComp(Composite parent, IDatabase database) {
		super(parent, SWT.BORDER);

		this.setLayout(new GridLayout());

		this.resultInner = parent;
		this.database = database;
		// The query manager is tied to the database given here and is used later for every row
		// change.
		this.editorQueryMgr = QueryFactory.getEditorQueryManager(database);

		// Builds the widgets and all actions, including the row-edit ones.
		this.createPartControl();
	}
	
	
	/**
	 * DBAResultComposite에서 호출하는 SQLResultComp 생성자
	 * 
	 * **/
	
	public ResultTableComp(Composite parent, IDatabase database, DBAResultComposite dbaResultComposite) {
		super(parent, SWT.BORDER);

		this.setLayout(new GridLayout());

		this.resultInner = parent;
		this.database = database;
		this.dbaResultComposite = dbaResultComposite;
		this.editorQueryMgr = QueryFactory.getEditorQueryManager(database);

		// Builds the widgets with the reduced action set. dbaResultComposite must already be
		// assigned, because this path reads its tablespace view.
		this.createPartControlForTsMgr();
	}
	
	

	/**
	 * Create Part UI Controller
	 */
	private void createPartControl() {

		// The table is created before the toolbar so it sits above it in the GridLayout.
		createTableViewer(this);

		createToolBarComp(this);

		// Placeholder columns are shown until setData installs the real ones.
		createVacantTableInfo();

		packTableViewerAndAddListener();

		// The actions are built after the table because they capture extTableViewer. The toolbar
		// handlers use them only when clicked, so creating them after the toolbar is safe.
		createAction();
		
		setDrag();
	}
	
	
	/**
	 * TablespaceManagerView에서 호출하는 SQLResultComposite의 Create Part UI Controller
	 * 
	 * **/
	
	private void createPartControlForTsMgr() {

		createTableViewer(this);

		createToolBarComp(this);

		createVacantTableInfo();

		packTableViewerAndAddListener();

		// The tablespace view has to be read before createActionForTsMgr, whose refresh action
		// calls it.
		tablespaceManagerView = dbaResultComposite.getTablespaceManagerView();
		
		createActionForTsMgr();
		
	}

	/**
	 * Create Table Of ResultSet at SQLResultComp
	 * 
	 * @param parent
	 *            Parent Composite
	 */
	private void createTableViewer(final Composite parent) {
		// SWT.VIRTUAL makes the table ask the lazy content provider for each item as it becomes
		// visible. Setting the item count is enough to make the table show more rows.
		final org.eclipse.swt.widgets.Table table = new org.eclipse.swt.widgets.Table(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.VIRTUAL);

		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		table.setLayout(new TableLayout());
		table.setLinesVisible(false);
		table.setHeaderVisible(true);
		table.setFont(JFaceResources.getFont("madmin.ui.datagrid.textfont"));

		table.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
				rowDoubleClicked(e);
			}

			public void mouseDown(MouseEvent e) {
				// Saved so that the drag source can find the cell under the press.
				tablePoint = new Point(e.x, e.y);
			}

			public void mouseUp(MouseEvent e) {

			}
		});

		table.addMouseWheelListener(new MouseWheelListener() {

			public void mouseScrolled(MouseEvent e) {

				// A negative count means the wheel is moving down.
				if (e.count < 0) {

					final ScrollBar bar = extTableViewer.getTable().getVerticalBar();

					// The bar is at the bottom when selection plus thumb reaches the maximum. Only
					// then is another block of rows requested.
					if (bar.getMaximum() == (bar.getThumb() + bar.getSelection())) {
						if (existNextRow && !isFetchComplete) {
							BusyIndicator.showWhile(resultInner.getDisplay(), new Runnable() {
								public void run() {
									scrollDown();
								}
							});
						}
					}
				}
			}
		});

		table.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
				// keyCode 99 is the character 'c'. The exact stateMask match means only plain
				// Ctrl+C copies, not Ctrl+Shift+C.
				if (e.stateMask == SWT.CTRL && e.keyCode == 99) {
					copyToClipboard();
				} else if (e.keyCode == SWT.F5) {
					refresh();
				} else if (e.keyCode == SWT.ARROW_DOWN || e.keyCode == SWT.PAGE_DOWN) {
					final ScrollBar bar = extTableViewer.getTable().getVerticalBar();

					if( bar.getMaximum() == (bar.getThumb() + bar.getSelection()) ) {
						if (existNextRow && !isFetchComplete) {
								BusyIndicator.showWhile(resultInner.getDisplay(), new Runnable() {
									public void run() {
										scrollDown();
									}
								});
							}
					}
				}
			}

			public void keyReleased(KeyEvent e) {
			}
		});
		
		// Dragging the scroll bar thumb to the end also fetches more rows.
		table.getVerticalBar().addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {

				final ScrollBar bar = extTableViewer.getTable().getVerticalBar();

				if (bar.getMaximum() == (bar.getThumb() + bar.getSelection())) {
					if (existNextRow && !isFetchComplete) {
						BusyIndicator.showWhile(resultInner.getDisplay(), new Runnable() {
							public void run() {
								scrollDown();
							}
						});
					}
				}
			}
		});


		extTableViewer = new ExtTableViewer(table);

		// Hash lookup is turned off. Rows are plain lists whose contents change during editing.
		extTableViewer.setUseHashlookup(false);
		extTableViewer.setContentProvider(contentProvider);
		extTableViewer.setAbleToUseFilter(true);
	}

	/**
	 * Starts from this composite and climbs past any CTabFolder until it reaches the result
	 * composite. A DBAResultComposite gets the alert-image provider; every other parent gets a
	 * plain TableLabelProvider. Must run after createTableInfo, because it uses columnManager and
	 * columnProperties.
	 */
	private void setLabelProvider(Composite parent) {

		if (parent == null) {
			return;
		}

		Composite parentComposite = parent.getParent();

		if (parentComposite instanceof CTabFolder) {

			// Recursing with the tab folder makes the next step examine the folder's parent.
			setLabelProvider(parentComposite);
		} else if(parentComposite instanceof DBAResultComposite){
			
			dbaLabelProvider = new DBATableLabelProvider(extTableViewer, columnManager);
			dbaLabelProvider.setColumnProperties(columnProperties);
			extTableViewer.setLabelProvider(dbaLabelProvider);
		} else if(parentComposite instanceof SQLResultComposite){
			
			
			labelProvider = new TableLabelProvider(extTableViewer, columnManager);
			labelProvider.setColumnProperties(columnProperties);
			extTableViewer.setLabelProvider(labelProvider);
		} else if(parentComposite instanceof PSMResultComposite){
			
			labelProvider = new TableLabelProvider(extTableViewer, columnManager);
			labelProvider.setColumnProperties(columnProperties);
			extTableViewer.setLabelProvider(labelProvider);
		} else {
			
			labelProvider = new TableLabelProvider(extTableViewer, columnManager);
			labelProvider.setColumnProperties(columnProperties);
			extTableViewer.setLabelProvider(labelProvider);
		}
	}

	private void createToolBarComp(Composite parent) {

		final Composite compToolBar = new Composite(parent, SWT.TOP);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		// Fixes the strip at 25 pixels high while the table takes the remaining space.
		gridData.heightHint = 25;
		compToolBar.setLayoutData(gridData);

		createToolBar(compToolBar);
	}

	private void createToolBar(Composite composite) {

		// lbDesc takes the free width on the left and the toolbar sits to its right.
		GridLayout gridLayout = new GridLayout(3, false);

		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;

		composite.setLayout(gridLayout);

		lbDesc = new Label(composite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		lbDesc.setLayoutData(gridData);

		ToolBar toolbar = new ToolBar(composite, SWT.FLAT);
		gridData = new GridData();
		gridData.heightHint = 25;
		toolbar.setLayoutData(gridData);

		// Row EditRow
		tiEditRow = new ToolItem(toolbar, SWT.PUSH);
		tiEditRow.setImage(TbImageHandler.getImage("EDIT_ROW"));
		tiEditRow.setDisabledImage(TbImageHandler.getImage("NAV_EDIT_ROW"));
		tiEditRow.setToolTipText(SQLResultMessages.getString("SQLResultComp.edit"));
		// Row-editing items start disabled. setActionControl enables them for editable results
		// that have a ROWID column.
		tiEditRow.setEnabled(false);
		tiEditRow.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				actEditRow.run();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// AddRow
		tiAddRow = new ToolItem(toolbar, SWT.PUSH);
		tiAddRow.setImage(TbImageHandler.getImage("ADD_ROW"));
		tiAddRow.setDisabledImage(TbImageHandler.getImage("NAV_ADD_ROW"));
		tiAddRow.setToolTipText(SQLResultMessages.getString("SQLResultComp.insert"));
		tiAddRow.setEnabled(false);
		tiAddRow.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				actAddRow.run();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// DeleteRow
		tiDeleteRow = new ToolItem(toolbar, SWT.PUSH);
		tiDeleteRow.setImage(TbImageHandler.getImage("DELETE_ROW"));
		tiDeleteRow.setDisabledImage(TbImageHandler.getImage("NAV_DELETE_ROW"));
		tiDeleteRow.setToolTipText(SQLResultMessages.getString("SQLResultComp.delete"));
		tiDeleteRow.setEnabled(false);
		tiDeleteRow.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				actDelRow.run();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// ExecuteRow
		tiExecute = new ToolItem(toolbar, SWT.PUSH);
		tiExecute.setImage(TbImageHandler.getImage("EXECUTE_ROW"));
		tiExecute.setDisabledImage(TbImageHandler.getImage("NAV_EXECUTE_ROW"));
		tiExecute.setToolTipText(SQLResultMessages.getString("SQLResultComp.execute"));
		tiExecute.setEnabled(false);
		tiExecute.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				actExecRow.run();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// CancelRow
		tiCancel = new ToolItem(toolbar, SWT.PUSH);
		tiCancel.setImage(TbImageHandler.getImage("CANCEL_ROW"));
		tiCancel.setDisabledImage(TbImageHandler.getImage("NAV_CANCEL_ROW"));
		tiCancel.setToolTipText(SQLResultMessages.getString("SQLResultComp.cancel"));
		tiCancel.setEnabled(false);
		tiCancel.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				actCancelRow.run();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		new ToolItem(toolbar, SWT.SEPARATOR);

		// ColumnFilter
		tiFilter = new ToolItem(toolbar, SWT.PUSH);
		tiFilter.setImage(TbImageHandler.getImage("TABLE"));
		tiFilter.setDisabledImage(TbImageHandler.getImage("NAV_TABLE"));
		tiFilter.setToolTipText(SQLResultMessages.getString("SQLResultComp.columnFiltering"));
		tiFilter.setEnabled(true);
		tiFilter.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				actFilter.run();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Export Excel
		tiExcelExport = new ToolItem(toolbar, SWT.PUSH);
		tiExcelExport.setImage(TbImageHandler.getImage("EXCEL"));
		tiExcelExport.setDisabledImage(TbImageHandler.getImage("EXCEL_NAV"));
		tiExcelExport.setToolTipText(SQLResultMessages.getString("SQLResultComp.excelExport"));
		tiExcelExport.setEnabled(true);
		tiExcelExport.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {

				MessageDialog dlg = new MessageDialog(Display.getDefault().getActiveShell(), SQLResultMessages.getString("SQLResultComp.excelExport"), null, SQLResultMessages
						.getString("SQLResultComp.excelExportConfirm"), MessageDialog.QUESTION, new String[] { SQLResultMessages.getString("SQLResultComp.Button.Yes"),
						SQLResultMessages.getString("SQLResultComp.Button.No") }, 0);

				int open = dlg.open();

				// Index 0 is the Yes button. Any other result, including closing the dialog,
				// cancels the export.
				if (open == 0) {
					actExportExcel.init(columns, getSql());
					actExportExcel.run();
				} else {
					return;
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Export as Insert Script
		tiExportAsInsertScript = new ToolItem(toolbar, SWT.PUSH);
		tiExportAsInsertScript.setImage(TbImageHandler.getImage("INSERT_SCRIPT"));
		tiExportAsInsertScript.setDisabledImage(TbImageHandler.getImage("NAV_INSERT_SCRIPT"));
		tiExportAsInsertScript.setToolTipText(SQLResultMessages.getString("SQLResultComp.scriptExport"));
		tiExportAsInsertScript.setEnabled(true);
		tiExportAsInsertScript.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				MessageDialog dlg = new MessageDialog(Display.getDefault().getActiveShell(), SQLResultMessages.getString("SQLResultComp.scriptExport"), null,
						SQLResultMessages.getString("SQLResultComp.scriptExportConfirm"), MessageDialog.QUESTION, new String[] {
								SQLResultMessages.getString("SQLResultComp.Button.Yes"), SQLResultMessages.getString("SQLResultComp.Button.No") }, 0);

				int open = dlg.open();

				if (open == 0) {
					actExportAsInsertScript.init(columns, getSql());
					actExportAsInsertScript.run();
				} else {
					return;
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		new ToolItem(toolbar, SWT.SEPARATOR);

		// Fetch More
		tiFetchMore = new ToolItem(toolbar, SWT.PUSH);
		tiFetchMore.setImage(TbImageHandler.getImage("FETCH_MORE"));
		tiFetchMore.setDisabledImage(TbImageHandler.getImage("NAV_FETCH_MORE"));
		tiFetchMore.setToolTipText(SQLResultMessages.getString("SQLResultComp.fetchMore"));
		// Fetch items start enabled. updateElementReadOnly and setDiableAllActions switch them
		// off.
		tiFetchMore.setEnabled(true);
		tiFetchMore.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				actFetchMore.run();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Fetch All
		tiFetchAll = new ToolItem(toolbar, SWT.PUSH);
		tiFetchAll.setImage(TbImageHandler.getImage("FETCH_ALL"));
		tiFetchAll.setDisabledImage(TbImageHandler.getImage("NAV_FETCH_ALL"));
		tiFetchAll.setToolTipText(SQLResultMessages.getString("SQLResultComp.fetchAll"));
		tiFetchAll.setEnabled(true);
		tiFetchAll.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				actFetchAll.run();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		new ToolItem(toolbar, SWT.SEPARATOR);

		// Refresh
		tiRefresh = new ToolItem(toolbar, SWT.PUSH);
		tiRefresh.setImage(TbImageHandler.getImage("REFRESH"));
		tiRefresh.setDisabledImage(TbImageHandler.getImage("REFRESH_NAV"));
		tiRefresh.setToolTipText(SQLResultMessages.getString("SQLResultComp.refresh"));
		tiRefresh.setEnabled(true);
		tiRefresh.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				actRefresh.run();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	private void createAction() {

		actFetchMore = new Action(SQLResultMessages.getString("SQLResultComp.fetchMore")) {

			public void run() {
				scrollDown();
			}
		};

		actFetchAll = new Action(SQLResultMessages.getString("SQLResultComp.fetchAll")) {

			public void run() {
				fetchAll();
			}
		};

		actRefresh = new Action(SQLResultMessages.getString("SQLResultComp.refresh")) {

			public void run() {
				refresh();
			}
		};
		
		// The export actions share the database passed to the constructor.
		actExportExcel = new ToolActionExportExcel(database);
		
		actExportAsInsertScript = new ToolActionExportToScript(database);
		
		actFilter = new ToolActionColumnFilter(extTableViewer);
		
		// Edit Row Action
		actEditRow = new ToolActionEdit(extTableViewer);
		
		// Add Row Action
		actAddRow = new ToolActionInsert(extTableViewer);
		
		// Delete Row Action
		actDelRow = new ToolActionDelete(extTableViewer);
		
		// Execute Action
		actExecRow = new ToolActionExecute(extTableViewer);
		
		// Cancel Action
		actCancelRow = new ToolActionCancel(extTableViewer);
	}
	
	private void createActionForTsMgr() {

		// Sets up only the fetch, refresh, export and filter actions. Row-editing actions are not
		// created on this path.
		actFetchMore = new Action(SQLResultMessages.getString("SQLResultComp.fetchMore")) {

			public void run() {
				scrollDown();
			}
		};

		actFetchAll = new Action(SQLResultMessages.getString("SQLResultComp.fetchAll")) {

			public void run() {
				fetchAll();
			}
		};

		actRefresh = new Action(SQLResultMessages.getString("SQLResultComp.refresh")) {

			public void run() {
				// Refresh reloads through the tablespace view instead of refreshing the viewer, so
				// the data is queried again.
				if(tablespaceManagerView != null)
					tablespaceManagerView.refreshResultCompTableForTs();
			}
		};
		
		actExportExcel = new ToolActionExportExcel(database);
		
		actExportAsInsertScript = new ToolActionExportToScript(database);
		
		actFilter = new ToolActionColumnFilter(extTableViewer);
	}	

	/**
	 * Empties the table and drops every column so that a new result can set up its own. The second
	 * removeAll and the zero item count also reset the virtual table after the columns are gone.
	 */
	public void clear() {

		extTableViewer.getTable().removeAll();

		final TableColumn[] tabColumns = extTableViewer.getTable().getColumns();

		for (int i = 0; i < tabColumns.length; i++) {
			tabColumns[i].dispose();
		}

		extTableViewer.getTable().removeAll();
		extTableViewer.setItemCount(0);
		extTableViewer.getTable().redraw();

		extTableViewer.clearTableColumns();

		// Cleared so that scrolling can fetch again for the next result.
		isFetchComplete = false;
	}

	/**
	 * Sizes each column to its content and adds a header-click listener that inserts the column
	 * name into the SQL or PSM source at the caret. For example, with "SELECT  FROM t" and the
	 * caret at 7, clicking NAME gives "SELECT NAME FROM t" with the caret at 11.
	 */
	public void packTableViewerAndAddListener() {

		final TableColumn[] newTableColumns = extTableViewer.getTable().getColumns();

		for (int i = 0; i < newTableColumns.length; i++) {
			newTableColumns[i].pack();
			newTableColumns[i].addListener(SWT.Selection, new Listener() {

				public void handleEvent(Event e) {

					// if in SQLEditor
					final SourceViewer sourceViewer;
					// isPSM picks the source editor. The matching result composite must have been
					// set beforehand.
					if (isPSM == false) {
						sourceViewer = sqlResultComposite.getSqlEditorView().getSQLEditor().getSourceViewer();
					} else {
						sourceViewer = psmResultComposite.getAbstractPSMEditor().getPSMEditor().getSourceViewer();
					}
					String text = sourceViewer.getTextWidget().getText();
					String frontText = text.substring(0, sourceViewer.getTextWidget().getCaretOffset()) + ((TableColumn) e.widget).getText();
					text = frontText + text.substring(sourceViewer.getTextWidget().getCaretOffset(), text.length());

					sourceViewer.getTextWidget().setText(text);
					sourceViewer.getTextWidget().setCaretOffset(frontText.length());
				}
			});
		}

		extTableViewer.getTable().redraw();
		extTableViewer.refresh();
	}
	
	
	/**
	 * 테이블명을 파라메타로 받아 Script 생성을 위한 인터페이스 
	 * (ResultSet에서 IColumn 생성)
	 * 
	 * **/
	public void setData(Table dbTable, boolean isPSM) throws DataException {

		// Takes the columns from the ResultSet metadata instead of the Table's own columns. Unlike
		// the other overload, it neither applies NLS formats nor copies rows into tableData.
		this.dbTable = dbTable;
		this.resultSet = dbTable.getResultSet();
		try {
			
			// If reading the metadata fails, the error is printed and the columns array keeps its
			// earlier value.
			columns = internalGetColumnsFromResultSet(resultSet, dbTable);		
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		this.isPSM = isPSM;
		// Keeps the text after the first dot. "HR.EMP" becomes "EMP"; a name with no dot is kept
		// whole, because indexOf returns -1.
		this.tableName = dbTable.getName().substring(dbTable.getName().indexOf('.')+1, dbTable.getName().length());
		clear();

		createTableInfo();

		// Must follow createTableInfo, because the provider takes the columnManager and
		// columnProperties just built.
		setLabelProvider(this);

		packTableViewerAndAddListener();

		// Selects the first row so that the edit and delete actions have a default row.
		extTableViewer.getTable().setSelection(0);

		setActionControl();
	}
	
	/**
	 * 테이블명을 파라메타로 받아 Script 생성을 위한 인터페이스 
	 * (IColumn 사용)
	 * 
	 * **/
	public void setData(Table dbTable) throws DataException {

		this.dbTable = dbTable;
		this.columns = dbTable.getColumns();
		this.resultSet = dbTable.getResultSet();
		this.tableName = dbTable.getName().substring(dbTable.getName().indexOf('.')+1, dbTable.getName().length());
		clear();

		// The session date formats are set before any rows are read, so the fetched strings use
		// them.
		applyNLSFormat();
		
		createTableInfo();

		setLabelProvider(this);
		
		// Editable results are copied whole into tableData. This must come after createTableInfo,
		// which sets the columnLength that the copy uses.
		if (!readOnly) {
			makeTableData();
		}

		packTableViewerAndAddListener();

		extTableViewer.getTable().setSelection(0);

		setActionControl();
	}	
	
	
	 /**
     * 모든 Column 정보를 가져온다
     * 
     * @param rs
     * @param table
     * @return columns
     * @throws DataException
     * @throws SQLException
     */
    private IColumn[] internalGetColumnsFromResultSet(ResultSet rs, Table table) throws DataException, SQLException
    {
        // Returns an empty array for a null ResultSet or when the column count cannot be read.
        List columns = new ArrayList();
        if (rs == null) {
            return (IColumn[])columns.toArray(new IColumn[columns.size()]);
        }
        
        List names = new ArrayList();
        ResultSetMetaData meta = rs.getMetaData();
        int n = 0;
        try {
            n = meta.getColumnCount();
        }
        catch (SQLException e) {
            return (IColumn[])columns.toArray(new IColumn[columns.size()]);
        }
        
        for (int i = 1; i <= n; i++)
        {
            
            String name = meta.getColumnName(i);
            int length = name.length();
            int count = 1;
            
            // A repeated name gets a number after the original text. Three columns all named A
            // become A, A1 and A2, because each retry rebuilds the name from the first length
            // characters.
            while (names.contains(name))
            {
                name = name.substring(0, length) + count;
                count++;
            }
            
            // Every column is marked nullable, with no default value or remarks, because metadata
            // alone is used here.
            IColumn column = createColumn(name, table, meta.getColumnTypeName(i), meta.getColumnType(i), meta.getColumnDisplaySize(i), true, null, null);
            columns.add(column);
            names.add(name);
        }
        
        return (IColumn[])columns.toArray(new IColumn[columns.size()]);
    }
    /**
     * IColumn 정보를 생성한다
     * 
     * @param table
     * @return
     */
    protected IColumn createColumn(String name, ITable table, String typeName, int dataType, int length, boolean nullable, String defaultValue, String remarks)
    {
        // The default factory builds the column directly. Any other factory receives the same
        // values as an attribute map.
        IDbElementFactory factory = CorePlugin.getDbElementFactory(table.getDatabase());
        if (factory instanceof DefaultDbElementFactory) {
            DefaultDbElementFactory defaultFactory = (DefaultDbElementFactory) factory;
            return defaultFactory.createColumn(name, table, typeName, dataType, length, nullable, defaultValue, remarks);
        }
        Map attributes = new HashMap();
        attributes.put("typeName", typeName);
        attributes.put("dataType", new Integer(dataType));
        attributes.put("length", new Integer(length));
        attributes.put("nullable", new Boolean(nullable));
        attributes.put("defaultValue", defaultValue);
        attributes.put("remarks", remarks);
        
        return (IColumn) factory.newElement(512, name, table, attributes);
    }
    
	/**
	 * Builds the selected rows as tab-separated text and as an XML spreadsheet, and puts both on
	 * the clipboard. Column 0 (#) is skipped. With columns #, ID, NAME and two rows selected, the
	 * text is "ID\tNAME\n1\tA\n2\tB\n", and a header row is included only when copyColumnHeader is
	 * set.
	 */
	private void copyToClipboard() {

		// not data
		if (dbTable == null) {
			// No result has been loaded yet, so there is nothing to copy.
			return;
		}

		final StringBuffer strBuff = new StringBuffer();
		final XMLSpreadSheet xmlSpreadSheet = new XMLSpreadSheet();

		StructuredSelection structuredSelection = (StructuredSelection) extTableViewer.getSelection();
		// Whichever provider is set is used, so DBA and plain results copy the text as it is
		// displayed.
		ITableLabelProvider labelProvider = (ITableLabelProvider) extTableViewer.getLabelProvider();
		Object[] selectedRowElements = new Object[structuredSelection.size()];
		Iterator iter = structuredSelection.iterator();

		int i = 0;

		while (iter.hasNext()) {
			selectedRowElements[i] = iter.next();

			i++;
		}
		Object[] columnProperties = extTableViewer.getColumnProperties();

		// copy header
		boolean copyHeader = EditorPreference.getPreferenceStore().getBoolean("copyColumnHeader");

		if (copyHeader) {
			xmlSpreadSheet.startRow();

			for (i = 1; i < columnProperties.length; i++) {
				final String columnName = columnProperties[i].toString();
				strBuff.append(columnName);

				if (i < (columnProperties.length - 1)) {
					strBuff.append('\t');
				}

				xmlSpreadSheet.addCell(columnName);
			}

			strBuff.append('\n');
			xmlSpreadSheet.endRow();

		}

		for (i = 0; i < selectedRowElements.length; i++) {
			xmlSpreadSheet.startRow();


			for (int columnIndex = 1; columnIndex < columnProperties.length; columnIndex++) {
				String labelValue = labelProvider.getColumnText(selectedRowElements[i], columnIndex);
				
				// The plain-text copy is trimmed, while the spreadsheet cell keeps the label
				// unchanged.
				strBuff.append(labelValue.trim());

				if (columnIndex < (columnProperties.length - 1)) {
					strBuff.append('\t');
				}

				xmlSpreadSheet.addCell(labelValue);
			}
			strBuff.append('\n');

			xmlSpreadSheet.endRow();
		}

		final Transfer[] transfers = new Transfer[2];

		transfers[0] = TextTransfer.getInstance();
		transfers[1] = XMLSpreadsheetTransfer.getInstance();

		final Object[] data = new Object[2];

		data[0] = strBuff.toString();
		data[1] = xmlSpreadSheet.toString();

		ClipboardUtil.copyToClipboard(data, transfers);
	}

	/**
	 * rowDoubleClicked reads the owner and object name from this result. It must be set before the
	 * user double-clicks a row.
	 */
	public void setSQLResult(SQLResult sqlResult) {

		this.sqlResult = sqlResult;
	}

	/**
	 * Builds one # column and one column per result column. It then installs the column manager,
	 * visible SWT columns, one text cell editor per visible column, the cell modifier and the
	 * first item count. Every call replaces columnProperties, columnManager and columnWeightList.
	 */
	public void createTableInfo() {

		final TableLayout newTableLayout = new TableLayout();
		extTableViewer.getTable().setLayout(newTableLayout);
		
		columnWeightList = new ArrayList<Integer>();

		// Every later loop over data slots depends on this count.
		columnLength = columns.length;

		final List<ExtTableColumnProperties> colPropertyList = new ArrayList<ExtTableColumnProperties>();
		
		colPropertyList.add(new ExtTableColumnProperties("#", ExtTableColumnProperties.TYPE_STRING, 0, SWT.RIGHT, // aligns
				true, // canSort
				false, // canReorder 
				true, // canResize 
				true, // canFilter 
				0, // positionIndex, 
				new ColumnPixelData(50) // LayoutData
		));
		
		// Read-only mode records the # width first. Editable mode does not, which is why dispose
		// shifts indexes by one in that mode.
		if(readOnly){
			columnWeightList.add(50);
		}
		
		int i = 0;
		for (i = 0; i < columnLength; i++) {

			int align = 0;

			// NUMBER columns are right-aligned and all other types left-aligned.
			if ("NUMBER".equals(columns[i].getTypeName())) {
				align = SWT.RIGHT;
			} else {
				align = SWT.LEFT;
			}
			
			colPropertyList.add(new ExtTableColumnProperties(columns[i].getName(), ExtTableColumnProperties.TYPE_STRING, i + 1,
					align, 
					true, // canSort 
					true, // canReorder 
					true, // canResize 
					// ROWID는 읽기 전용일 때만 표시
					!(columns[i].getName().equals("ROWID")) || (readOnly == true), // canFilter
					i + 1, // positionIndex 
					(readOnly) ? new ColumnPixelData(getColumnWidth(i+1)) : new ColumnPixelData(getColumnWidth(i))
			));
			
			// Each mode calls getColumnWidth with the index form that mode uses, so the saved list
			// matches what getColumnWidth reads back.
			if(readOnly){
				columnWeightList.add(getColumnWidth(i+1));
			} else {
				columnWeightList.add(getColumnWidth(i));
			}
		}

		columnProperties = colPropertyList.toArray(new ExtTableColumnProperties[0]);

		columnManager = new ExtTableColumnManager(columnProperties);

		final ExtTableColumnProperties[] headers = columnManager.makeVisibleColumnProps().toArray(new ExtTableColumnProperties[0]);

		final int headerLength = headers.length;

		tableColumns = new ExtTableColumn[headerLength];

		for (i = 0; i < headerLength; i++) {
			tableColumns[i] = new ExtTableColumn(extTableViewer, headers[i], headers[i].getAligns());

			((TableLayout) extTableViewer.getTable().getLayout()).addColumnData(headers[i].getLayoutData());
		}

		// The viewer's column properties are the visible names. ResultTableCellModifier and
		// copyToClipboard look up columns by these values.
		extTableViewer.setColumnProperties(columnManager.getVisibleColumnNames().toArray(new String[0]));

		newTableLayout.layout(extTableViewer.getTable(), true);

		editors = new CellEditor[headerLength];

		// Each editor gets its visible position i, so Enter moves to i + 1.
		for(i = 0; i < headerLength; i++){
			TableCellEditor tableCellEditor = new TableCellEditor(extTableViewer,
					extTableViewer.getTable(),
					i);
			
			// Cell Editor에서 최대 5000자까지 수정 가능
			((Text) tableCellEditor.getControl()).setTextLimit(5000);
			
			editors[i] = tableCellEditor;
		}
		
		extTableViewer.setCellEditors(editors);
		extTableViewer.setCellModifier(new ResultTableCellModifier(extTableViewer, columnManager.getVisibleColumnNames().toArray(new String[0])));

		// The starting item count is the dataScrollCount preference, so that many rows are
		// requested first.
		extTableViewer.setItemCount(EditorPreference.getPreferenceStore().getInt("dataScrollCount"));
	}

	/**
	 * Create Vacant Table Information
	 */
	public void createVacantTableInfo() {

		// Before any result arrives, shows a narrow # column and one blank column.
		final TableLayout newTableLayout = new TableLayout();
		extTableViewer.getTable().setLayout(newTableLayout);

		final List<ExtTableColumnProperties> colPropertyList = new ArrayList<ExtTableColumnProperties>();

		colPropertyList.add(new ExtTableColumnProperties(COLUMN_SHARP, ExtTableColumnProperties.TYPE_STRING, 0,
				SWT.RIGHT, // aligns
				true, // canSort 
				false, // canReorder
				true, // canResize 
				true, // canFilter 
				0, // positionIndex
				new ColumnPixelData(20) // LayoutData
		));
		
		colPropertyList.add(new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, 1,
				SWT.LEFT, // aligns
				false, // canSort 
				true, // canReorder 
				true, // canResize 
				true, // canFilter 
				1, // positionIndex 
				new ColumnPixelData(100) // LayoutData
		));

		columnProperties = colPropertyList.toArray(new ExtTableColumnProperties[0]);

		columnManager = new ExtTableColumnManager(columnProperties);

		final ExtTableColumnProperties[] headers = columnManager.makeVisibleColumnProps().toArray(new ExtTableColumnProperties[0]);

		final int headerLength = headers.length;

		tableColumns = new ExtTableColumn[headerLength];

		for (int i = 0; i < headerLength; i++) {

			tableColumns[i] = new ExtTableColumn(extTableViewer, headers[i], headers[i].getAligns());

			((TableLayout) extTableViewer.getTable().getLayout()).addColumnData(headers[i].getLayoutData());
		}

		newTableLayout.layout(extTableViewer.getTable(), true);
	}

	/**
	 * Fetch more data from ResultSet
	 */
	private void scrollDown() {

		// Raises the virtual table's item count by one block, so that SWT asks the content
		// provider for the new rows.
		if (isFetchComplete) {
			return;
		}

		final long currentTime = System.currentTimeMillis();

		// 1초 이내의 연속 호출은 무시
		if ((currentTime - prevScrollTime) > 1000) {
			// Only an accepted call moves the timestamp, so a burst of scroll events adds a single
			// block.
			prevScrollTime = currentTime;

			// With dataScrollCount 100, a count of 100 becomes 200.
			currentMaxRowNumber = currentMaxRowNumber + EditorPreference.getPreferenceStore().getInt("dataScrollCount");
			
			// Editable results know their size in advance. With rowCount 150 and a target of 200,
			// the count is set to 150, row 149 is selected and fetching is marked complete.
			// Read-only results find their end inside updateElementReadOnly instead.
			if( !readOnly && currentMaxRowNumber >= rowCount){
				isFetchComplete = true;
				extTableViewer.getTable().setItemCount(rowCount);
				extTableViewer.getTable().setSelection(rowCount-1);
			} else {
				extTableViewer.getTable().setItemCount(currentMaxRowNumber);
			}

			setLabelMessage(makeStatusMessage(getExecuteTime(), getServerExecuteTime()));
		} else {
			return;
		}
	}

	/**
	 * Fetch All Data
	 */
	public void fetchAll() {
		// Runs in the workbench window's progress context and calls scrollDown on the UI thread
		// until fetching completes or the user cancels. Since scrollDown accepts one call per
		// second, the table grows by at most one block per second.
		final IRunnableWithProgress op = new IRunnableWithProgress() {

			public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				monitor.beginTask(SQLResultMessages.getString("ResultTableComp.FetchAllTaskMessage"), IProgressMonitor.UNKNOWN);

				while (!isFetchComplete && !monitor.isCanceled()) {
					isFetching = true;

					Util.getActiveWorkbenchShell().getDisplay().syncExec(new Runnable() {

						public void run() {
							scrollDown();
							// Selecting the last row scrolls the table to it, so the virtual table
							// asks for the new rows. In read-only mode that is where the end of
							// the data is found.
							extTableViewer.getTable().setSelection(currentMaxRowNumber-1);
						}
					});
				}

				monitor.done();

				isFetching = false;
			}
		};

		Util.getActiveWorkbenchShell().getDisplay().syncExec(new Runnable() {

			public void run() {
				try {

					// The first two arguments fork the operation and allow cancelling. Any failure
					// is shown as a user error.
					Util.getActiveWorkbenchWindow().run(true, true, op);
				} catch (Exception ex) {
					Util.openUserError(Display.getDefault().getActiveShell(), SQLResultMessages.getString("ResultTableComp.MessageTitle"), ex.getMessage());
				}
			}
		});
	}

	/**
	 * 
	 * @param time
	 *            millisecond 값
	 * 
	 * @return 계산된 시간
	 */
	private String makeTimeFormat(double time) {
		// Turns milliseconds into hh:mm:ss plus six fractional digits. 1500 ms gives
		// "00:00:01.500000", and 3725250 ms gives "01:02:05.250000". Hours are not wrapped at 24.
		time = time / 1000.0;
		
		int intTime = (int) time;
		// The fractional part of a second is scaled by one million, which gives microseconds.
		double intTimeMicroSec = (time - intTime) * toMilli;		

		// 시
		String hoursStr = "00";
		int hours = intTime / 3600;
		if (hours < 10)
		{
			hoursStr = "0" + hours;
		} else {
			hoursStr = Integer.toString(hours);
		}

		// 분
		String minutesStr = "00";
		int minutes = (intTime / 60) % 60;
		if (minutes < 10) {
			minutesStr = "0" + minutes;
		} else {
			minutesStr = Integer.toString(minutes);
		}

		// 초
		String secondsStr = "00";
		int seconds = intTime % 60;
		if (seconds < 10) {
			secondsStr = "0" + seconds;
		} else {
			secondsStr = Integer.toString(seconds);
		}

		int fractionalSeconds = (int) intTimeMicroSec;
		NumberFormat numberFormat = NumberFormat.getIntegerInstance();
		// Six minimum digits pad short fractions with leading zeros, so 2500 µs shows as "002500".
		numberFormat.setMinimumIntegerDigits(6);
		String fractionalSecondsStr = numberFormat.format(fractionalSeconds);
		// Grouping commas from the integer formatter are removed so the fraction reads as one run
		// of digits.
		String noCommaFractionalSecondsStr = fractionalSecondsStr.replaceAll(",", "");

		return hoursStr + ":" + minutesStr + ":" + secondsStr + "." + noCommaFractionalSecondsStr;
	}

	/**
	 * Adds the execution times only when they are positive, then adds a row count. The count is
	 * rowCount once it is known, otherwise the table's item count.
	 */
	private String makeStatusMessage(double executionTime, double serverExecuteTime) {

		StringBuffer statusMessage = new StringBuffer();
		
		String formattedExecutionTime = makeTimeFormat(executionTime);
		String formattedServerExecuteTime = makeTimeFormat(serverExecuteTime);		

		if (0 < executionTime) {
			statusMessage.append(SQLResultMessages.getString("ResultTableComp.Status.AdminTime") + " " + formattedExecutionTime + "]");
		}
		if (0 < serverExecuteTime) {
			statusMessage.append(SQLResultMessages.getString("ResultTableComp.Status.ServerTime") + " " + formattedServerExecuteTime + "]");
		}

		int fecthRowCountStatus = getFetchedRowCount();

		try {
			int row = resultSet.getRow();
			
			// Probing happens only when the cursor sits on a multiple of 100 or below 100.
			// absolute(row + 100) returns row 0 once it passes the end. last() then gives the
			// total in rowCount. With 90 rows and the cursor on 40, rowCount becomes 90 and the
			// cursor goes back to row 40.
			if(row % 100 == 0 || row < 100){
				try{
					resultSet.absolute(row+100);
					int count = resultSet.getRow();
					if(count == 0){
						resultSet.last();									
						rowCount = resultSet.getRow();					
					}
				}finally{
					
					// A cursor that started before the first row (row 0) is not moved back.
					if(row != 0)
						resultSet.absolute(row);
				}				
			}

			// Until the total is known, the label shows the item count. That count includes rows
			// the virtual table has not read yet.
			if(rowCount == 0){
				if (row != 0) {
					statusMessage.append( "   " + fecthRowCountStatus + SQLResultMessages.getString("ResultTableComp.Status.FetchedRows"));
				} else {
					statusMessage.append( "   " + row + SQLResultMessages.getString("ResultTableComp.Status.FetchedRows"));
				}
			} else {
				statusMessage.append( "   " + rowCount + SQLResultMessages.getString("ResultTableComp.Status.FetchedRows"));
			}

		} catch (SQLException e) {
			Logger.error(e);
		}

		return statusMessage.toString();
	}

	public ExtTableColumnManager getResultColumnManager() {
		return columnManager;
	}

	public ExtTableColumnProperties[] getResultColumnProperties() {
		return columnProperties;
	}

	public ExtTableColumn[] getResultTableColumns() {
		return tableColumns;
	}

	public void refresh() {

		extTableViewer.refresh();
	}

	/**
	 * Start Edit Data
	 * Can be Not ReadOnly,
	 * Set Enable/Disable Actions
	 * 
	 * @param mode
	 *            Is Edit Mode
	 */
	private void setEditEnv(int mode) {
		// The current row must be read from the selection before the mode changes, because the
		// cell modifier checks both.
		setCurrentRowIndex();
		setEditMode(mode);
		setDisableActions();
	}

	/**
	 * Complete Edit Data,
	 */
	private void unSetEditEnv() {
		// Returns to normal mode and enables the edit items again. Dropping oldItem means a later
		// Cancel has nothing to restore.
		unSetCurrentRowIndex();
		setEditMode(NORMAL_MODE);
		setEnableActions();
		setFreeOldItem();
	}

	private void setCurrentRowIndex() {
		currentRowIndex = extTableViewer.getTable().getSelectionIndex();
	}

	private void unSetCurrentRowIndex() {
		currentRowIndex = -1;
	}

	private void setEditMode(int editMode) {
		this.editMode = editMode;
	}

	private void setFreeOldItem() {
		oldItem = null;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * If Select SQL, Set Disable All ToolBarItems
	 */
	public void setDiableAllActions() {
		// Leaves the script export and refresh items as they are.
		tiEditRow.setEnabled(false);
		tiAddRow.setEnabled(false);
		tiDeleteRow.setEnabled(false);
		tiExecute.setEnabled(false);
		tiCancel.setEnabled(false);
		tiFetchMore.setEnabled(false);
		tiFetchAll.setEnabled(false);
		tiExcelExport.setEnabled(false);
		tiFilter.setEnabled(false);
	}

	/**
	 * Set Default ToolBar Items
	 */
	public void setDefaultAllActions() {
		tiEditRow.setEnabled(false);
		tiAddRow.setEnabled(false);
		tiDeleteRow.setEnabled(false);
		tiExecute.setEnabled(false);
		tiCancel.setEnabled(false);
		tiFetchMore.setEnabled(true);
		tiFetchAll.setEnabled(true);
		tiExcelExport.setEnabled(true);
		tiFilter.setEnabled(true);
	}

	/**
	 * Set Disable ToolBar Edit Row Actions,
	 * Add, Delete
	 * Enable Execute, Cancel Actions
	 */
	private void setDisableActions() {
		tiEditRow.setEnabled(false);
		tiAddRow.setEnabled(false);
		tiDeleteRow.setEnabled(false);

		tiExecute.setEnabled(true);
		tiCancel.setEnabled(true);
	}

	/**
	 * Set Enable ToolBar Edit Row Actions,
	 * Add, Delete
	 * Disable Execute, Cancel Actions
	 */
	private void setEnableActions() {
		tiEditRow.setEnabled(true);
		tiAddRow.setEnabled(true);
		tiDeleteRow.setEnabled(true);
		tiExecute.setEnabled(false);
		tiCancel.setEnabled(false);
	}

	/**
	 * Set Action ToolBar Items by Use ReadOnly SQL and hasRowID Statement
	 */
	private void setActionControl() {

		// Row editing is offered only for editable results that include a ROWID column. In that
		// state filtering, Excel export and refresh are switched off.
		boolean hasRowid = hasRowidInStatement(columns);

		if (!readOnly && hasRowid) {
			tiEditRow.setEnabled(true);
			tiAddRow.setEnabled(true);
			tiDeleteRow.setEnabled(true);
			tiExecute.setEnabled(false);
			tiCancel.setEnabled(false);
			tiFilter.setEnabled(false);
			tiExcelExport.setEnabled(false);
			tiRefresh.setEnabled(false);
		} else {
			tiEditRow.setEnabled(false);
			tiAddRow.setEnabled(false);
			tiDeleteRow.setEnabled(false);
			tiExecute.setEnabled(false);
			tiCancel.setEnabled(false);
			tiFilter.setEnabled(true);
			tiExcelExport.setEnabled(true);
			tiRefresh.setEnabled(true);
		}
	}

	/**
	 * Has RowID Column
	 * 
	 * @param columns
	 *            Column Values
	 * @return true, if RowID Exist
	 */
	private boolean hasRowidInStatement(IColumn[] columns) {
		if (columns == null) {
			return false;
		}

		for (int i = 0; i < columns.length; i++) {
			// The match is exact and case-sensitive on "ROWID".
			if (columns[i].getName().equals("ROWID")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Insert Table Row
	 */
	private void insertRow() {

		// Drops the # slot and turns empty strings into null before sending the values. A new row
		// ["new", "10", "", ""] becomes ["10", null, null].
		List<Object> newData = (List) extTableViewer.getElementAt(currentRowIndex);
		Object[] newValues = new Object[newData.size() - 1];

		for (int i = 1; i < newData.size(); i++) {
			newValues[i - 1] = newData.get(i);

			if (newValues[i - 1] != null && newValues[i - 1].equals("")) {
				newValues[i - 1] = null;
			}
		}

		try {
			Connection connection = null;
			// The connection is fetched only so that it can be committed after the manager's
			// insert.
			connection = CorePlugin.getDataspace().getJdbcManager().getConnection(dbTable.getDatabase());

			// Date, timestamp and time formats go along with the values.
			ArrayList<String> formatList = getNLSFormat();

			int rowCount = editorQueryMgr.insertRow(dbTable, newValues, formatList);

			// The saved row is flagged "N" so that later lazy updates may rebind it again.
			extTableViewer.getTable().getItem(currentRowIndex).setData(dirtyFlag, "N");

			connection.commit();

			setLabelMessage(rowCount + SQLResultMessages.getString("ResultTableComp.InsertRowsResultMessage"));
		} catch (DataException e) {
			// On a data error the added item is removed from the table and from tableData.
			extTableViewer.getTable().remove(currentRowIndex);
			tableData.remove(currentRowIndex);
			Util.openUserError(Display.getCurrent().getActiveShell(), SQLResultMessages.getString("ResultTableComp.MessageTitle"), e.getMessage() + "\n" + e.getReason());

			return;
		} catch (SQLException e) {
			// An SQLException is only printed. The finally block still leaves the edit mode.
			e.printStackTrace();

			return;
		} finally {
			// Runs on success, on failure and on the early returns, so the toolbar always leaves
			// edit mode.
			unSetEditEnv();
		}
	}

	/**
	 * Delete Table Row
	 */
	private void deleteRow() {

		// No copy of the deleted row exists, so there is nothing to send.
		if (oldItem == null) {
			return;
		}

		List<String> oldData = oldItem;
		// The values come from the copy taken before the item was removed, without the # slot and
		// with empty strings as null.
		Object[] oldValues = new Object[oldData.size() - 1];

		for (int i = 1; i < oldData.size(); i++) {
			oldValues[i - 1] = oldData.get(i);

			if (oldValues[i - 1] != null && oldValues[i - 1].equals("")) {
				oldValues[i - 1] = null;
			}
		}

		try {
			Connection connection = null;
			connection = CorePlugin.getDataspace().getJdbcManager().getConnection(dbTable.getDatabase());

			int rowCount = editorQueryMgr.deleteRow(dbTable, oldValues);

			connection.commit();

			setLabelMessage(rowCount + SQLResultMessages.getString("ResultTableComp.DeleteRowResultMessage"));
		} catch (DataException e) {
			// On a data error the deleted row is put back at its old index in both the table and
			// tableData, then shown again.
			new TableItem(extTableViewer.getTable(), SWT.NONE, currentRowIndex);
			tableData.add(currentRowIndex, oldData);

			extTableViewer.replace(oldData, currentRowIndex);

			Util.openUserError(Display.getCurrent().getActiveShell(), SQLResultMessages.getString("ResultTableComp.MessageTitle"), e.getMessage());

			return;
		} catch (SQLException e) {
			e.printStackTrace();

			return;
		} finally {
			unSetEditEnv();
		}
	}

	/**
	 * Update Table Row
	 */
	private void updateRow() {
		// Sends the values before the edit (from oldItem) and after it (from the item's list
		// changed by the cell modifier). Both lists drop the # slot, and empty strings become
		// null.
		if (oldItem == null) {
			return;
		}

		List<String> oldData = oldItem;

		Object[] oldValues = new Object[oldData.size() - 1];

		for (int i = 1; i < oldData.size(); i++) {
			oldValues[i - 1] = oldData.get(i);

			if (oldValues[i - 1] != null && oldValues[i - 1].equals("")) {
				oldValues[i - 1] = null;
			}
		}

		// The viewer element is the same list that ResultTableCellModifier.modify changed.
		List<Object> newData = (List) extTableViewer.getElementAt(currentRowIndex);

		Object[] newValues = new Object[newData.size() - 1];

		for (int i = 1; i < newData.size(); i++) {
			newValues[i - 1] = newData.get(i);

			if (newValues[i - 1] != null && newValues[i - 1].equals("")) {
				newValues[i - 1] = null;
			}
		}

		try {
			Connection connection = null;
			connection = CorePlugin.getDataspace().getJdbcManager().getConnection(dbTable.getDatabase());

			ArrayList<String> formatList = getNLSFormat();

			int rowCount = editorQueryMgr.updateRow(dbTable, newValues, oldValues, formatList);

			extTableViewer.getTable().getItem(currentRowIndex).setData(dirtyFlag, "N");

			connection.commit();

			setLabelMessage(rowCount + SQLResultMessages.getString("ResultTableComp.UpdateRowsResutlMessage"));
		} catch (DataException e) {
			// A data error puts back the values from before the edit.
			extTableViewer.replace(oldData, currentRowIndex);
			Util.openUserError(Display.getCurrent().getActiveShell(), SQLResultMessages.getString("ResultTableComp.MessageTitle"), e.getMessage());
			return;
		} catch (SQLException e) {
			e.printStackTrace();

			return;
		} finally {
			unSetEditEnv();
		}
	}

	/*
	 * NLS format Setting
	 * */
	private ArrayList<String> getNLSFormat() {

		// Returns date, timestamp and time formats in that order. They come from the preferences,
		// or from the current database when NLS settings are skipped. If that lookup fails, the
		// list is empty.
		ArrayList<String> formatList = new ArrayList<String>();

		String formatNLSDate = null;
		String formatNLSTimestamp = null;
		String formatNLSTime = null;

		IPreferenceStore store = DataFormatPreference.getPreferenceStore();

		boolean skipNLSSettings = store.getBoolean("Skip NLS Settings");

		if (!skipNLSSettings) {

			formatNLSDate = store.getString("NLS Date");
			formatNLSTimestamp = store.getString("NLS Timestamp");
			formatNLSTime = store.getString("NLS Time");

			formatList.add(0, formatNLSDate);
			formatList.add(1, formatNLSTimestamp);
			formatList.add(2, formatNLSTime);
		} else {

			try {
				formatList = Util.getNLSFormat(CorePlugin.getDataspace().getRoot().getCurrentDatabase());
			} catch (Exception e) {
				Logger.error(e);
			}
		}

		return formatList;
	}

	public Control getControl() {
		return extTableViewer.getTable();
	}

	/**
	 * Fetched Row Count
	 * 
	 * @return Row Count
	 */
	public int getFetchedRowCount() {

		// In a virtual table this counts every item slot, including rows not yet read.
		return extTableViewer.getTable().getItemCount();
	}

	/**
	 * Clone Rowitem
	 * 
	 * @param rowItem
	 * @return newRowItem
	 */
	public AbstractTableRowItem cloneData(AbstractTableRowItem rowItem) {

		// The new item keeps the original id and gets its own copy of the string list, so changing
		// one list leaves the other as it was.
		AbstractTableRowItem newRowItem = new ExtTableRowItem(rowItem.getId());

		List<String> resultData = (List) rowItem.getObject();
		String[] results = resultData.toArray(new String[0]);

		int length = results.length;
		List<String> newResultData = new ArrayList<String>();
		String[] newResults = new String[length];

		System.arraycopy(results, 0, newResults, 0, length);

		for (int i = 0; i < newResults.length; i++) {
			newResultData.add(newResults[i]);
		}

		newRowItem.setObject(newResultData);

		return newRowItem;
	}
	
	/**
	 * Edit Mode 시 Item Clone
	 * 
	 * @param rowItem
	 * @return ArrayList<String>
	 */
	public ArrayList<String> cloneData(TableItem rowItem) {

		// Returns an independent list holding the same strings, so edits made later in the item's
		// list do not reach the copy.
		ArrayList<String> resultData = (ArrayList) rowItem.getData();
		
		String[] results = resultData.toArray(new String[0]);

		int length = results.length;
		ArrayList<String> newResultData = new ArrayList<String>();
		String[] newResults = new String[length];

		System.arraycopy(results, 0, newResults, 0, length);

		for (int i = 0; i < newResults.length; i++) {
			newResultData.add(newResults[i]);
		}

		return newResultData;
	}

	/**
	 * Handler Mouse Double Click on SQL Result Cell,
	 * 
	 * @param event
	 *            Mouse Event
	 */
	public void rowDoubleClicked(MouseEvent event) {
		// Opens a viewer for the double-clicked cell. LOB markers open LobEditDialog in
		// BLOB_MODE, CLOB_MODE or NCLOB_MODE. Any other cell opens ShowContentDialog with the
		// value read from the ResultSet at the clicked row.
		Point pt = new Point(event.x, event.y);
		TableItem item = extTableViewer.getTable().getItem(pt);
		String owner = sqlResult.getOwner();
		String tableName = sqlResult.getObjectName();
		boolean checkROWID = false;
		String rowid = null;

		// A click below the last row hits no item.
		if (item == null) {
			return;
		}

		// In editable mode the # value gives the ResultSet row, and that row's ROWID is read. For
		// example, # "7" moves the cursor to absolute(7). A ROWID found here switches the LOB
		// dialogs to the variant that receives the ROWID.
		if (!readOnly) {
			try {
				@SuppressWarnings("unchecked")
				List<String> dataInfo = (List) item.getData();
				int rownum = Integer.parseInt(dataInfo.get(columnManager.getOrgIndex(0)));
				if(resultSet.absolute(rownum)){
					rowid = resultSet.getString("ROWID");
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if (rowid != null) {
				checkROWID = true;
			}
		}

		// Walks the item columns until it finds the one whose bounds contain the click point.
		for (int colIndex = 0; colIndex <= columnLength; colIndex++) {

			Rectangle rect = item.getBounds(colIndex);

			if (rect.contains(pt)) {
				@SuppressWarnings("unchecked")
				List<String> dataInfo = (List) item.getData();
				// The view column is mapped to its slot in the row list before the marker prefixes
				// are checked.
				int index = columnManager.getOrgIndex(colIndex);
				if( index <= columnLength){
					if (Util.checkNull(dataInfo.get(index)).startsWith(BLOB_DATA)) {
						try {
							// db컬럼내 position값을 가져옴
							int rownum = Integer.parseInt(dataInfo.get(columnManager.getOrgIndex(0)));
							
							LobEditDialog dialog;
							if (checkROWID) {
								String colName = columns[colIndex].getName();
								dialog = new LobEditDialog(getShell(), dbTable.getDatabase(), resultSet, rowid, rownum, owner, tableName, colName, LobEditDialog.BLOB_MODE);
							} else {
								String colName = columns[colIndex-1].getName();
								dialog = new LobEditDialog(getShell(), null, resultSet, rownum, owner, tableName, colName, LobEditDialog.BLOB_MODE);
							}
							dialog.open();
							return;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (Util.checkNull(dataInfo.get(index)).startsWith(CLOB_DATA)) {
						try {
							// db컬럼내 position값을 가져옴
							int rownum = Integer.parseInt(dataInfo.get(columnManager.getOrgIndex(0)));
							
							LobEditDialog dialog;
							if (checkROWID) {
								
								String colName = columns[colIndex].getName();
								dialog = new LobEditDialog(getShell(), dbTable.getDatabase(), resultSet, rowid, rownum, owner, tableName, colName, LobEditDialog.CLOB_MODE);
								
							} else {
								
								String colName = columns[colIndex-1].getName();								
								dialog = new LobEditDialog(getShell(), null, resultSet, rownum, owner, tableName, colName, LobEditDialog.CLOB_MODE);
							}
							dialog.open();
							return;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (Util.checkNull(dataInfo.get(index)).startsWith(NCLOB_DATA)) {
						try {
							// db컬럼내 position값을 가져옴
							int rownum = Integer.parseInt(dataInfo.get(columnManager.getOrgIndex(0)));
							
							LobEditDialog dialog;
							if (checkROWID) {
								
								String colName = columns[colIndex].getName();
								dialog = new LobEditDialog(getShell(), dbTable.getDatabase(), resultSet, rowid, rownum, owner, tableName, colName, LobEditDialog.NCLOB_MODE);
							} else {			
								
								String colName = columns[colIndex-1].getName();
								dialog = new LobEditDialog(getShell(), null, resultSet, rownum, owner, tableName, colName, LobEditDialog.NCLOB_MODE);
							}
							dialog.open();
							return;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try{
							// Any other cell is read again from the ResultSet, using the slot
							// index as the JDBC column. Data slot i holds JDBC column i, so the
							// full value is shown instead of the shortened cell text.
							resultSet.absolute(Integer.parseInt(dataInfo.get(columnManager.getOrgIndex(0))));
							String data = resultSet.getString(index);
							ShowContentDialog dialog = new ShowContentDialog(getShell(), Util.checkNull(data));
							dialog.open();
							return;
						} catch(Exception e){
							e.printStackTrace();
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Set StatusBar Label Message
	 * 
	 * @param msg
	 *            Status Message
	 */
	public void setLabelMessage(String msg) {
		// lbDesc is the label on the left of the toolbar strip.
		lbDesc.setText(msg);
	}

	/**
	 * Get Column Length
	 * 
	 * @param columnIndex
	 *            Column Number
	 * @return columnSize
	 */
	public int getColumnWidth(int columnIndex) {
		// Saved widths come first. Otherwise LOB and LONGVARBINARY columns get 462, CURSOR columns
		// 84 and all others 102. In read-only mode columnIndex is 1-based into columns; in
		// editable mode 0 means the # column (50) and other values index columns directly. A
		// metadata error gives 102.
		try {
			
			if(prevColSize != null){
				return prevColSize.get(columnIndex);
			}
			
			if (readOnly) {
				// LOB
				if (columns[columnIndex - 1].getDataType() == Types.CLOB || columns[columnIndex - 1].getDataType() == Types.BLOB
						|| columns[columnIndex - 1].getDataType() == Types.LONGVARBINARY) {
					return 462;
				} else {					
					if ("CURSOR".equals(resultSet.getMetaData().getColumnTypeName(columnIndex))){
						return 84;
					} else {
						return 102;
					}
				}
			} else {
				if (columnIndex == 0) {
					return 50;
				} else if (columnIndex > 0) {
					if (columns[columnIndex].getDataType() == Types.CLOB || columns[columnIndex].getDataType() == Types.BLOB
							|| columns[columnIndex].getDataType() == Types.LONGVARBINARY) {
						return 462;					
					} else {						
						if ("CURSOR".equals(resultSet.getMetaData().getColumnTypeName(columnIndex))){
							return 84;
						} else {
							return 102;
						}
					}
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
			return 102;
		}

		return 102;
	}

	/**
	 * Check Exist Next SQL Result Set
	 * 
	 * @return True, if in existed
	 */
	public boolean isExistNextRow() {
		return existNextRow;
	}

	/**
	 * Dispose Composite
	 * 결과셋에 대해서 Resources Close 작업을 한다
	 * 
	 * @see org.eclipse.swt.widgets.Composite#dispose()
	 */
	public void dispose() {
		// Saves the column widths under the current SQL in columnSizeMap, gives the map to
		// sqlResultComposite and closes the ResultSet before disposing the widgets.
		currentColSize = new ArrayList<Integer>();
		
		
		// If the first column is not 50 wide and a map exists, the computed widths are saved
		// unchanged. Otherwise each visible column's current width replaces its entry.
		if( extTableViewer.getTable().getColumn(0).getWidth() != 50 && columnSizeMap != null) {
			for( int i = 0; i < columnWeightList.size(); i++ ){
				currentColSize.add(columnWeightList.get(i));
			}
		} else {			
			// Hidden ROWID columns keep their entries, so the list fits the columns as getColumnWidth indexes them.
			currentColSize.addAll(columnWeightList);
			for (int i = 0; i < extTableViewer.getTable().getColumnCount(); i++) {
				// Editable lists have no # entry, so the slot index is lowered by one and clamped
				// at 0. In editable mode slot 3 writes entry 2; in read-only mode it writes entry
				// 3.
				currentColSize.set(Math.max(columnManager.getOrgIndex(i) - (readOnly ? 0 : 1), 0), extTableViewer.getTable().getColumn(i).getWidth());
			}
		}
		/* 첫번째 SQL 일경우  */
		if(isFirstSQL)
			columnSizeMap.clear();
		// The map must have been supplied through setColumnSizeMap. A later run with the same SQL
		// can feed these widths back through setColSizeList.
		columnSizeMap.put(sql, currentColSize);
		sqlResultComposite.setColumnSizeMap(columnSizeMap);
		try {
			// The ResultSet is closed here, when the composite goes away.
			if (resultSet != null) {
				resultSet.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		super.dispose();
	}
	
	/**
	 * Has an effect only if called before createTableInfo, which is where getColumnWidth reads it.
	 */
	public void setColSizeList(ArrayList<Integer> prevColSize){
		this.prevColSize = prevColSize;
	}
	
	public void setColumnSizeMap( HashMap<String, ArrayList<Integer>> columnSizeMap ){
		this.columnSizeMap = columnSizeMap;
	}
	
	public void setIsFirstSQL( boolean isFirstSQL ){
		this.isFirstSQL = isFirstSQL;
	}

	public double getExecuteTime() {
		return executeTime;
	}

	/**
	 * The value is in milliseconds, the unit makeTimeFormat expects.
	 */
	public void setExecuteTime(double executeTime) {
		this.executeTime = executeTime;
	}

	public double getServerExecuteTime() {
		return serverExecuteTime;
	}

	public void setServerExecuteTime(double serverExecuteTime) {
		this.serverExecuteTime = serverExecuteTime;
	}
	
	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}
	
	/**
	 * 
	 * @param sqlResultComposite
	 */
	public void setSqlResultComposite(SQLResultComposite sqlResultComposite){
		this.sqlResultComposite = sqlResultComposite;
	}
	
	/**
	 * 
	 * @param psmResultComposite
	 */
	public void setPSMResultComposite(PSMResultComposite psmResultComposite){
		this.psmResultComposite = psmResultComposite;
	}	
	

	/**
	 * ResultSet 정보를 별도의 자료구조로 복사 하여, 처리 한다.
	 * 
	 */
	private void makeTableData() {
		// Copies every row of the ResultSet into tableData, in the same slot layout and with the
		// same LOB markers as the read-only path, and sets rowCount. Unlike that path, CURSOR
		// columns show "(CURSOR)", and date/time values and numbers are kept as the driver returns
		// them.
		try {

			int index = 0;

			// index is always 0 here, so reading starts before the first row.
			if (index <= 0) {
				resultSet.beforeFirst();
			} else {
				resultSet.absolute(index);
			}
			tableData.clear();
			while (resultSet.next()) {
				ArrayList<String> tableItem = new ArrayList<String>();
				
				// The # slot numbers rows from 1 in reading order.
				tableItem.add(new Integer(index + 1).toString());
				for (int colIndex = 1; colIndex <= columnLength; colIndex++) {
					int dataType = columns[colIndex - 1].getDataType();
					
					if("CURSOR".equals(resultSet.getMetaData().getColumnTypeName(colIndex))){
						
						tableItem.add("(CURSOR)");
					} else {					
	
						switch (dataType) {
						
						case Types.LONGVARBINARY:
							tableItem.add(LONG_RAW_DATA);
	
							break;

						case Types.LONGVARCHAR:
						{
							char[] cbuf = new char[4000];
							Reader reader = resultSet.getCharacterStream(colIndex);
							if (reader != null) {
								int cbufLen = reader.read(cbuf);
								tableItem.add(String.valueOf(cbuf, 0, Math.max(cbufLen, 0)));
							} else {
								tableItem.add("");
							}
						}
							break;
	
						case Types.TIMESTAMP:
						case Types.DATE:
						case Types.TIME:
							String timestampString = resultSet.getString(colIndex);
							tableItem.add(timestampString==null ? null : timestampString);
							
							break;

						case Types.BLOB:
							tableItem.add(BLOB_DATA);
	
							break;
	
						case Types.CLOB:
	
							Reader clobIn = null;
							
							try {
								Clob clob = resultSet.getClob(colIndex);
								
								//NCLOB과 CLOB 구분
								if( resultSet.getMetaData().getColumnTypeName(colIndex).equals("NCLOB")){
									if( clob == null ){
										tableItem.add(NCLOB_DATA);
									}
									else{
										clobIn = clob.getCharacterStream();
										char[] clob_buf = new char[100];
										int clobLen = clobIn.read(clob_buf);
										StringBuffer sb = new StringBuffer();
										sb.append(NCLOB_DATA);
										sb.append(":");
										sb.append(String.valueOf(clob_buf, 0, Math.max(clobLen, 0)));
										tableItem.add(sb.toString());
									}
								} else {
									if( clob == null ){
										tableItem.add(CLOB_DATA);
									}
									else{
										clobIn = clob.getCharacterStream();
										char[] clob_buf = new char[100];
										int clobLen = clobIn.read(clob_buf);
										StringBuffer sb = new StringBuffer();
										sb.append(CLOB_DATA);
										sb.append(":");
										sb.append(String.valueOf(clob_buf, 0, Math.max(clobLen, 0)));
										tableItem.add(sb.toString());
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								tableItem.add(null);
							} finally {
								if (clobIn != null) {
									clobIn.close();
								}
							}
							break;
						default:
							tableItem.add(resultSet.getString(colIndex));
						}
					}
				}
				tableData.add(tableItem);
				 // After each row the cursor is placed on the row just read. After row 1,
				 // absolute(1) makes the next() call read row 2.
				 if( ++index <= 0 ){
					 resultSet.beforeFirst();
				 }else{
					 resultSet.absolute(index);
				 }
			}
			// scrollDown stops at this count in editable mode.
			rowCount = tableData.size();
		} catch (SQLException se) {
			// Rows read before the error remain in tableData. The ResultSet is closed and the
			// error is shown.
			se.printStackTrace();
			try {
				resultSet.close();
			} catch (Exception e) {

			}
			Util.openSystemError(getShell(), SQLResultMessages.getString("ResultTableComp.MessageTitle"), se.getMessage());
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * tableData에서 인덱스에 해당하는 값을 가져온다.
	 * 만약, 가져오지 못했을 경우는 null을 리턴한다.
	 * @param index
	 * @return
	 */
	private List<String> getTableRowData(int index) {

		// An index at or past the end means there is no row to show.
		if (index >= tableData.size()) { // 테이블 Row의 마지막에 이르게 된 경우
			return null;
		}

		return tableData.get(index);
	}

	/**
	 * Update all rows of the Result Table from tableData
	 */
	private void updateTableViewer() {
		// Reruns the lazy update for every tableData index. In editable mode this rebinds each
		// item flagged "N" to its current list.
		int tableDataSize = tableData.size();

		for (int i = 0; i < tableDataSize; i++) {
			contentProvider.updateElement(i);
		}
	}
	
	/**
	 * Drag Setting
	 */
	private void setDrag() {
		// Lets the user drag the text of a single cell out of the table as plain text.
		Transfer[] types = new Transfer[] { TextTransfer.getInstance() };

        final org.eclipse.swt.widgets.Table table = extTableViewer.getTable();

        DragSource source = new DragSource(table, DND.DROP_MOVE);

        source.setTransfer(types);
        source.addDragListener(new DragSourceListener() {

            @SuppressWarnings("unchecked")
            public void dragStart(DragSourceEvent dragsourceevent) {
                // Dragging without a selection is cancelled.
                TableItem[] selection = table.getSelection();
                
                if (selection.length == 0) {
                    dragsourceevent.doit = false;
                    return;
                }
                
                ArrayList<Object> data = (ArrayList<Object>)selection[0].getData();
                
                ViewerCell cell = extTableViewer.getCell (tablePoint);
                
                // The drag goes ahead only if a cell lies under the last mouse press and that slot
                // of the first selected row is not null.
                if ((selection.length > 0) && (selection[0] instanceof TableItem) && data != null && cell != null && data.get(cell.getColumnIndex()) != null) {
                    dragsourceevent.doit = true;
                    dragText = (String) data.get(cell.getColumnIndex());
                }
                else {
                    dragsourceevent.doit = false;
                }
            }


            public void dragSetData(DragSourceEvent dragsourceevent) {
                // The text captured at drag start is what gets dropped.
                dragsourceevent.data = dragText;
            }


            public void dragFinished(DragSourceEvent dragsourceevent) {
            }

        });
	}
	
	/**
	 * Applying NLS format
	 */
	private void applyNLSFormat(){

		// Sets the date, timestamp and time formats on the session of every connected database.
		// The formats come from the preferences, or from this database when NLS settings are
		// skipped.
		IPreferenceStore store = DataFormatPreference.getPreferenceStore();
		boolean skipNLSSettings = store.getBoolean("Skip NLS Settings");
		IDatabase[] databases  = CorePlugin.getDataspace().getRoot().getConnectedDatabases();

		Connection connNLS = null;
		PreparedStatement pstmtNLS = null;
		ResultSet rsDate = null;

		String formatNLSDate = null;
		String formatNLSTimestamp = null;
		String formatNLSTime = null;

		if(!skipNLSSettings){
			formatNLSDate = store.getString("NLS Date");
			formatNLSTimestamp = store.getString("NLS Timestamp");
			formatNLSTime = store.getString("NLS Time");
		} else {
			try {
				ArrayList<String> formatList = Util.getNLSFormat(database);

				formatNLSDate = formatList.get(0);
				formatNLSTimestamp = formatList.get(1);
				formatNLSTime = formatList.get(2);

			} catch (Exception e) {
				Logger.error(e);
			}
		}

		try{
			for( int i = 0; i < databases.length; i++ ){
				// Each connected database gets the same formats, one ALTER SESSION per format.
				connNLS = CorePlugin.getDataspace().getJdbcManager().getConnection(databases[i]);

				// ALTER SESSION은 바인드 변수를 쓸 수 없으므로 작은따옴표를 이스케이프
				pstmtNLS = connNLS.prepareStatement("ALTER SESSION SET NLS_DATE_FORMAT = '" + String.valueOf(formatNLSDate).replace("'", "''") + "'");
				// Each statement is closed before the next one is prepared. The finally block
				// closes only the last one.
				pstmtNLS.execute();
				pstmtNLS.close();
				pstmtNLS = connNLS.prepareStatement("ALTER SESSION SET NLS_TIMESTAMP_FORMAT = '" + String.valueOf(formatNLSTimestamp).replace("'", "''") + "'");
				pstmtNLS.execute();
				pstmtNLS.close();
				pstmtNLS = connNLS.prepareStatement("ALTER SESSION SET NLS_TIME_FORMAT = '" + String.valueOf(formatNLSTime).replace("'", "''") + "'");
				pstmtNLS.execute();
				pstmtNLS.close();
			}
		} catch(Exception e){
			// Any failure is logged and ends the loop, so the databases after the failing one keep
			// their old formats.
			Logger.error(e);
		} finally {

			try{

				if(pstmtNLS != null) pstmtNLS.close();
				if(rsDate != null) rsDate.close();
			}catch(SQLException e){
				Logger.error(e);
			}
		}
	}
}
