/*
 * Fills an info table with the general properties of an index partition: process clears the
 * inherited row input, asks the index query manager for this database for ParameterInfo entries,
 * and shows them.
 */
package com.m.madmin.ui.schema.indexPartition;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IIndexQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;

import org.eclipse.swt.widgets.Composite;

public class IndexPartitionGeneralComposite extends AbstractInfoComposite {

	public IndexPartitionGeneralComposite(Composite parent, IDatabase database){ 
		super(parent, database);
	}
	
	@Override
	protected void process() throws DataException {
		input.removeAllElements();
		
		IIndexQueryMgr queryManager = QueryFactory.getIndexQueryManager(database);
		
		// Rows are numbered from 1 in result order; a null or empty result leaves the table empty,
		// but it is still re-set and packed.
		ParameterInfo[] infos = queryManager.getIndexPartitionGeneralInfo(database, schema, parentObjName, objectName);
		if(infos != null && infos.length != 0){
			for(int i = 0; i < infos.length; i++) {
				input.addElement(new DefaultTableRowItem(i+1, infos[i]));				
			}
		
		}
		
		tableViewer.setInput(input);
		pack();		
	}
}
