/*
 * Builds a modal form that composes and runs a single ALTER TABLE ... ADD CONSTRAINT statement for
 * a primary key, unique, check or foreign key constraint on a chosen schema and table.
 * createDialogArea lays out a name/schema/table group, four type radios and three stacked bodies,
 * then initData fills the combos and column lists through the schema-browser and table-query
 * managers. Column choices live in paired row-item containers that the arrow buttons move items
 * between, and the viewers read those containers. Show SQL and OK both go through getConstType to
 * one of three make*SQL builders, which validate the inputs and throw DataException with a user
 * message. OK executes the text and keeps the dialog open if that fails.
 */
package com.m.madmin.ui.schema.dialogs.tibero;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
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
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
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
import org.eclipse.swt.widgets.Text;

/**
 * Create Constraint Dialog
 */
public class ConstraintEditDialog extends Dialog {

	// button id of Show SQL
    private static final int ID_BUTTON_SHOW_SQL = 1024;
	
	/**
	 * Codes returned by getConstType and switched on by showSQL and executeSQLs; PRIMARY_KEY_TYPE
	 * and UNIQUE_TYPE share makePUKeySQL, which tells them apart only by comparing with
	 * PRIMARY_KEY_TYPE.
	 */
	private final static int PRIMARY_KEY_TYPE = 0;
	private final static int UNIQUE_TYPE = 1;
	private final static int CHECK_TYPE = 2;
	private final static int FOREIGN_KEY_TYPE = 3;

    /**
     * Target schema and table written into every generated statement; they start from the
     * constructor arguments and are replaced whenever the user picks another entry in cmbSchema or
     * cmbTable.
     */
    private String schema;
	private String tableName;
    
    
    // dialog components
    private Composite composite;

    /**
     * Button fields are filled in createButtonsForButtonBar, which JFace runs after
     * createDialogArea.
     */
    private Button btnShowSQL;
    private Button btnOk;
    private Button btnCancel;
	private Text txtConstName;
	private ComboComposite cmbSchema;
	private ComboComposite cmbTable;
	private Button btnPrimary;
	private Button btnUnique;
	private Button btnCheck;
	private Button btnForeign;
	/**
	 * Three bodies stacked in one group; exactly one is visible at a time, chosen by the
	 * constraint-type radio handlers (unique reuses primaryBody).
	 */
	private Composite primaryBody;
	private Composite checkBody;
	private Composite foreignBody;

	/**
	 * Arrow buttons of the primary/unique Columns tab; right moves selected rows from columnInput
	 * to constInput, left moves them back.
	 */
	private Button btnRight;
	private Button btnLeft;
	
	/**
	 * Storage inputs for the USING INDEX clause; makePUKeySQL reads each as raw text and adds a
	 * clause only when the text is non-empty.
	 */
	private ComboComposite cmbTablespace;
	private Text txtInitExtent;
	private Text txtNextExtent;
	private Text txtMinExtent;
	private Text txtMaxExtent;
	private Text txtPctFree;
	private Text txtPctUsed;
	private Text txtPctIncrease;
	
	/**
	 * Left list of the primary/unique Columns tab: table columns not yet chosen.
	 */
	private TableViewer columnViewer;
	/**
	 * Root container used as viewer input; ConstContentProvider returns its getElements as the
	 * rows, so adding or removing an element followed by refresh changes what the viewer shows.
	 */
	private DefaultTableRowItem columnInput = new DefaultTableRowItem(0, "input");
	/**
	 * Right list of the primary/unique Columns tab; its input is what makePUKeySQL turns into the
	 * key column list.
	 */
	private TableViewer constViewer;
	/**
	 * Holds the columns chosen for a primary or unique key, in the order getElements returns them.
	 */
	private DefaultTableRowItem constInput = new DefaultTableRowItem(0, "input");
	
	/**
	 * Free-text editor whose whole text is placed between the parentheses of CHECK ( ... ) by
	 * makeCheckSQL.
	 */
	private EditorComposite checkComposite;

	/**
	 * Referenced schema and table for a foreign key, set by cmbRefSchema and cmbRefTable;
	 * refTableName is reset to null whenever the referenced schema changes.
	 */
	private String refSchema;
	private String refTableName;

	/**
	 * Local-column pair of the foreign key "this table" tab; filled from the same column query as
	 * columnInput but with separate row items, so moves here do not affect the primary/unique
	 * lists.
	 */
	private TableViewer thisColumnViewer;
	private DefaultTableRowItem thisColumnInput = new DefaultTableRowItem(0, "input");
	private TableViewer thisConstViewer;
	private DefaultTableRowItem thisConstInput = new DefaultTableRowItem(0, "input");

	private Button btnThisRight;
	private Button btnThisLeft;

	/**
	 * Columns of the referenced table, loaded by loadRefColumn after a referenced table is chosen.
	 */
	private TableViewer refColumnViewer;
	private DefaultTableRowItem refColumnInput = new DefaultTableRowItem(0, "input");
	/**
	 * Referenced columns chosen for the REFERENCES clause; makeFKeySQL reads refConstInput
	 * directly.
	 */
	private TableViewer refConstViewer;
	private DefaultTableRowItem refConstInput = new DefaultTableRowItem(0, "input");

	private Button btnRefRight;
	private Button btnRefLeft;
	
	/**
	 * Combos of the referenced-table tab; cmbRefSchema gets the same schema list as cmbSchema in
	 * loadSchema.
	 */
	private ComboComposite cmbRefSchema;
	private ComboComposite cmbRefTable;

	/**
	 * Assigned by both createPrimaryBody and createForeignBody; the value left after
	 * createDialogArea is the folder built last.
	 */
	private TabFolder tabFolder;
	/**
	 * Tab index applied to each folder when it is created, so both open on their first tab; the
	 * folder listeners store the latest selection index here.
	 */
	int selectedTab = 0;

	/**
	 * Connection handle passed to every manager call; isConnected checks it before each load.
	 */
	private IDatabase database;
	private ISchemaBrowserMgr schemaBrowserMgr;
	/**
	 * Managers are resolved once from the database in the constructor and reused by every load
	 * method.
	 */
	private ITableQueryMgr tableQueryMgr;

	/**
	 * Provider that returns row items from viewer input
	 */
	class ConstContentProvider implements IStructuredContentProvider {
		/**
		 * Returns the children of an AbstractTableRowItem input; any other input, including null
		 * before loadColumn sets one, yields no rows.
		 */
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof AbstractTableRowItem) {
				return ((AbstractTableRowItem)inputElement).getElements();
			}
			return new Object[0];
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	/**
	 * Provider that returns column names for viewer rows
	 */
	class ConstLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		/**
		 * No image and null colours, so the viewer falls back to its default icon-free look and
		 * system colours.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public Color getForeground(Object element) {
			return null;
		}

		public Color getBackground(Object element) {
			return null;
		}

		/**
		 * Only column 0 has text, the column name of a ColumnInfo row; other indexes and other
		 * objects show an empty string.
		 */
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem)element;
				if (e.getObject() instanceof ColumnInfo) {
					ColumnInfo columnInfo = (ColumnInfo)e.getObject();
					switch (columnIndex) {
						case 0:
							return columnInfo.getColumnName();
						default:
							return "";
					}
				}
			}

			return "";
		}
	}
	
	/**
	 * Only stores the arguments and resolves the two managers; no widget exists yet, so nothing is
	 * loaded until createDialogArea runs.
	 */
	public ConstraintEditDialog(Shell parentShell, IDatabase database, String schema, String tableName) {
		super(parentShell);

		this.database = database;
		this.schema = schema;
		this.tableName = tableName;

		// QueryFactory picks the manager implementations for this database, and all later metadata
		// queries go through them.
		schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		tableQueryMgr = QueryFactory.getTableQueryManager(database);
	}

	/**
	 * Sets the window title from the message bundle and the shell icon from the image handler.
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(ActionMessages.getString("ConstraintEditDialog.ConstraintEditTitle"));
		newShell.setImage(TbImageHandler.getImage("PROPERTY"));
	}

    /**
     * Builds the three groups top to bottom in a one-column grid, then calls initData last because
     * the loaders write into cmbSchema, cmbRefSchema, cmbTable and the column viewers, all of
     * which must already exist.
     */
    protected Control createDialogArea(Composite parent) {
        composite = (Composite) super.createDialogArea(parent);
		Color bgColor = null;
		// A null background makes the composite use its default colour.
		composite.setBackground(bgColor);

		GridLayout layout = new GridLayout();
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		composite.setLayout(layout);

		// Two-column grid: each row is a label followed by its control (name, schema, table).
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
        
        // CONSTRAINT_NAME
		createLabel(group01, ActionMessages.getString("ConstraintEditDialog.ConstraintNameLabel"));
		txtConstName = createText(group01, 1, 192);
		txtConstName.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		
		// SCHEMA_NAME
        createLabel(group01, ActionMessages.getString("ConstraintEditDialog.SchemaLabel1"));
		// Read-only combo, so the schema can only be one of the names loadSchema put in its list.
		cmbSchema = new ComboComposite(group01, SWT.READ_ONLY | SWT.FLAT);
		gridData = new GridData();
		gridData.widthHint = 200;
		gridData.heightHint = 20;
		cmbSchema.setLayoutData(gridData);
		cmbSchema.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		// Reloading columns clears every chosen column in both the primary/unique and foreign key
		// lists, so a schema change discards earlier choices.
		cmbSchema.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Changing the schema reloads the table list and the column lists for the new
				// schema.
				schema = cmbSchema.getTextStr();
				loadTable();
				loadColumn();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		// TABLE_NAME
        createLabel(group01, ActionMessages.getString("ConstraintEditDialog.TableLabel"));
		cmbTable = new ComboComposite(group01, SWT.READ_ONLY | SWT.FLAT);
		gridData = new GridData();
		gridData.widthHint = 200;
		gridData.heightHint = 20;
		cmbTable.setLayoutData(gridData);
		cmbTable.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		// A new table rebuilds all four local column containers from the query, discarding columns
		// already moved to the constrained lists.
		cmbTable.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				tableName = cmbTable.getTextStr();
				loadColumn();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		// Five columns hold the caption and the four radio buttons on a single row.
		Group group02 = new Group(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		group02.setLayoutData(gridData);
        layout = new GridLayout();
		layout.numColumns = 5;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group02.setLayout(layout);
        
		
		createLabel(group02, ActionMessages.getString("ConstraintEditDialog.ConstraintTypeLabel"));
		
		// Primary key is preselected so getConstType has a defined answer even before the user
		// clicks any radio.
		btnPrimary = new Button(group02, SWT.RADIO);
		btnPrimary.setText(ActionMessages.getString("ConstraintEditDialog.PrimaryKeyLabel"));
		btnPrimary.setSelection(true);
		btnPrimary.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				primaryBody.setVisible(true);
				checkBody.setVisible(false);
				foreignBody.setVisible(false);
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		btnUnique = new Button(group02, SWT.RADIO);
		btnUnique.setText(ActionMessages.getString("ConstraintEditDialog.UniqueLabel"));
		// Unique uses the same body as primary key because both need only a column list and the
		// same storage options.
		btnUnique.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				primaryBody.setVisible(true);
				checkBody.setVisible(false);
				foreignBody.setVisible(false);
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		btnCheck = new Button(group02, SWT.RADIO);
		btnCheck.setText(ActionMessages.getString("ConstraintEditDialog.CheckLabel"));
		// Check shows only the expression editor; no column list is used for this type.
		btnCheck.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				primaryBody.setVisible(false);
				checkBody.setVisible(true);
				foreignBody.setVisible(false);
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		btnForeign = new Button(group02, SWT.RADIO);
		btnForeign.setText(ActionMessages.getString("ConstraintEditDialog.ForeignKeyLabel"));
		// Foreign key shows the two-tab body with local and referenced columns.
		btnForeign.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				primaryBody.setVisible(false);
				checkBody.setVisible(false);
				foreignBody.setVisible(true);
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		// The fixed 310-pixel height keeps the area the same size whichever body is showing.
		Group group03 = new Group(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 310;
		group03.setLayoutData(gridData);
		
		// FormLayout with zero margins lets all three bodies overlay one another exactly.
		FormLayout fl = new FormLayout();
		fl.marginWidth = 0;
		fl.marginHeight = 0;
		group03.setLayout(fl);
		
		// One FormData attaching all four edges at 0% and 100% is shared by the three bodies, so
		// each fills the whole group.
		FormData data = new FormData();
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		data.top = new FormAttachment(0, 0);
		data.bottom = new FormAttachment(100, 0);
		
		primaryBody = new Composite(group03, SWT.NONE);
		primaryBody.setLayoutData(data);
		createPrimaryBody(primaryBody);
		
		checkBody = new Composite(group03, SWT.NONE);
		checkBody.setLayoutData(data);
		createCheckBody(checkBody);
		
		foreignBody = new Composite(group03, SWT.NONE);
		foreignBody.setLayoutData(data);
		createForeignBody(foreignBody);
		
		// Matches the preselected primary key radio; without this the three bodies would be drawn
		// on top of one another.
		primaryBody.setVisible(true);
		checkBody.setVisible(false);
		foreignBody.setVisible(false);
		
        // separator
		Label separator = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// load initial data
        initData();
        
        return composite;
    }

	/**
	 * One-column grid holding a tab folder with the "this table" and referenced-table tabs.
	 */
	private void createForeignBody(Composite parent) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		parent.setLayout(gridLayout);
		
        tabFolder = new TabFolder(parent, SWT.NONE);
        tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
        tabFolder.setLayout(new GridLayout());

        // create tab
        createThisTab(tabFolder);
        createReferTab(tabFolder);
        
		// Stores the index of the currently selected tab whenever the user switches tabs.
		tabFolder.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				selectedTab = tabFolder.getSelectionIndex();
			}
		});

		tabFolder.setSelection(selectedTab);
	}
	
	/**
	 * The check body holds only a bordered editor that fills all available space.
	 */
	private void createCheckBody(Composite parent) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		parent.setLayout(gridLayout);
		
        // The third argument to EditorComposite is passed as false; the editor is then made
        // editable with an empty document.
        checkComposite = new EditorComposite(parent, SWT.BORDER, false);
		checkComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Document doc = new Document("");
		checkComposite.setInput(doc);
		checkComposite.setEditable(true);
		checkComposite.getTextWidget().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
 		
 		// Disables every editor action and then re-enables only copy and select-all.
 		checkComposite.actionAllDisabled();
		checkComposite.setEnableAction(EditorComposite.ACT_COPY);
		checkComposite.setEnableAction(EditorComposite.ACT_SELECTALL);
	}

	/**
	 * Same layout as the foreign body, but its tabs are the column picker and the physical
	 * attributes.
	 */
	private void createPrimaryBody(Composite parent) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		parent.setLayout(gridLayout);
		
        tabFolder = new TabFolder(parent, SWT.NONE);
        tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
        tabFolder.setLayout(new GridLayout());

        // create tab
        createColumnTab(tabFolder);
        createPhyAttrTab(tabFolder);
        
		tabFolder.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				selectedTab = tabFolder.getSelectionIndex();
			}
		});

		tabFolder.setSelection(selectedTab);
	}

	/**
	 * Three-column grid: available columns, a narrow arrow column, constrained columns; the first
	 * row holds matching captions.
	 */
	private void createColumnTab(TabFolder parent) {
		// tab item 1 : columns
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("ConstraintEditDialog.ColumnsTitle"));
		
		Composite columnClient = new Composite(parent, SWT.NONE);
		columnClient.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		columnClient.setLayout(gridLayout);
		item.setControl(columnClient);

		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		createLabel(columnClient, ActionMessages.getString("ConstraintEditDialog.TableColumnsLabel"), gridData);

		// Empty 20-pixel label keeps the captions aligned above the two lists, matching the arrow
		// column width below.
		CLabel spacer = new CLabel(columnClient, SWT.NONE);
		gridData = new GridData();
		gridData.widthHint = 20;
		spacer.setLayoutData(gridData);
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		createLabel(columnClient, ActionMessages.getString("ConstraintEditDialog.ConstrainedColumnsLabel"), gridData);

		// Hash lookup lets the viewer find rows by the row-item objects that the arrow handlers
		// move between containers.
		columnViewer = new TableViewer(columnClient);
		columnViewer.setUseHashlookup(true);
		columnViewer.setContentProvider(new ConstContentProvider());
		columnViewer.setLabelProvider(new ConstLabelProvider());
		columnViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		columnViewer.getControl().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		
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

		// The right arrow is bottom-aligned and the left arrow top-aligned, and both grab vertical
		// space, so the pair meets around the middle of the column.
		btnRight = new Button(cmpDirButton, SWT.ARROW | SWT.RIGHT | SWT.FLAT);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.CENTER;
		gridData.verticalAlignment = GridData.END;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		btnRight.setLayoutData(gridData);
		// Each selected row item is added to the constrained container and removed from the
		// available one; both viewers are then refreshed because the containers change without
		// notifying them.
		btnRight.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				Object[] selection = ((IStructuredSelection)columnViewer.getSelection()).toArray();
				for (int index = 0; index < selection.length; index++) {
					constInput.addElement(selection[index]);
					columnInput.removeElement(selection[index]);
				}
				
				columnViewer.refresh();
				constViewer.refresh();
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
		// Mirror of the right arrow: returns selected constrained columns to the available list.
		btnLeft.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				Object[] selection = ((IStructuredSelection)constViewer.getSelection()).toArray();
				for (int index = 0; index < selection.length; index++) {
					columnInput.addElement(selection[index]);
					constInput.removeElement(selection[index]);
				}
				
				columnViewer.refresh();
				constViewer.refresh();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Created after the arrow column so it lands in the third grid cell.
		constViewer = new TableViewer(columnClient);
		constViewer.setUseHashlookup(true);
		constViewer.setContentProvider(new ConstContentProvider());
		constViewer.setLabelProvider(new ConstLabelProvider());
		constViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		constViewer.getControl().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
	}

	// This table
	private void createThisTab(TabFolder parent) {
		// tab item 1 : this table
		TabItem item = new TabItem(parent, SWT.NONE);
		// Builds the foreign key's local-column picker with the same three-column layout and arrow
		// logic as createColumnTab, but over the this* containers.
		item.setText(ActionMessages.getString("ConstraintEditDialog.ThisTableTitle"));
		
		Composite thisClient = new Composite(parent, SWT.NONE);
		thisClient.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		thisClient.setLayout(gridLayout);
		item.setControl(thisClient);

		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		createLabel(thisClient, ActionMessages.getString("ConstraintEditDialog.TableColumnsLabel"), gridData);

		CLabel spacer = new CLabel(thisClient, SWT.NONE);
		gridData = new GridData();
		gridData.widthHint = 20;
		spacer.setLayoutData(gridData);
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		createLabel(thisClient, ActionMessages.getString("ConstraintEditDialog.ConstrainedcolumnsLabel"), gridData);

		// Lists this table's columns not yet chosen for the foreign key.
		thisColumnViewer = new TableViewer(thisClient);
		thisColumnViewer.setUseHashlookup(true);
		thisColumnViewer.setContentProvider(new ConstContentProvider());
		thisColumnViewer.setLabelProvider(new ConstLabelProvider());
		thisColumnViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		thisColumnViewer.getControl().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		
		Composite cmpDirButton = new Composite(thisClient, SWT.NONE);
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

		btnThisRight = new Button(cmpDirButton, SWT.ARROW | SWT.RIGHT | SWT.FLAT);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.CENTER;
		gridData.verticalAlignment = GridData.END;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		btnThisRight.setLayoutData(gridData);
		// Moves selected local columns into thisConstInput, whose order becomes the FOREIGN KEY (
		// ... ) column list.
		btnThisRight.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				Object[] selection = ((IStructuredSelection)thisColumnViewer.getSelection()).toArray();
				for (int index = 0; index < selection.length; index++) {
					thisConstInput.addElement(selection[index]);
					thisColumnInput.removeElement(selection[index]);
				}
				
				thisColumnViewer.refresh();
				thisConstViewer.refresh();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		btnThisLeft = new Button(cmpDirButton, SWT.ARROW | SWT.LEFT | SWT.FLAT);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.CENTER;
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		btnThisLeft.setLayoutData(gridData);
		// Returns selected foreign key columns to the available list.
		btnThisLeft.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				Object[] selection = ((IStructuredSelection)thisConstViewer.getSelection()).toArray();
				for (int index = 0; index < selection.length; index++) {
					thisColumnInput.addElement(selection[index]);
					thisConstInput.removeElement(selection[index]);
				}
				
				thisColumnViewer.refresh();
				thisConstViewer.refresh();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		// Its input is what makeFKeySQL reads through getInput to build the FOREIGN KEY column
		// list.
		thisConstViewer = new TableViewer(thisClient);
		thisConstViewer.setUseHashlookup(true);
		thisConstViewer.setContentProvider(new ConstContentProvider());
		thisConstViewer.setLabelProvider(new ConstLabelProvider());
		thisConstViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		thisConstViewer.getControl().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
	}

	/**
	 * Adds the referenced schema and table combos above a column picker for the referenced table.
	 */
	private void createReferTab(TabFolder parent) {
		// tab item 2 : referenced table
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("ConstraintEditDialog.ReferencedTableLabel1"));
		
		Composite referClient = new Composite(parent, SWT.NONE);
		referClient.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		referClient.setLayout(gridLayout);
		item.setControl(referClient);

		// Spans all three columns so the two label-and-combo rows sit above the lists.
		Composite refComp = new Composite(referClient, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		refComp.setLayoutData(gridData);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		refComp.setLayout(gridLayout);

		// referenced schema
		createLabel(refComp, ActionMessages.getString("ConstraintEditDialog.SchemaLabel2"));
		cmbRefSchema = new ComboComposite(refComp, SWT.READ_ONLY | SWT.FLAT);
		gridData = new GridData();
		gridData.widthHint = 200;
		gridData.heightHint = 20;
		cmbRefSchema.setLayoutData(gridData);
		cmbRefSchema.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		// Changing the referenced schema reloads its tables and empties both referenced lists,
		// since their columns belonged to the previous table.
		cmbRefSchema.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				refSchema = cmbRefSchema.getTextStr();
				// Clears the previous table so the REFERENCES clause cannot name a table from
				// another schema.
				refTableName = null;
				loadRefTable();
				refColumnInput.removeAllElements();
				refConstInput.removeAllElements();
				refColumnViewer.refresh();
				refConstViewer.refresh();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// referenced table
		createLabel(refComp, ActionMessages.getString("ConstraintEditDialog.ReferencedTableLabel2"));
		cmbRefTable = new ComboComposite(refComp, SWT.READ_ONLY | SWT.FLAT);
		gridData = new GridData();
		gridData.widthHint = 200;
		gridData.heightHint = 20;
		cmbRefTable.setLayoutData(gridData);
		cmbRefTable.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		// Choosing a referenced table replaces both referenced lists with that table's columns.
		cmbRefTable.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				refTableName = cmbRefTable.getTextStr();
				loadRefColumn();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Ten-pixel empty row spanning the grid separates the combos from the column captions.
		CLabel rowSpacer = new CLabel(referClient, SWT.NONE);
		gridData = new GridData();
		gridData.horizontalSpan = 3;
		gridData.heightHint = 10; 
		rowSpacer.setLayoutData(gridData);
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		createLabel(referClient, ActionMessages.getString("ConstraintEditDialog.TableColumnsLabel"), gridData);

		CLabel spacer = new CLabel(referClient, SWT.NONE);
		gridData = new GridData();
		gridData.widthHint = 20;
		spacer.setLayoutData(gridData);
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		createLabel(referClient, ActionMessages.getString("ConstraintEditDialog.ReferencedColumnsLabel"), gridData);

		// Available columns of the referenced table, filled by loadRefColumn.
		refColumnViewer = new TableViewer(referClient);
		refColumnViewer.setUseHashlookup(true);
		refColumnViewer.setContentProvider(new ConstContentProvider());
		refColumnViewer.setLabelProvider(new ConstLabelProvider());
		refColumnViewer.getControl().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		gridData = new GridData(GridData.FILL_BOTH);
		refColumnViewer.getControl().setLayoutData(gridData);
		
		Composite cmpDirButton = new Composite(referClient, SWT.NONE);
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

		// Moves selected referenced columns into refConstInput for the REFERENCES clause.
		btnRefRight = new Button(cmpDirButton, SWT.ARROW | SWT.RIGHT | SWT.FLAT);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.CENTER;
		gridData.verticalAlignment = GridData.END;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		btnRefRight.setLayoutData(gridData);
		btnRefRight.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				Object[] selection = ((IStructuredSelection)refColumnViewer.getSelection()).toArray();
				for (int index = 0; index < selection.length; index++) {
					refConstInput.addElement(selection[index]);
					refColumnInput.removeElement(selection[index]);
				}
				
				refColumnViewer.refresh();
				refConstViewer.refresh();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		btnRefLeft = new Button(cmpDirButton, SWT.ARROW | SWT.LEFT | SWT.FLAT);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.CENTER;
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		btnRefLeft.setLayoutData(gridData);
		btnRefLeft.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				Object[] selection = ((IStructuredSelection)refConstViewer.getSelection()).toArray();
				for (int index = 0; index < selection.length; index++) {
					refColumnInput.addElement(selection[index]);
					refConstInput.removeElement(selection[index]);
				}
				
				refColumnViewer.refresh();
				refConstViewer.refresh();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		// Holds the referenced columns that makeFKeySQL lists after REFERENCES.
		refConstViewer = new TableViewer(referClient);
		refConstViewer.setUseHashlookup(true);
		refConstViewer.setContentProvider(new ConstContentProvider());
		refConstViewer.setLabelProvider(new ConstLabelProvider());
		refConstViewer.getControl().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		gridData = new GridData(GridData.FILL_BOTH);
		refConstViewer.getControl().setLayoutData(gridData);
	}

	
	/**
	 * Builds PCTFREE, the storage group and the tablespace combo, then loads the tablespace names
	 * immediately because the combo already exists.
	 */
	private void createPhyAttrTab(TabFolder parent) {
		// tab item 2 : physical attributes
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("ConstraintEditDialog.PhysicalAttLabel"));
		
		Composite storageClient = new Composite(parent, SWT.NONE);
		storageClient.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		storageClient.setLayout(gridLayout);
		item.setControl(storageClient);

		// Numeric fields share doVerifyKey on key press so only digits and editing keys are
		// accepted.
		createLabel(storageClient, ActionMessages.getString("ConstraintEditDialog.PctFreeLabel"));		
		txtPctFree = createText(storageClient, 1, 100);
		txtPctFree.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		txtPctFree.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				doVerifyKey(e);
			}

			public void keyReleased(KeyEvent e) {
			}
		});

		createLabel(storageClient, ActionMessages.getString("ConstraintEditDialog.PctUsedLabel"));		
		txtPctUsed = createText(storageClient, 1, 100);
		txtPctUsed.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		// Created disabled, so the user cannot type a PCTUSED value.
		txtPctUsed.setEnabled(false);
		txtPctUsed.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				doVerifyKey(e);
			}

			public void keyReleased(KeyEvent e) {
			}
		});

		
		// Five-column grid: label, field, 15-pixel spacer, label, field on each row.
		Group group01 = new Group(storageClient, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		group01.setLayoutData(gridData);
        gridLayout = new GridLayout();
		gridLayout.numColumns = 5;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		group01.setLayout(gridLayout);
		group01.setText(ActionMessages.getString("ConstraintEditDialog.StorageLabel"));

		// initial extent
		createLabel(group01, ActionMessages.getString("ConstraintEditDialog.InitialExtentLabel"));
		txtInitExtent = createText(group01, 1, 100);
		txtInitExtent.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		
		// EMpty
		Label minExtentSpacer = new Label(group01, SWT.NONE);
		// Spacer fills the middle column so the min/max extent pair forms a second column of
		// fields.
		gridData = new GridData();
		gridData.widthHint = 15;
		minExtentSpacer.setLayoutData(gridData);

		// Min.Exts
		createLabel(group01, ActionMessages.getString("ConstraintEditDialog.MinExtentsLabel"));		
		txtMinExtent = createText(group01, 1, 100);
		txtMinExtent.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		txtMinExtent.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				doVerifyKey(e);
			}

			public void keyReleased(KeyEvent e) {
			}
		});
		
		// next extent
		createLabel(group01, ActionMessages.getString("ConstraintEditDialog.NextExtentLabel"));		
		txtNextExtent = createText(group01, 1, 100);
		txtNextExtent.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		
		// EMpty
		Label maxExtentSpacer = new Label(group01, SWT.NONE);
		gridData = new GridData();
		gridData.widthHint = 15;
		maxExtentSpacer.setLayoutData(gridData);

		// Max.Extents
		createLabel(group01, ActionMessages.getString("ConstraintEditDialog.MaxExtentsLabel"));		
		txtMaxExtent = createText(group01, 1, 100);
		txtMaxExtent.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		txtMaxExtent.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				doVerifyKey(e);
			}

			public void keyReleased(KeyEvent e) {
			}
		});
		
		// Pct.Increase
		createLabel(group01, ActionMessages.getString("ConstraintEditDialog.PctIncreaseLabel"));		
		// Spans three cells, so this last row is label plus a field covering the remaining space
		// except the final cell.
		txtPctIncrease = createText(group01, 3, 100);
		txtPctIncrease.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		txtPctIncrease.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				doVerifyKey(e);
			}

			public void keyReleased(KeyEvent e) {
			}
		});
		
		// TABLESPACE
		createLabel(storageClient, ActionMessages.getString("ConstraintEditDialog.TablespaceLabel"));
		// Read-only combo; loadTablespace leaves its text empty, meaning no TABLESPACE clause
		// unless the user picks one.
		cmbTablespace = new ComboComposite(storageClient, SWT.READ_ONLY | SWT.FLAT);
		gridData = new GridData();
		gridData.heightHint = 20;
		gridData.widthHint = 130;
		cmbTablespace.setLayoutData(gridData);
		cmbTablespace.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));

		// load tablespaces
		loadTablespace();
	}

	/**
	 * Init data
	 */
	private void initData() {
		// Order matters: loadSchema sets the schema combo, loadTable lists that schema's tables,
		// and loadColumn queries the current schema and table.
		loadSchema();
		loadTable();
		loadColumn();
	}

    // for factory method
    protected Label createLabel(Composite parent, String text) {
    	// Labels get the shared dialog font; the second overload also applies the given layout
    	// data.
    	Label label = new Label(parent, SWT.NONE);
    	label.setText(text);
		label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
    	return label;
    }

    protected Label createLabel(Composite parent, String text, GridData data) {
    	Label label = new Label(parent, SWT.NONE);
    	label.setText(text);
		label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
    	label.setLayoutData(data);
    	return label;
    }
    
    /**
     * Bordered text with a fixed width hint and the given horizontal span in a grid layout.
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
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	protected void okPressed() {
		// When validation or execution fails, returns without calling super so the dialog stays
		// open and keeps the user's inputs.
		if (!executeSQLs()) return;
		
		super.okPressed();
	}

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    protected void createButtonsForButtonBar(Composite parent) {
		// One GridData instance is applied to all three buttons, giving each an 80-pixel width
		// hint.
		GridData gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.widthHint = 80;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

        // Uses a custom id that buttonPressed routes to showSQL instead of the base handler.
        btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL , ActionMessages.getString("ConstraintEditDialog.ShowSQLLabel"), true);
		btnShowSQL.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnShowSQL.setLayoutData(gridData);
				
        btnOk = createButton(parent, IDialogConstants.OK_ID, ActionMessages.getString("ok_label"), true);
        btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        btnOk.setLayoutData(gridData);

        btnCancel = createButton(parent, IDialogConstants.CANCEL_ID, ActionMessages.getString("cancel_label"), false);
        btnCancel.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        btnCancel.setLayoutData(gridData);

		// Runs after the dialog area exists, so the constraint-name field is available to take
		// focus.
		setFocus();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
     */
    protected void buttonPressed(int buttonId) {
    	// Setting Cancel first means Show SQL leaves the return code at Cancel; OK reaches
    	// okPressed through the base handler, which sets OK only on success.
    	this.setReturnCode(IDialogConstants.CANCEL_ID);
		
        switch (buttonId) {
            // Show SQL builds and displays the statement without executing it or closing the
            // dialog.
            case ID_BUTTON_SHOW_SQL:
				showSQL();
                break;
            default:
                super.buttonPressed(buttonId);
                break;
        }
    }

    protected Point getInitialSize() {
        // Fixed initial size in pixels, width 500 and height 560.
        return new Point(500, 560);
    }

    /**
     * Set default focus
     */
    public void setFocus() {
        // Puts the cursor in the constraint-name field, the first input every builder validates.
        txtConstName.setFocus();
    }

	/**
	 * Load SchemaInfo info
	 */
	private void loadSchema() {
		// Each loader returns early when there is no connection, leaving its combo or lists as
		// they are.
		if (!isConnected()) {
			return;
		}

		try {
			List list = new ArrayList();

			SchemaInfo[] schemaInfo = null;
			// One query supplies the names for both schema combos.
			schemaInfo = schemaBrowserMgr.getSchemaList(database);
			for (int i = 0; i < schemaInfo.length; i++)
				list.add(schemaInfo[i].getSchemaName());

			cmbSchema.setItems((String[])list.toArray(new String[0]));
			// Preselects the dialog's schema; the referenced schema starts blank so the user must
			// choose it.
			cmbSchema.setText(schema);
			
			
			cmbRefSchema.setItems((String[])list.toArray(new String[0]));
			cmbRefSchema.setText("");
		} catch (Exception ex) {
			// Any failure is shown as an error dialog with the exception message and the combos
			// keep their previous items.
			Util.openUserError(
				Display.getCurrent().getActiveShell(), 
				ActionMessages.getString("ConstraintEditDialog.MessageTitle"), ex.getMessage());
		}
	}

	/**
	 * Load TableInfo info
	 */
	private void loadTable() {
		if (!isConnected()) {
			return;
		}

		try {
			ObjectInfo[] objectInfo = null;
			// Uses the current schema field, which the schema combo updates before calling this
			// method.
			objectInfo = schemaBrowserMgr.getTableList(database, schema);
			List list = new ArrayList();

			for (int i = 0; i < objectInfo.length; i++)
				list.add(objectInfo[i].getName());

			cmbTable.setItems((String[])list.toArray(new String[0]));
			// Reselects the current table name in the refreshed list.
			cmbTable.setText(tableName);
		} catch (Exception ex) {
			Util.openUserError(
				Display.getCurrent().getActiveShell(), 
				ActionMessages.getString("ConstraintEditDialog.MessageTitle"), ex.getMessage());
		}
	}

	/**
	 * Load TableInfo info
	 */
	private void loadRefTable() {
		if (!isConnected()) {
			return;
		}

		try {
			ObjectInfo[] objectInfo = null;
			// Lists tables of the referenced schema; the table text is then cleared so no
			// referenced table is selected.
			objectInfo = schemaBrowserMgr.getTableList(database, refSchema);
			List list = new ArrayList();

			for (int i = 0; i < objectInfo.length; i++)
				list.add(objectInfo[i].getName());

			cmbRefTable.setItems((String[])list.toArray(new String[0]));
			cmbRefTable.setText("");
		} catch (Exception ex) {
			Util.openUserError(
				Display.getCurrent().getActiveShell(), 
				ActionMessages.getString("ConstraintEditDialog.MessageTitle"), ex.getMessage());
		}
	}

	/**
	 * Load ColumnInfo info
	 */
	private void loadColumn() {
		// Both column pairs are emptied before the connection check, so without a connection the
		// lists end up empty rather than stale.
		columnInput.removeAllElements();
		constInput.removeAllElements();

		thisColumnInput.removeAllElements();
		thisConstInput.removeAllElements();
		
		if (!isConnected()) {
			return;
		}

		try {
			ColumnInfo[] columnInfo = null;
			// One query feeds both the primary/unique picker and the foreign key "this table"
			// picker.
			columnInfo = tableQueryMgr.getColumnList(database, schema, tableName);
			for (int i = 0; i < columnInfo.length; i++) {
				// Separate row items are created for each list, with the loop index as their
				// number, so a row moved in one tab stays in place in the other.
				columnInput.addElement(new DefaultTableRowItem(i, columnInfo[i]));
				thisColumnInput.addElement(new DefaultTableRowItem(i, columnInfo[i]));
			}

			// Inputs are (re)assigned only on success; the viewers then show the freshly filled
			// containers.
			columnViewer.setInput(columnInput);
			constViewer.setInput(constInput);

			thisColumnViewer.setInput(thisColumnInput);
			thisConstViewer.setInput(thisConstInput);
		} catch (Exception ex) {
			Util.openUserError(
				Display.getCurrent().getActiveShell(), 
				ActionMessages.getString("ConstraintEditDialog.MessageTitle"), ex.getMessage());
		}
	}
	
	/**
	 * Load ColumnInfo info
	 */
	private void loadRefColumn() {
		// Clears the referenced lists before reloading; if the query fails they remain empty.
		refColumnInput.removeAllElements();
		refConstInput.removeAllElements();
		
		if (!isConnected()) {
			return;
		}

		try {
			ColumnInfo[] columnInfo = null;
			// Uses the referenced schema and table set by the two referenced combos.
			columnInfo = tableQueryMgr.getColumnList(database, refSchema, refTableName);
			for (int i = 0; i < columnInfo.length; i++) {
				refColumnInput.addElement(new DefaultTableRowItem(i, columnInfo[i]));
			}

			refColumnViewer.setInput(refColumnInput);
			refConstViewer.setInput(refConstInput);
		} catch (Exception ex) {
			Util.openUserError(
				Display.getCurrent().getActiveShell(), 
				ActionMessages.getString("ConstraintEditDialog.MessageTitle"), ex.getMessage());
		}
	}

	/**
	 * Load TablespaceInfo info
	 */
	private void loadTablespace() {
		if (!isConnected()) {
			return;
		}

		try {
			ObjectInfo[] tablespaceInfo = null;
			// Fills the tablespace combo from the user's tablespace list; its text starts empty so
			// USING INDEX gets no TABLESPACE by default.
			tablespaceInfo = schemaBrowserMgr.getUserTablespaceList(database);
			List list = new ArrayList();

			for (int i = 0; i < tablespaceInfo.length; i++)
				list.add(tablespaceInfo[i].getName());
				
			String tablespaceName[] = (String[])list.toArray(new String[0]);
			cmbTablespace.setItems(tablespaceName);
			cmbTablespace.setText("");
		} catch (Exception ex) {
			Util.openUserError(
				Display.getCurrent().getActiveShell(), 
				ActionMessages.getString("ConstraintEditDialog.MessageTitle"), ex.getMessage());
		}
	}

	/**
	 * Return connection status
	 */
	private boolean isConnected() {
		// A null or disconnected database posts an error status message and reports false; callers
		// skip their query.
		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
			return false;
		}

		return true;
	}

	/**
	 * Allow only number, backspace and delete keys
	 * 
	 * @param e
	 */
	private void doVerifyKey(KeyEvent e) {
		// Clearing doit on key press cancels the keystroke, so only digits on the main row (codes
		// 0x30 to 0x39), keypad digits, Backspace and Delete reach the field.
		int keyCode = e.keyCode;
		
		// Only number, backspace and delete key
		if ((keyCode >= 0x30 && keyCode <= 0x39) ||
		(keyCode >= SWT.KEYPAD_0 && keyCode <= SWT.KEYPAD_9) ||
		keyCode == SWT.BS || keyCode == SWT.DEL) {
			e.doit = true; 
		} else { 
			e.doit = false; 
		}		
	}

	/**
	 * Checks the radios in order and treats the remaining case as foreign key; since primary key
	 * starts selected, one radio is always on.
	 */
	private int getConstType() {
		if (btnPrimary.getSelection())
			return PRIMARY_KEY_TYPE;
			
		if (btnUnique.getSelection())
			return UNIQUE_TYPE;

		if (btnCheck.getSelection())
			return CHECK_TYPE;
			
		return FOREIGN_KEY_TYPE;
	}
	
	/**
	 * Show SQL Statement
	 */
	private void showSQL() {
		// Uses the same type switch as executeSQLs, so the displayed text is what OK would
		// execute.
		try {
			String sql = "";
			int constType = getConstType();
			
			switch (constType) {
				case CHECK_TYPE:
					sql = makeCheckSQL();
					break;
					
				case FOREIGN_KEY_TYPE:
					sql = makeFKeySQL();
					break;
					
				default:
					sql = makePUKeySQL(constType);
					break;	
			}
						
			// The viewer dialog's result is ignored; this dialog stays open either way.
			ShowSQLDialog dialog = new ShowSQLDialog(getShell(), sql);
			if (dialog.open() == ShowSQLDialog.OK) {
			}
		} catch (DataException ex) {
			// Validation messages from the builders, such as a missing name or no chosen columns,
			// appear here as error dialogs.
			Util.openUserError(
				Display.getCurrent().getActiveShell(), 
				ActionMessages.getString("ConstraintEditDialog.MessageTitle"), ex.getMessage());
		}
	}
	
	/**
	 * Execute SQL Statement
	 */
	private boolean executeSQLs() {
		// Returns true only after every statement ran and the success message was shown; okPressed
		// closes the dialog only then.
		boolean isSuccess = false; 

		try {
			QueryMgr queryMgr = new QueryMgr();
			String sql = "";
			
			int constType = getConstType();
			
			switch (constType) {
				case CHECK_TYPE:
					sql = makeCheckSQL();
					break;
					
				case FOREIGN_KEY_TYPE:
					sql = makeFKeySQL();
					break;
					
				default:
					sql = makePUKeySQL(constType);
					break;	
			}
			
			// The built text is split by SqlUtil.parseText and the resulting statements are
			// executed one by one in order on the dialog's database.
			String[] splitedSQL = SqlUtil.parseText(sql);
			for (int index = 0 ; index < splitedSQL.length ; index++){
				queryMgr.executeSQL(database, splitedSQL[index]);
			}
			
			Util.openUserInformation(
				Display.getCurrent().getActiveShell(), 
				ActionMessages.getString("ConstraintEditDialog.MessageTitle"), ActionMessages.getString("ConstraintEditDialog.CreateSuccessMessage"));
			isSuccess = true;
		} catch (DataException ex) {
			// A builder or execution DataException shows the message and leaves the result false;
			// other exception types are not caught here.
			Util.openUserError(
				Display.getCurrent().getActiveShell(), 
				ActionMessages.getString("ConstraintEditDialog.MessageTitle"), ex.getMessage());
			isSuccess = false;
		}

		return isSuccess;
	}
	
	/**
	 * Validates the name, then the chosen columns, and throws DataException with the first failing
	 * message. For schema S, table T, name PK1, columns A and B, tablespace TS and PCTFREE 10 it
	 * returns "ALTER TABLE S.T\nADD CONSTRAINT PK1\nPRIMARY KEY (A, B)\nUSING INDEX \nTABLESPACE
	 * TS\nPCTFREE 10;".
	 */
	private String makePUKeySQL(int constType) throws DataException {
		String constName = txtConstName.getText();
		
		if (constName == null || constName.equals(""))
			throw new DataException(ActionMessages.getString("ConstraintEditDialog.DataExceptionMessage1"));
		
		StringBuffer sqlStatement = new StringBuffer("");
		// Schema, table and constraint name are appended exactly as entered, without quoting.
		sqlStatement.append("ALTER TABLE ").append(schema).append(".").append(tableName);
		sqlStatement.append("\nADD CONSTRAINT ").append(constName);
		
		// Any type other than PRIMARY_KEY_TYPE produces UNIQUE here.
		if (constType == PRIMARY_KEY_TYPE)
			sqlStatement.append("\nPRIMARY KEY (");
		else 	
			sqlStatement.append("\nUNIQUE (");

		// Reads the constrained list through the viewer input; an empty list stops with the "no
		// columns" message.
		AbstractTableRowItem[] rowItems = ((AbstractTableRowItem)constViewer.getInput()).getElements();
		int itemLength = rowItems.length;
		if (itemLength == 0)
			throw new DataException(ActionMessages.getString("ConstraintEditDialog.DataExceptionMessage2"));
		
		int index = 0;
		for (index = 0; index < itemLength; index++) {
			ColumnInfo columnInfo = (ColumnInfo)(rowItems[index].getObject());
			String columnName = columnInfo.getColumnName();

			// Comma-separates names: columns A, B, C yield "A, B, C".
			if (index > 0) {
				sqlStatement.append(", ");
			}
			sqlStatement.append(columnName);
		}
		sqlStatement.append(")");
		
		String initExtent = txtInitExtent.getText();
		String nextExtent = txtNextExtent.getText();
		String minExtent = txtMinExtent.getText();
		String maxExtent = txtMaxExtent.getText();
		String pctFree = txtPctFree.getText();
		String pctIncrease = txtPctIncrease.getText();
		String tablespace = cmbTablespace.getTextStr();

		// USING INDEX is added only when at least one storage field or the tablespace has text.
		if (!initExtent.equals("") || !nextExtent.equals("") ||
		!minExtent.equals("") || !maxExtent.equals("") ||
		!pctFree.equals("") || !pctIncrease.equals("") || 
		!tablespace.equals("")) {
			sqlStatement.append("\nUSING INDEX ");
			
			// Clauses come in a fixed order: TABLESPACE, PCTFREE, then the STORAGE block.
			if (!tablespace.equals("")) {
				sqlStatement.append("\nTABLESPACE ").append(tablespace);
			}

			if (!pctFree.equals("")) {
				sqlStatement.append("\nPCTFREE ").append(pctFree);
			}

			// The STORAGE ( ... ) block appears only if an extent field or PCTINCREASE is filled;
			// PCTFREE and tablespace alone do not open it. With only INITIAL 64K it becomes
			// "\nSTORAGE (\n\tINITIAL 64K)".
			if (!initExtent.equals("") || !nextExtent.equals("") ||
			!minExtent.equals("") || !maxExtent.equals("") ||
			!pctIncrease.equals("")) {
				sqlStatement.append("\nSTORAGE (");

				if (!initExtent.equals("")) {
					sqlStatement.append("\n\tINITIAL ").append(initExtent);
				}

				if (!nextExtent.equals("")) {
					sqlStatement.append("\n\tNEXT ").append(nextExtent);
				}
				
				if (!minExtent.equals("")) {
					sqlStatement.append("\n\tMINEXTENTS ").append(minExtent);
				}

				if (!maxExtent.equals("")) {
					sqlStatement.append("\n\tMAXEXTENTS ").append(maxExtent);
				}

				if (!pctIncrease.equals("")) {
					sqlStatement.append("\n\tPCTINCREASE ").append(pctIncrease);
				}

				sqlStatement.append(")");
			}
		}
		// The trailing semicolon terminates the statement in the text that executeSQLs splits and
		// runs.
		sqlStatement.append(";");
		
		return sqlStatement.toString();
	}

	/**
	 * Requires a name and non-empty check text. For name CK1 on S.T with text "SAL > 0" it returns
	 * "ALTER TABLE S.T\nADD CONSTRAINT CK1\nCHECK (SAL > 0);".
	 */
	private String makeCheckSQL() throws DataException {
		String constName = txtConstName.getText();
		String checkText = checkComposite.getText();
		
		if (constName == null || constName.equals(""))
			throw new DataException(ActionMessages.getString("ConstraintEditDialog.DataExceptionMessage1"));
	
		// The check expression is inserted verbatim; only the completely empty case is rejected.
		if (checkText == null || checkText.equals(""))
			throw new DataException(ActionMessages.getString("ConstraintEditDialog.DataExceptionMessage3"));
			
		StringBuffer sqlStatement = new StringBuffer("");
		sqlStatement.append("ALTER TABLE ").append(schema).append(".").append(tableName);
		sqlStatement.append("\nADD CONSTRAINT ").append(constName);
		sqlStatement.append("\nCHECK (");
		sqlStatement.append(checkText);
		sqlStatement.append(");");

		return sqlStatement.toString();
	}

	/**
	 * Validates name, local columns, then referenced columns, throwing DataException at the first
	 * gap. Local column DEPT_ID with referenced R.D column ID gives "ALTER TABLE S.T\nADD
	 * CONSTRAINT FK1\nFOREIGN KEY (DEPT_ID)\nREFERENCES R.D (ID);".
	 */
	private String makeFKeySQL() throws DataException {
		String constName = txtConstName.getText();
		
		if (constName == null || constName.equals(""))
			throw new DataException(ActionMessages.getString("ConstraintEditDialog.DataExceptionMessage1"));

		StringBuffer sqlStatement = new StringBuffer("");
		
		sqlStatement.append("ALTER TABLE ").append(schema).append(".").append(tableName);
		sqlStatement.append("\nADD CONSTRAINT ").append(constName);
		sqlStatement.append("\nFOREIGN KEY (");
		
		// Local key columns come from the "this table" tab's constrained list, in its element
		// order.
		AbstractTableRowItem[] rowItems = ((AbstractTableRowItem)thisConstViewer.getInput()).getElements();
		int itemLength = rowItems.length;
		if (itemLength == 0)
			throw new DataException(ActionMessages.getString("ConstraintEditDialog.DataExceptionMessage2"));

		int index = 0;
		for (index = 0; index < itemLength; index++) {
			ColumnInfo columnInfo = (ColumnInfo)(rowItems[index].getObject());
			String columnName = columnInfo.getColumnName();

			if (index > 0) {
				sqlStatement.append(", ");
			}
			sqlStatement.append(columnName);
		}
		sqlStatement.append(")");

		// Referenced columns are read from refConstInput; none chosen stops with its own message.
		AbstractTableRowItem[] refRowItems = refConstInput.getElements();
		int refItemLength = refRowItems.length;
		if (refItemLength == 0)
			throw new DataException(ActionMessages.getString("ConstraintEditDialog.DataExceptionMessage4"));
			
		// Referenced schema and table are appended as stored, so they reflect the latest
		// referenced combo selections.
		sqlStatement.append("\nREFERENCES ").append(refSchema).append(".").append(refTableName).append(" (");
		for (index = 0; index < refItemLength; index++) {
			ColumnInfo columnInfo = (ColumnInfo)(refRowItems[index].getObject());
			String columnName = columnInfo.getColumnName();

			if (index > 0) {
				sqlStatement.append(", ");
			}
			sqlStatement.append(columnName);
		}
		// Closes the referenced column list and ends the statement with a semicolon, like the
		// other builders.
		sqlStatement.append(");");
		
		return sqlStatement.toString();
	}

}
