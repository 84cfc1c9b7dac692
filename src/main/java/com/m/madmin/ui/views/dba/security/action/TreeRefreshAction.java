/*
 * Rebuilds the security tree from the database and then refreshes the users, roles and optional
 * profiles detail viewers. setTreeViewer must be called before run, because run dereferences the
 * tree viewer and the users and roles viewers without checks; only the profiles viewer may be
 * null.
 */
package com.m.madmin.ui.views.dba.security.action;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.views.dba.security.ProfilesDetailViewer;
import com.m.madmin.ui.views.dba.security.RolesDetailViewer;
import com.m.madmin.ui.views.dba.security.UsersDetailViewer;
import com.m.madmin.ui.views.dba.security.model.SecurityNode;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Refresh Tree Action
 * 
 */
public class TreeRefreshAction extends Action {

	AbstractTreeViewer treeViewer;

	UsersDetailViewer usersDetailViewer;
	RolesDetailViewer rolesDetailViewer;
	ProfilesDetailViewer profilesDetailViewer;

	IDatabase database;

	/**
	 * Constructor
	 * 
	 * @param database
	 */
	public TreeRefreshAction(IDatabase database) {
		this.database = database;
	}

	/**
	 * Action Run
	 */
	@Override
	public void run() {
		// The input is replaced with the root node built from the database, so the tree shows what
		// that call returns rather than the previous input.
		treeViewer.setInput(SecurityNode.root(database));

		// expandAll runs after refresh so every branch of the new input is opened.
		treeViewer.refresh();
		treeViewer.expandAll();
		usersDetailViewer.refresh();
		rolesDetailViewer.refresh();

		// Null when setTreeViewer was given no profiles viewer.
		if (profilesDetailViewer != null)
			profilesDetailViewer.refresh();
	}

	/**
	 * Set Tree Viewer
	 * 
	 * @param treeViewer
	 * @param usersDetailViewer
	 * @param rolesDetailViewer
	 * @param profilesDetailViewer
	 */
	public void setTreeViewer(TreeViewer treeViewer, UsersDetailViewer usersDetailViewer,
			RolesDetailViewer rolesDetailViewer, ProfilesDetailViewer profilesDetailViewer) {
		this.treeViewer = treeViewer;
		this.usersDetailViewer = usersDetailViewer;
		this.rolesDetailViewer = rolesDetailViewer;
		this.profilesDetailViewer = profilesDetailViewer;
	}
}
