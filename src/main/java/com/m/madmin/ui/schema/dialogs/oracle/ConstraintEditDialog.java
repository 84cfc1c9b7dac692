/*
 * Builds and runs one SQL statement of the form "ALTER TABLE schema.table ADD CONSTRAINT name ..."
 * against the connected database, for a primary key, unique, check or foreign key constraint.
 * Radio buttons pick the type. Each type shows one of three bodies stacked in the same area, and
 * getConstType later decides which SQL builder runs. Column choices live in DefaultTableRowItem
 * containers shared between pairs of table viewers, and arrow buttons move the selected rows from
 * an available list to a chosen list. Schema and table combos reload their dependent lists through
 * the schema browser and table query managers, and each load first checks the connection. Show SQL
 * previews the generated text, while OK executes it and closes the dialog only when execution
 * succeeds.
 */
package com.m.madmin.ui.schema.dialogs.oracle;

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
 * JFace calls configureShell, createDialogArea and createButtonsForButtonBar while the dialog
 * opens, so every widget field below stays null until then. The load methods and SQL builders may
 * only run after createDialogArea has built them.
 */
public class ConstraintEditDialog extends Dialog {
	/**
	 * A custom button id that buttonPressed sends to showSQL instead of to the base Dialog
	 * handling. It must differ from IDialogConstants.OK_ID and CANCEL_ID, which take the default
	 * path.
	 */
	private static final int ID_BUTTON_SHOW_SQL = 1024;
	/**
	 * These type codes come from getConstType. showSQL and executeSQLs switch on them, and primary
	 * and unique share makePUKeySQL, which uses the code to choose between PRIMARY KEY and UNIQUE.
	 */
	private static final int PRIMARY_KEY_TYPE = 0;
	private static final int UNIQUE_TYPE = 1;
	private static final int CHECK_TYPE = 2;
	private static final int FOREIGN_KEY_TYPE = 3;
	
	/**
	 * The target table of the constraint. It starts with the constructor arguments and is
	 * overwritten by the schema and table combo listeners. The schema listener resets tableName to
	 * "". Every builder writes the two values as the "schema.tableName" prefix, and loadTable and
	 * loadColumn read them as query arguments.
	 */
	private String schema;
	private String tableName;
	
	private Composite composite;	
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
	
	private Composite primaryBody;
	private Composite checkBody;
	private Composite foreignBody;	
	
	private Button btnRight;
	private Button btnLeft;
	
	private ComboComposite cmbTablespace;
	
	private Text txtInitExtent;
	private Text txtNextExtent;
	private Text txtMinExtent;
	private Text txtMaxExtent;
	private Text txtPctFree;
	private Text txtPctUsed;
	private Text txtPctIncrease;	
	
	private TableViewer columnViewer;
	/**
	 * Available columns on the Columns tab of the primary/unique body; constInput holds the
	 * columns the user moved across. Each element wraps one ColumnInfo. The outer item (index 0,
	 * "input") is only the container passed to setInput. loadColumn clears these containers in
	 * place rather than replacing them, so the viewers and the arrow listeners keep working on the
	 * same objects.
	 */
	private DefaultTableRowItem columnInput = new DefaultTableRowItem(0, "input");
	
	private TableViewer constViewer;
	private DefaultTableRowItem constInput = new DefaultTableRowItem(0, "input");	
	
	/**
	 * Holds the free text of the check condition. makeCheckSQL inserts it unchanged between "CHECK
	 * (" and ");".
	 */
	private EditorComposite checkComposite;
	
	/**
	 * The referenced table of a foreign key. In the shown code these fields are assigned only by
	 * the reference schema and table combo listeners. makeFKeySQL writes them after REFERENCES,
	 * and loadRefTable and loadRefColumn use them as query arguments.
	 */
	private String refSchema;
	private String refTableName;
	
	private TableViewer thisColumnViewer;
	/**
	 * Lists for the "this table" tab of the foreign key body. loadColumn fills them from the same
	 * ColumnInfo array as columnInput, but each column gets its own new row item. Moving columns
	 * on this tab therefore leaves the primary/unique lists untouched, and the reverse also holds.
	 */
	private DefaultTableRowItem thisColumnInput = new DefaultTableRowItem(0, "input");
	
	private TableViewer thisConstViewer;
	private DefaultTableRowItem thisConstInput = new DefaultTableRowItem(0, "input");	
	
	private Button btnThisRight;
	private Button btnThisLeft;
	
	private TableViewer refColumnViewer;
	/**
	 * Columns of the referenced table (refColumnInput) and the ones chosen for the REFERENCES list
	 * (refConstInput). makeFKeySQL reads refConstInput directly.
	 */
	private DefaultTableRowItem refColumnInput = new DefaultTableRowItem(0, "input");
	
	private TableViewer refConstViewer;
	private DefaultTableRowItem refConstInput = new DefaultTableRowItem(0, "input");		
		
	private Button btnRefRight;
	private Button btnRefLeft;
	
	private ComboComposite cmbRefSchema;
	private ComboComposite cmbRefTable;
	
	/**
	 * Both createPrimaryBody and createForeignBody assign this field. createForeignBody runs last,
	 * so after createDialogArea the field holds the foreign key folder.
	 */
	private TabFolder tabFolder;
	/**
	 * This tab index is written by the tab folder selection listeners and read when each folder is
	 * built. It is 0 at that point, so each folder opens on its first tab.
	 */
	int selectedTab = 0;

	private IDatabase database;
	/**
	 * The managers are obtained once in the constructor for the given database. Every load method
	 * goes through them, after isConnected has checked that the database is present and connected.
	 */
	private ISchemaBrowserMgr schemaBrowserMgr;
	private ITableQueryMgr tableQueryMgr;
	
	/**
	 * Supplies the child row items of an AbstractTableRowItem input. Any other input, including
	 * null before setInput, yields an empty array, so the viewer shows no rows.
	 */
	class ConstContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof AbstractTableRowItem) {
				return ((AbstractTableRowItem)inputElement).getElements();
			}
			return new Object[0];
		}
		public void dispose() {}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
	}
	
	/**
	 * Only column 0 gets text: the column name when the row wraps a ColumnInfo. Any other row or
	 * column renders "". The null image and colors leave the table defaults in place.
	 */
	class ConstLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {		
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
		
		public Color getForeground(Object element) {
			return null;
		}
		
		public Color getBackground(Object element) {
			return null;
		}	
		
		public String getColumnText(Object element, int columnIndex) {
			if ( element instanceof AbstractTableRowItem ) {
				AbstractTableRowItem e = (AbstractTableRowItem)element;
				if ( e.getObject() instanceof ColumnInfo ) {
					ColumnInfo columnInfo = (ColumnInfo)e.getObject();
					switch(columnIndex) {
					case 0:	return columnInfo.getColumnName();
					default: return "";
					}
				}
			}
			return "";
		}
	}

	/**
	 * ConstraintEditDialog constructor 메소드
	 * @param parentShell
	 * @param database
	 * @param schema
	 * @param tableName
	 */
	public ConstraintEditDialog(Shell parentShell, IDatabase database, String schema, String tableName) {
		// Creates no widgets here; they are built later, when the dialog opens. The managers come
		// from QueryFactory for this database. If database is null, isConnected later stops every
		// load before the managers are used.
		super(parentShell);
		this.database = database;
		this.schema = schema;
		this.tableName = tableName;
		schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		tableQueryMgr = QueryFactory.getTableQueryManager(database);
	}
	
	/**
	 * ConstraintEditDialog 타이틀 설정 메소드
	 * @param newShell
	 */
	protected void configureShell(Shell newShell) {
		// Sets the shell title and icon from the message bundle and the image registry. The base
		// call runs first so that the standard shell setup is done before the title and icon
		// replace its defaults.
		super.configureShell(newShell);
		newShell.setText(ActionMessages.getString("ConstraintEditDialog.ConstraintEditTitle")); //$NON-NLS-1$
		newShell.setImage(TbImageHandler.getImage("PROPERTY")); //$NON-NLS-1$
	}

	/**
	 * ConstraintEditDialog 화면 설정 메소드
	 * @param parent
	 * @return Control
	 */
	protected Control createDialogArea(Composite parent) {
		// Builds the name/schema/table group, the type radio row and the stacked bodies, in that
		// order. initData runs last because loadSchema also fills cmbRefSchema and loadColumn sets
		// input on thisColumnViewer, and both widgets exist only once createForeignBody has run.
		composite = (Composite)super.createDialogArea(parent);
        Color bgColor = null;
		// In SWT, a null background restores the control's default color.
		composite.setBackground(bgColor);
		
		GridLayout layout = new GridLayout();
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		composite.setLayout(layout);
				
		//Constraint Area
		Group group01 = new Group(composite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		group01.setLayoutData(gridData);
		layout = new GridLayout();
		// Two columns put each label on the left of its control, one pair per row.
		layout.numColumns=2;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group01.setLayout(layout);
			
		createLabel(group01, ActionMessages.getString("ConstraintEditDialog.ConstraintNameLabel")); //$NON-NLS-1$
		// One column wide with a 192-pixel width hint. This is the constraint name that all three
		// builders require to be non-empty.
		txtConstName = createText(group01, 1, 192);
		txtConstName.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		
		createLabel(group01, ActionMessages.getString("ConstraintEditDialog.SchemaLabel")); //$NON-NLS-1$
		cmbSchema = new ComboComposite(group01, SWT.FLAT|SWT.READ_ONLY);		
		gridData = new GridData();
		gridData.widthHint = 200;
		gridData.heightHint = 20;
		cmbSchema.setLayoutData(gridData);
		cmbSchema.setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));
		cmbSchema.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			// Switching schema clears tableName, reloads the table combo for the new schema, and
			// empties all four this-table column lists. The lists are changed in place, so each
			// viewer needs refresh() to show the change. The reference table lists are not touched
			// here.
			public void widgetSelected(SelectionEvent e) {
				schema = cmbSchema.getTextStr();
				tableName = "";
				loadTable();
				columnInput.removeAllElements();
				constInput.removeAllElements();
				thisColumnInput.removeAllElements();
				thisConstInput.removeAllElements();
				columnViewer.refresh();
				constViewer.refresh();
				thisColumnViewer.refresh();
				thisConstViewer.refresh();
			}
		});
				
		createLabel(group01, ActionMessages.getString("ConstraintEditDialog.TableLabel")); //$NON-NLS-1$
		cmbTable = new ComboComposite(group01, SWT.FLAT|SWT.READ_ONLY);		
		gridData = new GridData();
		gridData.widthHint = 200;
		gridData.heightHint = 20;
		cmbTable.setLayoutData(gridData);
		cmbTable.setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));
		cmbTable.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			// Choosing a table reloads both column lists (primary/unique and foreign key "this
			// table") for schema.tableName. Columns moved earlier are discarded.
			public void widgetSelected(SelectionEvent e) {
				tableName = cmbTable.getTextStr();
				loadColumn();
			}
		});
				
		//Constraint Type
		Group group02 = new Group(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		group02.setLayoutData(gridData);
		layout = new GridLayout();
		// Five columns hold the type label and the four radio buttons on a single row. SWT.RADIO
		// siblings in one parent are mutually exclusive, so exactly one type is selected at a
		// time.
		layout.numColumns=5;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group02.setLayout(layout);

		createLabel(group02, ActionMessages.getString("ConstraintEditDialog.ConstraintTypeLabel")); //$NON-NLS-1$

		btnPrimary = new Button(group02, SWT.RADIO);
		btnPrimary.setText(ActionMessages.getString("ConstraintEditDialog.PrimaryKeyLabel")); //$NON-NLS-1$
		// Primary key is the default type. This matches the first branch of getConstType and the
		// initial visibility set after the bodies are created.
		btnPrimary.setSelection(true);
		btnPrimary.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
				primaryBody.setVisible(true);
				checkBody.setVisible(false);
				foreignBody.setVisible(false);
			}
		});
		btnUnique = new Button(group02, SWT.RADIO);
		btnUnique.setText(ActionMessages.getString("ConstraintEditDialog.UniqueLabel")); //$NON-NLS-1$
		btnUnique.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			// Unique shows the same body as primary key. The two differ only in the code
			// getConstType returns, which makePUKeySQL turns into UNIQUE instead of PRIMARY KEY.
			public void widgetSelected(SelectionEvent e) {
				primaryBody.setVisible(true);
				checkBody.setVisible(false);
				foreignBody.setVisible(false);
			}
		});
		btnCheck = new Button(group02, SWT.RADIO);
		btnCheck.setText(ActionMessages.getString("ConstraintEditDialog.CheckLabel")); //$NON-NLS-1$
		btnCheck.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
				primaryBody.setVisible(false);
				checkBody.setVisible(true);
				foreignBody.setVisible(false);
			}
		});
		btnForeign = new Button(group02, SWT.RADIO);
		btnForeign.setText(ActionMessages.getString("ConstraintEditDialog.ForeignKeyLabel")); //$NON-NLS-1$
		btnForeign.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
				primaryBody.setVisible(false);
				checkBody.setVisible(false);
				foreignBody.setVisible(true);
			}
		});
		
		//Body
		Group group03 = new Group(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		// A fixed 310-pixel body height keeps the dialog the same size whichever body is visible.
		gridData.heightHint = 310;
		group03.setLayoutData(gridData);
		// Each body is attached to the 0% and 100% edges on all four sides, so all three fill the
		// same area and only setVisible decides which one shows. A single FormData is reused
		// because the attachments are identical.
		FormLayout fl = new FormLayout();
		fl.marginWidth = 0;
		fl.marginHeight = 0;
		group03.setLayout(fl);

		FormData data = new FormData();
		data.left = new FormAttachment(0);
		data.right = new FormAttachment(100);
		data.top = new FormAttachment(0);
		data.bottom = new FormAttachment(100);

		//Primary/Unique Body
		primaryBody = new Composite(group03, SWT.NONE);
		primaryBody.setLayoutData(data);
		createPrimaryBody(primaryBody);

		//Check Body
		checkBody = new Composite(group03, SWT.NONE);
		checkBody.setLayoutData(data);
		createCheckBody(checkBody);

		//Foreign Body 
		foreignBody = new Composite(group03, SWT.NONE);
		foreignBody.setLayoutData(data);
		createForeignBody(foreignBody);

		// The initial visibility matches the default primary key radio. Without it, all three
		// bodies would overlap on screen.
		primaryBody.setVisible(true);
		checkBody.setVisible(false);
		foreignBody.setVisible(false);
		
		//Separator
		Label separator = new Label(composite, SWT.SEPARATOR|SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));		
		
		// This fills the schema combos, the table combo and both this-table column lists for the
		// constructor's schema and table.
		initData();

		return composite;
	}

	/**
	 * Foreign Key Body 화면 설정 메소드
	 * @param parent
	 */
	private void createForeignBody(Composite parent) {
		// Builds a folder with a "this table" tab (the constrained columns) and a referenced table
		// tab (the REFERENCES side). makeFKeySQL reads the chosen lists of both tabs.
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
		
		//This Table Tab
		createThisTab(tabFolder);
		
		//Refer Table Tab
		createReferTab(tabFolder);
		
		tabFolder.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// The selection listener reads the tabFolder field when an event fires, not the
				// local folder it was added to.
				selectedTab = tabFolder.getSelectionIndex();
			}
		});
		tabFolder.setSelection(selectedTab);
	}

	/**
	 * Check Body 화면 설정 메소드 
	 * @param parent
	 */
	private void createCheckBody(Composite parent) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		parent.setLayout(gridLayout);
				
		// The editor is left editable, but its toolbar is cut down to copy and select-all: all
		// actions are disabled first, then those two are re-enabled.
		checkComposite = new EditorComposite(parent, SWT.BORDER, false);
		checkComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// The editor starts empty. makeCheckSQL refuses an empty condition with
		// DataExceptionMessage3.
		Document doc = new Document("");
		checkComposite.setInput(doc);
		checkComposite.setEditable(true);		
		checkComposite.getTextWidget().setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));
		
		//툴바 설정
		checkComposite.actionAllDisabled();
		checkComposite.setEnableAction(EditorComposite.ACT_COPY);
		checkComposite.setEnableAction(EditorComposite.ACT_SELECTALL);
	}
	
	/**
	 * Primary/Unique Body 화면 설정 메소드
	 * @param parent
	 */
	private void createPrimaryBody(Composite parent) {
		// Builds a folder with a column tab (the key columns) and a physical attribute tab (the
		// USING INDEX and storage values). Primary key and unique constraints share this body.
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
		
		//Column Tab
		createColumnTab(tabFolder);
		
		//Physical Attribute Tab
		createPhyAttrTab(tabFolder);
		
		tabFolder.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				selectedTab = tabFolder.getSelectionIndex();
			}
		});
		tabFolder.setSelection(selectedTab);		
	}
	
	/**
	 * Column Tab 화면 설정 메소드
	 * @param parent
	 */
	private void createColumnTab(final TabFolder parent) {
		// Builds a three-column grid. The header row holds a label, a 20-pixel spacer and a label;
		// the row below holds the available list, the arrow buttons and the constrained list.
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("ConstraintEditDialog.ColumnsLabel")); //$NON-NLS-1$
		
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
		
		CLabel spacer = new CLabel(columnClient, SWT.NONE);		
		gridData = new GridData();
		gridData.widthHint = 20;
		spacer.setLayoutData(gridData);
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		createLabel(columnClient, ActionMessages.getString("ConstraintEditDialog.ConstrainedColumnsLabel"), gridData);
		
		columnViewer = new TableViewer(columnClient);
		columnViewer.setUseHashlookup(true);
		columnViewer.setContentProvider(new ConstContentProvider());
		columnViewer.setLabelProvider(new ConstLabelProvider());
		columnViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		columnViewer.getControl().setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));		
		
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
		// Both arrows grab the extra vertical space, so each gets half the column. Aligning the
		// right arrow to END and the left arrow to BEGINNING puts them next to each other around
		// the middle.
		gridData.verticalAlignment = GridData.END;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		btnRight.setLayoutData(gridData);

		btnRight.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
				// Each selected row object moves into constInput and out of columnInput, keeping
				// its ColumnInfo. Rows are appended in selection order, and that order becomes the
				// column order in PRIMARY KEY (...) or UNIQUE (...). An empty selection moves
				// nothing, but both viewers still refresh.
				IStructuredSelection selection = (IStructuredSelection)columnViewer.getSelection();
				Object[] object = selection.toArray();
				
				for (int index=0; index<object.length; index++) {
					constInput.addElement(object[index]);
					columnInput.removeElement(object[index]);
				}
				columnViewer.refresh();
				constViewer.refresh();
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
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
				// This is the reverse move. Returned rows are appended to the end of columnInput,
				// so the original column order is not restored.
				IStructuredSelection selection = (IStructuredSelection)constViewer.getSelection();
				Object[] object = selection.toArray();
				
				for (int index=0; index<object.length; index++) {
					columnInput.addElement(object[index]);
					constInput.removeElement(object[index]);
				}
				columnViewer.refresh();
				constViewer.refresh();
			}
		});
				
		constViewer = new TableViewer(columnClient);
		constViewer.setUseHashlookup(true);
		constViewer.setContentProvider(new ConstContentProvider());
		constViewer.setLabelProvider(new ConstLabelProvider());
		constViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		constViewer.getControl().setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));
	}

	/**
	 * This Table Tab 화면 설정 메소드
	 * @param parent
	 */
	private void createThisTab(final TabFolder parent) {
		// Same layout and move logic as createColumnTab, but on the this-table containers. The
		// rows left in thisConstInput become the FOREIGN KEY (...) column list, in the order they
		// were moved.
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("ConstraintEditDialog.ThisTableTitle")); //$NON-NLS-1$
		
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
		createLabel(thisClient, ActionMessages.getString("ConstraintEditDialog.ConstrainedColumnsLabel"), gridData);
		
		thisColumnViewer = new TableViewer(thisClient);
		thisColumnViewer.setUseHashlookup(true);
		thisColumnViewer.setContentProvider(new ConstContentProvider());
		thisColumnViewer.setLabelProvider(new ConstLabelProvider());
		thisColumnViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		thisColumnViewer.getControl().setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));		
		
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

		btnThisRight.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection selection = (IStructuredSelection)thisColumnViewer.getSelection();
				Object[] object = selection.toArray();
				
				for (int index=0; index<object.length; index++) {
					thisConstInput.addElement(object[index]);
					thisColumnInput.removeElement(object[index]);
				}
				thisColumnViewer.refresh();
				thisConstViewer.refresh();
			}
		});		
		btnThisLeft = new Button(cmpDirButton, SWT.ARROW | SWT.LEFT | SWT.FLAT);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.CENTER;
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		btnThisLeft.setLayoutData(gridData);

		btnThisLeft.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection selection = (IStructuredSelection)thisConstViewer.getSelection();
				Object[] object = selection.toArray();
				
				for (int index=0; index<object.length; index++) {
					thisColumnInput.addElement(object[index]);
					thisConstInput.removeElement(object[index]);
				}
				thisColumnViewer.refresh();
				thisConstViewer.refresh();
			}
		});
				
		thisConstViewer = new TableViewer(thisClient);
		thisConstViewer.setUseHashlookup(true);
		thisConstViewer.setContentProvider(new ConstContentProvider());
		thisConstViewer.setLabelProvider(new ConstLabelProvider());
		thisConstViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		thisConstViewer.getControl().setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));
	}

	/**
	 * Refer Table Tab 화면 설정 메소드
	 * @param parent
	 */
	private void createReferTab(final TabFolder parent) {
		// Adds a header row, spanning all three grid columns, with its own schema and table combos
		// for the referenced table. Below it comes the same available/chosen list pair as the
		// other tabs, built on the ref containers.
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("ConstraintEditDialog.ReferencedTableLabel")); //$NON-NLS-1$
		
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
		
		createLabel(refComp, ActionMessages.getString("ConstraintEditDialog.SchemaLabel")); //$NON-NLS-1$
		cmbRefSchema = new ComboComposite(refComp, SWT.FLAT|SWT.READ_ONLY);		
		gridData = new GridData();
		gridData.widthHint = 200;
		gridData.heightHint = 20;
		cmbRefSchema.setLayoutData(gridData);
		cmbRefSchema.setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));
		cmbRefSchema.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
				// Choosing a reference schema clears refTableName, reloads the reference table
				// combo for that schema, and empties both reference column lists.
				refSchema = cmbRefSchema.getTextStr();
				refTableName = "";
				loadRefTable();
				refColumnInput.removeAllElements();
				refConstInput.removeAllElements();
				refColumnViewer.refresh();
				refConstViewer.refresh();
			}
		});

		createLabel(refComp, ActionMessages.getString("ConstraintEditDialog.ReferencedTableLabel2")); //$NON-NLS-1$
		cmbRefTable = new ComboComposite(refComp, SWT.FLAT|SWT.READ_ONLY);
		gridData = new GridData();
		gridData.widthHint = 200;
		gridData.heightHint = 20;
		cmbRefTable.setLayoutData(gridData);
		cmbRefTable.setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));
		cmbRefTable.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
				// Choosing a referenced table reloads its columns through loadRefColumn. Columns
				// chosen earlier are discarded.
				refTableName = cmbRefTable.getTextStr();
				loadRefColumn();
			}
		});
		
		// An empty 10-pixel row across all three columns separates the combos from the column
		// lists.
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
		
		refColumnViewer = new TableViewer(referClient);
		refColumnViewer.setUseHashlookup(true);
		refColumnViewer.setContentProvider(new ConstContentProvider());
		refColumnViewer.setLabelProvider(new ConstLabelProvider());
		refColumnViewer.getControl().setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));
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
		
		btnRefRight = new Button(cmpDirButton, SWT.ARROW | SWT.RIGHT | SWT.FLAT);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.CENTER;
		gridData.verticalAlignment = GridData.END;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		btnRefRight.setLayoutData(gridData);

		btnRefRight.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection selection = (IStructuredSelection)refColumnViewer.getSelection();
				Object[] object = selection.toArray();
				
				for (int index=0; index<object.length; index++) {
					refConstInput.addElement(object[index]);
					refColumnInput.removeElement(object[index]);
				}
				refColumnViewer.refresh();
				refConstViewer.refresh();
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
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection selection = (IStructuredSelection)refConstViewer.getSelection();
				Object[] object = selection.toArray();
				
				for (int index=0; index<object.length; index++) {
					refColumnInput.addElement(object[index]);
					refConstInput.removeElement(object[index]);
				}
				refColumnViewer.refresh();
				refConstViewer.refresh();
			}
		});
				
		refConstViewer = new TableViewer(referClient);
		refConstViewer.setUseHashlookup(true);
		refConstViewer.setContentProvider(new ConstContentProvider());
		refConstViewer.setLabelProvider(new ConstLabelProvider());
		refConstViewer.getControl().setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));
		gridData = new GridData(GridData.FILL_BOTH);		
		refConstViewer.getControl().setLayoutData(gridData);
	}
	
	/**
	 * Physical Attribute Tab 화면 설정 메소드
	 * @param parent
	 */
	private void createPhyAttrTab(final TabFolder parent) {
		// Collects the physical attributes for the USING INDEX clause of makePUKeySQL. A field
		// left empty adds nothing to the SQL.
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("ConstraintEditDialog.PhysicalAttributeLabel")); //$NON-NLS-1$
		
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
		
		createLabel(storageClient, ActionMessages.getString("ConstraintEditDialog.PctFreeLabel")); //$NON-NLS-1$
		txtPctFree = createText(storageClient, 1, 100);
		txtPctFree.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		// doVerifyKey runs on key press and cancels any keystroke that is not a digit, Backspace
		// or Delete.
		txtPctFree.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				doVerifyKey(e);
			}
			public void keyReleased(KeyEvent e) {}
		});
		
		createLabel(storageClient, ActionMessages.getString("ConstraintEditDialog.PctUsedLabel")); //$NON-NLS-1$
		txtPctUsed = createText(storageClient, 1, 100);
		txtPctUsed.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		txtPctUsed.setEnabled(false);
		txtPctUsed.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				doVerifyKey(e);
			}
			public void keyReleased(KeyEvent e) {}
		});
		
		Group group01 = new Group(storageClient, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		group01.setLayoutData(gridData);
		gridLayout = new GridLayout();
		// Five columns fit two label/text pairs per row, with a 15-pixel spacer between them:
		// initial/min extents on the first row, next/max extents on the second.
		gridLayout.numColumns = 5;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		group01.setLayout(gridLayout);
		group01.setText(ActionMessages.getString("ConstraintEditDialog.StorageLabel"));
		
		createLabel(group01, ActionMessages.getString("ConstraintEditDialog.InitialExtentLabel"));
		txtInitExtent = createText(group01,1,100);
		txtInitExtent.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		
		Label minExtentSpacer = new Label(group01,SWT.NONE);
		gridData = new GridData();
        gridData.widthHint=15;
		minExtentSpacer.setLayoutData(gridData);
		
		createLabel(group01, ActionMessages.getString("ConstraintEditDialog.MinExtentsLabel"));
		txtMinExtent = createText(group01,1,100);
		txtMinExtent.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		txtMinExtent.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				doVerifyKey(e);
			}
			public void keyReleased(KeyEvent e) {}
		});
		
		createLabel(group01, ActionMessages.getString("ConstraintEditDialog.NextExtentLabel"));
		txtNextExtent = createText(group01,1,100);
		txtNextExtent.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		
		Label maxExtentSpacer = new Label(group01,SWT.NONE);
		gridData = new GridData();
        gridData.widthHint=15;
		maxExtentSpacer.setLayoutData(gridData);
		
		createLabel(group01, ActionMessages.getString("ConstraintEditDialog.MaxExtentsLabel"));
		txtMaxExtent = createText(group01,1,100);
		txtMaxExtent.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		txtMaxExtent.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				doVerifyKey(e);
			}
			public void keyReleased(KeyEvent e) {}
		});
		
						
		createLabel(group01, ActionMessages.getString("ConstraintEditDialog.PctIncreaseLabel"));
		// Spans three columns so that the PCTINCREASE text takes up the rest of its five-column
		// row.
		txtPctIncrease = createText(group01,3,100);
		txtPctIncrease.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		txtPctIncrease.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				doVerifyKey(e);
			}
			public void keyReleased(KeyEvent e) {}
		});
		
		createLabel(storageClient, ActionMessages.getString("ConstraintEditDialog.TablespaceLabel"));
		cmbTablespace = new ComboComposite(storageClient, SWT.READ_ONLY|SWT.FLAT);
		gridData = new GridData();
		gridData.heightHint = 20;
		gridData.widthHint = 130;
		cmbTablespace.setLayoutData(gridData);
		cmbTablespace.setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));
		
		// Runs while the tab is being built, so the tablespace combo is filled before initData.
		// The combo starts blank, which leaves TABLESPACE out of the SQL until the user picks one.
		loadTablespace();
	}
	
	/**
	 * 데이터 초기화 메소드
	 */
	private void initData() {
		// The order matters: loadTable and loadColumn query with the constructor's schema and
		// tableName, and loadSchema also fills the reference schema combo.
		loadSchema();
		loadTable();
		loadColumn();
	}
	
	/**
	 * Label 설정 메소드
	 * @param parent
	 * @param text
	 * @return Label
	 */
	protected Label createLabel(Composite parent, String text) {
		// Both createLabel overloads apply the shared dialog text font. This one leaves the layout
		// data to the parent's defaults.
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		
		return label;
	}
	
	/**
	 * Label 설정 메소드
	 * @param parent
	 * @param text
	 * @param data
	 * @return Label
	 */
	protected Label createLabel(Composite parent, String text, GridData data) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		label.setLayoutData(data);
		
		return label;
	}

	/**
	 * Text 설정 메소드
	 * @param parent
	 * @param hspan
	 * @param width	
	 * @return Text
	 */
	private Text createText(Composite parent, int hspan, int width) {
		// hspan is the number of grid columns the field covers, and width is its width hint in
		// pixels. No height or fill is set.
		Text widget = new Text(parent , SWT.BORDER);
		
		GridData data = new GridData();
		data.widthHint = width;
		data.horizontalSpan = hspan;
		widget.setLayoutData(data);
		
		return widget;
	}

	/**
	 * 확인 버튼 클릭 이벤트 메소드
	 */
	protected void okPressed() {
		// The dialog closes only when executeSQLs returns true. On a validation or execution error
		// it stays open with every input kept, so the user can correct it and press OK again.
		if ( !executeSQLs() ) { return; }
		super.okPressed();
	}
	
	/**
	 * 버튼 설정 메소드
	 * @param parent
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// The Show SQL button uses this GridData. OK and Cancel each get their own instance with
		// the same 80-pixel width. Both Show SQL and OK are created as default buttons; OK is
		// created later, so it ends up as the shell's default button.
		GridData gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.widthHint = 80;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;
		
		btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL, ActionMessages.getString("ConstraintEditDialog.ShowSQLLabel"), true); //$NON-NLS-1$
		btnShowSQL.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		btnShowSQL.setLayoutData(gridData);		
		btnOk = createButton(parent, IDialogConstants.OK_ID, ActionMessages.getString("ok_label"), true); //$NON-NLS-1$
		btnOk.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		btnOk.setLayoutData(new GridData(gridData.widthHint, SWT.DEFAULT));		
		btnCancel = createButton(parent, IDialogConstants.CANCEL_ID, ActionMessages.getString("cancel_label"), false);
		btnCancel.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		btnCancel.setLayoutData(new GridData(gridData.widthHint, SWT.DEFAULT));
		// txtConstName already exists here, because JFace builds the dialog area before the button
		// bar.
		setFocus();
	}
	
	/**
	 * 버튼 클릭 이벤트 메소드 
	 * @param buttonId
	 */
	protected void buttonPressed(int buttonId) {
		// The return code is preset to CANCEL. Show SQL opens the preview and leaves the dialog
		// open. Any other id goes to the base class, where OK calls okPressed, which sets OK only
		// when execution succeeds, and Cancel closes the dialog.
		setReturnCode(IDialogConstants.CANCEL_ID);
		switch(buttonId) {
		case ID_BUTTON_SHOW_SQL: showSQL(); break;
		default : super.buttonPressed(buttonId);
		}
	}
	
	/**
	 * Dialog 팝업 사이즈 반환 메소드
	 * @return Point
	 */
	protected Point getInitialSize() {
		// The dialog always opens at a fixed 500 by 560 pixels.
		return new Point(500, 560);
	}
	
	/**
	 * Focus 설정 메소드
	 */
	public void setFocus() {
		txtConstName.setFocus();
	}
	
	/**
	 * Schema Combo Item 설정 메소드
	 */
	private void loadSchema() {
		// One list of schema names fills both the main and the reference schema combos. The main
		// combo shows the constructor's schema, and the reference combo starts blank. A failure
		// shows an error box and leaves both combos as they were.
		if ( !isConnected() ) { return; }
		try {
			SchemaInfo[] schemaInfo = null;
			List<String> list = new ArrayList<String>();
			schemaInfo = schemaBrowserMgr.getSchemaList(database);
			for (int i=0; i<schemaInfo.length; i++) { list.add(schemaInfo[i].getSchemaName()); }
			cmbSchema.setItems(list.toArray(new String[0]));			
			cmbSchema.setText(schema);
			cmbRefSchema.setItems(list.toArray(new String[0]));			
			cmbRefSchema.setText("");
		} catch ( Exception ex ) {
			Util.openUserError(Display.getCurrent().getActiveShell(), 
					ActionMessages.getString("ConstraintEditDialog.MessageTitle"), ex.getMessage());			
		}		
	}

	/**
	 * Table Combo Item 설정 메소드
	 */
	private void loadTable() {
		// Lists the tables of the current schema and shows tableName. After a schema change
		// tableName is "", so no table appears selected.
		if ( !isConnected() ) { return; }
		try {
			ObjectInfo[] objectInfo = null;
			objectInfo = schemaBrowserMgr.getTableList(database, schema);
			List<String> list = new ArrayList<String>();
			for (int i=0; i<objectInfo.length; i++) { list.add(objectInfo[i].getName()); }
			cmbTable.setItems(list.toArray(new String[0]));			
			cmbTable.setText(tableName);
		} catch ( Exception ex ) {
			Util.openUserError(Display.getCurrent().getActiveShell(), 
					ActionMessages.getString("ConstraintEditDialog.MessageTitle"), ex.getMessage());			
		}
	}
	
	/**
	 * Ref Table Combo Item 설정 메소드
	 */
	private void loadRefTable() {
		// Lists the tables of refSchema and always starts the reference table combo blank.
		if ( !isConnected() ) { return; }
		try {
			ObjectInfo[] objectInfo = null;
			objectInfo = schemaBrowserMgr.getTableList(database, refSchema);
			List<String> list = new ArrayList<String>();
			for (int i=0; i<objectInfo.length; i++) { list.add(objectInfo[i].getName()); }
			cmbRefTable.setItems(list.toArray(new String[0]));			
			cmbRefTable.setText("");
		} catch ( Exception ex ) {
			Util.openUserError(Display.getCurrent().getActiveShell(), 
					ActionMessages.getString("ConstraintEditDialog.MessageTitle"), ex.getMessage());			
		}
	}
	
	/**
	 * Column List Item 설정 메소드
	 */
	private void loadColumn() {
		// The four lists are cleared before the connection check, so columns from a previous table
		// never remain when the reload cannot run. Each ColumnInfo is wrapped in two separate row
		// items with the same index i, one for each body. If the query fails, the containers stay
		// empty.
		columnInput.removeAllElements();
		constInput.removeAllElements();
		thisColumnInput.removeAllElements();
		thisConstInput.removeAllElements();
		if ( !isConnected() ) { return; }
		try {
			ColumnInfo[] columnInfo = null;
			columnInfo = tableQueryMgr.getColumnList(database, schema, tableName);	
			for (int i=0; i<columnInfo.length; i++) {
				columnInput.addElement(new DefaultTableRowItem(i, columnInfo[i]));
				thisColumnInput.addElement(new DefaultTableRowItem(i, columnInfo[i]));
			}		
			columnViewer.setInput(columnInput);
			constViewer.setInput(constInput);
			thisColumnViewer.setInput(thisColumnInput);
			thisConstViewer.setInput(thisConstInput);
		} catch ( Exception ex ) {
			Util.openUserError(Display.getCurrent().getActiveShell(), 
					ActionMessages.getString("ConstraintEditDialog.MessageTitle"), ex.getMessage());			
		}		
	}
	
	/**
	 * Ref Column List Item 설정 메소드
	 */
	private void loadRefColumn() {
		// The reference lists are cleared before the connection check and refilled from
		// refSchema.refTableName. The chosen list always starts empty.
		refColumnInput.removeAllElements();
		refConstInput.removeAllElements();
		if ( !isConnected() ) { return; }
		try {
			ColumnInfo[] columnInfo = null;
			columnInfo = tableQueryMgr.getColumnList(database, refSchema, refTableName);	
			for (int i=0; i<columnInfo.length; i++) {
				refColumnInput.addElement(new DefaultTableRowItem(i, columnInfo[i]));
			}		
			refColumnViewer.setInput(refColumnInput);
			refConstViewer.setInput(refConstInput);
		} catch ( Exception ex ) {
			Util.openUserError(Display.getCurrent().getActiveShell(), 
					ActionMessages.getString("ConstraintEditDialog.MessageTitle"), ex.getMessage());			
		}		
	}
	
	/**
	 * Tablespace Combo Item 설정 메소드
	 */
	private void loadTablespace() {
		// Fills the tablespace combo with the user's tablespaces and starts it blank.
		if ( !isConnected() ) { return; }
		try {
			ObjectInfo[] tablespaceInfo = null;			
			tablespaceInfo = schemaBrowserMgr.getUserTablespaceList(database);
			List<String> list = new ArrayList<String>();
			for (int i=0; i<tablespaceInfo.length; i++) { list.add(tablespaceInfo[i].getName()); }
			String[] tablespaceName = list.toArray(new String[0]);
			cmbTablespace.setItems(tablespaceName);
			cmbTablespace.setText("");
		} catch ( Exception ex ) {
			Util.openUserError(Display.getCurrent().getActiveShell(), 
					ActionMessages.getString("ConstraintEditDialog.MessageTitle"), ex.getMessage());			
		}
	}
	
	/**
	 * 접속여부 확인 메소드
	 * @return boolean
	 */
	private boolean isConnected() {		
		// A null or disconnected database puts an error in the status line instead of opening a
		// dialog, and the caller returns without loading.
		if ( database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); //$NON-NLS-1$
			return false;
		}
		return true;
	}
	
	/**
	 * Key 입력 verify 메소드
	 * @param e
	 */
	private void doVerifyKey(KeyEvent e) {
		// Codes 48 to 57 are the digit keys. They are accepted only when the typed character
		// equals the key code, so Shift+1, which types '!' with key code 49, is refused. Keypad
		// digits, Backspace and Delete pass; any other key, such as a letter or '-', gets
		// doit=false.
		int keyCode = e.keyCode;
		if(((keyCode >= 48) && (keyCode <= 57) && e.character == keyCode)
				|| ((keyCode >= SWT.KEYPAD_0) && (keyCode <= SWT.KEYPAD_9)) 
				|| (keyCode == SWT.BS) || keyCode == SWT.DEL) {
			e.doit = true;
		} else {
			e.doit = false;
		}
	}
	
	/**
	 * 생성 Constraint 유형 반환 메소드
	 * @return int
	 */
	private int getConstType() {
		// The radio buttons are tested in order, and foreign key is the fallback when none of the
		// first three is selected.
		if ( btnPrimary.getSelection() ) {
			return PRIMARY_KEY_TYPE;
		} else if ( btnUnique.getSelection() ) {
			return UNIQUE_TYPE;
		} else if ( btnCheck.getSelection() ) {
			return CHECK_TYPE;
		} else {
			return FOREIGN_KEY_TYPE;
		}
	}
	
	/**
	 * 실행될 SQL 조회 메소드
	 */
	private void showSQL() {
		// Builds the same text executeSQLs would run, without executing it. A DataException from a
		// missing name, columns or condition shows an error box, and no preview opens. The
		// preview's return value has no effect.
		try {
			String sqlStatement = "";
			int constType = getConstType();			
			switch ( constType ) {
			case PRIMARY_KEY_TYPE: 
			case UNIQUE_TYPE: 
				sqlStatement = makePUKeySQL(constType); break;
			case CHECK_TYPE: sqlStatement = makeCheckSQL(); break;
			case FOREIGN_KEY_TYPE: sqlStatement = makeFKeySQL(); break;
			}
			ShowSQLDialog dialog = new ShowSQLDialog(getShell(), sqlStatement);
			if ( dialog.open() == Dialog.OK ){}
		} catch ( DataException ex ) {
			Util.openUserError(Display.getCurrent().getActiveShell(), 
					ActionMessages.getString("ConstraintEditDialog.MessageTitle"), ex.getMessage());
		}
	}
	
	/**
	 * SQL 수행 메소드
	 * @return boolean
	 */
	private boolean executeSQLs() {
		// The statement text is split by SqlUtil.parseText and each command runs in order on the
		// dialog's database. The success message appears only after the last command. A
		// DataException from building or running shows the error and returns false, and commands
		// that already ran are not revisited here.
		boolean isSuccess = false;
		try {
			QueryMgr queryMgr = new QueryMgr();
			String sqlText;
			int constType = getConstType();			
			switch ( constType ) {
			case PRIMARY_KEY_TYPE: 
			case UNIQUE_TYPE: 
				sqlText = makePUKeySQL(constType); break;
			case CHECK_TYPE: sqlText = makeCheckSQL(); break;
			case FOREIGN_KEY_TYPE: sqlText = makeFKeySQL(); break;
			default : sqlText = "";
			}
			String[] sqlCommands = SqlUtil.parseText(sqlText);
			for (int index=0; index<sqlCommands.length; index++) {
				queryMgr.executeSQL(database, sqlCommands[index]);
			}
			Util.openUserInformation(Display.getCurrent().getActiveShell(), ActionMessages.getString("ConstraintEditDialog.MessageTitle") 			
					, ActionMessages.getString("ConstraintEditDialog.CreateSuccessMessage"));
			isSuccess = true;
		} catch ( DataException ex ) {
			Util.openUserError(Display.getCurrent().getActiveShell(), 
					ActionMessages.getString("ConstraintEditDialog.MessageTitle"), ex.getMessage());
			isSuccess = false;
		}
		return isSuccess;
	}
	
	/**
	 * Primary/Unique SQL 생성 메소드
	 * @param constType
	 * @return String
	 * @throws DataException
	 */
	private String makePUKeySQL(int constType) throws DataException {
		// Example: schema APP, table ORDERS, name ORDERS_PK, columns ID then LINE_NO moved,
		// tablespace DATA, PCTFREE 10, initial 65536, other fields empty. The result is "ALTER
		// TABLE APP.ORDERS\nADD CONSTRAINT ORDERS_PK\nPRIMARY KEY (ID, LINE_NO)\nUSING INDEX
		// \nTABLESPACE DATA\nPCTFREE 10\nSTORAGE (\n\tINITIAL 65536);".
		String constName = txtConstName.getText();
		if (constName == null || constName.equals("")) {
			throw new DataException(ActionMessages.getString("ConstraintEditDialog.DataExceptionMessage1"));
		}
		
		StringBuffer sqlStatement = new StringBuffer("");
		sqlStatement.append("ALTER TABLE ").append(schema).append(".").append(tableName);
		sqlStatement.append("\nADD CONSTRAINT ").append(constName);
		if ( constType == PRIMARY_KEY_TYPE ) {
			sqlStatement.append("\nPRIMARY KEY (");
		} else {
			sqlStatement.append("\nUNIQUE (");
		}

		// The columns come from the viewer's input, which loadColumn set to constInput, in the
		// order they were moved. With no column chosen, DataExceptionMessage2 is thrown before any
		// storage text is read.
		AbstractTableRowItem[] rowItems = ((AbstractTableRowItem)constViewer.getInput()).getElements();
		int itemLength = rowItems.length;
		if (itemLength == 0) {
			throw new DataException(ActionMessages.getString("ConstraintEditDialog.DataExceptionMessage2"));
		}
		
		for (int index=0; index<itemLength; index++) { //칼럼명 매핑
			ColumnInfo columnInfo = (ColumnInfo)rowItems[index].getObject();
			String columnName = columnInfo.getColumnName();
			if ( index > 0 ) { sqlStatement.append(", "); }
			sqlStatement.append(columnName);
		}
		sqlStatement.append(")"); //Constraint Body 종료

		//Storage 옵션 생성
		String initExtent = txtInitExtent.getText();
		String nextExtent = txtNextExtent.getText();
		String minExtent = txtMinExtent.getText();
		String maxExtent = txtMaxExtent.getText();
		String pctFree = txtPctFree.getText();
		String pctIncrease = txtPctIncrease.getText();
		String tablespace = cmbTablespace.getTextStr();
		
		// USING INDEX appears only when at least one of the seven fields is non-empty. STORAGE (
		// ... ) is nested inside it only when one of the five extent or increase fields is
		// non-empty, so a tablespace or PCTFREE alone gives USING INDEX without STORAGE.
		if (!initExtent.equals("")||
			!nextExtent.equals("")||
			!minExtent.equals("")||
			!maxExtent.equals("")||
			!pctFree.equals("")||
			!pctIncrease.equals("")||
			!tablespace.equals("")) { //Storage 옵션
			
			sqlStatement.append("\nUSING INDEX ");			
			if ( !tablespace.equals("") ) {
				sqlStatement.append("\nTABLESPACE ").append(tablespace);
			}
			if ( !pctFree.equals("") ) {
				sqlStatement.append("\nPCTFREE ").append(pctFree);
			}
			
			if (!initExtent.equals("")||
					!nextExtent.equals("")||
					!minExtent.equals("")||
					!maxExtent.equals("")||
					!pctIncrease.equals("")) {
			
				sqlStatement.append("\nSTORAGE (");
				if ( !initExtent.equals("") ) {
					sqlStatement.append("\n\tINITIAL ").append(initExtent);
				}
				if ( !nextExtent.equals("") ) {
					sqlStatement.append("\n\tNEXT ").append(nextExtent);
				}
				if ( !minExtent.equals("") ) {
					sqlStatement.append("\n\tMINEXTENTS ").append(minExtent);
				}
				if ( !maxExtent.equals("") ) {
					sqlStatement.append("\n\tMAXEXTENTS ").append(maxExtent);
				}
				if ( !pctIncrease.equals("") ) {
					sqlStatement.append("\n\tPCTINCREASE ").append(pctIncrease);
				}
				sqlStatement.append(")"); //Storage 옵션 종료
			}		
		}
		sqlStatement.append(";");
		return sqlStatement.toString();
	}
	
	/**
	 * Check SQL 생성 메소드
	 * @return String
	 * @throws DataException
	 */
	private String makeCheckSQL() throws DataException {
		// The name is checked before the condition, so a dialog missing both reports the name.
		// Example: name ORDERS_CK and condition "AMOUNT > 0" give "ALTER TABLE APP.ORDERS\nADD
		// CONSTRAINT ORDERS_CK\nCHECK (AMOUNT > 0);".
		String constName = txtConstName.getText();
		String checkText = checkComposite.getText();
		if (constName == null || constName.equals("")) {
			throw new DataException(ActionMessages.getString("ConstraintEditDialog.DataExceptionMessage1"));
		}
		if ( checkText == null || checkText.equals("")) {
			throw new DataException(ActionMessages.getString("ConstraintEditDialog.DataExceptionMessage3"));
		}
		StringBuffer sqlStatement = new StringBuffer("");
		sqlStatement.append("ALTER TABLE ").append(schema).append(".").append(tableName);
		sqlStatement.append("\nADD CONSTRAINT ").append(constName);
		sqlStatement.append("\nCHECK (");		
		sqlStatement.append(checkText);
		sqlStatement.append(");"); //Constraint Body 종료
		return sqlStatement.toString();
	}
	
	/**
	 * ForeignKey SQL 생성 메소드
	 * @return String
	 * @throws DataException
	 */
	private String makeFKeySQL() throws DataException {
		// The columns on the two sides pair up by position. Example: CUST_ID chosen on the
		// this-table tab and ID on table APP.CUSTOMERS give "ALTER TABLE APP.ORDERS\nADD
		// CONSTRAINT ORDERS_FK\nFOREIGN KEY (CUST_ID)\nREFERENCES APP.CUSTOMERS (ID);". The checks
		// run in order: name, own columns (Message2), referenced columns (Message4).
		String constName = txtConstName.getText();		
		if (constName == null || constName.equals("")) {
			throw new DataException(ActionMessages.getString("ConstraintEditDialog.DataExceptionMessage1"));
		}
		StringBuffer sqlStatement = new StringBuffer("");
		sqlStatement.append("ALTER TABLE ").append(schema).append(".").append(tableName);
		sqlStatement.append("\nADD CONSTRAINT ").append(constName);
		sqlStatement.append("\nFOREIGN KEY (");		
		
		// The own columns come from thisConstViewer's input, set by loadColumn to thisConstInput,
		// not from the primary/unique lists.
		AbstractTableRowItem[] rowItems = ((AbstractTableRowItem)thisConstViewer.getInput()).getElements();
		int itemLength = rowItems.length;
		if (itemLength == 0) {
			throw new DataException(ActionMessages.getString("ConstraintEditDialog.DataExceptionMessage2"));
		}
		
		for (int index=0; index<itemLength; index++) { //칼럼명 매핑
			ColumnInfo columnInfo = (ColumnInfo)rowItems[index].getObject();
			String columnName = columnInfo.getColumnName();
			if ( index > 0 ) { sqlStatement.append(", "); }
			sqlStatement.append(columnName);
		}
		sqlStatement.append(")"); //This Table Body 종료
		
		AbstractTableRowItem[] refRowItems = refConstInput.getElements();
		int refItemLength = refRowItems.length;
		if (refItemLength == 0) {
			throw new DataException(ActionMessages.getString("ConstraintEditDialog.DataExceptionMessage4"));
		}
		// refSchema and refTableName are the values last chosen in the reference combos.
		sqlStatement.append("\nREFERENCES ").append(this.refSchema).append(".").append(this.refTableName);
		sqlStatement.append(" (");
		
		for (int index=0; index<refItemLength; index++) { //칼럼명 매핑
			ColumnInfo columnInfo = (ColumnInfo)refRowItems[index].getObject();
			String columnName = columnInfo.getColumnName();
			if ( index > 0 ) { sqlStatement.append(", "); }
			sqlStatement.append(columnName);
		}
		sqlStatement.append(");"); //Refer 항목 종료
		return sqlStatement.toString();
	}
	
}
