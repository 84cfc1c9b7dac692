/*
 * Fills the inherited info table with the detail parameters of one index, numbering rows from 1,
 * and resizes its columns.
 */
package com.m.madmin.ui.schema.index;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IIndexQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;

import org.eclipse.swt.widgets.Composite;

public class IndexStatComposite extends AbstractInfoComposite {
	
	public IndexStatComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}

	
	protected void process() throws DataException{
		// The inherited model is cleared first, so a null or empty result leaves an empty table.
		input.removeAllElements();
		IIndexQueryMgr indexQueryMgr = QueryFactory.getIndexQueryManager(database);
		ParameterInfo[] indexDetailInfos = indexQueryMgr.getIndexDetailInfo(database, schema, objectName);
		if(indexDetailInfos == null || indexDetailInfos.length == 0){
		}else{
			for(int i = 0 ; i < indexDetailInfos.length ; i++){
				// For example, the second ParameterInfo becomes row 2.
				input.addElement(new DefaultTableRowItem(i + 1, indexDetailInfos[i]));
			}
		}
		tableViewer.setInput(input);
		pack();
	}
	
}
