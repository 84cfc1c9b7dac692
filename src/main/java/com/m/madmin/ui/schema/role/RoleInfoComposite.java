/*
 * Fills an inherited detail table with a role's parameters. process clears the shared input, asks
 * the role query manager for the ParameterInfo list of objectName, and then hands the rebuilt
 * input to the viewer.
 */
package com.m.madmin.ui.schema.role;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IRoleQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;

import org.eclipse.swt.widgets.Composite;

/**
 * 역할이름에 대한정보 Composite
 * 
 *
 */
public class RoleInfoComposite extends AbstractInfoComposite {
	/**
	 * Constructor
	 * 
	 * @param parent
	 * @param database
	 * 
	 */
	public RoleInfoComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}

	/**
	 * see AbstractInfoComposite
	 * 
	 * @see AbstractInfoComposite
	 * 
	 */
	@Override
	public void process() throws DataException {
		input.removeAllElements();

		IRoleQueryMgr roleQueryMgr = QueryFactory.getRoleQueryManager(database);
		ParameterInfo[] roleDetailInfos = roleQueryMgr.getRoleInfoList(
				database, objectName);
		// A null or empty result leaves the table empty; otherwise rows are numbered from 1.
		if (roleDetailInfos != null && roleDetailInfos.length != 0) {
			for (int i = 0; i < roleDetailInfos.length; i++)
				input.addElement(new DefaultTableRowItem(i + 1,
						roleDetailInfos[i]));
		}

		tableViewer.setInput(input);
		// Packing follows setInput so the columns fit the new content.
		pack();
	}
}
