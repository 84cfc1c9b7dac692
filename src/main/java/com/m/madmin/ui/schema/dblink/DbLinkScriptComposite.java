/*
 * Shows the creation script of one database link: process fetches the script for the inherited
 * database, schema and objectName from the link query manager and loads it into the inherited
 * editor.
 */
package com.m.madmin.ui.schema.dblink;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IDbLinkQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.widgets.Composite;

/**
 * DbLink Source Composite
 */

public class DbLinkScriptComposite extends AbstractScriptComposite {
    
    
    /**
     * constructor
     */
    public DbLinkScriptComposite(Composite parent, IDatabase database) {
        
        super(parent, database);
        
        
    }

    /**
     * Display Execute Implementation
     */
    protected void process() throws DataException {
        IDbLinkQueryMgr dbLinkQueryMgr 
            = QueryFactory.getDbLinkQueryManager(database);
        String script = dbLinkQueryMgr.getDbLinkScript(database 
                                                       , schema 
                                                       , objectName);
        // A fresh Document replaces whatever script was shown before instead of adding to it.
        editorComposite.setInput(new Document(script));
    }
}
