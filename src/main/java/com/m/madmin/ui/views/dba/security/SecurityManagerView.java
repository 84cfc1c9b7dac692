/*
 * Builds an Eclipse view of security objects for the database that was current when the view was
 * created. The view has a toolbar above a tab folder with Tree, Users and Roles tabs, plus a
 * Profiles tab for Oracle databases only. createPartControl builds the toolbar first and the tabs
 * after it. It then calls setChain so the toolbar actions can reach the tree viewer and the detail
 * viewers. When there is no current database, only a message label is shown and no other widget is
 * created.
 */
package com.m.madmin.ui.views.dba.security;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.platform.customs.views.DedicatedConnectionViewPart;
import com.m.madmin.ui.views.dba.security.tree.TreeDetailViewer;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * 보안관리 View
 */
public class SecurityManagerView extends DedicatedConnectionViewPart {
	protected static final String DEFAULT_ACTION_TEXT = ActionMessages
			.getString("AbstractOpenViewAction.ChooseConnection");

	private static final String MESSAGE_NO_DATABASE = ActionMessages
			.getString("AbstractOpenViewAction.ConnectionNotExists");

	/**
	 * Read once from the dataspace root when the instance is created. Because the field is final,
	 * a later change of the current database never reaches this view, and every tab and action
	 * uses this value.
	 */
	protected final IDatabase database = CorePlugin.getDataspace().getRoot()
			.getCurrentDatabase();

	/**
	 * Read at the same moment as database and used only to add the connection info to the part
	 * name.
	 */
	protected final int databaseIdx = CorePlugin.getDataspace().getRoot()
			.getCurrentDatabaseIndex();

	// UI 관련 변수 define
	private SecurityManagerViewToolbar toolbar;

	private TabFolder tapFolderComposite;

	private TreeDetailViewer treeDetailViewer;

	private UsersDetailViewer usersDetailViewer;

	private RolesDetailViewer rolesDetailViewer;

	private ProfilesDetailViewer profilesDetailViewer;

	/**
	 * The fully qualified class name serves as the view identifier that getViewId returns.
	 */
	public static final String VIEW_ID = SecurityManagerView.class.getName();

	@Override
	public String getViewId() {
		return VIEW_ID;
	}

	/**
	 * 생성자
	 *
	 */
	public SecurityManagerView() {
		// 데이터베이스 객체를 가져옵니다.
		IDatabase database = getDatabase();

		// 데이터베이스가 없으면 더 이상 진행하지 않습니다.
		if (database == null) {
			return;
		}
	}

	/**
	 * method 설명 : 데이터베이스 갱신
	 *
	 */
	@Override
	public void refreshDatabase() {
	}

	/**
	 * method 설명 : View 생성
	 *
	 * @param parent
	 */
	@Override
	public void createPartControl(Composite parent) {
		// A single-column grid stacks the toolbar above the tab folder, and each gets its own row.
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		parent.setLayout(layout);

		// 데이터베이스가 없으면 안내 메시지만 표시합니다.
		if (database == null) {
			// Returning here happens before the toolbar is created, so toolbar and all viewer
			// fields stay null in this case.
			new Label(parent, SWT.NONE).setText(MESSAGE_NO_DATABASE);
			return;
		}

		toolbar = new SecurityManagerViewToolbar(parent, SWT.NONE, database);
		toolbar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Tabs appear in creation order: Tree, Users, Roles, then Profiles when it is created.
		tapFolderComposite = new TabFolder(parent, SWT.BORDER);

		tapFolderComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		{
			// Tree Tab
			TabItem tabItemTree = new TabItem(tapFolderComposite, SWT.NONE);
			tabItemTree.setText(ActionMessages.getString("SecurityManagerView.Tree"));
			treeDetailViewer = new TreeDetailViewer(tapFolderComposite,
					SWT.NONE, database);
			treeDetailViewer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			tabItemTree.setControl(treeDetailViewer);
		}

		// Users Tab
		{
			TabItem tabItemUsers = new TabItem(tapFolderComposite, SWT.NONE);
			tabItemUsers.setText(ActionMessages.getString("SecurityManagerView.Users"));
			usersDetailViewer = new UsersDetailViewer(tapFolderComposite,
					SWT.NONE, database);
			usersDetailViewer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			tabItemUsers.setControl(usersDetailViewer);
		}

		// Roles Tab
		{
			TabItem tabItemRoles = new TabItem(tapFolderComposite, SWT.NONE);
			tabItemRoles.setText(ActionMessages.getString("SecurityManagerView.Roles"));
			rolesDetailViewer = new RolesDetailViewer(tapFolderComposite,
					SWT.NONE, database);
			rolesDetailViewer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			tabItemRoles.setControl(rolesDetailViewer);
		}

		// profiles Tab (Oracle 전용, 데이터베이스 타입 3)
		if (database.getConfiguration().getDatabaseType() == IConfiguration.ORACLE) {
			// For non-Oracle databases this block is skipped, so profilesDetailViewer stays null
			// and null is what setChain receives for it.
			TabItem tabItemProfiles = new TabItem(tapFolderComposite, SWT.NONE);
			tabItemProfiles.setText(ActionMessages.getString("SecurityManagerView.Profiles"));
			profilesDetailViewer = new ProfilesDetailViewer(tapFolderComposite,
					SWT.NONE, database);
			profilesDetailViewer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			tabItemProfiles.setControl(profilesDetailViewer);
		}

		// 툴바 액션에 TreeViewer 및 각 상세 뷰어를 연결함.
		toolbar.setChain(treeDetailViewer.getTreeViewer(), usersDetailViewer,
				rolesDetailViewer, profilesDetailViewer);

		// The part title is the localized view title followed by the connection info for the index
		// read at construction.
		setPartName(ActionMessages.getString("OpenSecurityManagerViewAction.title") + database.getConfiguration().getConnectionInfo(databaseIdx));

	}

	@Override
	public void removeActions() {

	}

	@Override
	public void setDatabase(IDatabase database) {

	}

	@Override
	public void setFocus() {

	}

	@Override
	public IContributionItem[] getActionContributionItemSet() {
		// Returns null rather than an empty array, so this view offers no contribution items.
		return null;
	}

	@Override
	public IDatabase getDatabase() {
		// Returns the final field. Field initializers run before the constructor body, so the
		// constructor's null check already sees the value read from the dataspace root.
		return database;
	}
}
