/*
 * Fetches a view's script through the view query manager for the inherited database, schema and
 * objectName, and shows it in the inherited editor with a semicolon appended.
 */
package com.m.madmin.ui.schema.view;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IViewQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.widgets.Composite;

public class ViewScriptComposite 
	extends AbstractScriptComposite
{
	public
	ViewScriptComposite ( Composite parent, IDatabase database )
    {
        super( parent, database );
    }
    
    /**
     * view 스크립트를 조회하여 에디터에 출력한다.
     */
    public
    synchronized void 
    process(
    		) throws DataException
    {
    	// process is synchronized per composite; a DataException from the query goes to the caller
    	// before the editor input is replaced.
    	IViewQueryMgr queryMgr = QueryFactory.getViewQueryManager(database); 
        
        String viewScript=null;
        	
        viewScript = queryMgr.getViewScript(database, schema,objectName);
        
    	editorComposite.setInput( new Document( viewScript+";") );
    }
}
