/*
 * Loads the creation script of the selected index into the inherited editor, using schema,
 * objectName and database held by AbstractScriptComposite.
 */
package com.m.madmin.ui.schema.index;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IIndexQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.widgets.Composite;

public class IndexScriptComposite extends AbstractScriptComposite {

	public IndexScriptComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}
	
	public void process() throws DataException{
    	IIndexQueryMgr indexQueryMgr = QueryFactory.getIndexQueryManager(database);
    	String indexScript = indexQueryMgr.getIndexScript(database, schema, objectName );
		// A null script or query error is not handled here; a DataException passes on to the
		// caller.
		editorComposite.setInput(new Document(indexScript));
	}

}
