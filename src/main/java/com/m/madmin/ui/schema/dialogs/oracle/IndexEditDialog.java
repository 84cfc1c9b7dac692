/*
 * Builds a tabbed dialog that either creates an Oracle index or alters an existing one, turning
 * widget state into DDL through the toolkit Index object. In create mode createDialogArea adds a
 * column-picking tab and fills the schema, table and column lists from the connected database. In
 * edit mode it skips that tab, and applyPageMode loads the stored index, keeps a copy in
 * oldIndexInfo and fills the attribute widgets from it. Show SQL and OK both call makeIndexSQL,
 * which hands off to makeCreateSql or makeAlterSql; the alter path sets only values that differ
 * from oldIndexInfo. OK runs each parsed statement and closes the dialog only when all of them
 * succeed.
 */
package com.m.madmin.ui.schema.dialogs.oracle;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.dto.schema.object.IndexColumnInfo;
import com.m.madmin.core.dto.schema.object.IndexInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IIndexQueryMgr;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.ITableQueryMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.customs.widget.ComboComposite;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.index.widgets.IdxColTableViewer;
import com.m.madmin.ui.schema.index.widgets.TblColTableViewer;
import com.m.madmin.ui.schema.widgets.ShowSQLDialog;
import com.m.madmin.ui.util.SqlUtil;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.toolcom.PhysAttr;
import com.m.toolcom.dbobject.Index;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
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
 * Dialog for creating and editing an Oracle index.
 *
 */
public class IndexEditDialog extends Dialog {

	// constants
	public static final int CREATE_PAGE_MODE = 0;

	/**
	 * Edit mode value. In this mode the column tab is not built, the name and type controls are
	 * disabled, and the stored index is loaded as the baseline for comparison.
	 */
	public static final int EDIT_PAGE_MODE = 1;

	/**
	 * Fixed at construction to one of the two mode constants. createDialogArea, makeIndexSQL and
	 * applyPageMode read it to choose between building a new index and altering an existing one.
	 */
	private int pageMode;

	/**
	 * Passed to createButton and matched in buttonPressed, so this button opens the SQL preview
	 * instead of reaching the superclass handling that closes the dialog.
	 */
	private static final int ID_BUTTON_SHOW_SQL = 1024;
	
	// instance variables
	private String schema;
	/**
	 * Schema that loadSchema writes into the table-schema combo. It stays empty unless the
	 * table-scoped constructor supplies one.
	 */
	private String selectedSchema = "";

	/**
	 * Table name that loadTable writes back into the table combo after every refill. Only the
	 * table-scoped constructor sets it.
	 */
	private String tableName = "";

	private Composite composite;

	/**
	 * The two column lists of the create tab: table columns on the left and chosen index columns
	 * on the right. The arrow buttons move rows between their inputs, and makeColList reads the
	 * right list in its displayed order.
	 */
	private IdxColTableViewer idxColTableViewer;
	private TblColTableViewer tblColTableViewer;

	private Button btnShowSQL;
	private Button btnOk;
	private Button btnCancel;

	/**
	 * Index name entered by the user. In edit mode applyPageMode fills it from indexName and
	 * disables it.
	 */
	private Text txtIndexName;
	private Button btnBitmap;
	private Button btnLogging;
	private Button btnOnline;
	private Button btnCompute;
	private Button btnSort;
	private Button btnReverse;
	private Button btnCompress;
	private Button btnParallel;
	/**
	 * Numeric values for the compression level and parallel degree. Each is toggled by its check
	 * box, and makeCreateSql reads it only when that box is checked.
	 */
	private Text txtCompress;
	private Text txtParallel;
	/**
	 * Owner of the index. Selecting a value also copies it into schema and calls loadTable.
	 */
	private ComboComposite cmbIndexSchema;
	private ComboComposite cmbBufferPool;
	/**
	 * Owner and name of the table to index. These combos are created only in create mode, inside
	 * createIndexTab.
	 */
	private ComboComposite cmbTableSchema;
	private ComboComposite cmbTableName;

	/**
	 * Together with btnBitmap these form the radio group in the type box. getIndexType maps
	 * whichever radio is selected to an Index type constant.
	 */
	private Button btnNonUnique;
	private Button btnUnique;
	private Button btnPrimary;

	/**
	 * Right and left move the selected rows between the column lists. Up and down swap the
	 * selected index column with its neighbour, which changes the key order.
	 */
	private Button btnRight;
	private Button btnLeft;
	private Button btnUp;
	private Button btnDown;

	/**
	 * Physical storage settings. Each text box here is created with the key filter on, so
	 * doVerifyKey limits its input to digits and erase keys.
	 */
	private ComboComposite cmbTablespace;
	private Text txtPctFree;
	private Text txtPctUsed;
	private Text txtIniTrans;
	private Text txtMaxTrans;
	private Text txtInitialExtent;
	private Text txtNextExtent;
	private Text txtMinExtents;
	private Text txtMaxExtents;
	private Text txtPctIncrease;
	private Text txtFreeLists;
	private Text txtFreeListGroups;

	private TabFolder tabFolder;

	/**
	 * Tab last chosen by the user, updated by the folder listener and applied once when the area
	 * is built.
	 */
	int selectedTab = 0;

	
	/**
	 * Baseline for alter comparisons. In edit mode it is replaced by a copy of the stored index.
	 * In create mode it remains this fresh IndexInfo, and setPhysAttr compares the boxes against
	 * its values once makeValidPhyAttr has turned nulls into empty strings.
	 */
	private IndexInfo oldIndexInfo = new IndexInfo();
	/**
	 * Index to alter. Set only by the edit-oriented constructor; applyPageMode displays it and
	 * loadIndexInfos looks it up.
	 */
	private String indexName;

	// Control Objects
	private IDatabase database;
	/**
	 * Both managers are obtained from QueryFactory for this database in every constructor. A table
	 * query manager, by contrast, is fetched on each loadColumn call.
	 */
	private ISchemaBrowserMgr schemaBrowserMgr;
	private IIndexQueryMgr indexQueryMgr;

	/**
	 * Constructs the dialog with the shell
	 * 
	 * @param database
	 *            Database Connection
	 * @param schema
	 *            Schema Name of Object
	 */
	public IndexEditDialog(Shell parentShell, IDatabase database, String schema, int pageMode) {
		// Form without an index name or table; the caller chooses the mode, and the other fields
		// keep their declared defaults.
		super(parentShell);

		this.database = database;
		this.schema = schema;
		this.pageMode = pageMode;

		// Resolved here, before any widget exists, because the load methods that run while the
		// dialog area is built already call these managers.
		schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		indexQueryMgr = QueryFactory.getIndexQueryManager(database);
	}


	/**
	 * Edit-oriented form. It stores the index name that applyPageMode shows and that
	 * loadIndexInfos looks up within schema.
	 */
	public  IndexEditDialog(Shell parentShell, IDatabase database, String schema, String indexName, int pageMode) {
		super(parentShell);

		this.database = database;
		this.schema = schema;
		this.indexName = indexName;
		this.pageMode = pageMode;

		schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		indexQueryMgr = QueryFactory.getIndexQueryManager(database);
	}
	
	/**
	 * Constructs the dialog with the shell
	 * 
	 * @param database
	 *            Database Connection
	 * @param schema
	 *            Schema Name of Object
	 */
	public IndexEditDialog(Shell parentShell, IDatabase database, String schema, String selectedSchema, String tableName) {
		// Always create mode. The table schema and table are preselected once loadSchema and
		// loadTable run during initData.
		super(parentShell);

		this.database = database;
		this.schema = schema;
		this.selectedSchema = selectedSchema;
		this.tableName = tableName;
		this.pageMode = CREATE_PAGE_MODE;

		schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		indexQueryMgr = QueryFactory.getIndexQueryManager(database);
	}

	/**
	 * Configures the Shell.
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// The same title is used in both modes.
		String title = ActionMessages.getString("IndexEditDialog.IdexEditTitle");

		newShell.setText(title);
		newShell.setImage(TbImageHandler.getImage("PROPERTY"));
	}

	/**
	 * Creates the Dialog Area.
	 */
	protected Control createDialogArea(Composite parent) {
		// Builds the schema and name row, then the tab folder, then a separator. applyPageMode
		// runs last because it writes into widgets created by every tab builder.
		composite = (Composite) super.createDialogArea(parent);

		// A null background resets the area to the platform default colour.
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
		layout.numColumns = 2;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group01.setLayout(layout);

		createLabel(group01, ActionMessages.getString("IndexEditDialog.SchemaLabel"));
		
		// Read-only combo. Its listener updates the schema field, which loadIndexInfos later uses,
		// and then refreshes the table list.
		cmbIndexSchema = new ComboComposite(group01, SWT.FLAT | SWT.READ_ONLY);
		gridData = new GridData();
		gridData.widthHint = 200;
		gridData.heightHint = 20;
		cmbIndexSchema.setLayoutData(gridData);
		cmbIndexSchema.setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));
		cmbIndexSchema.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				 schema =  cmbIndexSchema.getTextStr();
				 loadTable();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		createLabel(group01, ActionMessages.getString("IndexEditDialog.IndexNameLabel"));
		// No key filter is attached, since an index name is not numeric. 192 is the width hint in
		// pixels.
		txtIndexName = createText(group01, 1, 192, false);

		Group group02 = new Group(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		// Fixed height for the tab area, so switching tabs does not resize the dialog.
		gridData.heightHint = 280;
		group02.setLayoutData(gridData);

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		group02.setLayout(gridLayout);

		tabFolder = new TabFolder(group02, SWT.NONE);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		tabFolder.setLayout(new GridLayout());

		// The column tab and its data exist only in create mode. initData must follow
		// createIndexTab, because loadColumn clears the inputs of both column viewers built there.
		if (pageMode == CREATE_PAGE_MODE) {
			createIndexTab(tabFolder);
			initData();
		}

		// Both attribute tabs are built in every mode; in edit mode they are the only tabs.
		createIdxAttrTab(tabFolder);
		createPhyAttrTab(tabFolder);

		tabFolder.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				selectedTab = tabFolder.getSelectionIndex();
			}
		});

		// selectedTab is still 0 when the area is first built, so the first tab opens selected.
		tabFolder.setSelection(selectedTab);

		Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Fills the index-schema combo in both modes. In edit mode it also disables controls and
		// loads the stored values into widgets across all the tabs.
		applyPageMode();

		return composite;
	}

	/*
	 * Creates the Index Front TabItem
	 * 
	 * @param tab The TabFolder to add items to
	 */
	private void createIndexTab(TabFolder tab) {
		// Lays out a four-column grid: a schema and table row spanning all four columns, a spacer,
		// the two list headers with a gap and the up/down pair, then the left list, the arrow
		// column and the right list.
		TabItem item;
		CLabel label;

		GridData gridData;
		GridLayout gridLayout;

		item = new TabItem(tab, SWT.NONE);
		item.setText(ActionMessages.getString("IndexEditDialog.IndexEditTitle")); //$NON-NLS-1$
		Composite columnClient = new Composite(tab, SWT.NONE);

		columnClient.setLayoutData(new GridData(GridData.FILL_BOTH));

		gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		columnClient.setLayout(gridLayout);

		item.setControl(columnClient);

		// table Row 생성 
		Composite tableComp = new Composite(columnClient, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		tableComp.setLayoutData(gridData);

		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		tableComp.setLayout(gridLayout);

		createLabel(tableComp, ActionMessages.getString("IndexEditDialog.SchemaLabel")); //$NON-NLS-1$
		cmbTableSchema = new ComboComposite(tableComp, SWT.FLAT | SWT.READ_ONLY);
		gridData = new GridData();
		gridData.widthHint = 200;
		gridData.heightHint = 20;
		cmbTableSchema.setLayoutData(gridData);
		cmbTableSchema.setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));

		// A new table schema refreshes only the table combo; the column lists are reloaded once a
		// table is chosen.
		cmbTableSchema.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				loadTable();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		createLabel(tableComp, ActionMessages.getString("IndexEditDialog.IndexTableLabel")); //$NON-NLS-1$
		cmbTableName = new ComboComposite(tableComp, SWT.FLAT | SWT.READ_ONLY);
		gridData = new GridData();
		gridData.widthHint = 200;
		gridData.heightHint = 20;
		cmbTableName.setLayoutData(gridData);
		cmbTableName.setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));
		// Choosing a table empties both column lists and refills the left one from the database
		// through loadColumn.
		cmbTableName.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				loadColumn();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		label = new CLabel(columnClient, SWT.NONE);
		gridData = new GridData();
		gridData.horizontalSpan = 4;
		gridData.heightHint = 10;
		label.setLayoutData(gridData);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		createLabel(columnClient, ActionMessages.getString("IndexEditDialog.TableColumnsLabel"), gridData); //$NON-NLS-1$

		label = new CLabel(columnClient, SWT.NONE);
		gridData = new GridData();
		gridData.widthHint = 20;
		label.setLayoutData(gridData);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		createLabel(columnClient, ActionMessages.getString("IndexEditDialog.IndexColumnsLabel"), gridData); //$NON-NLS-1$

		Composite cmpOdrButton = new Composite(columnClient, SWT.NONE);
		gridData = new GridData();
		gridData.widthHint = 45;
		gridData.heightHint = 20;
		cmpOdrButton.setLayoutData(gridData);

		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		cmpOdrButton.setLayout(gridLayout);

		btnUp = new Button(cmpOdrButton, SWT.ARROW | SWT.UP | SWT.FLAT);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.CENTER;
		gridData.verticalAlignment = GridData.END;
		btnUp.setLayoutData(gridData);

		btnUp.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// getSelectionIndex returns -1 when nothing is selected, and the handler then
				// returns. Otherwise the swap is applied to the viewer's model, and refresh
				// redraws the list.
				int idx = idxColTableViewer.getTable().getSelectionIndex();
				if (idx < 0)
					return;
				((DefaultTableRowItem) idxColTableViewer.getInput()).swap(idx, idx - 1);
				idxColTableViewer.refresh();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		btnDown = new Button(cmpOdrButton, SWT.ARROW | SWT.DOWN | SWT.FLAT);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.CENTER;
		gridData.verticalAlignment = GridData.BEGINNING;
		btnDown.setLayoutData(gridData);
		btnDown.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Mirrors the up handler, using the neighbour below. The order set here becomes
				// the key order in makeColList.
				int idx = idxColTableViewer.getTable().getSelectionIndex();
				if (idx < 0)
					return;
				((DefaultTableRowItem) idxColTableViewer.getInput()).swap(idx, idx + 1);
				idxColTableViewer.refresh();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		tblColTableViewer = new TblColTableViewer(columnClient);

		Composite cmpDirButton = new Composite(columnClient, SWT.NONE);
		gridData = new GridData(GridData.FILL_VERTICAL);
		gridData.widthHint = 20;
		cmpDirButton.setLayoutData(gridData);

		gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		cmpDirButton.setLayout(gridLayout);
	
		btnRight = new Button(cmpDirButton, SWT.ARROW | SWT.RIGHT | SWT.FLAT);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.CENTER;
		gridData.verticalAlignment = GridData.END;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		btnRight.setLayoutData(gridData);
		btnRight.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {

				// Each selected table column becomes an index column with ascending order and is
				// removed from the left list, so it is no longer offered there. Both viewers are
				// refreshed once, after the loop.
				Object[] selection = ((IStructuredSelection) tblColTableViewer
						.getSelection()).toArray();

				for (int index = 0; index < selection.length; index++) {
					ColumnInfo columnInfo = (ColumnInfo) ((AbstractTableRowItem) selection[index])
							.getObject();

					IndexColumnInfo idxColumnInfo = new IndexColumnInfo();
					idxColumnInfo.setColumn(columnInfo.getColumnName());
					idxColumnInfo.setOrder("ASC"); //$NON-NLS-1$

					((DefaultTableRowItem) tblColTableViewer.getInput())
							.removeElement(selection[index]);
					idxColTableViewer.addIdxCol(idxColumnInfo);
				}

				tblColTableViewer.refresh();
				idxColTableViewer.refresh();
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

		btnLeft.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Moving a row back creates a ColumnInfo that holds only the name, so any other
				// column details loaded from the database are not restored, and the chosen sort
				// order is dropped.
				Object[] selection = ((IStructuredSelection) idxColTableViewer
						.getSelection()).toArray();

				for (int index = 0; index < selection.length; index++) {
					IndexColumnInfo idxColumnInfo = (IndexColumnInfo) ((AbstractTableRowItem) selection[index])
							.getObject();
					ColumnInfo columnInfo = new ColumnInfo();
					columnInfo.setColumnName(idxColumnInfo.getColumn());

					((DefaultTableRowItem) idxColTableViewer.getInput()).removeElement(selection[index]);
					tblColTableViewer.addTblCol(columnInfo);
				}

				tblColTableViewer.refresh();
				idxColTableViewer.refresh();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Created last, so it fills the fourth grid column to the right of the arrow buttons.
		idxColTableViewer = new IdxColTableViewer(columnClient);

	}

	/*
	 * Creates the Index Attribute TabItem
	 * 
	 * @param tab The TabFolder to add items to
	 */
	private void createIdxAttrTab(TabFolder tab) {
		// Builds the type radio box and the options box. Each radio listener first re-enables
		// everything, then disables the options that the chosen type leaves out.
		TabItem item;
		GridData gridData;
		GridLayout layout;

		item = new TabItem(tab, SWT.NONE);
		item.setText(ActionMessages.getString("IndexEditDialog.IndexAttributeLabel")); //$NON-NLS-1$

		Composite storageClient = new Composite(tab, SWT.NONE);
		storageClient.setLayoutData(new GridData(GridData.FILL_BOTH));

		layout = new GridLayout();
		layout.numColumns = 1;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		storageClient.setLayout(layout);

		item.setControl(storageClient);

		Group group01 = new Group(storageClient, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		group01.setLayoutData(gridData);

		layout = new GridLayout();
		layout.numColumns = 4;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group01.setLayout(layout);

		group01.setText(ActionMessages.getString("IndexEditDialog.TypeTitle")); //$NON-NLS-1$

		btnNonUnique = new Button(group01, SWT.RADIO);
		btnNonUnique.setText(ActionMessages.getString("IndexEditDialog.NonUniqueLabel")); //$NON-NLS-1$
		// Non-unique is the default type for a new index.
		btnNonUnique.setSelection(true);
		btnNonUnique.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				enableAllWidget();
			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		btnUnique = new Button(group01, SWT.RADIO);
		btnUnique.setText(ActionMessages.getString("IndexEditDialog.UniqueLabel")); //$NON-NLS-1$
		btnUnique.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				enableAllWidget();
			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		btnPrimary = new Button(group01, SWT.RADIO);
		btnPrimary.setText(ActionMessages.getString("IndexEditDialog.PrimarykeyLabel")); //$NON-NLS-1$
		btnPrimary.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Enabling everything first undoes whatever an earlier choice disabled. Reverse,
				// parallel, compute, online, compression and free list groups are then switched
				// off for a primary key.
				enableAllWidget();
				btnReverse.setEnabled(false);
				btnParallel.setEnabled(false);
				btnCompute.setEnabled(false);
				btnOnline.setEnabled(false);
				btnCompress.setEnabled(false);
				txtFreeListGroups.setEnabled(false);
			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		btnBitmap = new Button(group01, SWT.RADIO);
		btnBitmap.setText(ActionMessages.getString("IndexEditDialog.BitmapLabel")); //$NON-NLS-1$
		btnBitmap.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Same reset-then-disable pattern; a bitmap index turns off sort, reverse and
				// compression.
				enableAllWidget();
				btnSort.setEnabled(false);
				btnReverse.setEnabled(false);
				btnCompress.setEnabled(false);
			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		Group group02 = new Group(storageClient, SWT.NONE);
		gridData = new GridData(GridData.FILL_BOTH);
		group02.setLayoutData(gridData);

		layout = new GridLayout();
		layout.numColumns = 3;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group02.setLayout(layout);

		group02.setText(ActionMessages.getString("IndexEditDialog.OptionTitle")); //$NON-NLS-1$

		createLabel(group02, ActionMessages.getString("IndexEditDialog.TablespaceLabel")); //$NON-NLS-1$

		cmbTablespace = new ComboComposite(group02, SWT.FLAT
				| SWT.READ_ONLY);
		gridData = new GridData();
		gridData.heightHint = 20;
		gridData.widthHint = 130;
		gridData.horizontalSpan = 2;
		cmbTablespace.setLayoutData(gridData);
		cmbTablespace.setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));

		// Called right after the combo exists, because it writes the tablespace list into
		// cmbTablespace.
		loadTablespace();

		btnLogging = createCheckButton(group02, ActionMessages.getString("IndexEditDialog.LoggingLabel")); //$NON-NLS-1$

		btnOnline = createCheckButton(group02, ActionMessages.getString("IndexEditDialog.OnlineLabel")); //$NON-NLS-1$

		btnCompute = createCheckButton(group02, ActionMessages.getString("IndexEditDialog.ComputeStatisticsLabel")); //$NON-NLS-1$

		btnSort = createCheckButton(group02, ActionMessages.getString("IndexEditDialog.SortLabel")); //$NON-NLS-1$

		btnReverse = createCheckButton(group02, ActionMessages.getString("IndexEditDialog.ReverseLabel")); //$NON-NLS-1$

		// Fills the third cell of the sort/reverse row, so key compression starts a new row beside
		// its text box.
		createSpace(group02, 15);

		btnCompress = createCheckButton(group02, ActionMessages.getString("IndexEditDialog.KeyCompressionLabel")); //$NON-NLS-1$
		btnCompress.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Keeps the level box enabled only while compression is checked.
				boolean isSelected = btnCompress.getSelection();
				if (isSelected)
					txtCompress.setEnabled(true);
				else
					txtCompress.setEnabled(false);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		txtCompress = createText(group02, 1, 100, true);

		createLabel(group02, ActionMessages.getString("IndexEditDialog.ColumnsTitle")); //$NON-NLS-1$
		btnParallel = createCheckButton(group02, ActionMessages.getString("IndexEditDialog.ParallelLabel")); //$NON-NLS-1$
		btnParallel.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Same toggle for the parallel degree box.
				boolean isSelected = btnParallel.getSelection();
				if (isSelected)
					txtParallel.setEnabled(true);
				else
					txtParallel.setEnabled(false);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		txtParallel = createText(group02, 1, 100, true);
	}

	/**
	 * Reverses the per-type disabling done by the primary and bitmap handlers. It covers the
	 * tablespace, the option check boxes and the physical fields, but not the type radios, the
	 * index name, or the compression and parallel text boxes.
	 */
	private void enableAllWidget() {
		cmbTablespace.setEnabled(true);
		btnLogging.setEnabled(true);
		btnOnline.setEnabled(true);
		btnCompute.setEnabled(true);
		btnSort.setEnabled(true);
		btnReverse.setEnabled(true);
		btnCompress.setEnabled(true);
		btnParallel.setEnabled(true);
		txtPctFree.setEnabled(true);
		txtIniTrans.setEnabled(true);
		txtPctUsed.setEnabled(true);
		txtMaxTrans.setEnabled(true);
		txtInitialExtent.setEnabled(true);
		txtMinExtents.setEnabled(true);
		txtNextExtent.setEnabled(true);
		txtMaxExtents.setEnabled(true);
		txtPctIncrease.setEnabled(true);
		cmbBufferPool.setEnabled(true);
		txtFreeLists.setEnabled(true);
		txtFreeListGroups.setEnabled(true);
	}

	
	/*
	 * Creates the Phisical Attribute TabItem
	 * 
	 * @param tab The TabFolder to add items to
	 */
	private void createPhyAttrTab(TabFolder tab) {
		// Five-column grid in which each row is a label, a text box, a spacer, a label and a text
		// box. The storage group below spans all five columns.
		TabItem item;
		GridData gridData;
		GridLayout gridLayout;

		item = new TabItem(tab, SWT.NONE);
		item.setText(ActionMessages.getString("IndexEditDialog.PhysicalAttributeLabel")); //$NON-NLS-1$

		Composite storageClient = new Composite(tab, SWT.NONE);
		storageClient.setLayoutData(new GridData(GridData.FILL_BOTH));

		gridLayout = new GridLayout();
		gridLayout.numColumns = 5;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		storageClient.setLayout(gridLayout);

		item.setControl(storageClient);

		createLabel(storageClient, ActionMessages.getString("IndexEditDialog.PctFreeLabel")); //$NON-NLS-1$
		txtPctFree = createText(storageClient, 1, 100, true);

		createSpace(storageClient, 20);

		createLabel(storageClient, ActionMessages.getString("IndexEditDialog.InitialTransLabel")); //$NON-NLS-1$
		txtIniTrans = createText(storageClient, 1, 100, true);

		createLabel(storageClient, ActionMessages.getString("IndexEditDialog.PctUsedLabel")); //$NON-NLS-1$
		txtPctUsed = createText(storageClient, 1, 100, true);

		createSpace(storageClient, 20);

		createLabel(storageClient, ActionMessages.getString("IndexEditDialog.MaxTransLabel")); //$NON-NLS-1$
		txtMaxTrans = createText(storageClient, 1, 100, true);

		Group group01 = new Group(storageClient, SWT.NONE);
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
		group01.setText(ActionMessages.getString("IndexEditDialog.StorageLabel")); //$NON-NLS-1$

		createLabel(group01, ActionMessages.getString("IndexEditDialog.InitialExtentLabel")); //$NON-NLS-1$
		txtInitialExtent = createText(group01, 1, 100, true);

		createSpace(group01, 15);

		createLabel(group01, ActionMessages.getString("IndexEditDialog.MinExtentsLabel")); //$NON-NLS-1$
		txtMinExtents = createText(group01, 1, 100, true);

		createLabel(group01, ActionMessages.getString("IndexEditDialog.NextExtentLabel")); //$NON-NLS-1$
		txtNextExtent = createText(group01, 1, 100, true);

		createSpace(group01, 15);

		createLabel(group01, ActionMessages.getString("IndexEditDialog.MaxExtentsLabel")); //$NON-NLS-1$
		txtMaxExtents = createText(group01, 1, 100, true);

		createLabel(group01, ActionMessages.getString("IndexEditDialog.PctIncreaseLabel")); //$NON-NLS-1$
		txtPctIncrease = createText(group01, 1, 100, true);

		createSpace(group01, 15);
		
		createLabel(group01, ActionMessages.getString("IndexEditDialog.BifferPoolLabel")); //$NON-NLS-1$

		// Its listener does nothing; the value is read only when SQL is built.
		cmbBufferPool = new ComboComposite(group01, SWT.FLAT | SWT.READ_ONLY);
		gridData = new GridData();
		gridData.widthHint = 100;
		gridData.heightHint = 20;
		cmbBufferPool.setLayoutData(gridData);
		cmbBufferPool.setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));

		cmbBufferPool.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		loadBufferPool();

		createLabel(group01, ActionMessages.getString("IndexEditDialog.FreeListsLabel")); //$NON-NLS-1$
		txtFreeLists = createText(group01, 1, 100, true);

		createSpace(group01, 15);

		createLabel(group01, ActionMessages.getString("IndexEditDialog.FreeListGroupLabel")); //$NON-NLS-1$
		txtFreeListGroups = createText(group01, 1, 100, true);
	}

	/**
	 * Fixed list with a leading empty entry. Because setPhysAttr compares against an empty string
	 * when the stored buffer pool is null, leaving the combo blank flags no change.
	 */
	private void loadBufferPool() {
		List<String> list = new ArrayList<String>();
		list.add("");
		list.add("KEEP");
		list.add("RECYCLE");
		list.add("DEFAULT");
		
		cmbBufferPool.setItems(list.toArray(new String[0]));
	}

	/**
	 * Order matters: loadTable reads the schema combo that loadSchema fills, and loadColumn reads
	 * the table combo that loadTable fills.
	 */
	private void initData() {
		loadSchema();
		loadTable();
		loadColumn();
	}

	/**
	 * creates the Label.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param text
	 *            Text field of the Label
	 * @param data
	 *            Layout data for this label
	 * 
	 * @return Label
	 */
	protected Label createLabel(Composite parent, String text, GridData data) {
		// Variant that also attaches the given layout data, used for the list headers that must
		// fill horizontally.
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		label.setLayoutData(data);

		return label;
	}

	/**
	 * creates the Label.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param text
	 *            Text field of the Label
	 */
	protected void createLabel(Composite parent, String text) {
		// No layout data is set, so the label takes the grid defaults of its cell.
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
	}

	/**
	 * creates the Space.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param width
	 *            width of space
	 */
	protected void createSpace(Composite parent, int width) {
		// An empty label whose width hint reserves a gap cell in a grid.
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
	 * When isKeyListener is true, doVerifyKey is attached so only digits and erase keys reach the
	 * field; hspan and width feed the grid data.
	 */
	private Text createText(Composite parent, int hspan, int width, boolean isKeyListener) {
		Text text = new Text(parent, SWT.BORDER);
		GridData data = new GridData();
		data.widthHint = width;
		data.horizontalSpan = hspan;
		text.setLayoutData(data);
		text.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));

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
	 * Runs the statements before closing. On a DataException, executeSQLs shows the error and
	 * returns false, so the dialog stays open with its values for correction.
	 */
	protected void okPressed() {
		if (!executeSQLs())
			return;

		super.okPressed();
	}

	/**
	 * Creates the Show SQL, Ok, Cancel buttons.
	 * 
	 * @param parent
	 *            the parent composite
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// The Show SQL button keeps this object, while OK and Cancel get new GridData with the
		// same width hint, because SWT layout data must not be shared between controls.
		GridData gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.widthHint = 80;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		// Show SQL is created as a default button, but OK is created later with the same flag, so
		// OK ends up as the shell's default button.
		btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL, ActionMessages.getString("IndexEditDialog.ShowSQLLabel"), true);
		btnShowSQL .setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		btnShowSQL.setLayoutData(gridData);

		btnOk = createButton(parent, IDialogConstants.OK_ID, ActionMessages.getString("ok_label"), true);
		btnOk.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		btnOk.setLayoutData(new GridData(gridData.widthHint, SWT.DEFAULT));

		btnCancel = createButton(parent, IDialogConstants.CANCEL_ID, ActionMessages.getString("cancel_label"), false);
		btnCancel.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		btnCancel.setLayoutData(new GridData(gridData.widthHint, SWT.DEFAULT));

		// Focus goes to the name field, which createDialogArea has already built before the button
		// bar.
		setFocus();
	}

	/**
	 * buttons event depending on the button type.
	 * 
	 * @param buttonId
	 *            a button id
	 */
	protected void buttonPressed(int buttonId) {
		// The return code is preset to cancel. For OK, the superclass handler calls okPressed,
		// which sets OK only if it closes; the Show SQL path leaves the dialog open.
		setReturnCode(IDialogConstants.CANCEL_ID);

		switch (buttonId) {
		case ID_BUTTON_SHOW_SQL:
			showSQL();
			break;
		default:
			super.buttonPressed(buttonId);
		}
	}

	/**
	 * sets the size of dialog box.
	 * 
	 * @return Point
	 */
	protected Point getInitialSize() {
		// Fixed initial size in pixels, chosen to fit the 280-pixel tab area.
		return new Point(500, 450);
	}

	/**
	 * sets the focus on opening a dialog box. focus is set on the Index Name
	 * TextBox.
	 */
	public void setFocus() {
		txtIndexName.setFocus();
	}

	/**
	 * Loads the list of Schemas for the current database into the Schema ComboBox.
	 */
	private void loadSchema() {

		// Without a live connection, isConnected only sets a status message and the combos stay
		// empty.
		if (!isConnected())
			return;

		try {
			List<String> list = new ArrayList<String>();
			SchemaInfo[] schemaInfo = null;

			// One query fills both schema combos. Only the table-schema combo gets preset text
			// here; the index-schema combo is set later by applyPageMode.
			schemaInfo = schemaBrowserMgr.getSchemaList(database);

			for (int i = 0; i < schemaInfo.length; i++) {
				list.add(schemaInfo[i].getSchemaName());
			}
			cmbIndexSchema.setItems(list.toArray(new String[0]));
			cmbTableSchema.setItems(list.toArray(new String[0]));
			cmbTableSchema.setText(selectedSchema);
		} catch (Exception ex) {
			// Any failure, including a null result from the manager, is shown to the user and
			// leaves the combos as they were.
			Util.openUserError(Display.getCurrent().getActiveShell(), 
					ActionMessages.getString("IndexEditDialog.MessageTitle"), ex.getMessage());
		}
	}


	/**
	 * Loads the list of Tables for the current database into the Table
	 * ComboBox.
	 */
	private void loadTable() {

		if (!isConnected())
			return;

		try {
			// Tables are listed for whatever the table-schema combo currently shows.
			String idxSchema = cmbTableSchema.getTextStr();
			ObjectInfo[] objectInfo = null;

			objectInfo = schemaBrowserMgr.getTableList(database, idxSchema);
			List<String> list = new ArrayList<String>();

			for (int i = 0; i < objectInfo.length; i++) {
				list.add(objectInfo[i].getName());
			}

			cmbTableName.setItems(list.toArray(new String[0]));
			// Reapplies tableName after each refill; it is empty unless the table-scoped
			// constructor set it.
			cmbTableName.setText(tableName);
		} catch (Exception ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("IndexEditDialog.MessageTitle"), ex.getMessage());
		}
	}

	/**
	 * Loads the list of Columns for the current database into the Column Table
	 */
	private void loadColumn() {

		((DefaultTableRowItem) tblColTableViewer.getInput()).removeAllElements();
		((DefaultTableRowItem) idxColTableViewer.getInput()).removeAllElements();

		// Both lists are cleared before the connection check, so columns from a previous table
		// never remain, even when offline.
		if (!isConnected())
			return;

		try {
			String idxSchema = cmbTableSchema.getTextStr();
			// This local shadows the tableName field and holds the table chosen in the combo.
			String tableName = cmbTableName.getTextStr();

			ITableQueryMgr tableQueryMgr = QueryFactory.getTableQueryManager(database);
			ColumnInfo[] columnInfo = null;

			columnInfo = tableQueryMgr.getColumnList(database, idxSchema, tableName);

			for (int i = 0; i < columnInfo.length; i++) {
				// Columns are added in the order the manager returns them.
				tblColTableViewer.addTblCol(columnInfo[i]);
			}
		} catch (Exception ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("IndexEditDialog.MessageTitle"), ex.getMessage());
		}
	}

	/**
	 * Loads the Tablespaces into the Tablespace ComboBox
	 */
	private void loadTablespace() {
		if (!isConnected())
			return;

		try {
			ObjectInfo[] tablespaceInfo = null;
			
			// Only user tablespaces are offered, and the combo starts blank so makeCreateSql sets
			// no tablespace by default.
			tablespaceInfo = schemaBrowserMgr.getUserTablespaceList(database);

			List<String> list = new ArrayList<String>();
			
			for (int i = 0; i < tablespaceInfo.length; i++) {
				list.add(tablespaceInfo[i].getName());
			}
			String[] tablespaceName = list.toArray(new String[0]);
			cmbTablespace.setItems(tablespaceName);
			cmbTablespace.setText("");
		} catch (Exception ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("IndexEditDialog.MessageTitle"), ex.getMessage());
		}
	}

	/**
	 * Checks to see whether the database connection is active or not.
	 * 
	 * @return true if the database connection is active, otherwise false.
	 */
	private boolean isConnected() {
		// Sets an error status message on every failed check as a side effect, so each load method
		// reports a missing connection on its own.
		if ((database != null) && database.isConnected()) {
			return true;
		} else {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
			return false;
		}
	}

	/**
	 * Returns int value of Type
	 * 
	 * @return int value of type selected
	 */
	private int getIndexType() {
		// The result is -1 only if no radio is selected, and non-unique starts selected.
		// The radios are exclusive, so the order of the checks does not matter.
		int result = -1;
		if (btnNonUnique.getSelection())
			result = Index.NON_UNIQUE;
		else if (btnUnique.getSelection())
			result = Index.UNIQUE;
		else if (btnBitmap.getSelection())
			result = Index.BITMAP;
		else if (btnPrimary.getSelection())
			result = Index.PRIMARY;

		return result;
	}

	/**
	 * Makes it possible to use only integer values in text boxes
	 * 
	 * @param e
	 *            Key Event that occurs when a KeyBoard click occurs
	 */
	private void doVerifyKey(KeyEvent e) {
		// The character comparison rejects top-row digit keys pressed with Shift, because their
		// character is then a symbol rather than the digit.
		int keyCode = e.keyCode;
		// Allows top-row digits (character codes 48 to 57), keypad digits, backspace and
		// delete. Any other key pressed in the field is cancelled by setting doit to false.
		if (((keyCode >= 48) && (keyCode <= 57) && e.character == keyCode)
				|| ((keyCode >= SWT.KEYPAD_0) && (keyCode <= SWT.KEYPAD_9))
				|| (keyCode == SWT.BS) || keyCode == SWT.DEL) {
			e.doit = true;
		} else
			e.doit = false;
	}

	/**
	 * Opens the SHOW SQL Dialog Box.
	 */
	private void showSQL() {
		// Builds the statement and only displays it. A validation error from makeIndexSQL is shown
		// as a message, nothing is executed, and the preview's result is ignored.
		try {
			String sqlStatement = "";

			sqlStatement = makeIndexSQL();

			ShowSQLDialog dialog = new ShowSQLDialog(getShell(), sqlStatement);

			if (dialog.open() == dialog.OK) {

			}
		} catch (DataException ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("IndexEditDialog.MessageTitle"), ex.getMessage());
		}
	}

	/**
	 * Executes the SQLs.
	 */
	private boolean executeSQLs() {
		boolean isSuccess = false;

		try {
			// The generated text may hold several statements; SqlUtil.parseText splits them and
			// each runs in order. A DataException stops the loop at the failing statement, after
			// the earlier ones have already been sent.
			QueryMgr queryMgr = new QueryMgr();

			String sqlText = makeIndexSQL();
			String[] sqlCommands = SqlUtil.parseText(sqlText);

			for (int index = 0; index < sqlCommands.length; index++) {
				queryMgr.executeSQL(database, sqlCommands[index]);
			}

			// A single success message is shown, only after every statement has run.
			Util.openUserInformation(Display.getCurrent().getActiveShell(), 
					ActionMessages.getString("IndexEditDialog.MessageTitle"), ActionMessages.getString("IndexEditDialog.CreateSuccessMessage"));
			isSuccess = true;
		} catch (DataException ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("IndexEditDialog.MessageTitle"), ex.getMessage());
			isSuccess = false;
		}

		return isSuccess;
	}

	/**
	 * makes SQL Stattement for Index Creation or Alteration.
	 * 
	 * @return string of SQL Statement
	 */
	private String makeIndexSQL() throws DataException {
		// The name and table checks apply only in create mode. In edit mode the table schema and
		// table name passed to Index stay null.
		String indexSchema = cmbIndexSchema.getTextStr();
		String indexName = txtIndexName.getText();
		String tableSchema = null;
		String tableName = null;
		if (pageMode == CREATE_PAGE_MODE) {
			tableSchema = cmbTableSchema.getTextStr();
			tableName = cmbTableName.getTextStr();
	
			if (indexName == null || indexName.equals(""))
				throw new DataException(ActionMessages.getString("IndexEditDialog.DataExceptionMessage1"));
			if (tableName == null || tableName.equals(""))
				throw new DataException(ActionMessages.getString("IndexEditDialog.DataExceptionMessage2"));
		}

		// A new Index is built on each call, so nothing from an earlier preview carries over into
		// the next one.
		Index index = new Index(indexSchema, indexName, tableSchema, tableName,
				2);

		if (pageMode == CREATE_PAGE_MODE) {
			makeCreateSql(index);
			return index.getDdlStmt(true);
		} else {
			makeAlterSql(index);
			return index.getDdlStmt(false);
		}
	}

	/**
	 * Sets the changed attributes on the index for its alteration.
	 */
	private void makeAlterSql(Index index) throws DataException {
		// The tablespace is flagged when the combo differs from the stored name, with a null
		// stored name treated through Util.checkNull. Each value set on the index is paired with
		// its Ivd flag set to true.
		if (!Util.checkNull(oldIndexInfo.getTablespaceName()).equals(cmbTablespace.getTextStr())) {
			index.setTsName(cmbTablespace.getTextStr());
			index.setIvdTablespace(true);
		}

		// Logging is set only when the box differs from the stored logging: LOGGING when
		// checked, NOLOGGING when unchecked.
		if ((oldIndexInfo.getLogging().equals("YES") && !btnLogging
				.getSelection()) || (!oldIndexInfo.getLogging().equals("YES") && btnLogging
				.getSelection())) {
			index.setIsLogging(btnLogging.getSelection());
			index.setIvdLogging(true);
		}

		// Physical attributes are compared and set the same way in both modes.
		setPhysAttr(index);
	}
	
	/**
	 * Replaces null stored values with empty strings so that setPhysAttr can call equals on them.
	 * It modifies oldIndexInfo itself, so a second call finds nothing left to replace. Free list
	 * groups is not covered, and setPhysAttr does not compare it.
	 */
	private void makeValidPhyAttr() {
		if (oldIndexInfo.getPctFree() == null)
			oldIndexInfo.setPctFree("");
		if (oldIndexInfo.getPctUsed() == null)
			oldIndexInfo.setPctUsed("");
		if (oldIndexInfo.getIniTrans() == null)
			oldIndexInfo.setIniTrans("");
		if (oldIndexInfo.getMaxTrans() == null)
			oldIndexInfo.setMaxTrans("");
		if (oldIndexInfo.getInitialExtent() == null)
			oldIndexInfo.setInitialExtent("");
		if (oldIndexInfo.getMinExtents() == null)
			oldIndexInfo.setMinExtents("");
		if (oldIndexInfo.getNextExtent() == null)
			oldIndexInfo.setNextExtent("");
		if (oldIndexInfo.getMaxExtents() == null)
			oldIndexInfo.setMaxExtents("");
		if (oldIndexInfo.getPctIncrease() == null)
			oldIndexInfo.setPctIncrease("");
		if (oldIndexInfo.getFreelists() == null)
			oldIndexInfo.setFreelists("");
		if (oldIndexInfo.getBufferPool() == null)
			oldIndexInfo.setBufferPool("");			
	}

	private void setPhysAttr(Index index) {
		// A new PhysAttr is filled on each call. Only fields whose box text differs from the
		// stored text receive a value and an Ivd flag.
		PhysAttr physAttr = new PhysAttr(2);
		
		makeValidPhyAttr();
		
		// The comparison is textual. For example, stored "10" with box "10" leaves pct free unset;
		// box "20" sets it to 20 through Util.Str2Int; and box "010" also counts as changed. In
		// create mode the baseline is the fresh IndexInfo.
		if (!oldIndexInfo.getPctFree().equals(txtPctFree.getText())) {
			physAttr.setPctFree(Util.Str2Int(txtPctFree.getText()));
			physAttr.setIvdPctFree(true);
		}
		if (!oldIndexInfo.getPctUsed().equals(txtPctUsed.getText())) {
			physAttr.setPctUsed(Util.Str2Int(txtPctUsed.getText()));
			physAttr.setIvdPctUsed(true);
		}
		if (!oldIndexInfo.getIniTrans().equals(txtIniTrans.getText())) {
			physAttr.setIniTrans(Util.Str2Int(txtIniTrans.getText()));
			physAttr.setIvdIniTrans(true);
		}
		if (!oldIndexInfo.getMaxTrans().equals(txtMaxTrans.getText())) {
			physAttr.setMaxTrans(Util.Str2Int(txtMaxTrans.getText()));
			physAttr.setIvdMaxTrans(true);
		}
		if (!oldIndexInfo.getInitialExtent().equals(txtInitialExtent.getText())) {
			physAttr.setInitial(Util.Str2Int(txtInitialExtent.getText()));
			physAttr.setIvdInitial(true);
		}
		if (!oldIndexInfo.getMinExtents().equals(txtMinExtents.getText())) {
			physAttr.setMinExtents(Util.Str2Int(txtMinExtents.getText()));
			physAttr.setIvdMinExtents(true);
		}
		if (!oldIndexInfo.getNextExtent().equals(txtNextExtent.getText())) {
			physAttr.setNext(Util.Str2Int(txtNextExtent.getText()));
			physAttr.setIvdNext(true);
		}
		if (!oldIndexInfo.getMaxExtents().equals(txtMaxExtents.getText())) {
			physAttr.setMaxExtents(Util.Str2Int(txtMaxExtents.getText()));
			physAttr.setIvdMaxExtents(true);
		}
		if (!oldIndexInfo.getPctIncrease().equals(txtPctIncrease.getText())) {
			physAttr.setPctIncrease(Util.Str2Int(txtPctIncrease.getText()));
			physAttr.setIvdPctIncrease(true);
		}
		if (!oldIndexInfo.getFreelists().equals(txtFreeLists.getText())) {
			physAttr.setFreeLists(Util.Str2Int(txtFreeLists.getText()));
			physAttr.setIvdFreeLists(true);
		}
		
		// The buffer pool is compared as text against the combo, whose blank entry matches a
		// stored value that was null.
		if (!oldIndexInfo.getBufferPool().equals(cmbBufferPool.getTextStr())) {
			physAttr.setBufferPool(cmbBufferPool.getTextStr());
			physAttr.setIvdBufferPool(true);
		}

		// The PhysAttr is always attached and flagged, even when no field changed.
		index.setPhysAttr(physAttr);
		index.setIvdPhysAttr(true);
	}

	/**
	 * The type and column list are always set. makeColList throws when no column was chosen, which
	 * stops the build before any option is read.
	 */
	private void makeCreateSql(Index index) throws DataException {
		// Set Index Type
		index.setIndexType(getIndexType());
		index.setIvdIndexType(true);

		// Set Column List
		makeColList(index);

		// A blank tablespace leaves the tablespace unset on the index.
		if (cmbTablespace.getTextStr() != null
				&& !cmbTablespace.getTextStr().equals("")) {
			index.setTsName(cmbTablespace.getTextStr());
			index.setIvdTablespace(true);
		}

		if (btnLogging.getSelection()) {
			index.setIsLogging(true);
			index.setIvdLogging(true);
		}

		if (btnOnline.getSelection()) {
			index.setIsOnline(true);
			index.setIvdOnline(true);
		}

		if (btnCompute.getSelection()) {
			index.setIsCompute(true);
			index.setIvdCompute(true);
		}

		if (btnSort.getSelection()) {
			index.setIsSort(true);
			index.setIvdSort(true);
		}

		if (btnReverse.getSelection()) {
			index.setIsReverse(true);
			index.setIvdReverse(true);
		}

		if (btnCompress.getSelection()) {
			index.setIsCompression(true);
			// The level is converted from the text box only when compression is checked; the
			// parallel degree follows the same rule below.
			index.setCompValue(Util.Str2Int(txtCompress.getText()));
			index.setIvdCompression(true);
		}

		if (btnParallel.getSelection()) {
			index.setIsParallel(true);
			index.setParalValue(Util.Str2Int(txtParallel.getText()));
			index.setIvdParallel(true);
		}

		setPhysAttr(index);
	}

	private void makeColList(Index index) throws DataException {

		// Rows are read in display order, so the up and down arrows decide the key order.
		AbstractTableRowItem[] rowItems = ((AbstractTableRowItem) idxColTableViewer.getInput()).getElements();
		
		
		int itemLength = rowItems.length;

		if (itemLength == 0)
			throw new DataException(ActionMessages.getString("IndexEditDialog.DataExceptionMessage3"));

		List<String> list = new ArrayList<String>();

		for (int i = 0; i < itemLength; i++) {
			IndexColumnInfo idxColumnInfo = (IndexColumnInfo) rowItems[i].getObject();
			list.add(idxColumnInfo.getColumn() + idxColumnInfo.getOrder());
		}

		index.setColList(list);
		index.setIvdColList(true);
	}

	/**
	 * set PageMode.
	 */
	private void applyPageMode() {
		// The index-schema text is set in both modes; schema comes from the constructor or from
		// the index-schema listener.
		cmbIndexSchema.setText(this.schema);
		if (this.pageMode == EDIT_PAGE_MODE) {
			// Edit mode leaves next extent, max extents, pct increase, free lists, buffer pool,
			// tablespace and logging editable.
			txtIndexName.setText(indexName);
			cmbIndexSchema.setEnabled(false);
			txtIndexName.setEnabled(false);
			btnNonUnique.setEnabled(false);
			btnUnique.setEnabled(false);
			btnPrimary.setEnabled(false);
			btnBitmap.setEnabled(false);
			btnOnline.setEnabled(false);
			btnCompute.setEnabled(false);
			btnSort.setEnabled(false);
			btnReverse.setEnabled(false);
			btnCompress.setEnabled(false);
			btnParallel.setEnabled(false);
			txtPctFree.setEnabled(false);
			txtIniTrans.setEnabled(false);
			txtPctUsed.setEnabled(false);
			txtMaxTrans.setEnabled(false);
			txtInitialExtent.setEnabled(false);
			txtMinExtents.setEnabled(false);
			txtFreeListGroups.setEnabled(false);

			// loadIndexInfos returns null when offline or when the query failed; the widgets then
			// keep their defaults, and oldIndexInfo stays the fresh instance.
			IndexInfo indexInfo = loadIndexInfos();
			if (indexInfo == null)
				return;
			try {
				// oldIndexInfo becomes the baseline that makeAlterSql and setPhysAttr compare
				// against. If cloning is refused, the stack trace is printed and the fresh
				// baseline remains.
				oldIndexInfo = (IndexInfo)indexInfo.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}

			String indexType = indexInfo.getIndexType();
			String uniqueness = indexInfo.getUniqueness();

			// All four radios are cleared first, because calling setSelection on an SWT radio does
			// not deselect its siblings, and non-unique starts selected.
			btnNonUnique.setSelection(false);
			btnUnique.setSelection(false);
			btnPrimary.setSelection(false);
			btnBitmap.setSelection(false);

			// Uniqueness takes precedence over type: a stored UNIQUE index shows Unique whatever
			// its type, BITMAP shows Bitmap only when the index is not unique, and anything else
			// shows Non-unique. The Primary radio is never selected here.
			if (uniqueness.equals("UNIQUE")) {
				btnUnique.setSelection(true);
			} else if (indexType.equals("BITMAP")) {
				btnBitmap.setSelection(true);
			}
			else
				btnNonUnique.setSelection(true);

			// A null stored tablespace becomes blank text through Util.checkNull; the physical
			// values below are filled the same way.
			cmbTablespace.setText(Util.checkNull(indexInfo.getTablespaceName()));
			
			// Only the exact text "YES" checks the box, matching the test makeAlterSql uses to
			// detect a logging change.
			if (indexInfo.getLogging().equals("YES"))
				btnLogging.setSelection(true);
			else
				btnLogging.setSelection(false);

			txtPctFree.setText(Util.checkNull(indexInfo.getPctFree()));
			txtIniTrans.setText(Util.checkNull(indexInfo.getIniTrans()));
			txtMaxTrans.setText(Util.checkNull(indexInfo.getMaxTrans()));
			txtInitialExtent.setText(Util.checkNull(indexInfo.getInitialExtent()));

			txtMinExtents.setText(Util.checkNull(indexInfo.getMinExtents()));
			txtNextExtent.setText(Util.checkNull(indexInfo.getNextExtent()));

			txtMaxExtents.setText(Util.checkNull(indexInfo.getMaxExtents()));
			txtPctIncrease.setText(Util.checkNull(indexInfo.getPctIncrease()));

			cmbBufferPool.setText(Util.checkNull(indexInfo.getBufferPool()));
			txtFreeLists.setText(Util.checkNull(indexInfo.getFreelists()));
			txtFreeListGroups.setText(Util.checkNull(indexInfo.getFreelistGroups()));
		}
	}

	/**
	 * Looks the index up using the schema field and indexName. It returns null when offline, and
	 * also when the query throws, after showing the error message.
	 */
	private IndexInfo loadIndexInfos() {

		if (!isConnected())
			return null;

		IndexInfo indexInfo = null;
		try {
			indexInfo = indexQueryMgr.getIndexInfo(database, schema, indexName);
		} catch (Exception ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("IndexEditDialog.MessageTitle"), ex.getMessage());
		}

		return indexInfo;
	}
}
