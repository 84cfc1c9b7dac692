/*
 * Loads a constraint's creation script from the database and shows it in the script editor
 * inherited from AbstractScriptComposite.
 */
package com.m.madmin.ui.schema.constraint;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IConstraintQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.widgets.Composite;

public class ConstScriptComposite extends AbstractScriptComposite {

	public ConstScriptComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}

	/**
	 * DB에서 조회한 Constraint 생성 Script 값으로 편집기를 Refresh 해주는 메소드
	 */
	@Override
	protected void process() throws DataException {
		IConstraintQueryMgr constraintQueryMgr = QueryFactory.getConstraintQueryManager(database);
		String constraintScript = null;
		// A new query manager is obtained on each call; a DataException from the query propagates
		// before the editor input changes.
		constraintScript = constraintQueryMgr.getConstraintScript(database, schema, objectName);
		editorComposite.setInput(new Document(constraintScript));
	}
}
