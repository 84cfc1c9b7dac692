/*
 * Implements a tabbed dialog that creates or alters a database user and its role, system-privilege
 * and object grants by generating DDL text. Each tab loads its rows as it is built, and in edit
 * mode cloned copies of those rows are kept as a baseline. makeSqlStmt checks the name and
 * password fields, then emits a user statement followed by revoke and grant statements for each
 * row that differs from the baseline at the same index. Show SQL only displays that script, while
 * OK runs each parsed command and closes the dialog only if none fails. selectedSchema must be set
 * before createDialogArea runs, because the info tab reads the old default tablespace before it
 * fills the tablespace combo.
 */
package com.m.madmin.ui.schema.dialogs.oracle;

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
 * JFace calls createDialogArea and createButtonsForButtonBar when the dialog opens, and those
 * calls fill every control field and baseline array below, so none of them is usable before
 * open().
 */
public class UserEditDialog extends Dialog {
	
	/** Indicates Create mode */
	public static final int CREATE_PAGE_MODE = 0;

	/** Indicates Edit mode */
	public static final int EDIT_PAGE_MODE = 1;
	
	/** Page mode */
	private int pageMode;

	// Buttons
	private static final int ID_BUTTON_SHOW_SQL = 1029;

	// Data Type
	private static final int TYPE_GRANT = 0;
	/**
	 * These values are passed to each viewer's setCheckAll to choose which checkbox column an
	 * "all" button toggles. TYPE_DEFAULT is used only by the roles tab.
	 */
	private static final int TYPE_ADMIN = 1;
	private static final int TYPE_DEFAULT = 2;

	// Controls
	private Text txtUserName;
	/**
	 * Both password fields must hold the same text. In edit mode, leaving both empty means the
	 * password is left out of any user statement.
	 */
	private Text txtPassword1;
	private Text txtPassword2;
	private Button btnRolesGrant;
	private Button btnSysPrivsGrant;
	private Button btnRolesAdmin;
	private Button btnSysPrivsAdmin;
	private Button btnRolesDefault;
	private Button btnObjectGrantsGrant;
	private Button btnObjectGrantsAdmin;
	private Button btnGrantsReceived;
	private Button btnGrantsMade;
	private ComboComposite cmbTablespace;
	private RolesTableViewer rolesTableViewer;
	private SysPrivsTableViewer sysPrivsTableViewer;
	private ObjectGrantsTableViewer objectGrantsTableViewer;

	/**
	 * If this is null or disconnected, each loader returns early, and the tables and combo stay
	 * empty.
	 */
	private IDatabase database;
	private ISchemaBrowserMgr schemaBrowserMgr;
	private IUserQueryMgr userQueryMgr;
	private Button btnShowSQL;
	private Button btnOk;
	private Button btnCancel;
    /**
     * Stays null when the first constructor is used, so the user name field stays editable and
     * every loader query receives null as the schema.
     */
    private String selectedSchema;
    /**
     * Default tablespace as loaded for selectedSchema, or null when none was found. Edit mode
     * treats null as an empty string when it compares this with the combo text.
     */
    private String oldTsName;
    private TabFolder tabFolder;
    /**
     * Edit-mode baseline for whichever object-grant list is on screen. It is replaced on each
     * reload, so it always matches the rows currently in the viewer.
     */
    private ObjGrantInfo[] oldObjGrantInfo;
    /**
     * Edit-mode baseline of system-privilege rows, compared position by position with the viewer
     * rows. It stays null in create mode.
     */
    private GrantInfo[] oldSysPrivs;
    /**
     * Edit-mode baseline of role rows, compared position by position with the viewer rows. It
     * stays null in create mode.
     */
    private GrantInfo[] oldRoles;	

	/**
	 * @param parentShell
	 */
	public UserEditDialog(Shell parentShell, IDatabase database, int pageMode) {
		// Leaves selectedSchema null, so the info tab neither prefills nor locks the user name.
		super(parentShell);
		this.database = database;
		this.pageMode = pageMode;
		// Both managers are fetched once for this database, and every loader and the column lookup
		// reuse them.
		schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		userQueryMgr = QueryFactory.getUserQueryManager(database);
	}

    /**
     * @param parentShell
     */
    public UserEditDialog(Shell parentShell, IDatabase database, String selectedSchema, int pageMode) {
        // With a schema name, the info tab shows that name read-only and preloads the user's
        // default tablespace.
        super(parentShell);
        this.database = database;
        this.pageMode = pageMode;
        this.selectedSchema = selectedSchema;
        schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
        userQueryMgr = QueryFactory.getUserQueryManager(database);        
    }

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell) {

		super.configureShell(newShell);
		newShell.setText(ActionMessages.getString("UserEditDialog.UserEditTitle")); //  $NON-NLS-1$
		newShell.setImage(TbImageHandler.getImage("PROPERTY"));
	}

	/**
	* Label의 Text를 설정,
	* Font는 "madmin.ui.dialog.textfont"를 사용하도록
	*/
	protected void createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
	}

	/**
	* GridData를 Default로 설정
	*/
	private Button createCheckButton(Composite parent, String text) {
		Button button = new Button(parent, SWT.CHECK);
		GridData gridData = new GridData();
		button.setLayoutData(gridData);
		button.setText(text);
		return button;
	}

	/**
	 * Label을 이용, 공간확보
	 */
	protected void createSpace(Composite parent, int width) {
		Label label = new Label(parent, SWT.NONE);
		GridData gridData = new GridData();
		gridData.widthHint = width;
		label.setLayoutData(gridData);
	}

	/**
	 * Text생성 Font는 "madmin.ui.dialog.textfont"를 사용하도록
	 */
	private Text createText(Composite parent, int hspan, int width) {
		// widthHint is in pixels and hspan is the number of grid columns the field spans.
		Text text = new Text(parent, SWT.BORDER);
		GridData data = new GridData();
		data.widthHint = width;
		data.horizontalSpan = hspan;
		text.setLayoutData(data);
		text.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		return text;
	}	

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#getInitialSize()
	 */
	protected Point getInitialSize() {
		// The dialog always opens at a fixed 800 by 500 pixels, whatever its content needs.
		return new Point(800, 500);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {

		Composite composite = (Composite) super.createDialogArea(parent);
		// Passing null to setBackground restores the platform's default background for the
		// composite.
		Color bgColor = null;
		composite.setBackground(bgColor);

		tabFolder = new TabFolder(composite, SWT.NONE);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		tabFolder.setLayout(new GridLayout());

		// Each create method also loads its data right away, so all four lists are queried while
		// the dialog area is being built, not when a tab is first shown.
		createInfoTab(tabFolder);
		createRolesTab(tabFolder);
		createSystemPrivilegesTab(tabFolder);
		createObjectGrantsTab(tabFolder);

		applyPageMode();
		return composite;
	}

	/**
	 * 사용자 정보 탭을 생성
	 * @param parent 탭이 생성될 Composite
	 */
	protected void createInfoTab(TabFolder parent) {

		// TabItem 생성
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("UserEditDialog.InfoTitle")); //  $NON-NLS-1$
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 5;
		gridLayout.marginWidth = 5;
		composite.setLayout(gridLayout);
		// Makes the composite the page shown when this tab is selected. Every tab method repeats
		// this pattern.
		item.setControl(composite);

		//사용자 정보 입력 영역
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
		group01.setText(ActionMessages.getString("UserEditDialog.UserInfoTitle")); //  $NON-NLS-1$
		createLabel(group01, ActionMessages.getString("UserEditDialog.UserNameLabel")); //  $NON-NLS-1$
		txtUserName = createText(group01, 1, 200);
		// loadUserInfo has to run here, before loadTablespace at the end of this method, because
		// it sets oldTsName, which the combo then preselects.
		if (selectedSchema != null) {
			txtUserName.setText(selectedSchema);
			txtUserName.setEnabled(false);
			loadUserInfo();
		}		
		createLabel(group01, ActionMessages.getString("UserEditDialog.NewPassLabel")); //  $NON-NLS-1$
		txtPassword1 = createText(group01, 1, 200);
		// Masks the typed characters. The value is still read in plain form by makeSqlStmt.
		txtPassword1.setEchoChar('*');
		createLabel(group01, ActionMessages.getString("UserEditDialog.VerifyNewPassLabel")); //  $NON-NLS-1$
		txtPassword2 = createText(group01, 1, 200);
		txtPassword2.setEchoChar('*');

		// 사용자 Tablespace 영역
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
		group02.setText(ActionMessages.getString("UserEditDialog.DefaultTablespaceLabel")); //  $NON-NLS-1$
		cmbTablespace =
			new ComboComposite(group02, SWT.FLAT | SWT.READ_ONLY);
		gridData = new GridData();
		gridData.widthHint = 130;
		gridData.heightHint = 20;
		cmbTablespace.setLayoutData(gridData);
		cmbTablespace.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		// Fills the combo and selects oldTsName, or empty text when no old tablespace was found.
		loadTablespace();
	}

    /**
     * 선택된 Schema의 기본 Tablespace를 가져온다.
     */
    private void loadUserInfo() {
        try {
            // Unlike the other loaders, this returns without a status message, and oldTsName stays
            // null.
            if(database == null || !database.isConnected()) {
                return;
            }
            // Returns parameter/value pairs describing the user. Null or empty results leave
            // oldTsName unset.
            ParameterInfo[] userInfos = userQueryMgr.getUserInfoList(database, selectedSchema);
            if(userInfos == null || userInfos.length == 0) {
                return;
            }

            for(int i = 0; i < userInfos.length; i++) {
                // The name is upper-cased before the comparison, so a parameter reported as
                // "default_tablespace" also matches. The first match wins.
                if(userInfos[i].getParameter().toUpperCase().compareTo("DEFAULT_TABLESPACE") == 0) {
                    oldTsName = userInfos[i].getValue();
                    break;
                }
            }            
            return;
        } catch(Exception ex) {
            // Failures are shown in an error box, and the dialog keeps building with oldTsName
            // unchanged.
            Util.openUserError(Display.getCurrent().getActiveShell(),
                               ActionMessages.getString("UserEditDialog.MessageTitle"), ex.getMessage());
        }
    }
	
	/**
	 * Tablespace 목록을 가져와 콤보에 설정한다.
	 */
	private void loadTablespace() {
		// Without a connection, the combo keeps no items and no selection.
		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); //$NON-NLS-1$
			return;
		}

		try {
			ObjectInfo[] tablespaceInfo = schemaBrowserMgr.getUserTablespaceList(database);
			List list = new ArrayList();
			for (int i = 0; i < tablespaceInfo.length; i++) {
				list.add(tablespaceInfo[i].getName());
			}
			// Tablespace names keep the order the manager returned them in.
			String[] tablespaceName = (String[]) list.toArray(new String[0]);
			cmbTablespace.setItems(tablespaceName);

            // Setting "" when nothing was loaded keeps makeSqlStmt's edit-mode comparison simple:
            // an untouched combo equals the null-as-empty baseline.
            if(oldTsName != null) {
                cmbTablespace.setText(oldTsName);
            } else {
                cmbTablespace.setText("");
            }
		} catch (Exception ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(),
			ActionMessages.getString("UserEditDialog.MessageTitle"), ex.getMessage());
		}
	}
	
	/**
	 * Role 정보 탭을 생성
	 * @param parent 탭이 생성될 Composite
	 */
	protected void createRolesTab(TabFolder parent) {

		// TabItem 생성
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("UserEditDialog.RolesTitle")); //  $NON-NLS-1$
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 5;
		gridLayout.marginWidth = 5;
		composite.setLayout(gridLayout);
		item.setControl(composite);

		// Role Table
		rolesTableViewer = new RolesTableViewer(composite, SWT.FULL_SELECTION | SWT.BORDER);
		rolesTableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		// Must follow the viewer's construction, because loading pushes the rows straight into
		// rolesTableViewer.
		loadUserRolesList();

		// 버튼 Bar 영역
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

		// Role Grant 영역
		createRolesButton(compButtonBar);
	}

	/**
	 * Role의 List 가져옴(schemaBrowserManager) Exception, 
	 * tableViewer.addUserRoleName(grantInfos)
	 */
	private void loadUserRolesList() {

		GrantInfo[] grantInfos = null;

		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); //$NON-NLS-1$
			return;
		}

		try {
			// In create mode selectedSchema is usually null, and whatever the manager returns for
			// null becomes the list of selectable roles.
			grantInfos = schemaBrowserMgr.getUserRoleList(database, selectedSchema);
			// The copies are made with clone so that checkbox edits to the objects handed to the
			// viewer do not also change the baseline that makeSqlStmt compares against.
			if(pageMode == EDIT_PAGE_MODE) {
				List list = new ArrayList();
					// A null array from the manager would throw here and end up in the catch
					// below, with no rows shown.
					for(int i = 0; i < grantInfos.length ; i++) {
						list.add((GrantInfo)grantInfos[i].clone());
					}
				oldRoles = (GrantInfo[])list.toArray(new GrantInfo[0]);				
			}			
			rolesTableViewer.addUserRoleName(grantInfos);
		} catch (Exception ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(),
			ActionMessages.getString("UserEditDialog.MessageTitle"), ex.getMessage());
		}
	}
	
	/**
	 * Role탭의 버튼 영역을 생성
	 * @param parent 버튼이 생성될 Composite
	 */
	private void createRolesButton(Composite parent) {

		GridData gridData = new GridData();
		gridData.widthHint = 80;
		gridData.horizontalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		// Grant
		btnRolesGrant = createCheckButton(parent, ActionMessages.getString("UserEditDialog.GrantAllLabel")); //  $NON-NLS-1$
		btnRolesGrant.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Passes the checkbox's current state, so checking sets the whole grant column and
				// unchecking clears it.
				rolesTableViewer.setCheckAll(TYPE_GRANT, btnRolesGrant.getSelection());
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// empty
			}
		});

		// Admin
		btnRolesAdmin = createCheckButton(parent, ActionMessages.getString("UserEditDialog.AdminAllLabel")); //  $NON-NLS-1$
		btnRolesAdmin.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				rolesTableViewer.setCheckAll(TYPE_ADMIN, btnRolesAdmin.getSelection());
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// empty
			}
		});

		// Default
		btnRolesDefault = createCheckButton(parent, ActionMessages.getString("UserEditDialog.DefaultAllLabel")); //  $NON-NLS-1$
		btnRolesDefault.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Only the roles tab has a default-role column toggle.
				rolesTableViewer.setCheckAll(TYPE_DEFAULT, btnRolesDefault.getSelection());
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// empty
			}
		});
        
	}

	/**
	 * System Privilege 정보 탭을 생성
	 * @param parent 탭이 생성될 Composite
	 */
	protected void createSystemPrivilegesTab(TabFolder parent) {

		// TabItem 생성
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("UserEditDialog.SysPrivLabel")); //  $NON-NLS-1$
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 5;
		gridLayout.marginWidth = 5;
		composite.setLayout(gridLayout);
		item.setControl(composite);

		// SysPrivs Table
		sysPrivsTableViewer = new SysPrivsTableViewer(composite, SWT.FULL_SELECTION | SWT.BORDER);
		sysPrivsTableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		// Loads system privileges into the viewer and, in edit mode, records the cloned baseline
		// in oldSysPrivs.
		loadUserSysPrivsList();

		// 버튼 Bar 영역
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

		// SysPrivs Grant 영역
		createSysPrivsButton(compButtonBar);
	}

	/**
	 * Sys Privilege List 가져옴 (schemaBrowserManager) Exception, 
	 * tableViewer.addUserSysPrivName(grantInfos)
	 */
	private void loadUserSysPrivsList() {

		GrantInfo[] grantInfos = null;
		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); //$NON-NLS-1$
			return;
		}

		try {
			// Same flow as loadUserRolesList, with the baseline stored in oldSysPrivs.
			grantInfos = schemaBrowserMgr.getUserSysPrivList(database, selectedSchema);
			if(pageMode == EDIT_PAGE_MODE) {
				List list = new ArrayList();
					for(int i = 0; i < grantInfos.length ; i++) {
						list.add((GrantInfo)grantInfos[i].clone());
					}
				oldSysPrivs = (GrantInfo[])list.toArray(new GrantInfo[0]);				
			}
			sysPrivsTableViewer.addUserSysPrivName(grantInfos);
		} catch (Exception ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(),
			ActionMessages.getString("UserEditDialog.MessageTitle"), ex.getMessage());
		}
		
	}
	
	/**
	 * SysPrivs 탭의 버튼 영역을 생성
	 * @param parent 버튼이 생성될 Composite
	 */
	private void createSysPrivsButton(Composite parent) {

		GridData gridData = new GridData();
		gridData.widthHint = 80;
		gridData.horizontalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		// Grant
		btnSysPrivsGrant = createCheckButton(parent, ActionMessages.getString("UserEditDialog.GrantAllLabel")); //  $NON-NLS-1$
		btnSysPrivsGrant.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Checking sets every row's grant flag, and unchecking clears it.
				sysPrivsTableViewer.setCheckAll(TYPE_GRANT, btnSysPrivsGrant.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				// empty
			}
		});

		// Admin
		btnSysPrivsAdmin = createCheckButton(parent, ActionMessages.getString("UserEditDialog.AdminAllLabel")); //  $NON-NLS-1$
		btnSysPrivsAdmin.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				sysPrivsTableViewer.setCheckAll(TYPE_ADMIN, btnSysPrivsAdmin.getSelection());
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// empty
			}
		});
        
	}

	/**
	 * 객체 권한 탭을 생성
	 * @param parent 탭이 생성될 Composite
	 */
	protected void createObjectGrantsTab(TabFolder parent) {

		// TabItem 생성
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("UserEditDialog.ObjGrantLabel")); //  $NON-NLS-1$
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
		
		// 받은 수여권한(GrantsReceived)
		btnGrantsReceived = new Button(group, SWT.RADIO);
		btnGrantsReceived.setText(ActionMessages.getString("UserEditDialog.GrantReceivedLabel")); //   //  $NON-NLS-1$
		btnGrantsReceived.setSelection(true);
		btnGrantsReceived.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// SWT sends a selection event to both the radio being deselected and the one being
				// selected. Checking getSelection makes only the newly chosen list load.
				if (btnGrantsReceived.getSelection()) {
					loadGrantsReceivedList();					
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				//empty
			}
		});

		// 부여한 수여권한(GrantsMade)
		btnGrantsMade = new Button(group, SWT.RADIO);
		btnGrantsMade.setText(ActionMessages.getString("UserEditDialog.GrantMadeLabel")); //   //  $NON-NLS-1$
		btnGrantsMade.setSelection(false);
		btnGrantsMade.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if (btnGrantsMade.getSelection()) {
					loadGrantsMadeList();
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				//empty
			}
		});
		
		// ObjectRight Table
		objectGrantsTableViewer = new ObjectGrantsTableViewer(composite, SWT.FULL_SELECTION | SWT.BORDER);
		objectGrantsTableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));

		// 버튼 Bar 영역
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

		// 객체 권한 영역
		createObjectGrantsButton(compButtonBar);

		// Loads the received list to match the radio that starts selected, and this must happen
		// after the viewer exists.
		loadGrantsReceivedList();
	}
	
	/**
	 * 받은 객체 권한 List 가져옴(userQueryMgr),
	 * objectGrantsTableViewer.setTableInput(objGrantInfo)
	 */
	private void loadGrantsReceivedList() {

		ObjGrantInfo[] objGrantInfo = null;
		// The table is cleared before the connection check, so a lost connection leaves it empty
		// rather than showing the previous list.
		objectGrantsTableViewer.clear();		
	
		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); //$NON-NLS-1$
			return;
		}

		try {
			objGrantInfo = userQueryMgr.getGrantsReceived(database, selectedSchema);
			if(pageMode == EDIT_PAGE_MODE) {
				List list = new ArrayList();
					for(int i = 0; i < objGrantInfo.length ; i++) {
						list.add((ObjGrantInfo)objGrantInfo[i].clone());
					}
				// Replacing the baseline on every reload keeps it aligned by index with the rows
				// just put into the viewer. Edits made before switching lists are therefore
				// dropped from the comparison.
				oldObjGrantInfo = (ObjGrantInfo[])list.toArray(new ObjGrantInfo[0]);				
			}			
			objectGrantsTableViewer.setTableInput(objGrantInfo);
		} catch (Exception e) {
			Util.openUserError(Display.getCurrent().getActiveShell(),
			ActionMessages.getString("UserEditDialog.MessageTitle"), e.getMessage()); //  $NON-NLS-1$
		}
		
	}

	/**
	 * 부여한 객체 권한 List 가져옴(userQueryMgr),
	 * objectGrantsTableViewer.setTableInput(objGrantInfo)
	 */
	private void loadGrantsMadeList() {
		ObjGrantInfo[] objGrantInfo = null;
		objectGrantsTableViewer.clear();		
	
		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); //$NON-NLS-1$
			return;
		}

		try {
			// Same flow as loadGrantsReceivedList, but for grants this user has made to others.
			objGrantInfo = userQueryMgr.getGrantsMade(database, selectedSchema);
			if(pageMode == EDIT_PAGE_MODE) {
				List list = new ArrayList();
					for(int i = 0; i < objGrantInfo.length ; i++) {
						list.add((ObjGrantInfo)objGrantInfo[i].clone());
					}
				oldObjGrantInfo = (ObjGrantInfo[])list.toArray(new ObjGrantInfo[0]);				
			}			
			objectGrantsTableViewer.setTableInput(objGrantInfo);
		} catch (Exception e) {
			Util.openUserError(Display.getCurrent().getActiveShell(),
			ActionMessages.getString("UserEditDialog.MessageTitle"), e.getMessage()); //  $NON-NLS-1$
		}
	
	}


	/**
	 * 버튼 Bar를 생성한다.
	 * @param parent 버튼이 생성될 Composite
	 */
	private void createObjectGrantsButton(Composite parent) {
		GridData gridData = new GridData();
		gridData.widthHint = 80;
		gridData.horizontalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		// Admin
		btnObjectGrantsAdmin = createCheckButton(parent, ActionMessages.getString("UserEditDialog.AdminAllLabel"));
		btnObjectGrantsAdmin.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// This toggle sets or clears the admin column for every object-grant row. In this
				// tab it is created before the grant toggle.
				objectGrantsTableViewer.setCheckAll(TYPE_ADMIN, btnObjectGrantsAdmin.getSelection());
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// empty
			}
		});

		// Grant
		btnObjectGrantsGrant = createCheckButton(parent, ActionMessages.getString("UserEditDialog.GrantAllLabel"));
		btnObjectGrantsGrant.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				objectGrantsTableViewer.setCheckAll(TYPE_GRANT, btnObjectGrantsGrant.getSelection());
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// empty
			}
		});
	}

	/**
	 * 생성된 SQL을 보여준다.
	 */
	private void showSQL() {
		try {
			// Building the script also validates the name and passwords. A DataException is shown
			// as an error, and then no SQL dialog opens.
			String sqlStatement = makeSqlStmt();
			ShowSQLDialog dialog = new ShowSQLDialog(getShell(), sqlStatement);
			// The result is ignored, because the dialog only displays the script and never runs
			// it.
			if (dialog.open() == IDialogConstants.OK_ID) {
				// empty
			}
		} catch (DataException ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(),
			ActionMessages.getString("UserEditDialog.MessageTitle"), ex.getMessage()); //  $NON-NLS-1$
		}
	}

	/**
	 * SQL문을 조합하는 Method. 패스워드를 체크한 후 각각의 Table 값으로 SQL문
	 * 조합.
	 */
	private String makeSqlStmt() throws DataException {
		
		StringBuffer script = new StringBuffer("");

		// User
		String userName = txtUserName.getText();

		// An empty user name stops generation before any statement is built.
		if (userName.compareTo("") == 0) {
			throw new DataException (ActionMessages.getString("UserEditDialog.DataExceptionMessage1")); //  $NON-NLS-1$
		}

		String passWord1 = txtPassword1.getText();
		String passWord2 = txtPassword2.getText();
		// Passes only when both fields are equal, including both empty. For example, "abc" with ""
		// fails, "abc" with "abd" fails, and "" with "" passes.
		if ((passWord1.compareTo("") == 0 && passWord2.compareTo("") != 0)
			|| (passWord1.compareTo("") != 0 && passWord2.compareTo("") == 0)
			|| passWord1.compareTo(passWord2) != 0) {
			throw new DataException(ActionMessages.getString("UserEditDialog.DataExceptionMessage2")); //  $NON-NLS-1$
		}

		// Passed to Schema.getDdlStmt: true for the create-mode statement, false for the edit-mode
		// one.
		boolean mode = false;
		String tsName = cmbTablespace.getTextStr();
			
		// Create Mode
		if(pageMode == CREATE_PAGE_MODE) {
			// Create mode also requires a non-empty password, and it reuses the same mismatch
			// message.
			if (passWord1.compareTo("") == 0 && passWord2.compareTo("") == 0) {
				throw new DataException(ActionMessages.getString("UserEditDialog.DataExceptionMessage2")); //  $NON-NLS-1$
			}
			mode = true;
	
			Schema schema = new Schema(userName, passWord1, 1);
			schema.setTsName(tsName);
			// Always true in create mode. In edit mode this flag is true only when the tablespace
			// changed.
			schema.setIvdTsName(true);
			script.append(schema.getDdlStmt(mode));
			script.append(";\n\n");			
		}
		// Edit Mode
		else if(pageMode == EDIT_PAGE_MODE) {

			mode = false;
			// Example: loaded "USERS" with the combo still on "USERS" and both password fields
			// empty emits no user statement. Typing password "x" emits one with the tablespace
			// flag false.
			String loadedTsName = (oldTsName == null) ? "" : oldTsName;
			if(loadedTsName.compareTo(tsName) != 0 || passWord1.compareTo("") != 0) {
				Schema schema = new Schema(userName, passWord1, 1);
				schema.setTsName(tsName);
				schema.setIvdTsName(!loadedTsName.equals(tsName));
				script.append(schema.getDdlStmt(mode));
				script.append(";\n\n");
			}
		}
		
		// Roles
		script.append(getRoleSysPrivSqlStmt(rolesTableViewer.getTableRowItem(), oldRoles));
		// SysPrivs
		script.append(getRoleSysPrivSqlStmt(sysPrivsTableViewer.getTableRowItem(), oldSysPrivs));
		// ObjectGrants
		script.append(getObjectGrantsSqlStmt(objectGrantsTableViewer.getTableRowItem(), oldObjGrantInfo));

		return script.toString();
	}

	/**
	 * Row i is compared with oldObjGrantInfo[i], so in edit mode the viewer must return its rows
	 * in the same order and count as the baseline. In create mode the baseline is never read.
	 */
	private String getObjectGrantsSqlStmt(AbstractTableRowItem[] rowItems, ObjGrantInfo[] oldObjGrantInfo) throws DataException {
		
		StringBuffer sqlStmt = new StringBuffer("");

		for (int i = 0; i < rowItems.length; i++) {
			int option = -1;
			ObjGrantInfo objGrantInfo = (ObjGrantInfo)rowItems[i].getObject();
			
			// Edit Mode
			if (pageMode == EDIT_PAGE_MODE) {
				// A row whose granted and admin flags both equal the baseline produces no
				// statement.
				if(oldObjGrantInfo[i].getGranted().compareTo(objGrantInfo.getGranted()) == 0 
					&& oldObjGrantInfo[i].getAdmin().compareTo(objGrantInfo.getAdmin()) == 0) {
					continue;
				}
			}
			// Create Mode
			else if (pageMode == CREATE_PAGE_MODE) {
				// In create mode only rows marked granted are emitted, whatever their admin flag
				// says.
				if (objGrantInfo.getGranted().compareTo("N") == 0) {
					continue;
				}
			}			

			// option stays -1 unless admin is "Y". Object grants use GRANT_OPTION here, while
			// roles and system privileges use ADMIN_OPTION.
			if (objGrantInfo.getAdmin().compareTo("Y") == 0) {
				option = ObjPriv.GRANT_OPTION;				
			}
			
			String grantee = objGrantInfo.getGrantee();
			// The owner and object names are wrapped in double quotes before they go into the
			// privilege and the column lookup.
			String owner = "\"" + objGrantInfo.getOwner() + "\"";
			String tableName = "\"" + objGrantInfo.getObjName() + "\"";
			// The column list is fetched with the row's grantee and the quoted object name, and
			// then attached to the privilege.
			List columnInfo = userQueryMgr.getColumns(database, grantee, tableName);

			ObjPriv objPriv = new ObjPriv(objGrantInfo.getPrivilege(), grantee, owner, tableName, 2);
			objPriv.setOption(option);
			objPriv.setColList(columnInfo);
			
			// 기존의 부여권한이 있으면 먼저 부여권한을 제거한다.
			if (pageMode == EDIT_PAGE_MODE && oldObjGrantInfo[i].getGranted().compareTo("Y") == 0) {
				sqlStmt.append(objPriv.getDdlStmt(false));
				sqlStmt.append(";\n\n");			
			}
			
			// 부여권한이 체크되었으면 ...
			if (objGrantInfo.getGranted().compareTo("Y") == 0) {
				sqlStmt.append(objPriv.getDdlStmt(true));
				sqlStmt.append(";\n\n");							
			}
		}

		return sqlStmt.toString();
	}

	/**
	 * Shared by the roles and system-privileges tabs. Rows are matched with oldGrantInfo by index,
	 * just like object grants.
	 */
	private String getRoleSysPrivSqlStmt(AbstractTableRowItem[] rowItems, GrantInfo[] oldGrantInfo) {

		StringBuffer sqlStmt = new StringBuffer("");

		// Roles / SysPrivs
		for (int i = 0; i < rowItems.length; i++) {
			int option = -1;
			GrantInfo grantInfo = (GrantInfo)rowItems[i].getObject();

			// Edit 모드일 경우
			if(pageMode == EDIT_PAGE_MODE) {
				// getGrantee is compared with "Y" and "N" here, so in these rows it holds the
				// granted flag, and an unchanged flag plus admin value skips the row.
				if(oldGrantInfo[i].getGrantee().compareTo(grantInfo.getGrantee()) == 0 
					&& oldGrantInfo[i].getAdmin().compareTo(grantInfo.getAdmin()) == 0) {
					continue;
				}
			}
			// Create 모드일 경우
			else if(pageMode == CREATE_PAGE_MODE) {
				if (grantInfo.getGrantee().compareTo("N") == 0) {
					continue;
				}
			}
			
			if (grantInfo.getAdmin().compareTo("Y") == 0) {
				option = SysPriv.ADMIN_OPTION;
			}
			// The statement's grantee is always the current user name field, not a value taken
			// from the row.
			SysPriv roleSysPriv =
				new SysPriv(grantInfo.getName(), txtUserName.getText(), 2);
			roleSysPriv.setOption(option);
			// Example: a role that was granted with admin "N" and is now marked admin "Y" gives a
			// revoke, then a grant with ADMIN_OPTION. A newly checked role gives a grant only.
			if(pageMode == EDIT_PAGE_MODE && oldGrantInfo[i].getGrantee().compareTo("Y") == 0) {
				sqlStmt.append(roleSysPriv.getDdlStmt(false));
				sqlStmt.append(";\n\n");			
			}
			if (grantInfo.getGrantee().compareTo("Y") == 0) {
				sqlStmt.append(roleSysPriv.getDdlStmt(true));
				sqlStmt.append(";\n\n");										
			}
		}

		return sqlStmt.toString();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	protected void buttonPressed(int buttonId) {

		// The return code is reset to CANCEL on every press. It becomes OK only through okPressed
		// when execution succeeds, and it stays CANCEL after Show SQL or a failed OK.
		setReturnCode(CANCEL);
		switch (buttonId) {

			case ID_BUTTON_SHOW_SQL :
				// Show SQL keeps the dialog open, so the user can edit and check the script again.
				showSQL();
				break;	

			default :
				super.buttonPressed(buttonId);
				break;
		}
	}

	/**
	 * Page Mode
	 */
	private void applyPageMode() {

		// Create Page Mode
		if (pageMode == CREATE_PAGE_MODE) {
			// Nothing to do.
		}

		// Edit Page Mode
		else if (pageMode == EDIT_PAGE_MODE) {
			// Nothing to do.
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	protected void okPressed() {
		
		// When generation or execution fails, the dialog stays open with the user's edits intact.
		if(!executeSQLs()) return;
		
		super.okPressed();

	}

	private boolean executeSQLs() {
		
		// A fresh QueryMgr is created for each OK press, and it runs commands against the same
		// database field.
		QueryMgr queryMgr = new QueryMgr();
		boolean isSuccess = false;

		try {
			String sqlText = makeSqlStmt();
			// The generated script is split into an array of separate commands.
			String[] sqlCommands = SqlUtil.parseText(sqlText);

			// Commands run in script order. An exception ends the loop, so later commands do not
			// run, while earlier ones have already been sent.
			for(int index = 0; index < sqlCommands.length; index++) {
				queryMgr.executeSQL(database, sqlCommands[index]);
			}

			// Create Page Mode
			if (pageMode == CREATE_PAGE_MODE) {
				Util.openUserInformation(Display.getCurrent().getActiveShell(),
						ActionMessages.getString("UserEditDialog.MessageTitle"), //  $NON-NLS-1$
						ActionMessages.getString("UserEditDialog.CreateSuccessMessage")); //  $NON-NLS-1$
			}

			// Edit Page Mode
			else {
				Util.openUserInformation(Display.getCurrent().getActiveShell(),
						ActionMessages.getString("UserEditDialog.MessageTitle"), //  $NON-NLS-1$
						ActionMessages.getString("UserEditDialog.AlterSuccessMessage")); //  $NON-NLS-1$
			}
			isSuccess = true;
		} catch (DataException ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(),
			ActionMessages.getString("UserEditDialog.MessageTitle"), ex.getMessage()); //  $NON-NLS-1$
			isSuccess = false;
		}
		return isSuccess;

	}

	/**
	* Show SQL, OK, Cancel Button 생성
	*/
	protected void createButtonsForButtonBar(Composite parent) {

		// This single GridData object is set on all three buttons below.
		GridData gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.widthHint = 80;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		// Show SQL Button
		btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL, ActionMessages.getString("UserEditDialog.ShowSQLLabel"), true); //  $NON-NLS-1$
		btnShowSQL.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnShowSQL.setLayoutData(gridData);

		// OK Button
		btnOk = createButton(parent,IDialogConstants.OK_ID, ActionMessages.getString("ok_label"), true); //$NON-NLS-1$
		btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnOk.setLayoutData(gridData);
        
		// Cancel Button
		btnCancel = createButton(parent, IDialogConstants.CANCEL_ID, ActionMessages.getString("cancel_label"), false);
		btnCancel.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnCancel.setLayoutData(gridData);

		setFocus();
	}

	/**
	 * DialogBox 열때 Focus 설정 (현재 아무 동작 없음).
	 */
	public void setFocus() {
	}

}
