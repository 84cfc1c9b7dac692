/*
 * Fetches the creation script of the current sequence through the sequence query manager, using
 * the schema and object name, and shows it in the inherited editor as a new JFace document.
 */
package com.m.madmin.ui.schema.sequence;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISequenceQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.widgets.Composite;

public class SeqScriptComposite extends AbstractScriptComposite {
    
    
    /**
     * Class constructor for default initialization.
     */
    public SeqScriptComposite(Composite parent, IDatabase database){
        super(parent, database);
    }
    
    /* (non-Javadoc)
     * @see com.m.madmin.ui.schema.object.AbstractScriptComposite#process()
     */
    @Override
    protected void process() throws DataException {
    	ISequenceQueryMgr queryMgr = QueryFactory.getSequenceQueryManager(database);
    	String script = "";
        script = queryMgr.getSequenceScript(database, schema, objectName);
        // A new document is built from the fetched text on each call.
        editorComposite.setInput(new Document(script));
    }
        
}
