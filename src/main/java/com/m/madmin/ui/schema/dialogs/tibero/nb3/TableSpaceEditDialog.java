/*
 * Builds and runs the DDL for a tablespace from an SWT dialog that works in either create mode or
 * edit mode, chosen by pageMode. createDialogArea lays out a name field and two tabs, one holding
 * the datafile table and one holding physical attributes, then applyPageMode fills them. In create
 * mode that means one empty datafile row; in edit mode it loads the tablespace's datafiles and
 * logging setting through the tablespace query manager, keeps clones in oldDatafileInfo and
 * disables controls the alter path never reads. Show SQL and OK both build the statement text with
 * makeCreateSQL or makeAlterSQL; OK also splits that text with SqlUtil.parseText, executes each
 * piece and closes only on success. makeAlterSQL compares table rows with oldDatafileInfo by
 * position, so the edit-mode load in applyPageMode must run before any SQL is generated.
 */
package com.m.madmin.ui.schema.dialogs.tibero.nb3;

import com.m.madmin.core.dto.schema.object.DatafileInfo;
import com.m.madmin.core.dto.schema.object.TablespaceInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ITablespaceQueryMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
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
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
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
 * Dialog to create and to alter the tablespace.
 */

public class TableSpaceEditDialog extends Dialog {
    /**
     * Values for pageMode. Every branch tests only for equality with CREATE_PAGE_MODE, so any
     * other value takes the ALTER path.
     */
    public static final int    CREATE_PAGE_MODE    = 0;
    public static final int    EDIT_PAGE_MODE      = 1;

    private int                pageMode;

    /**
     * Custom button ids handed to Dialog.createButton so that their presses come back through
     * buttonPressed, where the switch routes them. They differ from the standard OK and Cancel
     * ids, which still go to the superclass.
     */
    private final static int   ID_BUTTON_ADD      = 1024;
    private final static int   ID_BUTTON_DROP     = 1025;
    private final static int   ID_BUTTON_SHOW_SQL = 1026;

    private DatafileTableViewer datafileTableViewer;

    private TabFolder          tabFolder;
    /**
     * Index of the tab last chosen, kept current by the tab folder listener. createDialogArea
     * selects it after building the tabs, so a new dialog opens on tab 0, the datafile tab.
     */
    int                        selectedTab        = 0;

    // PA(physical attributes)
    private Button             btnLogging;
    /**
     * Online and force logging are read only by makeCreateSQL; applyPageMode disables both in edit
     * mode.
     */
    private Button             btnOnline;
    private Button             btnFCLogging;
    // Locally Managed,Datafile Size
    private Button             btnUniform;
    /**
     * Used only when btnUniform is checked. Its enabled state follows that checkbox through the
     * listener set up in createPABody.
     */
    private Text               txtExtentSize;

    private Button             btnShowSQL;
    private Button             btnOk;
    private Button             btnCancel;
    private Button             btnAdd;
    private Button             btnDrop;

    /**
     * Editable only in create mode, where makeCreateSQL copies its text into tablespaceName.
     */
    private Text               txtTablespaceName;

    /**
     * Holds the name passed to the edit constructor, which makeAlterSQL and both loaders use as
     * given. The empty default gives applyPageMode a non-null value to put into the name field in
     * create mode.
     */
    private String             tablespaceName     = "";
    /**
     * Logging value loaded in edit mode. makeAlterSQL writes a LOGGING or NOLOGGING statement only
     * when this is non-null and differs from the checkbox.
     */
    private String             oldLogging;
    private String             oldForceLogging;

    private IDatabase          database;
    /**
     * Obtained once per database from QueryFactory and used by loadTablespaceInfo and
     * loadDatafileList.
     */
    private ITablespaceQueryMgr tablespaceQueryMgr;

    /**
     * Clones of the datafiles as loaded, in table order; they are the baseline makeAlterSQL
     * compares rows against. It stays null in create mode and when the datafile load returns null.
     */
    DatafileInfo[]             oldDatafileInfo;

    // /////////////////////////////////////////////////////////////////////////
    // Initializations
    // /////////////////////////////////////////////////////////////////////////

    public TableSpaceEditDialog(Shell parentShell, IDatabase database, int pageMode) {
        // Leaves tablespaceName empty, so it suits create mode, where the name comes from the text
        // field.
        super(parentShell);
        this.database = database;
        this.pageMode = pageMode;
        tablespaceQueryMgr = QueryFactory.getTablespaceQueryManager(database);
    }

    public TableSpaceEditDialog(Shell parentShell, IDatabase database, String tablespaceName, int pageMode) {

        // Takes the name of an existing tablespace, which edit mode needs for its queries and for
        // the ALTER statements.
        super(parentShell);
        this.database = database;
        this.tablespaceName = tablespaceName;
        this.pageMode = pageMode;
        tablespaceQueryMgr = QueryFactory.getTablespaceQueryManager(database);
    }

    /**
     * @see Window#configureShell(Shell)
     */
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(ActionMessages.getString("TableSpaceEditDialog.TablespaceEditTitle")); //$NON-NLS-1$
        newShell.setImage(TbImageHandler.getImage("PROPERTY")); //$NON-NLS-1$
    }

    /**
     * @see Dialog#createDialogArea(Composite)
     */
    protected Control createDialogArea(Composite parent) {
        // Dialog's own area is reused and given a one-column grid, so the name group, the tab
        // group and the separator stack vertically.
        Composite composite = (Composite) super.createDialogArea(parent);
        GridLayout layout = new GridLayout();
        layout.marginWidth = 5;
        layout.marginHeight = 5;
        composite.setLayout(layout);

        // The top group .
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
        // Tablespace name
        createLabel(group01, ActionMessages.getString("TableSpaceEditDialog.NameLabel")); //$NON-NLS-1$
        // Name field is 192 pixels wide and spans one column, next to its label in the two-column
        // group.
        txtTablespaceName = createText(group01, 1, 192);
        txtTablespaceName.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$

        // The Bottom group.
        Group group02 = new Group(composite, SWT.NONE);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        // Fixed height hint of 270 pixels for the tab area, which holds the datafile table and the
        // attribute controls.
        gridData.heightHint = 270;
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

        // Creation order sets the tab indexes: file spec is 0 and physical attributes is 1, which
        // matches the default selectedTab.
        createFileSpecTab(tabFolder);
        createPATab(tabFolder);

        // Records the chosen tab in selectedTab on each tab change.
        tabFolder.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                selectedTab = tabFolder.getSelectionIndex();
            }
        });

        // Puts the folder on selectedTab, which is 0 when the dialog is first built.
        tabFolder.setSelection(selectedTab);

        Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Must run after both tabs exist, because applyPageMode sets widgets on each tab (name
        // field, Drop, Force logging, Online, Uniform) and fills the datafile viewer.
        applyPageMode();
        return composite;
    }

    /*
     * For dialog appearance.
     */
    protected TabItem createFileSpecTab(TabFolder parent) {
        // Builds the datafile tab: a viewer that fills the page, with a 25-pixel bar below it for
        // the Add and Drop buttons.
        TabItem item = new TabItem(parent, SWT.NONE);
        item.setText(ActionMessages.getString("TableSpaceEditDialog.FileSpecLabel")); //$NON-NLS-1$
        Composite columnClient = new Composite(parent, SWT.NONE);
        columnClient.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 5;
        gridLayout.marginWidth = 5;
        columnClient.setLayout(gridLayout);

        item.setControl(columnClient);

        // Full-row selection lets onSelectionChanged and dropColumn work on whole rows.
        datafileTableViewer = new DatafileTableViewer(columnClient, SWT.FULL_SELECTION | SWT.BORDER);
        datafileTableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));

        Composite compButtonBar = new Composite(columnClient, SWT.NONE);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.heightHint = 25;
        compButtonBar.setLayoutData(gridData);

        gridLayout = new GridLayout();
        // Two columns so that Add and Drop sit side by side on one row of the bar.
        gridLayout.numColumns = 2;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.horizontalSpacing = 3;
        compButtonBar.setLayout(gridLayout);

        // This one-argument overload differs from Dialog's four-argument createButton, which it
        // calls for each of the two buttons.
        createButton(compButtonBar);

        return item;
    }

    /*
     * For dialog appearance.
     */
    private void createButton(Composite parent) {

        // Both buttons get the same layout data: 80 pixels wide, aligned left, not grabbing spare
        // space.
        GridData gridData = new GridData();
        gridData.widthHint = 80;
        gridData.horizontalAlignment = GridData.BEGINNING;
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace = false;

        // Created through Dialog.createButton so that a click reaches buttonPressed with
        // ID_BUTTON_ADD; false keeps it from becoming the shell's default button.
        btnAdd = createButton(parent, ID_BUTTON_ADD, ActionMessages.getString("TableSpaceEditDialog.AddLabel"), false); //$NON-NLS-1$
        btnAdd.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
        btnAdd.setLayoutData(gridData);

        btnDrop = createButton(parent, ID_BUTTON_DROP, ActionMessages.getString("TableSpaceEditDialog.DropLabel"), false); //$NON-NLS-1$
        btnDrop.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
        btnDrop.setLayoutData(gridData);
    }

    /*
     * For dialog appearance.
     */
    protected TabItem createPATab(TabFolder parent) {
        // Builds the physical attributes tab; its body is laid out by createPABody on the tab's
        // own composite.
        TabItem item = new TabItem(parent, SWT.NONE);
        item.setText(ActionMessages.getString("TableSpaceEditDialog.PhysicalAttTitle")); //$NON-NLS-1$

        Composite optionClient = new Composite(parent, SWT.NONE);
        optionClient.setLayoutData(new GridData(GridData.FILL_BOTH));

        item.setControl(optionClient);

        createPABody(optionClient);

        return item;
    }
    
    /**
     * For dialog appearance.
     */
    private void createPABody(Composite parent) {
        // Two-column grid: the locally managed group spans both columns in row one, then Logging
        // and Online fill row two and Force logging starts row three.
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        gridLayout.verticalSpacing = 5;
        gridLayout.horizontalSpacing = 5;
        gridLayout.marginWidth = 5;
        gridLayout.marginHeight = 5;
        parent.setLayout(gridLayout);

        // Locally Managed
        Group group01 = new Group(parent, SWT.NONE);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        group01.setLayoutData(gridData);

        gridLayout = new GridLayout();
        // Row for uniform extents: checkbox, spacer, label and size field, all in one line of the
        // group.
        gridLayout.numColumns = 5;
        gridLayout.verticalSpacing = 5;
        gridLayout.horizontalSpacing = 5;
        gridLayout.marginWidth = 5;
        gridLayout.marginHeight = 5;
        group01.setLayout(gridLayout);
        group01.setText(ActionMessages.getString("TableSpaceEditDialog.LocallyManagedLabel")); //$NON-NLS-1$

        btnUniform = new Button(group01, SWT.CHECK);
        gridData = new GridData();
        btnUniform.setLayoutData(gridData);
        btnUniform.setText(ActionMessages.getString("TableSpaceEditDialog.UniformExtentSizesLabel")); //$NON-NLS-1$
        btnUniform.setSelection(false);
        // Enables the extent size field only while Uniform is checked, matching makeCreateSQL,
        // which reads the field only in that case.
        btnUniform.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                boolean isSelected = btnUniform.getSelection();
                if (isSelected) {
                    txtExtentSize.setEnabled(true);
                } else {
                    txtExtentSize.setEnabled(false);
                }
            }
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        Label spacer = new Label(group01, SWT.NONE);
        gridData = new GridData();
        // Spacer is 15 pixels wide, separating the checkbox from the size label.
        gridData.widthHint = 15;
        spacer.setLayoutData(gridData);

        createLabel(group01, ActionMessages.getString("TableSpaceEditDialog.ExtentSizeLabel")); //$NON-NLS-1$

        txtExtentSize = createText(group01, 1, 122);
        txtExtentSize.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
        // Starts disabled to match the unchecked Uniform box set above.
        txtExtentSize.setEnabled(false);

        btnLogging = new Button(parent, SWT.CHECK);
        gridData = new GridData();
        btnLogging.setLayoutData(gridData);
        btnLogging.setText(ActionMessages.getString("TableSpaceEditDialog.LoggingLabel")); //$NON-NLS-1$
        // Checked by default, so create mode writes LOGGING unless the user clears it; edit mode
        // sets it from the loaded value.
        btnLogging.setSelection(true);

        btnOnline = new Button(parent, SWT.CHECK);
        gridData = new GridData();
        btnOnline.setLayoutData(gridData);
        btnOnline.setText(ActionMessages.getString("TableSpaceEditDialog.OnlineLabel")); //$NON-NLS-1$
        // Checked by default, so create mode writes ONLINE; clearing it gives OFFLINE.
        btnOnline.setSelection(true);

        btnFCLogging = new Button(parent, SWT.CHECK);
        gridData = new GridData();
        btnFCLogging.setLayoutData(gridData);
        btnFCLogging.setText(ActionMessages.getString("TableSpaceEditDialog.ForceLoggingLabel")); //$NON-NLS-1$
        // Unchecked by default, so FORCE LOGGING is left out of create SQL unless the user chooses
        // it.
        btnFCLogging.setSelection(false);

    }

    /**
     * For dialog appearance.
     * 
     * @param parent
     *            parent composite
     * @param text
     *            text to display.
     * @return Label
     */
    protected Label createLabel(Composite parent, String text) {
        // Every label uses the dialog text font registered with JFaceResources.
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
        return label;
    }

    /**
     * For dialog appearance.
     * 
     * @param parent
     *            parent composite
     * @param hspan
     *            horizontal span
     * @param width
     *            text width
     * @return Text
     */
    private Text createText(Composite parent, int hspan, int width) {
        // Bordered text field whose width hint is in pixels and whose span is in grid columns.
        Text widget = new Text(parent, SWT.BORDER);
        GridData data = new GridData();
        data.widthHint = width;
        data.horizontalSpan = hspan;
        widget.setLayoutData(data);
        return widget;
    }

    /**
     * @see Dialog#okPressed()
     */
    protected void okPressed() {

        // executeSQLs shows its own error and returns false, so the dialog stays open with the
        // user's input intact; only on success does super.okPressed set OK and close.
        if (!executeSQLs())
            return;

        super.okPressed();
    }

    /**
     * For dialog appearance.
     */
    protected void createButtonsForButtonBar(Composite parent) {

        // One layout data object for all three buttons: 80 pixels wide and one column each.
        GridData gridData = new GridData();
        gridData.horizontalSpan = 1;
        gridData.widthHint = 80;
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace = false;

        // Show SQL and OK are both created as default buttons. Dialog.createButton sets the shell
        // default each time, so OK, created later, ends up as the default.
        btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL, ActionMessages.getString("TableSpaceEditDialog.ShowSQLLabel"), true); //$NON-NLS-1$
        btnShowSQL.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
        btnShowSQL.setLayoutData(gridData);

        btnOk = createButton(parent, IDialogConstants.OK_ID, ActionMessages.getString("ok_label"), true); //$NON-NLS-1$
        btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
        btnOk.setLayoutData(gridData);

        btnCancel = createButton(parent, IDialogConstants.CANCEL_ID, ActionMessages.getString("cancel_label"), false); //$NON-NLS-1$
        btnCancel.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
        btnCancel.setLayoutData(gridData);

        // Puts focus on the name field. It exists by now because Dialog builds the dialog area
        // before the button bar.
        setFocus();
    }

    /**
     * Adds a new element to the table.
     */
    private void addColumn() {
        // After the viewer's addColumn, the element count gives the last index. For example, 3
        // elements lead to editing the element at index 2, starting in column 0.
        datafileTableViewer.addColumn();
        int index = ((DefaultTableRowItem) datafileTableViewer.getInput()).getElementCnt();
        Object element = datafileTableViewer.getElement(index-1);
        datafileTableViewer.editElement(element, 0);
    }

    /**
     * Drops elements of the table if selected.
     */
    private void dropColumn() {
        // SWT returns -1 when no row is selected.
        int index = datafileTableViewer.getTable().getSelectionIndex();
        // In create mode, having no selection removes the last row instead. With three rows, index
        // 2 is removed.
        if (pageMode == CREATE_PAGE_MODE) {
            if (index == -1)
                index = ((DefaultTableRowItem) datafileTableViewer.getInput()).getElementCnt() - 1;
            AbstractTableRowItem input = (DefaultTableRowItem) datafileTableViewer.getInput();
            input.removeElements(index, index);

        } else {
            // In edit mode a selection is required, and Drop is disabled after removal.
            // onSelectionChanged re-enables it only for rows not in UPDATE_MODE, which keeps
            // loaded rows ahead of new ones.
            if (index == -1)
                return;
            AbstractTableRowItem input = (AbstractTableRowItem) datafileTableViewer.getInput();
            input.removeElements(index, index);
            btnDrop.setEnabled(false);
        }
        // Redraws the table from its input after removal, in either mode.
        datafileTableViewer.refresh();
    }

    /**
     * Construct SQL statements and show them to user.
     */
    private void showSQL() {

        // A DataException from the validation in the make methods is shown as an error here;
        // nothing is executed from this path.
        try {
            String sqlStatement;
            if (pageMode == CREATE_PAGE_MODE)
                sqlStatement = makeCreateSQL();
            else
                sqlStatement = makeAlterSQL();
            // Shows the generated text only; the dialog's result leads to no action.
            ShowSQLDialog dialog = new ShowSQLDialog(getShell(), sqlStatement);
            if( dialog.open()==Window.OK ) {
                
            }
        } catch (DataException ex) {
            Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableSpaceEditDialog.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
        }
    }

    /*
     * For user interface
     */
    protected void buttonPressed(int buttonId) {
        // Add, Drop and Show SQL leave the return code as cancel. OK still goes through
        // super.buttonPressed to okPressed, which sets its own code.
        setReturnCode(CANCEL);
        // The default branch hands OK and Cancel to Dialog.buttonPressed, which calls okPressed or
        // cancelPressed.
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
        default:
            super.buttonPressed(buttonId);
            break;
        }
    }

    /**
     * Apply description of the page mode to the widgets.
     */
    private void applyPageMode() {

        // In create mode this is the empty default; in edit mode it is the name given to the
        // constructor.
        txtTablespaceName.setText(tablespaceName);

        if (pageMode == CREATE_PAGE_MODE) {
            // Create mode starts with one row ready for the first datafile.
            datafileTableViewer.addColumn();
        } else {
            // Edit mode locks the name and the options that makeAlterSQL never reads: force
            // logging, online and uniform extents.
            txtTablespaceName.setEnabled(false);
            
            btnDrop.setEnabled(false);
            btnFCLogging.setEnabled(false);
            btnOnline.setEnabled(false);
            btnUniform.setEnabled(false);
            // Listener only in edit mode, where Drop must be kept off for rows loaded from the
            // database.
            datafileTableViewer.addSelectionChangedListener( new ISelectionChangedListener() {
                public void selectionChanged(SelectionChangedEvent event)  {
                    onSelectionChanged(event);
                }
            });
            
            // Null when the database is missing or disconnected; in that case the table stays
            // empty and oldDatafileInfo stays null.
            DatafileInfo datafileInfo[] = loadDatafileList();
            try {
                if (datafileInfo != null) {
                    oldDatafileInfo = new DatafileInfo[datafileInfo.length];

                    for (int i = 0; i < datafileInfo.length; i++) {
                        // UPDATE_MODE marks loaded rows for onSelectionChanged. The clone, not the
                        // row object shown in the table, is kept as the baseline for makeAlterSQL.
                        datafileInfo[i].setMode(DatafileTableViewer.UPDATE_MODE);
                        oldDatafileInfo[i] = (DatafileInfo) datafileInfo[i].clone();
                    }

                    datafileTableViewer.addColumn(datafileInfo);
                }

            } catch (CloneNotSupportedException e) {
                System.out.println("Clone not supported");
            }

            // Null when disconnected or when the query fails; oldLogging then stays null and no
            // logging change is ever written.
            TablespaceInfo tablespaceInfo = loadTablespaceInfo();
            if (tablespaceInfo != null) {
                oldLogging = tablespaceInfo.getLogging();
                oldForceLogging = tablespaceInfo.getForceLogging();

                // Only the exact text LOGGING checks the box; any other value, such as NOLOGGING,
                // clears it.
                if ("LOGGING".equals(oldLogging)) //$NON-NLS-1$
                    btnLogging.setSelection(true);
                else
                    btnLogging.setSelection(false);
            }
        }
    }

    /*
     * For dialog appearance.
     */
    protected Point getInitialSize() {
        // Dialog opens at 630 by 420 pixels.
        return new Point(630, 420);
    }

    /**
     * For dialog appearance.
     */
    public void setFocus() {
        txtTablespaceName.setFocus();
    }

    // /////////////////////////////////////////////////////////////////////////////
    // Create mode
    // /////////////////////////////////////////////////////////////////////////////
    
    /**
     * Check for validity of the user input and make a SQL statement to create a
     * new tablespace.
     * 
     * @return String
     */
    private String makeCreateSQL() throws DataException {

        // Example: name TS, one row 'a.dbf' of size 10M, Logging and Online checked, Uniform off
        // gives "CREATE TABLESPACE TS\nDATAFILE \n\t'a.dbf' SIZE 10M\nLOGGING\nONLINE\nEXTENT
        // MANAGEMENT LOCAL AUTOALLOCATE;".
        StringBuffer sqlStatement = new StringBuffer("CREATE TABLESPACE "); //$NON-NLS-1$

        // Name is read from the field on each call, so Show SQL and OK both use its current text.
        tablespaceName = txtTablespaceName.getText();
        // An empty name is rejected before any row is checked.
        if (tablespaceName == null || tablespaceName.equals("")) //$NON-NLS-1$
            throw new DataException(ActionMessages.getString("TableSpaceEditDialog.DataExceptionMessage1")); //$NON-NLS-1$

        sqlStatement.append(tablespaceName);

        // The viewer's input holds one row item per datafile, each wrapping a DatafileInfo.
        AbstractTableRowItem rowItems[] = ((DefaultTableRowItem) datafileTableViewer.getInput()).getElements();

        for (int arRowIndex = 0; arRowIndex < rowItems.length; arRowIndex++) {

            DatafileInfo datafileInfo = (DatafileInfo) rowItems[arRowIndex].getObject();

            String filename = Util.checkNull(datafileInfo.getDataFilename());
            String fileSize = Util.checkNull(datafileInfo.getSize());
            boolean isReuse = datafileInfo.getIsReuse();
            boolean isAuto = datafileInfo.isAutoExtOn();
            String nextExtent = Util.checkNull(datafileInfo.getNextExtent());
            boolean isMaxUnlimit = datafileInfo.getIsMaxUnlimit();
            String maxSize = Util.checkNull(datafileInfo.getMaxSize());

            // File name and size are required on every row; the first row missing either stops the
            // build with its message.
            if (filename.equals("")) //$NON-NLS-1$
                throw new DataException(ActionMessages.getString("TableSpaceEditDialog.DataExceptionMessage2")); //$NON-NLS-1$

            if (fileSize.equals("")) //$NON-NLS-1$
                throw new DataException(ActionMessages.getString("TableSpaceEditDialog.DataExceptionMessage3")); //$NON-NLS-1$

            // The first row opens the DATAFILE clause and each later row is preceded by a comma.
            // With no rows, no DATAFILE clause is written at all.
            if (arRowIndex > 0)
                sqlStatement.append(","); //$NON-NLS-1$
            else
                sqlStatement.append("\nDATAFILE "); //$NON-NLS-1$

            sqlStatement.append("\n\t").append("'").append(filename).append("'").append(" SIZE ").append(fileSize); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            if (isReuse)
                sqlStatement.append(" REUSE "); //$NON-NLS-1$

            // The AUTOEXTEND clause follows the file spec on the same row. A blank MAXSIZE is
            // rejected only when UNLIMITED is off; for example, NEXT 1M unlimited gives
            // "AUTOEXTEND ON NEXT 1M MAXSIZE UNLIMITED".
            if (isAuto) {
                sqlStatement.append("\n\tAUTOEXTEND ON NEXT ").append(nextExtent).append(" MAXSIZE "); //$NON-NLS-1$ //$NON-NLS-2$
                if (isMaxUnlimit)
                    sqlStatement.append("UNLIMITED"); //$NON-NLS-1$
                else {
                    if (maxSize.equals("")) //$NON-NLS-1$
                        throw new DataException(ActionMessages.getString("TableSpaceEditDialog.DataExceptionMessage4")); //$NON-NLS-1$

                    sqlStatement.append(maxSize);
                }
            }

        }

        // Tablespace options follow the whole datafile list, in the order logging, force logging,
        // online state.
        if (btnLogging.getSelection())
            sqlStatement.append("\nLOGGING"); //$NON-NLS-1$

        if (btnFCLogging.getSelection())
            sqlStatement.append("\nFORCE LOGGING"); //$NON-NLS-1$

        // One of ONLINE or OFFLINE is always written, following the checkbox.
        if (btnOnline.getSelection())
            sqlStatement.append("\nONLINE"); //$NON-NLS-1$
        else
            sqlStatement.append("\nOFFLINE"); //$NON-NLS-1$

        // Local extent management is always written. Uniform requires a size, for example "UNIFORM
        // SIZE 1M"; otherwise AUTOALLOCATE is used.
        sqlStatement.append("\nEXTENT MANAGEMENT LOCAL "); //$NON-NLS-1$

        if (btnUniform.getSelection()) {
            String extsize = txtExtentSize.getText();
            if (extsize.equals("")) //$NON-NLS-1$
                throw new DataException(ActionMessages.getString("TableSpaceEditDialog.DataExceptionMessage5")); //$NON-NLS-1$
            sqlStatement.append("UNIFORM SIZE ").append(extsize); //$NON-NLS-1$
        } else {
            sqlStatement.append("AUTOALLOCATE"); //$NON-NLS-1$
        }

        // The single statement ends with a semicolon, like each statement from makeAlterSQL,
        // before executeSQLs splits the text.
        sqlStatement.append(";"); //$NON-NLS-1$

        return sqlStatement.toString();
    }

    // //////////////////////////////////////////////////////////////////////
    // EDIT MODE
    // /////////////////////////////////////////////////////////////////////

    /**
     * Add new file(s), Alter the size of the file and Change the file's logging
     * attribute.
     * 
     * @return String
     */
    private String makeAlterSQL() throws DataException {

        // These headers are never changed; append(StringBuffer) copies their text each time they
        // are used.
        StringBuffer alterDatafileHeader = new StringBuffer("ALTER DATABASE DATAFILE ");//$NON-NLS-1$
        StringBuffer alterTablespaceHeader = new StringBuffer("ALTER TABLESPACE ");//$NON-NLS-1$

        // Collects one statement per change, each ending in ";\n". If nothing changed, the result
        // is an empty string.
        StringBuffer sqlStatement = new StringBuffer(""); //$NON-NLS-1$

        AbstractTableRowItem rowItems[] = ((DefaultTableRowItem) datafileTableViewer.getInput()).getElements();

        for (int arRowIndex = 0; arRowIndex < rowItems.length; arRowIndex++) {

            DatafileInfo datafileInfo = (DatafileInfo) rowItems[arRowIndex].getObject();

            String filename = Util.checkNull(datafileInfo.getDataFilename());
            String fileSize = Util.checkNull(datafileInfo.getSize());
            boolean isReuse = datafileInfo.getIsReuse();
            boolean isAuto = datafileInfo.isAutoExtOn();
            String nextExtent = Util.checkNull(datafileInfo.getNextExtent());
            boolean isMaxUnlimit = datafileInfo.getIsMaxUnlimit();
            String maxSize = Util.checkNull(datafileInfo.getMaxSize());

            if (filename.equals("")) //$NON-NLS-1$
                throw new DataException(ActionMessages.getString("TableSpaceEditDialog.DataExceptionMessage2")); //$NON-NLS-1$

            if (fileSize.equals("")) //$NON-NLS-1$
                throw new DataException(ActionMessages.getString("TableSpaceEditDialog.DataExceptionMessage3")); //$NON-NLS-1$

            // Rows are matched to the loaded files by position. Rows below oldDatafileInfo.length
            // are existing files and get ALTER DATABASE DATAFILE changes; later rows are new files
            // and get ALTER TABLESPACE ... ADD DATAFILE. The positions stay aligned because, in
            // edit mode, Drop is enabled only for rows not in UPDATE_MODE, and new rows are
            // appended after the loaded ones. When applyPageMode could not fill oldDatafileInfo,
            // every row is treated as a new file.
            if (oldDatafileInfo != null && arRowIndex < oldDatafileInfo.length) {

                String oldfileSize = Util.checkNull(oldDatafileInfo[arRowIndex].getSize());
                boolean oldisAuto = oldDatafileInfo[arRowIndex].isAutoExtOn();
                String oldnextExtent = Util.checkNull(oldDatafileInfo[arRowIndex].getNextExtent());
                boolean oldisMaxUnlimit = oldDatafileInfo[arRowIndex].getIsMaxUnlimit();
                String oldmaxSize = Util.checkNull(oldDatafileInfo[arRowIndex].getMaxSize());

                // Sizes are compared as text. For example, "10M" changed to "20M" gives "ALTER
                // DATABASE DATAFILE 'a.dbf' RESIZE 20M;", and "10M" against "10240K" also counts
                // as a change.
                if (!fileSize.equals(oldfileSize))
                    sqlStatement.append(alterDatafileHeader).append("'").append(filename).append("' ").append("RESIZE ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                            .append(fileSize).append(";\n"); //$NON-NLS-1$

                // Turning autoextend off emits only AUTOEXTEND OFF, so NEXT and MAXSIZE edits on
                // that row are not written. Otherwise, while autoextend is on, a change to the
                // flag, NEXT, the unlimited flag or MAXSIZE reissues the whole AUTOEXTEND ON
                // clause, since that one
                // statement sets all of them together.
                if (oldisAuto == true && isAuto == false) {
                    sqlStatement.append(alterDatafileHeader).append("'").append(filename).append("'") //$NON-NLS-1$ //$NON-NLS-2$
                            .append(" AUTOEXTEND OFF;\n"); //$NON-NLS-1$
                } else if (isAuto && (isAuto != oldisAuto || !nextExtent.equals(oldnextExtent) || isMaxUnlimit != oldisMaxUnlimit
                        || !maxSize.equals(oldmaxSize))) {

                    sqlStatement.append(alterDatafileHeader).append("'").append(filename).append("'") //$NON-NLS-1$ //$NON-NLS-2$
                            .append(" AUTOEXTEND ON NEXT ").append(nextExtent).append(" MAXSIZE "); //$NON-NLS-1$ //$NON-NLS-2$

                    if (isMaxUnlimit)
                        sqlStatement.append("UNLIMITED"); //$NON-NLS-1$
                    else {
                        if (maxSize.equals("")) //$NON-NLS-1$
                            throw new DataException(ActionMessages.getString("TableSpaceEditDialog.DataExceptionMessage4")); //$NON-NLS-1$

                        sqlStatement.append(maxSize);
                    }

                    sqlStatement.append(";\n"); //$NON-NLS-1$
                }

            } else {
                // A new row becomes its own statement. For example, 'b.dbf' of size 5M with REUSE
                // gives "ALTER TABLESPACE TS ADD DATAFILE 'b.dbf' SIZE 5M REUSE ;".
                sqlStatement.append(alterTablespaceHeader).append(tablespaceName).append(" ADD DATAFILE ").append("'"); //$NON-NLS-1$ //$NON-NLS-2$
                sqlStatement.append(filename).append("'").append(" SIZE ").append(fileSize); //$NON-NLS-1$ //$NON-NLS-2$

                if (isReuse)
                    sqlStatement.append(" REUSE "); //$NON-NLS-1$

                if (isAuto) {
                    sqlStatement.append("\n\tAUTOEXTEND ON NEXT ").append(nextExtent).append(" MAXSIZE "); //$NON-NLS-1$ //$NON-NLS-2$
                    if (isMaxUnlimit)
                        sqlStatement.append("UNLIMITED"); //$NON-NLS-1$
                    else {
                        if (maxSize.equals("")) //$NON-NLS-1$
                            throw new DataException(ActionMessages.getString("TableSpaceEditDialog.DataExceptionMessage4")); //$NON-NLS-1$

                        sqlStatement.append(maxSize);
                    }

                }
                sqlStatement.append(";\n"); //$NON-NLS-1$

            }
        }

        // The checkbox maps to LOGGING or NOLOGGING, the same words compared against the loaded
        // oldLogging value.
        String logger = ""; //$NON-NLS-1$
        if (btnLogging.getSelection())
            logger = "LOGGING"; //$NON-NLS-1$
        else
            logger = "NOLOGGING"; //$NON-NLS-1$

        // Example: loaded LOGGING with the box cleared gives "ALTER TABLESPACE TS NOLOGGING;". A
        // null oldLogging, meaning the info was not loaded, writes nothing.
        if (oldLogging != null && !logger.equals(oldLogging)) {
            sqlStatement.append(alterTablespaceHeader).append(tablespaceName);
            sqlStatement.append(" ").append(logger); //$NON-NLS-1$
            sqlStatement.append(";\n"); //$NON-NLS-1$
        }

        return sqlStatement.toString();
    }

    /**
     * Load the tablespace.
     * 
     * @return TablespaceInfo
     */
    private TablespaceInfo loadTablespaceInfo() {
        // Returns null when there is no connected database, after a status bar error, or when the
        // query throws, after an error dialog.
        TablespaceInfo tablespaceInfo = null;
        if (database != null && database.isConnected()) {
            try {
                tablespaceInfo = tablespaceQueryMgr.getTablespaceInfo(database, tablespaceName);
            } catch (Exception e) {
                Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableSpaceEditDialog.MessageTitle"), e.getMessage()); //$NON-NLS-1$
            }
        } else
            Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);  //$NON-NLS-1$
        return tablespaceInfo;
    }

    /**
     * Load tablespace's datafile info using a query.
     * 
     * @return DatafileInfo[]
     */
    private DatafileInfo[] loadDatafileList() {

        // Same contract as loadTablespaceInfo: null after a status message or an error dialog,
        // otherwise the query result as returned.
        DatafileInfo[] datafileInfo = null;
        if (database != null && database.isConnected()) {
            try {
                datafileInfo = tablespaceQueryMgr.getTablespaceDatafiles(database, tablespaceName);

            } catch (Exception e) {
                Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableSpaceEditDialog.MessageTitle"), e.getMessage()); //$NON-NLS-1$
            }
        } else {
            Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);  //$NON-NLS-1$
            return null;
        }
        return datafileInfo;
    }
    
    /**
     * Execute SQL statements and return sucess flag
     */
    private boolean executeSQLs() {
        // Builds the SQL for the current mode, splits it into statements and runs them in order on
        // the dialog's database.
        boolean result = true;

        // Execute query
        try {
            // Built fresh for each execution; only executeSQL is called on it.
            QueryMgr queryMgr = new QueryMgr();
            String sqlString;
            if (pageMode == CREATE_PAGE_MODE)
                sqlString = makeCreateSQL();
            else
                sqlString = makeAlterSQL();

            // Execute SQL statements
            String[] sqlStatements = SqlUtil.parseText(sqlString);
            // Statements run one at a time. A DataException from one stops the loop, and
            // statements already run are not undone here.
            for (int i = 0; i < sqlStatements.length; i++) {
                queryMgr.executeSQL(database, sqlStatements[i]);
            }

            // The success message depends on the mode: the create message or the alter message.
            if (pageMode == CREATE_PAGE_MODE)
                Util.openUserInformation(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableSpaceEditDialog.MessageTitle"), ActionMessages.getString("TableSpaceEditDialog.CreateSuccessMessage")); //$NON-NLS-1$ //$NON-NLS-2$
            else
                Util.openUserInformation(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableSpaceEditDialog.MessageTitle"), ActionMessages.getString("TableSpaceEditDialog.AlterSuccessMessage")); //$NON-NLS-1$ //$NON-NLS-2$

        } catch (DataException ex) {
            // Validation errors and execution errors both end here; returning false keeps the
            // dialog open through okPressed.
            Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableSpaceEditDialog.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
            result = false;
        }
        return result;
    }
    
    /**
     * Enable or disable the Drop button according to selection.
     * @param event event object from the viewer
     */
    private void onSelectionChanged(SelectionChangedEvent event) {
        // An empty selection yields null, which fails the instanceof test and leaves Drop as it
        // was.
        Object o = ((IStructuredSelection)event.getSelection()).getFirstElement();
        if( o instanceof AbstractTableRowItem ) {
            AbstractTableRowItem rowItem = (AbstractTableRowItem)o;
            DatafileInfo datafileInfo = (DatafileInfo)rowItem.getObject();
            String mode = datafileInfo.getMode();
            // Loaded rows are marked UPDATE_MODE and cannot be dropped, which keeps them aligned
            // with oldDatafileInfo; rows added in the dialog can be dropped.
            if( mode.equals(DatafileTableViewer.UPDATE_MODE) )
                btnDrop.setEnabled(false);
            else
                btnDrop.setEnabled(true);
        }
    }
}
