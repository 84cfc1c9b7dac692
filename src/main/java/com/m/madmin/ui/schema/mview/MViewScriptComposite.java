/*
 * Shows the script of one MView object. process fetches the script text from the MView query
 * manager for the current database, schema and object name, and sets it as a new document on the
 * inherited editor composite, replacing the one shown before.
 */
package com.m.madmin.ui.schema.mview;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IMViewQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.widgets.Composite;

/**
 * MViewScriptComposite
 *
 */
public class MViewScriptComposite extends AbstractScriptComposite {


	public MViewScriptComposite(Composite parent, IDatabase database) { super(parent, database); }

	protected void process() throws DataException {
        IMViewQueryMgr mviewQueryMgr = QueryFactory.getMViewQueryManager(this.database);
        String mviewScript = mviewQueryMgr.getMViewScript(this.database, this.schema, this.objectName);
		editorComposite.setInput(new Document(mviewScript) );
	}

}
