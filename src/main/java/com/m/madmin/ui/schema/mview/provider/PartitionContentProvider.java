/*
 * Supplies the rows of a partition table by turning the ArrayList of PartitionInfo given as viewer
 * input into an Object array; dispose and inputChanged do nothing.
 */
package com.m.madmin.ui.schema.mview.provider;

import com.m.madmin.core.dto.schema.PartitionInfo;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class PartitionContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		ArrayList<PartitionInfo> partition = (ArrayList<PartitionInfo>) inputElement;
		return partition.toArray();
	}

	@Override
	public void dispose() {

	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

}
