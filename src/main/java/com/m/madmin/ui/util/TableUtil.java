package com.m.madmin.ui.util;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Helpers for table viewers.
 */
public class TableUtil {

	private TableUtil() {
	}

	/**
	 * Sizes every column of the viewer's table to its content and header.
	 */
	public static void packTableViewer(TableViewer viewer) {
		TableColumn[] columns = viewer.getTable().getColumns();
		for (int i = 0; i < columns.length; i++) {
			columns[i].pack();
		}
	}
}
