/*
 * Fills a property table for one database link: process asks the link query manager for the link's
 * parameter list, turns each entry into a numbered row, hands the rows to the inherited table
 * viewer and repacks the composite to fit them.
 */
package com.m.madmin.ui.schema.dblink;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IDbLinkQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;

import org.eclipse.swt.widgets.Composite;

/**
 * DbLink Properties Composite
 */

public class DbLinkPropertiesComposite extends AbstractInfoComposite {
    
    /**
     * constructor
     */
    public DbLinkPropertiesComposite(Composite parent, IDatabase database) {
        super(parent, database);
    }

    /**
     * Display Execute Implementation
     */
    public void process() throws DataException {
        IDbLinkQueryMgr dbLinkQueryMgr = QueryFactory.
                getDbLinkQueryManager(database);
        ParameterInfo dbLinkDetailInfos[] = dbLinkQueryMgr.
                getDbLinkProperties(database, schema, objectName);
        // Old rows are cleared first, so a repeated call shows only the current link, and a null
        // or empty result leaves the table empty.
        input.removeAllElements();
        if (dbLinkDetailInfos != null && dbLinkDetailInfos.length != 0) {
            for (int i = 0; i < dbLinkDetailInfos.length; i++) {
                // Row numbers are one-based, so the parameter at index 2 becomes row 3.
                input.addElement(new DefaultTableRowItem((i + 1), dbLinkDetailInfos[i]));
            }
        }
        
        tableViewer.setInput(input);
        
        this.pack();
    }
}
