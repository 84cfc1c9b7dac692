/*
 * Shows a table's creation script in the inherited editor, fetched through a query manager picked
 * for the connected database.
 */
package com.m.madmin.ui.schema.table;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ITableQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.widgets.Composite;

public class TableScriptComposite extends AbstractScriptComposite {
	public TableScriptComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}

	public synchronized void process() throws DataException {
		ITableQueryMgr tableQueryMgr = QueryFactory.getTableQueryManager(database);
		// Uses the inherited schema and objectName as they are at call time; if this throws
		// DataException, setInput is never reached and the editor keeps its previous content.
		String tableScript = tableQueryMgr.getTableScript(database, schema, objectName);
		editorComposite.setInput(new Document(tableScript));
	}
}
