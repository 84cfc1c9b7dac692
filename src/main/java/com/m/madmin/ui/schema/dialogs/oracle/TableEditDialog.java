/*
 * Builds and runs the SQL for an Oracle table. In create mode it turns the Columns, Option and
 * Comment tabs into a CREATE TABLE script through the Table, Column and PhysAttr objects. In edit
 * mode it compares the tabs with values loaded from the database and writes ALTER TABLE and
 * COMMENT statements itself. createDialogArea builds every widget and then calls applyPageMode,
 * which fills them and, in edit mode, keeps a snapshot (oldColumnInfo, oldTableInfo and the old*
 * strings) that makeAlterSQL later compares against. Show SQL only previews the script. OK runs it
 * through executeSQLs, and a DataException while building or running it keeps the dialog open.
 */
package com.m.madmin.ui.schema.dialogs.oracle;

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
import com.m.madmin.ui.schema.table.widgets.ColumnInfoTableViewer;
import com.m.madmin.ui.schema.widgets.ShowSQLDialog;
import com.m.madmin.ui.sqleditor.EditorComposite;
import com.m.madmin.ui.util.SqlUtil;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.toolcom.PhysAttr;
import com.m.toolcom.dbobject.Column;
import com.m.toolcom.dbobject.Table;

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

public class TableEditDialog extends Dialog {

	/**
	 * Mode passed to the constructors and stored in pageMode. Every branch in this class tests
	 * only for equality with CREATE_PAGE_MODE, so any other value behaves as edit mode.
	 */
	public static final int CREATE_PAGE_MODE = 0;
	public static final int EDIT_PAGE_MODE = 1;
	private int pageMode;

	/**
	 * Ids for the extra buttons, which are created through Dialog.createButton so their clicks
	 * reach buttonPressed. They must stay distinct from IDialogConstants ids such as OK_ID and
	 * CANCEL_ID, because those fall through to the default case and are handled by the JFace
	 * dialog.
	 */
	private static final int ID_BUTTON_ADD = 1024;
	private static final int ID_BUTTON_DROP = 1025;
	private static final int ID_BUTTON_SHOW_SQL = 1026;

	// Table type
	private static final String STANDARD_TABLE_TYPE = "Standard";
	private static final String GLOBAL_TEMP_TABLE_TYPE = "Global Temporary";
	/**
	 * Items of the type combo. setVisible and makeCreateSQL compare the combo text only with
	 * STANDARD_TABLE_TYPE, so any other text, including an empty one, is treated as the global
	 * temporary type.
	 */
	private static String[] TABLE_TYPE_LIST = { STANDARD_TABLE_TYPE, GLOBAL_TEMP_TABLE_TYPE };

	/** define members */
	private ColumnInfoTableViewer columnEditTableViewer;

	private TabFolder tabFolder;
	/**
	 * Index of the tab last chosen, updated by the tab folder listener. It is applied once when
	 * the dialog area is built, and it is 0 on first open.
	 */
	int selectedTab = 0;
	/**
	 * Two option panels that overlap in the Option tab; setVisible shows exactly one of them,
	 * depending on the table type.
	 */
	private Composite standardBody;
	private Composite globalBody;

	private ComboComposite cmbSchema;
	private ComboComposite cmbTableType;
	private ComboComposite cmbTablespace;
	private ComboComposite cmbBufferPool;

	private Button btnSCache;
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
	private Button deleteRows;
	private Button preserveRows;
	private Button btnGCache;

	private Button btnShowSQL;
	private Button btnOk;
	private Button btnCancel;
	private Button btnAdd;
	private Button btnDrop;

	private EditorComposite commentComposite;

	private Text txtTableName;
	private String tableName = "";

	private IDatabase database;
	private ISchemaBrowserMgr schemaBrowserMgr;
	private ITableQueryMgr tableQueryMgr;

	private String selectedSchema;
	/**
	 * Clones of the columns loaded in edit mode, stored in grid order. makeAlterSQL compares grid
	 * row i with element i, so rows at or past its length are treated as new columns. It stays
	 * null in create mode or when the column list could not be loaded, and then every row that is
	 * not marked D takes the ADD branch.
	 */
	private ColumnInfo oldColumnInfo[];
	/**
	 * Clone of the loaded TableInfo. In edit mode setPhysAttr compares each attribute field with
	 * the matching getter of this object.
	 */
	private TableInfo oldTableInfo;
	/**
	 * Option values as loaded by applyPageMode in edit mode, passed through Util.checkNull.
	 * makeAlterSQL writes an option only when its field is non-empty and differs from the value
	 * held here.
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
	String oldTablespace;

	/**
	 * TableEditDialog constructor.
	 * 
	 * @param parentShell
	 *            org.eclipse.swt.widgets.Shell
	 */
	public TableEditDialog(Shell parentShell, IDatabase database, String selectedSchema, int pageMode) {
		super(parentShell);

		this.database = database;
		this.selectedSchema = selectedSchema;
		this.pageMode = pageMode;
		// Both managers are picked for this database by QueryFactory. The schema and tablespace
		// lists come from schemaBrowserMgr, and table and column details come from tableQueryMgr.
		// tableName keeps its initial "", so applyPageMode leaves the name field empty.
		this.schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		this.tableQueryMgr = QueryFactory.getTableQueryManager(database);
	}

	/**
	 * TableEditDialog constructor.
	 * 
	 * @param parentShell
	 *            org.eclipse.swt.widgets.Shell
	 */
	public TableEditDialog(Shell parentShell, IDatabase database, String selectedSchema, String tableName, int pageMode) {
		super(parentShell);

		this.database = database;
		this.selectedSchema = selectedSchema;
		this.pageMode = pageMode;
		// Edit mode depends on this name: loadTableInfo and loadColumnList look the table up by
		// it, together with the text of the schema combo.
		this.tableName = tableName;
		this.schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		this.tableQueryMgr = QueryFactory.getTableQueryManager(database);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(ActionMessages.getString("TableEditDialog.TableEditTitle"));
		newShell.setImage(TbImageHandler.getImage("PROPERTY"));
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {

		Composite composite = (Composite) super.createDialogArea(parent);
		Color bgColor = null;
		// Passing null to setBackground restores the platform default background.
		composite.setBackground(bgColor);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 5;
		layout.marginHeight = 5;

		composite.setLayout(layout);
		Group group01 = new Group(composite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		group01.setLayoutData(gridData);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group01.setLayout(layout);

		createLabel(group01, ActionMessages.getString("TableEditDialog.SchemaLabel")); //$NON-NLS-1$
		cmbSchema = new ComboComposite(group01, SWT.FLAT | SWT.READ_ONLY);
		gridData = new GridData();
		gridData.widthHint = 200;
		gridData.heightHint = 20;
		cmbSchema.setLayoutData(gridData);
		cmbSchema.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		// The schema list must be filled here, before applyPageMode puts the selected schema into
		// the combo.
		loadSchema();

		createLabel(group01, ActionMessages.getString("TableEditDialog.TableNameLabel")); //$NON-NLS-1$
		txtTableName = createText(group01, 1, 192, false);

		createLabel(group01, ActionMessages.getString("TableEditDialog.TypeLabel")); //$NON-NLS-1$
		cmbTableType = new ComboComposite(group01, SWT.FLAT | SWT.READ_ONLY);
		gridData = new GridData();
		gridData.widthHint = 200;
		gridData.heightHint = 20;
		cmbTableType.setLayoutData(gridData);
		cmbTableType.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		// Picking a type swaps the visible option panel, so only the attributes that makeCreateSQL
		// reads for that type are on screen.
		cmbTableType.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				setVisible();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		cmbTableType.setItems(TABLE_TYPE_LIST);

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
		// Tabs appear in creation order: Columns, Option, Comment. selectedTab indexes into this
		// order.
		createColumnTab(tabFolder);
		createOptionTab(tabFolder);
		createCommentTab(tabFolder);
		tabFolder.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event event) {
				selectedTab = tabFolder.getSelectionIndex();
			}
		});
		tabFolder.setSelection(selectedTab);

		// The separator finishes the layout. The applyPageMode call that follows must stay after
		// all three tabs are built, because it fills, and in edit mode disables, widgets on every
		// tab.
		Label separator = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// pageMode에 따른 값 설정
		applyPageMode();

		return composite;
	}

	protected TabItem createColumnTab(TabFolder parent) {
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("TableEditDialog.ColumnsLabel"));

		/* Body part */
		Composite columnClient = new Composite(parent, SWT.NONE);
		columnClient.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 5;
		gridLayout.marginWidth = 5;
		columnClient.setLayout(gridLayout);
		item.setControl(columnClient);

		// The viewer's input is a DefaultTableRowItem whose elements wrap ColumnInfo objects.
		// addColumn, dropColumn, setColumnList and makeAlterSQL all cast it this way, so a
		// different input type would break each of them.
		columnEditTableViewer = new ColumnInfoTableViewer(columnClient, SWT.FULL_SELECTION | SWT.BORDER);

		columnEditTableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));

		// 항목 추가/삭제 버튼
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

		// Calls the local overload below, which adds the Add and Drop buttons to this bar.
		createButton(compButtonBar);
		return item;
	}

	/**
	 * Add and Drop are created through Dialog.createButton with their custom ids, so their clicks
	 * are dispatched by buttonPressed just like the bottom bar buttons. Both buttons share one
	 * GridData, which fixes their width at 80 and keeps them left aligned.
	 */
	private void createButton(Composite parent) {
		GridData gridData = new GridData();
		gridData.widthHint = 80;
		gridData.horizontalAlignment = SWT.BEGINNING;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		btnAdd = createButton(parent, ID_BUTTON_ADD, ActionMessages.getString("TableEditDialog.AddLabel"), false);
		btnAdd.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnAdd.setLayoutData(gridData);
		btnDrop = createButton(parent, ID_BUTTON_DROP, ActionMessages.getString("TableEditDialog.DropLabel"), false);
		btnDrop.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnDrop.setLayoutData(gridData);
	}

	protected TabItem createOptionTab(TabFolder parent) {
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("TableEditDialog.OptionLabel")); //$NON-NLS-1$

		Composite optionClient = new Composite(parent, SWT.NONE);
		optionClient.setLayoutData(new GridData(GridData.FILL_BOTH));
		FormLayout fl = new FormLayout();
		fl.marginWidth = 0;
		fl.marginHeight = 0;
		optionClient.setLayout(fl);
		item.setControl(optionClient);

		// One FormData pins both panels to all four edges of the tab, so the panels overlap
		// exactly and only their visibility decides which one the user sees.
		FormData data = new FormData();
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		data.top = new FormAttachment(0, 0);
		data.bottom = new FormAttachment(100, 0);

		standardBody = new Composite(optionClient, SWT.NONE);
		standardBody.setLayoutData(data);
		createStandardTable(standardBody);

		globalBody = new Composite(optionClient, SWT.NONE);
		globalBody.setLayoutData(data);
		createGlobalTable(globalBody);

		// The standard panel is visible first, which matches the Standard type that create mode
		// selects.
		standardBody.setVisible(true);
		globalBody.setVisible(false);

		return item;
	}

	private void createStandardTable(Composite parent) {

		GridLayout gridLayout = new GridLayout();
		// Five columns per row: label, field, spacer, label, field. Each row therefore holds two
		// attributes, and every pair of create calls below must keep that order.
		gridLayout.numColumns = 5;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		parent.setLayout(gridLayout);

		createLabel(parent, ActionMessages.getString("TableEditDialog.PercentFreeLabel"));
		txtPctFree = createText(parent, 1, 100, true);

		// dummy label
		createSpace(parent, 20);

		createLabel(parent, ActionMessages.getString("TableEditDialog.InitialTransLabel"));
		txtIniTrans = createText(parent, 1, 100, true);

		// 1. line - second part
		createLabel(parent, ActionMessages.getString("TableEditDialog.PercentUsedLabel"));
		txtPctUsed = createText(parent, 1, 100, true);

		// dummy label
		createSpace(parent, 20);

		createLabel(parent, ActionMessages.getString("TableEditDialog.MaxTransLabel"));
		txtMaxTrans = createText(parent, 1, 100, true);

		// 2. storage part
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
		group01.setText(ActionMessages.getString("TableEditDialog.StorageLabel")); //$NON-NLS-1$

		createLabel(group01, ActionMessages.getString("TableEditDialog.InitialExtentLabel"));
		// Unlike the other numeric fields, the initial and next extent fields are created without
		// the digit key filter.
		txtInitExtent = createText(group01, 1, 100, false);

		// dummy label
		createSpace(group01, 15);

		createLabel(group01, ActionMessages.getString("TableEditDialog.MinExtentsLabel"));
		txtMinExtent = createText(group01, 1, 100, true);

		// 2. line - first part
		createLabel(group01, ActionMessages.getString("TableEditDialog.NextExtentLabel"));
		txtNextExtent = createText(group01, 1, 100, false);

		// dummy label
		createSpace(group01, 15);

		createLabel(group01, ActionMessages.getString("TableEditDialog.MaxExtentsLabel"));
		txtMaxExtent = createText(group01, 1, 100, true);

		// 2. line - second part
		createLabel(group01, ActionMessages.getString("TableEditDialog.PctIncreaseLabel"));
		txtPctIncrease = createText(group01, 1, 100, true);

		// dummy label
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

		// Loaded last in the storage group, so the buffer pool combo already exists when its items
		// are set.
		loadBufferPool();

		// 3. line - first part
		createLabel(group01, ActionMessages.getString("TableEditDialog.FreeListsLabel"));
		txtFreeLists = createText(group01, 1, 100, true);

		// dummy label
		createSpace(group01, 15);

		createLabel(group01, ActionMessages.getString("TableEditDialog.FreeListGroupsLabel"));
		txtFreeListGroups = createText(group01, 1, 100, true);

		// Tablespace and the cache box sit in the outer five-column grid below the storage group.
		// The cache box spans two cells to complete the row.
		createLabel(parent, ActionMessages.getString("TableEditDialog.TablespaceLabel"));
		cmbTablespace = new ComboComposite(parent, SWT.FLAT | SWT.READ_ONLY);
		gridData = new GridData();
		gridData.widthHint = 130;
		gridData.heightHint = 20;
		cmbTablespace.setLayoutData(gridData);
		cmbTablespace.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		// loadTablespace clears the selection, so a new table gets no tablespace unless the user
		// picks one; makeCreateSQL skips an empty name.
		loadTablespace();

		// dummy label
		createSpace(parent, 20);

		btnSCache = new Button(parent, SWT.CHECK);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		btnSCache.setLayoutData(gridData);
		btnSCache.setText(ActionMessages.getString("TableEditDialog.CacheLabel"));
		btnSCache.setSelection(false);
	}

	private void loadBufferPool() {
		List<String> list = new ArrayList<String>();
		// The leading empty item lets the user leave the buffer pool unset. In create mode
		// setPhysAttr writes a buffer pool only when the combo text is not empty.
		list.add("");
		list.add("KEEP");
		list.add("RECYCLE");
		list.add("DEFAULT");
		cmbBufferPool.setItems(list.toArray(new String[0]));
	}

	private void createGlobalTable(Composite parent) {

		GridLayout gridLayout = new GridLayout();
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
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		group01.setLayout(gridLayout);
		group01.setText(ActionMessages.getString("TableEditDialog.GlobalTempParamLabel")); //$NON-NLS-1$

		createLabel(group01, ActionMessages.getString("TableEditDialog.OnCommitLabel"));

		// Delete rows starts selected. makeCreateSQL maps it to PROPERTY_TEMP_TRANSACTION and
		// preserve rows to PROPERTY_TEMP_SESSION. Both radios share group01, so SWT keeps them
		// mutually exclusive.
		deleteRows = new Button(group01, SWT.RADIO);
		deleteRows.setText(ActionMessages.getString("TableEditDialog.DeleteRowsLabel"));
		deleteRows.setSelection(true);

		// dummy label
		createSpace(group01, 15);

		preserveRows = new Button(group01, SWT.RADIO);
		preserveRows.setText(ActionMessages.getString("TableEditDialog.PreserveRowsLabel"));

		// Cache option button
		btnGCache = createCheckButton(parent, ActionMessages.getString("TableEditDialog.CacheLabel"));
	}

	protected TabItem createCommentTab(TabFolder parent) {
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("TableEditDialog.CommentTitle"));

		/* Body part */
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

		// The comment starts as an empty document. In edit mode applyPageMode swaps in a document
		// holding the stored table comment.
		Document doc = new Document("");
		commentComposite.setInput(doc);
		commentComposite.setEditable(true);
		commentComposite.getTextWidget().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));

		// All editor actions are switched off, then copy and select-all are switched back on.
		// Typing still works because the editor was made editable just above.
		commentComposite.actionAllDisabled();
		commentComposite.setEnableAction(EditorComposite.ACT_COPY);
		commentComposite.setEnableAction(EditorComposite.ACT_SELECTALL);
		return item;
	}

	protected Label createLabel(Composite parent, String text, GridData data) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$			
		label.setLayoutData(data);
		return label;
	}

	/**
	 * Unlike the overload above, this one sets no layout data, so the label takes one grid cell at
	 * its default size.
	 */
	protected void createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$			
	}

	/**
	 * Fills one grid cell with an empty label of the given width hint. Rows use it to keep the gap
	 * between their two attribute pairs.
	 */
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
	 * Text를 생성한다.
	 */
	private Text createText(Composite parent, int hspan, int width, boolean isKeyListener) {
		Text text = new Text(parent, SWT.BORDER);
		GridData data = new GridData();
		data.widthHint = width;
		data.horizontalSpan = hspan;
		text.setLayoutData(data);
		text.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$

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

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	protected void okPressed() {
		// executeSQLs has already shown its own error. Returning here leaves the dialog open with
		// the user's input intact, so it can be corrected and retried.
		if (!executeSQLs())
			return;

		super.okPressed();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		GridData gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.widthHint = 80;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		// JFace builds this bar after createDialogArea, so txtTableName already exists when
		// setFocus runs at the end of this method.
		btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL, ActionMessages.getString("TableEditDialog.ShowSQLLabel"), true);
		btnShowSQL.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnShowSQL.setLayoutData(gridData);

		btnOk = createButton(parent, IDialogConstants.OK_ID, ActionMessages.getString("ok_label"), true);
		btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		btnOk.setLayoutData(gridData);
		btnCancel = createButton(parent, IDialogConstants.CANCEL_ID, ActionMessages.getString("cancel_label"), false);
		btnCancel.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		btnCancel.setLayoutData(gridData);
		setFocus();
	}

	/**
	 * ADD 버튼을 눌렀을 때
	 */
	private void addColumn() {
		columnEditTableViewer.addColumn();
		// The viewer appends the row first. getElementCnt then gives the new count, and the editor
		// opens on column 1 of the last row: with three rows before the call, the count is 4 and
		// row 3 is edited.
		int index = ((DefaultTableRowItem) columnEditTableViewer.getInput()).getElementCnt();
		Object element = columnEditTableViewer.getElement(index -1);
		columnEditTableViewer.editElement(element, 1);
	}

	/**
	 * DROP 버튼을 눌렀을 때
	 */
	private void dropColumn() {

		// getSelectionIndex returns -1 when no row is selected.
		int index = columnEditTableViewer.getTable().getSelectionIndex();

		// Create Mode
		if (pageMode == CREATE_PAGE_MODE) {

			// In create mode, having no selection drops the last row: with three rows, index
			// becomes 2. The row is removed from the input outright.
			if (index == -1) {
				index = ((DefaultTableRowItem) columnEditTableViewer.getInput()).getElementCnt() - 1;
			}

			AbstractTableRowItem input = 
					 (DefaultTableRowItem) columnEditTableViewer.getInput();
			input.removeElements(index, index);
			columnEditTableViewer.setInput(input);
		}
		// Edit Mode
		else {
			//  선택이 없음
			if (index == -1) {
				return;
			}

			// Edit mode never removes rows. It only toggles the D mark, so every row keeps its
			// index match with oldColumnInfo, and makeAlterSQL turns marked rows into DROP
			// statements.
			AbstractTableRowItem input = 
					(AbstractTableRowItem) columnEditTableViewer.getInput();
			// DRP과 상태를 토글함
			ColumnInfo columnInfo = (ColumnInfo)input.getElement(index).getObject();
			String state = Util.checkNull(columnInfo.getState());
			if (!state.equals("D")) {
				columnInfo.setState("D");
			} else {
				// Unmarking sets the state to "", which makeAlterSQL treats like any other state
				// that is not D.
				columnInfo.setState("");
			}
			columnEditTableViewer.setInput(input);
		}
	}

	/**
	 * SHOW SQL 버튼을 눌렀을 때
	 */
	private void showSQL() {
		try {

			// Builds the same script that executeSQLs would run in the current mode, but only
			// displays it. Any DataException raised while building, such as an empty name or type,
			// is shown as an error box instead.
			String sqlStatement;
			// create mode
			if (pageMode == CREATE_PAGE_MODE) {
				sqlStatement = makeCreateSQL();
			} else {
				sqlStatement = makeAlterSQL();
			}
			ShowSQLDialog dialog = new ShowSQLDialog(getShell(), sqlStatement);
			if (dialog.open() == OK) {

			}

		} catch (DataException ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableEditDialog.MessageTitle"), ex.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	protected void buttonPressed(int buttonId) {

		// The return code is set to CANCEL before dispatch. The custom buttons leave the dialog
		// open with that code. OK_ID goes through the default case to okPressed, where the JFace
		// dialog sets OK as it closes.
		setReturnCode(CANCEL);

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
				break;
		};
	}

	/**
	 * 생성/변경 mode 에 따른 값 설정
	 */
	private void applyPageMode() {
		// This must come before loading, because loadColumnList and loadTableInfo read the schema
		// from the combo text, not from selectedSchema.
		cmbSchema.setText(selectedSchema);
		txtTableName.setText(tableName);
		// Create mode starts with one blank column row and the Standard type. Edit mode loads the
		// existing table, takes the snapshot and locks some fields.
		if (pageMode == CREATE_PAGE_MODE) {
			// ADD COLUMN
			columnEditTableViewer.addColumn();

			cmbTableType.setText(STANDARD_TABLE_TYPE);

		} else {
			// ColumnTab information loading
			ColumnInfo columnInfo[] = loadColumnList();
			try {
				if (columnInfo != null) {
					// Each loaded column is marked with the viewer's UPDATE_MODE and cloned into
					// oldColumnInfo at the same index. The grid then receives the original
					// objects, and those are the ones the user edits.
					oldColumnInfo = new ColumnInfo[columnInfo.length];
					for (int i = 0; i < columnInfo.length; i++) {
						columnInfo[i].setState(ColumnInfoTableViewer.UPDATE_MODE);
						oldColumnInfo[i] = (ColumnInfo) columnInfo[i].clone();
					}
					columnEditTableViewer.addColumn(columnInfo);
				}
			} catch (CloneNotSupportedException cse) {
				System.out.println("Clone not supported"); //$NON-NLS-1$
			}

			// Option Tab information loading
			TableInfo tableInfo = loadTableInfo();
			// When no table info is available, the method stops here. The option fields stay empty
			// and enabled, the comment stays empty, and the old* strings stay null.
			if (tableInfo == null) {
				return;
			}
			try {
				oldTableInfo = (TableInfo) tableInfo.clone();
			} catch (CloneNotSupportedException cse) {
				System.out.println("Clone not supported"); //$NON-NLS-1$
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
				// Example: "1" gives the global temporary type with delete rows, "2" gives
				// preserve rows, and "0", null or text that is not a number gives Standard,
				// because parseInt throws NumberFormatException for null and for bad text.
				property = Integer.parseInt(tableInfo.getProperty());
			} catch (NumberFormatException nfe) {
				property = 0;
			}

			// globa temporary table
			if (property > 0) {
				cmbTableType.setText(GLOBAL_TEMP_TABLE_TYPE);
				deleteRows.setSelection(property == 1);
				preserveRows.setSelection(property != 1);
			} else {
				cmbTableType.setText(STANDARD_TABLE_TYPE);
			}
			// Called directly so the panel matches the type that was just loaded.
			setVisible();

			// Schema, name and type are locked because makeAlterSQL only reads them to address the
			// table. The remaining locked fields are attributes that makeAlterSQL never writes.
			cmbSchema.setEnabled(false);
			txtTableName.setEnabled(false);
			cmbTableType.setEnabled(false);
			txtInitExtent.setEnabled(false);
			txtMinExtent.setEnabled(false);
			txtFreeListGroups.setEnabled(false);
			cmbBufferPool.setEnabled(false);
			txtFreeLists.setEnabled(false);
			btnSCache.setEnabled(false);
			btnGCache.setEnabled(false);
			
			// The fields get the same checkNull-ed values that are kept below as old*. An
			// untouched field therefore compares equal in isChanged and produces no SQL.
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

			// Change모드 하에서 Alter로직의 적용여부를 판단하기
			// 위해 기존 값을 보관한다.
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

			// A new document replaces the empty one from createCommentTab and carries the stored
			// table comment.
			Document doc = new Document(Util.checkNull(tableInfo.getComment()));
			commentComposite.setInput(doc);
		}
	}

	/**
	 * Return the initial size of the dialog. Subclasses may override
	 */
	protected Point getInitialSize() {
		return new Point(660, 500);
	}

	public void setFocus() {
		txtTableName.setFocus();
	}

	/**
	 * 선택된 Table Type에 따라 화면을 visible 시킨다.
	 */
	private void setVisible() {

		// getTextStr is compared only with Standard, so any other text, including an empty one,
		// shows the global panel.
		String tableType = cmbTableType.getTextStr();

		if (tableType.equals(STANDARD_TABLE_TYPE)) {
			standardBody.setVisible(true);
			globalBody.setVisible(false);
		} else {
			standardBody.setVisible(false);
			globalBody.setVisible(true);
		}
	}

	private void doVerifyKey(KeyEvent e) {
		int keyCode = e.keyCode;

		// 0-9
		// keypad 0-9
		// backspace, delete
		// arrows, home, end
		if ((keyCode >= 48 && keyCode <= 57) || (keyCode >= SWT.KEYPAD_0 && keyCode <= SWT.KEYPAD_9) || keyCode == SWT.BS || keyCode == SWT.DEL
				|| keyCode == SWT.ARROW_LEFT || keyCode == SWT.ARROW_RIGHT || keyCode == SWT.ARROW_UP || keyCode == SWT.ARROW_DOWN
				|| keyCode == SWT.HOME || keyCode == SWT.END) {
			e.doit = true;
		} else {
			e.doit = false;
		}
	}

	/**
	 * Create table을 위한 SQL문을 생성한다.
	 */
	private String makeCreateSQL() throws DataException {

		StringBuffer ddlStr = new StringBuffer("");

		// table name
		String tableName = txtTableName.getText();

		// An empty name is rejected first, with message 1, before any column is checked.
		if (tableName == null || tableName.equals("")) {
			throw new DataException(ActionMessages.getString("TableEditDialog.DataExceptionMessage1")); //$NON-NLS-1$
		}

		String schemaName = cmbSchema.getTextStr();
		// cerate a Table DBMS object
		Table table = new Table(schemaName, tableName, 2);

		// Columns tab의 각 컬럼 setting
		setColumnList(table);

		// physical attributes
		setPhysAttr(table);

		String tableType = cmbTableType.getTextStr();

		// The Standard type uses PROPERTY_NORMAL and the standard cache box. Any other type
		// chooses its property from the on-commit radios and reads the global cache box.
		if (tableType.equals(STANDARD_TABLE_TYPE)) {
			table.setProperty(Table.PROPERTY_NORMAL);
			table.setCache(btnSCache.getSelection());
		} else {
			//  global temporary table
			if (deleteRows.getSelection()) {
				table.setProperty(Table.PROPERTY_TEMP_TRANSACTION);
			} else {
				table.setProperty(Table.PROPERTY_TEMP_SESSION);
			}
			table.setCache(btnGCache.getSelection());
		}

		// Cache and property are flagged in every case, while tablespace, comment, columns and
		// attributes are set by their own checks.
		table.setIvdCache(true);
		table.setIvdProperty(true);

		String tsName = cmbTablespace.getTextStr();

		// An empty tablespace leaves the name unset and unflagged, so getDdlStmt receives no
		// tablespace for the table.
		if (!tsName.equals("")) {
			table.setTsName(tsName);
			table.setIvdTsName(true);
		}

		ddlStr.append(table.getDdlStmt(true));

		String comment = commentComposite.getText();

		// The table and column comment statements follow a ";" and a blank line, so executeSQLs
		// runs them after the CREATE as separate commands.
		if (!comment.equals("")) {
			table.setComment(comment);
			table.setIvdComment(true);
		}
		if (table.getCommentStmt().length() > 0) {
			ddlStr.append(";\n\n" + table.getCommentStmt());
		}

		return ddlStr.toString();
	}

	/**
	 *  Columns Tab의 각 컬럼 setting
	 */
	private void setColumnList(Table table) throws DataException {

		List<Column> list = new ArrayList<Column>();
		List<Column> pkList = new ArrayList<Column>();

		AbstractTableRowItem elements[] = ((DefaultTableRowItem) columnEditTableViewer.getInput()).getElements();

		// Each grid row becomes one Column, in row order. The first row with an empty name or type
		// aborts the whole build with message 2 or 3.
		for (int i = 0; i < elements.length; i++) {

			ColumnInfo columnInfo = (ColumnInfo) elements[i].getObject();

			String columnName = Util.checkNull(columnInfo.getColumnName());
			String dataType = Util.checkNull(columnInfo.getDataType());
			String size = Util.checkNull(columnInfo.getSize());
			String precision = Util.checkNull(columnInfo.getPrecision());
			String scale = Util.checkNull(columnInfo.getScale());
			String nullable = Util.checkNull(columnInfo.getNullAble());
			String dataDefault = Util.checkNull(columnInfo.getDataDefault());
			String comments = Util.checkNull(columnInfo.getComment());
			String isPk = Util.checkNull(columnInfo.getIsPk());
			String unique = Util.checkNull(columnInfo.getUnique());
			String checkConst = Util.checkNull(columnInfo.getCheckConst());

			if (columnName.equals("")) {
				throw new DataException(ActionMessages.getString("TableEditDialog.DataExceptionMessage2"));
			}

			if (dataType.equals("")) {
				throw new DataException(ActionMessages.getString("TableEditDialog.DataExceptionMessage3"));
			}

			Column column = new Column(columnName, dataType, 2);

			try {
				// setSizeRatio runs for every row. Integer.parseInt("") throws, so an empty size
				// just leaves the length unset. Text such as "2x" raises message 4, and "20" sets
				// length 20 and flags it.
				column.setSizeRatio(1);
				column.setLength(Integer.parseInt(size));
				column.setIvdLength(true);

			} catch (NumberFormatException e) {
				if (!size.equals("")) {
					throw new DataException(ActionMessages.getString("TableEditDialog.DataExceptionMessage4"));
				}
			}

			try {
				// Precision and scale follow the same rule as size: an empty value is skipped
				// silently, and text that is not a number raises message 5 or 6.
				column.setPrec(Integer.parseInt(precision));
				column.setIvdPrec(true);
			} catch (NumberFormatException e) {
				if (!precision.equals("")) {
					throw new DataException(ActionMessages.getString("TableEditDialog.DataExceptionMessage5"));
				}
			}

			try {
				column.setScale(Integer.parseInt(scale));
				column.setIvdScale(true);
			} catch (NumberFormatException e) {
				if (!scale.equals("")) {
					throw new DataException(ActionMessages.getString("TableEditDialog.DataExceptionMessage6"));
				}
			}

			// Nullable is passed on unchanged and always flagged. Default and comment are flagged
			// only when they are not empty.
			column.setNullable(nullable);
			column.setIvdNullable(true);

			if (!dataDefault.equals("")) {
				column.setDefaultExp(dataDefault);
				column.setIvdDefault(true);
			}

			if (!comments.equals("")) {
				column.setComment(comments);
				column.setIvdComment(true);
			}

			// Only "Y" counts for unique and for primary key. The check text is passed on
			// unchanged, even when it is empty.
			column.setUnique(unique.equals("Y"));
			column.setCheck(checkConst);
			if (isPk.equals("Y")) {
				pkList.add(column);
			}
			list.add(column);
		}

		// The ticked key columns make the table's primary key.
		table.setPkColumns(pkList.toArray(new Column[0]));
		table.setIvdPkColumns(true);

		table.setColumns(list.toArray(new Column[0]));
		table.setIvdColList(true);
	}

	private void setPhysAttr(Table table) {
		PhysAttr physAttr = new PhysAttr(2);
		// Each attribute below is set and flagged only when its rule holds. In create mode the
		// field must be non-empty; in any other mode it must differ from oldTableInfo's value.
		// Example: create mode with PCTFREE "10" and everything else empty flags only pctFree, and
		// ivdPhysAttr becomes true.
		boolean ivdPhysAttr = false;

		// create mode
		// change mode and value is different from old object
		if ((pageMode == CREATE_PAGE_MODE && txtPctFree.getText() != null && !txtPctFree.getText().equals(""))
				|| (pageMode != CREATE_PAGE_MODE && (!oldTableInfo.getPctFree().equals(txtPctFree.getText())))) {

			physAttr.setPctFree(Util.Str2Int(txtPctFree.getText()));
			physAttr.setIvdPctFree(true);
			ivdPhysAttr = true;
		}

		if ((pageMode == CREATE_PAGE_MODE && txtPctUsed.getText() != null && !txtPctUsed.getText().equals(""))
				|| (pageMode != CREATE_PAGE_MODE && (!oldTableInfo.getPctUsed().equals(txtPctUsed.getText())))) {
			physAttr.setPctUsed(Util.Str2Int(txtPctUsed.getText()));
			physAttr.setIvdPctUsed(true);
			ivdPhysAttr = true;
		}

		if ((pageMode == CREATE_PAGE_MODE && txtIniTrans.getText() != null && !txtIniTrans.getText().equals(""))
				|| (pageMode != CREATE_PAGE_MODE && (!oldTableInfo.getIniTrans().equals(txtIniTrans.getText())))) {
			physAttr.setIniTrans(Util.Str2Int(txtIniTrans.getText()));
			physAttr.setIvdIniTrans(true);
			ivdPhysAttr = true;
		}

		if ((pageMode == CREATE_PAGE_MODE && txtMaxTrans.getText() != null && !txtMaxTrans.getText().equals(""))
				|| (pageMode != CREATE_PAGE_MODE && (!oldTableInfo.getMaxTrans().equals(txtMaxTrans.getText())))) {
			physAttr.setMaxTrans(Util.Str2Int(txtMaxTrans.getText()));
			physAttr.setIvdMaxTrans(true);
			ivdPhysAttr = true;
		}

		if ((pageMode == CREATE_PAGE_MODE && txtInitExtent.getText() != null && !txtInitExtent.getText().equals(""))
				|| (pageMode != CREATE_PAGE_MODE && (!oldTableInfo.getInitExtent().equals(txtInitExtent.getText())))) {
			physAttr.setInitial(Util.Str2Int(txtInitExtent.getText()));
			physAttr.setIvdInitial(true);
			ivdPhysAttr = true;
		}

		if ((pageMode == CREATE_PAGE_MODE && txtNextExtent.getText() != null && !txtNextExtent.getText().equals(""))
				|| (pageMode != CREATE_PAGE_MODE && (!oldTableInfo.getNextExtent().equals(txtNextExtent.getText())))) {
			physAttr.setNext(Util.Str2Int(txtNextExtent.getText()));
			physAttr.setIvdNext(true);
			ivdPhysAttr = true;
		}

		if ((pageMode == CREATE_PAGE_MODE && txtMinExtent.getText() != null && !txtMinExtent.getText().equals(""))
				|| (pageMode != CREATE_PAGE_MODE && (!oldTableInfo.getMinExtents().equals(txtMinExtent.getText())))) {
			physAttr.setMinExtents(Util.Str2Int(txtMinExtent.getText()));
			physAttr.setIvdMinExtents(true);
			ivdPhysAttr = true;
		}

		if ((pageMode == CREATE_PAGE_MODE && txtMaxExtent.getText() != null && !txtMaxExtent.getText().equals(""))
				|| (pageMode != CREATE_PAGE_MODE && (!oldTableInfo.getMaxExtents().equals(txtMaxExtent.getText())))) {
			physAttr.setMaxExtents(Util.Str2Int(txtMaxExtent.getText()));
			physAttr.setIvdMaxExtents(true);
			ivdPhysAttr = true;
		}

		if ((pageMode == CREATE_PAGE_MODE && txtPctIncrease.getText() != null && !txtPctIncrease.getText().equals(""))
				|| (pageMode != CREATE_PAGE_MODE && (!oldTableInfo.getPctIncrease().equals(txtPctIncrease.getText())))) {
			physAttr.setPctIncrease(Util.Str2Int(txtPctIncrease.getText()));
			physAttr.setIvdPctIncrease(true);
			ivdPhysAttr = true;
		}

		if ((pageMode == CREATE_PAGE_MODE && cmbBufferPool.getText() != null && !cmbBufferPool.getText().equals(""))
				|| (pageMode != CREATE_PAGE_MODE && (!oldTableInfo.getBufferPool().equals(cmbBufferPool.getTextStr())))) {
			physAttr.setBufferPool(cmbBufferPool.getTextStr());
			physAttr.setIvdBufferPool(true);
			ivdPhysAttr = true;
		}

		if ((pageMode == CREATE_PAGE_MODE && txtFreeLists.getText() != null && !txtFreeLists.getText().equals(""))
				|| (pageMode != CREATE_PAGE_MODE && (!oldTableInfo.getFreelists().equals(txtFreeLists.getText())))) {
			physAttr.setFreeLists(Util.Str2Int(txtFreeLists.getText()));
			physAttr.setIvdFreeLists(true);
			ivdPhysAttr = true;
		}

		if ((pageMode == CREATE_PAGE_MODE && txtFreeListGroups.getText() != null && !txtFreeListGroups.getText().equals(""))
				|| (pageMode != CREATE_PAGE_MODE && (!oldTableInfo.getFreelistGroups().equals(txtFreeListGroups.getText())))) {
			physAttr.setFreeListGroups(Util.Str2Int(txtFreeListGroups.getText()));
			physAttr.setIvdFreeListGroups(true);
			ivdPhysAttr = true;
		}

		// The PhysAttr is always attached. ivdPhysAttr tells the table whether any attribute was
		// set at all.
		table.setPhysAttr(physAttr);
		table.setIvdPhysAttr(ivdPhysAttr);
	}

	private boolean isChanged(String value, String oldValue) {
		// An empty value never counts as a change. With an old value of "10", "10" and "" both
		// give false, and "20" gives true.
		return !value.equals("") && !value.equals(oldValue);
	}

	private String makeAlterSQL() throws DataException {

		String columnName, ToolType, size, precision, scale, unique, nullable, dataDefault, comments;
		String nextExtent, minExtent, maxExtent, pctIncrease, state, schemaName, tableName, tableType, tableComment;
		String oldColumnName, oldToolType, oldSize, oldPrecision, oldScale, oldNullable, oldDataDefault, oldComments;
		String pctFree, pctUsed, iniTrans, maxTrans, tablespace;
		// initModify starts true and is set back to true after every column statement. Only the
		// attribute clause sets it false, and that tells the end of the method to close the clause
		// with ";".
		boolean initModify = true;

		// Every statement starts with "ALTER TABLE schema.table" copied from this header.
		// Statements collect in separate buffers, and the script puts them in this order: drops,
		// renames, modify and add statements with the attribute clause, tablespace move, then
		// comments.
		StringBuffer sqlHeader = new StringBuffer("ALTER TABLE ");
		StringBuffer sqlModify = new StringBuffer("");
		StringBuffer sqlDrop = new StringBuffer("");
		StringBuffer sqlRename = new StringBuffer("");
		StringBuffer sqlMove = new StringBuffer("");
		StringBuffer sqlStatement = new StringBuffer("");
		List<String> commentsList = new ArrayList<String>();

		schemaName = cmbSchema.getTextStr();
		tableName = txtTableName.getText();
		tableType = cmbTableType.getTextStr();
		tableComment = commentComposite.getText();

		sqlHeader.append(schemaName).append(".").append(tableName);

		/* columns tab */
		AbstractTableRowItem elements[] = ((DefaultTableRowItem) columnEditTableViewer.getInput()).getElements();

		// Rows are matched to oldColumnInfo by index, which holds because edit mode marks dropped
		// rows instead of removing them. Empty names or types abort with message 7 or 8.
		for (int i = 0; i < elements.length; i++) {

			ColumnInfo columnInfo = (ColumnInfo) elements[i].getObject();

			state = Util.checkNull(columnInfo.getState());
			columnName = Util.checkNull(columnInfo.getColumnName());
			ToolType = Util.checkNull(columnInfo.getDataType());
			size = Util.checkNull(columnInfo.getSize());
			precision = Util.checkNull(columnInfo.getPrecision());
			scale = Util.checkNull(columnInfo.getScale());
			unique = Util.checkNull(columnInfo.getUnique());
			nullable = Util.checkNull(columnInfo.getNullAble());
			dataDefault = Util.checkNull(columnInfo.getDataDefault());
			comments = Util.checkNull(columnInfo.getComment());

			if (columnName.equals("")) {
				throw new DataException(ActionMessages.getString("TableEditDialog.DataExceptionMessage7")); //$NON-NLS-1$
			}

			if (ToolType.equals("")) {
				throw new DataException(ActionMessages.getString("TableEditDialog.DataExceptionMessage8")); //$NON-NLS-1$
			}

			// DROP check
			if (state.equals("D")) {
				// A marked row emits DROP only if it existed before. A new row that is marked D
				// yields no SQL at all.
				if (oldColumnInfo != null && i < oldColumnInfo.length) {
					sqlDrop.append(sqlHeader).append("\nDROP (").append(columnName).append(");\n\n");
				}
			}

			else if (oldColumnInfo != null && i < oldColumnInfo.length) {

				oldColumnName = Util.checkNull(oldColumnInfo[i].getColumnName());
				oldToolType = Util.checkNull(oldColumnInfo[i].getDataType());
				oldSize = Util.checkNull(oldColumnInfo[i].getSize());
				oldPrecision = Util.checkNull(oldColumnInfo[i].getPrecision());
				oldScale = Util.checkNull(oldColumnInfo[i].getScale());
				oldNullable = Util.checkNull(oldColumnInfo[i].getNullAble());
				oldDataDefault = Util.checkNull(oldColumnInfo[i].getDataDefault());
				oldComments = Util.checkNull(oldColumnInfo[i].getComment());

				// RENAME check
				if (!columnName.equals(oldColumnName)) {
					// Renames are placed before the modify buffer, so a MODIFY for the same row,
					// which uses the new name, runs after the column already has that name.
					sqlRename.append(sqlHeader).append("\nRENAME COLUMN ").append(oldColumnName).append(" TO ").append(columnName);
					sqlRename.append(";\n\n");
				}

				// MODIFY check
				if (!ToolType.equals(oldToolType) || !size.equals(oldSize) || !precision.equals(oldPrecision) || !scale.equals(oldScale) || !nullable.equals(oldNullable) || !dataDefault.equals(oldDataDefault)) {

					// Example: NAME changed from VARCHAR2 size 20 to size 30 yields "ALTER TABLE
					// S.T", a line "MODIFY\t(NAME\tVARCHAR2(30))" and the terminator. Default and
					// nullability are added only if they changed too.
					sqlModify.append(sqlHeader);
					sqlModify.append("\nMODIFY\t(").append(columnName);

					// when datatype or properties are changed 
					if (!ToolType.equals(oldToolType) || !size.equals(oldSize) || !precision.equals(oldPrecision) || !scale.equals(oldScale)) {

						// The type is restated only when type, size, precision or scale changed. A
						// size takes precedence over precision, and precision 10 with scale 2
						// gives NUMBER(10,2).
						sqlModify.append("\t").append(ToolType);

						if (!size.equals("")) {
							sqlModify.append("(").append(size).append(")");
						}

						else if (!precision.equals("")) {
							if (!scale.equals("")) {
								sqlModify.append("(").append(precision).append(",").append(scale).append(")");
							} else {
								sqlModify.append("(").append(precision).append(")");
							}
						}
					}

					// default
					if (!dataDefault.equals(oldDataDefault)) {
						// A cleared default is written as DEFAULT NULL, so the old default is
						// replaced rather than left as it was.
						if (dataDefault.equals("")) {
							sqlModify.append("\tDEFAULT ").append("NULL");
						} else {
							sqlModify.append("\tDEFAULT ").append(dataDefault);
						}
					}

					// nullable
					if (!nullable.equals(oldNullable)) {
						// Any value other than "Y", including an empty one, produces NOT NULL.
						if (!nullable.equals("Y")) {
							sqlModify.append("\tNOT NULL");
						} else {
							sqlModify.append("\tNULL");
						}
					}

					sqlModify.append(")");
					sqlModify.append(";\n\n");
					initModify = true;
				}

				// comments
				if (!comments.equals(oldComments)) {
					// Single quotes are doubled for the SQL literal: O'Brien becomes 'O''Brien'.
					// The entry is prefixed later with COMMENT ON COLUMN and the table name.
					commentsList.add(columnName + " IS '" + comments.replace("'", "''") + "'");
				}
			}

			else {
				// add new column
				sqlModify.append(sqlHeader);
				// A new column gets its full definition in one ADD statement: type with size or
				// precision, default, UNIQUE when marked "Y", and NOT NULL unless nullable is "Y".
				sqlModify.append("\nADD\t");
				sqlModify.append(columnName);
				sqlModify.append("\t").append(ToolType);

				if (!size.equals("")) {
					sqlModify.append("(").append(size).append(")");
				} else if (!precision.equals("")) {
					if (!scale.equals("")) {
						sqlModify.append("(").append(precision).append(",").append(scale).append(")");
					} else {
						sqlModify.append("(").append(precision).append(")");
					}
				}

				if (!dataDefault.equals("")) {
					sqlModify.append("\tDEFAULT ").append(dataDefault);
				}

				if (unique.equals("Y")) {
					sqlModify.append("\tUNIQUE");
				}

				if (!nullable.equals("Y")) {
					sqlModify.append("\tNOT NULL");
				}

				if (!comments.equals("")) {
					commentsList.add(columnName + " IS '" + comments.replace("'", "''") + "'");
				}

				sqlModify.append(";\n\n");
				initModify = true;
			}
		}

		/* option tab */
		if (tableType.equals(STANDARD_TABLE_TYPE)) {

			// Attribute changes and tablespace moves are written only for the Standard type. For
			// other types only column statements and comments are produced.
			pctFree = txtPctFree.getText();
			pctUsed = txtPctUsed.getText();
			iniTrans = txtIniTrans.getText();
			maxTrans = txtMaxTrans.getText();
			nextExtent = txtNextExtent.getText();
			minExtent = txtMinExtent.getText();
			maxExtent = txtMaxExtent.getText();
			pctIncrease = txtPctIncrease.getText();
			tablespace = cmbTablespace.getTextStr();

			// The attribute clause is written only when at least one value it can write is not
			// empty and differs from the value loaded in applyPageMode. Each of them is then
			// written only if it changed and is not empty.
			if (isChanged(pctFree, oldPctFree) || isChanged(pctUsed, oldPctUsed) || isChanged(iniTrans, oldIniTrans) || isChanged(maxTrans, oldMaxTrans) || isChanged(nextExtent, oldNextExtent) || isChanged(maxExtent, oldMaxExtent) || isChanged(pctIncrease, oldPctIncrease)) {
				// initModify is always true when this point is reached, so the attribute clause
				// opens its own ALTER TABLE header instead of joining a column statement.
				if (initModify) {
					sqlModify.append(sqlHeader);
					initModify = false;
				}

				sqlModify.append("\n");

				// PCTFREE, PCTUSED, INITRANS, MAXTRANS
				if (!pctFree.equals("") && !pctFree.equals(oldPctFree)) {
					sqlModify.append("PCTFREE ").append(pctFree).append("\t");
				}
				if (!pctUsed.equals("") && !pctUsed.equals(oldPctUsed)) {
					sqlModify.append("PCTUSED ").append(pctUsed).append("\t");
				}
				if (!iniTrans.equals("") && !iniTrans.equals(oldIniTrans)) {
					sqlModify.append("INITRANS ").append(iniTrans).append("\t ");
				}
				if (!maxTrans.equals("") && !maxTrans.equals(oldMaxTrans)) {
					sqlModify.append("MAXTRANS ").append(maxTrans).append("\t");
				}

				// NEXT, MAXEXTENTS, PCTINCREASE
				if (isChanged(nextExtent, oldNextExtent) || isChanged(maxExtent, oldMaxExtent) || isChanged(pctIncrease, oldPctIncrease)) {
					// The STORAGE sub-clause appears only when NEXT, MAXEXTENTS or PCTINCREASE
					// changed. Example: NEXT changed from 1024 to 2048 gives "STORAGE(", a line
					// "\tNEXT 2048" and ")".
					sqlModify.append("\nSTORAGE(");
					if (!nextExtent.equals("") && !nextExtent.equals(oldNextExtent)) {
						sqlModify.append("\n\tNEXT ").append(nextExtent);
					}
					if (!maxExtent.equals("") && !maxExtent.equals(oldMaxExtent)) {
						sqlModify.append("\n\tMAXEXTENTS ").append(maxExtent);
					}
					if (!pctIncrease.equals("") && !pctIncrease.equals(oldPctIncrease)) {
						sqlModify.append("\n\tPCTINCREASE ").append(pctIncrease);
					}//PctIncrease check
					sqlModify.append("\n)");
				} //END STORAGE check
			} // END ALL check

			// A MOVE statement is emitted whenever the selected tablespace text differs from the
			// one that was loaded.
			if (!tablespace.equals(oldTablespace)) {
				sqlMove.append(sqlHeader).append("\tMOVE TABLESPACE\t").append(tablespace).append(";\n\n");
			}

		} // END STANDARD type check

		// last ";"
		if (!initModify) {
			// Closes the attribute clause that was opened above without a terminator.
			sqlModify.append(";\n\n");
		}

		sqlStatement.append(sqlDrop).append(sqlRename).append(sqlModify).append(sqlMove);

		// table comment
		if (!tableComment.equals("")) {
			sqlStatement.append("\n\n");
			sqlStatement.append("COMMENT ON TABLE ").append(schemaName).append(".").append(tableName).append(" IS '").append(tableComment.replace("'", "''")).append("';");
		}

		// column comment
		if (!commentsList.isEmpty()) {
			// Each collected column comment becomes its own COMMENT ON COLUMN statement, on its
			// own line, qualified with schema and table.
			sqlStatement.append("\n");
			String commentStr[] = commentsList.toArray(new String[0]);
			for (int i = 0; i < commentStr.length; i++) {
				sqlStatement.append("\nCOMMENT ON COLUMN ");
				sqlStatement.append(schemaName).append(".").append(tableName).append(".").append(commentStr[i]).append(";");
			}
		}

		return sqlStatement.toString();
	}

	/*******************************************************
	 * 화면 등록/수정을 위한 정보를 loading 한다.
	 *******************************************************/

	/**
	 *  Scheme을 loading한다
	 */
	private void loadSchema() {

		// Without a connected database the combo stays empty and only a status bar error is set. A
		// failing lookup shows an error dialog, and the combo stays empty.
		if (database != null && database.isConnected()) {
			try {
				SchemaInfo[] schemaInfo = null;
				schemaInfo = schemaBrowserMgr.getSchemaList(database);
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < schemaInfo.length; i++) {
					list.add(schemaInfo[i].getSchemaName());
				}
				cmbSchema.setItems(list.toArray(new String[0]));
			} catch (Exception ex) {
				Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableEditDialog.MessageTitle"), ex.getMessage());
			}
		} else {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); //$NON-NLS-1$
		}
	}

	/**
	 *  tablespace를 loading한다
	 */
	private void loadTablespace() {

		// Same connection rule as loadSchema. After the names are set, the selection is cleared,
		// so no tablespace is chosen by default.
		if (database != null && database.isConnected()) {

			try {
				ObjectInfo[] tablespaceInfo = null;
				tablespaceInfo = schemaBrowserMgr.getUserTablespaceList(database);
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < tablespaceInfo.length; i++) {
					list.add(tablespaceInfo[i].getName());
				}

				String[] tablespaceName = list.toArray(new String[0]);

				cmbTablespace.setItems(tablespaceName);
				cmbTablespace.setText("");

			} catch (Exception ex) {
				Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableEditDialog.MessageTitle"), ex.getMessage());
			}

		} else {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
		}
	}

	/**
	 * table information를 loading한다
	 */
	private TableInfo loadTableInfo() {

		TableInfo tableInfo = null;

		// Returns null when the database is not connected or the lookup throws, after reporting
		// the problem. The table is found by the tableName field, not by the text field.
		if (database != null && database.isConnected()) {

			try {
				tableInfo = tableQueryMgr.getTableInfo(database, cmbSchema.getTextStr(), tableName);
			} catch (Exception ex) {
				Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableEditDialog.MessageTitle"), ex.getMessage());
			}
		} else {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
		}
		return tableInfo;
	}

	/**
	 * column list를 loading한다
	 */
	private ColumnInfo[] loadColumnList() {

		ColumnInfo columnInfo[] = null;

		// Like loadTableInfo, it returns null on no connection or on error, and applyPageMode then
		// loads no columns and leaves oldColumnInfo null.
		if (database != null && database.isConnected()) {

			try {
				columnInfo = tableQueryMgr.getColumnList(database, cmbSchema.getTextStr(), tableName);
			} catch (Exception ex) {
				Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableEditDialog.MessageTitle"), ex.getMessage());
			}
		} else {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
			return null;
		}
		return columnInfo;
	}

	private boolean executeSQLs() {

		boolean isSuccess = true;

		try {
			QueryMgr queryMgr = new QueryMgr();
			String sqlText;

			if (pageMode == CREATE_PAGE_MODE) {
				sqlText = makeCreateSQL();
			} else {
				sqlText = makeAlterSQL();
			}

			// SqlUtil.parseText splits the script into commands, and a new QueryMgr runs them one
			// by one in script order on this database.
			String sqlCommands[] = SqlUtil.parseText(sqlText);

			for (int i = 0; i < sqlCommands.length; i++) {
				// A DataException stops the loop at the failing command. Commands before it have
				// already been sent.
				queryMgr.executeSQL(database, sqlCommands[i]);
			}

			// The success message depends on the mode and is shown only after every command has
			// run.
			if (pageMode == CREATE_PAGE_MODE) {
				Util.openUserInformation(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableEditDialog.MessageTitle"), ActionMessages.getString("TableEditDialog.CreateSuccessMessage"));
			} else {
				Util.openUserInformation(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableEditDialog.MessageTitle"), ActionMessages.getString("TableEditDialog.ALterSuccessMessage"));
			}
		} catch (DataException ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableEditDialog.MessageTitle"), ex.getMessage());
			// Returning false makes okPressed keep the dialog open.
			isSuccess = false;
		}

		return isSuccess;
	}
}
