/*
 * JFace label and colour provider for ExtTableViewer tables. Cell text comes from one of three
 * element shapes: a List of strings, a TableItem whose data is such a List, or a row item wrapping
 * a ParameterInfo. View column indexes are mapped to original ones through ExtTableColumnManager.
 * Images and foreground colours are not supplied, and the background gives every second row a
 * stripe colour.
 */
package com.m.madmin.ui.models;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnManager;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.customs.viewers.ExtTableViewer;
import com.m.madmin.ui.util.Util;

import java.util.List;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TableItem;

/**********************************************************
 * 테이블 라벨 제공자
 * @class TableLabelProvider.java
 **********************************************************/
public class TableLabelProvider  extends LabelProvider implements ITableLabelProvider,IColorProvider  {
	private ExtTableViewer tableViewer;
	private ExtTableColumnManager columnManager;
	private ExtTableColumnProperties[] columnProperties;
	
	public TableLabelProvider(ExtTableViewer tableViewer,ExtTableColumnManager columnManager) {
		this.tableViewer = tableViewer;
		this.columnManager = columnManager;
		// The visible column properties are prepared at construction, before the viewer asks for
		// any labels.
		columnManager.makeVisibleColumnProps();
	}
	public void setColumnProperties(Object[] columnProperties) {
		// Arrays whose runtime type is not ExtTableColumnProperties[] are ignored, keeping the
		// earlier value. getColumnText reads this array's length, so it must be set before labels
		// are requested.
		if (!(columnProperties instanceof ExtTableColumnProperties[])) return; 
		this.columnProperties = (ExtTableColumnProperties[]) columnProperties;
	}
	
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
	
	public String getColumnText(Object element, int columnIndex) {
		int columnLength = columnProperties.length;
		if (element instanceof List) {
            List dataInfo = (List) element;
            // The view column is mapped back to its original index, so reordered or hidden columns
            // still read the right list entry. Entries must be Strings because of the cast.
            int index = columnManager.getOrgIndex(columnIndex);
            return index <= columnLength ? Util.checkNull2((String) dataInfo.get(index)) : "";
        }else if(element instanceof TableItem){
        	List dataInfo = (List) ((TableItem)element).getData();
            int index = columnManager.getOrgIndex(columnIndex);
            return index <= columnLength ? Util.checkNull2((String) dataInfo.get(index)) : "";
        }else if(element instanceof AbstractTableRowItem){
        	AbstractTableRowItem e =(AbstractTableRowItem)element;
        	if(e.getObject() instanceof ParameterInfo){
        		int index = columnManager.getOrgIndex(columnIndex);
        		ParameterInfo parameterInfo = (ParameterInfo)e.getObject();
        		// Column 0 is blank, 1 shows the parameter name and 2 its value. Any other index
        		// falls through to null, as do other element types.
        		switch (index) {
                case 0 : return "";
                case 1 : return Util.checkNull(parameterInfo.getParameter());
                case 2 : return Util.checkNull2(parameterInfo.getValue());
        		}
        	}
        } 
		return null;
	}
	
	public Color getForeground(Object element) {
		return null;
	}
	
	public Color getBackground(Object element) {
		// Checks every second row starting at the first, so rows 0, 2, 4 and so on get the stripe
		// colour and the others keep the default. Each call scans all rows; rows the table is
		// removing (a shrinking item count asks for other rows' labels meanwhile) are skipped.
		TableItem[] tis = tableViewer.getTable().getItems();
		// 홀수구분 Zebra Stripe
		for (int i = 0; i < tis.length; i += 2) {
			// A row matches when its data equals the element. Rows with null data are skipped, so
			// they never get the stripe.
			if (!tis[i].isDisposed() && (tis[i].getData() != null) && tis[i].getData().equals(element))
				return ColorConstants.TABLE_ITEM_BACKGROUND;
		}
		return null;
	}

}
