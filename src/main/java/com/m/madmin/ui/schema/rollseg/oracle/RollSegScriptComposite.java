/*
 * Shows the RollSeg script of one object in an editor. initData stores the object name and
 * database and then calls refresh. process fetches the script text through the manager that
 * QueryFactory returns and loads it into the editor as a new Document.
 */
package com.m.madmin.ui.schema.rollseg.oracle;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IRollSegQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.widgets.Composite;

public class RollSegScriptComposite extends AbstractScriptComposite 
{
    public RollSegScriptComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}

	public void initData(String objectName, IDatabase database)
	{
	    this.objectName = objectName;
	    this.database = database;		
	    this.refresh();
	}

    public void process() throws DataException
    {
        IRollSegQueryMgr rollSegQueryMgr = QueryFactory.getRollSegQueryManager(database);
		String sysPrivScript = rollSegQueryMgr.getRollSegScript(database, this.objectName);
        // Each call replaces the editor's document, so the editor holds no text from an earlier
        // object.
        this.editorComposite.setInput(new Document(sysPrivScript));
    }
}
