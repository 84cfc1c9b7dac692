/*
 * JFace content provider that returns the child rows of a row-item input, and an empty array for
 * any other input.
 */
package com.m.madmin.ui.models;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**********************************************************
 * 테이블 내용제공자
 * @class TableContentProvider.java
 **********************************************************/
public class TableContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		// Checks run from the most specific type to the least. A DefaultTableRowItem input
		// therefore gets its own getElements, which returns a DefaultTableRowItem array.
		if(inputElement instanceof TableRowItem){
			return ((TableRowItem)inputElement).getElements();
		}
		if(inputElement instanceof DefaultTableRowItem){
			return ((DefaultTableRowItem)inputElement).getElements();
		}
		if(inputElement instanceof AbstractTableRowItem){
			return ((AbstractTableRowItem)inputElement).getElements();
		}
		return new Object[0]; 
	}
	
	public void dispose() {
		
	}
	
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

    }
}
