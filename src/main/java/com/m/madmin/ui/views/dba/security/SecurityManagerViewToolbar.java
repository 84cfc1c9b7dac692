/*
 * Builds a flat cool bar with one toolbar of security actions; the profile-creation button is
 * added for Oracle databases only. The constructor stores the database and creates the actions,
 * and each action that needs it receives the database. The tree viewer and detail viewers are not
 * known at that point. The owning view supplies them later through setChain, after its tabs exist.
 * Refresh receives every viewer, while expand all, collapse all and drop receive only the tree
 * viewer.
 */
package com.m.madmin.ui.views.dba.security;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDataRoot;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.ViewsMessages;
import com.m.madmin.ui.views.dba.security.action.TreeCollapseAllAction;
import com.m.madmin.ui.views.dba.security.action.TreeCreateProfileAction;
import com.m.madmin.ui.views.dba.security.action.TreeCreateRoleAction;
import com.m.madmin.ui.views.dba.security.action.TreeCreateUserAction;
import com.m.madmin.ui.views.dba.security.action.TreeExpandAllAction;
import com.m.madmin.ui.views.dba.security.action.TreeRefreshAction;
import com.m.madmin.ui.views.dba.security.action.TreeSecurityDropAction;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;

/**
 * Security Manager View Toolbar
 */
public class SecurityManagerViewToolbar extends Composite implements
		SelectionListener {
	// Toolbar
	private Action treeRefreshAction;
	private Action treeExpandAllAction;
	private Action treeCollapseAllAction;
	private Action treeCreateUserAction;
	private Action treeCreateRoleAction;
	/**
	 * Created only in the Oracle branch of createActions, so this field is null for every other
	 * database type.
	 */
	private Action treeCreateProfileAction;
	private Action treeSecurityDropAction;

	/**
	 * The cool bar widget and its managers are all created in createActions. The cool bar manager
	 * renders the toolbar manager's items into this widget.
	 */
	private CoolBar coolBar;
	private CoolBarManager coolBarManager;
	private ToolBarManager defaultToolBarManager;

	/**
	 * Package-private. It is set once in the constructor before createActions reads it.
	 */
	IDatabase database;

	/**
	 * Set by setChain to the tree viewer of the Tree tab.
	 */
	private AbstractTreeViewer treeViewer;

	/**
	 * Instantiates a new security manager view toolbar.
	 *
	 * @param parent
	 *            the parent
	 * @param style
	 *            the style
	 * @param database
	 *            the database
	 */
	public SecurityManagerViewToolbar(Composite parent, int style,
			IDatabase database) {
		super(parent, style);

		// Must be assigned before createActions, because action creation and the Oracle type check
		// both read this field.
		this.database = database;

		setLayout(new GridLayout());
		createActions();
	}

	/**
	 * Create actions.
	 */
    private void createActions() {
		// The cool bar is a child of this composite, so the GridLayout set in the constructor
		// positions it.
		coolBar = new CoolBar(this, SWT.FLAT);
		{
			coolBarManager = new CoolBarManager(coolBar);
			{
				defaultToolBarManager = new ToolBarManager(SWT.FLAT);
				{

					// Refresh and drop use a separate image for the disabled state. The other
					// actions reuse their enabled image for both states.
					treeRefreshAction = new TreeRefreshAction(database);
					treeRefreshAction.setToolTipText(ViewsMessages.getString("SecurityManagerViewToolbar.Refresh"));
					treeRefreshAction.setImageDescriptor(TbImageHandler.getImageDescriptor("REFRESH"));
					treeRefreshAction.setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("REFRESH_NAV"));
					defaultToolBarManager.add(treeRefreshAction);

					// Expand all and collapse all take no database. Their target tree comes only
					// from setChain.
					treeExpandAllAction = new TreeExpandAllAction();
					treeExpandAllAction.setToolTipText(ViewsMessages.getString("SecurityManagerViewToolbar.ExpandAll"));
					treeExpandAllAction.setImageDescriptor(TbImageHandler.getImageDescriptor("EXPANDALL"));
					treeExpandAllAction.setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("EXPANDALL"));
					defaultToolBarManager.add(treeExpandAllAction);

					treeCollapseAllAction = new TreeCollapseAllAction();
					treeCollapseAllAction.setToolTipText(ViewsMessages.getString("SecurityManagerViewToolbar.CollapseAll"));
					treeCollapseAllAction.setImageDescriptor(TbImageHandler.getImageDescriptor("COLLAPSEALL"));
					treeCollapseAllAction.setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("COLLAPSEALL"));
					defaultToolBarManager.add(treeCollapseAllAction);

					treeCreateUserAction = new TreeCreateUserAction(database);
					treeCreateUserAction.setToolTipText(ViewsMessages.getString("SecurityManagerViewToolbar.CreateUser"));
					treeCreateUserAction.setImageDescriptor(TbImageHandler.getImageDescriptor("USER_ADD"));
					treeCreateUserAction.setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("USER_ADD"));
					defaultToolBarManager.add(treeCreateUserAction);

					treeCreateRoleAction = new TreeCreateRoleAction(database);
					treeCreateRoleAction.setToolTipText(ViewsMessages.getString("SecurityManagerViewToolbar.CreateRole"));
					treeCreateRoleAction.setImageDescriptor(TbImageHandler.getImageDescriptor("ROLE_ADD"));
					treeCreateRoleAction.setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("ROLE_ADD"));
					defaultToolBarManager.add(treeCreateRoleAction);

					// Profile 생성은 Oracle(데이터베이스 타입 3)에서만 제공
					if (database.getConfiguration().getDatabaseType() == IConfiguration.ORACLE) {
						// Only this action depends on the database type. For other types the drop
						// button follows create role directly.
						treeCreateProfileAction = new TreeCreateProfileAction(database);
						treeCreateProfileAction.setToolTipText(ViewsMessages.getString("SecurityManagerViewToolbar.CreateProfile"));
						treeCreateProfileAction.setImageDescriptor(TbImageHandler.getImageDescriptor("PROFILE"));
						treeCreateProfileAction.setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("PROFILE"));
						defaultToolBarManager.add(treeCreateProfileAction);
					}

					treeSecurityDropAction = new TreeSecurityDropAction(database);
					treeSecurityDropAction.setToolTipText(ViewsMessages.getString("SecurityManagerViewToolbar.Drop"));
					treeSecurityDropAction.setImageDescriptor(TbImageHandler.getImageDescriptor("OBJECT_DROP"));
					treeSecurityDropAction.setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("NAV_OBJECT_DROP"));
					defaultToolBarManager.add(treeSecurityDropAction);

				}
				// All actions are added to the toolbar manager first. The manager is then wrapped
				// as a single contribution item of the cool bar.
				coolBarManager.add(new ToolBarContributionItem(defaultToolBarManager));
			}
			// update(true) makes the cool bar build its items now, so the buttons exist when the
			// constructor returns.
			coolBarManager.update(true);
		}
	}

	/**
	 * Field initializers run before the constructor body whatever their place in the source, so
	 * this is set before createActions runs.
	 */
	private IDataRoot dataRoot = CorePlugin.getDataspace().getRoot();

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse
	 * .swt.events.SelectionEvent)
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.
	 * events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {

	}

	/**
	 * Connects the viewers built by the owning view to the actions, which get their targets only
	 * here, so it must be called before those actions are used. profilesDetailViewer may be null
	 * when no Profiles tab was built. The casts hold because createActions assigned each field an
	 * instance of the matching class. The create-user, create-role and create-profile actions
	 * receive no viewer here.
	 */
	public void setChain(TreeViewer treeViewer,
			UsersDetailViewer usersDetailViewer,
			RolesDetailViewer rolesDetailViewer,
			ProfilesDetailViewer profilesDetailViewer) {
		this.treeViewer = treeViewer;

		// REFRESH 버튼의 경우 TreeViewer, usersDetailViewer, rolesDetailViewer,
		// profilesDetailViewer 모두 등록한다.
		((TreeRefreshAction)treeRefreshAction).setTreeViewer(treeViewer, usersDetailViewer, rolesDetailViewer, profilesDetailViewer);

		// EXPANDALL 버튼은 TreeViewer 에 등록한다.
		((TreeExpandAllAction)treeExpandAllAction).setTreeViewer(treeViewer);
		// COLLAPSEALL 버튼은 TreeViewer 에 등록한다.
		((TreeCollapseAllAction)treeCollapseAllAction).setTreeViewer(treeViewer);
		// DROP 버튼은 TreeViewer 에 등록한다.
		((TreeSecurityDropAction)treeSecurityDropAction).setTreeViewer(treeViewer);
	}

}
