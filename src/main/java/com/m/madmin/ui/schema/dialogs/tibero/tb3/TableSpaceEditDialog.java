/*
 * Builds, previews and runs the SQL that creates a new tablespace or alters an existing one,
 * chosen by the page mode passed to the constructor. createDialogArea builds a name/type row, a
 * datafile tab and a physical-attribute tab. It then calls applyPageMode, which either seeds one
 * blank datafile row (create) or loads the existing datafiles and attributes from the database and
 * keeps snapshots of them (edit). Show SQL and OK both turn the current widget state into SQL
 * through makeCreateSQL or makeAlterSQL. The alter script holds only what differs from the
 * snapshots. OK splits the script into statements and executes them one by one, and closes the
 * dialog only when none of them throws DataException.
 */
package com.m.madmin.ui.schema.dialogs.tibero.tb3;

import com.m.madmin.core.dto.schema.object.DatafileInfo;
import com.m.madmin.core.dto.schema.object.TablespaceInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ITablespaceQueryMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.tablespace.widgets.DatafileTableViewer;
import com.m.madmin.ui.schema.widgets.ShowSQLDialog;
import com.m.madmin.ui.util.SqlUtil;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * Database에 대한 Tablespace 속성을 제공하는 Dialog
 */
public class TableSpaceEditDialog extends Dialog
{
    // for page mode
    public static final int CREATE_PAGE_MODE = 0;
    /**
     * pageMode holds one of these two values and is fixed at construction; it chooses between
     * makeCreateSQL and makeAlterSQL and decides which widgets applyPageMode disables.
     */
    public static final int EDIT_PAGE_MODE = 1;
    private int pageMode;
    
    // button id
    private static final int ID_BUTTON_ADD = 1024;
    /**
     * These ids are passed to Dialog.createButton, so clicks on Add, Drop and Show SQL arrive in
     * buttonPressed, which dispatches them to dropColumn and showSQL before any default handling.
     */
    private static final int ID_BUTTON_DROP = 1025;
    private static final int ID_BUTTON_SHOW_SQL = 1026;
    
    /**
     * Values that can appear in cbTTE; NONE is the only one that produces no ENCRYPTION clause in
     * makeCreateSQL.
     */
    private static final String ENCRYPT_NONE = "NONE";
    private static final String ENCRYPT_3DES168 = "3DES168";
    private static final String ENCRYPT_AES128 = "AES128";
    private static final String ENCRYPT_AES192 = "AES192";
    private static final String ENCRYPT_AES256 = "AES256";
    /**
     * The array order is the combo item order, so select(0) in createPABody makes NONE the default
     * choice.
     */
    private static final String encryption_algorithm[] = {ENCRYPT_NONE, ENCRYPT_3DES168, ENCRYPT_AES128, ENCRYPT_AES192, ENCRYPT_AES256};

    // widgets
    private DatafileTableViewer datafileTableViewer;
    
    private TabFolder tabFolder;
    /**
     * Index of the visible tab, kept current by the tab folder listener; 0 is the datafile tab
     * because createFileSpecTab adds its tab first.
     */
    int selectedTab = 0; // default tab

    // 물리적 속성 widgets
    private Button btnLogging;
    private Button btnOnline;
    private Button btnFCLogging;
    private Button btnUniform;
    /**
     * Enabled only while btnUniform is checked, and read only in that case, when an empty value
     * aborts SQL generation.
     */
    private Text txtExtentSize;

    // center
    private Button btnShowSQL;
    private Button btnOk;
    private Button btnCancel;
    private Button btnAdd;
    private Button btnDrop;    
    private Text txtTablespaceName;
    /**
     * Created with SWT.NONE, so its text is editable and not limited to tablespaceTypeStrings;
     * makeCreateSQL inserts any non-PERMANENT text verbatim after CREATE.
     */
    private Combo tablespaceType;
    
    
    // tablespace 종류. alter table에선 없음
    private static final String PERMANENT = "PERMANENT";
    private static final String TEMPORARY = "TEMPORARY";
    private static final String UNDO = "UNDO";
    /**
     * Order of the type combo items; index 0, PERMANENT, is the default, which matches the
     * Logging, Online and Force Logging checkboxes starting out enabled.
     */
    private static final String[] tablespaceTypeStrings = new String[] {PERMANENT, TEMPORARY, UNDO};
    
    // TableSpace name
    private String tablespaceName   = "";
    
    // TTE 사용할때만
    private Combo cbTTE;
    
    // old values
    private String oldLogging;
    /**
     * Together with oldLogging, these hold the LOGGING, FORCE LOGGING and status values read in
     * applyPageMode for edit mode; makeAlterSQL emits a statement only when a value is non-null
     * and differs from the checkbox state.
     */
    private String oldForceLogging;
    private String oldStatus;
    
    private IDatabase database;
    /**
     * Looked up from QueryFactory for the given database in both constructors; loadTablespaceInfo
     * and loadDatafileList read through it.
     */
    private ITablespaceQueryMgr tablespaceQueryMgr;

    /**
     * Clones of the rows loaded in edit mode. makeAlterSQL compares table row i with element i,
     * and treats any row at an index past the end as newly added. This relies on loaded rows
     * keeping their positions, which holds because onSelectionChanged keeps Drop disabled for
     * them.
     */
    DatafileInfo oldDatafileInfo[];      // alter의 경우에만 사용

    /**
     * TableSpace Create Mode에서 생성하기 위한 용도 생성자
     * @param parentShell
     */
    public TableSpaceEditDialog(Shell parentShell, IDatabase database, int pageMode)
    {
        // tablespaceName keeps its empty default here, so applyPageMode leaves the name field
        // blank for the user to fill.
        super(parentShell);
        
        this.database = database;
        this.pageMode = pageMode;
        tablespaceQueryMgr = QueryFactory.getTablespaceQueryManager(database);
    }
    /**
     * TableSpace에 대한 속성을 보여주기 위한 용도 생성자. Edit Mode의 경우
     * @param parentShell
     */
    public TableSpaceEditDialog(Shell parentShell, IDatabase database, String tablespaceName, int pageMode)
    {
        super(parentShell);
        
        this.database      = database;
        this.tablespaceName = tablespaceName;
        this.pageMode      = pageMode;

        tablespaceQueryMgr = QueryFactory.getTablespaceQueryManager(database);

    }

    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(ActionMessages.getString("TableSpaceEditDialog.TablespaceEditTitle"));
        newShell.setImage(TbImageHandler.getImage("PROPERTY"));
    }

    protected Control createDialogArea(Composite parent)
    {
        // The base class supplies the composite for the dialog area; the three sections below are
        // stacked in it by a one-column grid.
        Composite composite     = (Composite)super.createDialogArea(parent);
        GridLayout gridLayout   = null;
        GridData gridData       = null;
        
        gridLayout = new GridLayout();
        gridLayout.marginWidth  = 5;
        gridLayout.marginHeight = 5;
        composite.setLayout(gridLayout);

        /**************************************************************
         **************************************************************
         * Top
         **************************************************************/
        // 1 widget
        Group group01 = new Group(composite, SWT.NONE);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        group01.setLayoutData(gridData);

        gridLayout = new GridLayout();
        gridLayout.numColumns = 4;
        gridLayout.verticalSpacing = 5;
        gridLayout.horizontalSpacing = 5;
        gridLayout.marginWidth = 5;
        gridLayout.marginHeight = 5;
        group01.setLayout(gridLayout);

        createLabel(group01, ActionMessages.getString("TableSpaceEditDialog.NameLabel"));
        txtTablespaceName = createText(group01, 1, 192);
        txtTablespaceName.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        
        createLabel(group01, ActionMessages.getString("TableSpaceEditDialog.TablespaceType"));
        tablespaceType = new Combo(group01, SWT.NONE);
        tablespaceType.setItems(tablespaceTypeStrings);
        // Selecting PERMANENT by default keeps the combo consistent with the checkboxes, which
        // start out enabled.
        tablespaceType.select(0);
        // Enables Online, Logging and Force Logging only for PERMANENT, the only type for which
        // makeCreateSQL emits those clauses. The checkboxes are created later by createPATab, but
        // this listener fires only after the whole dialog area exists.
        tablespaceType.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e)
            {
                // permanent tablespace 의 경우
                if ( tablespaceType.getText().equals(PERMANENT) )
                {
                    btnOnline.setEnabled(true);
                    btnLogging.setEnabled(true);
                    btnFCLogging.setEnabled(true);
                }
                // non permanent tablespace 의 경우
                else
                {
                    btnOnline.setEnabled(false);
                    btnLogging.setEnabled(false);
                    btnFCLogging.setEnabled(false);
                }
            }
        });

        /**************************************************************
         **************************************************************
         *    Center
         **************************************************************/
        // 2 widget
        Group group02 = new Group(composite, SWT.NONE);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        // Fixed height for the tab area; together with getInitialSize it keeps the datafile table
        // and the attribute group visible without the dialog growing to fit its content.
        gridData.heightHint = 270;
        group02.setLayoutData(gridData);

        gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        gridLayout.verticalSpacing = 5;
        gridLayout.horizontalSpacing = 5;
        gridLayout.marginWidth = 5;
        gridLayout.marginHeight = 5;
        group02.setLayout(gridLayout);
        
        tabFolder = new TabFolder(group02, SWT.NONE);
        tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
        tabFolder.setLayout(new GridLayout());
        
        // Both tabs must be built before applyPageMode runs, because createPATab creates
        // btnLogging, btnOnline, btnFCLogging, btnUniform and cbTTE, and createFileSpecTab creates
        // btnDrop.
        createFileSpecTab(tabFolder);
        createPATab(tabFolder);
        tabFolder.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) 
            {
                selectedTab = tabFolder.getSelectionIndex();
            }
        });
        // On first build selectedTab is 0, so the datafile tab is shown.
        tabFolder.setSelection(selectedTab);

        /**************************************************************
         **************************************************************
         *    Bottom
         **************************************************************/
        Label sep = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
        sep.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Runs last because it fills and disables widgets created by both tabs and, in edit mode,
        // queries the database.
        applyPageMode();

        return composite;
    }

    protected TabItem createFileSpecTab(TabFolder parent)
    {
        TabItem fileSpecTab = new TabItem(parent, SWT.NONE);
        fileSpecTab.setText(ActionMessages.getString("TableSpaceEditDialog.FileSpecLabel"));
        
        Composite columnClient = new Composite(parent, SWT.NONE);
        columnClient.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 5;
        gridLayout.marginWidth = 5;
        columnClient.setLayout(gridLayout);
        fileSpecTab.setControl(columnClient);
        
        // Every cast of this viewer's input elsewhere in the dialog assumes a DefaultTableRowItem
        // holding one DatafileInfo per row.
        datafileTableViewer = new DatafileTableViewer(columnClient, SWT.BORDER | SWT.FULL_SELECTION);
        datafileTableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
        
        /* add & drop 버튼 생성 */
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
        
        // The buttons are made with Dialog.createButton so that their clicks reach buttonPressed
        // through ID_BUTTON_ADD and ID_BUTTON_DROP.
        createButton(compButtonBar);
        
        return fileSpecTab;
    }
    
    /**
     * 버튼 생성 Add 및 Drop 버튼
     * @param parent
     */
    private void createButton(Composite parent)
    {
        // Width of 80 pixels, left-aligned, with no extra space grabbed, so the Add and Drop
        // buttons sit at the start of the bar.
        GridData gridData = new GridData();
        gridData.widthHint = 80;
        gridData.horizontalAlignment = GridData.BEGINNING;
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace = false;
        
        // Passing false keeps Add from becoming the default button that Enter would press.
        btnAdd = createButton(parent, ID_BUTTON_ADD, ActionMessages.getString("TableSpaceEditDialog.AddLabel"), false);
        btnAdd.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        btnAdd.setLayoutData(gridData);
        
        btnDrop = createButton(parent, ID_BUTTON_DROP, ActionMessages.getString("TableSpaceEditDialog.DropLabel"), false);
        btnDrop.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        btnDrop.setLayoutData(gridData);
    }

    protected TabItem createPATab(TabFolder parent)
    {
        // physical att
        TabItem pageStructureTab = new TabItem(parent, SWT.NONE);
        pageStructureTab.setText(ActionMessages.getString("TableSpaceEditDialog.PhysicalAttTitle"));

        Composite optionClient = new Composite(parent, SWT.NONE);
        optionClient.setLayoutData(new GridData(GridData.FILL_BOTH));

        pageStructureTab.setControl(optionClient);

        // Fills the tab page with the extent group, the optional encryption group and three
        // checkboxes.
        createPABody(optionClient);
        return pageStructureTab;
    }
    
    private void createPABody(Composite parent)
    {
        GridLayout gridLayout = null;
        GridData gridData = null;

        gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        gridLayout.verticalSpacing = 5;
        gridLayout.horizontalSpacing = 5;
        gridLayout.marginWidth = 5;
        gridLayout.marginHeight = 5;
        // With two columns, the extent group and the encryption group each span a full row, and
        // the three checkboxes that follow flow two per row.
        parent.setLayout(gridLayout);

        Group group01 = new Group(parent, SWT.NONE);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        group01.setLayoutData(gridData);

        gridLayout = new GridLayout();
        // Five columns hold the Uniform checkbox, a 15-pixel spacer, the extent size label and its
        // text field in a single row.
        gridLayout.numColumns = 5;
        gridLayout.verticalSpacing = 5;
        gridLayout.horizontalSpacing = 5;
        gridLayout.marginWidth = 5;
        gridLayout.marginHeight = 5;
        group01.setLayout(gridLayout);
        group01.setText(ActionMessages.getString("TableSpaceEditDialog.LocallyManagedLabel"));

        btnUniform = new Button(group01, SWT.CHECK);
        gridData = new GridData();
        btnUniform.setLayoutData(gridData);
        btnUniform.setText(ActionMessages.getString("TableSpaceEditDialog.UniformExtentSizesLabel"));
        btnUniform.setSelection(false);
        // Keeps the extent size field enabled exactly while Uniform is checked, so makeCreateSQL
        // reads a size only when UNIFORM SIZE will use it.
        btnUniform.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected(SelectionEvent e)
            {
            }

            public void widgetSelected(SelectionEvent e)
            {
                boolean isSelected = btnUniform.getSelection();
                if ( isSelected )
                {
                    txtExtentSize.setEnabled(true);
                }
                else
                {
                    txtExtentSize.setEnabled(false);
                }
            }

        });

        Label spacer = new Label(group01, SWT.NONE);
        gridData = new GridData();
        gridData.widthHint = 15;
        spacer.setLayoutData(gridData);

        createLabel(group01, ActionMessages.getString("TableSpaceEditDialog.ExtentSizeLabel"));
        txtExtentSize = createText(group01, 1, 122);
        txtExtentSize.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        // Starts disabled to match btnUniform starting unchecked.
        txtExtentSize.setEnabled(false);
        
        // TTE 를 지원하는 database 인 경우에만 암호화 선택 영역을 만든다
        IConfiguration configuration = database.getConfiguration();
        if( IConfiguration.TIBERO_5X == configuration.getDatabaseType()
         || IConfiguration.TIBERO_5X == configuration.getDatabaseType()
         || IConfiguration.TIBERO_6X == configuration.getDatabaseType()
         || IConfiguration.TIBERO_6X == configuration.getDatabaseType()
         || ( IConfiguration.TIBERO_4X == configuration.getDatabaseType() 
               && 2 == configuration.getMinorVersion() )
           )
        {
            Group groupTTE = new Group(parent, SWT.NONE);
            groupTTE.setText(ActionMessages.getString("TableSpaceEditDialog.TTE"));
            GridLayout tteLayout = new GridLayout ();
            groupTTE.setLayout (tteLayout);
            GridData gdTTE = new GridData (GridData.FILL_HORIZONTAL);
            gdTTE.horizontalSpan = 2;
            groupTTE.setLayoutData(gdTTE);
            // READ_ONLY limits the text to one of encryption_algorithm, which makeCreateSQL quotes
            // directly after ENCRYPTION USING.
            cbTTE = new Combo(groupTTE, SWT.READ_ONLY);
            cbTTE.setItems(encryption_algorithm);
            cbTTE.select(0);
        }
        
        btnLogging = new Button(parent, SWT.CHECK);
        gridData = new GridData();
        btnLogging.setLayoutData(gridData);
        btnLogging.setText(ActionMessages.getString("TableSpaceEditDialog.LoggingLabel"));
        // Logging and Online default to checked and Force Logging to unchecked; in edit mode
        // applyPageMode replaces all three with the values read from the database.
        btnLogging.setSelection(true);

        btnOnline = new Button(parent, SWT.CHECK);
        gridData = new GridData();
        btnOnline.setLayoutData(gridData);
        btnOnline.setText(ActionMessages.getString("TableSpaceEditDialog.OnlineLabel"));
        btnOnline.setSelection(true);

        btnFCLogging = new Button(parent, SWT.CHECK);
        gridData = new GridData();
        btnFCLogging.setLayoutData(gridData);
        btnFCLogging.setText(ActionMessages.getString("TableSpaceEditDialog.ForceLoggingLabel"));
        btnFCLogging.setSelection(false);
    }
    
    /**
     * Lable 생성
     * @param parent
     * @param text
     * @return
     */
    protected Label createLabel(Composite parent, String text)
    {
        // Every label gets the shared dialog text font so it matches the text fields and buttons.
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        return label;
    }

    /**
     * Text 생성
     * 
     * @param parent
     * @param hspan
     * @param width
     * @return
     */
    private Text createText(Composite parent, int hspan, int width)
    {
        // hspan is the number of grid columns the field spans, and width is a width hint in pixels
        // (192 for the name and 122 for the extent size).
        Text widget = new Text(parent, SWT.BORDER);
        GridData data = new GridData();
        data.widthHint = width;
        data.horizontalSpan = hspan;
        widget.setLayoutData(data);
        return widget;
    }

    /**
     * okButton이 pressed 시 호출된다.
     * 
     */
    protected void okPressed()
    {
        // When generation or execution fails, the error has already been shown and the dialog
        // stays open with its input intact, so the user can correct it; only success reaches
        // super.okPressed, which sets OK and closes.
        if (!executeSQLs())
        {
            return;
        }
        
        
        super.okPressed();
        
    }
    
    protected void createButtonsForButtonBar(Composite parent)
    {
        GridData gridData = new GridData();
        gridData.horizontalSpan = 1;
        gridData.widthHint = 80;
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace = false;

        // Show SQL is created first so it sits left of OK and Cancel; its id routes clicks to
        // showSQL through buttonPressed.
        btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL, ActionMessages.getString("TableSpaceEditDialog.ShowSQLLabel"), true);
        btnShowSQL.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        btnShowSQL.setLayoutData(gridData);

        btnOk = createButton(parent, IDialogConstants.OK_ID, ActionMessages.getString("ok_label"), true);
        btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        btnOk.setLayoutData(gridData);

        btnCancel = createButton(parent, IDialogConstants.CANCEL_ID, ActionMessages.getString("cancel_label"), false);
        btnCancel.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        btnCancel.setLayoutData(gridData);

        // Dialog builds the dialog area before the button bar, so the name field already exists
        // when focus is given here.
        setFocus();
    }

    private void addColumn()
    {
        // The viewer appends an empty row; the new row is the last element, so with two rows
        // beforehand the count becomes 3 and index 2 is opened for editing in column 0.
        datafileTableViewer.addColumn();
        
        int index =  ((DefaultTableRowItem)datafileTableViewer.getInput()).getElementCnt();
        Object element = datafileTableViewer.getElement(index - 1);    // table viewer로부터 element를 얻는다.
        datafileTableViewer.editElement(element, 0);  
    }

    private void dropColumn()
    {
        Table table = datafileTableViewer.getTable();
        // getSelectionIndex returns -1 when no row is selected.
        int index = table.getSelectionIndex();
        
        // ADD 모드일 경우
        if ( pageMode == CREATE_PAGE_MODE )
        {
            // In create mode, Drop with nothing selected removes the last row; with three rows,
            // index becomes 3 - 1 = 2.
            if ( index == -1 )
            {
                index = ((DefaultTableRowItem)datafileTableViewer.getInput()).getElementCnt() - 1;
            }
            DefaultTableRowItem tri = (DefaultTableRowItem)datafileTableViewer.getInput();
            tri.removeElements(index, index);
        }
        // EDIT 모드일 경우
        else
        {
            // In edit mode nothing is dropped without a selection, and only rows added in this
            // session can reach this point, because Drop is disabled for loaded rows.
            if ( index == -1 )
            {
                return;
            }
            AbstractTableRowItem tri = (AbstractTableRowItem)datafileTableViewer.getInput();
            tri.removeElements(index, index);
            // Drop stays disabled until onSelectionChanged enables it again for the next selected
            // new row.
            btnDrop.setEnabled(false);
        }
        // The model was changed directly, so the viewer must be refreshed to show the removal.
        datafileTableViewer.refresh();
    }

    private void showSQL()
    {
        // text로 보여주는 dialog
        try
        {
            String strSQL;
            // The same builders that executeSQLs uses are called, so the preview matches what OK
            // would run for the current widget state. makeCreateSQL also copies the name field
            // into tablespaceName.
            if ( pageMode == CREATE_PAGE_MODE)
            {
                strSQL = makeCreateSQL();
            }
            else
            {
                strSQL = makeAlterSQL();
            }
            
            ShowSQLDialog dialog = new ShowSQLDialog(getShell(), strSQL);
            // The preview dialog's return code does not affect this dialog; nothing is executed
            // from here.
            int returnCode = dialog.open();
            if ( returnCode == IDialogConstants.OK_ID )
            {
            }
        }
        catch ( DataException ex )
        {
            // A DataException here comes from input validation in the builders, for example an
            // empty name or datafile name; no SQL has been run.
            Util.openUserError(Display.getCurrent().getActiveShell(),
                    ActionMessages.getString("TableSpaceEditDialog.MessageTitle"), ex.getMessage());
        }
    }

    protected void buttonPressed(int buttonId)
    {
        // The return code is reset to CANCEL on every press, so the Add, Drop and Show SQL buttons
        // never leave OK behind. OK and Cancel go to super.buttonPressed, which calls okPressed or
        // cancelPressed, and those set their own code.
        setReturnCode(CANCEL);
        switch (buttonId)
        {
        case ID_BUTTON_ADD:
            addColumn();
            break;

        case ID_BUTTON_DROP:
            dropColumn();
            break;

        case ID_BUTTON_SHOW_SQL:
            showSQL();
            break;

        default:
            super.buttonPressed(buttonId);
            break;
        }
    }

    private void applyPageMode()
    {
        // In create mode tablespaceName is still empty here; in edit mode this shows the name of
        // the tablespace being altered.
        txtTablespaceName.setText(tablespaceName);
        
        // 화면 모드가 테이블 생성일 때
        if (pageMode == CREATE_PAGE_MODE)
        {
            // Create mode starts with one blank datafile row, ready for the user to fill in.
            datafileTableViewer.addColumn();
        }
        // 테이블 정보 변경일 때
        else
        {
            // 변경할 수 없는 widget 들은 disable
            txtTablespaceName.setEnabled(false);
            // The name, the type, uniform extents and encryption are locked in edit mode because
            // makeAlterSQL emits no statement for any of them.
            tablespaceType.setEnabled(false);
            
            // Drop starts disabled; only selecting a row added in this session enables it.
            btnDrop.setEnabled(false);

            btnUniform.setEnabled(false);
            if ( cbTTE != null )
            {
                cbTTE.setEnabled(false);
            }

            // This listener is only registered in edit mode; in create mode any row may be
            // dropped, so Drop stays enabled.
            datafileTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
                public void selectionChanged(SelectionChangedEvent event) {
                    onSelectionChanged(event);
                }
            });

            // Datafile 를 Viewer 에 load 한다.
            DatafileInfo[] datafileInfo = loadDatafileList();
            // loadDatafileList returns null when there is no connection or the query failed. The
            // table then has no loaded rows and oldDatafileInfo stays null, so makeAlterSQL treats
            // every row as new.
            try
            {
                // for Alter
                if ( datafileInfo != null )
                {
                    oldDatafileInfo = new DatafileInfo[datafileInfo.length];
                    // clone.
                    for ( int i = 0; i < datafileInfo.length; i++ )
                    {
                        // UPDATE_MODE marks the row as existing, which keeps Drop disabled for it.
                        // The clone is taken before the row goes into the viewer, so edits in the
                        // table change datafileInfo[i] while the snapshot object stays apart.
                        datafileInfo[i].setMode(DatafileTableViewer.UPDATE_MODE);
                        oldDatafileInfo[i] = (DatafileInfo)datafileInfo[i].clone();
                    }
                    datafileTableViewer.addColumn(datafileInfo);
                }
            }
            catch(CloneNotSupportedException ex)
            {
                // On this failure the snapshot stays partly filled and the loaded rows are not
                // added to the viewer.
                System.out.println("Clone not supported");
            }
            
            // A null result returns early, leaving oldLogging, oldForceLogging and oldStatus null,
            // so makeAlterSQL emits no LOGGING, FORCE LOGGING or status change.
            TablespaceInfo tablespaceInfo = loadTablespaceInfo();
            if ( tablespaceInfo == null )
            {
                return;
            }
            // The editable combo takes this text as is; setting it in code does not fire the type
            // listener, so checkbox enablement is set explicitly below.
            tablespaceType.setText(tablespaceInfo.getContents());
            oldLogging = tablespaceInfo.getLogging();  
            oldForceLogging = tablespaceInfo.getForceLogging();
            oldStatus = tablespaceInfo.getStatus();
            
            // Only the exact strings LOGGING, YES and ONLINE check their boxes; any other value
            // read from the database leaves the box unchecked.
            if ( oldLogging.equals("LOGGING"))
            {
                btnLogging.setSelection(true);    
            }
            else
            {
                btnLogging.setSelection(false); 
            }
            
            if ( oldForceLogging.equals("YES"))
            {
                btnFCLogging.setSelection(true);    
            }
            else
            {
                btnFCLogging.setSelection(false); 
            }
            
            if ( oldStatus.equals("ONLINE"))
            {
                btnOnline.setSelection(true);    
            }
            else
            {
                btnOnline.setSelection(false); 
            }

            // For a TEMPORARY tablespace only the Logging checkbox is disabled; Online and Force
            // Logging stay editable in edit mode.
            if ( tablespaceType.getText().equals("TEMPORARY"))
            {
                btnLogging.setEnabled(false);
            }

        }
    }

    protected Point getInitialSize()
    {
        // Fixed starting size in pixels, 630 wide by 420 high, chosen to fit the 270-pixel tab
        // group plus the name row and the button bar.
        return new Point(630, 420);
    }

    /*
     * 테이블스페이스 이름 입력란에 focus 를 준다.
     */
    public void setFocus()
    {
        // Called from createButtonsForButtonBar so the name field has focus when the dialog opens.
        txtTablespaceName.setFocus();
    }

    private String makeCreateSQL() throws DataException   
    {
        // Builds one CREATE statement ending in a semicolon. For example, the type TEMPORARY, the
        // name TS1 and one file f1 with SIZE 10M, autoextend on, NEXT 1M and unlimited max, with
        // Uniform unchecked, give CREATE TEMPORARY TABLESPACE TS1, then TEMPFILE 'f1' SIZE 10M,
        // AUTOEXTEND ON NEXT 1M MAXSIZE UNLIMITED, then EXTENT MANAGEMENT LOCAL AUTOALLOCATE.
        StringBuffer sqlBuffer = new StringBuffer();
        
        String fileType;
        // TEMPORARY tablespaces list TEMPFILE entries; every other type lists DATAFILE entries.
        if (tablespaceType.getText().equals("TEMPORARY"))
        {
            fileType = "TEMPFILE ";
        }
        else
        {
            fileType = "DATAFILE ";
        }

        sqlBuffer.append("CREATE ");    
        // PERMANENT is left out of the statement, while any other combo text is inserted between
        // CREATE and TABLESPACE.
        if (!tablespaceType.getText().equals(PERMANENT))    
        {
            sqlBuffer.append(tablespaceType.getText() + " ");    
        }

        sqlBuffer.append("TABLESPACE ");
        
        // The field is refreshed from the text box on every call, so later edits to the name are
        // picked up by the next preview or execution.
        tablespaceName = txtTablespaceName.getText();
        if (tablespaceName == null || tablespaceName.equals( "" ) )
        {
            throw new DataException(ActionMessages.getString("TableSpaceEditDialog.DataExceptionMessage1"));
        }
        sqlBuffer.append(tablespaceName);
        
        // datafile add
        AbstractTableRowItem[] items = ((DefaultTableRowItem)datafileTableViewer.getInput()).getElements();
        // One file spec per table row, in table order; a row with an empty file name aborts the
        // whole statement with DataException.
        for (int i = 0; i < items.length; i++)
        {
            DatafileInfo datafileInfo = (DatafileInfo)items[i].getObject();
            String dataFilename = Util.checkNull(datafileInfo.getDataFilename());
            String size = Util.checkNull(datafileInfo.getSize());
            boolean isReuse = datafileInfo.getIsReuse();
            boolean isAutoExtOn = datafileInfo.isAutoExtOn();
            String nextExtent = Util.checkNull(datafileInfo.getNextExtent());
            boolean isMaxUnlimit = datafileInfo.getIsMaxUnlimit();
            String maxSize = Util.checkNull(datafileInfo.getMaxSize());

            if (dataFilename.equals( "" ))
            {
                throw new DataException(ActionMessages.getString("TableSpaceEditDialog.DataExceptionMessage2"));
            }

            // The DATAFILE or TEMPFILE keyword is written once, before the first file, and each
            // later file is preceded by a comma; with no rows the statement has no file clause at
            // all.
            if (i > 0)
            {
                sqlBuffer.append(",");
            }
            else
            {
                sqlBuffer.append("\n").append(fileType).append(" ");
            }
            sqlBuffer.append("\n\t").append("'").append(dataFilename).append("'");

            // Empty size, NEXT and MAXSIZE values are left out rather than emitted with no value.
            if (!size.equals("") )
            {
                sqlBuffer.append(" SIZE ").append(size);
            }

            if (isReuse)
            {
                sqlBuffer.append(" REUSE ");
            }
            
            // NEXT and MAXSIZE appear only under AUTOEXTEND ON. An unlimited max takes precedence,
            // so any MAXSIZE text is ignored while it is set.
            if (isAutoExtOn)
            {
                sqlBuffer.append("\n\tAUTOEXTEND ON ");
                
                if ( !"".equals(nextExtent))
                {
                    sqlBuffer.append(" NEXT ").append(nextExtent);
                }
                
                if ( isMaxUnlimit )
                {
                    sqlBuffer.append(" MAXSIZE ").append("UNLIMITED");
                }
                // if is not maxunlimit
                else if (!"".equals(maxSize))
                {
                    sqlBuffer.append(" MAXSIZE ").append(maxSize);
                }

            }

        }
    
        // LOGGING, FORCE LOGGING and ONLINE or OFFLINE are emitted only for PERMANENT, matching
        // the checkboxes the type listener disables for the other types.
        if (tablespaceType.getText().equals(PERMANENT))    
        {
            if (btnLogging.getSelection())    
            {
                sqlBuffer.append("\n").append("LOGGING");
            }
            else
            {
                sqlBuffer.append("\n").append("NOLOGGING");
            }
        }

        if (tablespaceType.getText().equals(PERMANENT) && btnFCLogging.getSelection())    
        {
            sqlBuffer.append("\n").append("FORCE LOGGING");
        }
            
        if (tablespaceType.getText().equals(PERMANENT))    
        {
            if (btnOnline.getSelection())    
            {
                sqlBuffer.append("\n").append("ONLINE");
            }
            else
            {
                sqlBuffer.append("\n").append("OFFLINE");
            }
        }

        // Extent management is always LOCAL. UNIFORM SIZE needs a non-empty extent size when
        // Uniform is checked; otherwise AUTOALLOCATE is used.
        sqlBuffer.append("\n").append("EXTENT MANAGEMENT LOCAL ");      //default local
        if (btnUniform.getSelection())    
        {
            String extentSize = txtExtentSize.getText();
            if ( extentSize.equals("") )
            {
                throw new DataException(ActionMessages.getString("TableSpaceEditDialog.DataExceptionMessage5"));
            }
            sqlBuffer.append("UNIFORM SIZE ").append(extentSize);
        }
        else
        {
            sqlBuffer.append("AUTOALLOCATE");
        }

        //TTE 
        if ( cbTTE != null )
        {
                // cbTTE exists only for the database types that get the encryption group; choosing
                // NONE adds no clause. For those same types, DEFAULT STORAGE (encrypt) follows the
                // ENCRYPTION USING clause.
                String strTTE = cbTTE.getText();
                if ( !ENCRYPT_NONE.equals(strTTE) )
                {
                    sqlBuffer.append("\nENCRYPTION USING '").append(strTTE).append("'");
                    IConfiguration configuration = database.getConfiguration();
                    if( IConfiguration.TIBERO_5X == configuration.getDatabaseType()
                     || IConfiguration.TIBERO_5X == configuration.getDatabaseType()
                     || IConfiguration.TIBERO_6X == configuration.getDatabaseType()
                     || IConfiguration.TIBERO_6X == configuration.getDatabaseType()
                     || ( IConfiguration.TIBERO_4X == configuration.getDatabaseType() 
                           && 2 == configuration.getMinorVersion() )
                       ) 
                    {
                        sqlBuffer.append("\nDEFAULT STORAGE (encrypt) ");
                    }
                }
        }

        // A single statement results, so executeSQLs normally runs one command in create mode.
        sqlBuffer.append(";");

        return sqlBuffer.toString();
    }

    private String makeAlterSQL() throws DataException
    {
        // Builds a script with one statement per change, each ending in a semicolon and newline;
        // the result is empty when nothing differs from what was loaded. Existing files are
        // changed through ALTER DATABASE, while new files and the logging and status changes go
        // through ALTER TABLESPACE.
        StringBuffer alterDatabaseHeader = new StringBuffer("ALTER DATABASE ");
        StringBuffer alterTablespaceHeader = new StringBuffer("ALTER TABLESPACE ");
        StringBuffer sqlBuffer = new StringBuffer("");

        // datafile add
        AbstractTableRowItem[] items = ((DefaultTableRowItem)datafileTableViewer.getInput()).getElements();
        DatafileInfo datafileInfo;
        
        for (int i = 0; i < items.length; i++)
        {        
            datafileInfo = (DatafileInfo)items[i].getObject();
            String dataFilename = Util.checkNull(datafileInfo.getDataFilename());
            String size = Util.checkNull(datafileInfo.getSize());
            boolean isReuse = datafileInfo.getIsReuse();
            boolean isAutoExtOn = datafileInfo.isAutoExtOn();        
            String nextExtent = Util.checkNull(datafileInfo.getNextExtent());
            boolean isMaxUnlimit = datafileInfo.getIsMaxUnlimit();
            String maxSize = Util.checkNull(datafileInfo.getMaxSize());

            String fileType;
            // The file keyword follows the current type text, which is locked in edit mode and was
            // loaded from the database.
            if (tablespaceType.getText().equals("TEMPORARY"))
            {
                fileType = "TEMPFILE ";
            }
            else
            {
                fileType = "DATAFILE ";
            }
            
            // An empty file name in any row aborts the whole script, even when that row has no
            // other change.
            if (dataFilename.equals(""))
            {
                throw new DataException(ActionMessages.getString("TableSpaceEditDialog.DataExceptionMessage2"));
            }
            
            // i 값이 oldDatafileInfo.length 이상인 경우 = old info가 없는 경우 만 새로 추가한 것이다.
            if ( oldDatafileInfo != null && i < oldDatafileInfo.length )
            {
                // This row existed when the dialog opened, so it is compared with its snapshot at
                // the same index. Sizes are compared as strings, which means 10M against 10240K
                // counts as a change and gives RESIZE.
                String oldSize = Util.checkNull(oldDatafileInfo[i].getSize());
                boolean oldIsAutoExtOn = oldDatafileInfo[i].isAutoExtOn();        
                String oldNextExtent = Util.checkNull(oldDatafileInfo[i].getNextExtent());        
                boolean oldIsMaxUnlimit = oldDatafileInfo[i].getIsMaxUnlimit();
                String oldMaxSize = Util.checkNull(oldDatafileInfo[i].getMaxSize());

                if (!size.equals(oldSize) )
                {
                    sqlBuffer.append(alterDatabaseHeader).append
                         (fileType).append("'").append(dataFilename).append("' ").append("RESIZE ").append(size).append(";\n");
                }
                
                // 이전에 정보가 있을 경우만 비교한다
                if ( oldIsAutoExtOn && !isAutoExtOn)
                {                
                    // Switching autoextend from on to off gives AUTOEXTEND OFF alone. When it
                    // stays or becomes on and anything differs (the flag, NEXT, the unlimited flag
                    // or MAXSIZE), the full ON clause is written again. For example, NEXT changing
                    // from 1M to 2M gives ALTER DATABASE DATAFILE 'f1' AUTOEXTEND ON NEXT 2M plus
                    // the current MAXSIZE.
                    sqlBuffer.append(alterDatabaseHeader).append(fileType).append("'").append(dataFilename).append("'");   
                    sqlBuffer.append(" AUTOEXTEND OFF;\n");
                }
                else if ( isAutoExtOn && ( isAutoExtOn != oldIsAutoExtOn || 
                          !nextExtent.equals(oldNextExtent) ||
                          isMaxUnlimit != oldIsMaxUnlimit || 
                          !maxSize.equals(oldMaxSize)))
                {
                    sqlBuffer.append(alterDatabaseHeader).append(fileType).append("'").append(dataFilename).append("'");    
                    sqlBuffer.append(" AUTOEXTEND ON");

                    if ( !nextExtent.equals("") )
                    {
                        sqlBuffer.append(" NEXT ").append(nextExtent);
                    }
                    if ( isMaxUnlimit )
                    {
                        sqlBuffer.append(" MAXSIZE ").append("UNLIMITED");
                    }
                    else if (!maxSize.equals(""))
                    {
                        sqlBuffer.append(" MAXSIZE ").append(maxSize);
                    }
                    sqlBuffer.append(";\n");
                }
            }
            else
            {
                // A row past the end of the snapshot is new and is added with ALTER TABLESPACE ...
                // ADD. Only here, and in makeCreateSQL, is the REUSE flag used.
                sqlBuffer.append(alterTablespaceHeader).append(tablespaceName).append(" ADD ").append(fileType).append("'");
                sqlBuffer.append(dataFilename).append("'");

                if (!size.equals(""))
                {
                    sqlBuffer.append(" SIZE ").append(size);
                }

                if (isReuse)
                {
                    sqlBuffer.append(" REUSE ");
                }

                if (isAutoExtOn)
                {
                    sqlBuffer.append("\n\tAUTOEXTEND ON");
                    if ( !nextExtent.equals("") )
                    {
                        sqlBuffer.append(" NEXT ").append(nextExtent);
                    }
                    if ( isMaxUnlimit )
                    {
                        sqlBuffer.append(" MAXSIZE ").append("UNLIMITED");
                    }
                    else if (!maxSize.equals(""))
                    {
                        sqlBuffer.append(" MAXSIZE ").append(maxSize);
                    }
                }

                sqlBuffer.append(";\n");
            }
        }
        
        String newLogging;
        // Each checkbox is mapped to the same vocabulary that applyPageMode read from the
        // database, so the plain string comparison below detects a change.
        if (btnLogging.getSelection())    
        {
            newLogging = "LOGGING";
        }
        else
        {
            newLogging = "NOLOGGING";
        }

        // A null snapshot means the tablespace info never loaded, and then no LOGGING change is
        // emitted whatever the checkbox shows.
        if ( oldLogging != null && !newLogging.equals(oldLogging))
        {        
            sqlBuffer.append(alterTablespaceHeader).append(tablespaceName);
            sqlBuffer.append(" ").append(newLogging);
            sqlBuffer.append(";\n");
        }

        String newForceLogging = "";
        String alterForceLogging = "";
        // The YES or NO value is compared with the stored snapshot, while the statement itself
        // uses FORCE LOGGING or NO FORCE LOGGING.
        if (btnFCLogging.getSelection())    
        {
            newForceLogging = "YES";
            alterForceLogging = "FORCE LOGGING";
        }
        else
        {
            newForceLogging = "NO";
            alterForceLogging = "NO FORCE LOGGING";    
        }
            
        if ( oldForceLogging != null && !newForceLogging.equals(oldForceLogging))
        {        
            sqlBuffer.append(alterTablespaceHeader).append(tablespaceName);
            sqlBuffer.append(" ").append(alterForceLogging);
            sqlBuffer.append(";\n");
        }
        
        String newStatus;
        // As with logging, the status is emitted only when a snapshot exists and differs, for
        // example from ONLINE to OFFLINE.
        if (btnOnline.getSelection())    
        {
            newStatus = "ONLINE";
        }
        else
        {
            newStatus = "OFFLINE";
        }
            
        if ( oldStatus != null && !newStatus.equals(oldStatus))
        {        
            sqlBuffer.append(alterTablespaceHeader).append(tablespaceName);
            sqlBuffer.append(" ").append(newStatus);
            sqlBuffer.append(";\n");
        }

        // An empty result still passes through executeSQLs, which then shows the success message.
        return sqlBuffer.toString();
    }


    private TablespaceInfo loadTablespaceInfo()
    {
        // Returns null when there is no connection or the query throws before a result is
        // assigned; applyPageMode then skips filling the attribute checkboxes.
        TablespaceInfo tablespaceInfo = null;

        if ( database != null && database.isConnected() )
        {
            try
            {
                tablespaceInfo = tablespaceQueryMgr.getTablespaceInfo(database, tablespaceName);
                
                IConfiguration configuration = database.getConfiguration();
                if( IConfiguration.TIBERO_5X == configuration.getDatabaseType()
                 || IConfiguration.TIBERO_5X == configuration.getDatabaseType()
                 || IConfiguration.TIBERO_6X == configuration.getDatabaseType()
                 || IConfiguration.TIBERO_6X == configuration.getDatabaseType()
                 || ( IConfiguration.TIBERO_4X == configuration.getDatabaseType() 
                       && 2 == configuration.getMinorVersion() )
                   ) 
                {
                    // For an encrypted tablespace, the loaded algorithm is shown in the read-only
                    // encryption combo, which takes the text only when it matches one of its
                    // items. The comparison with yes ignores case.
                    if ( tablespaceInfo.getEncrypted() != null )
                    {
                        if ( tablespaceInfo.getEncrypted().equalsIgnoreCase("yes") )
                        {
                            if ( tablespaceInfo.getEncryptionAlgorithm() != null )
                            {
                                cbTTE.setText(tablespaceInfo.getEncryptionAlgorithm());
                            }
                        }
                        
                    }
                }                
            }
            catch (Exception ex)
            {
                // Any exception is shown to the user instead of being thrown on, so the dialog
                // still opens with whatever was loaded.
                Util.openUserError(Display.getCurrent().getActiveShell(), 
                    ActionMessages.getString("TableSpaceEditDialog.MessageTitle"), ex.getMessage());
            }
        }
        else
        {
            // Without a connection only a status message is set and null is returned.
            Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
        }

        return tablespaceInfo;
    }

    private DatafileInfo[] loadDatafileList()
    {
        // Stays null on failure or without a connection, which leaves oldDatafileInfo null in
        // applyPageMode.
        DatafileInfo[] datafileInfo = null;
        
        if ( database != null && database.isConnected() )
        {
            try
            {
                datafileInfo = tablespaceQueryMgr.getTablespaceDatafiles(database, tablespaceName);
            }
            catch (Exception ex)
            {
                Util.openUserError(Display.getCurrent().getActiveShell(), 
                    ActionMessages.getString("TableSpaceEditDialog.MessageTitle"), ex.getMessage());
            }
        }
        else
        {
            Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
        }
        return datafileInfo;
        
    }

    /**
     * Builds the script for the current mode, splits it into statements with SqlUtil.parseText and
     * executes them in order. The first DataException stops the loop, although statements before
     * it have already been sent, and is shown as an error. Only when every statement returns is
     * true reported, which lets okPressed close the dialog.
     */
    private boolean executeSQLs()
    {
        boolean isFlag = false;
        try
        {
            QueryMgr queryMgr = new QueryMgr();
            String strSQL;
            if ( pageMode == CREATE_PAGE_MODE)
            {
                strSQL = makeCreateSQL();
            }
            else
            {
                strSQL = makeAlterSQL();
            }

            String[] sqlList = SqlUtil.parseText(strSQL);
            for (int i = 0; i < sqlList.length; i++)
            {
                queryMgr.executeSQL(database, sqlList[i]);
            }
            // The success message depends only on the mode, not on how many statements were run.
            if (pageMode == CREATE_PAGE_MODE)
            {
                Util.openUserInformation(Display.getCurrent().getActiveShell(),
                        ActionMessages.getString("TableSpaceEditDialog.MessageTitle"),
                        ActionMessages.getString("TableSpaceEditDialog.CreateSuccessMessage"));
            }
            else
            {
                Util.openUserInformation(Display.getCurrent().getActiveShell(),
                        ActionMessages.getString("TableSpaceEditDialog.MessageTitle"),
                        ActionMessages.getString("TableSpaceEditDialog.AlterSuccessMessage"));
            }
            isFlag = true;
        }
        catch (DataException ex)
        {
            Util.openUserError(Display.getCurrent().getActiveShell(), 
                    ActionMessages.getString("TableSpaceEditDialog.MessageTitle"), ex.getMessage());
        }
        return isFlag;
    }

    /**
     * Enables Drop only for rows not marked UPDATE_MODE, meaning rows added in this session. An
     * empty selection has a null first element, which fails the instanceof test and leaves Drop
     * unchanged.
     */
    private void onSelectionChanged(SelectionChangedEvent event)
    {
        Object obj = ((IStructuredSelection) event.getSelection()).getFirstElement();

        if (obj instanceof AbstractTableRowItem)
        {
            AbstractTableRowItem selectedItem = (AbstractTableRowItem) obj;
            DatafileInfo datafileInfo = (DatafileInfo)selectedItem.getObject();
            String mode = datafileInfo.getMode();
            if ( mode.equals(DatafileTableViewer.UPDATE_MODE))
            {
                btnDrop.setEnabled(false);
            }
            else
            {
                btnDrop.setEnabled(true);
            }
        }
    }

    
}
