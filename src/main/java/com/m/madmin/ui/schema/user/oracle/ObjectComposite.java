/*
 * Lists database objects in a flat table with ten columns: an icon column followed by tablespace,
 * object name, type, size in megabytes, initial and next extent, min and max extents, and size in
 * bytes. createColumnProperty declares the columns, and setProvider attaches a
 * TableContentProvider and the nested TableLabelProvider, which reads each row's ObjectsInfo by
 * column index. The order of columnProperties and the switch in getColumnText must stay the same,
 * or values land under the wrong headers.
 */
package com.m.madmin.ui.schema.user.oracle;

import com.m.madmin.core.dto.schema.object.ObjectsInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
import com.m.madmin.ui.schema.user.AbstractObjectComposite;
import com.m.madmin.ui.schema.user.SchemaUserMessages;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

public class ObjectComposite extends AbstractObjectComposite {

	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		/**
		 * Only column 0 gets an image, the GREEN_BALL icon, and only for AbstractTableRowItem
		 * elements; every other cell returns null.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			if(columnIndex == 0){
		        if(element instanceof AbstractTableRowItem){
		        	return TbImageHandler.getImage("GREEN_BALL");        	   
		        }
			}
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem) element;
				if (e.getObject() instanceof ObjectsInfo) {
					ObjectsInfo objectsInfo = (ObjectsInfo)e.getObject();
					switch (columnIndex) {
					case 0:
						// Column 0 shows only the icon, so its text stays empty.
						return "";
					case 1:
						return Util.checkNull(objectsInfo.getTablespaceName());
					case 2:
						return Util.checkNull(objectsInfo.getObjectName());
					case 3:
						return Util.checkNull(objectsInfo.getObjectType());
					case 4:
						// The size and extent values pass through Util.checkNull just like the
						// name fields, so every column is rendered by the same path.
						return Util.checkNull(objectsInfo.getSizeMb());
					case 5:
		                return Util.checkNull(objectsInfo.getInitialExt());
					case 6:
		                return Util.checkNull(objectsInfo.getNextExt());
					case 7:
		                return Util.checkNull(objectsInfo.getMinExtents());
					case 8:
		                return Util.checkNull(objectsInfo.getMaxExtents());
					case 9:
		                return Util.checkNull(objectsInfo.getSizeBytes());							
					}
				}
			}
			// Returned for indexes above 9 and for elements that are not row items holding an
			// ObjectsInfo.
			return ""; //$NON-NLS-1$
		}

		public Color getForeground(Object element) {
			return null;
		}

		/**
		 * Compares the element with the data of the items at positions 0, 2, 4 and so on. Those
		 * rows get TABLE_ITEM_BACKGROUND and odd rows keep the default colour, which produces
		 * stripes; an element found only at an odd position returns null.
		 */
		public Color getBackground(Object element) {
			if (element instanceof AbstractTableRowItem) {
				TableItem[] tis = table.getItems();
				for (int i = 0; i < tis.length; i = i + 2) {
					if (tis[i].getData() != null && tis[i].getData().equals(element)) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}
			return null;
		}
	}
	
	
	public ObjectComposite(Composite parent,IDatabase database) {
		super(parent,database);

	}
	


	protected void createColumnProperty() {
		// The array length of 10 must equal the number of cases that getColumnText handles.
		columnProperties = new ExtTableColumnProperties[10];
		
		// The icon column has an empty header, a width of 0 and all three flags false, whereas the
		// data columns pass true for each flag.
		columnProperties[0] = new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false, false, new ColumnPixelData(0));
		columnProperties[1] = new ExtTableColumnProperties(SchemaUserMessages.getString("Oracle.ObjectComposite.Column.Tablespace"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(90));
		columnProperties[2] = new ExtTableColumnProperties(SchemaUserMessages.getString("Oracle.ObjectComposite.Column.ObjectName"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(99));
		columnProperties[3] = new ExtTableColumnProperties(SchemaUserMessages.getString("Oracle.ObjectComposite.Column.ObjectType"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(99));
		columnProperties[4] = new ExtTableColumnProperties(SchemaUserMessages.getString("Oracle.ObjectComposite.Column.Size.MB"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(81));
		columnProperties[5] = new ExtTableColumnProperties(SchemaUserMessages.getString("Oracle.ObjectComposite.Column.InitialExtent"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(99));
		columnProperties[6] = new ExtTableColumnProperties(SchemaUserMessages.getString("Oracle.ObjectComposite.Column.NextExtent"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(72));
		columnProperties[7] = new ExtTableColumnProperties(SchemaUserMessages.getString("Oracle.ObjectComposite.Column.MinExtents"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(99));
		columnProperties[8] = new ExtTableColumnProperties(SchemaUserMessages.getString("Oracle.ObjectComposite.Column.MaxExtents"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(99));
		columnProperties[9] = new ExtTableColumnProperties(SchemaUserMessages.getString("Oracle.ObjectComposite.Column.Size.Bytes"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(108));
	}
	
	
	/**
	 * TableContentProvider supplies the flat rows, and getBackground in the label provider scans
	 * the items of the same table this viewer fills.
	 */
	protected void setProvider() {
		tableViewer.setContentProvider(new TableContentProvider());
		tableViewer.setLabelProvider(new TableLabelProvider());
	}

}
