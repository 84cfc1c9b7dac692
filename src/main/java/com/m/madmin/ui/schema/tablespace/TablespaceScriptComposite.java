/*
 * Fetches the creation script of one tablespace and shows it in the inherited editor. QueryFactory
 * picks the tablespace query manager for the database, the manager returns the script text for
 * objectName, and the text is wrapped in a JFace Document as the editor input.
 */
package com.m.madmin.ui.schema.tablespace;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ITablespaceQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.widgets.Composite;

public class TablespaceScriptComposite extends AbstractScriptComposite {

	public TablespaceScriptComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}

	/**
	 * Synchronized, so two calls on the same composite run one after another. If the manager
	 * throws DataException, the exception propagates and the editor keeps its previous input.
	 */
	@Override
	public synchronized void process() throws DataException {
		ITablespaceQueryMgr tablespaceQueryMgr = QueryFactory.getTablespaceQueryManager(database);
		String tablespaceScript = tablespaceQueryMgr.getTablespaceScript(database, objectName);
		editorComposite.setInput(new Document(tablespaceScript));
	}

}
