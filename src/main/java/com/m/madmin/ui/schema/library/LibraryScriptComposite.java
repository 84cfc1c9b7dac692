/*
 * Shows the creation script of one library. process gets the script text from the library query
 * manager for the current database, schema and object name, wraps it in a new text document and
 * sets that as the input of the inherited editor composite.
 */
package com.m.madmin.ui.schema.library;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ILibraryQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.widgets.Composite;

/**
 * LibraryScriptComposite
 *
 */
public class LibraryScriptComposite extends AbstractScriptComposite {


	public LibraryScriptComposite(Composite parent, IDatabase database) { super(parent, database); }

	protected void process() throws DataException {
        ILibraryQueryMgr libraryQueryMgr = QueryFactory.getLibraryQueryManager(this.database);
        String libraryScript = libraryQueryMgr.getLibraryScript(this.database, this.schema, this.objectName);
		// The whole script replaces the editor's previous document.
		editorComposite.setInput(new Document(libraryScript) );
	}

}
