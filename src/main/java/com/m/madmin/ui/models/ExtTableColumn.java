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
	 * Left empty, so selecting this column does nothing unless a subclass overrides it.
	 */
	@Override
	public void processSelected() {
	}
}
