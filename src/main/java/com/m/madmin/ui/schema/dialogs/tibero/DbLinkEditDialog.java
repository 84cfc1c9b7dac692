package com.m.madmin.ui.schema.dialogs.tibero;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IDbLinkQueryMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.schema.widgets.ShowSQLDialog;
import com.m.madmin.ui.util.SqlUtil;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * dblink create dialog
 * 
 */
public class DbLinkEditDialog extends Dialog {

    // define page mode
    /** create page mode */
    public static final int CREATE_PAGE_MODE = 0;

    /** edit page mode */
    public static final int EDIT_PAGE_MODE = 1;

    /** mode of current page */
    private int pageMode;

    /** public id for sql button */
    private final static int ID_BUTTON_SHOW_SQL = 1029;

    // text control fields
    /** text field to get/set dblink name */
    private Text txtDbLinkName;

    /** text field to get/set remote user name */
    private Text txtUserName;

    /** text field to get/set remote user password */
    private Text txtPassword1;

    /** text field to get/set remote user confirm password */
    private Text txtPassword2;

    /** text field to get/set remote host alias name */
    private Text txtHost;

    // internal references
    /** database to be dealed with */
    private IDatabase database;

    /** db link query manager reference */
    private IDbLinkQueryMgr dbLinkQueryMgr;

    private Button chkPublic;

    // dialog buttons
    /** sql button to get sql stmt */
    private Button btnShowSQL;

    /** ok button */
    private Button btnOk;

    /** cancel button */
    private Button btnCancel;

    private String schemaName;

    // page widgets
    /** main tab folder frame of the page */
    private TabFolder tabFolder;

    /**
     * creates new <code>DbLinkEditDialog</code> for given <code>database</code> and
     * <code>mode</code>
     * 
     * @param parentShell
     *            current shell
     * @param database
     *            to be viewed
     * @param schema
     *            schema name of the db link
     * @param pageMode
     *            current page mode
     */
    public DbLinkEditDialog(Shell parentShell, IDatabase database, String schema,
            int pageMode) {
        super(parentShell);
        this.database = database;
        this.pageMode = pageMode;
        this.schemaName = schema;
        // The query manager is resolved once for this database and reused by every script build.
        this.dbLinkQueryMgr = QueryFactory.getDbLinkQueryManager(database);
    }

    /**
     * Configures active shell
     * 
     * @param newShell
     *            shell to be configured
     */
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(ActionMessages.getString("DbLinkEditDialog.DbLinkEditTitle")); //$NON-NLS-1$
        newShell.setImage(TbImageHandler.getImage("PROPERTY")); //$NON-NLS-1$
    }

    /**
     * Helper method to simplify creating text widgets
     * 
     * @param parent
     *            parent pane for widget
     * @param hspan
     *            horizontal span size
     * @param width
     *            width of widget
     * @return <code>Text</code> created widget
     */
    private Text createText(Composite parent, int hspan, int width) {
        // The width hint fixes the preferred width, and hspan sets how many grid columns the field
        // covers.
        Text widget = new Text(parent, SWT.BORDER);
        GridData data = new GridData();
        data.widthHint = width;
        data.horizontalSpan = hspan;
        widget.setLayoutData(data);
        return widget;
    }

    /**
     * Creates new label widget with given text as parameter
     * 
     * @param parent
     *            container to put label
     * @param text
     *            text to be shown
     * @return Label - created label
     */
    protected Label createLabel(Composite parent, String text) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
        return label;
    }

    /**
     * Provides preferred initial size for new created dialog
     * 
     * @return Point
     */
    protected Point getInitialSize() {
        // Fixed starting size of 800 by 500 pixels, whatever the content needs.
        return new Point(800, 500);
    }

    /**
     * This method creates content of create dialog
     * 
     * @param parent
     *            parent pane
     * @return Control created content
     */
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        Color bgColor = null;
        // A null background makes the composite use the default colour.
        composite.setBackground(bgColor);
        tabFolder = new org.eclipse.swt.widgets.TabFolder(composite, SWT.NONE);
        tabFolder.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
                | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
                | GridData.GRAB_VERTICAL));
        tabFolder.setLayout(new GridLayout());
        this.createInfoTab(tabFolder);
        this.applyPageMode();
        return composite;
    }

    /**
     * Creates info tab - used by user to enter information requested to create new
     * db link
     * 
     * @param parent
     *            panel to place widgets
     */
    protected void createInfoTab(TabFolder parent) {
        TabItem item = new TabItem(parent, SWT.NULL);
        item.setText(ActionMessages.getString("RoleEditDialog.InfoTitle")); //$NON-NLS-1$
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
                | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
                | GridData.GRAB_VERTICAL));
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 5;
        gridLayout.marginWidth = 5;
        composite.setLayout(gridLayout);
        item.setControl(composite);
        /* creating group01 */
        Group group01 = new Group(composite, SWT.NONE);
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
                | GridData.GRAB_HORIZONTAL);
        group01.setLayoutData(gridData);
        GridLayout layout = new GridLayout();
        // Two columns: every label must be followed by exactly one control, or the later rows
        // shift.
        layout.numColumns = 2;
        layout.verticalSpacing = 5;
        layout.horizontalSpacing = 5;
        layout.marginWidth = 5;
        layout.marginHeight = 5;
        group01.setLayout(layout);
        group01.setText(ActionMessages.getString("DbLinkEditDialog.DbLinkInfoTitle")); //$NON-NLS-1$
        /* adding name widgets into group */
        createLabel(group01, ActionMessages.getString("DbLinkEditDialog.DbLinkNameLabel")); //$NON-NLS-1$
        this.txtDbLinkName = createText(group01, 1, 200);
        this.txtDbLinkName.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$

        // public
        createLabel(group01, ActionMessages.getString("DbLinkEditDialog.PublicLabel")); //$NON-NLS-1$
        this.chkPublic = new Button(group01, SWT.CHECK);
        // Unchecked by default, so the schema-owner check in makeSqlStmt applies unless the user
        // ticks it.
        this.chkPublic.setSelection(false);
        /* adding remote user and password widgets */
        createLabel(group01, ActionMessages.getString("DbLinkEditDialog.RemoteDBUserLabel")); //$NON-NLS-1$
        this.txtUserName = createText(group01, 1, 200);
        this.txtUserName.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
        createLabel(group01, ActionMessages.getString("DbLinkEditDialog.RemoteDBPassLabel")); //$NON-NLS-1$
        this.txtPassword1 = createText(group01, 1, 200);
        this.txtPassword1.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
        // Both password fields mask their input; only their contents are compared.
        this.txtPassword1.setEchoChar('*');
        createLabel(group01, ActionMessages.getString("DbLinkEditDialog.VerifyPassLabel")); //$NON-NLS-1$
        this.txtPassword2 = createText(group01, 1, 200);
        this.txtPassword2.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
        this.txtPassword2.setEchoChar('*');
        // adding remote host
        createLabel(group01, ActionMessages.getString("DbLinkEditDialog.AliasName")); //$NON-NLS-1$
        this.txtHost = createText(group01, 1, 200);
        this.txtHost.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
    }

    /**
     * Displays script for creating current db link
     */
    private void showSQL() {
        try {
            // Uses the same validation as OK, so Show SQL reports the same input errors without
            // executing anything.
            String sqlStatement = this.makeSqlStmt();
            ShowSQLDialog dialog = new ShowSQLDialog(getShell(), sqlStatement);
            if (dialog.open() == ShowSQLDialog.OK) {

            }
        } catch (DataException ex) {
            // The active shell is looked up through the current display, so this must run on the
            // UI thread.
            Util.openUserError(Display.getCurrent().getActiveShell(),
                    ActionMessages.getString("DbLinkEditDialog.MessageTitle"), //$NON-NLS-1$
                    ex.getMessage());
        }
    }

    /**
     * Makes sql script for creation of current db link
     * 
     * @return String
     * @throws DataException
     *             if bad data is entered by user
     */
    private String makeSqlStmt() throws DataException {
        String script = new String(""); //$NON-NLS-1$
        String userName, dbLinkName, passWord1, passWord2, hostName;
        boolean isPublic;
        // check if scheme name is set
        if (this.schemaName == null) {
            throw new DataException(
                    ActionMessages.getString("DbLinkEditDialog.DataExceptionMessage5")); //$NON-NLS-1$
        }
        // check schema name
        isPublic = this.chkPublic.getSelection();
        // A private link can only be created in the connected user's own schema. The match ignores
        // case, so user "SCOTT" with schema "scott" passes; a public link skips this check.
        if (!isPublic) {
            String connectUserName = this.database.getConfiguration().getUser();
            if (!connectUserName.equalsIgnoreCase(this.schemaName)) {
                throw new DataException(
                        ActionMessages.getString("DbLinkEditDialog.DataExceptionMessage6")); //$NON-NLS-1$
            }
        }
        // check db link name
        dbLinkName = this.txtDbLinkName.getText();
        // Only an empty field is rejected; a name of blanks passes on to the script.
        if (dbLinkName.compareTo("") == 0) { //$NON-NLS-1$
            throw new DataException(
                    ActionMessages.getString("DbLinkEditDialog.DataExceptionMessage1")); //$NON-NLS-1$
        }

        // check remote user name
        userName = this.txtUserName.getText();
        if (userName.compareTo("") == 0) { //$NON-NLS-1$
            throw new DataException(
                    ActionMessages.getString("DbLinkEditDialog.DataExceptionMessage2")); //$NON-NLS-1$
        }

        // check remote user password information
        passWord1 = this.txtPassword1.getText();
        passWord2 = this.txtPassword2.getText();
        // Rejects any mismatch between the two entries, including one filled and one empty. Two
        // empty entries pass here and are rejected below in create mode only.
        if ((passWord1.compareTo("") == 0 && passWord2.compareTo("") != 0) //$NON-NLS-1$ //$NON-NLS-2$
                || (passWord1.compareTo("") != 0 && passWord2.compareTo("") == 0) || passWord1.compareTo(passWord2) != 0) { //$NON-NLS-1$
            throw new DataException(
                    ActionMessages.getString("DbLinkEditDialog.DataExceptionMessage3")); //$NON-NLS-1$
        }

        // check remote host information
        hostName = this.txtHost.getText();
        if (hostName.compareTo("") == 0) { //$NON-NLS-1$
            throw new DataException(
                    ActionMessages.getString("DbLinkEditDialog.DataExceptionMessage4")); //$NON-NLS-1$
        }

        // The script is built only in create mode, after every field check has passed, so the
        // order of the checks decides which message the user sees first.
        if (this.pageMode == DbLinkEditDialog.CREATE_PAGE_MODE) {
            if (passWord1.compareTo("") == 0 && passWord2.compareTo("") == 0) { //$NON-NLS-1$
                throw new DataException(
                        ActionMessages.getString("DbLinkEditDialog.DataExceptionMessage3")); //$NON-NLS-1$
            }
            // The password is passed exactly as typed, without the quote check done in
            // PasswordVerifier.
            script = this.dbLinkQueryMgr.getDbLinkScript(this.database, dbLinkName, isPublic,
                    userName, passWord1, hostName);
        }

        return script;
    }

    /**
     * Handles button actions
     * 
     * @param buttonId
     *            id of pressed button
     */
    protected void buttonPressed(int buttonId) {
        // The return code is reset before every button so that a failed OK leaves CANCEL; only
        // super.okPressed switches it to OK.
        setReturnCode(InputDialog.CANCEL);
        switch (buttonId) {
        // Show SQL is handled here and never reaches super, so the dialog stays open.
        case (ID_BUTTON_SHOW_SQL): {
            this.showSQL();
            break;
        }
        default: {
            super.buttonPressed(buttonId);
            break;
        }
        }
    }

    private void applyPageMode() {
        switch (this.pageMode) {
        case (DbLinkEditDialog.CREATE_PAGE_MODE): {
            break;
        }
        case (DbLinkEditDialog.EDIT_PAGE_MODE): {
            break;
        }
        }
    }

    /**
     * Handles ok button pressed event
     */
    protected void okPressed() {
        // A failed execution returns before super.okPressed, keeping the dialog and its input open
        // for correction.
        if (!this.executeSQLs()) {
            return;
        }
        super.okPressed();
    }

    /**
     * Executes sql statements
     * 
     * @return boolean
     */
    private boolean executeSQLs() {
        QueryMgr queryMgr = new QueryMgr();
        boolean isSuccess;
        try {
            String sqlText = this.makeSqlStmt();
            // Each parsed command runs in order. A DataException stops at the first failing one,
            // and commands already run are not undone here.
            String[] sqlCommands = SqlUtil.parseText(sqlText);
            for (int index = 0; index < sqlCommands.length; index++) {
                queryMgr.executeSQL(this.database, sqlCommands[index]);
            }
            // The success message is shown before the dialog closes.
            Util.openUserInformation(Display.getCurrent().getActiveShell(),
                    ActionMessages.getString("DbLinkEditDialog.MessageTitle"), //$NON-NLS-1$
                    ActionMessages.getString("DbLinkEditDialog.CreateSuccessMessage")); //$NON-NLS-1$
            isSuccess = true;
        } catch (DataException ex) {
            Util.openUserError(Display.getCurrent().getActiveShell(),
                    ActionMessages.getString("DbLinkEditDialog.MessageTitle"), //$NON-NLS-1$
                    ex.getMessage());
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Creates the show sql, ok and cancel buttons
     * 
     * @param parent
     *            parent pane
     */
    protected void createButtonsForButtonBar(Composite parent) {
        // One GridData with an 80 pixel width hint is set on all three buttons.
        GridData gridData = new GridData();
        gridData.horizontalSpan = 1;
        gridData.widthHint = 80;
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace = false;
        // Both Show SQL and OK ask to be the default button; OK is created later, so it ends up as
        // the default and Enter triggers it.
        this.btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL,
                ActionMessages.getString("DbLinkEditDialog.ShowSQLLabel"), true); //$NON-NLS-1$
        this.btnShowSQL.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
        this.btnShowSQL.setLayoutData(gridData);
        this.btnOk = createButton(parent, InputDialog.OK, ActionMessages.getString("ok_label"), //$NON-NLS-1$
                true);
        this.btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
        this.btnOk.setLayoutData(gridData);
        this.btnCancel = createButton(parent, InputDialog.CANCEL,
                ActionMessages.getString("cancel_label"), false); //$NON-NLS-1$
        this.btnCancel.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
        this.btnCancel.setLayoutData(gridData);
        this.setFocus();
    }

    /**
     * Sets focus to current dialog or active widgets on dialog
     */
    public void setFocus() {

    }
}
