/*
 * Builds a tabbed dialog that creates a database role or edits an existing one, then turns the
 * form into a SQL script and runs it. The constructors fix the connection, the query managers and
 * the page mode. createDialogArea then builds the Info, Roles, System Privileges and Object Grants
 * tabs, and each list tab loads its rows as it is built, keeping a cloned baseline in edit mode.
 * makeSqlStmt assembles the script: Show SQL previews it, and OK runs it through executeSQLs,
 * closing only on success. Edit mode emits statements only for rows that differ from the baseline
 * at the same index.
 */
package com.m.madmin.ui.schema.dialogs.tibero;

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
 * Dialog for creating and editing a role.
 *
 */
public class RoleEditDialog extends Dialog {

	/**
	 * Values for pageMode. Create mode requires a password and emits statements for rows flagged
	 * "Y". Edit mode emits statements only for rows that changed since loading.
	 */
	public static final int CREATE_PAGE_MODE    	= 0;
	public static final int EDIT_PAGE_MODE 			= 1;

	/**
	 * Set in the constructors and never reassigned. It decides whether the loads keep baselines,
	 * how the role statement is built and which rows produce statements.
	 */
	private int                 pageMode;

	/**
	 * Button id for Show SQL, routed by buttonPressed. It has to stay distinct from
	 * IDialogConstants.OK_ID and CANCEL_ID, which the other two buttons use.
	 */
	private static final int    ID_BUTTON_SHOW_SQL              = 1029;

	/**
	 * Column selectors that the Grant All and Admin All checkboxes pass to each viewer's
	 * setCheckAll.
	 */
	private static final int	TYPE_GRANT			= 0;
	private static final int	TYPE_ADMIN			= 1;

	private Text				txtRoleName;
	private Text				txtPassword1;
	private Text				txtPassword2;

	private Button				btnRolesGrant;
	private Button				btnSysPrivsGrant;
	private Button				btnRolesAdmin;
	private Button				btnSysPrivsAdmin;
	private Button              btnObjectGrantsGrant;
	private Button              btnObjectGrantsAdmin;

	private RolesTableViewer 	rolesTableViewer;
	private SysPrivsTableViewer 	sysPrivsTableViewer;

	private ObjectGrantsTableViewer objectGrantsTableViewer;

	// DB connection
	private IDatabase 		database;
	// Role query manager
	private IRoleQueryMgr roleQueryMgr;
	// Schema Browser Manager
	private ISchemaBrowserMgr schemaBrowserMgr;
	// Show SQL Button
	private Button btnShowSQL;
	// OK Button
	private Button 			btnOk;
	// Cancel Button
	private Button 			btnCancel;
	// Selected role name
	private String selectedRole;
	// Tab folder
	private TabFolder tabFolder;
	// Grants loaded in edit mode, used to detect changes
	private ObjGrantInfo[] oldObjGrantInfo;
	/**
	 * Baselines for the Roles and System Privileges tabs, filled only in edit mode. Entry i is
	 * compared with row i of the matching viewer, so the viewer must present rows in the order and
	 * count they were loaded. They stay null in create mode, without a connection, or when the
	 * load throws before assignment.
	 */
	private GrantInfo[] oldSysPrivs;
	private GrantInfo[] oldRoles;
	
	/**
	 * Role Edit Page Constructor
	 * <br><br>
	 *
	 * @param parentShell 부모 shell
	 * @param database DB접속 정보
	 * @param pageMode Page Mode
	 */
	public RoleEditDialog(Shell parentShell, IDatabase database, int pageMode) {
		// Here selectedRole stays null, so the name field stays editable and the list loads query
		// with a null role name.
		super(parentShell);

		this.database = database;
		this.pageMode = pageMode;

		// The managers are looked up from the connection once. Every list load, and the column
		// lookup in getObjectGrantsSqlStmt, goes through them.
		roleQueryMgr = QueryFactory.getRoleQueryManager(database);
		schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
	}

	/**
	 * Role Edit Page Constructor
	 * <br><br>
	 *
	 * @param parentShell 부모 shell
	 * @param database DB접속 정보
	 * @param selectedRole 선택된 Role Name
	 * @param pageMode Page Mode
	 */
	public RoleEditDialog(Shell parentShell, IDatabase database, String selectedRole, int pageMode) {
		super(parentShell);

		this.database 	 = database;
		this.pageMode    = pageMode;
		// A non-null name is shown, disabled, in the Role Name field. It is also the role whose
		// granted roles, privileges and object grants are loaded.
		this.selectedRole = selectedRole;

		roleQueryMgr = QueryFactory.getRoleQueryManager(database);
		schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// Title and icon come from the message bundle and the image handler, by key.
		newShell.setText(ActionMessages.getString("RoleEditDialog.RoleEditTitle"));
		newShell.setImage(TbImageHandler.getImage("PROPERTY"));

	}

	/**
	 * Bordered single-line field. Its grid data sets only the span and a width hint, so it does
	 * not stretch with the dialog.
	 */
	private Text createText(Composite parent, int hspan, int width) {
		Text widget = new Text(parent, SWT.BORDER);
		GridData data = new GridData();
		data.widthHint = width;
		data.horizontalSpan=hspan;
		widget.setLayoutData(data);
		return widget;
	}

	protected Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		return label;
	}

	/**
	 * Fixed starting size of 800 by 500 pixels instead of the size JFace would compute.
	 */
	protected Point getInitialSize() {
		return new Point(800,500);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {

		Composite composite = (Composite) super.createDialogArea(parent);

		Color bgColor = null;
		// A null color keeps the composite at its default background.
		composite.setBackground(bgColor);

		// Tab folder
		tabFolder = new TabFolder(composite, SWT.NULL);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		tabFolder.setLayout(new GridLayout());

		// Tabs are built in this order. The three list tabs query the database while being built,
		// so the baselines are taken before the user can change anything. pageMode and
		// selectedRole must already be set, which both constructors ensure.
		createInfoTab(tabFolder);
		createRolesTab(tabFolder);
		createSystemPrivilegesTab(tabFolder);
		createObjectGrantsTab(tabFolder);

		applyPageMode();
		return composite;
	}

	/**
	 * Create Info Tab
	 * @param parent
	 */
	protected void createInfoTab(TabFolder parent)  {

		TabItem item = new TabItem(parent, SWT.NULL);
		item.setText(ActionMessages.getString("RoleEditDialog.InfoTitle"));

		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		GridLayout layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth 	= 5;
		composite.setLayout(layout);

		item.setControl(composite);

		Group group01 = new Group(composite,SWT.NULL);
		GridData  gridData = new GridData(GridData.FILL_HORIZONTAL);
		group01.setLayoutData(gridData);
		layout = new GridLayout();
		layout.numColumns 		= 2;
		layout.verticalSpacing 		= 5;
		layout.horizontalSpacing 		= 5;
		layout.marginWidth  		= 5;
		layout.marginHeight 		= 5;
		group01.setLayout(layout);
		group01.setText(ActionMessages.getString("RoleEditDialog.RoleInfoTitle"));

		createLabel(group01, ActionMessages.getString("RoleEditDialog.RoleNameLabel"));
		txtRoleName = createText(group01,1,200);
		// For an existing role the name is fixed, because makeSqlStmt and getRoleSysPrivSqlStmt
		// read it back from this field.
		if(selectedRole!=null){
			txtRoleName.setText(selectedRole);
			txtRoleName.setEnabled(false);
		}

		txtRoleName.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));

		createLabel(group01, ActionMessages.getString("RoleEditDialog.NewPassLabel"));
		txtPassword1 = createText(group01,1,200);
		txtPassword1.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		// Both password fields are masked, and makeSqlStmt checks the pair before building
		// anything.
		txtPassword1.setEchoChar('*');

		createLabel(group01, ActionMessages.getString("RoleEditDialog.VerifyNewPassLabel"));
		txtPassword2 = createText(group01,1,200);
		txtPassword2.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		txtPassword2.setEchoChar('*');
	}

	/**
	 * Create Granted Roles Tab
	 * @param parent
	 */
	protected void createRolesTab(TabFolder parent) {

		TabItem item = new TabItem(parent, SWT.NULL);
		item.setText(ActionMessages.getString("RoleEditDialog.RolesTitle"));

		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		GridLayout layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth 	= 5;
		composite.setLayout(layout);

		item.setControl(composite);

		rolesTableViewer = new RolesTableViewer(composite,SWT.FULL_SELECTION|SWT.BORDER);
		rolesTableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		// Rows are loaded as soon as the viewer exists. The checkbox bar built afterwards does not
		// depend on them.
		loadUserRolesList();

		// Button bar
		Composite compButtonBar = new Composite(composite, SWT.NULL);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 25;
		compButtonBar.setLayoutData(gridData);
		layout = new GridLayout();
		layout.numColumns 			= 3;
		layout.marginHeight 		= 0;
		layout.marginWidth  		= 0;
		layout.horizontalSpacing 	= 30;
		compButtonBar.setLayout(layout);

		// Grant All / Admin All
		createRolesButton(compButtonBar);
	}

	/**
	 * Loads the role list of the selected role
	 */
	private void loadUserRolesList(){
		// Without a live connection nothing is loaded, oldRoles stays null and only a status-bar
		// error appears. Any exception from the query or the viewer is shown in a dialog rather
		// than propagated, so the tab still opens, possibly empty.
		GrantInfo[] grantInfos = null;
		if(database != null && database.isConnected()){
			try{
				grantInfos = schemaBrowserMgr.getUserRoleList(database,selectedRole);
				
				// Each entry is cloned into its own object, so the baseline is separate from the
				// array handed to the viewer. getRoleSysPrivSqlStmt later compares the row values
				// against this baseline.
				if(pageMode == EDIT_PAGE_MODE){
					List list = new ArrayList();
					for(int i = 0; i < grantInfos.length; i ++){
						list.add((GrantInfo)grantInfos[i].clone());
					}					
					oldRoles = (GrantInfo[]) list.toArray(new GrantInfo[0]);
				}
				
				rolesTableViewer.addUserRoleName(grantInfos);
			}catch(Exception ex){
				Util.openUserError(Display.getCurrent().getActiveShell(),
						ActionMessages.getString("RoleEditDialog.MessageTitle"),
						ex.getMessage());

			}
		}else{
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"),IMessageProvider.ERROR);
		}
	}

	/**
	 * Creates the buttons of the Roles tab
	 * @param parent
	 */
	private void createRolesButton(Composite parent) {

		GridData  gridData = new GridData();
		gridData.widthHint = 80;
		gridData.horizontalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		// Sets the grant column of every row to the checkbox state. Nothing is sent to the
		// database until the script is built and run.
		btnRolesGrant = new Button(parent, SWT.CHECK);
		btnRolesGrant.setText(ActionMessages.getString("RoleEditDialog.GrantAllLabel"));
		btnRolesGrant.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				rolesTableViewer.setCheckAll(TYPE_GRANT,btnRolesGrant.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);

		btnRolesAdmin = new Button(parent, SWT.CHECK);
		btnRolesAdmin.setText(ActionMessages.getString("RoleEditDialog.AdminAllLabel"));
		btnRolesAdmin.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				// Same as Grant All, but for the admin column.
				rolesTableViewer.setCheckAll(TYPE_ADMIN,btnRolesAdmin.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	}

	protected void createSystemPrivilegesTab(TabFolder parent) {

		TabItem item = new TabItem(parent, SWT.NULL);
		item.setText(ActionMessages.getString("RoleEditDialog.SysPrivLabel"));

		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		GridLayout layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth 	= 5;
		composite.setLayout(layout);

		item.setControl(composite);

		sysPrivsTableViewer = new SysPrivsTableViewer(composite,SWT.FULL_SELECTION|SWT.BORDER);
		sysPrivsTableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		loadUserSysPrivsList();


		// Button bar
		Composite compButtonBar = new Composite(composite, SWT.NULL);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 25;
		compButtonBar.setLayoutData(gridData);
		layout = new GridLayout();
		layout.numColumns 			= 3;
		layout.marginHeight 		= 0;
		layout.marginWidth  		= 0;
		layout.horizontalSpacing 	= 30;
		compButtonBar.setLayout(layout);

		// Grant All / Admin All
		createSysPrivsButton(compButtonBar);


	}

	/**
	 * Loads the system privilege list of the selected role
	 */
	private void loadUserSysPrivsList(){
		// Same flow as loadUserRolesList, but it uses the system-privilege query and fills
		// oldSysPrivs.
		GrantInfo[] grantInfos = null;
		if(database != null && database.isConnected()){
			try{
				grantInfos = schemaBrowserMgr.getUserSysPrivList(database,selectedRole);
				
				if(pageMode == EDIT_PAGE_MODE){
					List list = new ArrayList();
					for(int i = 0; i < grantInfos.length; i ++){
						list.add((GrantInfo)grantInfos[i].clone());
					}					
					oldSysPrivs = (GrantInfo[]) list.toArray(new GrantInfo[0]);
				}				
				
				sysPrivsTableViewer.addUserSysPrivName(grantInfos);
			}catch(Exception ex){
				Util.openUserError(Display.getCurrent().getActiveShell(),
						ActionMessages.getString("RoleEditDialog.MessageTitle"),
						ex.getMessage());

			}
		}else{
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"),IMessageProvider.ERROR);
		}
	}

	/**
	 * Creates the buttons of the System Privileges tab
	 * @param parent
	 */
	private void createSysPrivsButton(Composite parent) {

		GridData  gridData = new GridData();
		gridData.widthHint = 80;
		gridData.horizontalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		btnSysPrivsGrant = new Button(parent, SWT.CHECK);
		btnSysPrivsGrant.setText(ActionMessages.getString("RoleEditDialog.GrantAllLabel"));
		btnSysPrivsGrant.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				sysPrivsTableViewer.setCheckAll(TYPE_GRANT,btnSysPrivsGrant.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);

		btnSysPrivsAdmin = new Button(parent, SWT.CHECK);
		btnSysPrivsAdmin.setText(ActionMessages.getString("RoleEditDialog.AdminAllLabel"));
		btnSysPrivsAdmin.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				sysPrivsTableViewer.setCheckAll(TYPE_ADMIN,btnSysPrivsAdmin.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	}

	/**
	 * Object Grant Tab
	 * @param parent
	 */
	protected void createObjectGrantsTab(TabFolder parent) {

		TabItem item = new TabItem(parent, SWT.NULL);
		item.setText(ActionMessages.getString("RoleEditDialog.ObjGrantLabel"));

		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		GridLayout layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth 	= 5;
		composite.setLayout(layout);

		item.setControl(composite);

		Group group = new Group(composite,SWT.NULL);
		GridData  gridData = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(gridData);
		layout = new GridLayout();
		layout.numColumns 			= 2;
		layout.verticalSpacing 		= 5;
		layout.horizontalSpacing 	= 5;
		layout.marginWidth  		= 5;
		layout.marginHeight 		= 5;
		group.setLayout(layout);

		// The viewer is added to the tab composite itself, below the group, not inside it.
		objectGrantsTableViewer = new ObjectGrantsTableViewer(composite, SWT.FULL_SELECTION|SWT.BORDER);
		objectGrantsTableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		Composite compButtonBar = new Composite(composite, SWT.NULL);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 25;
		compButtonBar.setLayoutData(gridData);
		layout = new GridLayout();
		layout.numColumns 			= 3;
		layout.marginHeight 		= 0;
		layout.marginWidth  		= 0;
		layout.horizontalSpacing 	= 30;
		compButtonBar.setLayout(layout);

		// Grant All / Admin All
		createObjectGrantsButton(compButtonBar);
		// Unlike the other two list tabs, this one loads its rows after the button bar is created.
		loadGrantsReceivedList();

	}

	/**
	 * Loads the object grants received by the selected role
	 */
	private void loadGrantsReceivedList(){
		ObjGrantInfo[] objGrantInfo = null;
		
		// The table is emptied first, so a skipped or failed load leaves it empty rather than
		// showing earlier rows.
		objectGrantsTableViewer.clear();
		if(database != null && database.isConnected()){
			try{
				objGrantInfo = roleQueryMgr.getGrantsReceived(database,selectedRole);
				
				// The edit-mode baseline is cloned entry by entry, as in loadUserRolesList.
				if(pageMode == EDIT_PAGE_MODE){
					List list = new ArrayList();
					for(int i = 0; i < objGrantInfo.length; i ++){
						list.add((ObjGrantInfo)objGrantInfo[i].clone());
					}					
					oldObjGrantInfo = (ObjGrantInfo[]) list.toArray(new ObjGrantInfo[0]);
				}
				
				objectGrantsTableViewer.setTableInput(objGrantInfo);
			}catch(Exception ex){
				Util.openUserError(Display.getCurrent().getActiveShell(),
						ActionMessages.getString("RoleEditDialog.MessageTitle"),
						ex.getMessage());

			}
		}else{
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"),IMessageProvider.ERROR);
		}
	}

	/**
	 * Creates the buttons of the Object Grants tab
	 * @param parent
	 */
	private void createObjectGrantsButton(Composite parent) {

		GridData  gridData = new GridData();
		gridData.widthHint = 80;
		gridData.horizontalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		// Admin All is created before Grant All here, the reverse of the other tabs, so it takes
		// the first column of the bar.
		btnObjectGrantsAdmin = new Button(parent, SWT.CHECK);
		btnObjectGrantsAdmin.setText(ActionMessages.getString("RoleEditDialog.AdminAllLabel"));
		btnObjectGrantsAdmin.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				objectGrantsTableViewer.setCheckAll(TYPE_ADMIN,btnObjectGrantsAdmin.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);

		btnObjectGrantsGrant = new Button(parent, SWT.CHECK);
		btnObjectGrantsGrant.setText(ActionMessages.getString("RoleEditDialog.GrantAllLabel"));
		btnObjectGrantsGrant.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				objectGrantsTableViewer.setCheckAll(TYPE_GRANT,btnObjectGrantsGrant.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	}

	/**
	 * Builds the script without running it and shows it in ShowSQLDialog. A validation
	 * DataException from makeSqlStmt is shown as an error instead. buttonPressed routes here
	 * without calling super, so the main dialog stays open.
	 */
	private void showSQL() {
		try{
			String sqlStatement = makeSqlStmt();
			ShowSQLDialog dialog = new ShowSQLDialog(getShell(), sqlStatement);
			int returnCode = dialog.open();
			if (returnCode == Window.OK) {
			}
		}catch(DataException ex){
			Util.openUserError(Display.getCurrent().getActiveShell(),
					ActionMessages.getString("RoleEditDialog.MessageTitle"),
					ex.getMessage());
		}
	}

	/**
	 * Builds the SQL script from the dialog input
	 * @return SQL script
	 * @throws DataException
	 */
	private String makeSqlStmt() throws DataException{
		// Checks come before any statement text. An empty role name, a password pair rejected by
		// PasswordVerifier, and in create mode two empty passwords each throw DataException with
		// their own message. The script then holds, in order, the role statement, granted roles,
		// system privileges and object grants. Each statement ends with a semicolon and a blank
		// line.
		StringBuffer		script			= new StringBuffer("");
		
		// Name
		String 			roleName		= txtRoleName.getText();
		
		if (roleName.compareTo("") == 0) {
			throw new DataException(ActionMessages.getString("RoleEditDialog.DataExceptionMessage1"));
		}
		// Password check
		String 			passWord1		= txtPassword1.getText();
		String 			passWord2		= txtPassword2.getText();
		if(!PasswordVerifier.verify(passWord1,passWord2)){
			throw new DataException(ActionMessages.getString("RoleEditDialog.DataExceptionMessage2"));
		}
		
		// DDL mode
		boolean 		mode			= false;
		if(pageMode == CREATE_PAGE_MODE){
			if (passWord1.compareTo("") == 0 && passWord2.compareTo("") == 0) {
				throw new DataException(ActionMessages.getString("RoleEditDialog.DataExceptionMessage3"));
			}
			mode = true;

			// The password is flagged as not encrypted before getDdlStmt builds the statement from
			// it.
			Role role 		= new Role(roleName, passWord1, 1);
			role.setIvdEncrypted(false);
			script.append(role.getDdlStmt(mode)).append(";\n\n");
		}else if(pageMode == EDIT_PAGE_MODE){
			// In edit mode the password is changed only when a new one is entered.
			mode = false;
			if(passWord1.compareTo("") != 0){
				Role role = new Role(roleName, passWord1, 1);
				role.setIvdEncrypted(false);
				script.append(role.getDdlStmt(mode)).append(";\n\n");
			}
		}
		
		// Roles
		script.append(getRoleSysPrivSqlStmt(rolesTableViewer.getTableRowItem(), oldRoles));
		
		// System Privileges
		script.append(getRoleSysPrivSqlStmt(sysPrivsTableViewer.getTableRowItem(), oldSysPrivs));
		
		// Object grants
		script.append(getObjectGrantsSqlStmt(objectGrantsTableViewer.getTableRowItem(), oldObjGrantInfo));
				
		return script.toString();
	}

	/**
	 * Builds the grant/revoke statements for object privileges
	 * @param rowItems table rows
	 * @return grant/revoke SQL
	 */
	private String getObjectGrantsSqlStmt(AbstractTableRowItem[] rowItems, ObjGrantInfo[] oldObjGrantInfo) throws DataException{

		// Walks the object-grant rows by index. In edit mode a row is skipped unless its granted
		// or admin flag differs from oldObjGrantInfo[i]. In create mode, rows whose granted flag
		// is "N" are skipped. A remaining row gives a false-mode statement if it was granted in
		// the baseline, then a true-mode statement if it is granted now. Example: baseline Y/N and
		// current Y/Y gives both statements, the second with GRANT_OPTION. Baseline Y and current
		// N gives only the false-mode one.
		int option = -1;
		StringBuffer sqlStmt = new StringBuffer("");

		for (int i = 0;i < rowItems.length;i++) {

			ObjGrantInfo objGrantInfo  = (ObjGrantInfo)rowItems[i].getObject();

			if(pageMode == EDIT_PAGE_MODE){
				if(oldObjGrantInfo[i].getGranted().compareTo(objGrantInfo.getGranted()) != 0 ||
				   oldObjGrantInfo[i].getAdmin().compareTo(objGrantInfo.getAdmin()) != 0){
					
				}else{
					continue;
				}
			}else if(pageMode == CREATE_PAGE_MODE){
				if(objGrantInfo.getGranted().compareTo("N") == 0){
					continue;
				}
			}
			
			// option is recomputed for every row, so GRANT_OPTION applies only when this row's
			// admin flag is exactly "Y".
			if(objGrantInfo.getAdmin().compareTo("Y") == 0){
				option = ObjPriv.GRANT_OPTION;
			}else{
				option = -1;
			}

			// Columns of the object
			String grantee = objGrantInfo.getGrantee();
			// Owner and object name are wrapped in double quotes. The quoted name is also what
			// getColumns receives.
			String owner = "\"" + objGrantInfo.getOwner() + "\"";
			String tableName = "\"" + objGrantInfo.getObjName() + "\"";
			
			// The returned list is attached to the ObjPriv through setColList before either
			// statement is built.
			List columnInfo = roleQueryMgr.getColumns(database, grantee,tableName);
			
			ObjPriv objPriv = new ObjPriv(objGrantInfo.getPrivilege(),
									  grantee,
									  owner,
									  tableName,
									  1);
			objPriv.setOption(option);
			objPriv.setColList(columnInfo);
			
			// Both statements come from the same ObjPriv, so the option taken from the current
			// admin flag is also set when the false-mode statement is built.
			if(pageMode == EDIT_PAGE_MODE && oldObjGrantInfo[i].getGranted().compareTo("Y") == 0){
				sqlStmt.append(objPriv.getDdlStmt(false)).append(";\n\n");
			}
			
			if(objGrantInfo.getGranted().compareTo("Y") == 0){
				sqlStmt.append(objPriv.getDdlStmt(true)).append(";\n\n");
			}
		}

		return sqlStmt.toString();
	}

	/**
	 * Builds the grant/revoke statements for roles and system privileges
	 */
	private String getRoleSysPrivSqlStmt(AbstractTableRowItem[] rowItems, GrantInfo[] oldGrantInfo){

		// Serves both the Roles and System Privileges tabs. Each row's getGrantee() value is read
		// as the Y/N flag: it is compared with oldGrantInfo[i] and tested for "Y". getName()
		// supplies the role or privilege name. Rows are filtered and statements emitted as in
		// getObjectGrantsSqlStmt. Example: baseline flag N, and current flag Y with admin Y,
		// yields only the true-mode statement, with ADMIN_OPTION.
		int option = -1;
		StringBuffer sqlStmt = new StringBuffer("");

		for(int i = 0;i < rowItems.length;i++) {

			GrantInfo grantInfo  = (GrantInfo)rowItems[i].getObject();
			if(pageMode == EDIT_PAGE_MODE){
				if(oldGrantInfo[i].getGrantee().compareTo(grantInfo.getGrantee()) != 0 ||
				   oldGrantInfo[i].getAdmin().compareTo(grantInfo.getAdmin()) != 0){
					
				}else{
					continue;
				}
			}else if(pageMode == CREATE_PAGE_MODE){
				if(grantInfo.getGrantee().compareTo("N") == 0){
					continue;
				}
			}
			
			// Reset per row as well; only a row whose admin flag is exactly "Y" gets ADMIN_OPTION.
			if(grantInfo.getAdmin().compareTo("Y") == 0){
				option = SysPriv.ADMIN_OPTION;
			}else{
				option = -1;
			}
			
			// The grantee is the current Role Name text, which in edit mode is the disabled field
			// holding selectedRole.
			SysPriv roleSysPriv = new SysPriv(grantInfo.getName(), 
									   txtRoleName.getText(),
									   1);
			
			roleSysPriv.setOption(option);
			
			if(pageMode == EDIT_PAGE_MODE && oldGrantInfo[i].getGrantee().compareTo("Y") == 0){
				sqlStmt.append(roleSysPriv.getDdlStmt(false)).append(";\n\n");
			}
			
			if(grantInfo.getGrantee().compareTo("Y") == 0){
				sqlStmt.append(roleSysPriv.getDdlStmt(true)).append(";\n\n");
			}
		}

		return sqlStmt.toString();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	@Override
	protected void buttonPressed(int buttonId) {

		// The Show SQL button leaves the return code at CANCEL without closing, while OK and
		// Cancel go through super and overwrite it.
		setReturnCode(Window.CANCEL);
		switch (buttonId) {
			case ID_BUTTON_SHOW_SQL:
				showSQL();
				break;
			default:
				super.buttonPressed(buttonId);
				break;
		}
	}

	private void applyPageMode() {
		if (pageMode == CREATE_PAGE_MODE) {
		} else if (pageMode == EDIT_PAGE_MODE) {
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed() {
		// The dialog closes only when executeSQLs reports success. On failure the error has
		// already been shown, and the form stays open for correction.
		if(!executeSQLs()){
			return;
		}
		super.okPressed();
	}

	private boolean executeSQLs(){
		// Rebuilds the script from the current form, splits it with SqlUtil.parseText and runs the
		// pieces one by one, in script order. Only DataException is caught. It is reported, and
		// the method returns false so okPressed keeps the dialog open.
		QueryMgr queryMgr = new QueryMgr();
		boolean  isSuccess = true;
		try {
			String sqlText = makeSqlStmt();

			String[] sqlCommands = SqlUtil.parseText(sqlText);
			int		 sqlLength   = sqlCommands.length;

			for (int i = 0; i < sqlLength; i ++) {
				queryMgr.executeSQL(database, sqlCommands[i]);
			}
			
			// Any pageMode other than create shows the alteration message.
			if(pageMode == CREATE_PAGE_MODE){
				Util.openUserInformation(Display.getCurrent().getActiveShell(),
						ActionMessages.getString("RoleEditDialog.MessageTitle"),
						ActionMessages.getString("RoleEditDialog.CreateSuccessMessage"));				
			}else{
				Util.openUserInformation(Display.getCurrent().getActiveShell(),
						ActionMessages.getString("RoleEditDialog.MessageTitle"),
						ActionMessages.getString("RoleEditDialog.AlterSuccessMessage"));				
			}
			
		} catch (DataException ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(),
					ActionMessages.getString("RoleEditDialog.MessageTitle"),
					ex.getMessage());
			isSuccess = false;
		}
		return isSuccess;
		
	}
	
	// Dialog buttons
	@Override
	protected void createButtonsForButtonBar(Composite parent) {

		// A single GridData with an 80-pixel width hint is shared by all three buttons.
		GridData data = new GridData();
		data.horizontalSpan = 1;
		data.widthHint 		= 80;
		data.grabExcessHorizontalSpace = false;
		data.grabExcessVerticalSpace = false;

		// Show SQL and OK both ask to be the default button. In JFace the later request wins, so
		// OK ends up as the shell's default button.
		btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL, ActionMessages.getString("RoleEditDialog.ShowSQLLabel"), true);
		btnShowSQL.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnShowSQL.setLayoutData(data);

		btnOk 					= createButton(parent, IDialogConstants.OK_ID, ActionMessages.getString("ok_label"), true);
		btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnOk.setLayoutData(data);

		btnCancel 				= createButton(parent, IDialogConstants.CANCEL_ID, ActionMessages.getString("cancel_label"), false);
		btnCancel.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnCancel.setLayoutData(data);

		this.setFocus();
	}

    public void setFocus() {

    }


}
