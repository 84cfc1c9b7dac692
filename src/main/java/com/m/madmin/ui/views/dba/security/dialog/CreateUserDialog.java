/*
 * Builds a modal dialog for creating a database user, with tab pages for general details, roles
 * and system privileges, plus a quota page only when the connection is Oracle. The tab composites
 * collect the user's choices, and makeCreateSQL reads them in a fixed order and turns them into a
 * list of SQL statements through UserScriptSqlMarker. The Save button runs that list through
 * execute and closes the dialog only if execute succeeds, while the SQL button shows the same list
 * as text. The tab fields are set in createDialogArea, so makeCreateSQL and showSQL work only
 * after the dialog area has been built.
 */
package com.m.madmin.ui.views.dba.security.dialog;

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
import com.m.madmin.ui.views.dba.security.tree.tab.Messages;
import com.m.madmin.ui.views.dba.security.tree.tab.TreeUserTabGeneralComposite;
import com.m.madmin.ui.views.dba.security.tree.tab.TreeUserTabQuotaComposite;
import com.m.madmin.ui.views.dba.security.tree.tab.TreeUserTabRoleComposite;
import com.m.madmin.ui.views.dba.security.tree.tab.TreeUserTabSystemComposite;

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
 * Create user dialog.
 * 
 * 
 */
public class CreateUserDialog extends Dialog implements SelectionListener
{

	/**
	 * Tab folder holding the pages
	 */
	private TabFolder tabfolder;
	/**
	 * General tab page
	 */
	private Composite compositeTabGeneral;

	/**
	 * Role tab page
	 */
	private Composite compositeTabRole;

	/**
	 * System tab page
	 */
	private Composite compositeTabSystem;

	/**
	 * Quota tab page
	 */
	private Composite compositeTabQuota;

	/**
	 * The four buttons are compared by identity in widgetSelected, because this dialog is the
	 * single listener for all of them.
	 */
	private Button btnSql;

	private Button btnSave;

	private Button btnReset;

	private Button btnClose;

	/**
	 * Reused across createDialogArea, but a fresh FormData is made before each control is laid
	 * out, so no two controls share one instance.
	 */
	private FormData formData;

	private IDatabase database;

	/**
	 * Decides both whether the quota tab is built and whether makeCreateSQL adds a quota
	 * statement; compositeTabQuota is set only when this is true, so the two uses must stay in
	 * step.
	 */
	private boolean isOracle = false;

	/**
	 * Read again from the general tab on every makeCreateSQL call; null means that tab refused the
	 * input.
	 */
	private DbaUserDetailInfoVO createInfo;

	/**
	 * Filled by makeCreateSQL from the role, system and quota tabs; each entry is a String array
	 * whose layout is set by those tab composites.
	 */
	private List<String[]> listCreateRole;

	private List<String[]> listCreateSystem;

	private List<String[]> listCreateQuota;

	/**
	 * Leaves database null and isOracle false; only the public constructor sets them, and
	 * createDialogArea needs the database.
	 */
	protected CreateUserDialog(Shell parentShell)
	{
		super(parentShell);
	}

	public CreateUserDialog(Shell parentShell, IDatabase database)
	{
		this(parentShell);
		// Replaces the default style with one that is modal to the whole application, resizable
		// through min and max, and has a title and a close box.
		setShellStyle(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.MAX | SWT.MIN | SWT.CLOSE | SWT.TITLE);
		this.database = database;
		// database type 3 is Oracle
		if (database.getConfiguration().getDatabaseType() == IConfiguration.ORACLE)
			isOracle = true;
		else
			isOracle = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.graphics.Shell)
	 */
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(Messages.getString("CreateUserDialog.createUserDialogTitle"));
		newShell.setImage(TbImageHandler.getImage("USER_ADD"));
		// Places the shell at 25,25 with a size of 500 by 600 pixels.
		newShell.setBounds(25, 25, 500, 600);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent)
	{

		// FormLayout lets the tab folder take the upper part and the buttons sit in the strip
		// below it.
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new FormLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		tabfolder = new TabFolder(composite, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		// The bottom edge sits at 95% of the height minus 5 pixels, which leaves room for the
		// button row.
		formData.bottom = new FormAttachment(95, -5);
		tabfolder.setLayoutData(formData);

		// ///////////////////////////////////////////////////
		// General item 0
		TabItem tabItemGeneral = new TabItem(tabfolder, SWT.NONE);
		tabItemGeneral.setText(Messages.getString("CreateUserDialog.tabName0"));
		tabItemGeneral.setImage(TbImageHandler.getImage("PROFILE"));
		// Each tab page gets the database so it can load its own choices.
		compositeTabGeneral = new TreeUserTabGeneralComposite(tabfolder, SWT.NONE, database);
		tabItemGeneral.setControl(compositeTabGeneral);
		// //////////////////////////////////////////////////////

		// ///////////////////////////////////////
		// Role item 1
		TabItem tabItemRole = new TabItem(tabfolder, SWT.NONE);
		tabItemRole.setText(Messages.getString("CreateUserDialog.tabName1"));
		tabItemRole.setImage(TbImageHandler.getImage("USER_ADD"));
		compositeTabRole = new TreeUserTabRoleComposite(tabfolder, SWT.NONE, database);
		tabItemRole.setControl(compositeTabRole);
		// //////////////////////////////////////////////////////

		// //////////////////////////////////////////
		// System item 2
		TabItem tabItemSystem = new TabItem(tabfolder, SWT.NONE);
		tabItemSystem.setText(Messages.getString("CreateUserDialog.tabName2"));
		tabItemSystem.setImage(TbImageHandler.getImage("DB_CONNECTION_WITH_DUMMY"));
		compositeTabSystem = new TreeUserTabSystemComposite(tabfolder, SWT.NONE, database);
		tabItemSystem.setControl(compositeTabSystem);
		// //////////////////////////////////////////////////////

		// //////////////////////////////////////////
		// Quota item 3
		if (isOracle)
		{
			TabItem tabItemQuota = new TabItem(tabfolder, SWT.NONE);
			tabItemQuota.setText(Messages.getString("CreateUserDialog.tabName3"));
			// The quota page is built without the database; its rows come from the query below.
			compositeTabQuota = new TreeUserTabQuotaComposite(tabfolder, SWT.NONE);
			tabItemQuota.setControl(compositeTabQuota);
			List<String[]> listOriginalQuota = new ArrayList<String[]>();
			ISecurityQueryMgr securityQueryMgr = QueryFactory.getSecurityQueryMgr(database);
			try
			{
				// A failure is only printed, and the quota page then gets the empty list created
				// just above.
				listOriginalQuota = securityQueryMgr.getUserQqotas(database);
			}
			catch (DataException e)
			{
				e.printStackTrace();
			}
			((TreeUserTabQuotaComposite) compositeTabQuota).setUserInfo(listOriginalQuota);
		}
		// //////////////////////////////////////////////////////

		btnClose = new Button(composite, SWT.NONE);
		btnClose.setText(Messages.getString("CreateUserDialog.btnClose"));
		btnClose.addSelectionListener(this);
		formData = new FormData();
		formData.top = new FormAttachment(tabfolder, +5);
		// Close is pinned to the right edge: from 105 to 5 pixels inside it, so it is 100 pixels
		// wide.
		formData.left = new FormAttachment(100, -105);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(100, -5);
		btnClose.setLayoutData(formData);

		btnReset = new Button(composite, SWT.NONE);
		btnReset.setText(Messages.getString("CreateUserDialog.btnReset"));
		btnReset.addSelectionListener(this);
		formData = new FormData();
		formData.top = new FormAttachment(tabfolder, +5);
		// Attaching to btnClose uses Close's left edge, so Reset runs from 210 to 5 pixels left of
		// it, 205 pixels wide; Save and SQL chain to their right-hand neighbour the same way.
		formData.left = new FormAttachment(btnClose, -210);
		formData.right = new FormAttachment(btnClose, -5);
		formData.bottom = new FormAttachment(100, -5);
		btnReset.setLayoutData(formData);

		btnSave = new Button(composite, SWT.NONE);
		btnSave.setText(Messages.getString("CreateUserDialog.btnSave"));
		btnSave.addSelectionListener(this);
		formData = new FormData();
		formData.top = new FormAttachment(tabfolder, +5);
		formData.left = new FormAttachment(btnReset, -210);
		formData.right = new FormAttachment(btnReset, -5);
		formData.bottom = new FormAttachment(100, -5);
		btnSave.setLayoutData(formData);

		btnSql = new Button(composite, SWT.NONE);
		btnSql.setText(Messages.getString("TreeProfilesTabComposite.btnSql"));
		btnSql.addSelectionListener(this);
		formData = new FormData();
		formData.top = new FormAttachment(tabfolder, +5);
		formData.left = new FormAttachment(btnSave, -210);
		formData.right = new FormAttachment(btnSave, -5);
		formData.bottom = new FormAttachment(100, -5);
		btnSql.setLayoutData(formData);
		return composite;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e)
	{

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e)
	{
		// One listener serves all four buttons, so the source decides the action.
		if (e.getSource() == btnClose)
		{
			close();
		}
		else if (e.getSource() == btnReset)
		{
			// reset does nothing
		}
		else if (e.getSource() == btnSave)
		{
			ArrayList<String> strSQLs = new ArrayList<String>();
			// makeCreateSQL returns null only after it has shown its own message or the general
			// tab has refused the input, so Save simply stops.
			strSQLs = makeCreateSQL();
			if (strSQLs == null)
				return;
			// The dialog closes only if every statement ran; on failure it stays open.
			if (execute(strSQLs))
				close();
		}
		else if (e.getSource() == btnSql)
		{
			showSQL();
		}
	}

	/*
	 * No default button bar; the dialog places its own buttons
	 */
	protected Control createButtonBar(Composite parent)
	{
		return null;
	}

	/**
	 * Sends the statements in list order through one QueryMgr, skipping null or empty entries, and
	 * stops at the first DataException, so the statements before the failing one have already been
	 * sent. It returns true after a success message, or false after logging the error and showing
	 * it.
	 */
	public boolean execute(ArrayList strSQLs)
	{
		QueryMgr queryMgr;
		try
		{
			queryMgr = new QueryMgr();
			for (int i = 0; i < strSQLs.size(); i++)
			{
				String sql = (String) strSQLs.get(i);
				if (sql == null || sql.length() == 0)
					continue;
				queryMgr.executeSQL(database, sql);
			}
			// Display.getCurrent() is non-null only on the UI thread, so execute must be called
			// from it.
			Util.openUserInformation(Display.getCurrent().getActiveShell(), Messages.getString("CreateUserDialog.createUserDialogTitle"), Messages
					.getString("CreateUserDialog.successedCreateUserMessage"));
			return true;
		}
		catch (DataException ex)
		{
			Logger.error(ex);
			Util.openUserError(Display.getCurrent().getActiveShell(), Messages.getString("CreateUserDialog.failedCreateUserMessage"), ex.getMessage());
			return false;
		}
	}

	/**
	 * Joins the non-empty statements into one text, each followed by ";\n", and shows it in
	 * ShowSQLDialog without running anything; for example, statements A and B give "A;\nB;\n".
	 */
	private void showSQL()
	{
		ArrayList sqlList = makeCreateSQL();
		if (sqlList == null)
			return;
		StringBuffer sqlStatement = new StringBuffer();
		for (int i = 0; i < sqlList.size(); i++)
		{
			String sql = (String) sqlList.get(i);
			if (sql == null || sql.length() == 0)
				continue;
			sqlStatement.append((String) sqlList.get(i));
			sqlStatement.append(";\n");
		}

		ShowSQLDialog dialog = new ShowSQLDialog(this.getShell(), sqlStatement.toString());

		// The return code of the dialog is not acted on.
		if (dialog.open() == Dialog.OK)
		{

		}
	}

	/**
	 * Builds the SQL statements that create the user
	 * 
	 * @return The SQL list string, or null if no new user name was entered
	 */
	public ArrayList makeCreateSQL()
	{

		// Statements are built in this order: the general-tab statement, role grants, default
		// roles, system privilege grants, and then the quota on Oracle. The general statement
		// comes first, since every later one refers to the user by name.
		ArrayList<String> strSQLs = new ArrayList<String>();
		UserScriptSqlMarker marker = new UserScriptSqlMarker();
		List<String[]> listCreateTemp;
		// deal with the general info so we can get the new user name
		createInfo = ((TreeUserTabGeneralComposite) compositeTabGeneral).getUserInfo();
		// Null means the password was refused; the user has already been told.
		if (createInfo == null)
			return null;
		String username = createInfo.getName();

		// A name that still equals the general tab's placeholder text, compared without regard to
		// case, counts as no name entered.
		if (username.equalsIgnoreCase(Messages.getString("TreeUserTabGeneralComposite.NEW_USER_NAME")) || username == null || username.length() == 0)
		{
			Util.openUserInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages
					.getString("CreateUserDialog.failedCreateUserMessage"), Messages.getString("CreateUserDialog.notNewUserNameMessage"));
			return null;
		}

		strSQLs.add(marker.getStringByGeneral(createInfo));

		QueryFactory.getSecurityQueryMgr(database);

		// grant the roles of the role tab
		listCreateRole = new ArrayList<String[]>();
		listCreateRole = ((TreeUserTabRoleComposite) compositeTabRole).getUserInfo();
		// Each marker call gets its own shallow ArrayList copy of the tab list, and the String
		// arrays are shared. The cast requires getUserInfo to return an ArrayList; otherwise a
		// ClassCastException is thrown.
		listCreateTemp = (List<String[]>) ((ArrayList<String[]>) listCreateRole).clone();
		// addAll is used because grants can produce several statements, while the default-role and
		// quota calls each add one string.
		strSQLs.addAll(marker.getGrantSQL(listCreateTemp, username));

		// set the default roles
		listCreateTemp = (List<String[]>) ((ArrayList<String[]>) listCreateRole).clone();
		strSQLs.add(marker.getDefaultRoleStringByRole(listCreateTemp, username));

		// grant the privileges of the system tab
		listCreateSystem = new ArrayList<String[]>();
		listCreateSystem = ((TreeUserTabSystemComposite) compositeTabSystem).getUserInfo();
		listCreateTemp = (List<String[]>) ((ArrayList<String[]>) listCreateSystem).clone();
		strSQLs.addAll(marker.getGrantSQL(listCreateTemp, username));
		// The quota statement is added only for Oracle, matching the tab built in
		// createDialogArea, because compositeTabQuota is null otherwise.
		if (isOracle)
		{
			listCreateQuota = new ArrayList<String[]>();
			listCreateQuota = ((TreeUserTabQuotaComposite) compositeTabQuota).getUserInfo();
			listCreateTemp = (List<String[]>) ((ArrayList<String[]>) listCreateQuota).clone();
			strSQLs.add(marker.getStringByQuota(listCreateTemp, username));
		}

		return strSQLs;

	}

}
