/*
 * Shows the script of one job. process fetches the script text from the job query manager for the
 * current database, schema and object name, and sets it as a new document on the inherited editor
 * composite, replacing whatever was shown before.
 */
package com.m.madmin.ui.schema.job;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IJobQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.widgets.Composite;

/**
 * JobScriptComposite
 *
 */
public class JobScriptComposite extends AbstractScriptComposite {


	public JobScriptComposite(Composite parent, IDatabase database) { super(parent, database); }

	protected void process() throws DataException {
        IJobQueryMgr jobQueryMgr = QueryFactory.getJobQueryManager(database);
        String jobScript = jobQueryMgr.getJobScript(database, schema, this.objectName);
		editorComposite.setInput(new Document(jobScript) );
	}

}
