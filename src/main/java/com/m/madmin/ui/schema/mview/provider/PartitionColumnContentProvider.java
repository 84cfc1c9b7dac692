/*
 * Supplies the rows of a partition-column table from the column list of one PartitionInfo; dispose
 * and inputChanged do nothing.
 */
package com.m.madmin.ui.schema.mview.provider;

import com.m.madmin.core.dto.schema.PartitionColumnInfo;
import com.m.madmin.core.dto.schema.PartitionInfo;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class PartitionColumnContentProvider implements
		IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		PartitionInfo info = (PartitionInfo) inputElement;

		// The array is sized to the list, so toArray fills it and returns the same array; an empty
		// list gives an empty array and an empty table.
		PartitionColumnInfo[] colInfo = new PartitionColumnInfo[info.getList()
				.size()];
		colInfo = (PartitionColumnInfo[]) info.getList().toArray(colInfo);

		return colInfo;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
