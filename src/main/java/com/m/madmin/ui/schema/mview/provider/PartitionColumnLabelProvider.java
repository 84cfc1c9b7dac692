package com.m.madmin.ui.schema.mview.provider;

import com.m.madmin.core.dto.schema.PartitionColumnInfo;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels of the partition column table: column name, data type and upper bound, in the order of
 * PartitionGeneralTabItemComp's columns. A null value shows as an empty cell.
 */
public class PartitionColumnLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		PartitionColumnInfo info = (PartitionColumnInfo) element;
		String text = null;
		switch (columnIndex) {
		case 0:
			text = info.getColumnName();
			break;
		case 1:
			text = info.getDataType();
			break;
		case 2:
			text = info.getUpperBound();
			break;
		default:
			break;
		}
		return text != null ? text : ""; //$NON-NLS-1$
	}
}
