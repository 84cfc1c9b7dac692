/*
 * Shows and edits one database user's settings in a tab folder with general, role and system tabs,
 * plus a quota tab only when the configuration type is ORACLE, and adds Reset, Save and SQL
 * buttons below it. setUserInfo loads the user's details and grant lists from the security query
 * manager into each tab and keeps them in fields. On Save or SQL, makeCreateSQL compares fresh
 * reads from the server with what the tabs now hold and builds an ordered list of statements,
 * which execute runs or showSQL displays. previousInfo is only set by setUserInfo, so it must run
 * before any button is pressed.
 */
package com.m.madmin.ui.views.dba.security.tree.tab;

import com.m.madmin.core.dto.security.DbaUserDetailInfoVO;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISecurityQueryMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.util.Logger;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.schema.widgets.ShowSQLDialog;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.dba.security.tree.query.UserScriptSqlMarker;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class TreeUsersTabComposite extends Composite implements
		SelectionListener {

	private TabFolder tabfolder;
	private Composite compositeTabGeneral;
	private Composite compositeTabRole;
	private Composite compositeTabSystem;
	private Composite compositeTabQuota;
	private Button btnSave;
	private Button btnReset;
	private Button btnSql;
	/**
	 * Scratch layout object, replaced with a new instance for each control it positions.
	 */
	private FormData formData;
	/**
	 * Fixed once in the constructor; it decides both whether the quota tab is built and whether
	 * quota queries run, so compositeTabQuota stays null when this is false.
	 */
	private boolean isOracle = false;

	private IDatabase database;
	/**
	 * Details as last loaded by setUserInfo; its name is the user every button acts on, and a
	 * button pressed before any load fails with a NullPointerException on getName.
	 */
	private DbaUserDetailInfoVO previousInfo;
	/**
	 * The general tab's edited values, captured by each makeCreateSQL call and compared against
	 * previousInfo.
	 */
	private DbaUserDetailInfoVO nextInfo;

	/**
	 * Each original list holds rows as read from the database and the matching modify list holds
	 * the tab's current rows; each row is a String array whose layout is set by the tab composites
	 * and UserScriptSqlMarker.
	 */
	private List<String[]> listOriginalRole;
	private List<String[]> listModifyRole;
	private List<String[]> listOriginalSystem;
	private List<String[]> listModifySystem;
	private List<String[]> listOriginalQuota;
	private List<String[]> listModifyQuota;

	/**
	 * Only calls super: no layout, database or controls are set up, so a usable instance needs the
	 * three-argument constructor.
	 */
	public TreeUsersTabComposite(Composite parent, int style) {
		super(parent, style);
	}

	public TreeUsersTabComposite(Composite parent, int style,
			IDatabase database) {
		// database and isOracle must be set before createControls, because the tab composites
		// receive database and the quota tab depends on isOracle.
		this(parent, style);
		this.database = database;
		setLayout(new FormLayout());

		// database type 3 is Oracle
		if (database.getConfiguration().getDatabaseType() == IConfiguration.ORACLE) {
			isOracle = true;
		} else {
			isOracle = false;
		}
		createControls();
	}

	private void createControls() {
		// The tab folder's bottom sits at 95% of the height minus 5 px, leaving a strip for the
		// buttons; at 400 px tall it ends at 375 and the buttons span 380 to 395.
		tabfolder = new TabFolder(this, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(95, -5);
		tabfolder.setLayoutData(formData);

		TabItem tabItemGeneral = new TabItem(tabfolder, SWT.NONE);
		tabItemGeneral
				.setText(Messages.getString("TreeUsersTabComposite.tabItem0"));
		tabItemGeneral.setImage(TbImageHandler.getImageDescriptor("PROFILE")
				.createImage());
		compositeTabGeneral = new TreeUserTabGeneralComposite(tabfolder,
				SWT.NONE, database);
		tabItemGeneral.setControl(compositeTabGeneral);

		TabItem tabItemRole = new TabItem(tabfolder, SWT.NONE);
		tabItemRole
				.setText(Messages.getString("TreeUsersTabComposite.tabItem1"));
		tabItemRole.setImage(TbImageHandler.getImageDescriptor("ROLE_ADD")
				.createImage());
		compositeTabRole = new TreeUserTabRoleComposite(tabfolder, SWT.NONE,
				database);
		tabItemRole.setControl(compositeTabRole);

		TabItem tabItemSystem = new TabItem(tabfolder, SWT.NONE);
		tabItemSystem
				.setText(Messages.getString("TreeUsersTabComposite.tabItem2"));
		tabItemSystem.setImage(TbImageHandler.getImageDescriptor(
				"DB_CONNECTION_WITH_DUMMY").createImage());
		compositeTabSystem = new TreeUserTabSystemComposite(tabfolder,
				SWT.NONE, database);
		tabItemSystem.setControl(compositeTabSystem);
		// Every later use of compositeTabQuota is also guarded by isOracle, since it is null for
		// other database types.
		if (isOracle) {
			TabItem tabItemQuota = new TabItem(tabfolder, SWT.NONE);
			tabItemQuota
					.setText(Messages.getString("TreeUsersTabComposite.tabItem3"));
			tabItemQuota.setImage(TbImageHandler.getImageDescriptor(
					"SCHEMA_PARTITION_INDEX").createImage());
			compositeTabQuota = new TreeUserTabQuotaComposite(tabfolder,
					SWT.NONE);
			tabItemQuota.setControl(compositeTabQuota);
		}
		// Buttons are placed right to left: Reset is 100 px wide at the bottom-right corner, then
		// Save and SQL are each attached to the button on their right.
		btnReset = new Button(this, SWT.NONE);
		btnReset.setText(Messages.getString("TreeUsersTabComposite.btnReset"));
		// All three buttons share this listener; widgetSelected tells them apart by event source.
		btnReset.addSelectionListener(this);
		formData = new FormData();
		formData.top = new FormAttachment(tabfolder, 5);
		formData.left = new FormAttachment(100, -105);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(100, -5);
		btnReset.setLayoutData(formData);

		btnSave = new Button(this, SWT.NONE);
		btnSave.setText(Messages.getString("TreeUsersTabComposite.btnSave"));
		btnSave.addSelectionListener(this);
		formData = new FormData();
		formData.top = new FormAttachment(tabfolder, 5);
		formData.left = new FormAttachment(btnReset, -210);
		formData.right = new FormAttachment(btnReset, -5);
		formData.bottom = new FormAttachment(100, -5);
		btnSave.setLayoutData(formData);

		btnSql = new Button(this, SWT.NONE);
		btnSql.setText(Messages.getString("TreeProfilesTabComposite.btnSql"));
		btnSql.addSelectionListener(this);
		formData = new FormData();
		formData.top = new FormAttachment(tabfolder, 5);
		formData.left = new FormAttachment(btnSave, -210);
		formData.right = new FormAttachment(btnSave, -5);
		formData.bottom = new FormAttachment(100, -5);
		btnSql.setLayoutData(formData);

	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * Save builds and runs statements, then reloads from the database whether or not execution
	 * succeeded, so the tabs show server state; Reset reloads and drops unsaved edits; SQL only
	 * previews.
	 */
	public void widgetSelected(SelectionEvent e) {
		if (e.getSource() == btnSave) {
			ArrayList strSQLs = new ArrayList<String>();
			strSQLs = makeCreateSQL();
			if (strSQLs != null)
				execute(strSQLs);
			String username = previousInfo.getName();
			setUserInfo(username);
		} else if (e.getSource() == btnReset) {
			String username = previousInfo.getName();
			setUserInfo(username);
		} else if (e.getSource() == btnSql) {
			showSQL();
		}
	}

	/**
	 * Runs the detail, role, system and (for ORACLE) quota queries in that order, pushing each
	 * result into its tab and keeping it in a field.
	 */
	public void setUserInfo(String username) {
		ISecurityQueryMgr securityQueryMgr = QueryFactory
				.getSecurityQueryMgr(database);
		try {
			previousInfo = securityQueryMgr.getDbaUserDetailInfoVO(database,
					username);
			((TreeUserTabGeneralComposite) compositeTabGeneral)
					.setUserInfo(previousInfo);
			listOriginalRole = new ArrayList<String[]>();
			listOriginalRole = securityQueryMgr.getDbaRolePrivs(database,
					username);
			((TreeUserTabRoleComposite) compositeTabRole)
					.setUserInfo(listOriginalRole);
			listOriginalSystem = new ArrayList<String[]>();
			listOriginalSystem = securityQueryMgr.getDbaSysPrivs(database,
					username);
			((TreeUserTabSystemComposite) compositeTabSystem)
					.setUserInfo(listOriginalSystem);
			if (isOracle) {
				listOriginalQuota = new ArrayList<String[]>();
				listOriginalQuota = securityQueryMgr.getUserQqotas(database,
						username);
				((TreeUserTabQuotaComposite) compositeTabQuota)
						.setUserInfo(listOriginalQuota);
			}
		} catch (DataException e) {
			// A failure stops the remaining queries, so earlier tabs hold new data while later
			// ones keep the old; the error is printed, not shown to the user.
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public boolean execute(ArrayList strSQLs) {
		try {
			QueryMgr queryMgr = new QueryMgr();
			for (int i = 0; i < strSQLs.size(); i++) {
				String sql = (String) strSQLs.get(i);
				// Entries from makeCreateSQL may be null or empty; these are skipped rather than
				// sent.
				if (sql == null || sql.length() == 0) {
				} else {
					queryMgr.executeSQL(database, sql);
				}
			}
			// The success dialog and a true result come only after every non-empty statement ran
			// without error.
			Util.openUserInformation(Display.getCurrent().getActiveShell(),
					Messages.getString("TreeUsersTabComposite.alterUserTitle"),
					Messages.getString("TreeUsersTabComposite.alterUserSuccess.msg"));
			return true;

		} catch (DataException ex) {
			Logger.error(ex);
			// JDBC-8033 is the error code which is required DBA previlege
			if (ex.getMessage().contains("JDBC-8033")) {
				// This dialog is queued on the default display with asyncExec and uses the
				// workbench shell, while the other branch opens its dialog at once on the current
				// display's active shell.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						Util.openUserError(Util.getActiveWorkbenchShell(),
								Messages.getString("TreeUsersTabComposite.alterUserTitle"),
								Messages.getString("RequiredDBAPreviliege"));
					}
				});
			}
			// Displays the exception message.
			else {
				Util.openUserError(Display.getCurrent().getActiveShell(),
						Messages.getString("TreeUsersTabComposite.alterUserTitle"),
						ex.getMessage());
			}
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	private void showSQL() {

		ArrayList sqlList = makeCreateSQL();
		if (sqlList == null)
			return;

		StringBuffer sqlStatement = new StringBuffer();

		for (int i = 0; i < sqlList.size(); i++) {
			String sql = (String) sqlList.get(i);
			if (sql == null || sql.length() == 0) {

			} else {
				sqlStatement.append(sqlList.get(i));
				sqlStatement.append(";\n");
			}
		}

		ShowSQLDialog dialog = new ShowSQLDialog(getShell(),
				sqlStatement.toString());
		if (dialog.open() == Window.OK) {
		}
	}

	/*
	 * -----------------------------Make SQL-----------------------------------
	 */
	@SuppressWarnings("unchecked")
	public ArrayList makeCreateSQL() {
		String username = previousInfo.getName();
		ArrayList<String> strSQLs = new ArrayList<String>();
		UserScriptSqlMarker marker = new UserScriptSqlMarker();
		nextInfo = ((TreeUserTabGeneralComposite) compositeTabGeneral)
				.getUserInfo();
		// nextInfo is read from the general tab on each call and compared with previousInfo as
		// last loaded, not with a fresh server read.
		strSQLs.add(marker.getStringByGeneral(previousInfo, nextInfo));

		ISecurityQueryMgr securityQueryMgr = QueryFactory
				.getSecurityQueryMgr(database);
		try {
			// The original lists are read again from the database rather than reused from
			// setUserInfo, so the SQL is computed against the current server state. If a query
			// throws, its error is shown and null is returned.
			listOriginalRole = new ArrayList<String[]>();
			listOriginalRole = securityQueryMgr.getDbaRolePrivs(database,
					previousInfo.getName());

		} catch (DataException e1) {
			e1.printStackTrace();
			Util.openUserError(getShell(), Messages.getString("TreeUsersTabComposite.alterUserTitle"), e1.getMessage());
			return null;
		}
		// A null result counts as no roles granted, so the clone casts below have a list to work
		// on.
		if (listOriginalRole == null) {
			listOriginalRole = new ArrayList<String[]>();
		}
		listModifyRole = new ArrayList<String[]>();
		listModifyRole = ((TreeUserTabRoleComposite) compositeTabRole)
				.getUserInfo();
		// Every marker call gets new shallow clones of both lists, so a call that changes its
		// argument lists does not affect later calls or the fields, though the String arrays are
		// shared; the casts need ArrayList instances from the query manager and the tabs.
		List<String[]> listOriginalTemp = (List<String[]>) ((ArrayList<String[]>) listOriginalRole)
				.clone();
		List<String[]> listModifyTemp = (List<String[]>) ((ArrayList<String[]>) listModifyRole)
				.clone();

		strSQLs.addAll(marker.getRevokeSQL(listOriginalTemp, listModifyTemp,
				username));

		listOriginalTemp = (List<String[]>) ((ArrayList<String[]>) listOriginalRole)
				.clone();
		listModifyTemp = (List<String[]>) ((ArrayList<String[]>) listModifyRole)
				.clone();
		strSQLs.addAll(
				marker.getGrantSQL(listOriginalTemp, listModifyTemp, username));

		listOriginalTemp = (List<String[]>) ((ArrayList<String[]>) listOriginalRole)
				.clone();
		listModifyTemp = (List<String[]>) ((ArrayList<String[]>) listModifyRole)
				.clone();
		strSQLs.addAll(marker.getAdminOptionStringBuffer(listOriginalTemp,
				listModifyTemp, username));

		// The default-role statement depends only on the edited role list.
		listModifyTemp = (List<String[]>) ((ArrayList<String[]>) listModifyRole)
				.clone();
		strSQLs.add(marker.getDefaultRoleStringByRole(listModifyTemp, username));

		// System privileges are re-read from the server like the roles, and a failure here also
		// shows the error and returns null before anything runs.
		listOriginalSystem = new ArrayList<String[]>();
		try {
			listOriginalSystem = securityQueryMgr.getDbaSysPrivs(database,
					previousInfo.getName());
		} catch (DataException e1) {
			e1.printStackTrace();
			Util.openUserError(getShell(), Messages.getString("TreeUsersTabComposite.alterUserTitle"), e1.getMessage());
			return null;
		}
		listModifySystem = new ArrayList<String[]>();
		listModifySystem = ((TreeUserTabSystemComposite) compositeTabSystem)
				.getUserInfo();
		listOriginalTemp = (List<String[]>) ((ArrayList<String[]>) listOriginalSystem)
				.clone();
		listModifyTemp = (List<String[]>) ((ArrayList<String[]>) listModifySystem)
				.clone();
		strSQLs.addAll(marker.getRevokeSQL(listOriginalTemp, listModifyTemp,
				username));

		listOriginalTemp = (List<String[]>) ((ArrayList<String[]>) listOriginalSystem)
				.clone();
		listModifyTemp = (List<String[]>) ((ArrayList<String[]>) listModifySystem)
				.clone();
		strSQLs.addAll(
				marker.getGrantSQL(listOriginalTemp, listModifyTemp, username));

		listOriginalTemp = (List<String[]>) ((ArrayList<String[]>) listOriginalSystem)
				.clone();
		listModifyTemp = (List<String[]>) ((ArrayList<String[]>) listModifySystem)
				.clone();
		strSQLs.addAll(marker.getAdminOptionStringBuffer(listOriginalTemp,
				listModifyTemp, username));

		if (isOracle) {
			listOriginalQuota = new ArrayList<String[]>();
			try {
				// username equals previousInfo.getName(), so quotas are read for the same user as
				// the other lists.
				listOriginalQuota = securityQueryMgr.getUserQqotas(database,
						username);
			} catch (DataException e1) {
				e1.printStackTrace();
				Util.openUserError(getShell(), Messages.getString("TreeUsersTabComposite.alterUserTitle"), e1.getMessage());
				return null;
			}
			listModifyQuota = new ArrayList<String[]>();
			listModifyQuota = ((TreeUserTabQuotaComposite) compositeTabQuota)
					.getUserInfo();
			listOriginalTemp = (List<String[]>) ((ArrayList<String[]>) listOriginalQuota)
					.clone();
			listModifyTemp = (List<String[]>) ((ArrayList<String[]>) listModifyQuota)
					.clone();
			// Quota changes add a single entry, unlike the revoke and grant steps, which may add
			// several.
			strSQLs.add(
					marker.getStringByQuota(listOriginalTemp, listModifyTemp,
							username));
		}
		return strSQLs;
	}

}
