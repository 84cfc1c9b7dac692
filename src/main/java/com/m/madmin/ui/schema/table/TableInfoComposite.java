/*
 * Fills the inherited info table with one numbered row for each statistics entry that the table
 * query manager returns for the current schema and object name.
 */
package com.m.madmin.ui.schema.table;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ITableQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;

import org.eclipse.swt.widgets.Composite;

public class TableInfoComposite extends AbstractInfoComposite {
	
	public TableInfoComposite(Composite parent, IDatabase database){
		super(parent, database);
	}
	
	@Override
	protected void process() throws DataException {
        // The old rows are cleared first, so a second call replaces them instead of appending
        // duplicates.
        input.removeAllElements();

        ITableQueryMgr tableQueryMgr = QueryFactory.getTableQueryManager(database);
		ParameterInfo[] tableStatInfos =  tableQueryMgr.getTableStatInfo(database, schema, objectName);
		
		if(tableStatInfos != null && tableStatInfos.length != 0){
			for(int i = 0; i < tableStatInfos.length; i ++ ){
				// Rows are numbered from 1: the entry at index 0 becomes row 1.
				input.addElement(new DefaultTableRowItem(i + 1, tableStatInfos[i]));
			}
		}
	
		tableViewer.setInput(input);
		pack();
	}
	
}
