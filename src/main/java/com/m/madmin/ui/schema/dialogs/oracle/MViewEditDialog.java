/*
 * A JFace dialog that creates a new Oracle-style materialized view or alters an existing one,
 * built from a schema/name header and three tabs: source SQL, column/build/refresh info, and
 * comment. The constructor fetches the query managers, createDialogArea builds the widgets, and
 * applyPageMode then fills and locks them in edit mode. JFace then builds the button bar, which
 * reads the loadFailed flag set during that fill. The Show SQL and OK buttons both call
 * makeCreateSQL, which turns the current widget state into one script of DDL and COMMENT
 * statements. OK splits that script, runs each statement and keeps the dialog open if any
 * statement fails.
 */
package com.m.madmin.ui.schema.dialogs.oracle;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IMViewQueryMgr;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.IViewQueryMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.customs.composite.CheckboxGroupComposite;
import com.m.madmin.ui.customs.widget.ComboComposite;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.SchemaMessages;
import com.m.madmin.ui.schema.view.widgets.ViewInfoViewer;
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
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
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
 * Dialog whose behaviour is selected by pageMode; the field values collected from the widgets are
 * only read back at Show SQL or OK time.
 */
public class MViewEditDialog extends Dialog {
	/**
	 * Values for pageMode; makeCreateSQL tests the literal 0, which is CREATE_PAGE_MODE.
	 */
	public static final int CREATE_PAGE_MODE = 0;
	public static final int EDIT_PAGE_MODE = 1;	
	
	/**
	 * Fixed at construction; it selects CREATE versus ALTER SQL, whether the comment is preloaded,
	 * and whether applyPageMode loads and locks the fields.
	 */
	private int pageMode;
	
	/** Button ID for add */
	private static final int ID_BUTTON_ADD = 0x400;

	/** Button ID for drop */
	private static final int ID_BUTTON_DROP = 0x401;

	/** Button ID for Show SQL. */
	private static final int ID_BUTTON_SHOW_SQL = 0x402;
	
	public static final String MVIEW_TYPE_PERIOD = "MViewEditDialog.MViewTypePeriod"; //$NON-NLS-1$
	public static final String MVIEW_TYPE_METHOD = "MViewEditDialog.MViewTypeMethod"; //$NON-NLS-1$
	
	/**
	 * These strings are both the radio button labels and the clauses appended to the SQL;
	 * BUILD_NONE is only a label and adds no clause.
	 */
	public static final String BUILD_NONE 			= "NONE";
	public static final String BUILD_IMMEDIATE 	= "BUILD IMMEDIATE";
	public static final String BUILD_DEFERRED 		= "BUILD DEFERRED";
	
	/**
	 * Items of the refresh period combo; the chosen text is appended to the SQL as typed.
	 */
	public static final String ON_DEMAND 			= "ON DEMAND";
	public static final String ON_COMMIT			= "ON COMMIT";
	
	/**
	 * REFRESH starts the refresh clause; the other four are the refresh method combo items.
	 */
	public static final String REFRESH 			= "REFRESH";
	public static final String COMPLETE 			= "COMPLETE";
	public static final String FAST 				= "FAST";
	public static final String FORCE 				= "FORCE";
	public static final String NEVER 				= "NEVER";
	
	/**
	 * The combos are created without READ_ONLY, so the user may also type text outside these
	 * lists.
	 */
	String[] refreshPeriodOptions = {ON_COMMIT, ON_DEMAND};
	String[] refreshMethodOptions = {COMPLETE, FAST, FORCE, NEVER};
	
	private Composite composite;

	private ViewInfoViewer viewInfoViewer;
	private TabFolder tabFolder;

	/**
	 * Index of the visible tab, kept in step by the tab folder listener; 0 opens on the source
	 * tab.
	 */
	int selectedTab = 0;

	private ComboComposite cmbSchema;

	private CheckboxGroupComposite refreshOption;
	
	private Button btnShowSQL;
	private Button btnOk;
	private Button btnCancel;
	private Button btnAdd;
	private Button btnDrop;
	
	private Combo comboPeriod;
	private Combo comboMethod;
	
	/**
	 * Build-mode radio buttons share one parent, so SWT keeps at most one of them selected.
	 */
	private Button btnBulidImediate;
	private Button btnBulidDeferred;
	private Button btnBulidNone;

	private EditorComposite sourceComposite;
	private EditorComposite commentComposite;
	
	private Text txtViewName;

	/**
	 * Name of the existing view in edit mode; empty in create mode unless the five-argument
	 * constructor is used.
	 */
	private String viewName 		= "";

	/** database connection */
	private IDatabase database;

	private ISchemaBrowserMgr schemaBrowserMgr;
	private IMViewQueryMgr mviewQueryMgr;
	private IViewQueryMgr viewQueryMgr;
	/**
	 * Schema shown in the combo and used to read properties and comments of the existing view.
	 */
	private String selectedSchema;

	/** true when the existing view could not be read in edit mode */
	private boolean loadFailed = false;

	/** constructor */
	public MViewEditDialog(Shell parentShell, IDatabase database, String selectedSchema, int pageMode) {
		// Create-mode constructor: no view name is stored, so viewName stays empty and the name
		// text box starts blank.
		super(parentShell);
		this.database = database;
		this.selectedSchema = selectedSchema;
		this.pageMode = pageMode;
		schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		mviewQueryMgr = QueryFactory.getMViewQueryManager(database);
		viewQueryMgr = QueryFactory.getViewQueryManager(database);
	}

	/**
	 * Edit-mode constructor: tableName becomes viewName, which applyPageMode and the load methods
	 * use to look up the existing view.
	 */
	public MViewEditDialog(Shell parentShell, IDatabase database, String selectedSchema, String tableName, int pageMode) {
		super(parentShell);
		this.database = database;
		this.selectedSchema = selectedSchema;
		this.pageMode = pageMode;
		this.viewName = tableName;
		schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		mviewQueryMgr = QueryFactory.getMViewQueryManager(database);
		viewQueryMgr = QueryFactory.getViewQueryManager(database);
	}

	/**
	 * Overrides method from Window. configurate the Shell
	 * 
	 * @see Window#configureShell(Shell)
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(ActionMessages.getString("MViewEditDialog.ViewEditTitle"));
		newShell.setImage(TbImageHandler.getImage("PROPERTY"));
	}

	/**
	 * Overrides method from Dialog.
	 * 
	 * @param parent
	 * @return control
	 */
	protected Control createDialogArea(Composite parent) {
		// Order matters: the comment tab reads the stored comment while it is built, and
		// applyPageMode runs last because it fills widgets from every tab.
		composite = (Composite) super.createDialogArea(parent);

		Color bgColor = null;
		// A null colour tells SWT to use the default background.
		composite.setBackground(bgColor);

		GridLayout layout = new GridLayout();
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		composite.setLayout(layout);

		// create schema, view name group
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

		// Create schema combo box
		createLabel(group01, ActionMessages.getString("MViewEditDialog.SchemaLabel")); //$NON-NLS-1$

		cmbSchema = new ComboComposite(group01, SWT.READ_ONLY | SWT.FLAT);
		gridData = new GridData();
		gridData.widthHint = 200;
		gridData.heightHint = 20;
		cmbSchema.setLayoutData(gridData);
		cmbSchema.setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont")); //$NON-NLS-1$
		// Fills the combo with the schema names right after it is created; applyPageMode later
		// sets its text to selectedSchema.
		loadSchema();

		createLabel(group01, ActionMessages.getString("MViewEditDialog.ViewNameLabel")); //$NON-NLS-1$

		txtViewName = createText(group01, 1, 192);
		txtViewName.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont")); //$NON-NLS-1$

		// tab folder
		Group group02 = new Group(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 330;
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

		// The creation order fixes the tab indexes: 0 source, 1 info, 2 comment.
		createSourceTab(tabFolder);
		createInfoTab(tabFolder);
		createCommentTab(tabFolder);
		
		tabFolder.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				selectedTab = tabFolder.getSelectionIndex();
			}
		});

		tabFolder.setSelection(selectedTab);

		Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Runs only after every tab exists, because in edit mode it writes into the source editor,
		// the combos, the radio buttons and the viewer.
		applyPageMode();

		return composite;
	}

	/** Create soucre tab item function.
	 * @param parent
	 * @return TabItem */
	protected TabItem createSourceTab(TabFolder parent) {
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("MViewEditDialog.SourceLabel")); //$NON-NLS-1$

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

		// The source editor starts empty and editable; in edit mode applyPageMode replaces its
		// document with the stored query and makes it read-only.
		sourceComposite = new EditorComposite(client, SWT.BORDER, false);
		sourceComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		//refresh contents
		Document doc = new Document(""); //$NON-NLS-1$
		sourceComposite.setInput(doc);
		sourceComposite.setEditable(true);
		sourceComposite.getTextWidget().setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont")); //$NON-NLS-1$

		// All editor actions are switched off first, then only copy and select-all are turned back
		// on.
		sourceComposite.actionAllDisabled();
		sourceComposite.setEnableAction(EditorComposite.ACT_COPY);
		sourceComposite.setEnableAction(EditorComposite.ACT_SELECTALL);

		return item;
	}

	/**
	 * Create information tab item function.
	 * 
	 * @param parent
	 * @return TabItem
	 */
	protected TabItem createInfoTab(TabFolder parent) {
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("MViewEditDialog.ViewInfoTitle")); //$NON-NLS-1$

		Composite columnClient = new Composite(parent, SWT.NONE);
		columnClient.setLayoutData(new GridData(GridData.FILL_BOTH));

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginHeight = 5;
		gridLayout.marginWidth = 5;
		columnClient.setLayout(gridLayout);

		item.setControl(columnClient);

		// Create view info viewer
		viewInfoViewer = new ViewInfoViewer(columnClient, SWT.FULL_SELECTION | SWT.BORDER);
		// The viewer fills the first of the two grid columns; the Add/Drop button bar takes the
		// second.
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.widthHint = 450;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		viewInfoViewer.getControl().setLayoutData(gridData);

		// button bar tab item
		Composite compButtonBar = new Composite(columnClient, SWT.NONE);
		gridData = new GridData(GridData.FILL_BOTH);
		compButtonBar.setLayoutData(gridData);

		gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		compButtonBar.setLayout(gridLayout);

		// Create button
		createButton(compButtonBar);
		
		// build option
		btnBulidNone = new Button(columnClient, SWT.RADIO);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		btnBulidNone.setLayoutData(gridData);
		btnBulidNone.setText(BUILD_NONE); //$NON-NLS-1$
		btnBulidNone.setSelection(false);
		
		btnBulidImediate = new Button(columnClient, SWT.RADIO);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		btnBulidImediate.setLayoutData(gridData);
		btnBulidImediate.setText(BUILD_IMMEDIATE); //$NON-NLS-1$
		btnBulidImediate.setSelection(false);
		
		btnBulidDeferred = new Button(columnClient, SWT.RADIO);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		btnBulidDeferred.setLayoutData(gridData);
		btnBulidDeferred.setText(BUILD_DEFERRED); //$NON-NLS-1$
		btnBulidDeferred.setSelection(false);
		
		// Create check box group for refresh option
		refreshOption = new CheckboxGroupComposite(columnClient, SWT.NONE);
		// Checking this group is what makes makeCreateSQL emit the REFRESH clause; the period and
		// method combos inside it give its two words.
		refreshOption.setText(SchemaMessages.getString("MViewEditDialog.Group.Refresh")); //$NON-NLS-1$	
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		refreshOption.setLayoutData(gridData);
		Group group = refreshOption.getGroup();
		GridLayout layout = new GridLayout();
		layout.numColumns = 4;
		group.setLayout(layout);
		
		Label label = new Label(group, SWT.NONE);
		label.setText(ActionMessages.getString("MViewEditDialog.MViewTypePeriod")); //$NON-NLS-1$
		// Four grid columns put label, period combo, label and method combo on one row.
		comboPeriod= new Combo(group, SWT.NONE);
		comboPeriod.setItems(refreshPeriodOptions);
		
		label = new Label(group, SWT.NONE);
		label.setText(ActionMessages.getString("MViewEditDialog.MViewTypeMethod")); //$NON-NLS-1$
		comboMethod= new Combo(group, SWT.NONE);
		comboMethod.setItems(refreshMethodOptions);

		return item;
	}

	/**
	 * Create Add, Drop button to info tab
	 * 
	 * @param parent
	 */
	private void createButton(Composite parent) {
		// One GridData and one GridLayout instance are set on both holder composites.
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;

		Composite addComp = new Composite(parent, SWT.NONE);
		addComp.setLayoutData(gridData);
		addComp.setLayout(gridLayout);

		Composite dropComp = new Composite(parent, SWT.NONE);
		dropComp.setLayoutData(gridData);
		dropComp.setLayout(gridLayout);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = 80;
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;
		// createButton with a dialog button id registers the button so clicks come back through
		// buttonPressed with ID_BUTTON_ADD or ID_BUTTON_DROP.
		btnAdd = createButton(addComp, ID_BUTTON_ADD, ActionMessages.getString("MViewEditDialog.AddLabel"), false); //$NON-NLS-1$
		btnAdd.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont")); //$NON-NLS-1$
		btnAdd.setLayoutData(gridData);

		btnDrop = createButton(dropComp, ID_BUTTON_DROP, ActionMessages.getString("MViewEditDialog.DropLabel"), false); //$NON-NLS-1$
		btnDrop.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont")); //$NON-NLS-1$
		btnDrop.setLayoutData(gridData);
	}

	/**
	 * Create comment tab item function
	 * 
	 * @param parent
	 * @return TabItem
	 */
	protected TabItem createCommentTab(TabFolder parent) {
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("MViewEditDialog.CommentLabel")); //$NON-NLS-1$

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

		//refresh contents
		Document doc = null;
		// Create mode starts with an empty comment; edit mode asks the database for the stored
		// comment while the tab is built, before applyPageMode runs.
		if ( pageMode == CREATE_PAGE_MODE ) {
			doc = new Document("");
		} else {
			String result = loadCommentInfo();
			// loadCommentInfo returns null on any error, and that result is passed through
			// Util.checkNull before it becomes the document.
			doc = new Document(Util.checkNull(result));
		}
		commentComposite.setInput(doc);
		commentComposite.setEditable(true);
		commentComposite.getTextWidget().setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont")); //$NON-NLS-1$
		commentComposite.actionAllDisabled();
		commentComposite.setEnableAction(EditorComposite.ACT_COPY);
		commentComposite.setEnableAction(EditorComposite.ACT_SELECTALL);

		return item;
	}

	/**
	 * create Label
	 * 
	 * @param parent
	 * @param text
	 * @return Label
	 */
	protected Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont")); //$NON-NLS-1$
		return label;
	}

	/**
	 * create Text
	 * 
	 * @param parent
	 * @param hspan
	 * @param width
	 * @return Text
	 */
	private Text createText(Composite parent, int hspan, int width) {
		Text widget = new Text(parent, SWT.BORDER);
		GridData data = new GridData();
		data.widthHint = width;
		data.horizontalSpan = hspan;
		widget.setLayoutData(data);
		return widget;
	}

	/**
	 * invoked when the user press OK.
	 */
	protected void okPressed() {
		// The dialog closes only when every generated statement has run; on a build or execution
		// error it stays open with the user's input intact.
		if (!executeSQLs()) {
			return;
		}
		super.okPressed();
	}

	/**
	 * Overrides method to creat Button Bar.
	 * 
	 * @param parent
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		GridData gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.widthHint = 80;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL, ActionMessages.getString("MViewEditDialog.ShowSQLLabel"), true); //$NON-NLS-1$
		btnShowSQL.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont")); //$NON-NLS-1$
		btnShowSQL.setLayoutData(gridData);

		// The JFace OK and Cancel ids send these buttons to the base buttonPressed, which calls
		// okPressed or cancelPressed.
		btnOk = createButton(parent, IDialogConstants.OK_ID, ActionMessages.getString("ok_label"), true); //$NON-NLS-1$
		btnOk.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont")); //$NON-NLS-1$
		btnOk.setLayoutData(new GridData(gridData.widthHint, SWT.DEFAULT));
		// JFace builds the button bar after createDialogArea, so loadFailed already holds the
		// outcome of the edit-mode load; OK stays disabled when that load failed.
		btnOk.setEnabled(!loadFailed);
		btnCancel = createButton(parent, IDialogConstants.CANCEL_ID, ActionMessages.getString("cancel_label"), false); //$NON-NLS-1$
		btnCancel.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont")); //$NON-NLS-1$
		btnCancel.setLayoutData(new GridData(gridData.widthHint, SWT.DEFAULT));

		// The name text box exists by now because the dialog area is created before the button
		// bar.
		setFocus();
	}

	/** add column into viewer */
	private void addColumn() {
		viewInfoViewer.addColumn();
		// The new row is the last element, so its index is the element count minus one; editing
		// starts in its first cell.
		int index = ((DefaultTableRowItem) viewInfoViewer.getInput()).getElementCnt();
		Object element = viewInfoViewer.getElement(index - 1);
		viewInfoViewer.editElement(element, 0);
	}

	/** drop column from viewer */
	private void dropColumn() {
		//get selected index
		int index = viewInfoViewer.getTable().getSelectionIndex();
		//get last index
		if (index == -1) {
			// With no row selected, the last row is the one dropped.
			index = ((DefaultTableRowItem) viewInfoViewer.getInput()).getElementCnt() - 1;
		}

		//set the model from viewer
		AbstractTableRowItem input = (DefaultTableRowItem) viewInfoViewer.getInput();
		// Removes just the one row from start to end index, then sets the same input again so the
		// viewer redraws.
		input.removeElements(index, index);
		//refresh viewer 
		viewInfoViewer.setInput(input);
	}

	/*
	 * show sql 
	 */
	private void showSQL() {
		try {
			// The same text that OK would run, shown for review only; a missing view or column
			// name shows an error instead of the dialog.
			String sqlStatement = makeCreateSQL();
			ShowSQLDialog dialog = new ShowSQLDialog(getShell(), sqlStatement);
			if (dialog.open() == Window.OK) {
				//do nothing.
			}
		} catch (DataException ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("MViewEditDialog.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * invoked after the user press any button
	 * 
	 * 
	 * @param buttonId
	 */
	protected void buttonPressed(int buttonId) {
		// The return code is preset to CANCEL; only the base handling of OK, through okPressed,
		// replaces it, and Add, Drop and Show SQL leave the dialog open.
		setReturnCode(Window.CANCEL);
		switch (buttonId) {
		case ID_BUTTON_ADD:
			addColumn();
			break;
		case ID_BUTTON_DROP:
			dropColumn();
			break;
		case ID_BUTTON_SHOW_SQL:
			showSQL();
			break;
		default: {
			super.buttonPressed(buttonId);
			break;
		}
		}
	}

	/** apply page mode */
	private void applyPageMode() {
		// Both modes copy the constructor values into the header; in create mode nothing else is
		// loaded.
		cmbSchema.setText(selectedSchema);
		txtViewName.setText(viewName);
		if ( pageMode == EDIT_PAGE_MODE ) {
			try {
				// Loads the stored defining query; a null result leaves the empty, editable source
				// document in place.
				String sql = mviewQueryMgr.getMViewQuery(database, cmbSchema.getTextStr(), viewName);
				if ( sql != null ) {
					Document doc = new Document(sql);
					sourceComposite.setInput(doc); 
					sourceComposite.setEditable(false);
				}
				
				ParameterInfo[] mviewDetailInfos= mviewQueryMgr.getMViewProperties(database, selectedSchema, viewName);
				
				// Positions 11, 12 and 13 of the returned properties are read as refresh mode,
				// refresh method and build mode; the comparisons below expect values such as
				// DEMAND and DEFERRED.
				String refresh_mode = mviewDetailInfos[11].getValue();
				String refresh_method = mviewDetailInfos[12].getValue();
				String build_mode = mviewDetailInfos[13].getValue();				
				
				// The stored value lacks the ON prefix, so DEMAND maps to ON DEMAND and COMMIT to
				// ON COMMIT; any other value leaves the period combo unchanged.
				if ( refresh_mode.equals("DEMAND")) {
					comboPeriod.setText(ON_DEMAND);	
				} else if ( refresh_mode.equals("COMMIT") ) {
					comboPeriod.setText(ON_COMMIT);					
				}
				// The method value is shown as stored, with no check against the combo's item
				// list.
				comboMethod.setText(refresh_method);

				// The refresh group is always checked in edit mode, so the ALTER statement always
				// carries a REFRESH clause with the combo values.
				refreshOption.setSelection(true);
				if ( build_mode.equals("DEFERRED")) {
					btnBulidImediate.setSelection(false);
					btnBulidDeferred.setSelection(true);
					btnBulidNone.setSelection(false);					
				} else if( build_mode.equals("IMMEDIATE")) {
					btnBulidImediate.setSelection(true);
					btnBulidDeferred.setSelection(false);
					btnBulidNone.setSelection(false);					
				} else {
					btnBulidImediate.setSelection(false);
					btnBulidDeferred.setSelection(false);
					btnBulidNone.setSelection(true);					
				}
				
				// Build mode is shown but locked, because the ALTER SQL never includes a build
				// clause.
				btnBulidImediate.setEnabled(false);
				btnBulidDeferred.setEnabled(false);
				btnBulidNone.setEnabled(false);
				
				// The columns are shown read-only; like the build mode, they are not part of the
				// ALTER statement.
				ColumnInfo[] columnInfo = loadColumnList();
				if ( columnInfo != null ) {
					viewInfoViewer.addColumn(columnInfo);
				}
				
				// Add, Drop and the viewer are disabled so the list of columns cannot change after
				// creation.
				btnAdd.setEnabled(false);
				btnDrop.setEnabled(false);
				viewInfoViewer.getControl().setEnabled(false);		
				

			} catch (DataException e) {
				e.printStackTrace();
				// Makes the button bar disable OK, so nothing runs against a view whose details
				// could not be read.
				loadFailed = true;
				Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("MViewEditDialog.MessageTitle"), e.getMessage()); //$NON-NLS-1$
			}
			
			// Runs whether or not loading worked: in edit mode the target schema and name are
			// fixed.
			cmbSchema.setEnabled(false);
			txtViewName.setEnabled(false);
		}		
	}

	/** Get the initial dialog position and size */
	protected Point getInitialSize() {
		// Fixed size of 600 by 510 pixels, big enough for the 330-pixel-high tab group.
		return new Point(600, 510);
	}

	/** set initial focus */
	public void setFocus() {
		// Puts the cursor in the view name box, even in edit mode where that box is disabled.
		txtViewName.setFocus();
	}

	/** create SQL statement: create or alter materialized view, comment sql statement */
	private String makeCreateSQL() throws DataException {
		// Holds the check state of the refresh group, read once below; it decides whether the
		// REFRESH clause is added.
		boolean isRefresh = false;
		
		StringBuffer sqlStatement= new StringBuffer("");
		List commentsList = new ArrayList();
		String schemaName = cmbSchema.getTextStr();
		// The name is read from the text box, not from the viewName field.
		String viewName = txtViewName.getText();
		String viewComment = commentComposite.getText();
		String period = comboPeriod.getText();
		String method = comboMethod.getText();
		
		isRefresh = refreshOption.getSelection(); 
  		
		// Example in create mode with schema HR, view MV1, columns A and B, BUILD IMMEDIATE,
		// refresh ON DEMAND FAST and source S: CREATE MATERIALIZED VIEW HR.MV1, then ( A, B ),
		// BUILD IMMEDIATE, REFRESH ON DEMAND FAST, and finally AS S;, each part on its own line.
		if ( pageMode == 0 ) {
			sqlStatement = new StringBuffer("CREATE MATERIALIZED VIEW "); //$NON-NLS-1$
		} else {
			sqlStatement = new StringBuffer("ALTER MATERIALIZED VIEW "); //$NON-NLS-1$
		}
		// An empty name stops the build with an error before any SQL is returned or run.
		if (viewName == null || viewName.length() == 0) {
			throw new DataException(ActionMessages.getString("MViewEditDialog.DataExceptionMessage1")); //$NON-NLS-1$
		}
		// The schema is written even when empty, so an empty combo gives a name beginning with a
		// dot.
		sqlStatement.append(schemaName).append('.').append(viewName);
		if ( pageMode == 0 ) {
			// Column list and build clause belong to CREATE only; with zero rows no parentheses
			// are written.
			AbstractTableRowItem[] elements = ((DefaultTableRowItem) viewInfoViewer.getInput()).getElements();
			for (int index = 0; index < elements.length; index++) {
				ColumnInfo columnInfo = (ColumnInfo) elements[index].getObject();
				
				String columnName = Util.checkNull(columnInfo.getColumnName());
				String comments = Util.checkNull(columnInfo.getComment());
				// make create view ddl
				if (index == 0)
					sqlStatement.append("\n("); //$NON-NLS-1$
				// A row with a blank column name stops the whole build, even after earlier rows
				// were appended.
				if (columnName.length() == 0) {
					throw new DataException(ActionMessages.getString("MViewEditDialog.DataExceptionMessage2")); //$NON-NLS-1$
				}
				if (index > 0)
					sqlStatement.append(',');
				sqlStatement.append("\n\t").append(columnName); //$NON-NLS-1$
				if (comments.length() != 0) {
					// Column comments are gathered here and written after the main statement; each
					// single quote is doubled, so x's becomes 'x''s'.
					commentsList.add(columnName + " IS '" + comments.replace("'", "''") + "'"); //$NON-NLS-1$  //$NON-NLS-2$ //$NON-NLS-3$
				}
				// The closing parenthesis comes after the last row, and commas go before every row
				// except the first, giving A, then B, then ).
				if (index == elements.length - 1) { // for last
					sqlStatement.append("\n)"); //$NON-NLS-1$
				}
			}
			// build option
			if ( btnBulidImediate.getSelection() ) {
				sqlStatement.append("\n");
				sqlStatement.append(BUILD_IMMEDIATE);
			} else if ( btnBulidDeferred.getSelection()) {
				sqlStatement.append("\n");
				sqlStatement.append(BUILD_DEFERRED);
			}
		}
		
		// The period and method texts are appended as they are, so an empty combo adds empty lines
		// after REFRESH.
		if ( isRefresh ) {
			sqlStatement.append("\n");
			sqlStatement.append(REFRESH);
			sqlStatement.append("\n\t");
			sqlStatement.append(period);
			sqlStatement.append("\n\t");
			sqlStatement.append(method);
		}
		
		// Only CREATE carries the AS query, and only when the source editor is not empty; both
		// modes end the main statement with a semicolon.
		if ( pageMode == 0 ) {
			String source = sourceComposite.getText();
			if ( !source.equals("")) {
				sqlStatement.append("\nAS ").append(source);
			}
			sqlStatement.append(';');
		} else {
			sqlStatement.append(';');
		}

		// The view comment is written in both modes whenever its text is not empty, again with
		// doubled single quotes.
		if (!viewComment.equals(""))
			sqlStatement.append("\n\n").append("COMMENT ON MATERIALIZED VIEW ").append(schemaName).append('.').append(viewName).append(" IS '").append(viewComment.replace("'", "''")).append("';"); //$NON-NLS-1$
		// Column comments come only from create mode, since commentsList is filled only there;
		// each becomes COMMENT ON COLUMN schema.view. followed by the stored column and comment
		// text.
		if (!commentsList.isEmpty()) {
			sqlStatement.append('\n');
			String[] commentStr = (String[]) commentsList.toArray(new String[] {});
			for (int index = 0; index < commentStr.length; index++) {
				sqlStatement.append("\nCOMMENT ON COLUMN "); //$NON-NLS-1$
				sqlStatement.append(schemaName).append('.').append(viewName).append('.').append(commentStr[index]).append(';');
			}
		}
		return sqlStatement.toString();
	}

	/** load schema list into the schema combo */
	private void loadSchema() {
		// Without a connected database only a status bar error is set and the combo stays empty.
		if (database != null && database.isConnected()) {
			try {
				SchemaInfo[] schemaInfo = null;
				schemaInfo = schemaBrowserMgr.getSchemaList(database);
				List list = new ArrayList();
				for (int i = 0; i < schemaInfo.length; i++) {
					list.add(schemaInfo[i].getSchemaName());
				}
				// Each schema's name becomes one combo item, in the order the manager returned
				// them.
				cmbSchema.setItems((String[]) list.toArray(new String[] {}));
			} catch (Exception ex) {
				Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("MViewEditDialog.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
			}
		} else {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); //$NON-NLS-1$
		}
	}

	/** load properties */
	private ParameterInfo[] loadMViewInfo() {
		// Uses a new manager from the factory and returns null after printing the error, so
		// callers must check for null.
		IMViewQueryMgr mviewQueryMgr = QueryFactory.getMViewQueryManager(database);

		try {
			return mviewQueryMgr.getMViewProperties(database,selectedSchema,viewName);
		} catch (DataException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** invoked in edit mode to load column list. */
	private ColumnInfo[] loadColumnList() {
		ColumnInfo[] columnInfo = null;
		// On a query error the user sees a message and null is returned, which applyPageMode
		// treats as no columns to show.
		if (database != null && database.isConnected()) {
			try {
				columnInfo = viewQueryMgr.getColumnList(database, cmbSchema.getTextStr(), viewName);
			} catch (Exception ex) {
				Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("MViewEditDialog.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
			}
			return columnInfo;
		} else {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Reads the stored comment of the view; any exception is swallowed and gives null, so a failed
	 * read looks the same as having no comment.
	 */
	private String loadCommentInfo() {
		String result = null;
		try {
			IMViewQueryMgr mviewQueryMgr = QueryFactory.getMViewQueryManager(database);
			result  = mviewQueryMgr.getCommentInfo(database, selectedSchema, viewName);
		} catch (Exception ex) {
			return null;
		}
		return result;
	}
	

	/**
	 * Execute SQLs
	 * @return true if all statements were executed
	 */
	private boolean executeSQLs() {
		boolean isSuccess;
		try {
			// The statements run one at a time in order; the first DataException stops the rest,
			// and this method does not undo statements that already ran.
			QueryMgr queryMgr = new QueryMgr();
			String sqlText = makeCreateSQL();
			// SqlUtil.parseText turns the generated script into an array of commands, which are
			// run in that order.
			String[] sqlCommands = SqlUtil.parseText(sqlText);
			for (int index = 0; index < sqlCommands.length; index++) {
				queryMgr.executeSQL(database, sqlCommands[index]);
			}
			// The success message depends on the page mode, and it is shown only after every
			// command has run.
			if (pageMode == CREATE_PAGE_MODE)
				Util.openUserInformation(Display.getCurrent().getActiveShell(), ActionMessages.getString("MViewEditDialog.MessageTitle"), ActionMessages.getString("MViewEditDialog.CreateSuccessMessage")); //$NON-NLS-1$
			else
				Util.openUserInformation(Display.getCurrent().getActiveShell(), ActionMessages.getString("MViewEditDialog.MessageTitle"), ActionMessages.getString("MViewEditDialog.AlterSuccessMessage")); //$NON-NLS-1$
			isSuccess = true;
		} catch (DataException ex) {
			// Both build errors from makeCreateSQL and execution errors arrive here; returning
			// false keeps the dialog open for correction.
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("MViewEditDialog.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
			isSuccess = false;
		}
		return isSuccess;
	}

}
