package com.m.madmin.ui.models;

import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.ColumnNode;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Sorter of the schema tree. The objects listed in a folder (tables, views, procedures, ...) are
 * ordered by name; everything else keeps the model's order: connections, schemas, the fixed
 * folders, the columns of a table and the spec and body of a package.
 */
public class TreeViewerSorter extends ViewerSorter {

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		if (!isSortedByName(e1) || !isSortedByName(e2)) {
			return 0;
		}
		String name1 = ((IElementModel) e1).getNodeName();
		String name2 = ((IElementModel) e2).getNodeName();
		if (name1 == null || name2 == null) {
			return 0;
		}
		return name1.compareTo(name2);
	}

	/**
	 * An object node directly in a folder, other than a column.
	 */
	private boolean isSortedByName(Object element) {
		return element instanceof IElementModelNode && !(element instanceof ColumnNode)
				&& ((IElementModel) element).getParent() instanceof IElementModelFolder;
	}
}
