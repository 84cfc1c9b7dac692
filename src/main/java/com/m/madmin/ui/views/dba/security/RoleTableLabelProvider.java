package com.m.madmin.ui.views.dba.security;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels of the grant and quota tables of the security manager, whose rows are String arrays
 * holding one value per column.
 */
public class RoleTableLabelProvider extends LabelProvider implements ITableLabelProvider
{
	public Image getColumnImage(Object element, int columnIndex)
	{
		return null;
	}

	public String getColumnText(Object element, int columnIndex)
	{
		if (element instanceof String[])
		{
			String[] row = (String[]) element;
			if (columnIndex < row.length && row[columnIndex] != null)
				return row[columnIndex];
		}
		return ""; //$NON-NLS-1$
	}
}
