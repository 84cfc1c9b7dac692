/*
 * Dialog that builds and runs the SQL to create an MViewLog on one table, or to alter an existing
 * one, depending on pageMode. The schema and table combos feed loadTable and loadColumnList. Find
 * fills the source column table, and the arrow buttons move String[] rows between sourceInput and
 * the target list; the first element of each target row becomes a column name in the script. In
 * edit mode applyPageMode reads the current log properties and table storage values into the
 * widgets and keeps them in the b* flags, degree and old* fields. makeAlterSQL compares against
 * those fields so that only changed settings reach the query manager. Show SQL and OK both build
 * the script with makeCreateSQL or makeAlterSQL, and OK also executes it and closes the dialog
 * only when every statement succeeds.
 */
package com.m.madmin.ui.schema.dialogs.tibero;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.MViewLogInfo;
import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.dto.schema.object.TableInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IMViewLogQueryMgr;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.ITableQueryMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.constant.FontConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.customs.widget.ComboComposite;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.SchemaMessages;
import com.m.madmin.ui.schema.widgets.ShowSQLDialog;
import com.m.madmin.ui.sqleditor.EditorComposite;
import com.m.madmin.ui.util.SqlUtil;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Modal JFace dialog. Widgets are built in createDialogArea and createButtonsForButtonBar,
 * edit-mode values are loaded by applyPageMode at the end of createDialogArea, and the two SQL
 * builders read widget state at the moment Show SQL or OK is pressed.
 */
public class MViewLogEditDialog extends Dialog {

	/**
	 * Value for pageMode that makes showSQL and executeSQLs build a create script and leaves every
	 * widget at its default.
	 */
	public static final int CREATE_PAGE_MODE = 0;
	/**
	 * Any pageMode other than CREATE_PAGE_MODE takes the edit path: applyPageMode loads existing
	 * settings and the builders produce an alter script.
	 */
	public static final int EDIT_PAGE_MODE = 1;
	private int pageMode;
	/**
	 * Client button ids start at IDialogConstants.CLIENT_ID so they cannot clash with the standard
	 * OK and Cancel ids handled by the superclass.
	 */
	private static final int ID_BUTTON_ADD = IDialogConstants.CLIENT_ID + 0;
	private static final int ID_BUTTON_DROP = IDialogConstants.CLIENT_ID + 1;
	private static final int ID_BUTTON_SHOW_SQL = IDialogConstants.CLIENT_ID + 2;
	
	private TabFolder tabFolder;
	/**
	 * Index of the visible tab, updated by the tab folder selection listener and applied once with
	 * setSelection when the folder is created.
	 */
	int selectedTab = 0;
	
	/* Standard Information */
	private Composite standardBody;
	private ComboComposite cmbSchema, cmbTable, cmbTablespace, cmbBufferPool;
	private Text txtPctFree, txtPctUsed, txtIniTrans, txtMaxTrans;
	private Text txtInitExtent, txtNextExtent, txtMinExtent,
				 txtMaxExtent, txtPctIncrease, txtFreeLists, txtFreeListGroups;
	private Button btnFind;
	private Button btnShowSQL, btnOk, btnCancel, btnAdd, btnDrop;

	private EditorComposite commentComposite;
	/**
	 * Table the dialog opens on. It stays "" when the first constructor is used, and it is the
	 * name passed to loadMViewLogInfo and loadTableInfo.
	 */
	private String tableName = "";
	
	/* Data Members */
	private IDatabase database;
	/* Query Manager */
	private ISchemaBrowserMgr schemaBrowserMgr;
	private ITableQueryMgr tableQueryMgr;

	/* get schema value */
	private String selectedSchema;
	
	/* old information of column */
	private ColumnInfo[] oldColumnInfo;

	/* old information of Table */
	private TableInfo oldTableInfo;

	/**
	 * Storage values as loaded in edit mode. makeAlterSQL compares each text field against its
	 * matching field and sends "" when nothing changed. In create mode they keep their initial
	 * values and are not read.
	 */
	String oldPctFree = "";
	String oldPctUsed = "";
	String oldIniTrans = "";
	String oldMaxTrans;
	String oldInitExtent;
	String oldInitExtentUnit;
	String oldNextExtent = "";
	String oldNextExtentUnit;
	String oldMinExtent = "";
	String oldMaxExtent = "";
	String oldPctIncrease = "";
	String oldTablespace = "";
	String oldFreeLists = "";
	String oldFreeListGroups = "";
	String oldBufferPool = "";
	/**
	 * Check and radio buttons for the log options; their selections are copied into MViewLogInfo
	 * by the two SQL builders.
	 */
	private Button btnLogging, btnSCache, btnParallel, btnNewValues, btnEnableRowMovement;
	private Composite compositeParallel, compositeNewValues;
	private ComboComposite cmbDegree, cmbInstance;
	private Button btnIncluding, btnExcluding, btnRowId, btnPrimaryKey, btnObjectId, btnSequece;
	private Table sourceTable;
	private TableViewer sourceViewer;
	/**
	 * Backing model of the source column table; each element is a DefaultTableRowItem wrapping a
	 * String[] of name, data type, PK flag and nullable flag.
	 */
	private DefaultTableRowItem sourceInput = new DefaultTableRowItem(0, "input");
	private ListViewer targetViewer;
	/**
	 * Backing list of the target ListViewer; it holds the same String[] rows that are moved over
	 * from sourceInput, not wrapper items.
	 */
	private ArrayList targetInput = new ArrayList();
	private Button btnRight, btnLeft;

	/**
	 * Column definitions for the source table, in the same order as the String[] row indexes that
	 * SourceLabelProvider reads: 0 name, 1 type, 2 PK flag, 3 not-null flag.
	 */
	private ExtTableColumnProperties[] sourceCP = {
			new ExtTableColumnProperties(SchemaMessages.getString("MViewLogEditDialog.Column.ColumnName"), ExtTableColumnProperties.TYPE_STRING,
					-1, SWT.LEFT, true, true, true, new ColumnPixelData(110)),
			new ExtTableColumnProperties(SchemaMessages.getString("MViewLogEditDialog.Column.ColumnType"), ExtTableColumnProperties.TYPE_STRING,
					-1, SWT.LEFT, true, true, true, new ColumnPixelData(90)),
			new ExtTableColumnProperties(SchemaMessages.getString("MViewLogEditDialog.Column.PartOfPK"), ExtTableColumnProperties.TYPE_STRING,
					-1, SWT.LEFT, true, true, true, new ColumnPixelData(70)),
			new ExtTableColumnProperties(SchemaMessages.getString("MViewLogEditDialog.Column.NotNull"), ExtTableColumnProperties.TYPE_STRING,
					-1, SWT.LEFT, true, true, true, new ColumnPixelData(70)) };

	/**
	 * One TableColumn per entry of sourceCP, filled in by createColumnTab.
	 */
	private TableColumn[] sourceColumns = new TableColumn[sourceCP.length];

	/**
	 * Option values as read in applyPageMode. makeAlterSQL sets an option on MViewLogInfo only
	 * when the current button state differs from these.
	 */
	private boolean bParallel;
	private boolean bLogging;
	private boolean bCache;
	private boolean bIncluding;
	private boolean bRowid;
	private boolean bPrimaryKey;
	private boolean bObjectId;
	private boolean bSequence;
		
	/**
	 * Degree text as loaded in edit mode, used both to decide the Parallel check state and as the
	 * baseline for the degree comparison in makeAlterSQL.
	 */
	private String degree;
	private int intInstance;
	
	/**
	 * Label provider for the target list; each element is a String[] row and only its first entry,
	 * the column name, is displayed.
	 */
	class ObjLabelProvider extends LabelProvider {

		/**
		 * Anything that is not a String[] is shown as an empty string.
		 */
		public String getText(Object element) {
			if (element instanceof String[]) {
				String[] object = (String[]) element;
				return object[0];
			}
			return "";
		}
	}
	
	/**
	 * Exposes the elements of an AbstractTableRowItem as the table rows; any other input gives an
	 * empty table.
	 */
	class SourceContentProvider implements IStructuredContentProvider {

		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof AbstractTableRowItem) {
				return ((AbstractTableRowItem) inputElement).getElements();
			}
			return new Object[0];
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
	
	/**
	 * Supplies cell text, check images for the two flag columns, and the alternating row
	 * background of the source table.
	 */
	class SourceLabelProvider extends LabelProvider implements
	ITableLabelProvider, IColorProvider {
		
		/**
		 * Maps a flag to the CHECKED or UNCHECKED image from the shared image handler.
		 */
		private Image getImage(boolean isChecked) {
			if(isChecked) {
				return TbImageHandler.getImage("CHECKED");
			} else {
				return TbImageHandler.getImage("UNCHECKED");
			}
		}
		
		/**
		 * Only columns 2 and 3 carry images. A value of exactly "Y" gives the checked image;
		 * anything else, null included, gives the unchecked one.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem) element;
				String[] object = (String[]) e.getObject();
					switch (columnIndex) {
						case 2:
						case 3:
						{
							if ("Y".equals(object[columnIndex])) {
								return getImage(true);
							} else {
								return getImage(false);
							}
						}
						default:
					}
			}
			return null;
		}
		

		/**
		 * Text for each cell of the source table. Columns 0, 1 and 3 pass through Util.checkNull,
		 * while column 2 falls back to "N" when the value is null.
		 */
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem) element;
				String[] object = (String[]) e.getObject();
				
				switch (columnIndex) {
				case 0:
					return Util.checkNull(object[0]);
				case 1:
					return Util.checkNull(object[1]);
				case 2: 
					return (object[2]!=null) ? object[2] : "N";
				case 3:
					return Util.checkNull(object[3]);					
					
				}
			}
			// Any element that is not an AbstractTableRowItem, or any column index past 3, renders
			// as empty text.
			return "";
		}

		public Color getForeground(Object element) {
			return null;
		}

		/**
		 * Stripes the table by row position. It walks only the even-indexed items (i steps by 2)
		 * and returns the highlight color when this element is one of them. For example, with five
		 * rows, rows 0, 2 and 4 get TABLE_ITEM_BACKGROUND and rows 1 and 3 keep the default. Each
		 * call scans the items, so the cost grows with the row count.
		 */
		public Color getBackground(Object element) {
			if (element instanceof AbstractTableRowItem) {
				TableItem[] tis = sourceTable.getItems();
				for (int i = 0; i < tis.length; i = i + 2) {
					if (tis[i].getData() != null
							&& tis[i].getData().equals(element)) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Opens the dialog without a preselected table.
	 */
	public MViewLogEditDialog(Shell parentShell, IDatabase database, String selectedSchema, final int pageMode) {
		super(parentShell);
		this.database = database;
		this.selectedSchema = selectedSchema;
		this.pageMode = pageMode;

		// Both managers come from the factory for this database and are reused by every load
		// method below.
		schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		tableQueryMgr = QueryFactory.getTableQueryManager(database);
	}

	/**
	 * Opens the dialog for the given table.
	 */
	public MViewLogEditDialog(Shell parentShell, IDatabase database, String selectedSchema, String tableName, final int pageMode) {
		super(parentShell);
		this.database = database;
		this.selectedSchema = selectedSchema;
		this.pageMode = pageMode;
		this.tableName = tableName;
		
		// Same manager lookup as in the other constructor; the difference is that tableName is
		// set, so edit mode and loadTableInfo have a table to read.
		schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		tableQueryMgr = QueryFactory.getTableQueryManager(database);
		
	}
	
	/**
	 * Sets the window title and icon before the content is built.
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(ActionMessages.getString("MViewLogEditDialog.MViewLogEditTitle"));
		newShell.setImage(TbImageHandler.getImage("PROPERTY"));
	}
	
	/**
	 * Builds the schema and table selectors, then the Columns and Options tabs. applyPageMode runs
	 * last because it writes into widgets that must already exist.
	 */
	protected Control createDialogArea(Composite parent) {
		//Dialog area
		Composite composite = (Composite) super.createDialogArea(parent);
		// setBackground(null) asks SWT for the default background, so the composite keeps the
		// system color.
		Color bgColor = null;

		composite.setBackground(bgColor);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		composite.setLayout(layout);

		//Group SCHEMA_INFO
		Group group01 = new Group(composite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		group01.setLayoutData(gridData);
		layout = new GridLayout();
		layout.numColumns = 3;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group01.setLayout(layout);

		createLabel(group01, ActionMessages.getString("MViewLogEditDialog.SchemaLabel"));
		cmbSchema = new ComboComposite(group01, SWT.FLAT | SWT.READ_ONLY);
		gridData = new GridData();
		gridData.widthHint = 200;
		gridData.heightHint = 20;
		cmbSchema.setLayoutData(gridData);
		cmbSchema.setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));
		// Shows the schema passed in before the item list is loaded. Because the combo is
		// read-only, that text is what getTextStr returns to later queries.
		cmbSchema.setText(selectedSchema);
		cmbSchema.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// A new schema replaces the table list, but the column lists keep their rows until
			// Find is pressed again.
			public void widgetSelected(SelectionEvent e) {
				selectedSchema = cmbSchema.getTextStr();
				loadTable();
				System.out.println(selectedSchema);
			}
			
		});
		createLabel(group01, " ");
		
		// Fills the schema combo; it has to run after cmbSchema is created.
		loadSchema();
		
		createLabel(group01, ActionMessages.getString("MViewLogEditDialog.TableNameLabel"));
		cmbTable = new ComboComposite(group01, SWT.FLAT | SWT.READ_ONLY);
		gridData = new GridData();
		gridData.widthHint = 200;
		gridData.heightHint = 20;
		cmbTable.setLayoutData(gridData);
		cmbTable.setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));
		
		btnFind = new Button(group01, SWT.PUSH);

		btnFind.setText(ActionMessages.getString("MViewLogEditDialog.FindLabel"));
		btnFind.setFont(FontConstants.tahoma_8_NORMAL);
		gridData = new GridData();
		gridData.widthHint = 50;
		gridData.heightHint = 20;
		btnFind.setLayoutData(gridData);
		btnFind.addSelectionListener(new SelectionListener()
		{
			// Resets both column lists before reloading, so a row can never sit in both the source
			// and the target list. If loadColumnList returns null, both lists are left empty.
			public void widgetSelected(SelectionEvent e) {
				
				sourceInput.removeAllElements();
				targetInput.clear();
				ColumnInfo[] cols = loadColumnList();
				
				if(cols != null){
					for(int i = 0; i < cols.length; i++){
						String[] objectInfo = {cols[i].getColumnName(), cols[i].getDataType(), cols[i].getIsPk(), cols[i].getNullAble() };
						sourceInput.addElement(new DefaultTableRowItem(targetInput.size(), objectInfo ));
					}
				}
				
				// setInput re-binds the same sourceInput object so the viewer re-reads it. The
				// target list is only refreshed because it was cleared in place.
				sourceViewer.setInput(sourceInput);
				targetViewer.refresh();	
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
								
			}
		});
		// Loads tables of selectedSchema into the new table combo; it must follow the creation of
		// cmbTable.
		loadTable();
		
		Group group02 = new Group(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		// Fixed height for the tab area so both tabs share the same space.
		gridData.heightHint = 350;
		group02.setLayoutData(gridData);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group02.setLayout(layout);
		
		//Create a TabFolder in dialog
		tabFolder = new TabFolder(group02, SWT.NONE);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		tabFolder.setLayout(new GridLayout());

		//Create TabItem
		createColumnTab(tabFolder);
		createOptionTab(tabFolder);
		
		Listener selectionListener = new Listener() {
			public void handleEvent(Event event) {
				selectedTab = ((TabFolder)event.widget).getSelectionIndex();
			}
		};
		tabFolder.addListener(SWT.Selection, selectionListener);
		// Applies the stored tab index, which is 0 on first open.
		tabFolder.setSelection(selectedTab);		

		//Create horizontal line
		Label separator = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Must stay after every widget is created, because in edit mode it fills and disables many
		// of them.
		applyPageMode();
		return composite;
	}
	
	/**
	 * Builds the Columns tab: option checkboxes on top, then the source table, the move buttons
	 * and the target list.
	 */
	protected TabItem createColumnTab(TabFolder parent) {
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("TableEditDialog.ColumnsLabel"));
		
		Composite columnClient = new Composite(parent, SWT.NONE);
		columnClient.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 5;
		gridLayout.marginWidth = 5;
		gridLayout.numColumns = 1;
		columnClient.setLayout(gridLayout);
		
		item.setControl(columnClient);
		
		Group groupBasic = new Group(columnClient, SWT.NONE);
		groupBasic.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		gridLayout = new GridLayout();
		gridLayout.marginHeight = 5;
		gridLayout.marginWidth = 5;
		gridLayout.numColumns = 2;
		groupBasic.setLayout(gridLayout);
		
		btnLogging = new Button(groupBasic, SWT.CHECK);
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		btnLogging.setLayoutData(gridData);
		btnLogging.setText(ActionMessages.getString("MViewLogEditDialog.LoggingBtn"));
		// Unchecked by default. In edit mode applyPageMode sets it from the loaded logging value.
		btnLogging.setSelection(false);
		
		btnParallel = new Button(groupBasic, SWT.CHECK);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		btnParallel.setLayoutData(gridData);
		btnParallel.setText(ActionMessages.getString("MViewLogEditDialog.ParallelBtn"));
		btnParallel.setSelection(false);
		btnParallel.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// The degree controls are visible only while Parallel is checked; the degree text is
			// still read by the builders when they are hidden.
			public void widgetSelected(SelectionEvent e) {
				compositeParallel.setVisible(btnParallel.getSelection());
			}
			
		});
		compositeParallel = new Composite(groupBasic, SWT.NONE);
		compositeParallel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		compositeParallel.setLayout(gridLayout);
		compositeParallel.setVisible(false);
		
		createLabel(compositeParallel, ActionMessages.getString("MViewLogEditDialog.DegreeLbl"));
		cmbDegree = new ComboComposite(compositeParallel, SWT.BORDER);
		// Offers DEFAULT as the one preset. The combo is not read-only, so a number can be typed
		// in.
		cmbDegree.setItems(new String[]{"DEFAULT"});
		gridData = new GridData();
		gridData.widthHint = 122;
		gridData.heightHint = 20;
		cmbDegree.setLayoutData(gridData);
		
		
		btnNewValues = new Button(groupBasic, SWT.CHECK);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		btnNewValues.setLayoutData(gridData);
		btnNewValues.setText(ActionMessages.getString("MViewLogEditDialog.NewValues"));
		btnNewValues.setSelection(false);
		btnNewValues.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// Shows the INCLUDING and EXCLUDING radios only while this box is checked.
			public void widgetSelected(SelectionEvent e) {
				compositeNewValues.setVisible(btnNewValues.getSelection());
			}
			
		});
		compositeNewValues = new Composite(groupBasic, SWT.NONE);
		compositeNewValues.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		compositeNewValues.setLayout(gridLayout);
		compositeNewValues.setVisible(false);
		
		// The two radios share compositeNewValues, so SWT keeps exactly one selected. EXCLUDING
		// starts selected, so btnIncluding reads false until the user switches it.
		btnIncluding = new Button(compositeNewValues, SWT.RADIO);
		btnIncluding.setText(ActionMessages.getString("MViewLogEditDialog.IncludingBtn"));
		
		btnExcluding = new Button(compositeNewValues, SWT.RADIO);
		btnExcluding.setText(ActionMessages.getString("MViewLogEditDialog.ExcludingBtn"));
		btnExcluding.setSelection(true);
		
		btnEnableRowMovement =  new Button(groupBasic, SWT.CHECK);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		btnEnableRowMovement.setLayoutData(gridData);
		btnEnableRowMovement.setText(ActionMessages.getString("MViewLogEditDialog.EnableRowMovement"));
		btnEnableRowMovement.setSelection(false);
		
		/* Composite Source Target 생성 */
		Group groupWith = new Group(columnClient, SWT.NONE);
		groupWith.setLayoutData(new GridData(GridData.FILL_BOTH));
		gridLayout = new GridLayout();
		gridLayout.marginHeight = 5;
		gridLayout.marginWidth = 5;
		gridLayout.numColumns = 4;
		groupWith.setLayout(gridLayout);
		groupWith.setText(ActionMessages.getString("MViewLogEditDialog.withGroupName"));
		
		// Row of checkboxes for the WITH options; its five columns leave room beyond the three
		// buttons placed here.
		Composite compBtns = new Composite(groupWith, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		compBtns.setLayoutData(gridData);
		gridLayout = new GridLayout();
		gridLayout.marginHeight = 5;
		gridLayout.marginWidth = 5;
		gridLayout.numColumns = 5;
		compBtns.setLayout(gridLayout);
		
		btnRowId = new Button(compBtns, SWT.CHECK);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		btnRowId.setLayoutData(gridData);
		btnRowId.setText(ActionMessages.getString("MViewLogEditDialog.RowIdBtn"));
		btnRowId.setSelection(false);
		
		btnPrimaryKey = new Button(compBtns, SWT.CHECK);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		btnPrimaryKey.setLayoutData(gridData);
		btnPrimaryKey.setText(ActionMessages.getString("MViewLogEditDialog.PrimaryKeyBtn"));
		btnPrimaryKey.setSelection(false);
		
		btnSequece = new Button(compBtns, SWT.CHECK);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		btnSequece.setLayoutData(gridData);
		btnSequece.setText(ActionMessages.getString("MViewLogEditDialog.SequencBtn"));
		btnSequece.setSelection(false);
		
		// MULTI lets several columns be moved with one press of the right arrow.
		this.sourceViewer = new TableViewer(groupWith, SWT.MULTI | SWT.FULL_SELECTION);
		this.sourceViewer.setContentProvider(new SourceContentProvider());
		this.sourceViewer.setLabelProvider(new SourceLabelProvider());
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.widthHint = 220;
		this.sourceViewer.getControl().setLayoutData(gridData);
		// Column properties reuse the header texts from sourceCP.
		this.sourceViewer.setColumnProperties(getColumnNames());
		
		
		sourceTable = sourceViewer.getTable();
		sourceTable.setLayout(new TableLayout());
		
		// Creates each column from its sourceCP entry and adds its pixel width to the TableLayout,
		// so the widths come out as 110, 90, 70 and 70.
		for (int i = 0; i < sourceCP.length; i++) {
			sourceColumns[i] = new TableColumn(sourceTable, sourceCP[i].getAligns());
			sourceColumns[i].setText(sourceCP[i].getText());
			sourceColumns[i].setResizable(sourceCP[i].isResizable());
			((TableLayout) sourceTable.getLayout()).addColumnData(sourceCP[i]
					.getLayoutData());

			sourceColumns[i].addSelectionListener(new SelectionListener() {

				public void widgetSelected(SelectionEvent e) {
				}

				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
		}
		sourceTable.setLinesVisible(false);
		sourceTable.setHeaderVisible(true);
		sourceTable.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		// Binds the empty sourceInput now; Find and applyPageMode fill it later.
		sourceViewer.setInput(this.sourceInput);
				
		Composite cmpDirButton = new Composite(groupWith, SWT.NONE);
		gridData = new GridData(GridData.FILL_VERTICAL);
		gridData.widthHint = 20;
		cmpDirButton.setLayoutData(gridData);
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		cmpDirButton.setLayout(layout);
		
		btnRight = new Button(cmpDirButton, SWT.ARROW | SWT.RIGHT | SWT.FLAT);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.CENTER;
		gridData.verticalAlignment = GridData.END;

		gridData.grabExcessHorizontalSpace = true; 
		gridData.grabExcessVerticalSpace = true; 
		btnRight.setLayoutData(gridData);
		btnRight.addSelectionListener(new SelectionListener(){
			
			// Moves every selected row from source to target. The String[] is added to targetInput
			// and its wrapper is removed from sourceInput, and both viewers are refreshed
			// afterwards.
			public void widgetSelected(SelectionEvent e) {
				
				Object[] selection= ((IStructuredSelection) sourceViewer.getSelection()).toArray();
				for(int i = 0; i < selection.length; i++){
					String[] sourceInfo = (String[]) ((DefaultTableRowItem)selection[i]).getObject();
					if ( sourceInfo instanceof String[] ){
						targetInput.add(sourceInfo);
						sourceInput.removeElement(selection[i]);
					}
				}
				targetViewer.refresh();  
				sourceViewer.refresh();
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
								
			}});
		
		btnLeft = new Button(cmpDirButton, SWT.ARROW | SWT.LEFT | SWT.FLAT);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.CENTER;
		gridData.verticalAlignment = SWT.BEGINNING;

		gridData.grabExcessHorizontalSpace = true; 
		gridData.grabExcessVerticalSpace = true; 
		btnLeft.setLayoutData(gridData);
		btnLeft.addSelectionListener(new SelectionListener(){
			
			public void widgetSelected(SelectionEvent e) {
				// Moves selected names back. The target holds bare String[] rows, so each one is
				// wrapped in a new DefaultTableRowItem using sourceInput.getMaxElementSize() as
				// its first argument.
				Object[] selection = ((IStructuredSelection) targetViewer.getSelection()).toArray();
				for(int i = 0; i <selection.length; i++){
					String[] sourceInfo = (String[]) selection[i];
					if ( sourceInfo instanceof String[] ){
						targetInput.remove(sourceInfo);
						sourceInput.addElement(new DefaultTableRowItem(sourceInput.getMaxElementSize(), sourceInfo));
					}
				}
				
				targetViewer.refresh();
				sourceViewer.refresh();
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			});
				
		// The target list shows the String[] rows from targetInput through ObjLabelProvider.
		targetViewer = new ListViewer(groupWith);
		targetViewer.setContentProvider(new ArrayContentProvider());
		targetViewer.setLabelProvider(new ObjLabelProvider());
		targetViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		targetViewer.getControl().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		targetViewer.setInput(this.targetInput);
				
		return item;
	}
	
	/**
	 * Builds the column property names from the sourceCP header texts, in order.
	 */
	private String[] getColumnNames(){
		List list = new ArrayList();
		for(int i = 0; i<sourceCP.length; i++ ){
			list.add(sourceCP[i].getText());
		}
		return (String[]) list.toArray(new String[0]);
	}
	
	/**
	 * Overload of the superclass createButton(Composite,int,String,boolean). It makes the Add and
	 * Drop buttons, which share one GridData of width 80; buttonPressed does nothing for their
	 * ids.
	 */
	private void createButton(Composite parent) {
		GridData gridData = new GridData();
		gridData.widthHint = 80;
		gridData.horizontalAlignment = SWT.BEGINNING;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		btnAdd = createButton(parent, ID_BUTTON_ADD, ActionMessages.getString("TableEditDialog.AddLabel"),
				false);
		btnAdd.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnAdd.setLayoutData(gridData);

		btnDrop = createButton(parent, ID_BUTTON_DROP, ActionMessages.getString("TableEditDialog.DropLabel"),
				false);
		btnDrop.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnDrop.setLayoutData(gridData);

	}
	

	/**
	 * Builds the Options tab as one standard body stretched over the whole tab by a FormData
	 * attached at 0 and 100 percent on all four sides.
	 */
	protected TabItem createOptionTab(TabFolder parent) {
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("TableEditDialog.OptionLabel"));

		Composite optionClient = new Composite(parent, SWT.NONE);
		optionClient.setLayoutData(new GridData(GridData.FILL_BOTH));
		FormLayout fl = new FormLayout();
		fl.marginWidth = 0;
		fl.marginHeight = 0;
		optionClient.setLayout(fl);

		item.setControl(optionClient);

		/* Standard Table */
		FormData data = new FormData();
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		data.top = new FormAttachment(0, 0);
		data.bottom = new FormAttachment(100, 0);
		standardBody = new Composite(optionClient, SWT.NONE);
		standardBody.setLayoutData(data);
		createStandardTable(standardBody);
		standardBody.setVisible(true);

		return item;
	}

	/**
	 * Lays the storage fields out on a five-column grid: label, text, spacer, label, text per row.
	 * The storage group and the tablespace row span or continue that grid.
	 */
	private void createStandardTable(Composite parent) {
		GridData gridData;
		GridLayout layoutContentComposite = new GridLayout();
		layoutContentComposite.numColumns = 5;
		layoutContentComposite.verticalSpacing = 5;
		layoutContentComposite.horizontalSpacing = 5;
		layoutContentComposite.marginWidth = 5;
		layoutContentComposite.marginHeight = 5;
		parent.setLayout(layoutContentComposite);

		createLabel(parent, ActionMessages.getString("TableEditDialog.PercentFreeLabel"));
		// true attaches the digit-only key filter, doVerifyKey.
		txtPctFree = createText(parent, 1, 100, true);
		createSpace(parent, 20);

		createLabel(parent, ActionMessages.getString("TableEditDialog.InitialTransLabel"));
		txtIniTrans = createText(parent, 1, 100, true);

		createLabel(parent, ActionMessages.getString("TableEditDialog.PercentUsedLabel"));
		txtPctUsed = createText(parent, 1, 100, true);
		createSpace(parent, 20);

		createLabel(parent, ActionMessages.getString("TableEditDialog.MaxTransLabel"));
		txtMaxTrans = createText(parent, 1, 100, true);

		Group group01 = new Group(parent, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 5;
		group01.setLayoutData(gridData);
		layoutContentComposite = new GridLayout();
		layoutContentComposite.numColumns = 5;
		layoutContentComposite.verticalSpacing = 5;
		layoutContentComposite.horizontalSpacing = 5;
		layoutContentComposite.marginWidth = 5;
		layoutContentComposite.marginHeight = 5;
		group01.setLayout(layoutContentComposite);
		group01.setText(ActionMessages.getString("TableEditDialog.StorageLabel"));

		createLabel(group01, ActionMessages.getString("TableEditDialog.InitialExtentLabel"));
		// Initial and next extent are created without the key filter, so any text may be typed
		// there.
		txtInitExtent = createText(group01, 1, 100, false);
		createSpace(group01, 15);

		createLabel(group01, ActionMessages.getString("TableEditDialog.MinExtentsLabel"));
		txtMinExtent = createText(group01, 1, 100, true);

		createLabel(group01, ActionMessages.getString("TableEditDialog.NextExtentLabel"));
		txtNextExtent = createText(group01, 1, 100, false);
		createSpace(group01, 15);

		createLabel(group01, ActionMessages.getString("TableEditDialog.MaxExtentsLabel"));
		txtMaxExtent = createText(group01, 1, 100, true);

		createLabel(group01, ActionMessages.getString("TableEditDialog.PctIncreaseLabel"));
		txtPctIncrease = createText(group01, 1, 100, true);
		createSpace(group01, 15);

		createLabel(group01, ActionMessages.getString("TableEditDialog.BufferPoolLabel"));
		cmbBufferPool = new ComboComposite(group01, SWT.FLAT | SWT.READ_ONLY);
		gridData = new GridData();
		gridData.widthHint = 110;
		gridData.heightHint = 20;
		cmbBufferPool.setLayoutData(gridData);
		cmbBufferPool.setFont(JFaceResources
				.getFont("madmin.ui.viewer.textfont"));
		cmbBufferPool.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
			}

			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});
		// Must follow the creation of cmbBufferPool, which it fills.
		loadBufferPool();

		createLabel(group01, ActionMessages.getString("TableEditDialog.FreeListsLabel"));
		txtFreeLists = createText(group01, 1, 100, true);
		createSpace(group01, 15);

		createLabel(group01, ActionMessages.getString("TableEditDialog.FreeListGroupsLabel"));
		txtFreeListGroups = createText(group01, 1, 100, true);

		createLabel(parent, ActionMessages.getString("TableEditDialog.TablespaceLabel"));
		cmbTablespace = new ComboComposite(parent, SWT.FLAT | SWT.READ_ONLY);
		gridData = new GridData();
		gridData.widthHint = 130;
		gridData.heightHint = 20;
		cmbTablespace.setLayoutData(gridData);
		cmbTablespace.setFont(JFaceResources
				.getFont("madmin.ui.viewer.textfont"));
		// Lists user tablespaces and clears the combo text; edit mode later sets the current
		// tablespace.
		loadTablespace();
		createSpace(parent, 20);
		
	}
	/**
	 * Fixed buffer pool choices. The leading "" lets the user pick no buffer pool, which the
	 * builders pass on as an empty string.
	 */
	private void loadBufferPool() {
		List list = new ArrayList();

		list.add("");
		list.add("KEEP");
		list.add("RECYCLE");
		list.add("DEFAULT");
		
		cmbBufferPool.setItems((String[]) list.toArray(new String[0]));
	}

	/**
	 * Builds a tab holding an editor for comment text that allows only the copy and select-all
	 * actions.
	 */
	protected TabItem createBasicInfoTab(TabFolder parent) {
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("TableEditDialog.CommentTitle"));

		Composite client = new Composite(parent, SWT.NONE);
		client.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		client.setLayout(gridLayout);

		item.setControl(client);

		commentComposite = new EditorComposite(client, SWT.BORDER,
				false);
		commentComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		Document doc = new Document("");
		commentComposite.setInput(doc);
		commentComposite.setEditable(true);
		commentComposite.getTextWidget().setFont(JFaceResources
				.getFont("madmin.ui.viewer.textfont"));

		commentComposite.actionAllDisabled();
		commentComposite.setEnableAction(EditorComposite.ACT_COPY);
		commentComposite.setEnableAction(EditorComposite.ACT_SELECTALL);

		return item;
	}

	/**
	 * Label with the dialog font and the given layout data.
	 */
	protected Label createLabel(Composite parent, String text, GridData data) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		label.setLayoutData(data);

		return label;
	}

	/**
	 * Label with the dialog font and default layout data; it takes one grid cell.
	 */
	protected void createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
	}

	/**
	 * Empty label used as a fixed-width spacer cell in the five-column grids.
	 */
	protected void createSpace(Composite parent, int width) {
		Label label = new Label(parent, SWT.NONE);
		GridData gridData = new GridData();
		gridData.widthHint = width;
		label.setLayoutData(gridData);
	}

	/**
	 * Check button with default layout data.
	 */
	private Button createCheckButton(Composite parent, String text) {
		Button button = new Button(parent, SWT.CHECK);
		GridData gridData = new GridData();
		button.setLayoutData(gridData);
		button.setText(text);
		return button;
	}

	/**
	 * Bordered text field with the given width and span. When isKeyListener is true, every key
	 * press goes through doVerifyKey.
	 */
	private Text createText(Composite parent, int hspan, int width,
			boolean isKeyListener) {
		Text text = new Text(parent, SWT.BORDER);
		GridData data = new GridData();
		data.widthHint = width;
		data.horizontalSpan = hspan;
		text.setLayoutData(data);
		text.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		if (isKeyListener) {
			text.addKeyListener(new KeyListener() {

				public void keyPressed(KeyEvent e) {
					doVerifyKey(e);
				}

				public void keyReleased(KeyEvent e) {
				}

			});
		}

		return text;
	}

	/**
	 * The dialog closes only when executeSQLs reports success; on failure it stays open with the
	 * entered values intact.
	 */
	protected void okPressed(){
	    if (!executeSQLs()) {
	    	return;
	    }
		super.okPressed();
	}

	/**
	 * Adds Show SQL, OK and Cancel in that order; all three share one GridData of width 80.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		GridData gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.widthHint = 80;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL, ActionMessages
				.getString("TableEditDialog.ShowSQLLabel"), true);
		btnShowSQL
				.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnShowSQL.setLayoutData(gridData);

		btnOk = createButton(parent, IDialogConstants.OK_ID, ActionMessages
				.getString("ok_label"), true);
		btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnOk.setLayoutData(gridData);
		btnCancel = createButton(parent, IDialogConstants.CANCEL_ID,
				ActionMessages.getString("cancel_label"), false);
		btnCancel
				.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnCancel.setLayoutData(gridData);

		// The dialog area is created before the button bar, so cmbTable already exists when focus
		// is set.
		setFocus();
	}

	/**
	 * Builds the create or alter script for the current widget state and shows it without running
	 * it. A missing table name or other DataException is reported in an error box instead.
	 */
	private void showSQL() {
		try {
			String sqlStatement;
			
			if (pageMode == CREATE_PAGE_MODE){
				sqlStatement = makeCreateSQL();
			} else {
				sqlStatement = makeAlterSQL();
			}
			ShowSQLDialog dialog = new ShowSQLDialog(getShell(), sqlStatement);
			if (dialog.open() == IDialogConstants.OK_ID) {
			}
		} catch (DataException ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(),
					ActionMessages.getString("TableEditDialog.MessageTitle"), //$NON-NLS-1$
					ex.getMessage());
		}
	}

	/**
	 * Return code is reset to CANCEL first. Show SQL therefore leaves the dialog open with a
	 * cancel code, while OK and Cancel go through the superclass to okPressed or cancelPressed,
	 * which set their own code.
	 */
	protected void buttonPressed(int buttonId) {
		this.setReturnCode(IDialogConstants.CANCEL_ID);
		switch (buttonId) {
		case ID_BUTTON_ADD:
			break;
		case ID_BUTTON_DROP:
			break;

		case ID_BUTTON_SHOW_SQL:
			showSQL();
			break;

		default:
			super.buttonPressed(buttonId);
			break;
		}
	}

	/**
	 * In create mode it only writes the schema and table names. In edit mode it loads the log
	 * properties, the column list and the table storage settings, fills the widgets, disables the
	 * controls that cannot change, and records baselines for makeAlterSQL.
	 */
	private void applyPageMode() {
		
		cmbSchema.setText(selectedSchema);
		cmbTable.setText(tableName);
		
		if (pageMode == CREATE_PAGE_MODE){
		} else {
			// The result is read by fixed positions: 1 table name, 4 degree, 5 logging, 6 rowid, 7
			// primary key, 9 sequence, 10 the including value. If loading fails and returns null,
			// the widgets keep their create-mode defaults.
			ParameterInfo[] results = loadMViewLogInfo();
			if (results == null) {
				return;
			}
						
			cmbTable.setText(results[1].getValue());
			
			// Logging, rowid, primary key and sequence count as true only for the exact text
			// "YES", so "yes" or null-safe blanks give false.
			bLogging = (results[5].getValue().equals("YES")) ? true : false;
			// The degree is kept as text, a number or DEFAULT, trimmed, so " 4 " gives "4".
			degree   = results[4].getValue().trim();
			// Only the exact text "INCLUDING" selects INCLUDING; any other value selects
			// EXCLUDING.
			bIncluding = (results[10].getValue().equals("INCLUDING")) ? true : false;
			bRowid = (results[6].getValue().equals("YES")) ? true : false;
			bPrimaryKey = (results[7].getValue().equals("YES")) ? true : false;
			bSequence = (results[9].getValue().equals("YES")) ? true : false;
			
			btnLogging.setSelection(bLogging);
			// A degree of 1 is shown as parallel off. Any other value checks Parallel and writes
			// the text into the degree combo, e.g. 4 shows "4" and DEFAULT "DEFAULT".
			if(degree.equals("1")){
				btnParallel.setSelection(false);
				bParallel = false;
				compositeParallel.setVisible(false);
			}else{
				bParallel = true;
				btnParallel.setSelection(true);
				compositeParallel.setVisible(true);
				cmbDegree.setText(degree);
			}
			// Edit mode always shows the new-values radios checked and visible, and then disables
			// them below so the loaded choice cannot change.
			btnNewValues.setSelection(true);
			compositeNewValues.setVisible(true);
			btnIncluding.setSelection(bIncluding);
			btnExcluding.setSelection(!bIncluding);
			btnRowId.setSelection(bRowid);
			btnPrimaryKey.setSelection(bPrimaryKey);
			btnSequece.setSelection(bSequence);
			
			cmbSchema.setEnabled(false);
			cmbTable.setEnabled(false);
			btnFind.setEnabled(false);
			btnNewValues.setEnabled(false);
			btnIncluding.setEnabled(false);
			btnExcluding.setEnabled(false);
			// Uses the table name already written into cmbTable, so the source list shows that
			// table's columns.
			ColumnInfo[] cols = loadColumnList();
			
			if(cols != null){
				for(int i = 0; i < cols.length; i++){
					String[] objectInfo = {cols[i].getColumnName(), cols[i].getDataType(), cols[i].getIsPk(), cols[i].getNullAble() };
					// Rows are appended to sourceInput, which is still empty here because Find is
					// disabled in edit mode and has not run.
					sourceInput.addElement(new DefaultTableRowItem(targetInput.size(), objectInfo ));
				}
				
				sourceViewer.setInput(sourceInput);
				sourceViewer.refresh();
			}
			
			// loadTableInfo returns null when not connected or when the query fails. In that case
			// the storage fields are left empty.
			TableInfo tableInfo = loadTableInfo();
			if (tableInfo == null) {
				return;
			}
			try {
				// Keeps a copy of the loaded table info; a clone failure is only printed and
				// loading goes on.
				oldTableInfo = (TableInfo) tableInfo.clone();
			} catch (CloneNotSupportedException e) {
				System.out.println("Clone not supported");
			}
	
			int property;
			String pctFree = Util.checkNull(tableInfo.getPctFree());
			String pctUsed = Util.checkNull(tableInfo.getPctUsed());
			String iniTrans = Util.checkNull(tableInfo.getIniTrans());
			String maxTrans = Util.checkNull(tableInfo.getMaxTrans());
			String initExtent = Util.checkNull(tableInfo.getInitExtent());
			String nextExtent = Util.checkNull(tableInfo.getNextExtent());
			String pctIncrease = Util.checkNull(tableInfo.getPctIncrease());
			String minExtents = Util.checkNull(tableInfo.getMinExtents());
			String maxExtents = Util.checkNull(tableInfo.getMaxExtents());
			String tablespace = Util.checkNull(tableInfo.getTablespace());

			try {
				property = Integer.parseInt(tableInfo.getProperty());
			} catch (NumberFormatException e) {
				property = 0;
			}
			
			// Initial extent, minimum extents and free list groups are shown but locked in edit
			// mode.
			txtInitExtent.setEnabled(false);
			txtMinExtent.setEnabled(false);
			txtFreeListGroups.setEnabled(false);
	
			txtPctFree.setText(Util.checkNull(tableInfo.getPctFree()));
			txtPctUsed.setText(Util.checkNull(tableInfo.getPctUsed()));
			txtIniTrans.setText(Util.checkNull(tableInfo.getIniTrans()));
			txtMaxTrans.setText(Util.checkNull(tableInfo.getMaxTrans()));
			txtInitExtent.setText(Util.checkNull(tableInfo.getInitExtent()));
			txtNextExtent.setText(Util.checkNull(tableInfo.getNextExtent()));
			txtPctIncrease.setText(Util.checkNull(tableInfo.getPctIncrease()));
			txtMinExtent.setText(Util.checkNull(tableInfo.getMinExtents()));
			txtMaxExtent.setText(Util.checkNull(tableInfo.getMaxExtents()));
			txtFreeLists.setText(Util.checkNull(tableInfo.getFreelists()));
			txtFreeListGroups.setText(Util.checkNull(tableInfo.getFreelistGroups()));
			cmbBufferPool.setText(Util.checkNull(tableInfo.getBufferPool()));
			cmbTablespace.setText(Util.checkNull(tableInfo.getTablespace()));
	
			// Baselines for makeAlterSQL. Most are the null-checked values read above; free lists,
			// free list groups and buffer pool are read back from their widgets, so they match
			// exactly what the user sees.
			oldPctFree = pctFree;
			oldPctUsed = pctUsed;
			oldIniTrans = iniTrans;
			oldMaxTrans = maxTrans;
			oldInitExtent = initExtent;
			oldNextExtent = nextExtent;
			oldPctIncrease = pctIncrease;
			oldMinExtent = minExtents;
			oldMaxExtent = maxExtents;
			oldFreeLists = txtFreeLists.getText();
			oldFreeListGroups = txtFreeListGroups.getText();
			oldBufferPool = cmbBufferPool.getTextStr();
			oldTablespace = tablespace;
		}
	}

	/**
	 * Fixed starting size of 630 by 550 pixels.
	 */
	protected Point getInitialSize() {
		return new Point(630, 550);
	}

	/**
	 * Focus starts on the table combo; it is disabled in edit mode.
	 */
	public void setFocus() {		
		cmbTable.setFocus();
	}
	
	/**
	 * key 입력에 대한 조건 설정
	 */
	private void doVerifyKey(KeyEvent e){
		// Accepts only digit keys from the main row or keypad plus Backspace and Delete; every
		// other key, arrows and Tab included, has doit set to false. For example, '7' is let
		// through and 'a' is dropped.
		int keyCode = e.keyCode;
		if ((keyCode >= '0' && keyCode <= '9')
				|| (keyCode >= SWT.KEYPAD_0 && keyCode <= SWT.KEYPAD_9)
				|| keyCode == SWT.BS // Backspace
				|| keyCode == SWT.DEL) {
			e.doit = true; // key events that will change the text is valid
		} else
			e.doit = false;
	}
	
	/**
	 * Builds the full create script: every option and storage value is taken from the widgets as
	 * it stands, empty strings included. The builder assembles the SQL text from the MViewLogInfo
	 * and the schema and table names.
	 */
	private String makeCreateSQL() throws DataException {
		String tableName = cmbTable.getTextStr();

		// A blank table name is rejected before any other work, and showSQL or executeSQLs reports
		// the message.
		if ((tableName == null) || tableName.equals("")) {
			throw new DataException(ActionMessages.getString("TableEditDialog.DataExceptionMessage1"));
		}
		String schemaName = cmbSchema.getTextStr();

		MViewLogInfo mview = new MViewLogInfo();
		/* Option columns */
		mview.setBLogging(btnLogging.getSelection());
		mview.setBParallel(btnParallel.getSelection());
		// The degree is passed even when Parallel is unchecked; the builder decides whether to use
		// it.
		mview.setStrDegree(cmbDegree.getTextStr());
		mview.setBNewValue(btnNewValues.getSelection());
		mview.setBIncluding(btnIncluding.getSelection());
		mview.setBEnableRowMovement(btnEnableRowMovement.getSelection());
		mview.setBRowId(btnRowId.getSelection());
		mview.setBPrimaryKey(btnPrimaryKey.getSelection());
		mview.setBSequence(btnSequece.getSelection());
		ArrayList<String> cols = new ArrayList<String>();
		// Column names come from element 0 of each target row, in the order they were moved over;
		// an empty target list gives an empty list.
		for(int i = 0; i < targetInput.size(); i++){
			if(targetInput.get(i) instanceof String[]){
				String[] item = (String[]) targetInput.get(i);
				cols.add(item[0]);
			}
		}
		mview.setCols(cols);
		
		/* Standard Option */
		mview.setTablespace(cmbTablespace.getTextStr());
		mview.setPctFree(txtPctFree.getText());
		mview.setPctUsed(txtPctUsed.getText());
		mview.setIniTrans(txtIniTrans.getText());
		mview.setMaxTrans(txtMaxTrans.getText());
		mview.setInitExtent(txtInitExtent.getText());
		mview.setNextExtent(txtNextExtent.getText());
		mview.setPctIncrease(txtPctIncrease.getText());
		mview.setMinExtents(txtMinExtent.getText());
		mview.setMaxExtents(txtMaxExtent.getText());
		mview.setFreelists(txtFreeLists.getText());
		mview.setFreelistGroups(txtFreeListGroups.getText());
		mview.setBufferPool(cmbBufferPool.getTextStr());
		
		IMViewLogQueryMgr mviewLogQueryMgr;
		mviewLogQueryMgr = QueryFactory.getMViewLogQueryManager(database);
		
		return mviewLogQueryMgr.getCreateMViewLogScript(mview, schemaName, tableName);
	}

	/**
	 * Builds an alter script that carries only what differs from the values loaded in
	 * applyPageMode. Flags left unset keep the MViewLogInfo defaults, and unchanged storage fields
	 * are passed as "".
	 */
	private String makeAlterSQL() throws DataException {
		String tableName = cmbTable.getTextStr();

		if ((tableName == null) || tableName.equals("")) {
			throw new DataException(ActionMessages.getString("TableEditDialog.DataExceptionMessage1"));
		}

		String schemaName = cmbSchema.getTextStr();
		
		MViewLogInfo mview = new MViewLogInfo();
		/* Option columns */
		if(bLogging != btnLogging.getSelection())
			mview.setBLogging(btnLogging.getSelection());
		if(bParallel != btnParallel.getSelection())
			mview.setBParallel(btnParallel.getSelection());
		// Degree is compared as text against the loaded text. For example, loaded 4 with combo
		// "4" is no change, while "04" counts as changed.
		if(!cmbDegree.getTextStr().equals(degree))
			mview.setStrDegree(cmbDegree.getTextStr());
		if(bIncluding != btnIncluding.getSelection())
			mview.setBIncluding(btnIncluding.getSelection());
		// Row movement has no loaded baseline; it is sent whenever it is checked and left out when
		// unchecked.
		if(btnEnableRowMovement.getSelection())
			mview.setBEnableRowMovement(btnEnableRowMovement.getSelection());
		if(bRowid != btnRowId.getSelection())
			mview.setBRowId(btnRowId.getSelection());
		if(bPrimaryKey != btnPrimaryKey.getSelection())
			mview.setBPrimaryKey(btnPrimaryKey.getSelection());
		if(bSequence != btnSequece.getSelection())
			mview.setBSequence(btnSequece.getSelection());
		
		// The target list is passed whole, as in the create script.
		ArrayList<String> cols = new ArrayList<String>();
		for(int i = 0; i < targetInput.size(); i++){
			if(targetInput.get(i) instanceof String[]){
				String[] item = (String[]) targetInput.get(i);
				cols.add(item[0]);
			}
		}
		if(cols != null || cols.size() != 0)
		mview.setCols(cols);
		
		/* Standard Option */
		if (oldTablespace.equals(cmbTablespace.getTextStr()) == true) {
			mview.setTablespace("");
		} else {
			mview.setTablespace(cmbTablespace.getTextStr());
		}
		
		if (oldPctFree.equals(txtPctFree.getText()) == true) {
			mview.setPctFree("");
		} else {
			mview.setPctFree(txtPctFree.getText());
		}

		if (oldPctUsed.equals(txtPctUsed.getText()) == true) {
			mview.setPctUsed("");
		} else {
			mview.setPctUsed(txtPctUsed.getText());
		}
		
		if (oldIniTrans.equals(txtIniTrans.getText()) == true) {
			mview.setIniTrans("");
		} else {
			mview.setIniTrans(txtIniTrans.getText());
		}
		
		if (oldMaxTrans.equals(txtMaxTrans.getText()) == true) {
			mview.setMaxTrans("");
		} else {
			mview.setMaxTrans(txtMaxTrans.getText());
		}
		
		if (oldNextExtent.equals(txtNextExtent.getText()) == true) {
			mview.setNextExtent("");
		} else {
			mview.setNextExtent(txtNextExtent.getText());
		}
		
		if (oldPctIncrease.equals(txtPctIncrease.getText()) == true) {
			mview.setPctIncrease("");
		} else {
			mview.setPctIncrease(txtPctIncrease.getText());
		}
		
		if (oldMinExtent.equals(txtMinExtent.getText()) == true) {
			mview.setMinExtents("");
		} else {
			mview.setMinExtents(txtMinExtent.getText());
		}
		
		if (oldMaxExtent.equals(txtMaxExtent.getText()) == true) {
			mview.setMaxExtents("");
		} else {
			mview.setMaxExtents(txtMaxExtent.getText());
		}
		
		if (oldFreeLists.equals(txtFreeLists.getText()) == true) {
			mview.setFreelists("");
		} else {
			mview.setFreelists(txtFreeLists.getText());
		}
		
		if (oldFreeListGroups.equals(txtFreeListGroups.getText()) == true) {
			mview.setFreelistGroups("");
		} else {
			mview.setFreelistGroups(txtFreeListGroups.getText());
		}
		
		if (oldBufferPool.equals(cmbBufferPool.getTextStr()) == true) {
			mview.setBufferPool("");
		} else {
			mview.setBufferPool(cmbBufferPool.getTextStr());
		}

		// Asks the factory for the log query manager and returns its alter script for this schema
		// and table.
		IMViewLogQueryMgr mviewLogQueryMgr;
		mviewLogQueryMgr = QueryFactory.getMViewLogQueryManager(database);
		
		return mviewLogQueryMgr.getAlterMViewLogScript(mview, schemaName, tableName);
	}

	/**
	 * Fills the schema combo from the schema browser. Any exception is shown in an error box, and
	 * without a connection only a status message is set, leaving the combo empty.
	 */
	private void loadSchema() {
		if (database != null && database.isConnected()) {
			try {
				SchemaInfo[] schemaInfo = null;
				schemaInfo = schemaBrowserMgr.getSchemaList(database);
				List list = new ArrayList();
				for (int i = 0; i < schemaInfo.length; i++) {
					list.add(schemaInfo[i].getSchemaName());
				}
				cmbSchema.setItems((String[]) list.toArray(new String[0]));
			} catch (Exception ex) {
				Util.openUserError(Display.getCurrent().getActiveShell(),
						ActionMessages.getString("TableEditDialog.MessageTitle"), ex.getMessage());
			}
		} else {
			Util.setStatusMessage(ActionMessages
					.getString("ExecuteSQL.status_no_db"),
					IMessageProvider.ERROR);
		}
	}

	/**
	 * Reloads the table combo for selectedSchema, which the schema listener updates before calling
	 * here. It handles errors and a missing connection the same way as loadSchema.
	 */
	private void loadTable() {
		if (database != null && database.isConnected()) {
			try {
				ObjectInfo[] objectInfo = null;
				objectInfo = schemaBrowserMgr.getTableList(database, selectedSchema);
				List list = new ArrayList();
				for (int i = 0; i < objectInfo.length; i++) {
					list.add(objectInfo[i].getName());
				}
				cmbTable.setItems((String[]) list.toArray(new String[0]));
			} catch (Exception ex) {
				Util.openUserError(Display.getCurrent().getActiveShell(),
						ActionMessages.getString("TableEditDialog.MessageTitle"), ex.getMessage());
			}
		} else {
			Util.setStatusMessage(ActionMessages
					.getString("ExecuteSQL.status_no_db"),
					IMessageProvider.ERROR);
		}
	}

	/**
	 * Fills the tablespace combo with user tablespaces and clears its text, so the create script
	 * sends "" for the tablespace unless one is picked.
	 */
	private void loadTablespace() {
		if (database != null && database.isConnected()) {
			try {
				ObjectInfo[] tablespaceInfo = null;
				tablespaceInfo = schemaBrowserMgr.getUserTablespaceList(database);
				List list = new ArrayList();
				for (int i = 0; i < tablespaceInfo.length; i++) {
					list.add(tablespaceInfo[i].getName());
				}
				String[] tablespaceName = (String[]) list.toArray(new String[0]);
				cmbTablespace.setItems(tablespaceName);

				cmbTablespace.setText("");
			} catch (Exception ex) {
				Util.openUserError(Display.getCurrent().getActiveShell(),
						ActionMessages.getString("TableEditDialog.MessageTitle"),
						ex.getMessage());
			}
		} else {
			Util.setStatusMessage(ActionMessages
					.getString("ExecuteSQL.status_no_db"),
					IMessageProvider.ERROR);
		}
	}
	
	/**
	 * On DataException it prints the trace, shows the message and returns null.
	 */
	private ParameterInfo[] loadMViewLogInfo() {
		// The manager is fetched on each call and is not kept in a field, unlike the schema and
		// table managers.
		IMViewLogQueryMgr mviewLogQueryMgr = QueryFactory.getMViewLogQueryManager(database);
		
		try {
			// Reads the properties of the log on tableName in selectedSchema; applyPageMode reads
			// the result by fixed positions.
			return mviewLogQueryMgr.getMViewLogProperties(database, selectedSchema, tableName);
		} catch (DataException e) {
			e.printStackTrace();
			Util.openUserError(Display.getCurrent().getActiveShell(),
					ActionMessages.getString("MViewLogEditDialog.MessageTitle"), e.getMessage());
		}
		
		return null;			
	}
	
	/**
	 * Reads storage settings using the schema combo text and the tableName field. It returns null
	 * when there is no connection or when the query throws.
	 */
	private TableInfo loadTableInfo() {
		TableInfo tableInfo = null;

		if (database != null && database.isConnected()) {
			try {
				tableInfo = tableQueryMgr.getTableInfo(database, cmbSchema.getTextStr(), tableName);
			} catch (Exception ex) {
				Util.openUserError(Display.getCurrent().getActiveShell(),
						ActionMessages.getString("TableEditDialog.MessageTitle"),
						ex.getMessage());
			}
		} else {
			Util.setStatusMessage(ActionMessages
					.getString("ExecuteSQL.status_no_db"),
					IMessageProvider.ERROR);
		}
		return tableInfo;
	}

	/**
	 * Reads the columns of the table currently named in the combos. It returns null without a
	 * connection, and also when the query throws, since columnInfo keeps its null start value.
	 */
	private ColumnInfo[] loadColumnList() {
		ColumnInfo[] columnInfo = null;
		
		if(database != null && database.isConnected()){
			try {
				columnInfo = tableQueryMgr.getColumnList(database, cmbSchema.getTextStr(), cmbTable.getTextStr());
			}catch (Exception ex) {
				Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableEditDialog.MessageTitle"), ex.getMessage());
			}
		}else{
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
			return null;
		}
		return columnInfo;
	}
	
    /**
     * Builds the script for the current mode, splits it with SqlUtil.parseText and runs each
     * statement in order. The first DataException stops the loop and is shown to the user, and
     * statements that already ran are not undone. A success message names create or alter to match
     * the mode.
     */
    private boolean executeSQLs() {
    	boolean isSuccess;
    	
		try {
			QueryMgr queryMgr = new QueryMgr();
			String sqlText = null;
			if (pageMode == CREATE_PAGE_MODE){
				sqlText = makeCreateSQL();
			} else {
				sqlText = makeAlterSQL();
			}
			
			// Splitting lets one script hold several statements; each is sent to the database
			// separately.
			String[] sqlCommands = SqlUtil.parseText(sqlText);
			for (int i = 0; i < sqlCommands.length; i++) {
				queryMgr.executeSQL(database, sqlCommands[i]);
			}
			if (pageMode == CREATE_PAGE_MODE){
				Util.openUserInformation(Display.getCurrent().getActiveShell(),ActionMessages.getString("MViewLogEditDialog.MessageTitle"),
						ActionMessages.getString("MViewLogEditDialog.CreateSuccessMessage"));
			} else {
				Util.openUserInformation(Display.getCurrent().getActiveShell(),ActionMessages.getString("MViewLogEditDialog.MessageTitle"),
						ActionMessages.getString("MViewLogEditDialog.ALterSuccessMessage"));
			}
			// Reached only when building and every statement succeeded; okPressed then closes the
			// dialog.
			isSuccess = true;
		} catch (DataException ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(),
					ActionMessages.getString("MViewLogEditDialog.MessageTitle"), ex.getMessage());
			isSuccess = false;
		}
		return isSuccess; 
    }

}
