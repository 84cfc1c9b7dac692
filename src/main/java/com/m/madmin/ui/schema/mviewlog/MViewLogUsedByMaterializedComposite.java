/*
 * Fills the inherited name/value table with the materialized views that use one materialized view
 * log, as reported by the query manager for the current database, schema and object name.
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

public class MViewLogUsedByMaterializedComposite extends AbstractInfoComposite {

	public MViewLogUsedByMaterializedComposite(final Composite parent, final IDatabase database) {
		super(parent, database);
	}

	@Override
	protected void process() throws DataException {

		IMViewLogQueryMgr mviewLogQueryMgr = QueryFactory.getMViewLogQueryManager(database);
		ParameterInfo[] mviewLogDetailInfos = mviewLogQueryMgr.getMViewLogUsedByMView(database, schema, objectName);

		// Clearing first makes a refresh replace the rows rather than add to them.
		input.removeAllElements();
		// A null or empty result leaves the table empty.
		if ((mviewLogDetailInfos != null) && (mviewLogDetailInfos.length != 0)) {
			for (int i = 0; i < mviewLogDetailInfos.length; i++) {
				// Row numbers count from 1 in the order the query manager returns the entries.
				input.addElement(new DefaultTableRowItem(i + 1, mviewLogDetailInfos[i]));
			}
		}

		tableViewer.setInput(input);
		pack();
	}
}
