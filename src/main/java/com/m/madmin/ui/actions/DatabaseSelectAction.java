/*
 * Offers a database choice limited to the databases the data root reports as connected.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.platform.customs.views.MAdminViewPart;

public class DatabaseSelectAction extends AbstractDatabaseSelectAction {

	public DatabaseSelectAction(MAdminViewPart mAdminViewPart) {
		super(mAdminViewPart);
	}

	@Override
	protected IDatabase[] getDatabases() {
		return CorePlugin.getDataspace().getRoot().getConnectedDatabases();
		
	}
	

}
