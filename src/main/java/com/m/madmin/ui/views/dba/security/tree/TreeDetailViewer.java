/*
 * Builds a split pane for one database, with a security tree on the left and a detail area on the
 * right, all created by the constructor through createControls. The tree is fed from a root node
 * made from the database. Clicking a user, role or profile node passes that node's name to the
 * matching detail page and brings that page to the front. Any other node type leaves the page
 * already showing unchanged.
 */
package com.m.madmin.ui.views.dba.security.tree;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.views.dba.security.model.SecurityLabelProvider;
import com.m.madmin.ui.views.dba.security.model.SecurityNode;
import com.m.madmin.ui.views.dba.security.model.SecurityTreeContentProvider;
import com.m.madmin.ui.views.dba.security.tree.tab.TreeProfilesTabComposite;
import com.m.madmin.ui.views.dba.security.tree.tab.TreeRolesTabComposite;
import com.m.madmin.ui.views.dba.security.tree.tab.TreeUsersTabComposite;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.PageBook;

public class TreeDetailViewer extends Composite {

	private SashForm sashForm;

	private TreeViewer treeViewer;

	private IDatabase database;

	private PageBook tableTreeDetail;

	private Composite treeUsersTabPage;

	private Composite treeRolesTabPage;

	private Composite treeProfilesPage;

	public TreeDetailViewer(Composite parent, int style, IDatabase database) {
		super(parent, style);
		// The database must be stored before createControls runs, because the tree input and all
		// three detail pages are built from it.
		this.database = database;
		setLayout(new GridLayout());
		createControls();
	}

	private void createControls() {
		sashForm = new SashForm(this, SWT.NONE);
		sashForm.setLayoutData(new GridData(GridData.FILL_BOTH));
		sashForm.setOrientation(SWT.HORIZONTAL);
		
		// SWT.MULTI lets several rows be selected, but the listener below reacts only to the
		// single item carried by each selection event.
		treeViewer = new TreeViewer(sashForm, SWT.MULTI | SWT.FULL_SELECTION | SWT.FLAT);
		treeViewer.setContentProvider(new SecurityTreeContentProvider());
		treeViewer.setLabelProvider(new SecurityLabelProvider());
		treeViewer.setInput(SecurityNode.root(database));
		
		// The PageBook is the parent of the three detail pages built below and shows none of them
		// until a matching node is first selected.
		tableTreeDetail = new PageBook(sashForm, SWT.BORDER);
		tableTreeDetail.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Splits the width 4 to 6, so the tree gets 40% and the detail pages get 60%.
		sashForm.setWeights(new int[] { 4, 6 });

		/** 시큐리티 관련 - user, role, profile 공통 상세화면**************************************/

		treeUsersTabPage = new TreeUsersTabComposite(tableTreeDetail, SWT.BORDER, database);
		treeRolesTabPage = new TreeRolesTabComposite(tableTreeDetail, SWT.BORDER, database);
		treeProfilesPage = new TreeProfilesTabComposite(tableTreeDetail, SWT.BORDER, database);
		
		treeViewer.getTree().addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				Object data = e.item.getData();
				SecurityNode node = (SecurityNode) data;
				if (data instanceof SecurityNode) {
					// node types: 16 = user, 32 = role, 64 = profile
					if (node.getType() == SecurityNode.SECURITY_NODE_USERS) {
						((TreeUsersTabComposite) treeUsersTabPage).setUserInfo(node.getName());
						// setUserInfo runs before showPage, so the page already holds the selected
						// user's data when it becomes visible.
						tableTreeDetail.showPage(treeUsersTabPage);
					} else if (node.getType() == SecurityNode.SECURITY_NODE_ROLES) {
						((TreeRolesTabComposite) treeRolesTabPage).setRoleInfo(node.getName());
						tableTreeDetail.showPage(treeRolesTabPage);
					} else if (node.getType() == SecurityNode.SECURITY_NODE_PROFILES) {
						((TreeProfilesTabComposite) treeProfilesPage).setProfileInfo(node.getName());
						tableTreeDetail.showPage(treeProfilesPage);
					}
				}
			}
		});

	}

	/**
	 * Lets callers reach the viewer, for example to refresh it or to read its selection.
	 */
	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

}
