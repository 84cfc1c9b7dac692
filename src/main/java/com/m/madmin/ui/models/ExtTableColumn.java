package com.m.madmin.ui.models;

import com.m.madmin.ui.customs.viewers.AbstractTableColumn;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.customs.viewers.ExtTableViewer;

/**********************************************************
 * 테이블 컬럼 클래스 기본상속 구현
 * @class ExtTableColumn.java
 **********************************************************/
public class ExtTableColumn extends AbstractTableColumn {
	ExtTableViewer tableViewer;

	/**
	 * Constructor
	 *
	 * @param parent table viewer
	 * @param columnProperties {@link ExtTableColumnProperties}
	 * @param style 컬럼 스타일
	 */
	public ExtTableColumn(ExtTableViewer parent, ExtTableColumnProperties columnProperties, int style) {
		super(parent, columnProperties, style);
		// Keeps the viewer typed as ExtTableViewer; the superclass also receives it.
		this.tableViewer = parent;
	}
	/**
	 * Sorts the rows by this column with a TableViewerSorter: a table of row items (input) by the
	 * column's text through the viewer's sorter, the lazy SQL result grid by its items.
	 */
	@Override
	public void processSelected() {
		TableViewerSorter sorter = tableViewer.getSorter() instanceof TableViewerSorter ? (TableViewerSorter) tableViewer.getSorter() : new TableViewerSorter();
		sorter.setAscding(isSortType());
		if (tableViewer.getInput() instanceof AbstractTableRowItem) {
			sorter.sort((AbstractTableRowItem) tableViewer.getInput(), getSortIndex(), tableViewer);
			tableViewer.refresh();
		} else
			sorter.sort(getSortIndex(), tableViewer);
	}
}
