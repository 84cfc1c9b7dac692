/*
 * Gives the statistics trees their cell text and first-column icons. Text comes from the row's
 * stats object, looked up by the header text of the matching visible column descriptor, so this
 * provider must get the same descriptor array the tree's columns were built from. Icons are chosen
 * by element type; background and foreground return null, which keeps the viewer's default
 * colours.
 */
package com.m.madmin.ui.views.dba.analyze.general;

import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.dba.analyze.AbstractStats;
import com.m.madmin.ui.views.dba.analyze.general.stats.TableStats;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScopeElement;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScopeElement.ElementType;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class StatsLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
	private ExtTableColumnProperties[] properties;
	
	public StatsLabelProvider(ExtTableColumnProperties[] properties) {
		this.properties = properties;
	}
	
	/**
	 * Icons appear only in the first column; non-scope elements and types not listed below get
	 * none.
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex != 0) return null;
		if (element instanceof AnalyzingScopeElement) {
			AnalyzingScopeElement scopeElement = (AnalyzingScopeElement)element;
			ElementType type = scopeElement.getType();
			if (type == ElementType.SCHEMA) {
				return TbImageHandler.getImage("SCHEMA_USER");
			} else if (type == ElementType.COLUMN
					|| type == ElementType.COLUMNS_NODE) {
				return TbImageHandler.getImage("SCHEMA_COLUMN");
			} else if (type == ElementType.TABLES_NODE
					|| type == ElementType.TABLE) {
				// Tables and the tables node have their stats cast to TableStats; a partitioned
				// table gets its own icon, and missing stats fall back to the plain table icon.
				TableStats stats = (TableStats)scopeElement.getStats();
				if (stats != null && stats.isPartitioned()) {
					return TbImageHandler.getImage("SCHEMA_PARTITION_TABLE");
				}
				return TbImageHandler.getImage("SCHEMA_TABLE");
			} else if (type == ElementType.TABLE_PARTITIONS_NODE
					|| type == ElementType.TABLE_PARTITION
					|| type == ElementType.TABLE_SUBPARTITION) {
				return TbImageHandler.getImage("SCHEMA_PARTITION");
			} else if (type == ElementType.INDEXES_NODES
					|| type == ElementType.INDEX                       
					|| type == ElementType.TABLE_INDEXES_NODE
					|| type == ElementType.INDEX_PARTITION
					|| type == ElementType.INDEX_SUBPARTITION) {
				return TbImageHandler.getImage("SCHEMA_INDEX");
			}
		}
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		// The column header text also serves as the key looked up in the element's stats. A
		// missing stats object or a null value gives an empty cell. The tree has a column only for
		// each visible entry, in array order, so columnIndex counts the visible entries only.
		int index = -1;
		// E.g. with visibility true, false, true and columnIndex 1, index steps to 0 (visible
		// becomes 0), then 1 (hidden), then 2 (visible becomes 1), so column 1 reads entry 2.
		for (int visible = -1; visible < columnIndex; ) {
			if (properties[++index].isVisible()) visible++;
		}
		String propertyName = properties[index].getText();
		// The element must be an AnalyzingScopeElement whose stats, when present, are an
		// AbstractStats.
		AbstractStats stats = (AbstractStats)((AnalyzingScopeElement)element).getStats();
		if (stats == null) return "";
		Object obj = stats.get(propertyName);
		return obj == null ? "" : obj.toString();
	}

	public Color getBackground(Object element) {
		return null;
	}

	public Color getForeground(Object element) {
		return null;
	}
}
