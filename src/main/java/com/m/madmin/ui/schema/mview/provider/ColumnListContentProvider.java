/*
 * Supplies a JFace table viewer with its rows by turning an ArrayList of ColumnInfo into a typed
 * array; dispose and inputChanged do nothing.
 */
package com.m.madmin.ui.schema.mview.provider;

import com.m.madmin.core.dto.schema.object.ColumnInfo;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ColumnListContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		// The viewer input must be an ArrayList of ColumnInfo; any other input type fails with
		// ClassCastException here.
		ArrayList<ColumnInfo> list = (ArrayList<ColumnInfo>) inputElement;
		ColumnInfo[] infos = new ColumnInfo[list.size()];
		infos = list.toArray(infos);
		return infos;
	}

	@Override
	public void dispose() {

	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

}
