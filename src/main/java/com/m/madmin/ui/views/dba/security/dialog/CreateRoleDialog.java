/*
 * Modal dialog that gathers a new role's general settings, granted roles and system privileges on
 * three tabs, turns them into SQL statements and either runs or shows them. makeCreateSQL is the
 * shared step: Save passes its list to execute(ArrayList), and the SQL button passes the same list
 * to showSQL; a null list stops both, and the user has already been told why. The tab composites
 * are built in createDialogArea, so makeCreateSQL works only after the dialog area exists. JFace's
 * default button bar is suppressed and four custom buttons on a FormLayout take its place.
 */
package com.m.madmin.ui.views.dba.security.dialog;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.dto.security.DbaRoleDetailInfoVO;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.schema.widgets.ShowSQLDialog;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.dba.security.tree.query.RoleScriptSqlMarker;
import com.m.madmin.ui.views.dba.security.tree.tab.Messages;
import com.m.madmin.ui.views.dba.security.tree.tab.TreeRoleTabGeneralComposite;
import com.m.madmin.ui.views.dba.security.tree.tab.TreeRoleTabRoleComposite;
import com.m.madmin.ui.views.dba.security.tree.tab.TreeRoleTabSystemComposite;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.PlatformUI;

/**
 * Create Role
 * 
 */
@SuppressWarnings("unchecked")
public class CreateRoleDialog extends Dialog implements SelectionListener {

	private TabFolder tabfolder;

	/**
	 * Declared as Composite, but makeCreateSQL casts each one back to its concrete tab type to
	 * read the entered values.
	 */
	private Composite compositeTabGeneral;
	private Composite compositeTabRole;
	private Composite compositeTabSystem;
	private Composite compositeTabQuota;

	// Create Button
	private Button btnSql;
	private Button btnSave;
	private Button btnReset;
	private Button btnClose;

	// Form Data
	private FormData formData;

	/**
	 * Passed to every tab composite and used for every statement run; only the public constructor
	 * sets it.
	 */
	private IDatabase database;
	private boolean isOracle = false;

	/**
	 * Holds the general-tab result from the latest makeCreateSQL call; null when the general tab
	 * refused its input.
	 */
	private DbaRoleDetailInfoVO createInfo;

	private List<String[]> listOriginalRole;
	/**
	 * Replaced on each makeCreateSQL call by the list the matching tab returns.
	 */
	private List<String[]> listModifyRole;
	private List<String[]> listOriginalSystem;
	private List<String[]> listModifySystem;
	private List<String[]> listOriginalQuota;
	private List<String[]> listModifyQuota;

	/**
	 * Constructor
	 * 
	 * @param parentShell
	 */
	protected CreateRoleDialog(Shell parentShell) {
		// Leaves database unset and isOracle false; a dialog that builds or runs SQL needs the
		// two-argument constructor.
		super(parentShell);
	}

	/**
	 * Constructor
	 * 
	 * @param parentShell
	 * @param database
	 */
	public CreateRoleDialog(Shell parentShell, IDatabase database) {
		this(parentShell);
		// APPLICATION_MODAL blocks input to the application's other windows while the dialog is
		// open; MAX and MIN add those buttons to the trim.
		setShellStyle(SWT.DIALOG_TRIM | SWT.MAX | SWT.MIN | SWT.APPLICATION_MODAL);
		this.database = database;

		// database type 3 is Oracle
		if (this.database.getConfiguration().getDatabaseType() == IConfiguration.ORACLE) {
			isOracle = true;
		} else {
			isOracle = false;
		}
	}

	/**
	 * Configure Dialog
	 * 
	 * @param newShell
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.getString("CreateRoleDialog.createRoleDialogTitle"));
		newShell.setImage(TbImageHandler.getImage("ROLE_ADD"));
		newShell.setBounds(25, 25, 500, 600);
	}

	/**
	 * Create Dialogs Internal Area
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new FormLayout());
		// Fills the dialog area in both directions inside the GridLayout that Dialog gives its
		// parent.
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));

		// Tab Folder
		tabfolder = new TabFolder(composite, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		// The folder ends 5 px above 95% of the area's height, which leaves the bottom strip for
		// the buttons; for a 560 px tall area its bottom edge sits at 532 - 5 = 527.
		formData.bottom = new FormAttachment(95, -5);
		tabfolder.setLayoutData(formData);

		// Tab Item General
		TabItem tabItemGeneral = new TabItem(tabfolder, SWT.NONE);
		tabItemGeneral.setText(Messages.getString("CreateRoleDialog.tabItem0"));
		tabItemGeneral.setImage(TbImageHandler.getImage("PROFILE"));
		// Each tab composite receives the database, and the tabs appear in creation order:
		// General, Role, System.
		compositeTabGeneral = new TreeRoleTabGeneralComposite(tabfolder, SWT.NONE, database);
		tabItemGeneral.setControl(compositeTabGeneral);

		// Tab Item Role
		TabItem tabItemRole = new TabItem(tabfolder, SWT.NONE);
		tabItemRole.setText(Messages.getString("CreateRoleDialog.tabItem1"));
		tabItemRole.setImage(TbImageHandler.getImage("USER_ADD"));
		compositeTabRole = new TreeRoleTabRoleComposite(tabfolder, SWT.NONE, database);
		tabItemRole.setControl(compositeTabRole);

		// Tab Item System
		TabItem tabItemSystem = new TabItem(tabfolder, SWT.NONE);
		tabItemSystem.setText(Messages.getString("CreateRoleDialog.tabItem2"));
		tabItemSystem.setImage(TbImageHandler.getImage("DB_CONNECTION_WITH_DUMMY"));
		compositeTabSystem = new TreeRoleTabSystemComposite(tabfolder, SWT.NONE, database);
		tabItemSystem.setControl(compositeTabSystem);

		// Close Button
		btnClose = new Button(composite, SWT.NONE);
		btnClose.setText(Messages.getString("CreateRoleDialog.btnClose"));
		btnClose.addSelectionListener(this);
		formData = new FormData();
		formData.top = new FormAttachment(tabfolder, 5);
		// Close is pinned to the right: its left edge is 105 px and its right edge 5 px in from
		// the right side, below the tab folder.
		formData.left = new FormAttachment(100, -105);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(100, -5);
		btnClose.setLayoutData(formData);

		// Reset Button
		btnReset = new Button(composite, SWT.NONE);
		btnReset.setText(Messages.getString("CreateRoleDialog.btnReset"));
		btnReset.addSelectionListener(this);
		formData = new FormData();
		formData.top = new FormAttachment(tabfolder, 5);
		formData.left = new FormAttachment(btnClose, -210);
		// Reset, Save and SQL are chained from right to left: each button's right edge sits 5 px
		// before the left edge of the button it is attached to, so moving or resizing Close shifts
		// all of them.
		formData.right = new FormAttachment(btnClose, -5);
		formData.bottom = new FormAttachment(100, -5);
		btnReset.setLayoutData(formData);

		// Save Button
		btnSave = new Button(composite, SWT.NONE);
		btnSave.setText(Messages.getString("CreateRoleDialog.btnSave"));
		btnSave.addSelectionListener(this);
		formData = new FormData();
		formData.top = new FormAttachment(tabfolder, 5);
		formData.left = new FormAttachment(btnReset, -210);
		formData.right = new FormAttachment(btnReset, -5);
		formData.bottom = new FormAttachment(100, -5);
		btnSave.setLayoutData(formData);

		// Sql Button
		btnSql = new Button(composite, SWT.NONE);
		btnSql.setText(Messages.getString("TreeProfilesTabComposite.btnSql"));
		btnSql.addSelectionListener(this);
		formData = new FormData();
		formData.top = new FormAttachment(tabfolder, 5);
		formData.left = new FormAttachment(btnSave, -210);
		formData.right = new FormAttachment(btnSave, -5);
		formData.bottom = new FormAttachment(100, -5);
		btnSql.setLayoutData(formData);

		return composite;
	}

	/**
	 * Widget Default Selected
	 * 
	 * @param e
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * Create Button Event
	 */
	@SuppressWarnings("unchecked")
	public void widgetSelected(SelectionEvent e) {

		// All four buttons share this listener, and the event source picks the branch.
		if (e.getSource() == btnClose) {
			close();

		} else if (e.getSource() == btnReset) {

		} else if (e.getSource() == btnSave) {
			ArrayList<String> strSQLs = new ArrayList<String>();
			// Builds the statements from the current tab contents; when makeCreateSQL returns null
			// it has already shown its message.
			strSQLs = this.makeCreateSQL();

			if (strSQLs == null)
				return;

			// The dialog closes only if every statement ran; on failure it stays open. Success
			// and failure are both reported inside execute.
			if (this.execute(strSQLs))
				close();

		} else if (e.getSource() == btnSql) {
			// Builds the same list as Save but only displays it, so nothing is executed.
			this.showSQL();

		}
	}

	/**
	 * Exceute SQL + param(SQL)
	 * 
	 * @param strSQL
	 * @return boolean
	 * @throws DataException
	 */
	public boolean execute(String strSQL) throws DataException {

		// Single-statement path; the Save button does not use it and goes through
		// execute(ArrayList) and QueryMgr instead.
		Connection conn = null;
		PreparedStatement pstmt = null;

		try {
			// The connection comes from the dataspace's JDBC manager for this database, and only
			// the prepared statement is closed in finally.
			conn = CorePlugin.getDataspace().getJdbcManager().getConnection(database);
			pstmt = conn.prepareStatement(strSQL);

			Logger.setBeforeQueryTime();
			// Returns true only if the first result is a ResultSet, so a successful DDL or GRANT
			// gives false; failure shows up as the exception, and setAfterQueryTime is then
			// skipped.
			boolean hasResultSet = pstmt.execute();
			Logger.setAfterQueryTime();
			return hasResultSet;

		} catch (SQLException e) {
			Logger.error(e);
			// The SQLException is logged and wrapped, so callers only deal with DataException.
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(pstmt);

		}
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		// Returning null stops JFace from adding its OK and Cancel buttons; the dialog closes only
		// through Close, a successful Save or the window trim.
		return null;
	}

	/**
	 * Create Role Dialog, Execute SQL list
	 * 
	 * @param strSQLs
	 * @return boolean
	 */
	public boolean execute(ArrayList strSQLs) {

		try {

			// One QueryMgr runs the statements in list order. The first DataException ends the
			// loop, so later statements are not run and earlier ones are not undone here; the user
			// sees the error and false is returned.
			QueryMgr queryMgr = new QueryMgr();

			// For the list [A, "", B], A and B run and the empty entry is skipped.
			for (int i = 0; i < strSQLs.size(); i++) {

				String sql = (String) strSQLs.get(i);
				if (sql == null || sql.length() == 0)
					continue;

				queryMgr.executeSQL(database, sql);
			}

			// Reached only after every non-empty statement has run without a DataException.
			Util.openUserInformation(Display.getCurrent().getActiveShell(), Messages
					.getString("CreateRoleDialog.createRoleDialogTitle"), Messages
					.getString("CreateRoleDialog.successedCreateRoleMessage"));
			return true;

		} catch (DataException ex) {

			Logger.error(ex);

			Util.openUserError(Display.getCurrent().getActiveShell(),
					Messages.getString("CreateRoleDialog.failedCreateRoleMessage"), ex.getMessage());
			// False keeps the dialog open so the user can correct the tabs and press Save again.
			return false;
		}
	}

	/**
	 * Show SQL
	 */
	private void showSQL() {

		// Skips the same null and empty entries as execute, and each kept statement ends with a
		// semicolon and a newline; the list [A, null, B] gives "A;\nB;\n".
		ArrayList sqlList = this.makeCreateSQL();
		if (sqlList == null)
			return;

		StringBuffer sqlStatement = new StringBuffer();

		for (int i = 0; i < sqlList.size(); i++) {

			String sql = (String) sqlList.get(i);
			if (sql == null || sql.length() == 0)
				continue;

			sqlStatement.append(sqlList.get(i));
			sqlStatement.append(";\n");
		}

		ShowSQLDialog dialog = new ShowSQLDialog(getShell(), sqlStatement.toString());
		if (dialog.open() == Dialog.OK) {

		}
	}

	/**
	 * Create Role Create SQL
	 * 
	 * @return ArrayList
	 */
	public ArrayList makeCreateSQL() {

		// Statements go in a fixed order: the general-tab statement first, then the Role tab
		// grants, then the System tab grants, all built with rolename.
		ArrayList<String> strSQLs = new ArrayList<String>();
		RoleScriptSqlMarker marker = new RoleScriptSqlMarker();

		// General
		createInfo = ((TreeRoleTabGeneralComposite) compositeTabGeneral).getRoleInfo();
		// Null means the password was refused; the user has already been told.
		if (createInfo == null)
			return null;

		String rolename = createInfo.getName();
		// Refuses a null or empty name and the tab's placeholder new-role name, compared ignoring
		// case, so a name that differs from the placeholder only in case is refused too; after the
		// message it returns null, and neither Save nor SQL goes on.
		if ((rolename == null) || (rolename.length() == 0)
				|| rolename.equalsIgnoreCase(Messages.getString("TreeRoleTabGeneralComposite.NEW_ROLE_NAME"))) { //$NON-NLS-1$
			Util.openUserInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages
					.getString("CreateUserDialog.failedCreateRoleMessage"), Messages.getString("CreateRoleDialog.notNewRoleNameMessage")); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}

		strSQLs.add(marker.getStringBufferByGeneral(createInfo));

		QueryFactory.getSecurityQueryMgr(database);

		// Role
		listModifyRole = new ArrayList<String[]>();
		listModifyRole = ((TreeRoleTabRoleComposite) compositeTabRole).getRoleInfo();

		// getGrantSQL receives a shallow copy, so the field keeps the tab's list as returned even
		// if the marker changes the list it gets; the String[] rows are still shared. The cast
		// expects the tab to return an ArrayList and throws ClassCastException otherwise.
		List<String[]> listModifyTemp = (List<String[]>) ((ArrayList<String[]>) listModifyRole).clone();
		strSQLs.addAll(marker.getGrantSQL(listModifyTemp, rolename));

		// System
		listModifySystem = new ArrayList<String[]>();
		listModifySystem = ((TreeRoleTabSystemComposite) compositeTabSystem).getRoleInfo();

		listModifyTemp = (List<String[]>) ((ArrayList<String[]>) listModifySystem).clone();
		// The same copy-then-grant step for system privileges, added after the role grants.
		strSQLs.addAll(marker.getGrantSQL(listModifyTemp, rolename));

		// Both callers skip null or empty entries in this list.
		return strSQLs;
	}
}
