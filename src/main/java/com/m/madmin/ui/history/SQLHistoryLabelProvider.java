package com.m.madmin.ui.history;

import com.m.madmin.core.history.SQLHistory;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Columns of the SQL history table: the SQL text, the connection it ran on, and the time.
 */
public class SQLHistoryLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		if (!(element instanceof SQLHistory))
			return ""; //$NON-NLS-1$
		SQLHistory history = (SQLHistory) element;
		String text;
		switch (columnIndex) {
		case 0:
			text = history.getSqlText();
			break;
		case 1:
			text = history.getConnection();
			break;
		case 2:
			text = history.getTime();
			break;
		default:
			text = null;
		}
		return text == null ? "" : text; //$NON-NLS-1$
	}
}
