/*
 * Builds and runs the SQL that creates or alters a materialized view log on one table, chosen
 * through schema and table combos. createDialogArea lays out a columns tab (log options, WITH
 * checkboxes and a two-list column picker) and a storage options tab. In edit mode, applyPageMode
 * then loads the current log and table settings and records them as old values. Show SQL and OK
 * both turn the widget state into a script through makeCreateSQL or makeAlterSQL, chosen by
 * pageMode; OK then splits the script, runs it and keeps the dialog open on failure. Alter mode
 * compares each widget with its recorded value, so unchanged settings are passed unset or as empty
 * text.
 */
package com.m.madmin.ui.schema.dialogs.oracle;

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

public class MViewLogEditDialog extends Dialog {

	/**
	 * Values for pageMode; applyPageMode, showSQL and executeSQLs test only for CREATE_PAGE_MODE,
	 * so any other value is treated as edit.
	 */
	public static final int CREATE_PAGE_MODE = 0;
	public static final int EDIT_PAGE_MODE = 1;
	private int pageMode; // CREATE or EDIT

	/**
	 * Custom ids passed to createButton; buttonPressed switches on them, so they must not equal
	 * IDialogConstants.OK_ID or CANCEL_ID, which fall through to the superclass.
	 */
	private static final int ID_BUTTON_ADD = 1024;
	private static final int ID_BUTTON_DROP = 1025;
	private static final int ID_BUTTON_SHOW_SQL = 1026;

	private TabFolder tabFolder;
	/**
	 * Index of the visible tab, updated by the tab folder's selection listener; it is still 0 when
	 * createDialogArea restores it, so the columns tab opens first.
	 */
	int selectedTab = 0;

	// Standard Property Components
	private Composite standardBody;
	private ComboComposite cmbSchema;
	private ComboComposite cmbTable;
	private ComboComposite cmbTablespace;
	private ComboComposite cmbBufferPool;
	private Text txtPctFree;
	private Text txtPctUsed;
	private Text txtIniTrans;
	private Text txtMaxTrans;
	private Text txtInitExtent;
	private Text txtNextExtent;
	private Text txtMinExtent;
	private Text txtMaxExtent;
	private Text txtPctIncrease;
	private Text txtFreeLists;
	private Text txtFreeListGroups;

	private Button btnFind;
	private Button btnShowSQL;
	private Button btnOk;
	private Button btnCancel;
	private Button btnAdd;
	private Button btnDrop;

	private EditorComposite commentComposite;
	/**
	 * Stays empty with the four-argument constructor. In edit mode loadMViewLogInfo and
	 * loadTableInfo read this field rather than the table combo, so edit mode needs the
	 * five-argument constructor.
	 */
	private String tableName = "";

	private IDatabase database;
	private ISchemaBrowserMgr schemaBrowserMgr;
	private ITableQueryMgr tableQueryMgr;

	/**
	 * Schema name used by loadTable and loadMViewLogInfo; the schema combo's listener overwrites
	 * it before reloading the table list.
	 */
	private String selectedSchema;
	private ColumnInfo[] oldColumnInfo;
	private TableInfo oldTableInfo;
	/**
	 * Storage settings read from the table in edit mode and compared as strings by makeAlterSQL.
	 * Those with an initializer start as "", so the equals calls there have a non-null receiver
	 * even when applyPageMode returns before filling them.
	 */
	String oldPctFree = "";
	String oldPctUsed = "";
	String oldIniTrans = "";
	String oldMaxTrans = "";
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

	// MViewLog component
	private Button btnLogging;
	private Button btnSCache;
	private Button btnParallel;
	private Button btnNewValues;
	private Button btnEnableRowMovement;

	//Parallel Task
	private Composite compositeParallel;
	private Composite compositeNewValues;
	private ComboComposite cmbDegree;
	private ComboComposite cmbInstance;

	//NewValues Task
	private Button btnIncluding;
	private Button btnExcluding;

	//with group Task
	private Button btnRowId;
	private Button btnPrimaryKey;
	private Button btnObjectId;
	private Button btnSequece;
	private Table sourceTable;
	private TableViewer sourceViewer;
	/**
	 * Root row item given to sourceViewer as its input; SourceContentProvider returns its child
	 * rows, each a DefaultTableRowItem wrapping a String[] of name, type, isPk and nullable.
	 */
	private DefaultTableRowItem sourceInput = new DefaultTableRowItem(0, "input");
	private ListViewer targetViewer;
	/**
	 * Columns picked for the log, held as the same String[] arrays that the source rows wrap;
	 * ArrayContentProvider shows them, and makeCreateSQL and makeAlterSQL read element 0 of each
	 * in list order.
	 */
	private ArrayList targetInput = new ArrayList();
	private Button btnRight;
	private Button btnLeft;

	/**
	 * Header text, alignment and pixel width of the four source table columns; their order must
	 * match the String[] indexes used by SourceLabelProvider, where indexes 2 and 3 are drawn as
	 * check images.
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
	 * Values as loaded in edit mode, compared in makeAlterSQL so that only changes are sent. In
	 * create mode they keep their defaults of false and null.
	 */
	private boolean bParallel;
	private boolean  bLogging;
	private boolean bCache;
	private boolean bIncluding;
	private boolean bRowid;
	private boolean bPrimaryKey;
	private boolean bObjectId;
	private boolean bSequence;
	private String degree;
	private String intInstance;

	//label provider for list object
	class ObjLabelProvider extends LabelProvider {
		/**
		 * Shows only element 0, the column name, of each String[] in the target list; any other
		 * element shows as empty text.
		 */
		@Override
		public String getText(Object element) {
			if (element instanceof String[]) {
				String[] object = (String[]) element;
				return object[0];
			} else
				return "";
		}
	}

	/**
	 * Turns the row-item input into its child rows; any other input gives an empty table, and
	 * dispose and inputChanged keep no state.
	 */
	class SourceContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof AbstractTableRowItem) {
				return ((AbstractTableRowItem) inputElement).getElements();
			} else {
				return new Object[0];
			}
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	/**
	 * Renders each source row from the String[] its row item wraps, drawing the part-of-PK and
	 * not-null columns as check images beside their text.
	 */
	class SourceLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		private Image getImage(boolean isChecked) {
			if (isChecked) {
				return TbImageHandler.getImage("CHECKED");
			} else {
				return TbImageHandler.getImage("UNCHECKED");
			}
		}

		/**
		 * Columns 2 and 3 get the checked image only for exactly "Y"; "N", null or any other text
		 * gets the unchecked image, and columns 0 and 1 get no image.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem) element;
				String[] object = (String[]) e.getObject();

				switch (columnIndex) {
					case 2:
					case 3:
						if ("Y".equals(object[columnIndex])) {
							return getImage(true);
						} else {
							return getImage(false);
						}
					default:
						break;
				}
			}
			return null;
		}

		/**
		 * A null in column 2 is shown as "N", so the text agrees with the unchecked image; the
		 * other columns pass through Util.checkNull.
		 */
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem) element;
				String[] object = (String[]) e.getObject();

				switch (columnIndex) {
					case 0:
						return Util.checkNull(object[0]); //column name
					case 1:
						return Util.checkNull(object[1]); //column type
					case 2:
						return (object[2] != null) ? object[2] : "N"; // part of pk
					case 3:
						return Util.checkNull(object[3]); // not null
				}
			}
			return "";
		}

		public Color getForeground(Object element) {
			return null;
		}

		/**
		 * Looks the element up among the table items at positions 0, 2, 4 and so on; a match gets
		 * the striping colour, so rows alternate. An element at an odd position, or not yet bound
		 * to an item, gets null, which is the default background.
		 */
		public Color getBackground(Object element) {
			if (element instanceof AbstractTableRowItem) {
				TableItem[] tis = sourceTable.getItems();
				for (int i = 0; i < tis.length; i += 2) {
					if ((tis[i].getData() != null) && tis[i].getData().equals(element)) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Sets up a dialog with no table preselected, so tableName stays empty. The schema-browser and
	 * table query managers are obtained once here for the given database and reused by every load
	 * method.
	 */
	public MViewLogEditDialog(Shell parentShell, IDatabase database, String selectedSchema, int pageMode) {
		super(parentShell);
		this.database = database;
		this.selectedSchema = selectedSchema;
		this.pageMode = pageMode;
		schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		tableQueryMgr = QueryFactory.getTableQueryManager(database);
	}

	/**
	 * Same as the four-argument constructor but preselects a table; edit mode depends on this
	 * because its loads read the tableName field.
	 */
	public MViewLogEditDialog(Shell parentShell, IDatabase database, String selectedSchema, String tableName, int pageMode) {
		super(parentShell);
		this.database = database;
		this.selectedSchema = selectedSchema;
		this.pageMode = pageMode;
		this.tableName = tableName;
		schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		tableQueryMgr = QueryFactory.getTableQueryManager(database);
	}

	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {

		super.configureShell(newShell);
		newShell.setText(ActionMessages.getString("MViewLogEditDialog.MViewLogEditTitle"));
		newShell.setImage(TbImageHandler.getImage("PROPERTY"));
	}

	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {

		Composite composite = (Composite) super.createDialogArea(parent);

		// Passing null keeps the platform's default background.
		Color bgColor = null;
		composite.setBackground(bgColor);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		composite.setLayout(layout);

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

		// First row holds the schema label, its combo and a blank label that fills the third grid
		// column, so the table label, table combo and Find button line up on the next row.
		createLabel(group01, ActionMessages.getString("MViewLogEditDialog.SchemaLabel"));

		cmbSchema = new ComboComposite(group01, SWT.FLAT | SWT.READ_ONLY);
		gridData = new GridData();
		gridData.widthHint = 200;
		gridData.heightHint = 20;
		cmbSchema.setLayoutData(gridData);
		cmbSchema.setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));

		cmbSchema.setText(selectedSchema);

		// Choosing a schema reloads only the table combo for that schema; the column lists change
		// only when Find is pressed.
		cmbSchema.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				selectedSchema = cmbSchema.getTextStr();
				loadTable();
				System.out.println(selectedSchema);
			}
		});
		this.createLabel(group01, " ");

		// Fills the schema items now that the combo exists; with no connection it only posts a
		// status message.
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

		btnFind.addSelectionListener(new SelectionListener() {
			// Clears both lists so columns from a previously found table do not mix with the new
			// ones. Each row holds {name, type, isPk, nullable} in the order of sourceCP.
			public void widgetSelected(SelectionEvent e) {
				sourceInput.removeAllElements();
				targetInput.clear();

				ColumnInfo[] cols = loadColumnList();

				// loadColumnList returns null when there is no connection or the query fails; both
				// lists then stay empty.
				if (cols != null) {
					for (int index = 0; index < cols.length; index++) {
						String[] objectInfo = { cols[index].getColumnName(), cols[index].getDataType(), cols[index].getIsPk(),
								cols[index].getNullAble() };
						sourceInput.addElement(new DefaultTableRowItem(targetInput.size(), objectInfo)); // view table
					}
				}

				sourceViewer.setInput(sourceInput);
				targetViewer.refresh();

				// After loading the columns, asks the log manager whether the chosen table
				// supports object ids. If it does not, the OBJECT ID checkbox is disabled and
				// cleared so it cannot reach the script; a DataException is printed and the
				// checkbox keeps its state.
				IMViewLogQueryMgr mviewLogQueryMgr = QueryFactory.getMViewLogQueryManager(database);

				try {
					boolean isObjectID = mviewLogQueryMgr.isObjectId(database, cmbSchema.getTextStr(), cmbTable.getTextStr());
					if (isObjectID) {
						btnObjectId.setEnabled(true);
					} else {
						btnObjectId.setEnabled(false);
						btnObjectId.setSelection(false);
					}
				} catch (DataException e1) {
					e1.printStackTrace();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Lists tables for the initial selectedSchema; this must come after cmbTable has been
		// created.
		loadTable();

		Group group02 = new Group(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 350;
		group02.setLayoutData(gridData);

		layout = new GridLayout();
		layout.numColumns = 2;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group02.setLayout(layout);

		tabFolder = new TabFolder(group02, SWT.NONE);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		tabFolder.setLayout(new GridLayout());

		// The columns tab is created first, so its index 0 matches the default selectedTab.
		createColumnTab(tabFolder);
		createOptionTab(tabFolder);

		tabFolder.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				selectedTab = tabFolder.getSelectionIndex();
			}
		});
		tabFolder.setSelection(selectedTab);

		Label separator = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Runs last because it writes to the top combos and to widgets on both tabs; in create
		// mode it only copies the schema and table names into the combos.
		applyPageMode();

		return composite;
	}

	/**
	 * Log options sit on top; below them is the WITH group, with its checkboxes across the top and
	 * the source table, arrow buttons and target list side by side in a four-column grid.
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
		gridData.horizontalSpan = 1;
		btnLogging.setLayoutData(gridData);
		btnLogging.setText(ActionMessages.getString("MViewLogEditDialog.LoggingBtn"));
		btnLogging.setSelection(false);

		btnSCache = new Button(groupBasic, SWT.CHECK);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		btnSCache.setLayoutData(gridData);
		btnSCache.setText(ActionMessages.getString("MViewLogEditDialog.CacheBtn"));
		btnSCache.setSelection(false);

		btnParallel = new Button(groupBasic, SWT.CHECK);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		btnParallel.setLayoutData(gridData);
		btnParallel.setText(ActionMessages.getString("MViewLogEditDialog.ParallelBtn"));
		btnParallel.setSelection(false);
		// Toggles visibility of the degree and instance combos; makeCreateSQL still reads them
		// while they are hidden.
		btnParallel.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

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
		// Created without READ_ONLY, unlike the schema and table combos, and given DEFAULT as
		// their only item; applyPageMode writes loaded values into them.
		cmbDegree = new ComboComposite(compositeParallel, SWT.BORDER);
		cmbDegree.setItems(new String[] { "DEFAULT" });
		gridData = new GridData();
		gridData.widthHint = 122;
		gridData.heightHint = 20;
		cmbDegree.setLayoutData(gridData);

		createLabel(compositeParallel, ActionMessages.getString("MViewLogEditDialog.InstanceLbl"));
		cmbInstance = new ComboComposite(compositeParallel, SWT.BORDER);
		cmbInstance.setItems(new String[] { "DEFAULT" });
		gridData = new GridData();
		gridData.widthHint = 122;
		gridData.heightHint = 20;
		cmbInstance.setLayoutData(gridData);

		btnNewValues = new Button(groupBasic, SWT.CHECK);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		btnNewValues.setLayoutData(gridData);
		btnNewValues.setText("New Values");
		btnNewValues.setSelection(false);
		// Reveals the INCLUDING and EXCLUDING radios. EXCLUDING starts selected, so an untouched
		// create passes the including flag as false.
		btnNewValues.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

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
		btnIncluding = new Button(compositeNewValues, SWT.RADIO);
		btnIncluding.setText(ActionMessages.getString("MViewLogEditDialog.IncludingBtn"));

		btnExcluding = new Button(compositeNewValues, SWT.RADIO);
		btnExcluding.setText(ActionMessages.getString("MViewLogEditDialog.ExcludingBtn"));
		btnExcluding.setSelection(true);

		btnEnableRowMovement = new Button(groupBasic, SWT.CHECK);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		btnEnableRowMovement.setLayoutData(gridData);
		btnEnableRowMovement.setText("Enable Row Movement");
		btnEnableRowMovement.setSelection(false);

		Group groupWith = new Group(columnClient, SWT.NONE);
		groupWith.setLayoutData(new GridData(GridData.FILL_BOTH));
		gridLayout = new GridLayout();
		gridLayout.marginHeight = 5;
		gridLayout.marginWidth = 5;
		gridLayout.numColumns = 4;
		groupWith.setLayout(gridLayout);
		groupWith.setText(ActionMessages.getString("MViewLogEditDialog.withGroupName"));

		Composite compBtns = new Composite(groupWith, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		compBtns.setLayoutData(gridData);

		gridLayout = new GridLayout();
		gridLayout.marginHeight = 5;
		gridLayout.marginWidth = 5;
		gridLayout.numColumns = 5;
		compBtns.setLayout(gridLayout);

		// WITH options; in edit mode each is set from the loaded log, and makeAlterSQL passes only
		// those whose state differs.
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

		btnObjectId = new Button(compBtns, SWT.CHECK);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		btnObjectId.setLayoutData(gridData);
		btnObjectId.setText(ActionMessages.getString("MViewLogEditDialog.ObjectIdBtn"));
		btnObjectId.setSelection(false);

		btnSequece = new Button(compBtns, SWT.CHECK);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		btnSequece.setLayoutData(gridData);
		btnSequece.setText(ActionMessages.getString("MViewLogEditDialog.SequencBtn"));
		btnSequece.setSelection(false);

		// Multi-selection lets the right arrow move several columns at once.
		sourceViewer = new TableViewer(groupWith, (SWT.MULTI | SWT.FULL_SELECTION));
		sourceViewer.setContentProvider(new SourceContentProvider());
		sourceViewer.setLabelProvider(new SourceLabelProvider());
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.widthHint = 220;
		sourceViewer.getControl().setLayoutData(gridData);
		sourceViewer.setColumnProperties(getColumnNames());

		sourceTable = sourceViewer.getTable();
		sourceTable.setLayout(new TableLayout());
		// Each column's alignment, title, resize flag and pixel width come from the matching
		// sourceCP entry, and the widths are added to the TableLayout in the same order. The empty
		// listeners give header clicks no effect.
		for (int i = 0; i < sourceCP.length; i++) {
			sourceColumns[i] = new TableColumn(sourceTable, sourceCP[i].getAligns());
			sourceColumns[i].setText(sourceCP[i].getText());
			sourceColumns[i].setResizable(sourceCP[i].isResizable());
			((TableLayout) sourceTable.getLayout()).addColumnData(sourceCP[i].getLayoutData());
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

		sourceViewer.setInput(sourceInput);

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
		// Moves each selected source row to the target list by appending its wrapped String[] to
		// targetInput and removing the row item from sourceInput. For example, two selected rows
		// are appended in selection order; both viewers are refreshed afterwards so the tables
		// match the lists.
		btnRight.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {

				Object[] selection = ((IStructuredSelection) sourceViewer.getSelection()).toArray();
				for (int index = 0; index < selection.length; index++) {

					String[] sourceInfo = (String[]) ((DefaultTableRowItem) selection[index]).getObject();
					if (sourceInfo instanceof String[]) {
						targetInput.add(sourceInfo);
						sourceInput.removeElement(selection[index]);
					}
				}
				targetViewer.refresh();
				sourceViewer.refresh();

			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		btnLeft = new Button(cmpDirButton, SWT.ARROW | SWT.LEFT | SWT.FLAT);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.CENTER;
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		btnLeft.setLayoutData(gridData);
		// Reverse move: each selected array is removed from targetInput and wrapped in a new row
		// item added to sourceInput, with getMaxElementSize() as its id.
		btnLeft.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {

				Object[] selection = ((IStructuredSelection) targetViewer.getSelection()).toArray();
				for (int index = 0; index < selection.length; index++) {

					String[] sourceInfo = (String[]) selection[index];
					if (sourceInfo instanceof String[]) {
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

		targetViewer = new ListViewer(groupWith);
		targetViewer.setContentProvider(new ArrayContentProvider());
		targetViewer.setLabelProvider(new ObjLabelProvider());

		targetViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		targetViewer.getControl().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		targetViewer.setInput(targetInput);

		return item;
	}

	/**
	 * Column property names for the viewer: the sourceCP titles, in the same order.
	 */
	private String[] getColumnNames() {
		List list = new ArrayList();
		for (int index = 0; index < sourceCP.length; index++) {
			list.add(sourceCP[index].getText());
		}
		return (String[]) list.toArray(new String[0]);
	}

	private void createButton(Composite parent) {
		GridData gridData = new GridData();
		gridData.widthHint = 80;
		gridData.horizontalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		btnAdd = createButton(parent, ID_BUTTON_ADD, ActionMessages.getString("TableEditDialog.AddLabel"), false);
		btnAdd.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnAdd.setLayoutData(gridData);

		btnDrop = createButton(parent, ID_BUTTON_DROP, ActionMessages.getString("TableEditDialog.DropLabel"), false);
		btnDrop.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnDrop.setLayoutData(gridData);
	}

	/**
	 * Holds a single composite that fills the tab through FormLayout attachments on all four sides
	 * and carries the storage fields.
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
	 * Uses a five-column grid in which each row is label, field, spacer, label, field, and the
	 * storage group spans all five columns. Initial and next extent are built without the digit
	 * filter, so they accept any text; the other number fields accept digits only.
	 */
	private void createStandardTable(Composite parent) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 5;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		parent.setLayout(gridLayout);

		createLabel(parent, ActionMessages.getString("TableEditDialog.PercentFreeLabel"));
		txtPctFree = createText(parent, 1, 122, true);

		createSpace(parent, 20);

		createLabel(parent, ActionMessages.getString("TableEditDialog.InitialTransLabel"));
		txtIniTrans = createText(parent, 1, 122, true);

		createLabel(parent, ActionMessages.getString("TableEditDialog.PercentUsedLabel"));
		txtPctUsed = createText(parent, 1, 122, true);

		createSpace(parent, 20);

		createLabel(parent, ActionMessages.getString("TableEditDialog.MaxTransLabel"));
		txtMaxTrans = createText(parent, 1, 122, true);

		Group group01 = new Group(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 5;
		group01.setLayoutData(gridData);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 5;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		group01.setLayout(gridLayout);
		group01.setText(ActionMessages.getString("TableEditDialog.StorageLabel"));

		//Storage Tab
		createLabel(group01, ActionMessages.getString("TableEditDialog.InitialExtentLabel"));
		txtInitExtent = createText(group01, 1, 122, false);

		createSpace(group01, 15);

		createLabel(group01, ActionMessages.getString("TableEditDialog.MinExtentsLabel"));
		txtMinExtent = createText(group01, 1, 122, true);

		createLabel(group01, ActionMessages.getString("TableEditDialog.NextExtentLabel"));
		txtNextExtent = createText(group01, 1, 122, false);

		createSpace(group01, 15);

		createLabel(group01, ActionMessages.getString("TableEditDialog.MaxExtentsLabel"));
		txtMaxExtent = createText(group01, 1, 122, true);

		createLabel(group01, ActionMessages.getString("TableEditDialog.PctIncreaseLabel"));
		txtPctIncrease = createText(group01, 1, 122, true);

		createSpace(group01, 15);

		createLabel(group01, ActionMessages.getString("TableEditDialog.BufferPoolLabel"));
		cmbBufferPool = new ComboComposite(group01, SWT.FLAT | SWT.READ_ONLY);
		gridData = new GridData();
		gridData.widthHint = 122;
		gridData.heightHint = 20;
		cmbBufferPool.setLayoutData(gridData);
		cmbBufferPool.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		cmbBufferPool.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {

			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		loadBufferPool();

		createLabel(group01, ActionMessages.getString("TableEditDialog.FreeListsLabel"));
		txtFreeLists = createText(group01, 1, 122, true);

		createSpace(group01, 15);

		createLabel(group01, ActionMessages.getString("TableEditDialog.FreeListGroupsLabel"));
		txtFreeListGroups = createText(group01, 1, 122, true);

		createLabel(parent, ActionMessages.getString("TableEditDialog.TablespaceLabel"));
		cmbTablespace = new ComboComposite(parent, SWT.FLAT | SWT.READ_ONLY);
		gridData = new GridData();
		gridData.widthHint = 130;
		gridData.heightHint = 20;
		cmbTablespace.setLayoutData(gridData);
		cmbTablespace.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		loadTablespace();

		createSpace(parent, 20);

	}

	/**
	 * The leading empty item lets the buffer pool be left unset; KEEP, RECYCLE and DEFAULT follow
	 * it.
	 */
	private void loadBufferPool() {
		List list = new ArrayList();
		list.add("");
		list.add("KEEP");
		list.add("RECYCLE");
		list.add("DEFAULT");

		cmbBufferPool.setItems((String[]) list.toArray(new String[0]));
	}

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

		commentComposite = new EditorComposite(client, SWT.BORDER, false);
		commentComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Document doc = new Document("");
		commentComposite.setInput(doc);
		commentComposite.setEditable(true);
		commentComposite.getTextWidget().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));

		commentComposite.actionAllDisabled();
		commentComposite.setEnableAction(EditorComposite.ACT_COPY);
		commentComposite.setEnableAction(EditorComposite.ACT_SELECTALL);

		return item;
	}

	protected Label createLabel(Composite parent, String text, GridData data) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		label.setLayoutData(data);
		return label;
	}

	protected void createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
	}

	protected void createSpace(Composite parent, int width) {
		Label label = new Label(parent, SWT.NONE);
		GridData gridData = new GridData();
		gridData.widthHint = width;
		label.setLayoutData(gridData);
	}

	private Button createCheckButton(Composite parent, String text) {
		Button button = new Button(parent, SWT.CHECK);
		GridData gridData = new GridData();
		button.setLayoutData(gridData);
		button.setText(text);

		return button;
	}

	/**
	 * hspan and width go into the field's GridData; when isKeyListener is set, doVerifyKey filters
	 * each key press.
	 */
	private Text createText(Composite parent, int hspan, int width, boolean isKeyListener) {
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
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed() {

		// executeSQLs shows its own success or error message; when it returns false the dialog
		// stays open so the user can correct the values.
		if (!executeSQLs()) {
			return;
		}

		super.okPressed();
	}

	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {

		GridData gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.widthHint = 80;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		// Show SQL, OK and Cancel share a width of 80. createButton registers each id, so a click
		// reaches buttonPressed.
		btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL, ActionMessages.getString("TableEditDialog.ShowSQLLabel"), true);
		btnShowSQL.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnShowSQL.setLayoutData(gridData);

		btnOk = createButton(parent, IDialogConstants.OK_ID, ActionMessages.getString("ok_label"), true);
		btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnOk.setLayoutData(new GridData(gridData.widthHint, SWT.DEFAULT));

		btnCancel = createButton(parent, IDialogConstants.CANCEL_ID, ActionMessages.getString("cancel_label"), false);

		btnCancel.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnCancel.setLayoutData(new GridData(gridData.widthHint, SWT.DEFAULT));

		// Puts focus on the table combo; the dialog area, and with it cmbTable, is built before
		// the button bar.
		setFocus();
	}

	/**
	 * Builds the script for the current mode without running it and shows it in ShowSQLDialog,
	 * whose result is not used. A DataException, such as a blank table name, is reported as a user
	 * error.
	 */
	private void showSQL() {
		try {
			String sqlStatement;

			if (pageMode == CREATE_PAGE_MODE) {
				sqlStatement = makeCreateSQL();
			} else {
				sqlStatement = makeAlterSQL();
			}

			ShowSQLDialog dialog = new ShowSQLDialog(getShell(), sqlStatement);
			if (dialog.open() == Dialog.OK) {
			}
		} catch (DataException ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableEditDialog.MessageTitle"), ex.getMessage());
		}
	}

	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	@Override
	protected void buttonPressed(int buttonId) {

		// The return code is set to CANCEL before dispatch, so a Show SQL click leaves it at
		// CANCEL. OK and Cancel go to the superclass, which calls okPressed or cancelPressed; the
		// add and drop ids produce no action.
		setReturnCode(CANCEL);
		switch (buttonId) {
			case ID_BUTTON_ADD:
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
	 * In edit mode, fills the widgets from the existing materialized view log
	 * and its table and locks the fields that cannot be changed.
	 */
	private void applyPageMode() {
		// The names are written into the combos first because loadColumnList and loadTableInfo
		// read the combos.
		cmbSchema.setText(selectedSchema);
		cmbTable.setText(tableName);

		if (pageMode != CREATE_PAGE_MODE) {
			// A null result, after loadMViewLogInfo has shown the error, stops before any widget
			// is filled and leaves the create-mode defaults.
			ParameterInfo[] results = loadMViewLogInfo();
			if (results == null) {
				return;
			}

			// Result entries are read by fixed position: 4 and 5 for degree and instance, 6 for
			// logging, 7 for cache, 8 to 10 and 12 for the WITH flags, 13 for the new-values mode.
			// A flag is true only for exactly "YES", and bIncluding only for "INCLUDING".
			bLogging = results[6].getValue().equals("YES");
			bCache = results[7].getValue().equals("YES");

			// Degree and instance are kept as text, a number or DEFAULT. Surrounding blanks are
			// trimmed, so " 4 " gives "4".
			degree = results[4].getValue().trim();
			intInstance = results[5].getValue().trim();

			bIncluding = results[13].getValue().equals("INCLUDING");

			bRowid = results[8].getValue().equals("YES");
			bPrimaryKey = results[9].getValue().equals("YES");
			bObjectId = results[10].getValue().equals("YES");
			bSequence = results[12].getValue().equals("YES");

			btnLogging.setSelection(bLogging);
			btnSCache.setSelection(bCache);
			// Parallel counts as off only when both degree and instance are "1". Degree "4" with
			// instance "1" ticks it and shows "4" and "1" in the combos, and "DEFAULT" in either
			// one also ticks it.
			if (degree.equals("1") && intInstance.equals("1")) {
				btnParallel.setSelection(false);
				bParallel = false;
				compositeParallel.setVisible(false);
			} else {
				bParallel = true;
				btnParallel.setSelection(true);
				compositeParallel.setVisible(true);
				cmbDegree.setText(degree);
				cmbInstance.setText(intInstance);
			}

			// Forced on here and disabled below, so the radios stay visible but cannot be changed.
			btnNewValues.setSelection(true);
			compositeNewValues.setVisible(true);
			btnIncluding.setSelection(bIncluding);
			btnExcluding.setSelection(!bIncluding);

			btnRowId.setSelection(bRowid);
			btnPrimaryKey.setSelection(bPrimaryKey);
			btnObjectId.setSelection(bObjectId);
			btnSequece.setSelection(bSequence);

			// Schema, table and Find are locked because the log being edited belongs to that
			// table.
			cmbSchema.setEnabled(false);
			cmbTable.setEnabled(false);
			btnFind.setEnabled(false);

			btnNewValues.setEnabled(false);
			btnIncluding.setEnabled(false);
			btnExcluding.setEnabled(false);

			// Only the source list is filled and the target list starts empty, so makeAlterSQL
			// receives columns only if the user moves some across.
			ColumnInfo[] cols = loadColumnList();

			if (cols != null) {
				for (int index = 0; index < cols.length; index++) {
					String[] objectInfo = { cols[index].getColumnName(), cols[index].getDataType(), cols[index].getIsPk(),
							cols[index].getNullAble() };
					sourceInput.addElement(new DefaultTableRowItem(targetInput.size(), objectInfo)); // view table
				}

				sourceViewer.setInput(sourceInput);
				sourceViewer.refresh();
			}

			// A null table info, from a failed query or no connection, stops here; the old storage
			// values then keep their initial values.
			TableInfo tableInfo = loadTableInfo();
			if (tableInfo == null) {
				return;
			}

			// A copy of the loaded table info is kept in oldTableInfo; if cloning is not
			// supported, the message is printed and the field stays null.
			try {
				oldTableInfo = (TableInfo) tableInfo.clone();
			} catch (CloneNotSupportedException e1) {
				System.out.println("Clone not supported");
			}

			// The table property value is parsed below, where non-numeric text gives 0.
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

			//standard tab
			txtInitExtent.setEnabled(false);
			// Initial extent, min extents and free list groups are shown but locked in edit mode.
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

			// Old values come from the same checkNull results shown in the fields, so an untouched
			// field equals its old value in makeAlterSQL. Free lists, free list groups and buffer
			// pool are read back from the widgets instead.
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
	 * Returns the initial size of the dialog.
	 */
	protected Point getInitialSize() {
		// Fixed size in pixels, regardless of content.
		return new Point(600, 500);
	}

	public void setFocus() {
		cmbTable.setFocus();
	}

	// Only digits, backspace and delete are accepted.
	private void doVerifyKey(KeyEvent e) {
		// Clearing doit in keyPressed cancels the key. For example, '7' or keypad 7 passes, while
		// 'a', '-' or '.' is blocked, so typing can enter only unsigned whole numbers.
		int keyCode = e.keyCode;

		if (((keyCode >= '0') && (keyCode <= '9')) || ((keyCode >= SWT.KEYPAD_0) && (keyCode <= SWT.KEYPAD_9))
				|| (keyCode == SWT.BS) || (keyCode == SWT.DEL)) {
			e.doit = true;
		} else {
			e.doit = false;
		}
	}

	/**
	 * Copies every widget state into a new MViewLogInfo, whether or not its section is visible,
	 * and lets the log manager build the create script for the schema and table. A blank table
	 * name throws before anything is built.
	 */
	private String makeCreateSQL() throws DataException {
		String tableName = cmbTable.getTextStr();
		if (tableName == null || tableName.equals("")) {
			throw new DataException(ActionMessages.getString("TableEditDialog.DataExceptionMessage1"));// Table Name cannot be blank
		}
		String schemaName = cmbSchema.getTextStr();

		MViewLogInfo mview = new MViewLogInfo();
		mview.setBLogging(btnLogging.getSelection());
		mview.setBCache(btnSCache.getSelection());

		//Parallel
		mview.setBParallel(btnParallel.getSelection());
		mview.setStrDegree(cmbDegree.getTextStr());
		mview.setStrInstance(cmbInstance.getTextStr());
		//New Values
		mview.setBNewValue(btnNewValues.getSelection());
		mview.setBIncluding(btnIncluding.getSelection());
		mview.setBEnableRowMovement(btnEnableRowMovement.getSelection());

		//with
		mview.setBRowId(btnRowId.getSelection());
		mview.setBPrimaryKey(btnPrimaryKey.getSelection());
		mview.setBObjectId(btnObjectId.getSelection());
		mview.setBSequence(btnSequece.getSelection());

		// Column names are kept in the order they were moved; moving A and then B gives [A, B].
		ArrayList<String> cols = new ArrayList<String>();
		for (int i = 0; i < targetInput.size(); i++) {
			if (targetInput.get(i) instanceof String[]) {
				String[] item = (String[]) targetInput.get(i);
				cols.add(item[0]);
			}
		}
		mview.setCols(cols);

		//standard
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

		IMViewLogQueryMgr mviewLogQueryMgr = QueryFactory.getMViewLogQueryManager(database);

		return mviewLogQueryMgr.getCreateMViewLogScript(mview, schemaName, tableName);
	}

	/**
	 * Starts from a new MViewLogInfo, sets only the settings that differ from the values recorded
	 * by applyPageMode, then asks the log manager for the alter script. A blank table name throws
	 * first.
	 */
	private String makeAlterSQL() throws DataException {

		String tableName = cmbTable.getTextStr();
		if (tableName == null || tableName.equals("")) {
			throw new DataException(ActionMessages.getString("TableEditDialog.DataExceptionMessage1"));
		}
		String schemaName = cmbSchema.getTextStr();

		MViewLogInfo mview = new MViewLogInfo();
		if (bLogging != btnLogging.getSelection()) {
			mview.setBLogging(btnLogging.getSelection());
		}

		if (bCache != btnSCache.getSelection()) {
			mview.setBCache(btnSCache.getSelection());
		}

		//Parallel
		if (bParallel != btnParallel.getSelection()) {
			mview.setBParallel(btnParallel.getSelection());
		}

		// Degree and instance are passed together when either one changed. If "4" and "1" were
		// loaded and the user changes the degree to "8", both "8" and "1" are set.
		if (!cmbDegree.getTextStr().equals(degree)
				|| !cmbInstance.getTextStr().equals(intInstance)) {
			mview.setStrDegree(cmbDegree.getTextStr());
			mview.setStrInstance(cmbInstance.getTextStr());
		}

		//New Values
		if (bIncluding != btnIncluding.getSelection()) {
			mview.setBIncluding(btnIncluding.getSelection());
		}
		// Row movement has no loaded value to compare with, so it is set only when ticked.
		if (btnEnableRowMovement.getSelection()) {
			mview.setBEnableRowMovement(btnEnableRowMovement.getSelection());
		}

		//with
		if (bRowid != btnRowId.getSelection()) {
			mview.setBRowId(btnRowId.getSelection());
		}
		if (bPrimaryKey != btnPrimaryKey.getSelection()) {
			mview.setBPrimaryKey(btnPrimaryKey.getSelection());
		}
		if (bObjectId != btnObjectId.getSelection()) {
			mview.setBObjectId(btnObjectId.getSelection());
		}
		if (bSequence != btnSequece.getSelection()) {
			mview.setBSequence(btnSequece.getSelection());
		}

		ArrayList<String> cols = new ArrayList<String>();
		for (int i = 0; i < targetInput.size(); i++) {
			if (targetInput.get(i) instanceof String[]) {
				String[] item = (String[]) targetInput.get(i);
				cols.add(item[0]);
			}
		}

		// Columns are set only when at least one has been moved to the target list.
		if (cols != null && cols.size() > 0) {
			mview.setCols(cols);
		}

		//standard
		if (oldTablespace.equals(cmbTablespace.getTextStr())) {
			mview.setTablespace("");
		} else {
			mview.setTablespace(cmbTablespace.getTextStr());
		}

		if (oldPctFree.equals(txtPctFree.getText())) {
			mview.setPctFree("");
		} else {
			mview.setPctFree(txtPctFree.getText());
		}

		if (oldPctUsed.equals(txtPctUsed.getText())) {
			mview.setPctUsed("");
		} else {
			mview.setPctUsed(txtPctUsed.getText());
		}

		if (oldIniTrans.equals(txtIniTrans.getText())) {
			mview.setIniTrans("");
		} else {
			mview.setIniTrans(txtIniTrans.getText());
		}

		if (oldMaxTrans.equals(txtMaxTrans.getText())) {
			mview.setMaxTrans("");
		} else {
			mview.setMaxTrans(txtMaxTrans.getText());
		}

		if (oldNextExtent.equals(txtNextExtent.getText())) {
			mview.setNextExtent("");
		} else {
			mview.setNextExtent(txtNextExtent.getText());
		}

		if (oldPctIncrease.equals(txtPctIncrease.getText())) {
			mview.setPctIncrease("");
		} else {
			mview.setPctIncrease(txtPctIncrease.getText());
		}

		if (oldMinExtent.equals(txtMinExtent.getText())) {
			mview.setMinExtents("");
		} else {
			mview.setMinExtents(txtMinExtent.getText());
		}

		if (oldMaxExtent.equals(txtMaxExtent.getText())) {
			mview.setMaxExtents("");
		} else {
			mview.setMaxExtents(txtMaxExtent.getText());
		}

		if (oldFreeLists.equals(txtFreeLists.getText())) {
			mview.setFreelists("");
		} else {
			mview.setFreelists(txtFreeLists.getText());
		}

		if (oldFreeListGroups.equals(txtFreeListGroups.getText())) {
			mview.setFreelistGroups("");
		} else {
			mview.setFreelistGroups(txtFreeListGroups.getText());
		}

		if (oldBufferPool.equals(cmbBufferPool.getTextStr())) {
			mview.setBufferPool("");
		} else {
			mview.setBufferPool(cmbBufferPool.getTextStr());
		}

		IMViewLogQueryMgr mviewLogQueryMgr = QueryFactory.getMViewLogQueryManager(database);

		return mviewLogQueryMgr.getAlterMViewLogScript(mview, schemaName, tableName);
	}

	/**
	 * Replaces the schema combo items with the names returned by the schema browser. With no
	 * connection only a status message is posted, and any exception is shown as a user error.
	 */
	private void loadSchema() {
		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); // no database selected
			return;
		}
		try {
			SchemaInfo[] schemaInfo = null;

			schemaInfo = schemaBrowserMgr.getSchemaList(database);

			List list = new ArrayList();
			for (int i = 0; i < schemaInfo.length; i++) {
				list.add(schemaInfo[i].getSchemaName());
			}
			cmbSchema.setItems((String[]) list.toArray(new String[0]));
		} catch (Exception ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableEditDialog.MessageTitle"), ex.getMessage());
		}
	}

	/**
	 * Lists tables for the selectedSchema field, not the combo text.
	 */
	private void loadTable() {
		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); // no database selected
			return;
		}
		try {
			ObjectInfo[] objectInfo = null;
			objectInfo = schemaBrowserMgr.getTableList(database, selectedSchema);

			List list = new ArrayList();
			for (int i = 0; i < objectInfo.length; i++) {
				list.add(objectInfo[i].getName());
			}
			cmbTable.setItems((String[]) list.toArray(new String[0]));
		} catch (Exception ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableEditDialog.MessageTitle"), ex.getMessage());
		}
	}

	/**
	 * Clears the text after setting the items, so no tablespace is chosen until the user picks one
	 * or applyPageMode sets the loaded one.
	 */
	private void loadTablespace() {
		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); // no database selected
			return;
		}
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
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableEditDialog.MessageTitle"), ex.getMessage());
		}
	}

	/**
	 * Reads the log properties for selectedSchema and the tableName field, without the connection
	 * check the other loaders make. On a DataException the error is printed and shown, and null is
	 * returned.
	 */
	private ParameterInfo[] loadMViewLogInfo() {
		IMViewLogQueryMgr mviewLogQueryMgr = QueryFactory.getMViewLogQueryManager(database);

		try {
			return mviewLogQueryMgr.getMViewLogProperties(database, selectedSchema, tableName);
		} catch (DataException e) {
			e.printStackTrace();
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableEditDialog.MessageTitle"), e.getMessage());
			return null;
		}
	}

	/**
	 * Reads the schema from its combo and the table from the tableName field; returns null when
	 * not connected, or after showing the error when the query fails.
	 */
	private TableInfo loadTableInfo() {
		TableInfo tableInfo = null;

		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); // no database selected
			return tableInfo;
		}
		try {
			tableInfo = tableQueryMgr.getTableInfo(database, cmbSchema.getTextStr(), tableName);
		} catch (Exception ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableEditDialog.MessageTitle"), ex.getMessage());
		}

		return tableInfo;
	}

	/**
	 * Reads both names from the combos, so applyPageMode must set them first; returns null when
	 * not connected or when the query fails.
	 */
	private ColumnInfo[] loadColumnList() {

		ColumnInfo[] columnInfo = null;

		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); // no database selected
			return null;
		}
		try {
			columnInfo = tableQueryMgr.getColumnList(database, cmbSchema.getTextStr(), cmbTable.getTextStr());
		} catch (Exception ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableEditDialog.MessageTitle"), ex.getMessage());
		}

		return columnInfo;
	}

	/**
	 * Builds the script for the current mode, splits it with SqlUtil.parseText and runs each
	 * statement in order through a new QueryMgr; the success message depends on the mode. The
	 * first DataException stops the loop, is shown to the user and makes the result false;
	 * statements before it have already run.
	 */
	private boolean executeSQLs() {
		boolean isSuccess;
		try {
			QueryMgr queryMgr = new QueryMgr();

			String sqlText;

			if (pageMode == CREATE_PAGE_MODE) {
				sqlText = makeCreateSQL();
			} else {
				sqlText = makeAlterSQL();
			}

			String[] sqlCommands = SqlUtil.parseText(sqlText);
			for (int index = 0; index < sqlCommands.length; index++) {
				queryMgr.executeSQL(database, sqlCommands[index]);
			}

			if (pageMode == CREATE_PAGE_MODE) {
				Util.openUserInformation(Display.getCurrent().getActiveShell(), ActionMessages
						.getString("MViewLogEditDialog.MessageTitle"), ActionMessages.getString("MViewLogEditDialog.CreateSuccessMessage"));
			} else {
				Util.openUserInformation(Display.getCurrent().getActiveShell(), ActionMessages
						.getString("MViewLogEditDialog.MessageTitle"), ActionMessages.getString("MViewLogEditDialog.ALterSuccessMessage"));
			}

			isSuccess = true;
		} catch (DataException ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages
					.getString("MViewLogEditDialog.MessageTitle"), ex.getMessage());
			isSuccess = false;
		}

		return isSuccess;
	}
}
