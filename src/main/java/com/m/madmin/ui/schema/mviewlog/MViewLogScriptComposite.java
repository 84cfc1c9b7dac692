/*
 * Shows the DDL of one materialized view log in the inherited editor. The query manager chosen for
 * the database loads the log object, and its DDL text is passed to the editor as a JFace Document.
 */
package com.m.madmin.ui.schema.mviewlog;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IMViewLogQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;
import com.m.toolcom.dbobject.MaterializedViewLog;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.widgets.Composite;

public class MViewLogScriptComposite extends AbstractScriptComposite {

	public MViewLogScriptComposite(final Composite parent, final IDatabase database) {
		super(parent, database);
	}

	@Override
	protected void process() throws DataException {
		IMViewLogQueryMgr mviewLogQueryMgr = QueryFactory.getMViewLogQueryManager(database);
		MaterializedViewLog mviewLog = mviewLogQueryMgr.getMViewLogScript(database, schema, objectName);

		// Each refresh installs a new Document, so the editor always shows only the latest DDL
		// text.
		editorComposite.setInput(new Document(mviewLog.getDdlStmt(true)));
	}
}
