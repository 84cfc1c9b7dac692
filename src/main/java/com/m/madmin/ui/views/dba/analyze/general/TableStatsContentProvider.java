/*
 * Supplies rows for the table statistics tree. getElements takes the StatsInput, finds the
 * schema's tables node and returns its tables; getChildren expands a table to its partitions and a
 * partition to its own children. hasChildren decides expandability from each element's stats, so a
 * table can expand only when it reports being partitioned. When showAllObject is off, each level
 * keeps only elements whose type and name match a selection. getElements stores the input in the
 * shared field the other methods read, so it must run before any expansion.
 */
package com.m.madmin.ui.views.dba.analyze.general;

import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.stats.TablePartitionStats;
import com.m.madmin.ui.views.dba.analyze.general.stats.TableStats;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScope;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScopeElement;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScopeElement.ElementType;
import com.m.madmin.ui.views.dba.analyze.scope.ScopeElementTable;
import com.m.madmin.ui.views.dba.analyze.scope.ScopeElementTablePartition;
import com.m.madmin.ui.views.dba.analyze.scope.ScopeElementTablePartitionsNode;

import java.util.ArrayList;
import java.util.List;

public class TableStatsContentProvider extends AbstractStatsContentProvider {
	public TableStatsContentProvider(IAnalyzeManager manager) {
		super(manager);		
	}

	public Object[] getChildren(Object parentElement) {
		List<Object> list = new ArrayList<Object>();
		AnalyzingScopeElement element = (AnalyzingScopeElement)parentElement;
		AnalyzingScopeElement[] children = null;
		if (element instanceof ScopeElementTable) {
			// A table's children can include nodes other than partitions; only the first
			// partitions node's children are shown, and a table without one expands to nothing.
			children = element.getChildren(manager, input.getScope());
			AnalyzingScopeElement partitions = null;
			for (AnalyzingScopeElement child : children) {
				if (child instanceof ScopeElementTablePartitionsNode) {
					partitions = child;
					break;
				}
			}
			if (partitions == null) return EMPTY_ELEMENTS;
			// Reads the scope field directly; it is the same scope getScope() returned above.
			children = partitions.getChildren(manager, input.scope);
		} else if (element instanceof ScopeElementTablePartition) {
			children = element.getChildren(manager, input.scope);
		} else {
			return EMPTY_ELEMENTS;
		}
		// Covers both branches, including a partitions node that has no partitions.
		if (children == null || children.length == 0) {
			return EMPTY_ELEMENTS;
		}
		if (input.showAllObject) return children;
		for (AnalyzingScopeElement child : children) {
			if (isSelectedObject(child)) list.add(child);
		}
		return list.toArray();
	}

	/**
	 * Type and name must both match; null selections match nothing.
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
		// Stored for getChildren and isSelectedObject, which read the scope, selections and flag
		// from it.
		input = (StatsInput)inputElement;
		AnalyzingScope scope = input.getScope();
		if (input.getSchemaNode() == null) return EMPTY_ELEMENTS;
		AnalyzingScopeElement[] e = input.getSchemaNode().getChildren(input.getAnalyzeManager(), scope);
		for (int i = 0; i < e.length; ++i) {
			if (e[i].getType() == ElementType.TABLES_NODE) {
				AnalyzingScopeElement[] tables = e[i].getChildren(manager, scope);
				// Unfiltered, the tables node's array is returned unchanged.
				if (input.showAllObject) return tables;
				for (AnalyzingScopeElement table : tables) {
					if (isSelectedObject(table)) list.add(table);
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
		// Expects tables to carry TableStats and partitions TablePartitionStats; every other
		// element type is a leaf.
		if (e instanceof ScopeElementTable) {
			return ((TableStats)e.getStats()).isPartitioned();
		} else if (e instanceof ScopeElementTablePartition) {
			return ((TablePartitionStats)e.getStats()).hasChildren();
		} else {
			return false;
		}
	}
}
