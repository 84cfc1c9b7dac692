/*
 * Edits PartitionColumnInfo rows in a partition-column table viewer, with the column keys taken
 * from PartitionGeneralTabItemComp. Only the bounds column accepts edits, and each edit writes
 * into the row object and then redraws the whole viewer.
 */
package com.m.madmin.ui.schema.mview.provider;

import com.m.madmin.core.dto.schema.PartitionColumnInfo;
import com.m.madmin.ui.schema.mview.PartitionGeneralTabItemComp;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Item;

public class PartitionColumnCellModifier implements ICellModifier {

	private TableViewer viewer;

	public PartitionColumnCellModifier(final TableViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Column name and type stay read-only because only the bounds property returns true here.
	 */
	@Override
	public boolean canModify(Object element, String property) {
		if (PartitionGeneralTabItemComp.PROP_BOUNDS.equals(property)) {
			return true;
		}
		return false;
	}

	@Override
	public Object getValue(Object element, String property) {
		PartitionColumnInfo info = (PartitionColumnInfo) element;

		if (PartitionGeneralTabItemComp.PROP_COLNAME.equals(property)) {
			return info.getColumnName();
		} else if (PartitionGeneralTabItemComp.PROP_TYPE.equals(property)) {
			return info.getDataType();
		} else if (PartitionGeneralTabItemComp.PROP_BOUNDS.equals(property)) {
			// The bounds column shows and edits the upper bound, so its editor starts from that
			// value.
			return info.getUpperBound();
		}
		return null;
	}

	@Override
	public void modify(Object element, String property, Object value) {
		// The viewer may pass the SWT table item instead of the row, so the row object is taken
		// from its data.
		if (element instanceof Item)
			element = ((Item) element).getData();

		PartitionColumnInfo info = (PartitionColumnInfo) element;

		if (PartitionGeneralTabItemComp.PROP_COLNAME.equals(property)) {
			info.setColumnName((String) value);
		} else if (PartitionGeneralTabItemComp.PROP_TYPE.equals(property)) {
				info.setDataType((String) value);
		} else if (PartitionGeneralTabItemComp.PROP_BOUNDS.equals(property)) {
			info.setUpperBound((String) value);
		}

		// A full refresh redraws the table from the edited row.
		viewer.refresh();
	}

}
