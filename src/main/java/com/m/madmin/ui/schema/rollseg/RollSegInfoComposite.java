/*
 * Fills an info table with the RollSeg details of one object. process queries them through the
 * manager that QueryFactory returns for the database, using the schema and object name held by the
 * superclass, and turns each ParameterInfo into one table row.
 */
package com.m.madmin.ui.schema.rollseg;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IRollSegQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;

import org.eclipse.swt.widgets.Composite;

public class RollSegInfoComposite extends AbstractInfoComposite 
{
    public RollSegInfoComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}

	protected void process() throws DataException
	{
		// Clearing first stops rows from an earlier object from being mixed in with the new ones.
		this.input.removeAllElements();
		IRollSegQueryMgr rollSegQueryMgr = QueryFactory.getRollSegQueryManager(database);
        ParameterInfo [] rollSegDetailInfos = rollSegQueryMgr.getRollSegInfo(database, schema, objectName);
        if ((rollSegDetailInfos == null) || (rollSegDetailInfos.length == 0))
        {
        
        }
        else
        {
			// Row ids start at 1, so the third ParameterInfo becomes row 3.
			for (int i = 0 ; i < rollSegDetailInfos.length ; i++)
			{
			    this.input.addElement(new DefaultTableRowItem(i + 1, rollSegDetailInfos[i]));
			}
        }
        // The input is set even when the query returned nothing, so a null or empty result shows
        // an empty table.
        this.tableViewer.setInput(input);

        this.pack();
	}
	
}
