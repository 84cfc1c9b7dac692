/*
 * Provides a dialog that creates a database role or alters an existing one, including the roles,
 * system privileges and object grants it holds. Four tabs are built when the dialog opens. The
 * three list tabs query the database as they are built. In EDIT mode each list tab also keeps a
 * cloned snapshot of the rows as loaded. Show SQL and OK both call makeSqlStmt, which checks the
 * name and password fields, adds a role statement and then compares each table row with its
 * snapshot by index to produce revoke and grant statements. OK runs every parsed statement in
 * order and closes the dialog only if none of them failed.
 */
package com.m.madmin.ui.schema.dialogs.oracle;

import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.dto.schema.object.ObjGrantInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IRoleQueryMgr;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.schema.role.widgets.ObjectGrantsTableViewer;
import com.m.madmin.ui.schema.role.widgets.RolesTableViewer;
import com.m.madmin.ui.schema.role.widgets.SysPrivsTableViewer;
import com.m.madmin.ui.schema.widgets.ShowSQLDialog;
import com.m.madmin.ui.util.SqlUtil;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.toolcom.dbobject.ObjPriv;
import com.m.toolcom.dbobject.Role;
import com.m.toolcom.dbobject.SysPriv;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Open() on the JFace Dialog base drives configureShell, createDialogArea and
 * createButtonsForButtonBar, and every button click is routed through buttonPressed.
 */
public class RoleEditDialog extends Dialog
{
    /**
     * Values for pageMode. CREATE requires a password and scripts only the rows marked as granted.
     * EDIT compares each row with its snapshot and scripts only the rows that changed.
     */
    public final static int CREATE_PAGE_MODE = 0;
    public final static int EDIT_PAGE_MODE = 1;

    /**
     * Set by the caller. Any value other than the two modes produces no role statement, takes no
     * snapshots, and scripts a grant for every row whose flag is "Y".
     */
    private int    pageMode;
    /**
     * Custom button id that buttonPressed handles itself, so pressing Show SQL never closes the
     * dialog.
     */
    private final static int ID_BUTTON_SHOW_SQL = 1029;
    /**
     * Column selectors passed to each viewer's setCheckAll by the check-all buttons, choosing the
     * grant column or the admin column.
     */
    private final static int TYPE_GRANT = 0;
    private final static int TYPE_ADMIN = 1;
    
    /**
     * MakeSqlStmt reads the role name from here, and getRoleSysPrivSqlStmt uses it as the grantee.
     * The field is disabled when an existing role is edited.
     */
    private Text txtRoleName;
    /**
     * Both password fields must hold the same text. In CREATE mode they must not be empty. In EDIT
     * mode leaving them empty means no password statement is scripted.
     */
    private Text txtPassword1;
    private Text txtPassword2;
    
    /**
     * Each check-all button only flips one column in its own tab's viewer and keeps no state that
     * the SQL builders read.
     */
    private Button btnRolesGrant;
    private Button btnSysPrivsGrant;
    private Button btnRolesAdmin;
    private Button btnSysPrivsAdmin;
    private Button btnObjectGrantsGrant;
    private Button btnObjectGrantsAdmin;

    /**
     * The SQL builders read these viewers' row items back and pair row i with entry i of the
     * matching snapshot array.
     */
    private RolesTableViewer rolesTableViewer;
    private SysPrivsTableViewer sysPrivsTableViewer;
    private ObjectGrantsTableViewer objectGrantsTableViewer;
    
    private IDatabase database;
    private IRoleQueryMgr roleQueryMgr;
    private ISchemaBrowserMgr schemaBrowserMgr;
    
    private Button btnShowSQL;
    private Button btnOk;
    private Button btnCancel;

    /**
     * Null when the dialog is built with the first constructor. It is passed to every loader as
     * the role whose grants are fetched.
     */
    private String selectedRole;

    private TabFolder tabFolder;
    
    /**
     * Clone snapshots of the lists as they were loaded, filled only in EDIT mode. Their order and
     * length must match the viewers' row items, because the builders index both with the same i.
     */
    private ObjGrantInfo[] oldObjGrantInfo;
    private GrantInfo[] oldSysPrivs;
    private GrantInfo[] oldRoles;
    
    /**
     * This constructor is used to create a new role.
     * 
     * @param parentShell
     * @param database
     * @param pageMode  CREATE_PAGE_MODE
     */
    public RoleEditDialog(Shell parentShell, IDatabase database, int pageMode)
    {
        // The first constructor leaves selectedRole null, so the role name field stays editable.
        super(parentShell);

        this.database = database;
        this.pageMode = pageMode;
        // The managers are looked up once per dialog from the given database and reused by all
        // loaders and SQL builders.
        roleQueryMgr = QueryFactory.getRoleQueryManager(database);
        schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
    }

    /**
     * This constructor is used only to edit a selected role.
     * 
     * @param parentShell
     * @param database
     * @param selectedRole
     * @param pageMode
     */
    public RoleEditDialog(Shell parentShell, IDatabase database, String selectedRole, int pageMode)
    {
        super(parentShell);

        this.database = database;
        this.pageMode = pageMode;
        // A non-null role name makes createInfoTab fill in and lock the name field.
        this.selectedRole = selectedRole;
        roleQueryMgr = QueryFactory.getRoleQueryManager(database);
        schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);        
    }
    
    /**
     * Method declared on Dialog. 
     */
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        // The title text comes from the ActionMessages bundle key shown here. The shell icon comes
        // from the image handler.
        newShell.setText(ActionMessages.getString("RoleEditDialog.RoleEditTitle"));
        newShell.setImage(TbImageHandler.getImage("PROPERTY"));
    }
    
    /**
     * CreateLabel
     * @param parent
     * @param text
     */
    protected void createLabel(Composite parent, String text)
    {
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        // Every label and text field in the dialog uses this named JFace font so that the forms
        // look the same.
        label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
    }
    
    /**
     * CreateCheckButton
     * @param parent
     * @param text
     * @return
     */
    private Button createCheckButton(Composite parent, String text)
    {
        // SWT.CHECK gives a toggle whose getSelection() the check-all listeners read on each
        // click.
        Button button = new Button(parent, SWT.CHECK);
        GridData gridData = new GridData();

        button.setLayoutData(gridData);
        button.setText(text);
        
        return button;
    }

    /**
     * CreateSpace
     * @param parent
     * @param width
     */
    protected void createSpace(Composite parent, int width)
    {
        Label label = new Label(parent, SWT.NONE);
        GridData gridData = new GridData();
        
        // Only widthHint is set, so the empty label acts as a horizontal gap of the given width in
        // a grid layout.
        gridData.widthHint = width;
        label.setLayoutData(gridData);
    }
    
    /**
     * CreateText
     * @param parent
     * @param hspan
     * @param width
     * @return
     */
    private Text createText(Composite parent, int hspan, int width)
    {
        Text text = new Text(parent, SWT.BORDER);

        GridData data = new GridData();
        
        // The width hint and horizontal span let callers size each field. The info tab uses a
        // width of 200 and a span of 1.
        data.widthHint = width;
        data.horizontalSpan = hspan;
        text.setLayoutData(data);
        text.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));

        return text;
    }    

    /**
     * getInitialSize
     */
    protected Point getInitialSize()
    {
        // Fixed starting size of 800 by 500 pixels, which JFace uses instead of a computed
        // preferred size.
        return new Point(800, 500);
    }
    
    /**
     * createDialogArea (Composite of Dialog)
     */
    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite)super.createDialogArea(parent);
        
        // Passing null to setBackground keeps the platform default background for the dialog area.
        Color bgColor = null;
        composite.setBackground(bgColor);
        
        //******************************************************************************
        // TAB FOLDER CREATION
        //******************************************************************************
        tabFolder = new TabFolder(composite, SWT.NONE);
        tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
        tabFolder.setLayout(new GridLayout());

        createInfoTab(tabFolder);
        createRolesTab(tabFolder);
        createSystemPrivilegesTab(tabFolder);
        createObjectGrantsTab(tabFolder);
       
        return composite;
    }
    
    /**
     * createInfoTab
     * @param parent
     */
    protected void createInfoTab(final TabFolder parent)
    {
        //******************************************************************************
        // INFO TAB CREATION
        //******************************************************************************
        TabItem item  = new TabItem(parent, SWT.NONE);
        item.setText(ActionMessages.getString("RoleEditDialog.InfoLabel"));

        // create a composite for display
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 5;
        gridLayout.marginWidth  = 5;
        composite.setLayout(gridLayout);

        item.setControl(composite);

        Group group01 = new Group(composite, SWT.NONE);

        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        group01.setLayoutData(gridData);

        GridLayout layout = new GridLayout();
        // The two columns pair each label with its text field, one row per field.
        layout.numColumns      = 2;
        layout.verticalSpacing = 5;
        layout.horizontalSpacing = 5;
        layout.marginWidth  = 5;
        layout.marginHeight = 5;
        group01.setLayout(layout);
        group01.setText(ActionMessages.getString("RoleEditDialog.RoleInfoLabel"));

        createLabel(group01, ActionMessages.getString("RoleEditDialog.RoleNameLabel"));
        txtRoleName = createText(group01, 1, 200);
        
        // In EDIT mode the name is shown but cannot be changed, so the scripts always target the
        // role that was loaded.
        if(selectedRole != null)
        {
            txtRoleName.setText(selectedRole);
            txtRoleName.setEnabled(false);
        }
        
        createLabel(group01, ActionMessages.getString("RoleEditDialog.NewPassLabel"));
        txtPassword1 = createText(group01, 1, 200);
        // Echo chars mask the typed passwords. makeSqlStmt still reads the plain text with
        // getText.
        txtPassword1.setEchoChar('*');
        
        createLabel(group01, ActionMessages.getString("RoleEditDialog.VerifyNewPassLabel"));
        txtPassword2 = createText(group01, 1, 200);
        txtPassword2.setEchoChar('*');
    }
    
    //******************************************************************************
    // ROLES TAB CREATION
    //******************************************************************************
    /**
     * createRolesTab
     * @param parent
     */
    protected void createRolesTab(final TabFolder parent)
    {
        TabItem item  = new TabItem(parent, SWT.NONE);
        item.setText(ActionMessages.getString("RoleEditDialog.RolesTitle"));

        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 5;
        gridLayout.marginWidth  = 5;
        composite.setLayout(gridLayout);
        
        item.setControl(composite);

        // The viewer must exist before loadUserRolesList runs, because the loader writes the
        // fetched rows straight into it.
        rolesTableViewer = new RolesTableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION);
        rolesTableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
        
        // Loads the rows now, during dialog construction. In EDIT mode this also sets oldRoles.
        loadUserRolesList();
        
        //******************************************************************************
        // PAGE BOTTOM CREATION
        //******************************************************************************
        Composite compButtonBar = new Composite(composite, SWT.NONE);

        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.heightHint = 25;
        compButtonBar.setLayoutData(gridData);
        
        gridLayout = new GridLayout();
        // Three columns leave room for the check-all buttons in one row with 30 pixels between
        // them.
        gridLayout.numColumns      = 3;
        gridLayout.marginHeight    = 0;
        gridLayout.marginWidth     = 0;
        gridLayout.horizontalSpacing = 30;

        compButtonBar.setLayout(gridLayout);

        createRolesButton(compButtonBar);
    }
    
    /**
     * loadUserRolesList
     */
    private void loadUserRolesList()
    {
        GrantInfo[] grantInfos = null;
        
        // Without a live connection nothing is queried: the table stays empty and a status-line
        // error is shown instead.
        if(database != null && database.isConnected() == true)
        {
            try
            {
                // Fetches role grant rows for selectedRole. In CREATE mode the value passed is
                // null.
                grantInfos = schemaBrowserMgr.getUserRoleList(database, selectedRole);

                // Only EDIT mode needs a baseline, because only EDIT mode compares rows in
                // getRoleSysPrivSqlStmt.
                if(pageMode == EDIT_PAGE_MODE)
                {
                    List list = new ArrayList();
                    
                    for (int i = 0; i < grantInfos.length; i++)
                    {
                        // Each entry is stored through its own clone() call, so the baseline
                        // entries are separate objects from the ones handed to the viewer.
                        list.add((GrantInfo)grantInfos[i].clone());
                    }
                    
                    // Converting with a typed zero-length array gives a GrantInfo[] of the same
                    // length and order as the fetched rows.
                    oldRoles = (GrantInfo[])list.toArray(new GrantInfo[0]);
                }
                
                rolesTableViewer.addUserRoleName(grantInfos);                
            }
            catch(Exception ex)
            {
                Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("RoleEditDialog.MessageTitle"), ex.getMessage());
            }
        }
        else
        {
            // Reports the missing connection on the status line rather than in a modal dialog.
            Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
        }
    }
    
    /**
     * createRolesButton
     * @param parent
     */
    private void createRolesButton(Composite parent)
    {
        GridData gridData;

        //******************************************************************************
        // 'GRANT ALL' BUTTON CREATION
        //******************************************************************************
        gridData = new GridData();
        gridData.widthHint = 80;
        gridData.horizontalAlignment = GridData.BEGINNING;
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace   = false;

        btnRolesGrant = createCheckButton(parent, ActionMessages.getString("RoleEditDialog.GrantAllLabel"));
        // Applies this check box's state to the grant column of every row in the roles table. The
        // default-selection callback does nothing.
        btnRolesGrant.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                rolesTableViewer.setCheckAll(TYPE_GRANT, RoleEditDialog.this.btnRolesGrant.getSelection());
            }

            public void widgetDefaultSelected(SelectionEvent e)
            {
            }            
        });
        
        //******************************************************************************
        // 'ADMIN ALL' BUTTON CREATION
        //******************************************************************************
        btnRolesAdmin = createCheckButton(parent, ActionMessages.getString("RoleEditDialog.AdminAllLabel"));
        // Same as the grant toggle, but for the admin column of the roles table.
        btnRolesAdmin.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                rolesTableViewer.setCheckAll(TYPE_ADMIN, RoleEditDialog.this.btnRolesAdmin.getSelection());
            }

            public void widgetDefaultSelected(SelectionEvent e)
            {
            }            
        });
    }

    //******************************************************************************
    // SYSTEM PRIVILEGS TAB CREATION
    //******************************************************************************
    /**
     * createSystemPrivilegesTab
     * @param parent
     */
    protected void createSystemPrivilegesTab(final TabFolder parent)
    {
        TabItem item  = new TabItem(parent, SWT.NONE);
        item.setText(ActionMessages.getString("RoleEditDialog.SysPrivTitle"));

        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 5;
        gridLayout.marginWidth  = 5;
        composite.setLayout(gridLayout);
        
        item.setControl(composite);

        // The viewer must exist before loadUserSysPrivsList fills it.
        sysPrivsTableViewer = new SysPrivsTableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION);
        sysPrivsTableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
        
        // Loads system privilege rows now and, in EDIT mode, sets oldSysPrivs.
        loadUserSysPrivsList();
        
        //******************************************************************************
        // PAGE BOTTOM CREATION
        //******************************************************************************
        Composite compButtonBar = new Composite(composite, SWT.NONE);

        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.heightHint = 25;
        compButtonBar.setLayoutData(gridData);
        
        gridLayout = new GridLayout();
        gridLayout.numColumns      = 3;
        gridLayout.marginHeight    = 0;
        gridLayout.marginWidth     = 0;
        gridLayout.horizontalSpacing = 30;

        compButtonBar.setLayout(gridLayout);

        createSysPrivsButton(compButtonBar);
    }
    
    /**
     * loadUserSysPrivsList
     */
    private void loadUserSysPrivsList()
    {
        GrantInfo[] grantInfos = null;
        
        if(database != null && database.isConnected() == true)
        {
            try
            {
                // Follows the same pattern as loadUserRolesList, using the system privilege list
                // for selectedRole.
                grantInfos = schemaBrowserMgr.getUserSysPrivList(database, selectedRole);

                if(pageMode == EDIT_PAGE_MODE)
                {
                    List list = new ArrayList();
                    
                    for (int i = 0; i < grantInfos.length; i++)
                    {
                        // The clones form the baseline that getRoleSysPrivSqlStmt compares
                        // against, index by index.
                        list.add((GrantInfo)grantInfos[i].clone());
                    }
                    
                    oldSysPrivs = (GrantInfo[])list.toArray(new GrantInfo[0]);
                }
                
                sysPrivsTableViewer.addUserSysPrivName(grantInfos);                
            }
            catch(Exception ex)
            {
                Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("RoleEditDialog.MessageTitle"), ex.getMessage());
            }
        }
        else
        {
            Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
        }
    }
    
    /**
     * createSysPrivsButton
     * @param parent
     */
    private void createSysPrivsButton(Composite parent)
    {
        GridData gridData;

        //******************************************************************************
        // 'GRANT ALL' BUTTON CREATION
        //******************************************************************************
        gridData = new GridData();
        gridData.widthHint = 80;
        gridData.horizontalAlignment = GridData.BEGINNING;
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace   = false;

        btnSysPrivsGrant = createCheckButton(parent, ActionMessages.getString("RoleEditDialog.GrantAllLabel"));
        // Toggles the grant column of every row in the system privileges table.
        btnSysPrivsGrant.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                sysPrivsTableViewer.setCheckAll(TYPE_GRANT, RoleEditDialog.this.btnSysPrivsGrant.getSelection());
            }

            public void widgetDefaultSelected(SelectionEvent e)
            {
            }            
        });
        
        //******************************************************************************
        // 'ADMIN ALL' BUTTON CREATION
        //******************************************************************************
        btnSysPrivsAdmin = createCheckButton(parent, ActionMessages.getString("RoleEditDialog.AdminAllLabel"));
        // Toggles the admin column of every row in the system privileges table.
        btnSysPrivsAdmin.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                sysPrivsTableViewer.setCheckAll(TYPE_ADMIN, RoleEditDialog.this.btnSysPrivsAdmin.getSelection());
            }

            public void widgetDefaultSelected(SelectionEvent e)
            {
            }            
        });
    }
    
    //******************************************************************************
    // OBJECT GRANTS TAB CREATION
    //******************************************************************************
    /**
     * createObjectGrantsTab
     * @param parent
     */
    protected void createObjectGrantsTab(final TabFolder parent)
    {
        TabItem item  = new TabItem(parent, SWT.NONE);
        item.setText(ActionMessages.getString("RoleEditDialog.ObjGrantTitle"));

        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 5;
        gridLayout.marginWidth  = 5;
        composite.setLayout(gridLayout);
        
        item.setControl(composite);

        Group group = new Group(composite, SWT.NONE);

        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        group.setLayoutData(gridData);

        GridLayout layout = new GridLayout();
        layout.numColumns      = 2;
        layout.verticalSpacing = 5;
        layout.horizontalSpacing = 5;
        layout.marginWidth  = 5;
        layout.marginHeight = 5;
        group.setLayout(layout);

        // The object grants table goes below the group and above the button bar in the tab's
        // one-column grid.
        objectGrantsTableViewer = new ObjectGrantsTableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION);
        objectGrantsTableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
        
        //******************************************************************************
        // PAGE BOTTOM CREATION
        //******************************************************************************
        Composite compButtonBar = new Composite(composite, SWT.NONE);

        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.heightHint = 25;
        compButtonBar.setLayoutData(gridData);
        
        gridLayout = new GridLayout();
        gridLayout.numColumns      = 3;
        gridLayout.marginHeight    = 0;
        gridLayout.marginWidth     = 0;
        gridLayout.horizontalSpacing = 30;

        compButtonBar.setLayout(gridLayout);

        // In this tab the check-all buttons are created before the data is loaded, and the admin
        // toggle is placed first.
        createObjectGrantsButton(compButtonBar);
        
        // Loads object grants after the tab's controls exist. In EDIT mode this sets
        // oldObjGrantInfo.
        loadGrantsReceivedList();
    }
    
    /**
     * loadGrantsReceivedList
     */
    private void loadGrantsReceivedList()
    {
        ObjGrantInfo[] objGrantInfo = null;

        // Clearing first means the table holds only the rows from this load, even if the method
        // runs again.
        objectGrantsTableViewer.clear();
        
        if(database != null && database.isConnected() == true)
        {
            try
            {
                // This list comes from the role query manager, not the schema browser manager used
                // by the other two tabs.
                objGrantInfo = roleQueryMgr.getGrantsReceived(database, selectedRole);

                if(pageMode == EDIT_PAGE_MODE)
                {
                    List list = new ArrayList();
                    
                    for (int i = 0; i < objGrantInfo.length; i++)
                    {
                        // Each ObjGrantInfo is stored through its own clone() call.
                        // getObjectGrantsSqlStmt uses these copies as the baseline for its Granted
                        // and Admin comparisons.
                        list.add((ObjGrantInfo)objGrantInfo[i].clone());
                    }
                    
                    oldObjGrantInfo = (ObjGrantInfo[])list.toArray(new ObjGrantInfo[0]);
                }

                objectGrantsTableViewer.setTableInput(objGrantInfo);
            }
            catch(Exception ex)
            {
                // On failure the table stays cleared and the error message is shown to the user.
                Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("RoleEditDialog.MessageTitle"), ex.getMessage());
            }
        }
        else
        {
            Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
        }
    }
    
    /**
     * createObjectGrantsButton
     * @param parent
     */
    private void createObjectGrantsButton(Composite parent)
    {
        GridData gridData;
        
        //******************************************************************************
        // 'ADMIN ALL' BUTTON CREATION
        //******************************************************************************
        gridData = new GridData();
        gridData.widthHint = 80;
        gridData.horizontalAlignment = GridData.BEGINNING;
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace   = false;

        btnObjectGrantsAdmin = createCheckButton(parent, ActionMessages.getString("RoleEditDialog.AdminAllLabel"));
        // Toggles the admin column of every object grant row.
        btnObjectGrantsAdmin.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                objectGrantsTableViewer.setCheckAll(TYPE_ADMIN, RoleEditDialog.this.btnObjectGrantsAdmin.getSelection());
            }

            public void widgetDefaultSelected(SelectionEvent e)
            {
            }            
        });

        //******************************************************************************
        // 'GRANT ALL' BUTTON CREATION
        //******************************************************************************
        btnObjectGrantsGrant = createCheckButton(parent, ActionMessages.getString("RoleEditDialog.GrantAllLabel"));
        // Toggles the grant column of every object grant row.
        btnObjectGrantsGrant.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                objectGrantsTableViewer.setCheckAll(TYPE_GRANT, RoleEditDialog.this.btnObjectGrantsGrant.getSelection());
            }

            public void widgetDefaultSelected(SelectionEvent e)
            {
            }            
        });
    }
    
    /**
     * showSQL
     */
    private void showSQL()
    {
        // Builds the same script that OK would run and only displays it, so nothing is executed
        // here.
        try                                
        {
            String  sqlStatement = makeSqlStmt();
            ShowSQLDialog dialog = new ShowSQLDialog(getShell(), sqlStatement);
            
            // The preview dialog's result is not used. The role dialog stays open either way.
            if(dialog.open() == Window.OK)
            {
                
            }
        }
        catch(DataException ex)
        {
            // Validation errors from makeSqlStmt, such as an empty name or mismatched passwords,
            // appear here as an error dialog.
            Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("RoleEditDialog.MessageTitle"), ex.getMessage());
        }
    }
    
    /**
     * Checks the input, adds a CREATE-branch or EDIT-branch role statement, then adds the roles,
     * system privilege and object grant sections in that order. Every statement is followed by
     * ";\n\n".
     */
    private String makeSqlStmt() throws DataException
    {
        StringBuffer script = new StringBuffer("");
        Role         role   = null;
        String       roleName   = null;
        String       passWord1  = null;
        String       passWord2  = null;
        boolean      cgMode     = false;
        
        roleName  = txtRoleName.getText();

        // An empty role name stops the script before any password check.
        if(roleName.compareTo("") == 0)
        {
            throw new DataException(ActionMessages.getString("RoleEditDialog.DataExceptionMessage1"));
        }

        passWord1 = txtPassword1.getText();
        passWord2 = txtPassword2.getText();
        
        // Rejects passwords that differ in any way. For example, "abc" and "abd" fail the third
        // test, and "abc" with an empty second field fails the second.
        if((passWord1.compareTo("") == 0 && passWord2.compareTo("") != 0) || 
           (passWord1.compareTo("") != 0 && passWord2.compareTo("") == 0) || 
           (passWord1.compareTo(passWord2) != 0))
        {
            throw new DataException(ActionMessages.getString("RoleEditDialog.DataExceptionMessage2"));
        }
        
        if(pageMode == CREATE_PAGE_MODE)
        {
            // A new role needs a password, so two empty fields fail here with the same message as
            // a mismatch.
            if(passWord1.compareTo("") == 0 && passWord2.compareTo("") == 0)
                throw new DataException(ActionMessages.getString("RoleEditDialog.DataExceptionMessage2"));
        
            cgMode = true;
            
            //******************************************************************************
            // Create Role Statement 
            //******************************************************************************
            role   = new Role(roleName, passWord1, 2);
            script.append(role.getDdlStmt(cgMode));
            script.append(";\n\n");
        }
        else if(pageMode == EDIT_PAGE_MODE)
        {
            cgMode = false;
            
            // In EDIT mode a role statement is produced, with cgMode false, only when a new
            // password was typed. Otherwise only grant changes are scripted.
            if(passWord1.compareTo("") != 0)
            {
                //******************************************************************************
                // Alter Role Statement
                //******************************************************************************
                role   = new Role(roleName, passWord1, 2);
                script.append(role.getDdlStmt(cgMode));
                script.append(";\n\n");
            }
        }
        
        // Roles and system privileges use the same builder. Each is given its own viewer's rows
        // and the matching snapshot.
        script.append(getRoleSysPrivSqlStmt(rolesTableViewer.getTableRowItem(), oldRoles));
        script.append(getRoleSysPrivSqlStmt(sysPrivsTableViewer.getTableRowItem(), oldSysPrivs));
        // Object grants come last, so the script ends with any object privilege revokes and
        // grants.
        script.append(getObjectGrantsSqlStmt(objectGrantsTableViewer.getTableRowItem(), oldObjGrantInfo));
        
        return script.toString();
    }

    /**
     * Walks the object grant rows. For every row that passes the mode filter it builds one
     * ObjPriv, then may add a revoke using the old state and a grant using the new state.
     */
    private String getObjectGrantsSqlStmt(AbstractTableRowItem[] rowItems, ObjGrantInfo[] oldObjGrantInfo) throws DataException
    {
        ObjGrantInfo objGrantInfo = null;
        ObjPriv      objPriv      = null;
        String       grantee      = null;
        String       owner        = null;
        String       tableName    = null;
        List         columnInfo   = null;
        int          option       = -1;
        
        StringBuffer sqlStmt = new StringBuffer("");

        for(int i=0; i<rowItems.length; i++)
        {
            // Each row item wraps the ObjGrantInfo that the viewer shows and edits.
            objGrantInfo = (ObjGrantInfo)rowItems[i].getObject();

            // in edit mode only changed rows are scripted, in create mode only granted ones
            if(pageMode == EDIT_PAGE_MODE
                    ? (oldObjGrantInfo[i].getGranted().compareTo(objGrantInfo.getGranted()) != 0) || 
                      (oldObjGrantInfo[i].getAdmin().compareTo(objGrantInfo.getAdmin()) != 0)
                    : (pageMode != CREATE_PAGE_MODE || objGrantInfo.getGranted().compareTo("N") != 0))
            {
                // Admin "Y" maps to GRANT_OPTION and anything else to -1 for ObjPriv.setOption.
                if(objGrantInfo.getAdmin().compareTo("Y") == 0)
                {
                    option = ObjPriv.GRANT_OPTION;
                }
                else
                {
                    option = -1;
                }
                
                // The owner and object name are wrapped in double quotes before being used. The
                // quoted table name is also what getColumns receives.
                grantee    = objGrantInfo.getGrantee();
                owner      = "\""+objGrantInfo.getOwner()+"\"";
                tableName  = "\""+objGrantInfo.getObjName()+"\"";
                // Fetches the column list for this grantee and quoted object and attaches it to
                // the privilege through setColList.
                columnInfo = roleQueryMgr.getColumns(database, grantee, tableName);
                
                // One ObjPriv serves both the revoke and the grant. Only the boolean given to
                // getDdlStmt differs.
                objPriv = new ObjPriv(objGrantInfo.getPrivilege(), grantee, owner, tableName, 2);
                objPriv.setOption(option);
                objPriv.setColList(columnInfo);
                
                // Revokes first whenever the old row was granted. For example, old Y/N and new Y/Y
                // gives a revoke, then a grant with the grant option. Old Y and new N gives only
                // the revoke.
                if(pageMode == EDIT_PAGE_MODE && oldObjGrantInfo[i].getGranted().compareTo("Y") == 0)
                {
                    sqlStmt.append(objPriv.getDdlStmt(false));
                    sqlStmt.append(";\n\n");
                }

                // Grants whenever the row is currently granted. An old N and new Y row therefore
                // produces only this statement.
                if(objGrantInfo.getGranted().compareTo("Y") == 0)
                {
                    sqlStmt.append(objPriv.getDdlStmt(true));
                    sqlStmt.append(";\n\n");                        
                }                    
            }
        }
        
        return sqlStmt.toString();
    }

    /**
     * Shared by the roles and system privilege tabs. Each passing row becomes one SysPriv for the
     * role typed in the name field, scripted as a revoke, a grant, or both.
     */
    private String getRoleSysPrivSqlStmt(AbstractTableRowItem[] rowItems, GrantInfo[] oldGrantInfo)
    {
        GrantInfo   grantInfo = null;
        SysPriv     sysPriv   = null;
        int         option    = -1;
        
        StringBuffer sqlStmt = new StringBuffer("");

        for(int i=0; i<rowItems.length; i++)
        {
            // The row flag checked below is read through getGrantee() and compared with "Y" and
            // "N". The granted name comes from getName().
            grantInfo = (GrantInfo)rowItems[i].getObject();

            // in edit mode only changed rows are scripted, in create mode only granted ones
            if(pageMode == EDIT_PAGE_MODE
                    ? (oldGrantInfo[i].getGrantee().compareTo(grantInfo.getGrantee()) != 0) || 
                      (oldGrantInfo[i].getAdmin().compareTo(grantInfo.getAdmin()) != 0)
                    : (pageMode != CREATE_PAGE_MODE || grantInfo.getGrantee().compareTo("N") != 0))
            {
                // Admin "Y" maps to ADMIN_OPTION here, not GRANT_OPTION as for object grants; the
                // value is passed to SysPriv.setOption as is.
                if(grantInfo.getAdmin().compareTo("Y") == 0)
                {
                    option = SysPriv.ADMIN_OPTION;
                }
                else
                {
                    option = -1;
                }
                
                // Grants the listed role or privilege, by name, to whatever the name field holds
                // when the script is built.
                sysPriv = new SysPriv(grantInfo.getName(), txtRoleName.getText(), 2);
                sysPriv.setOption(option);
                
                // Revokes when the old row was "Y". For example, old Y/N and new Y/Y gives a
                // revoke, then a grant with ADMIN_OPTION. Old N and new Y gives only the grant.
                if(pageMode == EDIT_PAGE_MODE && oldGrantInfo[i].getGrantee().compareTo("Y") == 0)
                {
                    sqlStmt.append(sysPriv.getDdlStmt(false));
                    sqlStmt.append(";\n\n");
                }

                // Only rows currently flagged "Y" get a grant statement.
                if(grantInfo.getGrantee().compareTo("Y") == 0)
                {
                    sqlStmt.append(sysPriv.getDdlStmt(true));
                    sqlStmt.append(";\n\n");                        
                }                    
            }
        }
        
        return sqlStmt.toString();
    }
    
    /**
     * Button Pressed Process
     */
    protected void buttonPressed(int buttonId)
    {
        // The return code is set to CANCEL before every button is handled. Show SQL leaves it that
        // way, while a successful OK replaces it in super.okPressed.
        this.setReturnCode(Window.CANCEL);
        
        switch(buttonId)
        {
            case ID_BUTTON_SHOW_SQL:
                // Previews the script without executing it and without closing the dialog.
                showSQL();
                break;
            default:
                // The base Dialog sends the OK and Cancel ids on to okPressed and cancelPressed.
                super.buttonPressed(buttonId);
                break;
        }
    }
    
    /**
     * okPressed
     */
    protected void okPressed()
    {
        // If any statement fails, the dialog stays open so the user can correct the input and try
        // again.
        if(executeSQLs() == false)
        {
            return; // Error occured
        }
        
        // Reached only after every statement ran. Sets the OK return code and closes the dialog.
        super.okPressed();
    }
    
    /**
     * Execute SQL Statement.
     * 
     * @return  boolean
     */
    private boolean executeSQLs()
    {
        boolean isSuccess = false;
        // A new QueryMgr is created for each run and used only to execute the statements.
        QueryMgr queryMgr = new QueryMgr();
        
        try
        {
            // The script is rebuilt from the current field and table state, so it matches what
            // Show SQL would display at this moment.
            String  sqlText = makeSqlStmt();
            // SqlUtil splits the single script into separate commands, which are executed in their
            // order in the script.
            String[] sqlCommands = SqlUtil.parseText(sqlText);
            
            for(int index = 0; index < sqlCommands.length; index++)
            {
                // Statements run one at a time. A DataException stops the loop, so the statements
                // before it have already run and the rest are skipped.
                queryMgr.executeSQL(database, sqlCommands[index]);
            }
            
            // The success message depends on the mode. Any value other than CREATE_PAGE_MODE gets
            // the alter message.
            if(pageMode == CREATE_PAGE_MODE)
            {
                Util.openUserInformation(Display.getCurrent().getActiveShell(), 
                    ActionMessages.getString("RoleEditDialog.MessageTitle"), ActionMessages.getString("RoleEditDialog.CreateSuccessMessage"));
            }
            else
            {
                Util.openUserInformation(Display.getCurrent().getActiveShell(), 
                    ActionMessages.getString("RoleEditDialog.MessageTitle"), ActionMessages.getString("RoleEditDialog.AlterSuccessMessage"));
            }
            
            isSuccess = true;
        }
        catch(DataException ex)
        {
            // Only DataException is caught here. The error is shown and false keeps okPressed from
            // closing the dialog.
            Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("RoleEditDialog.MessageTitle"), ex.getMessage());
            isSuccess = false;
        }
        
        return isSuccess;
    }
    
    /**
     * createButtonsForButtonBar
     */
    protected void createButtonsForButtonBar(Composite parent)
    {
        // Show SQL uses this GridData; OK and Cancel get their own with the same width.
        GridData gridData = new GridData();
        
        // The 80-pixel width hint given here is also used for the OK and Cancel buttons.
        gridData.horizontalSpan = 1;
        gridData.widthHint      = 80;
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace = false;
        
        //******************************************************************************
        // 'SHOW SQL' BUTTON CREATION
        //******************************************************************************
        btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL, ActionMessages.getString("RoleEditDialog.ShowSQLLabel"), true);
        btnShowSQL.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        btnShowSQL.setLayoutData(gridData);
        
        //******************************************************************************
        // 'OK' BUTTON CREATION
        //******************************************************************************
        btnOk = createButton(parent, IDialogConstants.OK_ID, ActionMessages.getString("ok_label"), true);
        btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        // Uses the GridData(width, height) constructor with the same 80-pixel width. Each button
        // gets its own GridData object.
        btnOk.setLayoutData(new GridData(gridData.widthHint, SWT.DEFAULT));
        
        //******************************************************************************
        // 'CANCEL' BUTTON CREATION
        //******************************************************************************
        btnCancel = createButton(parent, IDialogConstants.CANCEL_ID, ActionMessages.getString("cancel_label"), false);  
        btnCancel.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        btnCancel.setLayoutData(new GridData(gridData.widthHint, SWT.DEFAULT));
        
        // Called once after the buttons exist, as a hook for moving focus. Here it does nothing.
        setFocus();
    }

    /**
     * setFocus
     */
    public void setFocus()
    {
    }
}
