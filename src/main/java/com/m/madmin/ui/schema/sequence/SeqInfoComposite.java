/*
 * Fills the inherited property table with one row for each property that the sequence query
 * manager returns for the current schema and object name, then resizes the widget to fit its
 * contents.
 */
package com.m.madmin.ui.schema.sequence;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISequenceQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;

import org.eclipse.swt.widgets.Composite;

public class SeqInfoComposite extends AbstractInfoComposite{
	
    /**
     * Class constructor for default initialization.
     */
    public SeqInfoComposite(Composite parent, IDatabase database) {
        super(parent, database);
    }
    
    /* (non-Javadoc)
     * @see com.m.madmin.ui.schema.object.AbstractInfoComposite#process()
     */
    @Override
    protected void process() throws DataException {
        
        // The old rows are removed first so that a repeated call replaces the previous rows and
        // does not add to them.
        input.removeAllElements();
        
    	ISequenceQueryMgr queryMgr = QueryFactory.getSequenceQueryManager(database);
        ParameterInfo[] propertyInfo = queryMgr.getSequenceInfo(database, schema, objectName);
        if(propertyInfo!=null && propertyInfo.length != 0){
            // Rows are numbered from 1, so three properties become rows 1, 2 and 3. A null or
            // empty result leaves the table with no rows.
            for(int i=0; i<propertyInfo.length; i++){
                input.addElement(new DefaultTableRowItem(i+1, propertyInfo[i]));
            }
        }

        this.getTableViewer().setInput(input);
        this.pack();
    }
    
}
