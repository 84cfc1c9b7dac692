/*
 * Hosts a role editor made of three tabs (general properties, granted roles and system
 * privileges), with SQL, Save and Reset buttons beneath them. setRoleInfo loads a role from the
 * database, keeps its details in previousInfo as the baseline and pushes the data into each tab.
 * It must run before any button is used, since each button handler reads previousInfo. Save and
 * SQL both build statements with makeCreateSQL, which compares the tabs' edited state with a fresh
 * database read. Save runs the statements through execute and then reloads the role, Reset only
 * reloads, and SQL displays the statements in a dialog.
 */
package com.m.madmin.ui.views.dba.security.tree.tab;

import com.m.madmin.core.dto.security.DbaRoleDetailInfoVO;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISecurityQueryMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.util.Logger;
import com.m.madmin.ui.schema.widgets.ShowSQLDialog;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.dba.security.tree.query.RoleScriptSqlMarker;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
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

public class TreeRolesTabComposite extends Composite implements SelectionListener {

	private TabFolder tabfolder;
	private Composite compositeTabGeneral;
	private Composite compositeTabRole;
	private Composite compositeTabSystem;
	private Button btnSave;
	private Button btnReset;
	private Button btnSql;
	private FormData formData;
	private IDatabase database;
	/**
	 * Role details as last loaded by setRoleInfo; its name identifies the role for every reload
	 * and every generated statement.
	 */
	private DbaRoleDetailInfoVO previousInfo;
	/**
	 * Edited general details, taken from the general tab on each makeCreateSQL call.
	 */
	private DbaRoleDetailInfoVO nextInfo;
	/**
	 * Baseline and edited lists, refreshed on each makeCreateSQL call. The baseline comes from the
	 * database, and the edited list is the tab's own live list.
	 */
	private List<String[]> listOriginalRole;
	private List<String[]> listModifyRole;
	private List<String[]> listOriginalSystem;
	private List<String[]> listModifySystem;

	public TreeRolesTabComposite(Composite parent, int style, IDatabase _database) {
		super(parent, style);
		this.database = _database;
		this.setLayout(new FormLayout());
		createControls();
	}

	private void createControls() {
		tabfolder = new TabFolder(this, SWT.NULL);
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		// The tab folder ends 5 pixels above the 95% mark, leaving the bottom strip for the
		// buttons attached below it.
		formData.bottom = new FormAttachment(95, -5);
		tabfolder.setLayoutData(formData);
		TabItem tabItemGeneral = new TabItem(tabfolder, SWT.NONE);
		tabItemGeneral.setText(Messages.getString("TreeRolesTabComposite.tabItem0"));
		tabItemGeneral.setImage(TbImageHandler.getImageDescriptor("PROFILE").createImage());
		compositeTabGeneral = new TreeRoleTabGeneralComposite(tabfolder, SWT.NULL, database);
		tabItemGeneral.setControl(compositeTabGeneral);
		TabItem tabItemRole = new TabItem(tabfolder, SWT.NONE);
		tabItemRole.setText(Messages.getString("TreeRolesTabComposite.tabItem1"));
		tabItemRole.setImage(TbImageHandler.getImageDescriptor("ROLE_ADD").createImage());
		compositeTabRole = new TreeRoleTabRoleComposite(tabfolder, SWT.NULL, database);
		tabItemRole.setControl(compositeTabRole);
		TabItem tabItemSystem = new TabItem(tabfolder, SWT.NONE);
		tabItemSystem.setText(Messages.getString("TreeRolesTabComposite.tabItem2"));
		tabItemSystem.setImage(TbImageHandler.getImageDescriptor("DB_CONNECTION_WITH_DUMMY").createImage());
		compositeTabSystem = new TreeRoleTabSystemComposite(tabfolder, SWT.NULL, database);
		tabItemSystem.setControl(compositeTabSystem);

		// Buttons are chained right to left. Reset runs from 105 to 5 pixels left of the right
		// edge (100 wide). Save ends 5 pixels left of Reset and starts 210 pixels left of it (205
		// wide), and SQL sits the same way to the left of Save.
		btnReset = new Button(this, SWT.NULL);
		btnReset.setText(Messages.getString("TreeRolesTabComposite.btnReset"));
		btnReset.addSelectionListener(this);
		formData = new FormData();
		formData.top = new FormAttachment(tabfolder, 5);
		formData.left = new FormAttachment(100, -105);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(100, -5);
		btnReset.setLayoutData(formData);
		btnSave = new Button(this, SWT.NULL);
		btnSave.setText(Messages.getString("TreeRolesTabComposite.btnSave"));
		btnSave.addSelectionListener(this);
		formData = new FormData();
		formData.top = new FormAttachment(tabfolder, 5);
		formData.left = new FormAttachment(btnReset, -210);
		formData.right = new FormAttachment(btnReset, -5);
		formData.bottom = new FormAttachment(100, -5);
		btnSave.setLayoutData(formData);
		btnSql = new Button(this, SWT.NULL);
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
	 * Save reloads the role after execute whether the statements succeeded or failed, and also
	 * when makeCreateSQL returned null, so the tabs are refilled from the database afterwards.
	 */
	public void widgetSelected(SelectionEvent e) {
		if (e.getSource() == btnSave) {
			ArrayList<String> strSQLs = new ArrayList<String>();
			strSQLs = makeCreateSQL();
			if (strSQLs != null)
				execute(strSQLs);
			String rolename = previousInfo.getName();
			setRoleInfo(rolename);
		} else if (e.getSource() == btnReset) {
			String rolename = previousInfo.getName();
			setRoleInfo(rolename);
		} else if (e.getSource() == btnSql) {
			showSQL();
		}
	}

	/**
	 * Each tab is filled as soon as its query returns. If a later query throws, the error is only
	 * printed: earlier tabs keep the new data and the remaining ones keep what they had.
	 */
	public void setRoleInfo(String rolename) {
		ISecurityQueryMgr securityQueryMgr = QueryFactory.getSecurityQueryMgr(database);
		try {
			previousInfo = securityQueryMgr.getDbaRoleDetailInfoVO(database, rolename);
			((TreeRoleTabGeneralComposite) compositeTabGeneral).setRoleInfo(previousInfo);
			
			List<String[]> listRoleTarget = new ArrayList<String[]>();
			listRoleTarget = securityQueryMgr.getDbaRolePrivs(database, rolename);
			((TreeRoleTabRoleComposite) compositeTabRole).setRoleInfo(listRoleTarget);
			
			List<String[]> listSystemTarget = new ArrayList<String[]>();
			listSystemTarget = securityQueryMgr.getDbaSysPrivs(database, rolename);
			((TreeRoleTabSystemComposite) compositeTabSystem).setRoleInfo(listSystemTarget);

		} catch (DataException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the statements one at a time in list order, skipping null or empty entries. The first
	 * DataException stops the loop, so statements before it have already been sent and later ones
	 * are not. Returns true only when every statement ran, after showing a confirmation.
	 */
	public boolean execute(ArrayList strSQLs) {
		try {
			QueryMgr queryMgr = new QueryMgr();
			for (int i = 0; i < strSQLs.size(); i++) {
				String sql = (String) strSQLs.get(i);
				if (sql == null || sql.length() == 0)
					continue;
				queryMgr.executeSQL(database, sql);
			}
			Util.openUserInformation(Display.getCurrent().getActiveShell(), Messages.getString("TreeRolesTabComposite.alterRoleTitle"),
					Messages.getString("TreeRolesTabComposite.alterRoleMessage0"));
			return true;
		} catch (DataException ex) {
			Logger.error(ex);
			// An error message containing that code is reported with the required-DBA-privilege
			// text, shown through asyncExec. Any other error shows the database message directly.
			if (ex.getMessage().contains("JDBC-8033")) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						Util.openUserError(Util.getActiveWorkbenchShell(), Messages.getString("TreeRolesTabComposite.alterRoleTitle"),
								Messages.getString("RequiredDBAPreviliege"));
					}
				});
			} else {
				Util.openUserError(Display.getCurrent().getActiveShell(), Messages.getString("TreeRolesTabComposite.alterRoleTitle"), ex.getMessage());
			}
		}

		return false;
	}

	private void showSQL() {

		// A null list means a baseline read failed and its error has already been shown, so no
		// dialog opens.
		ArrayList sqlList = makeCreateSQL();
		if (sqlList == null)
			return;

		StringBuffer sqlStatement = new StringBuffer();
		// Empty entries are dropped, and each kept statement ends with a semicolon and a newline:
		// two statements A and B become "A;\nB;\n".
		for (int i = 0; i < sqlList.size(); i++) {

			String sql = (String) sqlList.get(i);
			if (sql == null || sql.length() == 0)
				continue;

			sqlStatement.append(sqlList.get(i));
			sqlStatement.append(";\n");
		}
		final ShowSQLDialog dialog = new ShowSQLDialog(getShell(), sqlStatement.toString());

		if (dialog.open() == IDialogConstants.OK_ID) {
		}
	}

	/**
	 * Statement order is the general change, then revoke, grant and admin option for roles, then
	 * the same three for system privileges. The baseline is re-read from the database on every
	 * call; when that read fails, its error is shown and null is returned.
	 */
	public ArrayList makeCreateSQL() {
		ArrayList<String> strSQLs = new ArrayList<String>();
		// The role name comes from the loaded baseline, so every revoke, grant and admin option
		// statement targets the role as it was loaded.
		String rolename = previousInfo.getName();

		StringBuffer sqlBuffer = new StringBuffer();
		RoleScriptSqlMarker marker = new RoleScriptSqlMarker();
		nextInfo = ((TreeRoleTabGeneralComposite) compositeTabGeneral).getRoleInfo();
		// The general statement goes first; if the marker yields null or an empty string, execute
		// and showSQL skip it.
		strSQLs.add(marker.getStringBufferByGeneral(previousInfo, nextInfo));

		ISecurityQueryMgr securityQueryMgr = QueryFactory.getSecurityQueryMgr(database);
		try {
			listOriginalRole = new ArrayList<String[]>();
			listOriginalRole = securityQueryMgr.getDbaRolePrivs(database, previousInfo.getName());
		} catch (DataException e) {
			e.printStackTrace();
			Util.openUserError(getShell(), Messages.getString("TreeRolesTabComposite.alterRoleTitle"), e.getMessage());
			return null;
		}

		listModifyRole = new ArrayList<String[]>();
		// This is the role tab's live list.
		listModifyRole = ((TreeRoleTabRoleComposite) compositeTabRole).getRoleInfo();

		// Fresh shallow copies are made before each marker call, so no call sees changes an
		// earlier call made to its list arguments; the String[] rows are still shared. The casts
		// require both lists to be ArrayList instances.
		List<String[]> listOriginalTemp = (List<String[]>) ((ArrayList<String[]>) listOriginalRole).clone();
		List<String[]> listModifyTemp = (List<String[]>) ((ArrayList<String[]>) listModifyRole).clone();
		strSQLs.addAll(marker.getRevokeSQL(listOriginalTemp, listModifyTemp, rolename));

		listOriginalTemp = (List<String[]>) ((ArrayList<String[]>) listOriginalRole).clone();
		listModifyTemp = (List<String[]>) ((ArrayList<String[]>) listModifyRole).clone();
		strSQLs.addAll(marker.getGrantSQL(listOriginalTemp, listModifyTemp, rolename));

		listOriginalTemp = (List<String[]>) ((ArrayList<String[]>) listOriginalRole).clone();
		listModifyTemp = (List<String[]>) ((ArrayList<String[]>) listModifyRole).clone();
		strSQLs.addAll(marker.getAdminOptionStringBuffer(listOriginalTemp, listModifyTemp, rolename));

		listOriginalSystem = new ArrayList<String[]>();
		try {
			listOriginalSystem = securityQueryMgr.getDbaSysPrivs(database, rolename);
		} catch (DataException e) {
			e.printStackTrace();
			Util.openUserError(getShell(), Messages.getString("TreeRolesTabComposite.alterRoleTitle"), e.getMessage());
			return null;
		}

		listModifySystem = new ArrayList<String[]>();
		// The system tab's live list: the one last given to its setRoleInfo, or the empty list it
		// started with.
		listModifySystem = ((TreeRoleTabSystemComposite) compositeTabSystem).getRoleInfo();

		listOriginalTemp = (List<String[]>) ((ArrayList<String[]>) listOriginalSystem).clone();
		listModifyTemp = (List<String[]>) ((ArrayList<String[]>) listModifySystem).clone();
		strSQLs.addAll(marker.getRevokeSQL(listOriginalTemp, listModifyTemp, rolename));

		listOriginalTemp = (List<String[]>) ((ArrayList<String[]>) listOriginalSystem).clone();
		listModifyTemp = (List<String[]>) ((ArrayList<String[]>) listModifySystem).clone();
		strSQLs.addAll(marker.getGrantSQL(listOriginalTemp, listModifyTemp, rolename));

		listOriginalTemp = (List<String[]>) ((ArrayList<String[]>) listOriginalSystem).clone();
		listModifyTemp = (List<String[]>) ((ArrayList<String[]>) listModifySystem).clone();
		strSQLs.addAll(marker.getAdminOptionStringBuffer(listOriginalTemp, listModifyTemp, rolename));

		return strSQLs;
	}

}
