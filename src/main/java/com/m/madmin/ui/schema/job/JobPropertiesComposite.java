/*
 * Fills an info table with the properties of one job. process asks the job query manager, chosen
 * by QueryFactory for the current database, for the parameter list of the current schema and
 * object name. It rebuilds the inherited input list as numbered rows, hands it to the table viewer
 * and re-packs the composite.
 */
package com.m.madmin.ui.schema.job;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IJobQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;

import org.eclipse.swt.widgets.Composite;

/**
 * JobPropertiesComposite
 *
 */
public class JobPropertiesComposite extends AbstractInfoComposite {

	public JobPropertiesComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}

	public void process() throws DataException {
		IJobQueryMgr jobQueryMgr = QueryFactory.getJobQueryManager(database);
		ParameterInfo[] jobDetailInfos = jobQueryMgr.getJobProperties(this.database, this.schema, this.objectName);

		// Cleared first so a repeated call never stacks old rows on new ones; a null or empty
		// result leaves the table empty.
		input.removeAllElements();
		if (jobDetailInfos != null && jobDetailInfos.length != 0) {

			// Row numbers are one-based, so three properties become rows 1, 2 and 3.
			for (int i = 0; i < jobDetailInfos.length; i++)
				input.addElement(new DefaultTableRowItem(i + 1, jobDetailInfos[i]));
		}
		tableViewer.setInput(input);

		pack();
	}

}
