/*
 * Fills an info table with the properties of one MView object. process asks the MView query
 * manager from QueryFactory for the parameter list of the current schema and object name, rebuilds
 * the inherited input list as rows numbered from 1, sets it on the table viewer and re-packs the
 * composite.
 */
package com.m.madmin.ui.schema.mview;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IMViewQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;

import org.eclipse.swt.widgets.Composite;

/**
 * MViewPropertiesComposite
 *
 */
public class MViewPropertiesComposite extends AbstractInfoComposite {

	public MViewPropertiesComposite(Composite parent, IDatabase database) { super(parent, database); }

	protected void process() throws DataException {
        IMViewQueryMgr mviewQueryMgr = QueryFactory.getMViewQueryManager(this.database);
        ParameterInfo[] mviewDetailInfos = mviewQueryMgr.getMViewProperties(this.database, this.schema, this.objectName);

		// Cleared first so repeated calls do not duplicate rows; a null or empty array leaves the
		// table empty.
		this.input.removeAllElements();
		if (mviewDetailInfos != null && mviewDetailInfos.length != 0) {
			// With two properties the rows are numbered 1 and 2.
			for (int i = 0; i < mviewDetailInfos.length; i++)
				this.input.addElement(new DefaultTableRowItem(i + 1, mviewDetailInfos[i]));
		}
		this.tableViewer.setInput(this.input);

		pack();
	}

}
