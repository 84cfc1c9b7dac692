/*
 * Dialog that collects the settings for a database link (name, public flag, remote user, a
 * password typed twice and an alias), checks them and runs the resulting statement. Show SQL and
 * OK both go through makeSqlStmt, so previewing and executing apply the same checks. A
 * DataException from checking, generating or executing is shown as an error and keeps the dialog
 * open. On OK the text is split into statements, which run one after another, and the dialog
 * closes only when all of them have run.
 */
package com.m.madmin.ui.schema.dialogs.oracle;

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
import org.eclipse.jface.dialogs.IDialogConstants;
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

public class DbLinkEditDialog extends Dialog {

    /** Page Mode - Create Page */
    public static final int CREATE_PAGE_MODE = 0;
    
    /** Page Mode - Edit Page */
    public static final int EDIT_PAGE_MODE = 1;

    /** Page mode */
    private int pageMode;

    /** Show SQL Button */
    private static final int ID_BUTTON_SHOW_SQL = 1029;

    /** DB Link Name Text */
    private Text txtDbLinkName;
    
    /** User Name Text */
    private Text txtUserName;
    
    /** Password1 Text */
    private Text txtPassword1;

    /** Password2 Text */
    private Text txtPassword2;

    /** Host Text */
    private Text txtHost;

    /**
     * Connection the statement is generated for and executed on; its configured user is also
     * compared with the schema for private links.
     */
    private IDatabase database;
    
    /** componet. */
    private IDbLinkQueryMgr dbLinkQueryMgr; 

    /** CheckBox PublicDBLink*/
    private Button chkPublic;

    /** Show SQL Button */
    private Button btnShowSQL;

    /** OK Button */
    private Button btnOk;

    /** Cancel Button */
    private Button btnCancel;
    
    /**
     * Schema the link belongs to; makeSqlStmt rejects null and, for a private link, requires it to
     * equal the connected user, ignoring case.
     */
    private String schemaName;
    
    /** TabFolder holding the tab items. */
    private TabFolder tabFolder;

    
    /**
     * Constructor 
     * @param parentShell : parent shell
     */ 
    public DbLinkEditDialog(Shell parentShell, IDatabase database
                             , String schema ,int pageMode) {
        super(parentShell);
        this.database = database;
        /* Page mode */
        this.pageMode = pageMode;
        schemaName = schema;
        // The manager is looked up once from the database, so every later script generation uses
        // the one the factory picks for this database.
        dbLinkQueryMgr = QueryFactory.getDbLinkQueryManager(database);
    }


    /**
     * For  New Window Title
     * @see org.eclipse.jface.window.Window#configureShell
     */
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        /* Window title */
        newShell.setText(ActionMessages.getString("DbLinkEditDialog.DbLinkEditTitle")); 
        newShell.setImage(TbImageHandler.getImage("PROPERTY")); //$NON-NLS-1$

    }


    
    /*
     * Create a bordered text field.
     */
    private Text createText(
            Composite parent, 
            int hspan, 
            int width) {
        Text widget = new Text(parent, SWT.BORDER);
        // Each field gets its own GridData; width is a pixel hint, 200 for every field in this
        // dialog.
        GridData data = new GridData();
        data.widthHint = width;
        data.horizontalSpan = hspan;
        widget.setLayoutData(data);
        
        return widget;

    }
    
    protected Label createLabel(Composite parent, String text) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        label.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
        return label;
    }
    
    
    
    protected Point getInitialSize() {
        // Fixed starting size of 800 by 500 pixels instead of one computed from the contents.
        return new Point(800, 500);
    }

    protected Control createDialogArea(Composite parent) {
        Color bgColor = null;
        
        Composite composite = (Composite) super.createDialogArea(parent);
        
        // In SWT a null color resets the composite to the platform default background.
        composite.setBackground(bgColor);

        
        /* Create the TabFolder. */
        tabFolder = new TabFolder(composite, SWT.NONE); 
        tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
        tabFolder.setLayout(new GridLayout());
        
        /* INFO Tab */
        createInfoTab(tabFolder);

        /* Apply the page mode. */
        this.applyPageMode();
        
        return composite;
    }

    /**
     * Create Info Tab
     */
    protected void createInfoTab(TabFolder parent) {
        
        TabItem item = new TabItem(parent, SWT.NONE);
        item.setText(ActionMessages.getString("RoleEditDialog.InfoTitle"));

        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 5;
        gridLayout.marginWidth = 5;
        composite.setLayout(gridLayout);
        // The page composite must have the tab folder as its parent for setControl to accept it.
        item.setControl(composite);

        /*--- DB link information -------------------*/
        Group group01 = new Group(composite, SWT.NULL);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        group01.setLayoutData(gridData);
        GridLayout layout = new GridLayout();
        // Two columns pair each label with the widget created right after it, so labels and fields
        // must be added in alternating order.
        layout.numColumns = 2;
        layout.verticalSpacing = 5;
        layout.horizontalSpacing = 5;
        layout.marginWidth = 5;
        layout.marginHeight = 5;
        group01.setLayout(layout);

        group01.setText(ActionMessages.getString("DbLinkEditDialog.DbLinkInfoTitle"));

        createLabel(group01
                , ActionMessages.getString("DbLinkEditDialog.DbLinkNameLabel"));

        /* DB Link Name */
        txtDbLinkName = createText(group01, 1, 200);
        txtDbLinkName.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));

        createLabel(group01
                , ActionMessages.getString("DbLinkEditDialog.PublicLabel"));

        /* Public */
        chkPublic = new Button(group01, SWT.CHECK);
        // A new link starts private, which brings in the schema-equals-connected-user check in
        // makeSqlStmt unless the box is ticked.
        chkPublic.setSelection(false);

        createLabel(group01
                , ActionMessages.getString("DbLinkEditDialog.RemoteDBUserLabel"));

        /* User Name */
        txtUserName = createText(group01, 1, 200);
        txtUserName.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));

        createLabel(group01
                , ActionMessages.getString("DbLinkEditDialog.RemoteDBPassLabel"));

        /* Password1 */
        txtPassword1 = createText(group01, 1, 200);
        txtPassword1.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
        // Both password fields mask input; the second exists only to be compared with the first in
        // makeSqlStmt.
        txtPassword1.setEchoChar('*');

        createLabel(group01
                , ActionMessages.getString("DbLinkEditDialog.VerifyPassLabel"));

        /* Password2 */
        txtPassword2 = createText(group01, 1, 200);
        txtPassword2.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
        txtPassword2.setEchoChar('*');

        createLabel(group01
                , ActionMessages.getString("DbLinkEditDialog.AliasName"));

        /* Host or Address */
        txtHost = createText(group01, 1, 200);
        txtHost.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
        
    }


    /**
     * Show SQl events
     */
    private void showSQL() {
        
        try {
            // The preview runs the same checks as OK, so an invalid form shows an error instead of
            // the SQL; nothing is executed here.
            String sqlStatement = makeSqlStmt();
            
            ShowSQLDialog dialog = new ShowSQLDialog(getShell(), sqlStatement);

            // The preview's return code leads to no action; closing it either way returns to this
            // dialog.
            if(dialog.open()==IDialogConstants.OK_ID) {
            }
            
        }catch(DataException e){
            Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.
                    getString("DbLinkEditDialog.MessageTitle"), e.getMessage());
        }

    }

    /**
     * Make SQL Stmt.
     */
    private String makeSqlStmt() throws DataException {
        
        String script = new String("");
        /* Schema is required */
        if(schemaName == null) {
            // Check order decides which message the user sees first: schema, owner, name, user,
            // password pair, alias, then the create-only password check.
            throw new DataException(ActionMessages.getString("DbLinkEditDialog.DataExceptionMessage5"));
        }
        
        /* Not a public DB link */
        boolean isPublic = chkPublic.getSelection();
        if(isPublic == false) {
            /* User of the current connection */
            String connectUserName 
                = database.getConfiguration().getUser();
            
            // A private link may only be made in the connected user's own schema: connected as
            // SCOTT, schema scott passes and schema HR is rejected.
            if(!connectUserName.equalsIgnoreCase(schemaName)) {
                throw new DataException(ActionMessages.getString("DbLinkEditDialog.DataExceptionMessage6"));
            }
        }
        
        
        String dbLinkName = txtDbLinkName.getText();
        // compareTo("") == 0 is a plain emptiness test; text is not trimmed, so a name of a single
        // space passes.
        if(dbLinkName.compareTo("") == 0){
            /* DB link name is empty */
            throw new DataException(ActionMessages.getString("DbLinkEditDialog.DataExceptionMessage1"));
        }
       
        String userName = txtUserName.getText();
        if(userName.compareTo("") == 0){
            /* User name is empty */
            throw new DataException(ActionMessages.getString("DbLinkEditDialog.DataExceptionMessage2"));
        }
       
        String passWord1 = txtPassword1.getText();
        String passWord2 = txtPassword2.getText();
        // An empty and a non-empty string never compare equal, so the last test alone decides: abc
        // and abc pass, while abc and abd, or abc and an empty field, fail; two empty fields pass
        // here.
        if(passWord1.compareTo("") == 0 && passWord2.compareTo("") != 0
           || passWord1.compareTo("") != 0 && passWord2.compareTo("") == 0
           || passWord1.compareTo(passWord2) != 0){
            /* Passwords do not match */
            
            throw new DataException(ActionMessages.getString("DbLinkEditDialog.DataExceptionMessage3"));
        }
       
        String hostName = txtHost.getText();
        if(hostName.compareTo("") == 0){
            /* Alias is empty */
            throw new DataException(ActionMessages.getString("DbLinkEditDialog.DataExceptionMessage4"));
        }
        
        /* CREATE mode */
        if(pageMode == DbLinkEditDialog.CREATE_PAGE_MODE){
            // Only create mode requires a password, so two empty fields fail here with the same
            // mismatch message; in any other mode no script is generated and the empty string is
            // returned.
            if(passWord1.compareTo("") == 0 && passWord2.compareTo("") == 0){
                /* Password is empty */
                throw new DataException(ActionMessages.getString("DbLinkEditDialog.DataExceptionMessage3"));
            }

            /* Create SQL */
            script = dbLinkQueryMgr.getDbLinkScript(
                        database, dbLinkName, isPublic, userName, passWord1, hostName );
        }
        
        return script;
    }


    /**
     * Handles the Show SQL button; other buttons go to the default handling.
     */
    protected void buttonPressed(int buttonId) {
        // The code is set to cancel before dispatch; OK and Cancel then go to the superclass,
        // whose handlers set their own code, while Show SQL keeps the dialog open.
        setReturnCode(IDialogConstants.CANCEL_ID);
        
        switch (buttonId) {
        // Show SQL uses the custom id 1029, handled here and never passed on to the superclass.
        case ID_BUTTON_SHOW_SQL:
            showSQL();
            break;
        default:
            super.buttonPressed(buttonId);
            break;
        }
    }

    
    /**
     * Apply the page mode.
     */
    private void applyPageMode() {
        switch (pageMode) {
        case CREATE_PAGE_MODE:
        case EDIT_PAGE_MODE:
        default:
            break;
        }
        
    }

    /**
     * Executes the SQL and closes the dialog on success.
     */
    protected void okPressed() {
        
        /*
         * Execute the SQL.
         */
        if(!executeSQLs()){
            /* ExcuteSQL error */
            return;
        }

        // Reached only after every statement ran; on failure the early return keeps the dialog
        // open with its fields as typed.
        super.okPressed();
    }

    /**
     * Executes the generated SQL statements.
     */
    private boolean executeSQLs() {
        // A new QueryMgr is made for each OK press; every statement runs against the dialog's
        // database.
        QueryMgr queryMgr = new QueryMgr();
        boolean isSuccess;

        try {
          
            String sqlText = makeSqlStmt();
            
            // The script text is split into separate statements that run in order; a DataException
            // at any step skips the remaining ones and reports failure.
            String[] sqlCommands = SqlUtil.parseText(sqlText);
            
            for (int index =0; index < sqlCommands.length; index++) {
                queryMgr.executeSQL(database, sqlCommands[index]);
            }
            
            // The success message is shown before the dialog closes.
            Util.openUserInformation(Display.getCurrent().getActiveShell()
                    , ActionMessages.getString("DbLinkEditDialog.MessageTitle")
                    , ActionMessages.getString("DbLinkEditDialog.CreateSuccessMessage"));
            isSuccess = true;
        } catch (DataException e) {
            Util.openUserError(Display.getCurrent().getActiveShell()
                    , ActionMessages.getString("DbLinkEditDialog.MessageTitle")
                    , e.getMessage());
            isSuccess = false;
        }
        return isSuccess;
    }
    /*
     * Create contents of the button bar
     * @param parent
     */
    protected void createButtonsForButtonBar(Composite parent) {

        GridData gridData=null;

        gridData = new GridData();
        gridData.horizontalSpan = 1;
        gridData.widthHint = 80;
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace = false;
        
        // Show SQL and OK both ask to be the default button; OK is created later, so its request
        // is the one left in effect and Enter triggers OK.
        btnShowSQL = createButton(parent
                                 , ID_BUTTON_SHOW_SQL
                                 , ActionMessages.getString("DbLinkEditDialog.ShowSQLLabel")
                                 , true);
        btnShowSQL.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
        btnShowSQL.setLayoutData(gridData);
        
        btnOk = createButton(parent
                                 , IDialogConstants.OK_ID
                                 , ActionMessages.getString("ok_label")
                                 , true);
        btnOk.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
        // OK and Cancel each get a new GridData with the same 80-pixel width instead of sharing
        // the Show SQL one.
        gridData = new GridData();
        gridData.widthHint = 80;
        btnOk.setLayoutData(gridData);

        btnCancel = createButton(parent
                                 , IDialogConstants.CANCEL_ID
                                 , ActionMessages.getString("cancel_label")
                                 , false);
        btnCancel.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
        gridData = new GridData();
        gridData.widthHint = 80;
        btnCancel.setLayoutData(gridData);
        
        // setFocus has an empty body, so this call leaves focus wherever JFace puts it.
        this.setFocus();
        
    }
    /**
     * Focus hook; currently does nothing.
     */
    public void setFocus() {
    }
}
