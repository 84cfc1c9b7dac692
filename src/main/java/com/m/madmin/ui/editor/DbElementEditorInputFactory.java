/*
 * Rebuilds a DbElementEditorInput from a saved memento when the workbench restores editors. It
 * finds the database by the saved configuration name. It then looks up the table, schema or
 * catalog, taking the most specific name that is present. Any saved where clause becomes a
 * ContentFilter.
 */
package com.m.madmin.ui.editor;

import com.m.madmin.core.ContentFilter;
import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.IContentFilter;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.UIPlugin;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

/**
 * Factory for current element used to create DbElementEditorInputs on restoring
 * SQLEditors
 */
public class DbElementEditorInputFactory implements IElementFactory {

	public IAdaptable createElement(IMemento memento) {
		String dbKey = memento.getString(DbElementEditorInput.KEY_DATABASE);
		String catalogName = memento.getString(DbElementEditorInput.KEY_CATALOG);
		String schemaName = memento.getString(DbElementEditorInput.KEY_SCHEMA);
		String tableName = memento.getString(DbElementEditorInput.KEY_TABLE);
		// The database is looked up before the try block, so only DataException from the element
		// lookups below is caught.
		IDatabase db = CorePlugin.getDataspace().getRoot().getDatabase(dbKey);
		Object elem = null;
		try {
			// A stored table name takes precedence. A memento with catalog and schema but no table
			// yields the schema.
			if (tableName != null) {
				elem = db.getTable(catalogName, schemaName, tableName, new NullProgressMonitor());
			} else if (schemaName != null) {
				elem = db.getSchema(catalogName, schemaName,
						new NullProgressMonitor());
			} else if (catalogName != null) {
				elem = db.getCatalog(catalogName, new NullProgressMonitor());
			}
		} catch (DataException e) {
			UIPlugin
					.logError("Couldn't recreate Editor Input", e);
			// Returning null tells the workbench the input cannot be recreated, and that editor is
			// not reopened.
			return null;
		}

		IContentFilter contentFilter = null;
		String whereClause = memento.getTextData();
		if (whereClause != null) {
			contentFilter = new ContentFilter(whereClause);
		}

		if (elem != null) {
			return new DbElementEditorInput((IDbElement) elem, contentFilter);
		} else {
			// Reached when the memento holds none of the three names.
			return null;
		}
	}
}
