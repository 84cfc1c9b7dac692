/*
 * Fills the inherited name/value table with the properties of one materialized view log, as
 * returned by the query manager for the current database, schema and object name.
 */
package com.m.madmin.ui.schema.mviewlog;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IMViewLogQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;

import org.eclipse.swt.widgets.Composite;

public class MViewLogPropertiesComposite extends AbstractInfoComposite {

	public MViewLogPropertiesComposite(final Composite parent, final IDatabase database) {
		super(parent, database);

	}

	@Override
	protected void process() throws DataException {
		IMViewLogQueryMgr mviewLogQueryMgr = QueryFactory.getMViewLogQueryManager(database);
		ParameterInfo [] mviewLogDetailInfos = mviewLogQueryMgr.getMViewLogProperties(database, schema, objectName);

		// Old rows are cleared first, so a repeated refresh replaces the list and does not append
		// to it.
		input.removeAllElements();
		// A null or empty result leaves the table empty.
		if ((mviewLogDetailInfos!=null) && (mviewLogDetailInfos.length!=0)) {
			for (int i=0; i < mviewLogDetailInfos.length; i++) {
				// Row numbers count from 1: the third entry, at index 2, gets number 3.
				input.addElement(new DefaultTableRowItem(i+1, mviewLogDetailInfos[i]));
			}
		}

		tableViewer.setInput(input);
		this.pack();
	}
}
