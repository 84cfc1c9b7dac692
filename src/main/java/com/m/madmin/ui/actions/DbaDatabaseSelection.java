/*
 * Offers a database choice limited to the databases the data root returns from getDbaDatabases.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.platform.customs.views.MAdminViewPart;

public class DbaDatabaseSelection extends AbstractDatabaseSelectAction {

	public DbaDatabaseSelection(MAdminViewPart mAdminViewPart) {
		super(mAdminViewPart);
	}


	@Override
	protected IDatabase[] getDatabases() {
		return CorePlugin.getDataspace().getRoot().getDbaDatabases();
	}

}
