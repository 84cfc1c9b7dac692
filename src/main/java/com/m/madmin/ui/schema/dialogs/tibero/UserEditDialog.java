/*
 * Builds a tabbed dialog that creates a database user or changes an existing one, then turns the
 * form into SQL and runs it. Construction fixes the page mode and gets the schema-browser and user
 * query managers for the database. While the tabs are built, each loader fills its viewer and, in
 * edit mode, keeps cloned snapshots of the loaded roles, system privileges and object grants.
 * makeSqlStmt reads the name, password and tablespace fields plus the viewer rows, compares rows
 * with those snapshots by index, and joins a user statement, revokes and grants with ";" and blank
 * lines. Show SQL only displays that text, while OK splits and executes it and closes the dialog
 * only when no DataException occurs.
 */
package com.m.madmin.ui.schema.dialogs.tibero;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.dto.schema.object.ObjGrantInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.IUserQueryMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.customs.widget.ComboComposite;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.schema.user.widgets.ObjectGrantsTableViewer;
import com.m.madmin.ui.schema.user.widgets.RolesTableViewer;
import com.m.madmin.ui.schema.user.widgets.SysPrivsTableViewer;
import com.m.madmin.ui.schema.widgets.ShowSQLDialog;
import com.m.madmin.ui.util.SqlUtil;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.toolcom.dbobject.ObjPriv;
import com.m.toolcom.dbobject.Schema;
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
 * 이 클래스는 작업대상의 사용자 생성 및 수정을 위해 오픈하는 사용자 정보창을 정의하고 있다.
 */
public class UserEditDialog extends Dialog 
{
	/**
	 * 사용자 패스워드 생성을 위한 페이지 모드 정의  
	 */
	public static final int		CREATE_PAGE_MODE		= 0;

	/**
	 * 사용자 패스워드 수정을 위한 페이지 모드 정의
	 */
	public static final int		EDIT_PAGE_MODE			= 1;

	/**
	 * Holds CREATE_PAGE_MODE or EDIT_PAGE_MODE. It decides whether the loaders take snapshots,
	 * which user statement makeSqlStmt builds, and how the grant builders pick rows and add
	 * revokes.
	 */
	private int					pageMode;
	/**
	 * Id of the extra Show SQL button. buttonPressed sends this id to showSQL instead of the base
	 * Dialog handling, so this button never closes the dialog.
	 */
	private static final int	ID_BUTTON_SHOW_SQL		= 1029;
	
	/**
	 * Column selectors that the select-all check boxes pass to the viewers' setCheckAll: grant,
	 * admin and default columns.
	 */
	private static final int TYPE_GRANT = 0;
	private static final int TYPE_ADMIN = 1;
	private static final int TYPE_DEFAULT = 2;

	private Text				txtUserName;
	private Text				txtPassword1;
	private Text				txtPassword2;

	private Button				btnRolesGrant;
	private Button				btnSysPrivsGrant;
	private Button				btnRolesAdmin;
	private Button				btnSysPrivsAdmin;
	private Button				btnRolesDefault;

	private Button				btnObjectGrantsGrant;
	private Button				btnObjectGrantsAdmin;
	private Button				btnGrantsReceived;
	private Button				btnGrantsMade;

	/**
	 * Filled by loadTablespace. Its text is the tablespace name that makeSqlStmt puts into the
	 * user statement and compares with oldTsName in edit mode.
	 */
	private ComboComposite		cmbTablespace;
	private RolesTableViewer	rolesTableViewer;
	private SysPrivsTableViewer	sysPrivsTableViewer;
	private ObjectGrantsTableViewer objectGrantsTableViewer;

	private IDatabase			database;
	private ISchemaBrowserMgr	schemaBrowserMgr;
	private IUserQueryMgr		userQueryMgr;

	private Button				btnShowSQL;
	private Button				btnOk;
	private Button				btnCancel;
	/**
	 * Name of the user being edited. It is null when the three-argument constructor is used, and
	 * then the name field stays editable and loadUserInfo is not run. The loaders pass it to the
	 * query managers as is, including null.
	 */
	private String				selectedSchema;
	/**
	 * Default tablespace found by loadUserInfo. It stays null if that entry was missing or nothing
	 * was loaded, and makeSqlStmt treats null as an empty name when it checks for a change.
	 */
	private String				oldTsName;
	private TabFolder			tabFolder;

	/**
	 * Edit-mode snapshots taken when each list is loaded. makeSqlStmt compares row i of each
	 * viewer with element i here, so each array must keep the same order and length as its
	 * viewer's rows. Only the object grant snapshot is replaced later, when the received/made
	 * radio buttons reload that list.
	 */
	private ObjGrantInfo[]		oldObjGrantInfo;
	private GrantInfo[]			oldSysPrivs;
	private GrantInfo[]			oldRoles;

	/**
	 * 사용자 정보 변경 및 생성을 위한 Dialog 객체 생성
	 */
	public UserEditDialog(Shell parentShell, IDatabase database, int pageMode) {
		super(parentShell);

		this.database = database;
		this.pageMode = pageMode;
		// Both managers come from QueryFactory for this database and are reused by every loader
		// and by the object grant builder.
		this.schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		this.userQueryMgr = QueryFactory.getUserQueryManager(database);
	}

	/**
	 * 사용자 정보 변경 및 생성을 위한 Dialog 객체 생성
	 */
	public UserEditDialog(Shell parentShell, IDatabase database, String selectedSchema, int pageMode) {
		super(parentShell);

		this.database = database;
		this.pageMode = pageMode;
		// A non-null schema here makes createInfoTab lock the name field and load the current
		// tablespace. It is also the user passed to every role, privilege and grant query.
		this.selectedSchema = selectedSchema;
		this.schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		this.userQueryMgr = QueryFactory.getUserQueryManager(database);
	}

	/**
	 * Shell의 제목과 아이콘을 설정한다.
	 * 
	 * @param newShell
	 */
	@Override
	protected void configureShell(Shell newShell) 
	{
		super.configureShell(newShell);

		// The title and icon are the same for create and edit mode.
		newShell.setText(ActionMessages.getString("UserEditDialog.UserEditTitle")); //$NON-NLS-1$
		newShell.setImage(TbImageHandler.getImage("PROPERTY"));
	}

	/**
	 * 텍스트 생성 및 레이아웃 설정
	 * 
	 * @param parent
	 * @param hspan
	 * @param width
	 */
	private Text createText(Composite parent, int hspan, int width) {
		// The width hint and span only take effect under a GridLayout parent. The info groups use
		// two columns, so a span of 1 puts the field next to its label.
		Text widget = new Text(parent, SWT.BORDER);
		GridData data = new GridData();
		data.widthHint = width;
		data.horizontalSpan = hspan;
		widget.setLayoutData(data);
		
		return widget;
	}

	/**
	 * 레이블 생성
	 * 
	 * @param parent
	 * @param text
	 */
	protected Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$

		return label;
	}

	/**
	 * Dialog의 크기 정의
	 * 
	 * @return Point(가로, 세로)
	 */
	protected Point getInitialSize() {
		// Fixed initial size in pixels, 800 wide and 500 high, for the four-tab content.
		return new Point(800, 500);
	}

	/**
	 * Dialog의 구성요소 생성
	 * 
	 * @param parent
	 * @return Control
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		Color color = null;
		// Passing null to setBackground makes SWT fall back to the composite's default background.
		composite.setBackground(color);
		// Tabs are created in this order, and each creation method loads its data right away. All
		// database queries therefore run while the dialog area is being built, before the dialog
		// is shown.
		tabFolder = new TabFolder(composite, SWT.NONE);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));

		GridLayout gridLayout = null;
		gridLayout = new GridLayout();
		tabFolder.setLayout(gridLayout);

		createInfoTab(tabFolder);
		createRolesTab(tabFolder);
		createSystemPrivilegesTab(tabFolder);
		createObjectGrantsTab(tabFolder);

		applyPageMode();

		return composite;
	}

	/**
	 * 정보관리를 위한 탭을 화면에 생성한다.
	 * 
	 * @param parent
	 */
	protected void createInfoTab(TabFolder parent) {
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("UserEditDialog.InfoTitle")); //$NON-NLS-1$

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 5;
		gridLayout.marginWidth = 5;
		composite.setLayout(gridLayout);
		// setControl attaches the composite as this tab's page. Without it the tab would show
		// nothing.
		item.setControl(composite);

		/**
		 * Group01 정보그룹
		 */

		Group group01 = new Group(composite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		group01.setLayoutData(gridData);

		GridLayout layout = new GridLayout();

		layout.numColumns = 2;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;

		group01.setLayout(layout);

		group01.setText(ActionMessages.getString("UserEditDialog.UserInfoTitle")); //$NON-NLS-1$

		/**
		 * 1 사용자명 - 사용자명 입력 및 수정
		 */

		createLabel(group01, ActionMessages.getString("UserEditDialog.UserNameLabel")); //$NON-NLS-1$
		// The text of this field is the user in the user statement and the grantee of every role
		// and system privilege statement.
		txtUserName = createText(group01, 1, 200);
		// Only an existing user is loaded. The name is fixed because statements are built from
		// this text. loadUserInfo has to run before loadTablespace below, so that oldTsName is
		// ready when the combo text is set.
		if (selectedSchema != null) {
			txtUserName.setText(selectedSchema);
			txtUserName.setEnabled(false);
			loadUserInfo();
		}
		txtUserName.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$

		/**
		 * 2 변경패스워드 및 확인 입력
		 */
		createLabel(group01, ActionMessages.getString("UserEditDialog.NewPassLabel")); //$NON-NLS-1$
		txtPassword1 = createText(group01, 1, 200);
		txtPassword1.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		// The echo char only hides what is typed; makeSqlStmt still reads the plain text.
		txtPassword1.setEchoChar('*');

		createLabel(group01, ActionMessages.getString("UserEditDialog.VerifyNewPassLabel")); //$NON-NLS-1$
		txtPassword2 = createText(group01, 1, 200);
		txtPassword2.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		txtPassword2.setEchoChar('*');
		/**
		 * Group02 테이블 스페이스 정보그룹
		 */

		Group group02 = new Group(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		group02.setLayoutData(gridData);

		layout = new GridLayout();

		layout.numColumns = 2;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;

		group02.setLayout(layout);

		group02.setText(ActionMessages.getString("UserEditDialog.DefaultTablespaceLabel1")); //$NON-NLS-1$

		/**
		 * 1 테이블 스페이스 선택 - 콤보 상자로 구성.
		 */

		cmbTablespace = new ComboComposite(group02, SWT.FLAT | SWT.READ_ONLY);
		gridData = new GridData();
		gridData.widthHint = 130;
		gridData.heightHint = 20;
		cmbTablespace.setLayoutData(gridData);
		cmbTablespace.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont")); //$NON-NLS-1$

		// Runs after the combo exists and after loadUserInfo, so the combo can show the user's
		// current tablespace.
		loadTablespace();
	}

	/**
	 * 사용자 정보를 로딩한다.
	 */
	private void loadUserInfo(){
		try {
			// A missing or disconnected database leaves oldTsName null without any message, unlike
			// the other loaders, which set a status message.
			if (database == null || !database.isConnected()) {
				return;
			}
			ParameterInfo[] userInfos = userQueryMgr.getUserInfoList(database, selectedSchema);
			if (userInfos == null || userInfos.length == 0) return;
			for(int i = 0; i < userInfos.length; i++){
				// Only the entry whose parameter is exactly "Default Tablespace" is used, and the
				// first match ends the loop. Example: entries for creation date, status and
				// Default Tablespace=TS1 set oldTsName to TS1.
				if (userInfos[i].getParameter().compareTo("Default Tablespace") == 0) { //$NON-NLS-1$
					oldTsName = userInfos[i].getValue();
					break;
				}
			}
		} catch (Exception e) {
			// Any exception is shown to the user and then swallowed, so the dialog still opens
			// with oldTsName unset.
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("UserEditDialog.MessageTitle"), e.getMessage()); //$NON-NLS-1$
		}
	}
	
	/**
	 * 테이블 스페이스에 대한 정보를 불러들인다.
	 */
	private void loadTablespace() {
		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); //$NON-NLS-1$
			return;
		}

		try {
			// Tablespace names go into the combo in the order the manager returns them.
			ObjectInfo[] objectInfo = schemaBrowserMgr.getUserTablespaceList(database);
			List list = new ArrayList();
			for (int i = 0; i < objectInfo.length; i++) {
				list.add(objectInfo[i].getName());
			}
			String[] items = (String[]) list.toArray(new String[0]);
			cmbTablespace.setItems(items);
			// Without a known tablespace the combo text is set to an empty string.
			if (oldTsName != null) {
				cmbTablespace.setText(oldTsName);
			}else{
				cmbTablespace.setText(""); //$NON-NLS-1$
			}
		} catch (Exception e) {
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("UserEditDialog.MessageTitle"), e.getMessage()); //$NON-NLS-1$
			return;
		}
	}

	/**
	 * 롤 탭을 정의한다.
	 * 
	 * @param parent
	 */
	protected void createRolesTab(TabFolder parent) {
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("UserEditDialog.RolesLabel")); //$NON-NLS-1$

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 5;
		gridLayout.marginWidth = 5;
		composite.setLayout(gridLayout);
		item.setControl(composite);

		// user 롤 특권 보기
		rolesTableViewer = new RolesTableViewer(composite, SWT.FULL_SELECTION | SWT.BORDER);
		rolesTableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Must follow the viewer creation because the loader fills rolesTableViewer.
		loadUserRolesList();
		
		Composite compButtonBar = new Composite(composite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 25;
		compButtonBar.setLayoutData(gridData);

		gridLayout = new GridLayout();
		// Three columns hold the three role select-all boxes. The system privilege tab reuses this
		// layout with only two boxes.
		gridLayout.numColumns = 3;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = 30;
		compButtonBar.setLayout(gridLayout);

		createRolesButton(compButtonBar);
	}

	/**
	 * 롤 리스트를 로딩한다.
	 */
	private void loadUserRolesList() {
		GrantInfo[] grantInfo = null;
		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); //$NON-NLS-1$
			return;
		}
		
		try {
			// selectedSchema is passed as is, also when it is null in create mode.
			grantInfo = schemaBrowserMgr.getUserRoleList(database, selectedSchema);
			// Only edit mode keeps a snapshot. Cloned entries are stored rather than the objects
			// handed to the viewer, so the comparison in makeSqlStmt sees the roles as they were
			// loaded.
			if(pageMode == EDIT_PAGE_MODE){
				List list = new ArrayList();
				for(int i = 0; i < grantInfo.length; i++){
					list.add((GrantInfo)grantInfo[i].clone());
				}
				oldRoles = (GrantInfo[])list.toArray(new GrantInfo[0]);
			}
			rolesTableViewer.addUserRoleName(grantInfo);
		} catch (Exception e) {
			// On failure the viewer stays empty and, in edit mode, oldRoles stays null.
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("UserEditDialog.MessageTitle"), e.getMessage()); //$NON-NLS-1$
			return;
		}
		
	}

	/**
	 * 버튼을 생성하고 각각의 리스너를 등록한다.
	 * 
	 * @param parent
	 */
	private void createRolesButton(Composite parent) {
		GridData gridData = new GridData();
		gridData.widthHint = 80;
		gridData.horizontalAlignment = SWT.BEGINNING;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		btnRolesGrant = new Button(parent, SWT.CHECK);
		btnRolesGrant.setText(ActionMessages.getString("UserEditDialog.GrantAllLabel")); //$NON-NLS-1$

		btnRolesGrant.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Hands the check box state to the viewer's setCheckAll for the grant column. The
				// admin and default boxes below do the same for their columns.
				rolesTableViewer.setCheckAll(TYPE_GRANT, btnRolesGrant.getSelection());
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		gridData = new GridData(GridData.GRAB_HORIZONTAL);

		btnRolesAdmin = new Button(parent, SWT.CHECK);
		btnRolesAdmin.setText(ActionMessages.getString("UserEditDialog.AdminAllLabel")); //$NON-NLS-1$

		btnRolesAdmin.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				rolesTableViewer.setCheckAll(TYPE_ADMIN, btnRolesAdmin.getSelection());
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		gridData = new GridData(GridData.GRAB_HORIZONTAL);

		btnRolesDefault = new Button(parent, SWT.CHECK);
		btnRolesDefault.setText(ActionMessages.getString("UserEditDialog.DefualtAllLabel")); //$NON-NLS-1$
		btnRolesDefault.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				rolesTableViewer.setCheckAll(TYPE_DEFAULT, btnRolesDefault.getSelection());
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		gridData = new GridData(GridData.GRAB_HORIZONTAL);
	}

	/**
	 * 시스템 권한 탭을 화면에 구성한다.
	 * 
	 * @param parent
	 */
	protected void createSystemPrivilegesTab(TabFolder parent) {
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("UserEditDialog.SysPrivLabel")); //$NON-NLS-1$
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 5;
		gridLayout.marginWidth = 5;
		composite.setLayout(gridLayout);
		item.setControl(composite);

		// Filled by loadUserSysPrivsList below; its rows feed the system privilege part of
		// makeSqlStmt.
		sysPrivsTableViewer = new SysPrivsTableViewer(composite, SWT.FULL_SELECTION | SWT.BORDER);
		sysPrivsTableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		
		loadUserSysPrivsList();

		Composite compButtonBar = new Composite(composite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 25;
		compButtonBar.setLayoutData(gridData);

		gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = 30;
		compButtonBar.setLayout(gridLayout);

		createSysPrivsButton(compButtonBar);
	}

	/**
	 * 시스템 롤 권한에 대한 정보를 불러들인다.
	 */
	private void loadUserSysPrivsList() {
		GrantInfo[] grantInfo = null;
		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); //$NON-NLS-1$
			return;
		}

		try {
			grantInfo = schemaBrowserMgr.getUserSysPrivList(database, selectedSchema);
			if(pageMode == EDIT_PAGE_MODE){
				List list = new ArrayList();
				for(int i = 0; i < grantInfo.length; i++){
					list.add((GrantInfo)grantInfo[i].clone());
				}
				// oldSysPrivs is set only in edit mode, and only when the query succeeds.
				oldSysPrivs = (GrantInfo[])list.toArray(new GrantInfo[0]);
			}
			sysPrivsTableViewer.addUserSysPrivName(grantInfo);
		} catch (Exception e) {
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("UserEditDialog.MessageTitle"), e.getMessage()); //$NON-NLS-1$
			return;
		}

	}

	/**
	 * 시스템 롤 권한 탭에서 사용되는 버튼들을 생성하고 각각의 버튼에 대한 이벤트를 등록한다.
	 * 
	 * @param parent
	 */
	private void createSysPrivsButton(Composite parent) {
		GridData gridData = new GridData();
		gridData.widthHint = 80;
		gridData.horizontalAlignment = SWT.BEGINNING;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;
		btnSysPrivsGrant = new Button(parent, SWT.CHECK);
		btnSysPrivsGrant.setText(ActionMessages.getString("UserEditDialog.GrantAllLabel")); //$NON-NLS-1$

		btnSysPrivsGrant.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Same select-all rule as on the roles tab, for the grant and admin columns of the
				// privilege viewer.
				sysPrivsTableViewer.setCheckAll(TYPE_GRANT, btnSysPrivsGrant.getSelection());
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		gridData = new GridData(GridData.GRAB_HORIZONTAL);

		btnSysPrivsAdmin = new Button(parent, SWT.CHECK);
		btnSysPrivsAdmin.setText(ActionMessages.getString("UserEditDialog.AdminAllLabel")); //$NON-NLS-1$

		btnSysPrivsAdmin.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				sysPrivsTableViewer.setCheckAll(TYPE_ADMIN, btnSysPrivsAdmin.getSelection());
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		gridData = new GridData(GridData.GRAB_HORIZONTAL);
	}

	/**
	 * 객체 권한 탭을 화면에 구성한다.
	 * 
	 * @param parent
	 */
	protected void createObjectGrantsTab(TabFolder parent) {
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("UserEditDialog.ObjGrantsLabel")); //$NON-NLS-1$

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 5;
		gridLayout.marginWidth = 5;
		composite.setLayout(gridLayout);
		item.setControl(composite);

		Group group = new Group(composite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(gridData);

		GridLayout layout = new GridLayout();

		layout.numColumns = 2;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;

		group.setLayout(layout);

		btnGrantsReceived = new Button(group, SWT.RADIO);
		btnGrantsReceived.setText(ActionMessages.getString("UserEditDialog.GrantReceivedLabel")); //$NON-NLS-1$
		// "Received" is the initial choice, which matches the loadGrantsReceivedList call at the
		// end of this method.
		btnGrantsReceived.setSelection(true);
		btnGrantsReceived.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// SWT sends a selection event to both radio buttons when the choice changes, one
				// of them now unselected. The getSelection check makes sure the list is loaded
				// only once.
				if (btnGrantsReceived.getSelection()) {
					loadGrantsReceivedList();
				}

			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		btnGrantsMade = new Button(group, SWT.RADIO);
		btnGrantsMade.setText(ActionMessages.getString("UserEditDialog.GrantMadeLabel")); //$NON-NLS-1$
		btnGrantsMade.setSelection(false);
		btnGrantsMade.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if (btnGrantsMade.getSelection()) {
					loadGrantsMadeList();
				}

			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		objectGrantsTableViewer = new ObjectGrantsTableViewer(composite, SWT.FULL_SELECTION | SWT.BORDER);
		objectGrantsTableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite compButtonBar = new Composite(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 25;
		compButtonBar.setLayoutData(gridData);

		gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = 30;
		compButtonBar.setLayout(gridLayout);

		createObjectGrantsButton(compButtonBar);
		
		// Called last because the loader clears and fills objectGrantsTableViewer, which is
		// created above.
		loadGrantsReceivedList();
	}

	/**
	 * 사용자에게 부여된 객체 권한 리스트를 불러들인다
	 */
	private void loadGrantsReceivedList() {
		ObjGrantInfo[] objGrantInfo = null;
		// Clearing first means a failed or disconnected load leaves an empty table rather than the
		// rows of the other list.
		objectGrantsTableViewer.clear();
		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); //$NON-NLS-1$
			return;
		}

		try {
			objGrantInfo = userQueryMgr.getGrantsReceived(database, selectedSchema);
			// Replaces any earlier object grant snapshot, so after a successful load the snapshot
			// belongs to the list now shown.
			if(pageMode == EDIT_PAGE_MODE){
				List list = new ArrayList();
				for(int i = 0; i < objGrantInfo.length; i++){
					list.add((ObjGrantInfo)objGrantInfo[i].clone());
				}
				oldObjGrantInfo = (ObjGrantInfo[])list.toArray(new ObjGrantInfo[0]);
			}
			// The fetched array goes to the viewer, while the snapshot holds clones of its
			// entries.
			objectGrantsTableViewer.setTableInput(objGrantInfo);
		} catch (Exception e) {
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("UserEditDialog.MessageTitle"), e.getMessage()); //$NON-NLS-1$
			return;
		}

	}

	/**
	 * 사용자가 부여한 객체 권한들을 보여준다
	 */
	private void loadGrantsMadeList() {
		ObjGrantInfo[] objGrantInfo = null;
		objectGrantsTableViewer.clear();
		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); //$NON-NLS-1$
			return;
		}

		try {
			// Works like loadGrantsReceivedList but for grants the user made. In edit mode,
			// switching radio buttons replaces both the rows and the snapshot, so unsaved changes
			// to the other list are dropped.
			objGrantInfo = userQueryMgr.getGrantsMade(database, selectedSchema);
			if(pageMode == EDIT_PAGE_MODE){
				List list = new ArrayList();
				for(int i = 0; i < objGrantInfo.length; i++){
					list.add((ObjGrantInfo)objGrantInfo[i].clone());
				}
				oldObjGrantInfo = (ObjGrantInfo[])list.toArray(new ObjGrantInfo[0]);
			}
			objectGrantsTableViewer.setTableInput(objGrantInfo);
		} catch (Exception e) {
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("UserEditDialog.MessageTitle"), e.getMessage()); //$NON-NLS-1$
			return;
		}

	}

	/**
	 * 객체 권한 탭에서 사용되는 버튼들을 생성하고 각각의 버튼에 대한 이벤트를 등록한다.
	 * 
	 * @param parent
	 */
	private void createObjectGrantsButton(Composite parent) {
		GridData gridData = new GridData();
		gridData.widthHint = 80;
		gridData.horizontalAlignment = SWT.BEGINNING;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;
		// On this tab the admin box is created before the grant box, the reverse of the role and
		// privilege tabs.
		btnObjectGrantsAdmin = new Button(parent, SWT.CHECK);
		btnObjectGrantsAdmin.setText(ActionMessages.getString("UserEditDialog.AdminAllLabel")); //$NON-NLS-1$

		btnObjectGrantsAdmin.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				objectGrantsTableViewer.setCheckAll(TYPE_ADMIN, btnObjectGrantsAdmin.getSelection());
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		gridData = new GridData(GridData.GRAB_HORIZONTAL);

		btnObjectGrantsGrant = new Button(parent, SWT.CHECK);
		btnObjectGrantsGrant.setText(ActionMessages.getString("UserEditDialog.GrantAllLabel")); //$NON-NLS-1$

		btnObjectGrantsGrant.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				objectGrantsTableViewer.setCheckAll(TYPE_GRANT, btnObjectGrantsGrant.getSelection());
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		gridData = new GridData(GridData.GRAB_HORIZONTAL);
	}

	/**
	 * 생성된 SQL문을 보여준다.
	 */
	private void showSQL() {
		try {
			// A validation failure in makeSqlStmt shows up here as an error dialog, and then no
			// SQL window opens.
			String sqlStatement = makeSqlStmt();

			ShowSQLDialog dialog = new ShowSQLDialog(getShell(), sqlStatement);

			if (dialog.open() == Window.OK) {

			}
		} catch (DataException e) {
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("UserEditDialog.MessageTitle"), e.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * 사용자 정보에 대한 SQL문을 생성한다
	 * 
	 * @throws DataException
	 */
	private String makeSqlStmt() throws DataException {
		
		// Statements are appended in a fixed order: the user statement, then roles, system
		// privileges and object grants. In create mode the user is therefore created before any
		// grant to it runs.
		StringBuffer script = new StringBuffer("");
		String userName = txtUserName.getText();
		// Only an exactly empty name is rejected; whitespace is not trimmed.
		if (userName.compareTo("") == 0) { //$NON-NLS-1$
			throw new DataException(ActionMessages.getString("UserEditDialog.DataExceptionMessage1")); //$NON-NLS-1$
		}
		
		String passWord1 = txtPassword1.getText();
		String passWord2 = txtPassword2.getText();
		// PasswordVerifier checks the two password fields before the mode-specific rules. A false
		// result stops the build with a DataException.
		if (!PasswordVerifier.verify(passWord1, passWord2)) {
			throw new DataException(ActionMessages.getString("UserEditDialog.DataExceptionMessage2")); //$NON-NLS-1$
		}
		
		boolean mode = false;
		String tsName = cmbTablespace.getTextStr();
		if (pageMode == CREATE_PAGE_MODE) {
			// Create mode needs a password, so it fails when both fields are empty.
			if (passWord1.compareTo("") == 0 && passWord2.compareTo("") == 0) { //$NON-NLS-1$ //$NON-NLS-2$
				throw new DataException(ActionMessages.getString("UserEditDialog.DataExceptionMessage3")); //$NON-NLS-1$
			}
			// mode is passed to getDdlStmt: true in this branch and false in the edit branch.
			mode = true;
			Schema schema = new Schema(userName, passWord1, 1);
			schema.setTsName(tsName);
			// The tablespace flag is always set in create mode. The edit branch sets it only when
			// the tablespace changed.
			schema.setIvdTsName(true);
			script.append(schema.getDdlStmt(mode));
			script.append(";\n\n");
		} else if (pageMode == EDIT_PAGE_MODE) {
			mode = false;
			// A user statement is made only when the tablespace differs from the loaded one or a
			// new password was typed. Example: old TS1, combo TS1 and empty password give no
			// statement. Old TS1 and combo TS2 give one with the flag true. Same tablespace with a
			// password gives one with the flag false. A null old value counts as "", so any
			// non-empty combo text counts as a change.
			String oldTs = (oldTsName == null) ? "" : oldTsName; //$NON-NLS-1$
			if (oldTs.compareTo(tsName) != 0 || passWord1.compareTo("") != 0) { //$NON-NLS-1$
				Schema schema = new Schema(userName, passWord1, 1);
				schema.setTsName(tsName);
				schema.setIvdTsName(!oldTs.equals(tsName));
				script.append(schema.getDdlStmt(mode));
				script.append(";\n\n");
			}
		}
		
		// Each builder compares viewer rows with the snapshot taken at load time. In create mode
		// the snapshot arguments may be null; they are read only in edit mode.
		script.append(getRoleSysPrivSqlStmt(rolesTableViewer.getTableRowItem(), oldRoles));
		script.append(getRoleSysPrivSqlStmt(sysPrivsTableViewer.getTableRowItem(), oldSysPrivs));
		script.append(getObjectGrantsSqlStmt(objectGrantsTableViewer.getTableRowItem(), oldObjGrantInfo));
		
		return script.toString();
	}
	/**
	 * Builds revoke and grant statements for object grant rows. In edit mode a row is skipped when
	 * its granted and admin flags equal the snapshot at the same index. A changed row first
	 * revokes if it was granted before, then grants if it is granted now. Example: old Y/N and new
	 * Y/Y gives a revoke followed by a grant with GRANT_OPTION; old N and new Y gives only the grant;
	 * old Y and new N gives only the revoke. In create mode rows whose granted flag is "N" are
	 * skipped.
	 */
	private String getObjectGrantsSqlStmt(AbstractTableRowItem[] rowItems, ObjGrantInfo[] oldObjGrantInfo) throws DataException{
		int option = -1;
		StringBuffer sqlStmt = new StringBuffer("");
		for(int i = 0; i < rowItems.length; i++){
			ObjGrantInfo objGrantInfo = (ObjGrantInfo)rowItems[i].getObject();
			if (pageMode == EDIT_PAGE_MODE) {
				// Row i is compared with snapshot element i, so this relies on the viewer keeping
				// its rows in load order and in the same number.
				if(oldObjGrantInfo[i].getGranted().compareTo(objGrantInfo.getGranted()) == 0 && 
						oldObjGrantInfo[i].getAdmin().compareTo(objGrantInfo.getAdmin()) == 0){
					continue;
				}
			}else if(pageMode == CREATE_PAGE_MODE){
				// Create mode has no snapshot, so only rows granted now are emitted, each as a
				// grant with no revoke.
				if(objGrantInfo.getGranted().compareTo("N") == 0){
					continue;
				}
			}
			// The option is GRANT_OPTION when admin is "Y", otherwise -1.
			if (objGrantInfo.getAdmin().compareTo("Y") == 0) { //$NON-NLS-1$
				option = ObjPriv.GRANT_OPTION;
			} else {
				option = -1;
			}
			String grantee = objGrantInfo.getGrantee();
			// Owner and object name are wrapped in double quotes before use, and getColumns also
			// receives the quoted object name.
			String owner = "\"" + objGrantInfo.getOwner() + "\""; 
			String tableName = "\"" + objGrantInfo.getObjName() + "\""; //$NON-NLS-1$ //$NON-NLS-2$
			// A DataException from getColumns propagates out of makeSqlStmt. The fetched column
			// list is attached to the privilege before its statements are built.
			List columnInfo = userQueryMgr.getColumns(database, grantee, tableName);
			ObjPriv objPriv = new ObjPriv(objGrantInfo.getPrivilege(), grantee, owner, tableName, 1);
			objPriv.setOption(option);
			objPriv.setColList(columnInfo);
			//이전 Granted:Y인 경우 revoke statement 추가
			if (pageMode == EDIT_PAGE_MODE && oldObjGrantInfo[i].getGranted().compareTo("Y") == 0) { //$NON-NLS-1$
				sqlStmt.append(objPriv.getDdlStmt(false));
				sqlStmt.append(";\n\n");
			}
			//새 값이 Granted:Y인 경우 grant statement 추가
			if(objGrantInfo.getGranted().compareTo("Y") == 0 ){
				sqlStmt.append(objPriv.getDdlStmt(true));
				sqlStmt.append(";\n\n");
			}
		}
		return sqlStmt.toString();
	}
	/**
	 * Applies the same revoke-then-grant rule as getObjectGrantsSqlStmt to role and system
	 * privilege rows. Here the grant flag is read through getGrantee() and compared with "Y" and
	 * "N", and admin maps to ADMIN_OPTION. The grantee is the user name field's text at build time.
	 */
	private String getRoleSysPrivSqlStmt(AbstractTableRowItem[] rowItems, GrantInfo[] oldGrantInfo){
		int option = -1;
		StringBuffer sqlStmt = new StringBuffer("");
		for(int i = 0; i < rowItems.length; i++){
			GrantInfo grantInfo = (GrantInfo)rowItems[i].getObject();
			if (pageMode == EDIT_PAGE_MODE){
				// Row i is matched with snapshot element i here too, and rows with no change emit
				// nothing.
				if(oldGrantInfo[i].getGrantee().compareTo(grantInfo.getGrantee()) == 0 && oldGrantInfo[i].getAdmin().compareTo(grantInfo.getAdmin()) == 0){
					continue; // 이전과 새 창에서 보여지는 것이 변화가 없을 경우
				}
			}else if(pageMode == CREATE_PAGE_MODE){
				if(grantInfo.getGrantee().compareTo("N") == 0){
					continue;
				}
			}
			if(grantInfo.getAdmin().compareTo("Y") == 0){// admin 칸 check가 된 경우
				option = SysPriv.ADMIN_OPTION;
			} else {
				option = -1;
			}
			// One SysPriv object, with its option already set, builds both the revoke and the
			// grant for this row.
			SysPriv roleSysPriv = new SysPriv(grantInfo.getName(),txtUserName.getText(), 1);
			roleSysPriv.setOption(option);
			//이전 Granted:Y인 경우 revoke statement 추가
			if (pageMode == EDIT_PAGE_MODE && oldGrantInfo[i].getGrantee().compareTo("Y") == 0) { //$NON-NLS-1$
				sqlStmt.append(roleSysPriv.getDdlStmt(false));
				sqlStmt.append(";\n\n");
			}
			if(grantInfo.getGrantee().compareTo("Y") == 0){ // grant 칸 체크가 된 경우
				sqlStmt.append(roleSysPriv.getDdlStmt(true));
				sqlStmt.append(";\n\n");								
			}
		}
		return sqlStmt.toString();
	}

	/**
	 * 버튼에 따른 이벤트 메소드, 버튼 클릭때 수행. 현재는 showSQL 버튼만 적용되어 있음.
	 * 
	 * @param buttonId
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		// The return code is reset to CANCEL first, so a Show SQL click leaves it at CANCEL. OK
		// and Cancel go to the base class, which calls okPressed or cancelPressed.
		setReturnCode(CANCEL);
		switch (buttonId) {
			case ID_BUTTON_SHOW_SQL :
				showSQL();
				break;
			default :
				super.buttonPressed(buttonId);
				break;
		}
	}

	/**
	 * 페이지 모드 적용
	 */
	private void applyPageMode() {
		if (pageMode == UserEditDialog.CREATE_PAGE_MODE) {

		} else if (pageMode == UserEditDialog.EDIT_PAGE_MODE) {

		}
	}

	/**
	 * 컨트롤 생성 후 호출되는 포커스 설정 메소드
	 */
	public void setFocus() {

	}

	/**
	 * ok버튼 눌렸을 경우 진행
	 */
	@Override
	protected void okPressed() {
		// If building or running the SQL fails, the dialog stays open with the user's input kept.
		// Only success closes it with the OK return code.
		if (!executeSQLs()) {
			return;
		}
		super.okPressed();
	}

	/**
	 * 생성된 SQL문을 실행한다
	 */
	private boolean executeSQLs() {
		QueryMgr queryMgr = new QueryMgr();
		boolean isSuccess;
		try {
			String sqlText = makeSqlStmt();
			// The script is split into commands by SqlUtil.parseText, and the commands run one at
			// a time in order through a new QueryMgr.
			String[] sqlCommands = SqlUtil.parseText(sqlText);
			for (int index = 0; index < sqlCommands.length; index++) {
				queryMgr.executeSQL(database, sqlCommands[index]);
			}
			// The success message depends only on pageMode. It is shown even when the script was
			// empty, for example an edit with nothing changed.
			if(pageMode == CREATE_PAGE_MODE){
				Util.openUserInformation(Display.getCurrent().getActiveShell(), ActionMessages.getString("UserEditDialog.MessageTitle"), ActionMessages.getString("UserEditDialog.CreateSuccessMessage")); //$NON-NLS-1$ //$NON-NLS-2$	
			}else{
				Util.openUserInformation(Display.getCurrent().getActiveShell(), ActionMessages.getString("UserEditDialog.MessageTitle"), ActionMessages.getString("UserEditDialog.AlterSuccessMessage")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			isSuccess = true;
		} catch (DataException e) {
			// A DataException from validation or from a statement returns false, so okPressed
			// keeps the dialog open. Statements that ran before the failing one are not undone
			// here.
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("UserEditDialog.MessageTitle"), e.getMessage()); //$NON-NLS-1$
			isSuccess = false;
		} 
		return isSuccess;
	}

	/**
	 * 메인 Dialog 버튼 생성 및 폰트를 설정한다
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// All three buttons share this one GridData instance, which gives each an 80-pixel width
		// hint.
		GridData gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.widthHint = 80;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		// Show SQL and OK are both created as default buttons. The base createButton makes each
		// one the shell's default in turn, so OK, created later, ends up as the default.
		btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL, ActionMessages.getString("UserEditDialog.ShowSQLLabel"), true); //$NON-NLS-1$
		btnShowSQL.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		btnShowSQL.setLayoutData(gridData);

		btnOk = createButton(parent, IDialogConstants.OK_ID, ActionMessages.getString("ok_label"), true); //$NON-NLS-1$
		btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		btnOk.setLayoutData(gridData);

		btnCancel = createButton(parent, IDialogConstants.CANCEL_ID, ActionMessages.getString("cancel_label"), false); //$NON-NLS-1$
		btnCancel.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		btnCancel.setLayoutData(gridData);

		setFocus();
	}

}
