/*
 * Supplies the rows of the index statistics tree from a StatsInput. getElements takes the input,
 * finds the schema's indexes node and returns its indexes, and getChildren expands an index, index
 * partition or index subpartition by one level. Each level returns everything when showAllObject
 * is set, and otherwise keeps only elements that match one of the input's selections. getElements
 * stores the input in the shared field that getChildren and isSelectedObject read, so root
 * elements must be requested before any row is expanded.
 */
package com.m.madmin.ui.views.dba.analyze.general;

import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScope;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScopeElement;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScopeElement.ElementType;
import com.m.madmin.ui.views.dba.analyze.scope.ScopeElementIndex;
import com.m.madmin.ui.views.dba.analyze.scope.ScopeElementIndexPartition;
import com.m.madmin.ui.views.dba.analyze.scope.ScopeElementIndexSubpartition;

import java.util.ArrayList;
import java.util.List;

public class IndexStatsContentProvider extends AbstractStatsContentProvider {
	public IndexStatsContentProvider(IAnalyzeManager manager) {
		super(manager);		
	}

	public Object[] getChildren(Object parentElement) {
		List<Object> list = new ArrayList<Object>();
		AnalyzingScopeElement element = (AnalyzingScopeElement)parentElement;
		AnalyzingScopeElement[] children = null;
		// Any other element type has nothing to expand in this tree and yields the empty array.
		if (element instanceof ScopeElementIndex
				|| element instanceof ScopeElementIndexPartition
				|| element instanceof ScopeElementIndexSubpartition) {
			children = element.getChildren(manager, input.scope);
			if (children == null || children.length == 0) {
				return EMPTY_ELEMENTS;
			}
			// With showAllObject set, the child array is returned as it came, with no filtering.
			if (input.showAllObject) return children;
			for (AnalyzingScopeElement child : children) {
				if (isSelectedObject(child)) list.add(child);
			}
			return list.toArray();
		}
		return EMPTY_ELEMENTS;
	}

	/**
	 * Matches on type and name together, so an index and a table with the same name stay distinct;
	 * null selections select nothing, so with showAllObject off and no selections every filtered
	 * level comes out empty.
	 */
	private boolean isSelectedObject(AnalyzingScopeElement obj) {
		AnalyzingScopeElement[] selections = input.getSelections();
		if (selections == null) return false;
		for (AnalyzingScopeElement element : selections) {
			if (element.getType() == obj.getType() && element.getName().equals(obj.getName()))
				return true;
		}
		return false;
	}

	public Object[] getElements(Object inputElement) {
		List<Object> list = new ArrayList<Object>();
		// Kept in the shared field so later getChildren calls see the same scope, selections and
		// showAllObject flag.
		input = (StatsInput)inputElement;
		AnalyzingScope scope = input.getScope();
		if (input.getSchemaNode() == null) return EMPTY_ELEMENTS;
		AnalyzingScopeElement[] e = input.getSchemaNode().getChildren(input.getAnalyzeManager(), scope);
		for (int i = 0; i < e.length; ++i) {
			// Only the first indexes node found is used; if the schema has none, the tree is
			// empty.
			if (e[i].getType() == ElementType.INDEXES_NODES) {
				AnalyzingScopeElement[] indexes = e[i].getChildren(manager, scope);
				if (input.showAllObject) return indexes;
				for (AnalyzingScopeElement index : indexes) {
					if (isSelectedObject(index)) list.add(index);
				}
				return list.toArray();
			}
		}
		return EMPTY_ELEMENTS;
	}

	public Object getParent(Object element) {
		return null;
	}
	
	public boolean hasChildren(Object element) {
		AnalyzingScopeElement e = (AnalyzingScopeElement)element;
		// Expandability comes from the element itself, whereas the table provider reads it from
		// the element's stats.
		return e.hasChildren();
	}
}
