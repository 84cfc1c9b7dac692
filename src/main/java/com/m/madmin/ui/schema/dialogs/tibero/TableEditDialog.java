/*
 * Builds and runs the DDL for a dialog that either creates a new table or alters an existing one,
 * depending on pageMode. createDialogArea lays out a schema, name and type header and three tabs
 * (column grid, physical options, table comment), then applyPageMode fills them. In edit mode it
 * also stores the loaded column rows and option values in the old* fields as a baseline. Show SQL
 * and OK both call makeCreateSQL or makeAlterSQL, which read the widgets directly; makeAlterSQL
 * emits statements only for differences from the baseline. OK then splits the text with
 * SqlUtil.parseText and runs each command, and keeps the dialog open when a DataException occurs.
 */
package com.m.madmin.ui.schema.dialogs.tibero;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.dto.schema.object.TableInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.ITableQueryMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.customs.widget.ComboComposite;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.table.widgets.AbstractColumnInfoTableViewer;
import com.m.madmin.ui.schema.table.widgets.ColumnInfoTableViewer;
import com.m.madmin.ui.schema.table.widgets.ColumnInfoTableViewerFactory;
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
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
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
import org.eclipse.swt.widgets.Text;

/**
 * Title : TableEditDialog.java
 * -------------------------------------------------------------------
 * Class 설명 : 테이블을 생성하거나 변경하는 기능
 */
public class TableEditDialog extends Dialog {

	/**
	 * pageMode is only ever compared with CREATE_PAGE_MODE, so any other value, not just
	 * EDIT_PAGE_MODE, takes the edit path in applyPageMode, dropColumn, showSQL and executeSQLs.
	 */
	public static final int CREATE_PAGE_MODE = 0;
	public static final int EDIT_PAGE_MODE = 1;
	private int pageMode; // 0 : create, 1 : edit

	/**
	 * IDs for the Add and Drop buttons under the column grid and for Show SQL. buttonPressed
	 * handles these three itself and passes every other ID, including OK and Cancel, to the
	 * superclass, so they must stay distinct from the IDialogConstants IDs.
	 */
	private static final int ID_BUTTON_ADD = 1024;
	private static final int ID_BUTTON_DROP = 1025;
	private static final int ID_BUTTON_SHOW_SQL = 1026;

	/**
	 * Both labels come from the message bundle and are also the combo items. setVisible,
	 * makeCreateSQL and makeAlterSQL decide the table type by comparing the combo text with
	 * STANDARD_TABLE_TYPE, so any text other than that label counts as a global temporary table.
	 */
	private static final String STANDARD_TABLE_TYPE = ActionMessages.getString("TableEditDialog.StandardTable"); //$NON-NLS-1$
	private static final String GLOBAL_TEMP_TABLE_TYPE = ActionMessages.getString("TableEditDialog.GlobalTempTable"); //$NON-NLS-1$
	private static String[] TABLE_TYPE_LIST = {STANDARD_TABLE_TYPE, GLOBAL_TEMP_TABLE_TYPE};

	/**
	 * Grid of ColumnInfo rows built by ColumnInfoTableViewerFactory; its input is cast to
	 * DefaultTableRowItem wherever rows are read, so the viewer the factory returns must use that
	 * input type.
	 */
	private AbstractColumnInfoTableViewer columnEditTableViewer;
	private TabFolder tabFolder;
	/**
	 * Index of the tab the user last chose, written by the tab folder's selection listener;
	 * createDialogArea applies it once when the tabs are built.
	 */
	int selectedTab = 0;
	/**
	 * Two option panels stacked in the same place on the options tab; setVisible shows exactly one
	 * of them, matching the table type combo.
	 */
	private Composite standardBody;
	private Composite globalBody;

	private ComboComposite cmbSchema;
	
	private ComboComposite cmbTableType;
	
	private ComboComposite cmbTablespace;
	
	/**
	 * btnSCache belongs to the standard panel and btnGCache to the global panel, so the CACHE
	 * clause reads whichever matches the chosen type; deleteRows and preserveRows are the ON
	 * COMMIT radios.
	 */
	private Button btnSCache, deleteRows, preserveRows, btnGCache,
		btnAdd, btnDrop, btnShowSQL, btnOk, btnCancel;

	/**
	 * Editor holding the table comment; its text goes into COMMENT ON TABLE, with quotes doubled,
	 * whenever it is non-empty.
	 */
	private EditorComposite commentComposite;

	// 테이블에 붙는 부가 옵션
	private Text txtTableName;
	/**
	 * Physical option fields. The SQL builders insert their text verbatim and skip any field left
	 * empty.
	 */
	private Text txtPctFree;
	private Text txtPctUsed;
	private Text txtIniTrans;
	private Text txtMaxTrans;
	private Text txtInitExtent;
	private Text txtNextExtent;
	private Text txtMinExtent;
	private Text txtMaxExtent;
	private Text txtPctIncrease;

	/**
	 * Name passed to the second constructor, or empty for create. loadTableInfo and loadColumnList
	 * query with this field, while the SQL builders declare their own local tableName read from
	 * txtTableName.
	 */
	private String tableName = ""; //$NON-NLS-1$
	private IDatabase database;

	private ISchemaBrowserMgr schemaBrowserMgr;
	private ITableQueryMgr tableQueryMgr;

	/**
	 * Schema name that applyPageMode writes into cmbSchema before anything is loaded.
	 */
	private String selectedSchema;

	/**
	 * Baseline taken in edit mode, one clone per loaded row in load order. makeAlterSQL compares
	 * grid row i with oldColumnInfo[i], and any row at or past its length is a new column. It
	 * stays null in create mode and when loading returned nothing.
	 */
	ColumnInfo[] oldColumnInfo;
	/**
	 * Option values as loaded in edit mode, after Util.checkNull, so a field the user leaves
	 * untouched compares equal to its baseline; all of them stay null in create mode.
	 */
	String oldPctFree;
	String oldPctUsed;
	String oldIniTrans;
	String oldMaxTrans;
	
	String oldInitExtent;
	String oldInitExtentUnit;
	String oldNextExtent;
	String oldNextExtentUnit;
	String oldMinExtent;
	String oldMaxExtent;
	String oldPctIncrease;	
	
	/**
	 * Tablespace as loaded; makeAlterSQL compares it with plain equals rather than isChanged.
	 */
	String oldTablespace;


	/**
	 * TableEditDialog long constructor comment.
	 * @param parentShell org.eclipse.swt.widgets.Shell
	 */
	public TableEditDialog(Shell parentShell, IDatabase database,  String selectedSchema, int pageMode) {
		// Used for create mode: tableName keeps its empty default, so the name box starts blank.
		// The schema browser and table query managers come from the factory for this database and
		// serve every load method.
		super(parentShell);
		this.database = database;
		this.selectedSchema = selectedSchema;
		this.pageMode = pageMode;
		this.schemaBrowserMgr = QueryFactory.getSchemaBrowserManager( database );
		this.tableQueryMgr = QueryFactory.getTableQueryManager( database );

	}

	/**
	 * TableEditDialog long constructor comment.
	 * @param parentShell org.eclipse.swt.widgets.Shell
	 */
	public TableEditDialog(Shell parentShell, IDatabase database,  String selectedSchema, String tableName,int pageMode) {
		// Used for edit mode: the given tableName is what loadTableInfo and loadColumnList look
		// up, together with the schema shown in cmbSchema.
		super(parentShell);
		this.database = database;
		this.selectedSchema = selectedSchema;
		this.pageMode = pageMode;
		this.tableName = tableName;
		this.schemaBrowserMgr = QueryFactory.getSchemaBrowserManager( database );
		this.tableQueryMgr = QueryFactory.getTableQueryManager( database );

	}


	/**
	 * Title : configureShell
	 * Param : Shell
	 * Return : 없음
	 * Desc : 다이얼로그 설정하기
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		newShell.setText(ActionMessages.getString("TableEditDialog.TableEditTitle")); //$NON-NLS-1$
		newShell.setImage(TbImageHandler.getImage("PROPERTY")); //$NON-NLS-1$
	}

	/**
	 * Title : createDialogArea
	 * Param : Composite
	 * Return : Control
	 * Desc : 다이얼로그 영역 생성
	 */
	protected Control createDialogArea(Composite parent) {
		// The superclass returns the dialog area composite, whose layout is replaced below;
		// setBackground(null) restores the platform default colour.
		Composite composite = (Composite)super.createDialogArea(parent);
		
		Color bgColor = null;
		
		composite.setBackground(bgColor);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		composite.setLayout(layout);

		GridData gridData = null;

		// Header group: a two-column grid of label and input for schema, table name and table
		// type.
		Group group01 = new Group(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		group01.setLayoutData(gridData);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group01.setLayout(layout);
		
		// Schema 설정
		this.createLabel(group01, ActionMessages.getString("TableEditDialog.SchemaLabel")); //$NON-NLS-1$
		cmbSchema = new ComboComposite(group01, SWT.FLAT | SWT.READ_ONLY);
		gridData= new GridData();
		gridData.widthHint = 200;
		gridData.heightHint =20;
		cmbSchema.setLayoutData(gridData);
		cmbSchema.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont")); //$NON-NLS-1$
		// Fills the schema list now; applyPageMode later sets the visible text to selectedSchema.
		loadSchema();
		
		
		// 테이블 이름 설정
		this.createLabel(group01, ActionMessages.getString("TableEditDialog.TableNameLabel")); //$NON-NLS-1$
		txtTableName = this.createText(group01, 1, 192);
		txtTableName.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$

		// 테이블 타입
		this.createLabel(group01, ActionMessages.getString("TableEditDialog.TypeLabel")); //$NON-NLS-1$
		cmbTableType = new ComboComposite(group01, SWT.FLAT | SWT.READ_ONLY);
		gridData= new GridData();
		gridData.widthHint = 200;
		gridData.heightHint =20;
		cmbTableType.setLayoutData(gridData);
		// A user change of table type swaps the visible options panel through setVisible.
		cmbTableType.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e){
				setVisible();

			}
			public void widgetDefaultSelected(SelectionEvent e){}
		});
		cmbTableType.setItems(TABLE_TYPE_LIST);		

		// Second group holds the tab folder; heightHint 300 reserves room for the column grid.
		Group group02 = new Group(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 300;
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

		// Tabs are created in this order, so index 0 is Columns, 1 is Options and 2 is Comment.
		this.createColumnTab(tabFolder);
		this.createOptionTab(tabFolder);
		this.createCommentTab(tabFolder);

		// Records the chosen tab in selectedTab.
		tabFolder.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event){
				selectedTab = tabFolder.getSelectionIndex();
			}
		});

		// Shows the tab at selectedTab, which is 0 (Columns) unless it was set before the dialog
		// area was built.
		tabFolder.setSelection(selectedTab);

		final Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Runs last because it writes into the schema combo, name field, type combo, column grid
		// and option fields, all of which must exist by now.
		applyPageMode();

		return composite;
	}

	/**
	 * Title : createColumnTab
	 * Param : TabFolder
	 * Return : TabItem
	 * Desc : 테이블 컬럼을 추가하거나, 수정하기 위한 테이블 뷰어를 생성
	 */
	protected TabItem createColumnTab(TabFolder parent) {

		// Columns tab: the column grid fills the tab and a button bar sits below it.
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("TableEditDialog.ColumnsLabel")); //$NON-NLS-1$

		Composite columnClient = new Composite(parent, SWT.NONE);
		columnClient.setLayoutData(new GridData(GridData.FILL_BOTH));

		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 5;
		gridLayout.marginWidth = 5;
		columnClient.setLayout(gridLayout);
		item.setControl(columnClient);

		// The factory picks the viewer for this database; addColumn, dropColumn and both SQL
		// builders work through its input rows.
		columnEditTableViewer = ColumnInfoTableViewerFactory.getInstance(database, columnClient);
		columnEditTableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite compButtonBar = new Composite(columnClient, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 25;
		compButtonBar.setLayoutData(gridData);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = 3;
		compButtonBar.setLayout(gridLayout);

		this.createButton(compButtonBar);

		return item;
	}

	/**
	 * Creates Add and Drop through Dialog.createButton with ID_BUTTON_ADD and ID_BUTTON_DROP, so
	 * their clicks reach buttonPressed; both then take the same 80-pixel GridData in place of the
	 * layout data createButton set.
	 */
	private void createButton(Composite parent){
		GridData gridData = new GridData();
		gridData.widthHint = 80;
		gridData.horizontalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;
		//버튼생성 row나 column 증가 버튼관련 영역
		btnAdd = createButton(parent, ID_BUTTON_ADD, ActionMessages.getString("TableEditDialog.AddLabel"), false); //$NON-NLS-1$
		btnAdd.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		btnAdd.setLayoutData(gridData);
		
		btnDrop = createButton(parent, ID_BUTTON_DROP, ActionMessages.getString("TableEditDialog.DropLabel"), false);  //$NON-NLS-1$
		btnDrop.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		btnDrop.setLayoutData(gridData);
		
		btnDrop.setEnabled(true);
	
	}

	/**
	 * Title : createOptionTab
	 * Param : TabFolder
	 * Return : TabItem
	 * Desc : 테이블만들기에 대한 옵션들
	 */
	protected TabItem createOptionTab(TabFolder parent) {

		// Options tab, where the standard and global panels occupy the same area.
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("TableEditDialog.OptionTitle")); //$NON-NLS-1$

		Composite optionClient = new Composite(parent, SWT.NONE);
		optionClient.setLayoutData(new GridData(GridData.FILL_BOTH));

		FormLayout fl = new FormLayout();
		
		fl.marginWidth = 0;
		fl.marginHeight = 0;
		optionClient.setLayout(fl);
		item.setControl(optionClient);

		// One FormData attached to all four edges, 0% to 100%, is given to both panels, so they
		// overlap exactly and only visibility decides which one is seen.
		FormData data = new FormData();
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		data.top = new FormAttachment(0, 0);
		data.bottom = new FormAttachment(100, 0);

		// Standard Table
		standardBody = new Composite(optionClient, SWT.NONE);
		standardBody.setLayoutData(data);
		createStandardTable(standardBody);

		// Global Temporary Table
		globalBody = new Composite(optionClient, SWT.NONE);
		globalBody.setLayoutData(data);
		createGlobalTable(globalBody);

		// Standard is shown first, matching the default type in create mode; in edit mode
		// applyPageMode calls setVisible again after loading the type.
		standardBody.setVisible(true);
		globalBody.setVisible(false);

		return item;
	}


	/**
	 * Title : createStandardTable
	 * Param : Composite
	 * Return : 없음
	 * Desc : 표준테이블을 만들기 위한 옵션들
	 */
	private void createStandardTable(Composite parent){
		GridData gridData = null;
		GridLayout gridLayout = new GridLayout();

		// Five columns per row: label, field, spacer, label, field. The storage group below spans
		// all five, and the last row fills them as tablespace label, combo, spacer and a cache box
		// spanning two, 1+1+1+2 = 5.
		gridLayout.numColumns = 5;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		parent.setLayout(gridLayout);

		this.createLabel(parent, ActionMessages.getString("TableEditDialog.PercentFreeLabel")); //$NON-NLS-1$
		txtPctFree = this.createText(parent, 1, 100);
		txtPctFree.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		// Filters keystrokes through doVerifyKey; the same listener is added to the other numeric
		// fields below.
		txtPctFree.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e){
				doVerifyKey(e);
			}

			public void keyReleased(KeyEvent e){
			}
		});

		Label iniTransSpacer = new Label(parent, SWT.NONE);
		gridData = new GridData();
		gridData.widthHint = 20;
		iniTransSpacer.setLayoutData(gridData);

		this.createLabel(parent, ActionMessages.getString("TableEditDialog.InitialTransLabel")); //$NON-NLS-1$
		txtIniTrans = this.createText(parent, 1, 100);
		txtIniTrans.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		txtIniTrans.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e){
				doVerifyKey(e);
			}

			public void keyReleased(KeyEvent e){
			}
		});

		this.createLabel(parent, ActionMessages.getString("TableEditDialog.PercentUsedLabel")); //$NON-NLS-1$
		txtPctUsed = this.createText(parent, 1, 100);
		txtPctUsed.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		txtPctUsed.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e){
				doVerifyKey(e);
			}

			public void keyReleased(KeyEvent e){
			}
		});

		Label maxTransSpacer = new Label(parent, SWT.NONE);
		gridData = new GridData();
		gridData.widthHint = 20;
		maxTransSpacer.setLayoutData(gridData);

		this.createLabel(parent, ActionMessages.getString("TableEditDialog.MaxTransLabel")); //$NON-NLS-1$
		txtMaxTrans = this.createText(parent, 1, 100);
		txtMaxTrans.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		txtMaxTrans.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e){
				doVerifyKey(e);
			}

			public void keyReleased(KeyEvent e){
			}
		});


		// Storage group with its own five-column grid in the same label, field, spacer, label,
		// field pattern.
		Group group01 = new Group(parent, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 5;
		group01.setLayoutData(gridData);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 5;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		group01.setLayout(gridLayout);
		group01.setText(ActionMessages.getString("TableEditDialog.StorageLabel")); //$NON-NLS-1$

		this.createLabel(group01, ActionMessages.getString("TableEditDialog.InitialExtentLabel")); //$NON-NLS-1$
		// Initial and next extent get no key filter, so whatever is typed there goes into the SQL
		// as typed.
		txtInitExtent = this.createText(group01, 1, 100);
		txtInitExtent.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$

		Label minExtentSpacer = new Label(group01, SWT.NONE);
		gridData = new GridData();
		gridData.widthHint = 15;
		minExtentSpacer.setLayoutData(gridData);

		this.createLabel(group01, ActionMessages.getString("TableEditDialog.MinExtentsLabel")); //$NON-NLS-1$
		txtMinExtent = this.createText(group01, 1, 100);
		txtMinExtent.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		txtMinExtent.addKeyListener(new KeyListener() {


			public void keyPressed(KeyEvent e){
				doVerifyKey(e);
			}

			public void keyReleased(KeyEvent e){
			}
		});

		this.createLabel(group01, ActionMessages.getString("TableEditDialog.NextExtentLabel")); //$NON-NLS-1$
		txtNextExtent = this.createText(group01, 1, 100);
		txtNextExtent.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$

		Label maxExtentSpacer = new Label(group01, SWT.NONE);
		gridData = new GridData();
		gridData.widthHint = 15;
		maxExtentSpacer.setLayoutData(gridData);

		this.createLabel(group01, ActionMessages.getString("TableEditDialog.MaxExtentsLabel")); //$NON-NLS-1$
		txtMaxExtent = this.createText(group01, 1, 100);
		txtMaxExtent.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		txtMaxExtent.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e){
				doVerifyKey(e);
			}

			public void keyReleased(KeyEvent e){
			}
		});


		this.createLabel(group01, ActionMessages.getString("TableEditDialog.PctIncreaseLabel")); //$NON-NLS-1$
		txtPctIncrease = this.createText(group01, 1, 100);
		txtPctIncrease.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		txtPctIncrease.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e){
				doVerifyKey(e);
			}

			public void keyReleased(KeyEvent e){
			}
		});

		this.createLabel(parent, ActionMessages.getString("TableEditDialog.TablespaceLabel")); //$NON-NLS-1$
		
		cmbTablespace = new ComboComposite(parent, SWT.FLAT | SWT.READ_ONLY);
		gridData= new GridData();
		gridData.widthHint = 130;
		gridData.heightHint =20;		
		cmbTablespace.setLayoutData(gridData);
		cmbTablespace.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont")); //$NON-NLS-1$
		// Fills the tablespace list and leaves the text empty, so no TABLESPACE clause is written
		// unless the user picks one or edit mode sets the loaded value.
		loadTablespace();		
		
		Label cacheSpacer = new Label(parent, SWT.NONE);
		gridData = new GridData();
		gridData.widthHint = 20;
		cacheSpacer.setLayoutData(gridData);

		btnSCache = new Button(parent, SWT.CHECK);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		btnSCache.setLayoutData(gridData);
		btnSCache.setText(ActionMessages.getString("TableEditDialog.CacheLabel")); //$NON-NLS-1$
		btnSCache.setSelection(false);
	}

	/**
	 * Title : createGlobalTable
	 * Param : Composite
	 * Return : 없음
	 * Desc : 전역 임시 테이블을 만들기 관련 옵션
	 */
	private void createGlobalTable(Composite parent){
		// One-column layout: the ON COMMIT group above the cache check box.
		GridLayout gridLayout;

		gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		parent.setLayout(gridLayout);

		Group group01 = new Group(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 5;
		group01.setLayoutData(gridData);
		gridLayout = new GridLayout();
		// Two columns of label and radio; the empty label under the ON COMMIT label puts the
		// second radio beneath the first.
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		group01.setLayout(gridLayout);
		group01.setText(ActionMessages.getString("TableEditDialog.GlobalTempParamLabel")); //$NON-NLS-1$

		this.createLabel(group01, ActionMessages.getString("TableEditDialog.OnCommitLabel")); //$NON-NLS-1$
		deleteRows = new Button(group01, SWT.RADIO);
		deleteRows.setText(ActionMessages.getString("TableEditDialog.DeleteRowsLabel")); //$NON-NLS-1$
		// DELETE ROWS is the default. The two radios share a parent, so selecting one clears the
		// other, and makeCreateSQL writes PRESERVE ROWS whenever deleteRows is not selected.
		deleteRows.setSelection(true);

		Label lb = new Label(group01, SWT.NONE);
		gridData = new GridData();
		lb.setLayoutData(gridData);

		preserveRows = new Button(group01, SWT.RADIO);
		preserveRows.setText(ActionMessages.getString("TableEditDialog.PreserveRowsLabel")); //$NON-NLS-1$

		// Separate cache box for the global panel; makeCreateSQL reads btnGCache only for a global
		// temporary table.
		btnGCache = new Button(parent, SWT.CHECK);
		gridData = new GridData();
		btnGCache.setLayoutData(gridData);
		btnGCache.setText(ActionMessages.getString("TableEditDialog.CacheLabel")); //$NON-NLS-1$
		btnGCache.setSelection(false);
	}

	/**
	 * Title : createCommentTab
	 * Param : TabFolder
	 * Return : TabItem
	 * Desc : 테이블코멘트를 추가하기 위한 부분
	 */
	protected TabItem createCommentTab(TabFolder parent) {

		// Comment tab: a single editable text editor for the table comment.
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("TableEditDialog.CommnetLabel")); //$NON-NLS-1$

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

		// The editor starts with an empty document in both modes; among its actions only copy and
		// select-all stay enabled.
		Document doc = new Document(""); //$NON-NLS-1$
		commentComposite.setInput(doc);
		commentComposite.setEditable(true);
		commentComposite.getTextWidget().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont")); //$NON-NLS-1$
		commentComposite.actionAllDisabled();
		commentComposite.setEnableAction(EditorComposite.ACT_COPY);
		commentComposite.setEnableAction(EditorComposite.ACT_SELECTALL);

		return item;
	}

	/**
	 * Title : createLabel
	 * Param : Composite, String
	 * Return : Label
	 * Desc : 테이블에 사용되는 label
	 */
	protected Label createLabel(Composite parent, String text) {

		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label .setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$

		return label;
	}

	/**
	 * Title : createText
	 * Param : Composite, int, int
	 * Return : Text
	 * Desc : 텍스트 필드를 생성하는 부분
	 */
	private Text createText(Composite parent, int hspan, int width){

		// Bordered single-line field spanning hspan grid columns, with width as its width hint.
		Text widget = new Text(parent, SWT.BORDER);

		GridData data = new GridData();
		data.widthHint = width;
		data.horizontalSpan = hspan;
		widget.setLayoutData(data);

		return widget;
	}

	protected void okPressed(){

		// Closes the dialog only when every generated command ran; on failure executeSQLs has
		// already shown the error, and the dialog stays open for corrections.
		if( !executeSQLs() ){
			return;
		}

		super.okPressed();
	}

	/**
	 * Create the Show SQL, Ok and Cancel buttons for this dialog.
	 * @param Composite parent
	 */
	protected void createButtonsForButtonBar(Composite parent) {

		// One 80-pixel GridData shared by the three bar buttons.
		GridData gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.widthHint = 80;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;
		//버튼추가
		btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL, ActionMessages.getString("TableEditDialog.ShowSQLLabel"), true); //$NON-NLS-1$
		btnShowSQL.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		btnShowSQL.setLayoutData(gridData);
		
		//okbutton
		btnOk = createButton(parent, IDialogConstants.OK_ID
			, ActionMessages.getString("ok_label"), true); //$NON-NLS-1$
		btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		btnOk.setLayoutData(gridData);

		//cancelbutton
		btnCancel = createButton(parent, IDialogConstants.CANCEL_ID,
					ActionMessages.getString("cancel_label"), false); //$NON-NLS-1$
		btnCancel.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		btnCancel.setLayoutData(gridData);

		// The dialog area is built before the button bar, so txtTableName already exists when
		// focus moves there.
		setFocus();
	}


	//add row for table and view
	private void addColumn(){
		// Appends a blank row, then opens the cell editor on column 1 of the new last row.
		// getElementCnt after the add gives the new count, so count minus one is its index: two
		// rows before, three after, element 2 is edited.
		columnEditTableViewer.addColumn();

		int index = ((DefaultTableRowItem)columnEditTableViewer.getInput()).getElementCnt();
		Object element = columnEditTableViewer.getElement(index - 1);

		columnEditTableViewer.editElement(element, 1);
	}

	private void dropColumn(){
		// In create mode rows are removed outright: the selected row, or the last one when nothing
		// is selected (selection index -1). Example: three rows with none selected make index 2.
		int index = columnEditTableViewer.getTable().getSelectionIndex();

		if( pageMode == CREATE_PAGE_MODE ){
			if( index == -1 ){
				index = ((DefaultTableRowItem)columnEditTableViewer.getInput()).getElementCnt() - 1;
			}
			AbstractTableRowItem input = (DefaultTableRowItem)columnEditTableViewer.getInput();
			input.removeElements(index, index);
			columnEditTableViewer.setInput(input);
		}
		else {
			// Edit mode needs an explicit selection; with none the call does nothing.
			if( index == -1 ){
				return;
			}

			// Rows are never removed here. Marking state D keeps every row at the same index as
			// its baseline in oldColumnInfo, which makeAlterSQL relies on when it pairs rows by
			// position.
			AbstractTableRowItem input = (AbstractTableRowItem)columnEditTableViewer.getInput();
			ColumnInfo columnInfo = (ColumnInfo)input.getElement(index).getObject();
			String state = Util.checkNull(columnInfo.getState());

			// 삭제 표시를 토글
			if( ! state.equals("D") ){ //$NON-NLS-1$
				columnInfo.setState("D"); //$NON-NLS-1$
			}
			else {
				columnInfo.setState(""); //$NON-NLS-1$
			}

			// Setting the same input again refreshes the grid so the changed state shows.
			columnEditTableViewer.setInput(input);
		}
	}

	private void showSQL(){
		// Builds the same SQL that OK would run and only displays it; nothing is executed and the
		// preview dialog's result is ignored. A DataException from validation is shown as an error
		// dialog.
		try {
			String sqlStatement = null;
			if( pageMode == CREATE_PAGE_MODE ){
				sqlStatement = makeCreateSQL();
			}
			else {
				sqlStatement = makeAlterSQL();
			}

			ShowSQLDialog dialog = new ShowSQLDialog(getShell(), sqlStatement);
			if( dialog.open() == IDialogConstants.OK_ID ){ }
		}
		catch(DataException ex){
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableEditDialog.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
		}
	}


	/**
	 * Handle the dialog button pressed event
	 * @param int buttonId
	 */
	protected void buttonPressed(int buttonId) {

		// The return code stays CANCEL until okPressed succeeds, so Add, Drop and Show SQL leave
		// the dialog open. OK and Cancel go to the superclass, which calls okPressed or
		// cancelPressed.
		setReturnCode(IDialogConstants.CANCEL_ID);

		switch (buttonId) {
			case ID_BUTTON_ADD :
				addColumn();
				break;
			case ID_BUTTON_DROP :
				dropColumn();
				break;
			case ID_BUTTON_SHOW_SQL :
				showSQL();
				break;
			default :
				super.buttonPressed(buttonId);
		}
	}

	/**
	 * Fills the widgets for the current mode. cmbSchema gets its text first because loadColumnList
	 * and loadTableInfo read the schema from it. Create mode starts with one blank column row and
	 * the standard type; edit mode loads the table and records the baseline.
	 */
	private void applyPageMode(){
		
		cmbSchema.setText(selectedSchema);
		txtTableName.setText(tableName);

		if( pageMode == CREATE_PAGE_MODE ){
			columnEditTableViewer.addColumn();
			cmbTableType.setText(STANDARD_TABLE_TYPE);
		}
		else {
			//컬럼 로딩관련 시작
			ColumnInfo[] columnInfo = loadColumnList();

			// Each loaded row is marked UPDATE_MODE before it is cloned, so every baseline entry
			// carries that same state. If cloning fails, the message is printed and the grid
			// receives none of the loaded rows.
			try  {
				if( columnInfo != null ){

					oldColumnInfo = new ColumnInfo[columnInfo.length];

					for( int i = 0; i < columnInfo.length; i++ ){
						columnInfo[i].setState(ColumnInfoTableViewer.UPDATE_MODE);
						oldColumnInfo[i] = (ColumnInfo)columnInfo[i].clone();
					}

					columnEditTableViewer.addColumn(columnInfo);
				}
			}
			catch(CloneNotSupportedException ex){
				System.out.println("Clone not supported"); //$NON-NLS-1$
			}

			//불변옵션 로딩
			TableInfo tableInfo = loadTableInfo();
			// Without table info the method returns here, leaving schema, name and type editable
			// and every old* option field null.
			if( tableInfo == null ){
				return;
			}
			// getProperty must parse as an int; a value above zero selects the global temporary
			// type, zero or below the standard type.
			int property = Integer.parseInt(tableInfo.getProperty());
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

			if( property > 0 ){
				cmbTableType.setText(GLOBAL_TEMP_TABLE_TYPE);
			}
			else {
				cmbTableType.setText(STANDARD_TABLE_TYPE);
			}
			// setVisible is called directly so the options panel matches the type just set.
			setVisible();

			// The identifying fields and the initial extent are locked; makeAlterSQL never reads
			// txtInitExtent, so no INITIAL clause is ever altered.
			cmbSchema.setEnabled(false);
			txtTableName.setEnabled(false);
			cmbTableType.setEnabled(false);
			txtPctFree.setText(Util.checkNull(tableInfo.getPctFree()));
			txtPctUsed.setText(Util.checkNull(tableInfo.getPctUsed()));
			txtIniTrans.setText(Util.checkNull(tableInfo.getIniTrans()));
			txtMaxTrans.setText(Util.checkNull(tableInfo.getMaxTrans()));
			txtInitExtent.setText(Util.checkNull(tableInfo.getInitExtent()));
			txtNextExtent.setText(Util.checkNull(tableInfo.getNextExtent()));
			txtPctIncrease.setText(Util.checkNull(tableInfo.getPctIncrease()));
			txtMinExtent.setText(Util.checkNull(tableInfo.getMinExtents()));
			txtMaxExtent.setText(Util.checkNull(tableInfo.getMaxExtents()));
			cmbTablespace.setText(Util.checkNull(tableInfo.getTablespace()));
			txtInitExtent.setEnabled(false);

			//screen check을 수행하기 위해서
			oldPctFree = pctFree;
			oldPctUsed = pctUsed;
			oldIniTrans = iniTrans;
			oldMaxTrans = maxTrans;
			oldInitExtent = initExtent;
			oldNextExtent = nextExtent;
			oldMinExtent = minExtents;
			oldMaxExtent = maxExtents;
			oldPctIncrease = pctIncrease;
			oldTablespace = tablespace;
		}
	}

	/**
	 * Title : getInitialSize
	 * Param : None
	 * Return : Point
	 * Desc : Dialog의 초기 크기 설정
	 */
	protected Point getInitialSize() {
		return new Point(630, 500);
	}

	/**
	 * setFocus method comment.
	 */
	public void setFocus(){
		txtTableName.setFocus();
	}

	private void setVisible(){

		// Any combo text other than the standard label, including an empty one, shows the global
		// panel.
		String tableType = cmbTableType.getTextStr();

		if( tableType.equals(STANDARD_TABLE_TYPE)) {
			standardBody.setVisible(true);
			globalBody.setVisible(false);
		}
		else {
			standardBody.setVisible(false);
			globalBody.setVisible(true);
		}
	}

	// 숫자, 숫자 키패드, backspace, delete 키만 허용
	private void doVerifyKey(KeyEvent e){
		// Besides the keys the condition's own comment lists, the arrow keys, Home and End also
		// pass, so the caret can still move inside a filtered field.
		int keyCode = e.keyCode;

		// Accepts top-row digits 0–9, SWT's keypad digit codes, backspace and delete.
		// Setting doit to false discards the key. Text set through setText is not checked.
		if( (keyCode < 48 || keyCode > 57) &&(keyCode < SWT.KEYPAD_0 || keyCode > SWT.KEYPAD_9)&&( keyCode != SWT.BS && keyCode != SWT.DEL )
				&& keyCode != SWT.ARROW_LEFT && keyCode != SWT.ARROW_RIGHT && keyCode != SWT.ARROW_UP && keyCode != SWT.ARROW_DOWN
				&& keyCode != SWT.HOME && keyCode != SWT.END)
			e.doit = false;
		else e.doit = true;
	}

	/**
	 * Title : makeCreateSQL
	 * Param : None
	 * Return : String
	 * Desc : 테이블을 생성하기 위한 SQL을 작성하는 모듈
	 */
	private String makeCreateSQL() throws DataException{

		// Assembles the whole CREATE script: the CREATE statement ended by a semicolon, then an
		// optional COMMENT ON TABLE and one COMMENT ON COLUMN per commented column, each ending in
		// a semicolon. Example: schema HR, table EMP and one row ID with key flag Y and nullable
		// empty produce the column line ID, its type, NOT NULL, then CONSTRAINT PK_EMP PRIMARY
		// KEY(ID) before the closing parenthesis.
		StringBuffer sqlStatement = new StringBuffer(""); //$NON-NLS-1$
		List<String> pkList = new ArrayList<String>(); // primary key
		List<String> commentsList = new ArrayList<String>();

		// The schema goes in unquoted here, unlike makeAlterSQL, which always wraps it in double
		// quotes.
		String schemaName = cmbSchema.getTextStr();
		String tableName = txtTableName.getText();
		String tableType = cmbTableType.getTextStr();
		String tableComment = commentComposite.getText();

		// An empty name stops the build with the first validation message before any SQL is
		// written.
		if( tableName == null || tableName.equals("") ){ //$NON-NLS-1$
			throw new DataException(ActionMessages.getString("TableEditDialog.DataExceptionMessage1")); //$NON-NLS-1$
		}

		// isNumber ends true only when every character is 0 to 9, because the first other
		// character breaks out with false. Example: 123 becomes "123", while 12a and emp stay
		// unquoted.
		char[] chars = tableName.toCharArray();
		boolean isNumber = false;

		for( int i = 0; i < chars.length; i++ ){
			if( chars[i] < 48 || chars[i] > 57 ) {
				isNumber = false;
				break;
			}
			isNumber = true;
		}

		if( isNumber ) {
			tableName = "\"" + tableName + "\""; //$NON-NLS-1$ //$NON-NLS-2$
		}

		if( tableType.equals(STANDARD_TABLE_TYPE) ){
			sqlStatement = new StringBuffer("CREATE TABLE "); //$NON-NLS-1$
		}
		else {
			sqlStatement = new StringBuffer("CREATE GLOBAL TEMPORARY TABLE "); //$NON-NLS-1$
		}

		sqlStatement.append(schemaName).append(".").append(tableName); //$NON-NLS-1$
		sqlStatement.append("\n("); //$NON-NLS-1$

		// Rows are written in grid order; the cast assumes every row holds a ColumnInfo.
		AbstractTableRowItem[] elements = ((DefaultTableRowItem)columnEditTableViewer.getInput()).getElements();

		for( int index = 0; index < elements.length; index++ ){

			ColumnInfo columnInfo = (ColumnInfo)elements[index].getObject();
			String columnName = Util.checkNull(columnInfo.getColumnName());
			String dataType = Util.checkNull(columnInfo.getDataType());
			String size = Util.checkNull(columnInfo.getSize());
			String precision = Util.checkNull(columnInfo.getPrecision());
			String scale = Util.checkNull(columnInfo.getScale());
			String isPk = Util.checkNull(columnInfo.getIsPk());
			String nullable = Util.checkNull(columnInfo.getNullAble());
			String unique = Util.checkNull(columnInfo.getUnique());
			String checkConst = Util.checkNull(columnInfo.getCheckConst());
			String dataDefault = Util.checkNull(columnInfo.getDataDefault());

			//encrypted column
			String encrypt = Util.checkNull(columnInfo.getEncrypt());
			String algorithm = Util.checkNull(columnInfo.getAlgorithm());
			String isSalt = Util.checkNull(columnInfo.getIsSalt());

			String comments = Util.checkNull(columnInfo.getComment());

			// Every row needs a name (second message) and a data type (third message); the first
			// row failing either check aborts the whole script.
			if( columnName == null || columnName.equals("") ){ //$NON-NLS-1$
				throw new DataException(ActionMessages.getString("TableEditDialog.DataExceptionMessage2")); //$NON-NLS-1$
			}

			// Same all-digit rule as the table name: a column named 7 is written as "7".
			char[] columnChars = columnName.toCharArray();
			boolean columnIsNumber = false;

			for( int i = 0; i < columnChars.length; i++ ){
				if( columnChars[i] < 48 || columnChars[i] > 57 ) {
					columnIsNumber = false;
					break;
				}
				columnIsNumber = true;
			}

			if( columnIsNumber ) {
				columnName = "\"" + columnName + "\""; //$NON-NLS-1$ //$NON-NLS-2$
			}

			if( dataType == null || dataType.equals("") ){ //$NON-NLS-1$
				throw new DataException(ActionMessages.getString("TableEditDialog.DataExceptionMessage3")); //$NON-NLS-1$
			}

			// A comma goes before every column after the first, so the list has no trailing comma;
			// the key constraint adds its own leading comma.
			if( index > 0 ){ sqlStatement.append(","); } //$NON-NLS-1$

			sqlStatement.append("\n\t").append(columnName); //$NON-NLS-1$
			sqlStatement.append("\t\t"); //$NON-NLS-1$
			sqlStatement.append(this.addDataType(dataType, size, precision, scale));

			// Key columns are collected in row order, already quoted, for the constraint after the
			// column list.
			if( isPk.equals("Y") ){ pkList.add(columnName); } //$NON-NLS-1$
			// Single quotes are doubled so the comment stays one SQL string literal: it's becomes
			// 'it''s'. The entry is completed later as COMMENT ON COLUMN schema.table followed by
			// the entry.
			if( !comments.equals("") ){ commentsList.add(columnName + " IS '" + comments.replace("'", "''") + "'"); } //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			// The default text is inserted verbatim, so a character default must carry its own
			// quotes.
			if( ! dataDefault.equals("") ){ sqlStatement.append("\tDEFAULT ").append(dataDefault); } //$NON-NLS-1$ //$NON-NLS-2$

			//encrypted column
			if( encrypt.equals("Y") ){
				sqlStatement.append("\tENCRYPT"); //$NON-NLS-1$
				if( algorithm != null && ! algorithm.equals("") ){ //$NON-NLS-1$
					sqlStatement.append("\tUSING '").append(algorithm).append('\''); //$NON-NLS-1$
				}
				if( isSalt.equals("Y") ){ //$NON-NLS-1$
					sqlStatement.append("\tSALT"); //$NON-NLS-1$
				}
				else {
					sqlStatement.append("\tNO SALT"); //$NON-NLS-1$
				}
			}

			if( unique.equals("Y") ){ sqlStatement.append("\tUNIQUE"); } //$NON-NLS-1$
			// Any nullable value other than Y, including an empty one, produces NOT NULL; the
			// check text goes verbatim inside CHECK ( ).
			if( ! nullable.equals("Y") ){ sqlStatement.append("\tNOT NULL"); } //$NON-NLS-1$
			if( ! checkConst.equals("") ){ sqlStatement.append("\tCHECK (").append(checkConst).append(")"); } //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		// primary key가 존재하는 경우
		if( ! pkList.isEmpty() ){
			// The constraint is named PK_ plus tableName as built above and lists the key columns
			// separated by commas. Example: keys ID and SEQ on EMP give CONSTRAINT PK_EMP PRIMARY
			// KEY(ID, SEQ).
			sqlStatement.append(",\n\tCONSTRAINT PK_").append(tableName).append("\tPRIMARY KEY("); //$NON-NLS-1$ //$NON-NLS-2$

			String[] pkColumnName = pkList.toArray(new String[0]);
			for( int index = 0; index < pkColumnName.length; index++ ){
				if( index > 0 ){ sqlStatement.append(", "); } //$NON-NLS-1$
				sqlStatement.append(pkColumnName[index]);
			}

			sqlStatement.append(")"); //$NON-NLS-1$
		}

		sqlStatement.append("\n)\n"); //$NON-NLS-1$

		// Physical options apply only to the standard type, each appended only when its field is
		// non-empty; the global type ignores them and takes ON COMMIT and CACHE instead.
		if( tableType.equals(STANDARD_TABLE_TYPE) ){

			String pctFree = txtPctFree.getText();
			String pctUsed = txtPctUsed.getText();
			String initTrans = txtIniTrans.getText();
			String maxTrans = txtMaxTrans.getText();
			String initExtent = txtInitExtent.getText();
			String nextExtent = txtNextExtent.getText();
			String minExtent = txtMinExtent.getText();
			String maxExtent = txtMaxExtent.getText();
			String pctIncrease = txtPctIncrease.getText();
			String tablespace = cmbTablespace.getTextStr();

			if( ! pctFree.equals("") ){ //$NON-NLS-1$
				sqlStatement.append("PCTFREE ").append(pctFree).append("\t"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			if( ! pctUsed.equals("") ){ //$NON-NLS-1$
				sqlStatement.append("PCTUSED ").append(pctUsed).append("\t"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			if( ! initTrans.equals("") ){ //$NON-NLS-1$
				sqlStatement.append("INITRANS ").append(initTrans).append("\t"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			if( ! maxTrans.equals("") ){ //$NON-NLS-1$
				sqlStatement.append("MAXTRANS ").append(maxTrans).append("\t"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			// STORAGE( ) is opened only when at least one of the five storage fields has text, so
			// an all-empty group adds nothing. Example: only next extent 1M gives STORAGE( NEXT 1M
			// ).
			if( !initExtent.equals("") || !nextExtent.equals("") || !minExtent.equals("") || !maxExtent.equals("") || !pctIncrease.equals("") ){ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				sqlStatement.append("\nSTORAGE("); //$NON-NLS-1$

				if( ! initExtent.equals("") ){ //$NON-NLS-1$
					sqlStatement.append("\n\tINITIAL ").append(initExtent); //$NON-NLS-1$
				}

				if( ! nextExtent.equals("") ){ //$NON-NLS-1$
					sqlStatement.append("\n\tNEXT ").append(nextExtent); //$NON-NLS-1$
				}

				if( ! minExtent.equals("") ){ //$NON-NLS-1$
					sqlStatement.append("\n\tMINEXTENTS ").append(minExtent); //$NON-NLS-1$
				}

				if( ! maxExtent.equals("") ){ //$NON-NLS-1$
					sqlStatement.append("\n\tMAXEXTENTS ").append(maxExtent); //$NON-NLS-1$
				}

				if( ! pctIncrease.equals("") ){ //$NON-NLS-1$
					sqlStatement.append("\n\tPCTINCREASE ").append(pctIncrease); //$NON-NLS-1$
				}

				sqlStatement.append("\n)"); //$NON-NLS-1$
			}

			if( ! tablespace.equals("") ){ //$NON-NLS-1$
				sqlStatement.append("\nTABLESPACE ").append(tablespace); //$NON-NLS-1$
			}

			if( btnSCache.getSelection() ){ sqlStatement.append("\nCACHE"); } //$NON-NLS-1$
		}
		else {
			if( deleteRows.getSelection() ){
				sqlStatement.append("\nON COMMIT DELETE ROWS"); //$NON-NLS-1$
			}
			else {
				sqlStatement.append("\nON COMMIT PRESERVE ROWS"); //$NON-NLS-1$
			}

			if( btnGCache.getSelection() ) { sqlStatement.append("\nCACHE"); } //$NON-NLS-1$
		}

		// This semicolon ends the CREATE statement; the comment statements follow as separate
		// commands.
		sqlStatement.append(";"); //$NON-NLS-1$

		if( ! tableComment.equals("")) { //$NON-NLS-1$
			sqlStatement.append("\n\n"); //$NON-NLS-1$
			// The table comment's single quotes are doubled the same way as column comments.
			sqlStatement.append("COMMENT ON TABLE ").append(schemaName).append(".").append(tableName).append(" IS '").append(tableComment.replace("'", "''")).append("';"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		}

		if( ! commentsList.isEmpty() ){
			sqlStatement.append("\n"); //$NON-NLS-1$
			String[] commentStr = commentsList.toArray(new String[0]);

			for( int index = 0; index < commentStr.length; index++ ){
				sqlStatement.append("\nCOMMENT ON COLUMN "); //$NON-NLS-1$
				// Each stored entry already holds column IS 'text', so the line reads COMMENT ON
				// COLUMN schema.table.column IS 'text';.
				sqlStatement.append(schemaName).append(".").append(tableName).append(".").append(commentStr[index]).append(";"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
		}

		return sqlStatement.toString();
	}

	/**
	 * Title : addDataType
	 * Param : String, String, String, String
	 * Return : String
	 * Desc : 생성테이블에서 데이터타입 처리 하는 모듈
	 */
	private String addDataType(String dataType, String size, String precision, String scale){
		// Returns the type clause with a leading tab, shaped by the type group. NUMBER_TYPE takes
		// (precision) or (precision,scale), and scale is ignored without precision; the character
		// and RAW types take (size); LONG_TYPE through PIVOT_TYPE take no arguments; the TIME and
		// TIMESTAMP types take (scale). Example: NUMBER_TYPE with precision 10 and scale 2 gives
		// its name followed by (10,2).
		StringBuffer sqlModify = new StringBuffer();

		if( dataType.equals(AbstractColumnInfoTableViewer.NUMBER_TYPE) ){
			sqlModify.append("\t").append(dataType); //$NON-NLS-1$
			if( ! precision.equals("") ){ //$NON-NLS-1$
				if( scale.equals("") ){ //$NON-NLS-1$
					sqlModify.append("(").append(precision).append(")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				else {
					sqlModify.append("(").append(precision).append(",").append(scale).append(")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				}
			}
		}
		else if( dataType.equals(AbstractColumnInfoTableViewer.CHAR_TYPE) ||
				 dataType.equals(AbstractColumnInfoTableViewer.VARCHAR_TYPE) ){
			sqlModify.append("\t").append(dataType); //$NON-NLS-1$
			if( ! size.equals("") ){ //$NON-NLS-1$
				sqlModify.append("(").append(size).append(")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		else if( dataType.equals(AbstractColumnInfoTableViewer.NCHAR_TYPE) ||
				 dataType.equals(AbstractColumnInfoTableViewer.NVARCHAR_TYPE) ||
				 dataType.equals(AbstractColumnInfoTableViewer.RAW_TYPE) ){
			sqlModify.append("\t").append(dataType); //$NON-NLS-1$
			if( ! size.equals("") ){ //$NON-NLS-1$
				sqlModify.append("(").append(size).append(")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		else if( dataType.equals(AbstractColumnInfoTableViewer.LONG_TYPE) ||
				 dataType.equals(AbstractColumnInfoTableViewer.LONG_RAW_TYPE) ||
				 dataType.equals(AbstractColumnInfoTableViewer.DATE_TYPE) ||
				 dataType.equals(AbstractColumnInfoTableViewer.CLOB_TYPE) ||
				 dataType.equals(AbstractColumnInfoTableViewer.BLOB_TYPE) ||
				 dataType.equals(AbstractColumnInfoTableViewer.NCLOB_TYPE) ||
				 dataType.equals(AbstractColumnInfoTableViewer.GEOMETRY_TYPE) ||
				 dataType.equals(AbstractColumnInfoTableViewer.XML_TYPE) ||
				 dataType.equals(AbstractColumnInfoTableViewer.PIVOT_TYPE) ){
			sqlModify.append("\t").append(dataType); //$NON-NLS-1$
		}
		else if( dataType.equals(AbstractColumnInfoTableViewer.TIME_TYPE) ||
				 dataType.equals(AbstractColumnInfoTableViewer.TIMESTAMP_TYPE) ||
				 dataType.equals(AbstractColumnInfoTableViewer.TIMESTAMP_TZ_TYPE) ||
				 dataType.equals(AbstractColumnInfoTableViewer.TIMESTAMP_LTZ_TYPE) ){
			sqlModify.append("\t").append(dataType); //$NON-NLS-1$

			if( !scale.equals("") ){ //$NON-NLS-1$
				sqlModify.append("(").append(scale).append(")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		else if( dataType.equals(AbstractColumnInfoTableViewer.INTERVAL_YEAR_TO_MONTH_TYPE) ){
			// The interval types write fixed keyword text instead of dataType: precision 2 gives
			// INTERVAL YEAR (2) TO MONTH.
			sqlModify.append("\t").append("INTERVAL YEAR "); //$NON-NLS-1$ //$NON-NLS-2$

			if( ! precision.equals("") ){ //$NON-NLS-1$
				sqlModify.append("(").append(precision).append(")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}

			sqlModify.append(" TO MONTH"); //$NON-NLS-1$
		}
		else if( dataType.equals(AbstractColumnInfoTableViewer.INTERVAL_DAY_TO_SECOND_TYPE) ){
			// Precision follows DAY and scale follows SECOND: precision 2 and scale 6 give
			// INTERVAL DAY(2) TO SECOND(6); either part may be left out.
			sqlModify.append("\t").append("INTERVAL DAY"); //$NON-NLS-1$ //$NON-NLS-2$

			if( ! precision.equals("") ){ //$NON-NLS-1$
				sqlModify.append("(").append(precision).append(")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}

			sqlModify.append(" TO SECOND"); //$NON-NLS-1$

			if( ! scale.equals("") ){ //$NON-NLS-1$
				sqlModify.append("(").append(scale).append(")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		else {
			if( ! size.equals("") ){ //$NON-NLS-1$
				sqlModify.append("(").append(size).append(")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			else {
				if( ! precision.equals("") ){ //$NON-NLS-1$
					if( ! scale.equals("") ){ //$NON-NLS-1$
						sqlModify.append("(").append(precision).append(",").append(scale).append(")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
					}
					else {
						sqlModify.append("(").append(precision).append(")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
				}
			}
		}

		return sqlModify.toString();
	}

	private boolean isChanged(String value, String oldValue){
		// A field counts as changed only when it has text that differs from its baseline, so an
		// emptied field emits nothing. Example: old 10, new 20 is a change; old 10, new empty is
		// not.
		return ! value.equals("") && ! value.equals(oldValue); //$NON-NLS-1$
	}

	/**
	 * Title : makeAlterSQL
	 * Param : None
	 * Return : String
	 * Desc : 테이블을 변경하기 위한 SQL을 작성하는 모듈
	 */
	private String makeAlterSQL() throws DataException{

		// true means the next MODIFY or options fragment must first write the ALTER TABLE header.
		// It turns false once a header is written and true again after a MODIFY closes with a
		// semicolon, so a false value at the end marks an open options statement, which the
		// trailing semicolon closes.
		boolean initModify = true; // alter table modify sql 생성 여부
		boolean hasPk = false;
		boolean pkChanged = false;

		// Statements are gathered by kind and joined at the end in this order: drops, renames,
		// modifies and adds, tablespace move, key drop, key add, table comment, column comments.
		// Renames come before modifies because MODIFY, the key and the comments all refer to
		// columns by their new names.
		StringBuffer sqlHeader = new StringBuffer("ALTER TABLE "); //$NON-NLS-1$
		StringBuffer sqlModify = new StringBuffer("");				//$NON-NLS-1$
		StringBuffer sqlDrop = new StringBuffer("");				//$NON-NLS-1$
		StringBuffer sqlRename = new StringBuffer("");				//$NON-NLS-1$
		StringBuffer sqlMove = new StringBuffer("");				//$NON-NLS-1$
		StringBuffer sqlStatement = new StringBuffer("");			//$NON-NLS-1$
		List<String> pkList = new ArrayList<String>();
		List<String> commentsList = new ArrayList<String>();

		String schemaName = cmbSchema.getTextStr();
		String tableName = txtTableName.getText();
		String tableType = cmbTableType.getTextStr();
		String tableComment = commentComposite.getText();

		// Unlike makeCreateSQL, the schema is always double-quoted here.
		schemaName = "\"" + schemaName + "\""; //$NON-NLS-1$ //$NON-NLS-2$

		if( tableName == null || tableName.equals("") ){ //$NON-NLS-1$
			throw new DataException(ActionMessages.getString("TableEditDialog.DataExceptionMessage1")); //$NON-NLS-1$
		}

		// Quoting rule for the table name: quoted when all digits, or when it holds any ASCII
		// lowercase letter (codes 97 to 122) or whitespace. Example: EMP stays as is, emp and EMP
		// 2 become "emp" and "EMP 2", and 42 becomes "42".
		char[] chars = tableName.toCharArray();
		boolean isNumber = false;

		for( int i = 0; i < chars.length; i++ ){
			if( chars[i] < 48 || chars[i] > 57 ) {
				isNumber = false;
				break;
			}
			isNumber = true;
		}

		// 숫자로만 되어 있거나 소문자, 공백을 포함하면 따옴표로 감싼다
		if( ! isNumber  ){
			for( int i = 0; i < chars.length; i++ ){
				if( (chars[i] >= 97 && chars[i] <= 122) || Character.isWhitespace(chars[i]) ){
					tableName = "\"" + tableName + "\""; //$NON-NLS-1$ //$NON-NLS-2$
					break;
				}
			}

		}
		else {
			tableName = "\"" + tableName + "\""; //$NON-NLS-1$ //$NON-NLS-2$
		}

		sqlHeader.append(schemaName).append(".").append(tableName); //$NON-NLS-1$

		// Rows are matched to the baseline by position, which is why dropColumn only marks rows in
		// edit mode.
		AbstractTableRowItem[] elements = ((DefaultTableRowItem)columnEditTableViewer.getInput()).getElements();

		for( int index = 0; index < elements.length; index++ ){

			ColumnInfo columnInfo = (ColumnInfo)elements[index].getObject();
			String state = Util.checkNull(columnInfo.getState());
			String columnName = Util.checkNull(columnInfo.getColumnName());
			String dataType = Util.checkNull(columnInfo.getDataType());
			String size = Util.checkNull(columnInfo.getSize());
			String precision = Util.checkNull(columnInfo.getPrecision());
			String scale = Util.checkNull(columnInfo.getScale());
			String unique = Util.checkNull(columnInfo.getUnique());
			String nullable = Util.checkNull(columnInfo.getNullAble());
			String dataDefault = Util.checkNull(columnInfo.getDataDefault());
			String comments = Util.checkNull(columnInfo.getComment());
			String isPk = Util.checkNull(columnInfo.getIsPk());

			// An empty key flag is read as N, so empty and N compare equal against the baseline.
			if( isPk.equals("") ){ isPk = "N"; } //$NON-NLS-1$ //$NON-NLS-2$

			// Names and types are checked for every row, including rows marked D.
			if( columnName == null || columnName.equals("") ){ //$NON-NLS-1$
				throw new DataException(ActionMessages.getString("TableEditDialog.DataExceptionMessage2")); //$NON-NLS-1$
			}

			char[] columnChars = columnName.toCharArray();
			boolean columnIsNumber = false;

			for( int i = 0; i < columnChars.length; i++ ){
				if( columnChars[i] < 48 || columnChars[i] > 57 ) {
					columnIsNumber = false;
					break;
				}
				columnIsNumber = true;
			}

			// Column names get the table-name quoting rule, and the baseline names below get it
			// too, so the rename test compares both in the same form.
			if( ! columnIsNumber ) {
				for( int i = 0; i < columnChars.length; i++ ){
					if( (columnChars[i] >= 97 && columnChars[i] <= 122) || Character.isWhitespace(columnChars[i]) ){
						columnName = "\"" + columnName + "\""; //$NON-NLS-1$ //$NON-NLS-2$
						break;
					}
				}
			}
			else {
				columnName = "\"" + columnName + "\""; //$NON-NLS-1$ //$NON-NLS-2$
			}

			if( dataType == null || dataType.equals("") ){ //$NON-NLS-1$
				throw new DataException(ActionMessages.getString("TableEditDialog.DataExceptionMessage3")); //$NON-NLS-1$
			}

			// A row marked D produces DROP only if it has a baseline; a new row marked D is left
			// out entirely.
			if( state.equals("D") ){ //$NON-NLS-1$
				if( oldColumnInfo != null && index < oldColumnInfo.length )
					sqlDrop.append(sqlHeader).append("\nDROP (").append(columnName).append(");\n\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
			else {
				if( oldColumnInfo != null && index < oldColumnInfo.length ) {
					String oldColumnName = Util.checkNull(oldColumnInfo[index].getColumnName());
					String oldDataType = Util.checkNull(oldColumnInfo[index].getDataType());
					String oldSize = Util.checkNull(oldColumnInfo[index].getSize());
					String oldPrecision = Util.checkNull(oldColumnInfo[index].getPrecision());
					String oldScale = Util.checkNull(oldColumnInfo[index].getScale());
					String oldNullable = Util.checkNull(oldColumnInfo[index].getNullAble());
					String oldDataDefault = Util.checkNull(oldColumnInfo[index].getDataDefault());
					String oldComments = Util.checkNull(oldColumnInfo[index].getComment());
					String oldIsPk = Util.checkNull(oldColumnInfo[index].getIsPk());

					if( oldIsPk.equals("") ){ oldIsPk = "N"; } //$NON-NLS-1$ //$NON-NLS-2$

					if( oldColumnName == null || oldColumnName.equals("") ){ //$NON-NLS-1$
						throw new DataException(ActionMessages.getString("TableEditDialog.DataExceptionMessage2")); //$NON-NLS-1$
					}

					char[] oldColumnChars = oldColumnName.toCharArray();
					boolean oldColumnIsNumber = false;

					for( int i = 0; i < oldColumnChars.length; i++ ){
						if( oldColumnChars[i] < 48 || oldColumnChars[i] > 57 ) {
							oldColumnIsNumber = false;
							break;
						}
						oldColumnIsNumber = true;
					}

					if( ! oldColumnIsNumber ) {
						for( int i = 0; i < oldColumnChars.length; i++ ){
							if( (oldColumnChars[i] >= 97 && oldColumnChars[i] <= 122) || Character.isWhitespace(oldColumnChars[i]) ){
								oldColumnName = "\"" + oldColumnName + "\""; //$NON-NLS-1$ //$NON-NLS-2$
								break;
							}
						}
					}
					else {
						oldColumnName = "\"" + oldColumnName + "\""; //$NON-NLS-1$ //$NON-NLS-2$
					}

					// A different name, compared after quoting, becomes RENAME COLUMN old TO new
					// as its own statement.
					if( ! columnName.equals(oldColumnName) ){
						sqlRename.append(sqlHeader).append("\nRENAME COLUMN ").append(oldColumnName).append(" TO ").append(columnName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						sqlRename.append(";\n\n"); //$NON-NLS-1$
					}

					// Any change in type, size, precision, scale, nullability or default gives one
					// MODIFY statement for the column with its own header, writing only the
					// changed parts. The unique flag is not compared for existing rows.
					if( ! dataType.equals(oldDataType) || ! size.equals(oldSize) || ! precision.equals(oldPrecision) || ! scale.equals(oldScale) || ! nullable.equals(oldNullable) || ! dataDefault.equals(oldDataDefault) ){
						if( initModify ) { sqlModify.append(sqlHeader); initModify = false; }
						sqlModify.append("\nMODIFY\t(").append(columnName); //$NON-NLS-1$

						// The full type clause is rewritten when any of its four parts differs; a
						// default that was cleared becomes DEFAULT NULL.
						if( ! dataType.equals(oldDataType) || ! size.equals(oldSize) || ! precision.equals(oldPrecision) || ! scale.equals(oldScale) ){
							sqlModify.append(this.addDataType(dataType, size, precision, scale));
						}

						if( ! dataDefault.equals(oldDataDefault) ){
							if( dataDefault.equals("") ){ //$NON-NLS-1$
								sqlModify.append("\tDEFAULT ").append("NULL"); //$NON-NLS-1$ //$NON-NLS-2$
							}
							else {
								sqlModify.append("\tDEFAULT ").append(dataDefault); //$NON-NLS-1$
							}
						}

						// A nullability change writes NOT NULL for any value but Y, and NULL for
						// Y.
						if( ! nullable.equals(oldNullable) ){
							if( ! nullable.equals("Y") ){ sqlModify.append("\tNOT NULL"); } //$NON-NLS-1$ //$NON-NLS-2$
							else { sqlModify.append("\tNULL"); } //$NON-NLS-1$
						}

						sqlModify.append(")"); //$NON-NLS-1$
						sqlModify.append(";\n\n"); //$NON-NLS-1$
						initModify = true;
					}

					// A comment that differs from the baseline is written again; a cleared comment
					// is written as IS ''.
					if( ! comments.equals(oldComments) ){
						commentsList.add(columnName + " IS '" + comments.replace("'", "''") + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}

					//PK의 종류 추가
					// A changed key flag rebuilds the key: hasPk marks that the table has a key,
					// which is dropped further down, and pkList lists every column that is in the
					// key now, so the key is added again with all of them.
					if( ! isPk.equals(oldIsPk) ){
						pkChanged = true;
					}

					if( oldIsPk.equals("Y") ){ hasPk = true; } //$NON-NLS-1$
					if( isPk.equals("Y") ){ pkList.add(columnName); } //$NON-NLS-1$
				}
				else {
					// Rows past the baseline become ADD statements with their own header. The type
					// is written as dataType followed by (size), or else (precision) or
					// (precision,scale), not through addDataType; size 20 gives ADD NAME, the type
					// and (20). A new row may also get UNIQUE, NOT NULL and a comment, and a new
					// key row marks the key as changed.
					sqlModify.append(sqlHeader);
					sqlModify.append("\nADD\t").append(columnName); //$NON-NLS-1$
					sqlModify.append("\t").append(dataType); //$NON-NLS-1$
					if( ! size.equals("") ){ //$NON-NLS-1$
						sqlModify.append("(").append(size).append(")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
					else if( ! precision.equals("") ){ //$NON-NLS-1$
						if( ! scale.equals("") ){ //$NON-NLS-1$
							sqlModify.append("(").append(precision).append(",").append(scale).append(")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
						}
						else {
							sqlModify.append("(").append(precision).append(")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						}
					}
					if( ! dataDefault.equals("") ){ //$NON-NLS-1$
						sqlModify.append("\tDEFAULT ").append(dataDefault); //$NON-NLS-1$
					}
					if( unique.equals("Y") ){ sqlModify.append("\tUNIQUE"); } //$NON-NLS-1$ //$NON-NLS-2$
					if( ! nullable.equals("Y") ){ sqlModify.append("\tNOT NULL"); } //$NON-NLS-1$ //$NON-NLS-2$
					if( ! comments.equals("") ){ commentsList.add(columnName + " IS '" + comments.replace("'", "''") + "'"); } //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					sqlModify.append(";\n\n"); //$NON-NLS-1$
					initModify = true;
					if( isPk.equals("Y") ){ pkList.add(columnName); pkChanged = true; } //$NON-NLS-1$
				}
			}
		}

		// Option changes are handled for the standard type only; a global temporary table gets no
		// option or tablespace statements.
		if( tableType.equals(STANDARD_TABLE_TYPE) ){

			String pctFree = txtPctFree.getText();
			String pctUsed = txtPctUsed.getText();
			String iniTrans = txtIniTrans.getText();
			String maxTrans = txtMaxTrans.getText();
			String nextExtent = txtNextExtent.getText();
			String minExtent = txtMinExtent.getText();
			String maxExtent = txtMaxExtent.getText();
			String pctIncrease = txtPctIncrease.getText();
			String tablespace = cmbTablespace.getTextStr();

			// All changed options share one ALTER TABLE statement, closed by the semicolon added
			// after this block. Example: pctfree 10 to 20 and maxextents empty to 100 give ALTER
			// TABLE, then PCTFREE 20, then STORAGE( MAXEXTENTS 100 ), then the semicolon.
			if( isChanged(pctFree, oldPctFree) || isChanged(pctUsed, oldPctUsed) || isChanged(iniTrans, oldIniTrans) || isChanged(maxTrans, oldMaxTrans) ||
				  isChanged(nextExtent, oldNextExtent) || isChanged(minExtent, oldMinExtent) || isChanged(maxExtent, oldMaxExtent) || isChanged(pctIncrease, oldPctIncrease) ){

				if( initModify ){ sqlModify.append(sqlHeader); initModify = false; }
				sqlModify.append("\n"); //$NON-NLS-1$

				if( ! pctFree.equals("") && ! pctFree.equals(oldPctFree) ){ //$NON-NLS-1$
					sqlModify.append("PCTFREE ").append(pctFree).append("\t"); //$NON-NLS-1$ //$NON-NLS-2$
				}

				if( ! pctUsed.equals("") && ! pctUsed.equals(oldPctUsed) ){ //$NON-NLS-1$
					sqlModify.append("PCTUSED ").append(pctUsed).append("\t"); //$NON-NLS-1$ //$NON-NLS-2$
				}

				if( ! iniTrans.equals("") && ! iniTrans.equals(oldIniTrans) ){ //$NON-NLS-1$
					sqlModify.append("INITRANS ").append(iniTrans).append("\t "); //$NON-NLS-1$ //$NON-NLS-2$
				}

				if( ! maxTrans.equals("") && ! maxTrans.equals(oldMaxTrans) ){ //$NON-NLS-1$
					sqlModify.append("MAXTRANS ").append(maxTrans).append("\t"); //$NON-NLS-1$ //$NON-NLS-2$
				}

				// The initial extent is not part of this STORAGE clause; its field is locked in
				// edit mode.
				if( isChanged(nextExtent, oldNextExtent) || isChanged(minExtent, oldMinExtent) ||
					isChanged(maxExtent, oldMaxExtent) || isChanged(pctIncrease, oldPctIncrease) ){

					sqlModify.append("\nSTORAGE("); //$NON-NLS-1$

					if( ! nextExtent.equals("") && ! nextExtent.equals(oldNextExtent) ){ //$NON-NLS-1$
						sqlModify.append("\n\tNEXT ").append(nextExtent); //$NON-NLS-1$
					}

					if( ! minExtent.equals("") && ! minExtent.equals(oldMinExtent) ){ //$NON-NLS-1$
						sqlModify.append("\n\tMINEXTENTS ").append(minExtent); //$NON-NLS-1$
					}

					if( ! maxExtent.equals("") && ! maxExtent.equals(oldMaxExtent) ){ //$NON-NLS-1$
						sqlModify.append("\n\tMAXEXTENTS ").append(maxExtent); //$NON-NLS-1$
					}

					if( ! pctIncrease.equals("") && ! pctIncrease.equals(oldPctIncrease) ){ //$NON-NLS-1$
						sqlModify.append("\n\tPCTINCREASE ").append(pctIncrease); //$NON-NLS-1$
					}

					sqlModify.append("\n)"); //$NON-NLS-1$
				}
			}



			if( ! tablespace.equals(oldTablespace) ){
				// The MOVE statement is kept apart from the options statement, and its ending text
				// comes from the message bundle.
				sqlMove.append(sqlHeader).append("\tMOVE TABLESPACE\t").append(tablespace).append(ActionMessages.getString("TableEditDialog.231")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}

		if( ! initModify ){
			sqlModify.append(";"); //$NON-NLS-1$
		}

		sqlStatement.append(sqlDrop).append(sqlRename).append(sqlModify).append(sqlMove);

		// The key is dropped only when the table had one and the key set changed, and re-added
		// only when some column is still marked, so unmarking every key column drops the key
		// without adding one. Example: old key (A) with B newly marked gives DROP PRIMARY KEY,
		// then ADD PRIMARY KEY(A, B).
		if( hasPk && pkChanged ){
			sqlStatement.append("\nALTER TABLE ").append(schemaName).append(".").append(tableName).append(" DROP PRIMARY KEY;\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}

		if( pkChanged && ! pkList.isEmpty() ){

			sqlStatement.append("\nALTER TABLE ").append(schemaName).append(".").append(tableName).append(" ADD PRIMARY KEY("); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			String[] pkColumnName = pkList.toArray(new String[0]);

			for( int index = 0; index < pkColumnName.length; index++ ){
				if( index > 0 ){ sqlStatement.append(", "); } //$NON-NLS-1$
				sqlStatement.append(pkColumnName[index]);
			}

			sqlStatement.append(");"); //$NON-NLS-1$
		}

		// The table comment is written whenever the tab has text, whether or not it changed; no
		// baseline is kept for it.
		if( ! tableComment.equals("") ){ //$NON-NLS-1$
			sqlStatement.append("\nCOMMENT ON TABLE ").append(schemaName).append(".").append(tableName).append(" IS '").append(tableComment.replace("'", "''")).append("';"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		}

		if( ! commentsList.isEmpty() ){

			sqlStatement.append("\n"); //$NON-NLS-1$
			String[] commentStr = commentsList.toArray(new String[0]);

			for( int index = 0; index < commentStr.length; index++ ){
				sqlStatement.append("\nCOMMENT ON COLUMN "); //$NON-NLS-1$
				sqlStatement.append(schemaName).append(".").append(tableName).append(".").append(commentStr[index]).append(";"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
		}

		return sqlStatement.toString();
	}

	/**
	 * Title : loadSchema
	 * Param : None
	 * Return : None
	 * Desc : 스키마 정보 로팅 하는 부분
	 */
	private void loadSchema(){
		// Only a connected database is queried; otherwise a status-line error is set and the combo
		// stays empty. Any exception from the manager is shown in an error dialog.
		if( database != null && database.isConnected() ){
			try {
				SchemaInfo[] schemaInfo = null;

				schemaInfo = schemaBrowserMgr.getSchemaList(database);
			
				List<String> list = new ArrayList<String>();

				for( int i = 0; i < schemaInfo.length; i++ ){
					list.add(schemaInfo[i].getSchemaName());
				}
				cmbSchema.setItems(list.toArray(new String[0]));
			}
			catch(Exception ex){
				Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableEditDialog.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
			}
		}
		else {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), //$NON-NLS-1$
                       IMessageProvider.ERROR);
		}
	}

	/**
	 * Title : loadTablespace
	 * Param : None
	 * Return : None
	 * Desc : 테이블스페이스 정보 로팅 하는 부분
	 */
	private void loadTablespace(){

		if( database != null && database.isConnected() ) {
			try {
				ObjectInfo[] tablespaceInfo = null;

				tablespaceInfo = schemaBrowserMgr.getUserTablespaceList(database);
				
				List<String> list = new ArrayList<String>();

				for( int i = 0; i < tablespaceInfo.length; i++ ){

					// Entries without a name are skipped.
					if( tablespaceInfo[i].getName() != null ){
						list.add(tablespaceInfo[i].getName());
					}
				}

				String[] tablespaceName = list.toArray(new String[0]);

				cmbTablespace.setItems(tablespaceName);
				// Clears the text so the combo starts with no tablespace chosen.
				cmbTablespace.setText("");//while load tablespace  //$NON-NLS-1$
			}
			catch(Exception ex){
				Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableEditDialog.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
			}
		}
		else {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), //$NON-NLS-1$
                       IMessageProvider.ERROR);
		}
	}

	/**
	 * Title : loadTableInfo
	 * Param : None
	 * Return : TableInfo
	 * Desc : Table 정보 로딩 하는 모듈
	 */
	private TableInfo loadTableInfo(){
		// Returns null when the database is not connected or the query failed, after reporting it;
		// applyPageMode then stops before filling the options.
		TableInfo tableInfo = null;

		if( database != null && database.isConnected() ){
			try {
				tableInfo = null;

				tableInfo = tableQueryMgr.getTableInfo(database, cmbSchema.getTextStr(), tableName);
			}
			catch(Exception ex){
				Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableEditDialog.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
			}
		}
		else {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), //$NON-NLS-1$
                       IMessageProvider.ERROR);
		}

		return tableInfo;
	}

	/**
	 * Title : loadColumnList
	 * Param : None
	 * Return : ColumnInfo[]
	 * Desc : 컬럼정보 로딩하는 모듈
	 */
	private ColumnInfo[] loadColumnList(){
		ColumnInfo[] columnInfo = null;

		if( database != null && database.isConnected() ) {
			try {
				// Queries with the schema currently in cmbSchema and the constructor's tableName,
				// so cmbSchema must already hold the selected schema.
				columnInfo = tableQueryMgr.getColumnList(database, cmbSchema.getTextStr(), tableName);
			}
			catch(Exception ex){
				Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableEditDialog.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
			}
		}
		else {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), //$NON-NLS-1$
                       IMessageProvider.ERROR);

			// A null result here or after a failure makes applyPageMode skip the column rows and
			// leaves oldColumnInfo null, so any row added later is handled as a new column.
			return null;
		}

		return columnInfo;
	}

	/**
	 * Title : executeSQLs
	 * Param : None
	 * Return : boolean
	 * Desc : 입력된 sql로 테이블 생성 or 수정 모듈
	 */
	private boolean executeSQLs(){
		// Builds the script for the current mode, splits it into commands with SqlUtil.parseText
		// and runs them in order on the dialog's database, then shows the create or alter success
		// message.
		boolean isSuccess = true;

		try {
			QueryMgr queryMgr = new QueryMgr();
			String sqlText = null;
			if( pageMode == CREATE_PAGE_MODE ){
				sqlText = this.makeCreateSQL();
			}
			else {
				sqlText = this.makeAlterSQL();
			}

			String[] sqlCommands = SqlUtil.parseText(sqlText);
			for( int index = 0; index < sqlCommands.length; index++ ) {
				queryMgr.executeSQL(database, sqlCommands[index]);
			}

			if( pageMode == CREATE_PAGE_MODE ){
				Util.openUserInformation(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableEditDialog.MessageTitle"), ActionMessages.getString("TableEditDialog.CreateSuccessMessage")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else {
				Util.openUserInformation(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableEditDialog.MessageTitle"), ActionMessages.getString("TableEditDialog.AlterSuccessMessage")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		catch(DataException ex){
			// A DataException raised anywhere in the try is shown and turns the result false,
			// which keeps the dialog open; this method does not undo commands that already ran
			// before the failing one.
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableEditDialog.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
			isSuccess = false;
		}

		return isSuccess;
	}
}
