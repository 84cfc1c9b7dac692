/*
 * Fills a table with the detail parameters of one user: process clears the shared input list, asks
 * the user query manager for the database for the ParameterInfo entries of objectName, wraps each
 * as a row numbered from 1, hands the list to the viewer and packs the composite.
 */
package com.m.madmin.ui.schema.user;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IUserQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;

import org.eclipse.swt.widgets.Composite;

public class UserInfoComposite extends AbstractInfoComposite {


	public UserInfoComposite(Composite parent,IDatabase database) {
		super(parent,database);

	}
	
	public void process() throws DataException{
		// Cleared first so that a repeated call replaces the rows instead of appending to them.
		input.removeAllElements();
		IUserQueryMgr userQueryMgr = QueryFactory.getUserQueryManager(database);
		ParameterInfo[] userDetailInfos = userQueryMgr.getUserInfoList(database,objectName);
		if (userDetailInfos != null && userDetailInfos.length != 0) {
			for (int i = 0; i < userDetailInfos.length; i++) {
				// table item
				input.addElement(new DefaultTableRowItem(i + 1, userDetailInfos[i]));
			}							
		}
		tableViewer.setInput(input);
		pack();
	}

}
