/*
 * Displays tablespace objects in a six-column table, one row per AbstractTableRowItem wrapping an
 * ObjectsInfo. createColumnProperty fills the inherited columnProperties array, and setProvider
 * attaches a TableContentProvider and the nested label provider to the inherited tableViewer. The
 * label provider reads the row's ObjectsInfo by column index, so the order of the property entries
 * and the switch cases must stay aligned. Rows at even table positions get a shaded background.
 */
package com.m.madmin.ui.schema.tablespace.tibero.tb3;

import com.m.madmin.core.dto.schema.object.ObjectsInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
import com.m.madmin.ui.schema.SchemaMessages;
import com.m.madmin.ui.schema.tablespace.AbstractObjectsComposite;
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

public class ObjectsComposite extends AbstractObjectsComposite {

	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			// Column 0 carries only this icon: its text is empty and its width is zero pixels in
			// createColumnProperty.
			if (columnIndex == 0 && (element instanceof AbstractTableRowItem))
				return TbImageHandler.getImage("GREEN_BALL");
			
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem)element;
				// Elements that are not row items, and rows whose payload is not an ObjectsInfo,
				// show empty text in every column instead of failing a cast.
				if (e.getObject() instanceof ObjectsInfo) {
					ObjectsInfo objectsInfo = (ObjectsInfo)e.getObject();
					switch (columnIndex) {
						case 0:
							return "";
						case 1:
							// Each field goes through Util.checkNull before display, so a null
							// owner, name or type is handled by that helper rather than passed
							// straight to the table.
							return Util.checkNull(objectsInfo.getOwner());
						case 2:
							return Util.checkNull(objectsInfo.getObjectName());
						case 3:
							return Util.checkNull(objectsInfo.getObjectType());
						case 4:
							return Util.checkNull(objectsInfo.getHeaderFile());
						case 5:
							return Util.checkNull(objectsInfo.getHeaderBlock());
						default:
							return "";
					}
				}
			}
			return "";
		}
		
		/**
		 * @see org.eclipse.jface.viewers.IColorProvider#getForeground(java.lang.Object)
		 */
		public Color getForeground(Object element) {
			return null;
		}

		/**
		 * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object)
		 */
		public Color getBackground(Object element) {
			if (element instanceof AbstractTableRowItem) {
				// Only items at index 0, 2, 4 and so on are compared, which stripes the table. An
				// element shown in item 2 gets TABLE_ITEM_BACKGROUND, while one in item 3 falls
				// through to null and keeps the default color. The scan reads the inherited table
				// and walks the rows on every call.
				TableItem[] tis = table.getItems();
				
				for (int i = 0; i < tis.length; i += 2) {
					// Items not yet bound to data are skipped, which also keeps equals from being
					// called on null.
					if (tis[i].getData() == null)
						continue;
					if (tis[i].getData().equals(element))
						return ColorConstants.TABLE_ITEM_BACKGROUND;
				}
			}
			
			return null;
		}
	}

	public ObjectsComposite(Composite parent, IDatabase database) {
		super(parent,database);
	}

	protected void createColumnProperty() {
		// The last int argument of each entry is its column index and equals its array position,
		// which the label provider's switch depends on.
		columnProperties = new ExtTableColumnProperties[6];
		
		// Leading column with no header text and zero pixel width, kept for the status icon.
		columnProperties[0] = new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT,
		                                                    false, false, false, true, 0, new ColumnPixelData(0));
		columnProperties[1] = new ExtTableColumnProperties(SchemaMessages.getString("ObjectsComposite.Column.Owner"), 
		                                                    ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, 
		                                                    true, true, true, true, 1, new ColumnPixelData(54));
		columnProperties[2] = new ExtTableColumnProperties(SchemaMessages.getString("ObjectsComposite.Column.ObjectName"), 
		                                                    ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, 
		                                                    true, true, true, true, 2, new ColumnPixelData(99));
		columnProperties[3] = new ExtTableColumnProperties(SchemaMessages.getString("ObjectsComposite.Column.ObjectType"), 
		                                                    ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, 
		                                                    true, true, true, true, 3, new ColumnPixelData(99));
		columnProperties[4] = new ExtTableColumnProperties(SchemaMessages.getString("ObjectsComposite.Column.HeaderFile"), 
		                                                    ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, 
		                                                    true, true, true, true, 4, new ColumnPixelData(99));
		columnProperties[5] = new ExtTableColumnProperties(SchemaMessages.getString("ObjectsComposite.Column.HeaderBlock"), 
		                                                    ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, 
		                                                    true, true, true, true, 5, new ColumnPixelData(108));
	}

	/**
	 * set ContentProvider and LabelProvider
	 */
	protected void setProvider() {
	    // Both providers go on the inherited tableViewer, and the label provider's column numbers
	    // follow the entries built in createColumnProperty.
	    tableViewer.setContentProvider(new TableContentProvider());
	    tableViewer.setLabelProvider(new TableLabelProvider());
	}
}
