/*
 * Shows a JFace dialog that either submits a new DBMS_JOB job or changes an existing one, building
 * PL/SQL text from the widget values. In create mode, makeCreateSQL wraps a DBMS_JOB.SUBMIT call
 * in an anonymous block. In edit mode, loadJobInfo fetches the job's stored properties, and
 * applyPageMode copies them into the widgets and into the pre* fields. makeAlterSQL then emits
 * calls only for values that differ from those copies. Show SQL only previews the text. OK runs
 * executeSQLs, which splits the text with SqlUtil.parseText and executes each command through
 * QueryMgr, and the dialog closes only when that succeeds. Construction order matters: both tabs
 * exist before applyPageMode runs, and the button bar is built afterwards and reads preDate to
 * decide whether OK and Show SQL are usable.
 */
package com.m.madmin.ui.schema.dialogs.tibero;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IJobQueryMgr;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.schema.widgets.ShowSQLDialog;
import com.m.madmin.ui.sqleditor.EditorComposite;
import com.m.madmin.ui.util.SqlUtil;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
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
 * Dialog whose widgets and SQL depend on pageMode. The SQL is rebuilt from the current widget
 * state on every preview or OK and is never stored between calls.
 */
public class JobEditDialog extends Dialog {

    /**
     * Create mode: widgets start blank, the parse radios are shown, and OK submits a new job
     * through makeCreateSQL.
     */
    public static final int CREATE_PAGE_MODE = 0;

    /**
     * Edit mode: the job's stored properties fill the widgets, the broken checkbox is added, and
     * OK sends only the changed values through makeAlterSQL.
     */
    public static final int EDIT_PAGE_MODE = 1;

    /**
     * Set once in the constructor and read while building widgets, when enabling buttons, and when
     * choosing which SQL builder runs.
     */
    private int pageMode;

    /**
     * Button id for Show SQL. buttonPressed handles it itself instead of passing it to the base
     * class, so the dialog stays open after a preview.
     */
    private static final int ID_BUTTON_SHOW_SQL = 1026;

    private Composite composite;

    private TabFolder tabFolder;

    /**
     * Index of the tab currently shown. It starts at 0, the job info tab, because that tab is
     * created first, and the tab folder listener updates it whenever the user switches tabs.
     */
    int selectedTab = 0;

    private Button btnShowSQL;

    /** the ok button */
    private Button btnOk;

    /** the cancel button */
    private Button btnCancel;

    /**
     * Editor holding the PL/SQL job body. Its text becomes WHAT when a job is created and is
     * compared with preWhat when a job is altered.
     */
    private EditorComposite sourceComposite;

    /**
     * Disabled field showing jobName in edit mode; in create mode it is never filled and stays
     * empty.
     */
    private Text txtJobId;

    /**
     * Job identifier from the constructor. Besides being shown in txtJobId, it is appended
     * unquoted as the first argument of every DBMS_JOB call built by makeAlterSQL.
     */
    private String jobName = ""; //$NON-NLS-1$

    /**
     * Interval expression. It becomes NEXT_DATE when subsequent-execution timing is chosen, and it
     * is always passed as the quoted INTERVAL value when it is not empty.
     */
    private Text txtSubExec;

    /**
     * Together with btnUseSubExec, chooses whether NEXT_DATE comes from the date and time pickers
     * or from the interval expression.
     */
    private Button btnSpecify;

    private Button btnUseSubExec;

    /**
     * Created only in edit mode, so it stays null in create mode; only edit-mode paths
     * (applyPageMode and makeAlterSQL) read it.
     */
    private Button btnBroken;

    /**
     * Together with btnNoParse, decides whether makeCreateSQL passes NO_PARSE => FALSE or TRUE.
     * Both radios are hidden in edit mode because the alter calls take no such argument.
     */
    private Button btnParse;

    private Button btnNoParse;

    /**
     * Read-only list of preset intervals; picking an entry overwrites txtSubExec through
     * handleComboToText.
     */
    private Combo comboSubExec;

    /**
     * The two pickers supply NEXT_DATE while Specify is selected. SWT returns the month 0-based,
     * so both SQL builders add 1 to it.
     */
    private DateTime datePicker;

    private DateTime timePicker;

    /**
     * Job body as loaded. It is compared exactly with the editor text to decide whether a
     * DBMS_JOB.WHAT call is needed.
     */
    private String preWhat;

    /**
     * Interval as loaded. It also seeds txtSubExec and is compared with the current text, ignoring
     * case, before an INTERVAL call is emitted.
     */
    private String preInterval;

    /**
     * Broken flag as loaded; "Y" in any letter case counts as broken.
     */
    private String preBroken;

    /**
     * Year, month and day text split from the loaded next date. It stays null in create mode and
     * whenever loading fails, and in edit mode a null value disables OK and Show SQL.
     */
    private String[] preDate;

    /**
     * Hours, minutes and seconds as text, split from the loaded next time (HH24:MI:SS).
     */
    private String[] preTime;

    /**
     * Connection that supplies the job properties and on which every generated command runs.
     */
    private IDatabase database;

    private ISchemaBrowserMgr schemaBrowserMgr;

    /**
     * Fetches the job's properties in loadJobInfo; it is obtained for the given database in the
     * constructor.
     */
    private IJobQueryMgr jobQueryMgr;

    /**
     * Schema passed with jobName when the job properties are loaded.
     */
    private String selectedSchema;

    /**
     * Labels for the preset combo. Their order must match the cases in handleComboToText, so the
     * entry at index i fills in the expression of case i.
     */
    private String[] subExecList = {
            ActionMessages.getString("JobEditDialog.SubsequentExecutions.0"), //$NON-NLS-1$
            ActionMessages.getString("JobEditDialog.SubsequentExecutions.1"), //$NON-NLS-1$
            ActionMessages.getString("JobEditDialog.SubsequentExecutions.2"), //$NON-NLS-1$
            ActionMessages.getString("JobEditDialog.SubsequentExecutions.3"), //$NON-NLS-1$
            ActionMessages.getString("JobEditDialog.SubsequentExecutions.4"), //$NON-NLS-1$
            ActionMessages.getString("JobEditDialog.SubsequentExecutions.5"), //$NON-NLS-1$
            ActionMessages.getString("JobEditDialog.SubsequentExecutions.6"), //$NON-NLS-1$
            ActionMessages.getString("JobEditDialog.SubsequentExecutions.7") }; //$NON-NLS-1$

    /**
     * Only stores its arguments and looks up the query managers for the database. No widgets exist
     * until the base class opens the dialog, so the mode takes effect later, in createDialogArea
     * and createButtonsForButtonBar.
     */
    public JobEditDialog(Shell parentShell, IDatabase database,
            String selectedSchema, String jobName, int pageMode) {
        super(parentShell);
        this.database = database;
        this.selectedSchema = selectedSchema;
        this.pageMode = pageMode;
        this.schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
        this.jobQueryMgr = QueryFactory.getJobQueryManager(database);
        this.jobName = jobName;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // The title and icon are the same in both modes.
        newShell.setText(ActionMessages.getString("JobEditDialog.JobEditTitle")); //$NON-NLS-1$
        newShell.setImage(TbImageHandler.getImage("PROPERTY")); //$NON-NLS-1$
    }

    /**
     * Builds the job id row and a tab folder holding the info tab and the body tab, then applies
     * the page mode. It must finish before the base class builds the button bar, which reads
     * preDate.
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        composite = (Composite) super.createDialogArea(parent);

        Color bgColor = null;

        // A null colour makes the composite fall back to its default background.
        composite.setBackground(bgColor);

        GridLayout layout = new GridLayout();
        layout.marginWidth = 5;
        layout.marginHeight = 5;
        composite.setLayout(layout);

        // The top group uses two columns so that the label and the job id field sit on one row.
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

        this.createLabel(group01,
                ActionMessages.getString("JobEditDialog.JobIdLabel")); //$NON-NLS-1$
        txtJobId = createText(group01, 1, 192);
        txtJobId.setFont(JFaceResources
                .getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
        txtJobId.setEnabled(false);

        /*
         * Group2 생성 create group 02
         */
        Group group02 = new Group(composite, SWT.NONE);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        // Fixed height for the tab area, so that the body editor does not grow the dialog beyond
        // getInitialSize.
        gridData.heightHint = 330;
        group02.setLayoutData(gridData);

        layout = new GridLayout();
        layout.numColumns = 2;
        layout.verticalSpacing = 5;
        layout.horizontalSpacing = 5;
        layout.marginWidth = 5;
        layout.marginHeight = 5;
        group02.setLayout(layout);

        this.tabFolder = new TabFolder(group02, SWT.NONE);
        tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
        tabFolder.setLayout(new GridLayout());

        // The tabs are added in this order, which puts the job info tab at index 0 and the body
        // tab at index 1; selectedTab relies on that order.
        createInfoTab(tabFolder);
        createWhatToExecTab(tabFolder);

        tabFolder.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                selectedTab = tabFolder.getSelectionIndex();
            }
        });
        // Because selectedTab is still 0 here, the dialog always opens on the job info tab.
        tabFolder.setSelection(selectedTab);

        Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Must run after both tabs exist, because it fills widgets on each of them, including the
        // editor and btnBroken.
        applyPageMode();
        return composite;
    }

    /**
     * Builds the body tab: the parse radios above an editable SQL editor that fills the rest of
     * the tab. The editor text is what both SQL builders read as the job body.
     */
    protected TabItem createWhatToExecTab(TabFolder parent) {
        TabItem item = new TabItem(parent, SWT.NONE);
        item.setText(ActionMessages
                .getString("JobEditDialog.WhatToExecLabel")); //$NON-NLS-1$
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

        this.btnParse = new Button(client, SWT.RADIO);
        GridData gridData01 = new GridData();
        gridData01.widthHint = 200;
        gridData01.heightHint = 20;
        this.btnParse.setLayoutData(gridData01);
        this.btnParse
                .setFont(JFaceResources.getFont("madmin.ui.viewer.textfont")); //$NON-NLS-1$
        this.btnParse
                .setText(ActionMessages.getString("JobEditDialog.Parse")); //$NON-NLS-1$
        // Parse is the default, which makes create mode emit NO_PARSE => FALSE unless the user
        // switches.
        this.btnParse.setSelection(true);

        this.btnNoParse = new Button(client, SWT.RADIO);
        gridData01 = new GridData();
        gridData01.widthHint = 200;
        gridData01.heightHint = 20;
        this.btnNoParse.setLayoutData(gridData01);
        this.btnNoParse
                .setFont(JFaceResources.getFont("madmin.ui.viewer.textfont")); //$NON-NLS-1$
        this.btnNoParse
                .setText(ActionMessages.getString("JobEditDialog.NoParse")); //$NON-NLS-1$
        this.btnNoParse.setSelection(false);

        // Each radio listener sets both selections explicitly, so exactly one of the pair stays
        // selected.
        this.btnParse.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent e) {
                btnParse.setSelection(true);
                btnNoParse.setSelection(false);
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        this.btnNoParse.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent e) {
                btnParse.setSelection(false);
                btnNoParse.setSelection(true);
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        // The last argument is passed as false; the editor is made editable below so that the job
        // body can be typed or changed.
        sourceComposite = new EditorComposite(client, SWT.BORDER, false);
        sourceComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        // Starts with an empty document. In edit mode applyPageMode replaces it with the loaded
        // body.
        Document doc = new Document(""); //$NON-NLS-1$
        sourceComposite.setInput(doc);
        sourceComposite.setEditable(true);
        sourceComposite.getTextWidget().setFont(
                JFaceResources.getFont("madmin.ui.viewer.textfont")); //$NON-NLS-1$
        // All editor actions are disabled first, and then only copy and select all are turned back on.
        // Reversing the order would disable those two as well.
        sourceComposite.actionAllDisabled();
        sourceComposite.setEnableAction(EditorComposite.ACT_COPY);
        sourceComposite.setEnableAction(EditorComposite.ACT_SELECTALL);

        return item;
    }

    /**
     * Builds the info tab: a first-execution group holding the timing radios, the date and time
     * pickers and, in edit mode only, the broken checkbox; and a subsequent-execution group
     * holding the preset combo and the interval text. The radio listeners keep the pickers enabled
     * only while Specify is selected.
     */
    protected TabItem createInfoTab(TabFolder parent) {

        TabItem item = new TabItem(parent, SWT.NONE);
        item.setText(ActionMessages.getString("JobEditDialog.JobInfoTitle")); //$NON-NLS-1$

        Composite columnClient = new Composite(parent, SWT.NULL);
        columnClient.setLayoutData(new GridData(GridData.FILL_BOTH));

        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 5;
        gridLayout.marginWidth = 5;
        columnClient.setLayout(gridLayout);

        item.setControl(columnClient);

        Group group01 = new Group(columnClient, SWT.NONE);
        GridData gridData01 = new GridData(GridData.FILL_HORIZONTAL);
        group01.setLayoutData(gridData01);
        group01.setText(ActionMessages
                .getString("JobEditDialog.FirstExecution")); //$NON-NLS-1$

        GridLayout layout01 = new GridLayout();
        layout01.numColumns = 2;
        layout01.verticalSpacing = 5;
        layout01.horizontalSpacing = 5;
        layout01.marginWidth = 5;
        layout01.marginHeight = 5;
        group01.setLayout(layout01);

        this.btnSpecify = new Button(group01, SWT.RADIO);
        gridData01 = new GridData();
        gridData01.widthHint = 200;
        gridData01.heightHint = 20;
        this.btnSpecify.setLayoutData(gridData01);
        this.btnSpecify.setFont(JFaceResources
                .getFont("madmin.ui.viewer.textfont")); //$NON-NLS-1$
        this.btnSpecify.setText(ActionMessages
                .getString("JobEditDialog.JobInfoSpecify")); //$NON-NLS-1$
        // Specify starts selected, so the pickers start enabled and create mode uses the picked
        // date by default.
        this.btnSpecify.setSelection(true);

        this.btnUseSubExec = new Button(group01, SWT.RADIO);
        gridData01 = new GridData();
        gridData01.widthHint = 200;
        gridData01.heightHint = 20;
        this.btnUseSubExec.setLayoutData(gridData01);
        this.btnUseSubExec.setFont(JFaceResources
                .getFont("madmin.ui.viewer.textfont")); //$NON-NLS-1$
        this.btnUseSubExec.setText(ActionMessages
                .getString("JobEditDialog.JobInfoUseSubExec")); //$NON-NLS-1$
        this.btnUseSubExec.setSelection(false);

        createLabel(group01,
                ActionMessages.getString("JobEditDialog.DateLabel")); //$NON-NLS-1$
        this.datePicker = new DateTime(group01, SWT.BORDER | SWT.DATE
                | SWT.DROP_DOWN);
        gridData01 = new GridData();
        gridData01.widthHint = 200;
        gridData01.heightHint = 20;
        this.datePicker.setLayoutData(gridData01);
        this.datePicker.setFont(JFaceResources
                .getFont("madmin.ui.viewer.textfont")); //$NON-NLS-1$

        createLabel(group01,
                ActionMessages.getString("JobEditDialog.TimeLabel")); //$NON-NLS-1$
        this.timePicker = new DateTime(group01, SWT.BORDER | SWT.TIME
                | SWT.DROP_DOWN);
        gridData01 = new GridData();
        gridData01.widthHint = 200;
        gridData01.heightHint = 20;
        this.timePicker.setLayoutData(gridData01);
        this.timePicker.setFont(JFaceResources
                .getFont("madmin.ui.viewer.textfont")); //$NON-NLS-1$

        // Aligns the pickers' enabled state with the radio selection once, before any listener has
        // run.
        if (!btnSpecify.getSelection()) {
            datePicker.setEnabled(false);
            timePicker.setEnabled(false);
        }

        this.btnSpecify.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            // Choosing Specify enables the pickers, since their values will be used as NEXT_DATE.
            public void widgetSelected(SelectionEvent e) {
                btnSpecify.setSelection(true);
                btnUseSubExec.setSelection(false);
                datePicker.setEnabled(true);
                timePicker.setEnabled(true);
            }
        });

        this.btnUseSubExec.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            // Choosing subsequent execution disables the pickers; NEXT_DATE then comes from the
            // interval text, which becomes mandatory.
            public void widgetSelected(SelectionEvent e) {
                btnSpecify.setSelection(false);
                btnUseSubExec.setSelection(true);
                datePicker.setEnabled(false);
                timePicker.setEnabled(false);
            }
        });

        // The checkbox exists only when editing, because the broken state applies only to a job
        // that already exists.
        if (this.pageMode == EDIT_PAGE_MODE) {
            this.btnBroken = new Button(group01, SWT.CHECK);
            gridData01 = new GridData();
            gridData01.widthHint = 200;
            gridData01.heightHint = 20;
            this.btnBroken.setLayoutData(gridData01);
            this.btnBroken.setFont(JFaceResources
                    .getFont("madmin.ui.viewer.textfont")); //$NON-NLS-1$
            this.btnBroken.setText(ActionMessages
                    .getString("JobEditDialog.JobInfoBroken")); //$NON-NLS-1$
        }

        Group group02 = new Group(columnClient, SWT.NONE);
        GridData gridData02 = new GridData(GridData.FILL_BOTH);
        group02.setLayoutData(gridData02);
        group02.setText(ActionMessages
                .getString("JobEditDialog.SubsequentExecutions")); //$NON-NLS-1$

        GridLayout layout02 = new GridLayout();
        layout02.numColumns = 2;
        layout02.verticalSpacing = 5;
        layout02.horizontalSpacing = 5;
        layout02.marginWidth = 5;
        layout02.marginHeight = 5;
        group02.setLayout(layout02);

        // The combo has no initial selection, so txtSubExec starts empty until a preset is chosen,
        // text is typed, or edit mode loads the stored interval.
        this.comboSubExec = new Combo(group02, SWT.FLAT | SWT.READ_ONLY);
        gridData02 = new GridData();
        gridData02.horizontalSpan = 2;
        gridData02.widthHint = 283;
        gridData02.heightHint = 20;
        this.comboSubExec.setLayoutData(gridData02);
        this.comboSubExec.setFont(JFaceResources
                .getFont("madmin.ui.viewer.textfont")); //$NON-NLS-1$
        this.comboSubExec.setItems(subExecList);

        comboSubExec.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                handleComboToText();
            }
        });

        this.txtSubExec = new Text(group02, SWT.BORDER);
        gridData02 = new GridData();
        gridData02.horizontalSpan = 2;
        gridData02.widthHint = 300;
        gridData02.heightHint = 20;
        this.txtSubExec.setLayoutData(gridData02);
        this.txtSubExec.setFont(JFaceResources
                .getFont("madmin.ui.viewer.textfont")); //$NON-NLS-1$
        // The interval stays editable, so a preset can be adjusted or a custom expression typed
        // in.
        this.txtSubExec.setEditable(true);

        return item;
    }

    /**
     * Maps the combo index to a date expression. Fractions are parts of a day: 6/24 is six hours
     * and 30/1440 is thirty minutes. Index -1, meaning no selection, matches no case and leaves
     * the text unchanged.
     */
    private void handleComboToText() {
        int index = comboSubExec.getSelectionIndex();

        switch (index) {
            case 0:
                txtSubExec.setText("TRUNC(SYSDATE+1)"); //$NON-NLS-1$
                break;
            case 1:
                txtSubExec.setText("TRUNC(SYSDATE+7)"); //$NON-NLS-1$
                break;
            case 2:
                txtSubExec.setText("TRUNC(SYSDATE+30)"); //$NON-NLS-1$
                break;
            case 3:
                txtSubExec.setText("NEXT_DAY(TRUNC(SYSDATE), 'SUNDAY')"); //$NON-NLS-1$
                break;
            case 4:
                // Midnight tomorrow plus 6/24 of a day, that is 06:00 tomorrow.
                txtSubExec.setText("TRUNC(SYSDATE+1)+6/24"); //$NON-NLS-1$
                break;
            case 5:
                // The current time plus 30 minutes (30 of the 1440 minutes in a day).
                txtSubExec.setText("SYSDATE+30/1440 "); //$NON-NLS-1$
                break;
            case 6:
                // The last day of the current month, truncated to midnight, plus one day: the
                // first day of the next month at 00:00.
                txtSubExec.setText("TRUNC(LAST_DAY(SYSDATE)) + 1"); //$NON-NLS-1$
                break;
            case 7:
                txtSubExec
                        .setText("TRUNC(LAST_DAY(SYSDATE)) + 1 + 8/24 + 30/1440"); //$NON-NLS-1$
                break;
        }
    }

    /**
     * Helper that creates a label in the dialog font; the caller's layout places it.
     */
    protected Label createLabel(Composite parent, String text) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        label
                .setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$

        return label;
    }

    /**
     * Creates a bordered text whose grid data spans hspan columns with the given width hint. The
     * job id field uses 1 column and 192.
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
     * The dialog closes only when every generated command ran; if not, the error has already been
     * shown and the user can correct the input.
     */
    protected void okPressed() {
        if (!executeSQLs())
            return;
        super.okPressed();
    }

    /**
     * Adds Show SQL, OK and Cancel, each 80 wide. Every createButton call with true sets the
     * shell's default button, so OK, created after Show SQL, ends up as the default.
     */
    protected void createButtonsForButtonBar(Composite parent) {
        GridData gridData;

        gridData = new GridData();
        gridData.horizontalSpan = 1;
        gridData.widthHint = 80;
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace = false;

        btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL, ActionMessages
                .getString("ViewEditDialog.ShowSQLLabel"), true); //$NON-NLS-1$
        btnShowSQL.setFont(JFaceResources
                .getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
        btnShowSQL.setLayoutData(gridData);

        btnOk = createButton(parent, IDialogConstants.OK_ID, ActionMessages
                .getString("ok_label"), true); //$NON-NLS-1$
        btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
        btnOk.setLayoutData(gridData);

        btnCancel = createButton(parent, IDialogConstants.CANCEL_ID,
                ActionMessages.getString("cancel_label"), false); //$NON-NLS-1$
        btnCancel.setFont(JFaceResources
                .getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
        btnCancel.setLayoutData(gridData);
        // In edit mode, a null preDate means applyPageMode returned early because the job could
        // not be loaded. Both SQL-producing buttons are then disabled, so makeAlterSQL never runs
        // without the loaded values.
        if (pageMode == EDIT_PAGE_MODE && preDate == null) {
            btnShowSQL.setEnabled(false);
            btnOk.setEnabled(false);
        }
        setFocus();
    }

    /**
     * Builds the SQL for the current mode and shows it without executing it. A DataException
     * raised by the builder, such as an empty body, is shown as an error instead.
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
            // The preview dialog's return code has no effect on this dialog.
            if (dialog.open() == Window.OK) {
            }
        } catch (DataException ex) {
            Util.openUserError(Display.getCurrent().getActiveShell(),ActionMessages.getString("JobEditDialog.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
        }

    }

    /**
     * The return code is set to CANCEL first. For OK and Cancel the base class then calls
     * okPressed or cancelPressed, which set the final code; Show SQL is handled here and leaves
     * the dialog open.
     */
    protected void buttonPressed(int buttonId) {
        setReturnCode(Window.CANCEL);
        switch (buttonId) {
            case ID_BUTTON_SHOW_SQL:
                showSQL();
                break;
            default:
                super.buttonPressed(buttonId);
        }
    }

    /**
     * In edit mode, this fills the widgets from the job's stored properties. It also keeps copies
     * in the pre* fields so makeAlterSQL can detect changes. The indices used are 2 for the next
     * date (year/month/day), 3 for the interval, 4 for the broken flag ("Y" when broken), 6 for
     * the job body and 7 for the next time (hours:minutes:seconds).
     */
    private void applyPageMode() {
        // Create mode needs nothing here, because the widgets already hold their defaults.
        if (this.pageMode == EDIT_PAGE_MODE) {
            btnParse.setVisible(false);
            btnNoParse.setVisible(false);
            txtJobId.setText(this.jobName);
            txtJobId.setEnabled(false);

            // If loading fails, the method returns with preDate still null and the fields blank;
            // createButtonsForButtonBar then disables OK and Show SQL.
            ParameterInfo infos[] = loadJobInfo();
            if (infos == null) {
                return;
            }

            // The date is split on '/', and the month is reduced by 1 for SWT, so a stored month
            // of 12 becomes picker month 11. A part that is not numeric makes Integer.parseInt
            // throw while the dialog is being built.
            preDate = infos[2].getValue().split("/"); //$NON-NLS-1$
            datePicker.setDate(Integer.parseInt(preDate[0]), Integer
                    .parseInt(preDate[1]) - 1, Integer.parseInt(preDate[2]));
            // Hours, minutes and seconds are passed to the time picker unchanged.
            preTime = infos[7].getValue().split(":"); //$NON-NLS-1$
            timePicker.setTime(Integer.parseInt(preTime[0]), Integer
                    .parseInt(preTime[1]), Integer.parseInt(preTime[2]));

            // The stored interval is also shown in txtSubExec, so an unchanged dialog yields no
            // INTERVAL call.
            preInterval = infos[3].getValue();
            this.txtSubExec.setText(preInterval);

            preBroken = infos[4].getValue();

            // The checkbox mirrors the loaded flag, and makeAlterSQL emits a BROKEN block only
            // when the user changes it.
            if (preBroken.equalsIgnoreCase("Y")) { //$NON-NLS-1$
                btnBroken.setSelection(true);
            } else {
                btnBroken.setSelection(false);
            }

            // The loaded body replaces the editor's empty document, so the editor text equals
            // preWhat until the user edits it.
            preWhat = infos[6].getValue();
            Document doc = new Document(preWhat);
            sourceComposite.setInput(doc);
        }
    }

    /**
     * Fixed starting size in pixels: 600 wide and 510 tall.
     */
    protected Point getInitialSize() {
        return new Point(600, 510);
    }

    /**
     * this method sets correct focus
     */
    public void setFocus() {
        // Called at the end of createButtonsForButtonBar, once all widgets exist.
        this.txtJobId.setFocus();
    }

    /**
     * 
     * JOB 생성 SQL 생성 Creat JOB Query.
     * 
     * @return query
     * @throws DataException
     */
    private String makeCreateSQL() throws DataException {
        // Builds one anonymous block that declares X and calls DBMS_JOB.SUBMIT with the named
        // arguments JOB => X, WHAT, NEXT_DATE, an optional INTERVAL, and NO_PARSE. It throws
        // DataException with message 1 when the body is empty, and with message 2 when subsequent
        // timing is chosen but the interval is empty.
        StringBuffer sqlStatement = new StringBuffer(""); //$NON-NLS-1$

        String source = sourceComposite.getText();

        // The month is shifted from SWT's 0-based value; for example, picker month 0 becomes 1 in
        // the TO_DATE literal.
        int pickedYear = this.datePicker.getYear();
        int pickedMonth = this.datePicker.getMonth() + 1;
        int pickedDay = this.datePicker.getDay();
        int pickedHour = this.timePicker.getHours();
        int pickedMinute = this.timePicker.getMinutes();
        int pickedSecond = this.timePicker.getSeconds();

        String interval = this.txtSubExec.getText();

        boolean isNoParse = this.btnNoParse.getSelection();

        // The body is checked first, so an empty body reports message 1 even when the interval is
        // also missing.
        if (source != null && !source.equals("")) { //$NON-NLS-1$
            sqlStatement.append("DECLARE") //$NON-NLS-1$
                    .append("\n\t") //$NON-NLS-1$
                    .append("X NUMBER;") //$NON-NLS-1$
                    .append("\n") //$NON-NLS-1$
                    .append("BEGIN") //$NON-NLS-1$
                    .append("\n\t") //$NON-NLS-1$
                    .append("DBMS_JOB.SUBMIT") //$NON-NLS-1$
                    .append("\n\t\t") //$NON-NLS-1$
                    .append("(") //$NON-NLS-1$
                    .append("\n\t\t") //$NON-NLS-1$
                    .append(" JOB => X"); //$NON-NLS-1$

            // quotes inside the literal are doubled
            sqlStatement.append(",\n\t\t") //$NON-NLS-1$
                    .append(" WHAT => ") //$NON-NLS-1$
                    .append("'" + source.replace("'", "''") + "'"); //$NON-NLS-1$ //$NON-NLS-2$

            // The parts are not zero-padded: hour 9, minute 5 and second 0 appear as 9:5:0 inside
            // the literal.
            if (this.btnSpecify.getSelection()) {
                sqlStatement.append(",\n\t\t") //$NON-NLS-1$
                        .append(" NEXT_DATE => ") //$NON-NLS-1$
                        .append("TO_DATE(" //$NON-NLS-1$
                                + "'" + pickedYear + "-" + pickedMonth + "-" + pickedDay + " " + pickedHour + ":" + pickedMinute + ":" + pickedSecond + "'" //$NON-NLS-1$
                                + " , 'yyyy-mm-dd hh24:mi:ss')"); //$NON-NLS-1$
            } else {
                // Here the interval is inserted unquoted as an expression, so the database
                // evaluates it to compute the first run. Below, the same text is quoted as the
                // INTERVAL string.
                if ((interval != null) && (!interval.equals(""))) { // Interval 로 NEXT_DATE 를 지정한다. //$NON-NLS-1$
                    sqlStatement.append(",\n\t\t") //$NON-NLS-1$
                            .append(" NEXT_DATE => ") //$NON-NLS-1$
                            .append(interval);
                } else {
                    throw new DataException(
                            ActionMessages
                                    .getString("JobEditDialog.DataExceptionMessage2")); //$NON-NLS-1$
                }
            }

            // INTERVAL is omitted when the text is empty, which is allowed only when Specify
            // supplied NEXT_DATE.
            if ((interval != null) && (!interval.equals(""))) { //$NON-NLS-1$
                sqlStatement.append(",\n\t\t") //$NON-NLS-1$
                        .append(" INTERVAL => ") //$NON-NLS-1$
                        .append("'" + interval.replace("'", "''") + "'"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // NO_PARSE is always passed, either TRUE or FALSE depending on the radio.
            if (isNoParse) {
                sqlStatement.append(",\n\t\t") //$NON-NLS-1$
                        .append(" NO_PARSE => ") //$NON-NLS-1$
                        .append("TRUE"); //$NON-NLS-1$
            } else {
                sqlStatement.append(",\n\t\t") //$NON-NLS-1$
                        .append(" NO_PARSE => ") //$NON-NLS-1$
                        .append("FALSE"); //$NON-NLS-1$
            }

            sqlStatement.append("\n\t\t);"); //$NON-NLS-1$

            sqlStatement.append("\n") //$NON-NLS-1$
                    .append("END;"); //$NON-NLS-1$
        } else {
            throw new DataException(ActionMessages
                    .getString("JobEditDialog.DataExceptionMessage1")); //$NON-NLS-1$
        }

        return sqlStatement.toString();
    }

    /**
     * 
     * JOB 변경 SQL 생성 Make alter query.
     * 
     * @return query
     * @throws DataException
     */
    private String makeAlterSQL() throws DataException {
        // Emits separate statements for each changed property: CALL DBMS_JOB.NEXT_DATE, CALL
        // DBMS_JOB.INTERVAL and CALL DBMS_JOB.WHAT, plus an anonymous block for DBMS_JOB.BROKEN.
        // Each statement ends in a blank line. The interval and the body are both required even
        // when nothing else changed. Any DataException discards the partly built text. If nothing
        // differs from the loaded values, the result is an empty string.
        StringBuffer sqlStatement = new StringBuffer(""); //$NON-NLS-1$

        String source = sourceComposite.getText();

        int pickedYear = datePicker.getYear();
        int pickedMonth = datePicker.getMonth() + 1;
        int pickedDay = datePicker.getDay();
        int pickedHour = timePicker.getHours();
        int pickedMinute = timePicker.getMinutes();
        int pickedSecond = timePicker.getSeconds();

        String interval = this.txtSubExec.getText();

        // btnBroken is not null here because this builder runs only in edit mode, where the
        // checkbox is created.
        boolean broken = btnBroken.getSelection();

        // Specify 를 선택했을 경우
        if (this.btnSpecify.getSelection()) {
            // The loaded parts are compared as numbers with the picked ones. A NEXT_DATE call is
            // emitted only when the date or the time differs. For example, a stored month "03"
            // against a picked 3 is no change.
            if (Integer.parseInt(preDate[0]) != pickedYear
                    || Integer.parseInt(preDate[1]) != pickedMonth
                    || Integer.parseInt(preDate[2]) != pickedDay
                    || Integer.parseInt(preTime[0]) != pickedHour
                    || Integer.parseInt(preTime[1]) != pickedMinute
                    || Integer.parseInt(preTime[2]) != pickedSecond) {

                // Uses the same unpadded TO_DATE literal as makeCreateSQL, and the job identifier
                // is passed as written.
                sqlStatement.append("CALL DBMS_JOB.NEXT_DATE(").append(this.jobName) //$NON-NLS-1$
                        .append(", ") //$NON-NLS-1$
                        .append("TO_DATE(" //$NON-NLS-1$
                                + "'" + pickedYear + "-" + pickedMonth + "-" + pickedDay + " " + pickedHour + ":" + pickedMinute + ":" + pickedSecond + "'" //$NON-NLS-1$
                                + " , 'yyyy-mm-dd hh24:mi:ss')").append(");\n\n"); //$NON-NLS-1$
            }
        } else {
            // Interval 로 NEXT_DATE 를 지정한다.
            if (interval != null && !interval.equals("")) { //$NON-NLS-1$
                // With subsequent timing, NEXT_DATE is always reset from the interval expression,
                // even when the interval itself is unchanged.
                sqlStatement.append("CALL DBMS_JOB.NEXT_DATE(").append(this.jobName) //$NON-NLS-1$
                        .append(", ").append(interval).append(");\n\n"); //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                throw new DataException(
                        ActionMessages
                                .getString("JobEditDialog.DataExceptionMessage2")); //$NON-NLS-1$
            }
        }

        // An empty interval is rejected here with message 2 even when Specify is selected, unlike
        // create mode.
        if (interval != null && !interval.equals("")) { //$NON-NLS-1$
            // The interval comparison with the loaded value ignores case, so an edit that only
            // changes its letter case emits no INTERVAL call. The job body is compared exactly.
            if (!this.preInterval.equalsIgnoreCase(interval)) {
                sqlStatement.append("CALL DBMS_JOB.INTERVAL(").append(this.jobName) //$NON-NLS-1$
                        .append(", '").append(interval.replace("'", "''")).append("');\n\n"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // An empty body is rejected with message 1 only after the interval check has passed.
            if (source != null && !source.equals("")) { //$NON-NLS-1$

                if (!preWhat.equals(source)) {
                    sqlStatement.append("CALL DBMS_JOB.WHAT(").append(this.jobName) //$NON-NLS-1$
                            .append(", '").append(source.replace("'", "''")).append("');\n\n"); //$NON-NLS-1$ //$NON-NLS-2$
                }

                // The block runs only when the checkbox differs from the loaded flag. For example,
                // with a loaded "Y" and the box cleared, the block sets BROKEN := false.
                if (this.preBroken.equalsIgnoreCase("Y")) { //$NON-NLS-1$
                    if (broken == false) {
                        sqlStatement.append("DECLARE\n\t"); //$NON-NLS-1$
                        sqlStatement.append("BROKEN BOOLEAN;\nBEGIN\n\t"); //$NON-NLS-1$
                        // StringBuffer.append(boolean) writes true or false, which is the PL/SQL
                        // boolean literal assigned here.
                        sqlStatement.append("BROKEN := ").append(broken) //$NON-NLS-1$
                                .append(";\n\t"); //$NON-NLS-1$
                        sqlStatement.append("DBMS_JOB.BROKEN(").append(this.jobName) //$NON-NLS-1$
                                .append(", BROKEN);\n"); //$NON-NLS-1$
                        sqlStatement.append("END;\n\n"); //$NON-NLS-1$
                    }
                } else {
                    if (broken == true) {
                        sqlStatement.append("DECLARE\n\t"); //$NON-NLS-1$
                        sqlStatement.append("BROKEN BOOLEAN;\nBEGIN\n\t"); //$NON-NLS-1$
                        sqlStatement.append("BROKEN := ").append(broken) //$NON-NLS-1$
                                .append(";\n\t"); //$NON-NLS-1$
                        sqlStatement.append("DBMS_JOB.BROKEN(").append(this.jobName) //$NON-NLS-1$
                                .append(", BROKEN);\n"); //$NON-NLS-1$
                        sqlStatement.append("END;\n\n"); //$NON-NLS-1$
                    }
                }
            } else {
                throw new DataException(
                        ActionMessages
                                .getString("JobEditDialog.DataExceptionMessage1")); //$NON-NLS-1$
            }
        } else {
            throw new DataException(
                    ActionMessages
                            .getString("JobEditDialog.DataExceptionMessage2")); //$NON-NLS-1$
        }

        return sqlStatement.toString();
    }

    /**
     * Returns the job's property array from jobQueryMgr, or null when there is no connected
     * database or when the lookup throws. The exception case first shows an error dialog; the
     * disconnected case sets an error status message instead.
     */
    private ParameterInfo[] loadJobInfo() {
        ParameterInfo[] jobDetailInfos = null;
        // A missing or disconnected database is reported on the status line, not in a dialog.
        if (this.database != null && this.database.isConnected()) {
            try {
                jobDetailInfos = this.jobQueryMgr.getJobProperties(
                            this.database, this.selectedSchema, this.jobName);
            } catch (Exception ex) {
                // Any exception from the lookup is caught here. jobDetailInfos then stays null,
                // which applyPageMode treats as a failed load.
                Util.openUserError(Display.getCurrent().getActiveShell(),ActionMessages.getString("JobEditDialog.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
            }
        } else {
            Util.setStatusMessage(ActionMessages
                            .getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); //$NON-NLS-1$
            return null;
        }
        return jobDetailInfos;
    }

    /**
     * 
     * Simple SQL Execution.
     * 
     * @return executed result.
     */
    private boolean executeSQLs() {
        // Builds the SQL for the current mode, splits it with SqlUtil.parseText and executes each
        // command in order on the same database. It shows a success message for the mode and
        // returns true. Only DataException is caught; it produces an error dialog and false, which
        // keeps the dialog open.
        boolean isSuccess;
        try {
            QueryMgr queryMgr = new QueryMgr();
            String sqlText;
            if (this.pageMode == CREATE_PAGE_MODE) {
                sqlText = makeCreateSQL();
            } else {
                sqlText = makeAlterSQL();
            }

            // Commands run one at a time, so when a later one fails, the ones before it have
            // already been executed.
            String sqlCommands[] = SqlUtil.parseText(sqlText);
            for (int index = 0; index < sqlCommands.length; index++) {
                queryMgr.executeSQL(this.database, sqlCommands[index]);
            }

            // The success text differs by mode, create or alter.
            if (pageMode == CREATE_PAGE_MODE)
                Util.openUserInformation(Display.getCurrent().getActiveShell(),ActionMessages
                                .getString("JobEditDialog.MessageTitle"), //$NON-NLS-1$
                                ActionMessages
                                        .getString("JobEditDialog.CreateSuccessMessage")); //$NON-NLS-1$
            else
                Util.openUserInformation(Display.getCurrent().getActiveShell(),ActionMessages
                                .getString("JobEditDialog.MessageTitle"), //$NON-NLS-1$
                                ActionMessages
                                        .getString("JobEditDialog.AlterSuccessMessage")); //$NON-NLS-1$

            isSuccess = true;
        } catch (DataException ex) {
            Util.openUserError(Display.getCurrent().getActiveShell(),ActionMessages.getString("JobEditDialog.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
            isSuccess = false;
        }

        return isSuccess;
    }
}
