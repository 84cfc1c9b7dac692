/*
 * Fills an info table with the RollSeg statistics of one object. process looks them up by object
 * name alone, with no schema argument, through the manager that QueryFactory returns, and adds
 * each ParameterInfo as one row.
 */
package com.m.madmin.ui.schema.rollseg.oracle;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IRollSegQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;

import org.eclipse.swt.widgets.Composite;

public class RollSegStatsComposite extends AbstractInfoComposite
{
    public RollSegStatsComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}

	protected void process() throws DataException
	{
		// Old rows are removed first, so each call shows only the latest result.
		this.input.removeAllElements();
		IRollSegQueryMgr rollSegQueryMgr = QueryFactory.getRollSegQueryManager(database);
        ParameterInfo [] rollSegStatslInfos = rollSegQueryMgr.getRollSegStats(database, objectName);
        if ((rollSegStatslInfos == null) || (rollSegStatslInfos.length == 0))
        {
        
        }
        else
        {
			for (int i = 0 ; i < rollSegStatslInfos.length ; i++)
			{
			    // Row ids count from 1, following the array order returned by the query.
			    this.input.addElement(new DefaultTableRowItem(i + 1, rollSegStatslInfos[i]));
			}
        }
        // Setting the input even for a null or empty result clears the table of rows from an
        // earlier object.
        this.tableViewer.setInput(input);

        this.pack();
	}
	
}
