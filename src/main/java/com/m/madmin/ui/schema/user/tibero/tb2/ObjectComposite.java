/*
 * Sets up a ten-column table of database objects and renders each ObjectsInfo row. The columns are
 * tablespace, name and type, followed by the size in megabytes, the initial and next extent, the
 * minimum and maximum extents, and the size in bytes. The table, its viewer and the
 * columnProperties array are inherited. createColumnProperty defines the columns, and setProvider
 * attaches a TableContentProvider and the inner TableLabelProvider. The label provider reads each
 * row's ObjectsInfo payload, returns one getter's value per column index, draws an icon in column
 * 0 and shades alternate rows. The column slots and the switch cases in getColumnText must stay
 * aligned.
 */
package com.m.madmin.ui.schema.user.tibero.tb2;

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

	public ObjectComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}

	@Override
	protected void createColumnProperty() {
		// There are ten slots, and getColumnText handles indexes 0 to 9. A column added here needs
		// a matching case there, or its cells stay blank.
		columnProperties = new ExtTableColumnProperties[10];
		// The hidden zero-width leading column exists to hold the row icon. Its text is always
		// empty.
		columnProperties[0] = new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false, false, new ColumnPixelData(0)); //$NON-NLS-1$
		columnProperties[1] = new ExtTableColumnProperties(SchemaUserMessages.getString("Tibero.TB2.ObjectComposite.Column.Tablespace"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(90)); //$NON-NLS-1$
		columnProperties[2] = new ExtTableColumnProperties(SchemaUserMessages.getString("Tibero.TB2.ObjectComposite.Column.ObjectName"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(99)); //$NON-NLS-1$
		columnProperties[3] = new ExtTableColumnProperties(SchemaUserMessages.getString("Tibero.TB2.ObjectComposite.Column.ObjectType"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(99)); //$NON-NLS-1$
		// Two size columns are defined, this one in megabytes at slot 4 and one in bytes at slot
		// 9. Each maps to its own ObjectsInfo getter, so the two must not be swapped in only one
		// place.
		columnProperties[4] = new ExtTableColumnProperties(SchemaUserMessages.getString("Tibero.TB2.ObjectComposite.Column.Size.MB"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(90)); //$NON-NLS-1$
		columnProperties[5] = new ExtTableColumnProperties(SchemaUserMessages.getString("Tibero.TB2.ObjectComposite.Column.InitialExtent"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(99)); //$NON-NLS-1$
		// At 72 pixels, this column is narrower than its neighbours. The other widths range from
		// 90 to 108.
		columnProperties[6] = new ExtTableColumnProperties(SchemaUserMessages.getString("Tibero.TB2.ObjectComposite.Column.NextExtent"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(72)); //$NON-NLS-1$
		columnProperties[7] = new ExtTableColumnProperties(SchemaUserMessages.getString("Tibero.TB2.ObjectComposite.Column.MinExtents"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(99)); //$NON-NLS-1$
		columnProperties[8] = new ExtTableColumnProperties(SchemaUserMessages.getString("Tibero.TB2.ObjectComposite.Column.MaxExtents"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(99)); //$NON-NLS-1$
		columnProperties[9] = new ExtTableColumnProperties(SchemaUserMessages.getString("Tibero.TB2.ObjectComposite.Column.Size.Bytes"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(108)); //$NON-NLS-1$
	}

	@Override
	protected void setProvider() {
		tableViewer.setContentProvider(new TableContentProvider());
		tableViewer.setLabelProvider(new TableLabelProvider());
	}
	
	/**
	 * The class is non-static so it can reach the outer class's inherited table when choosing row
	 * colours.
	 */
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			// The icon check does not look at the payload type, so a wrapper around anything gets
			// the ball image in column 0.
			if(columnIndex == 0 && element instanceof AbstractTableRowItem) {
				return TbImageHandler.getImage("GREEN_BALL"); //$NON-NLS-1$
			}
			return null;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
		 */
		public String getColumnText(Object element, int columnIndex) {
			if(element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem)element;
				if(e.getObject() instanceof ObjectsInfo) {
					ObjectsInfo objectsInfo = (ObjectsInfo)e.getObject();
					// Each case wraps the getter result in Util.checkNull. The switch must cover
					// exactly the indexes created in createColumnProperty.
					switch(columnIndex) {
					case 0:
						return ""; //$NON-NLS-1$
					case 1:
						return Util.checkNull(objectsInfo.getTablespaceName());
					case 2:
						return Util.checkNull(objectsInfo.getObjectName());
					case 3:
						return Util.checkNull(objectsInfo.getObjectType());
					case 4:
						// Slot 4 reads getSizeMb. Slot 9, further down, reads getSizeBytes, which
						// matches the header order defined above.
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
			// This returns blank text for a non-wrapper element, a non-ObjectsInfo payload or an
			// index above 9.
			return ""; //$NON-NLS-1$
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IColorProvider#getForeground(java.lang.Object)
		 */
		public Color getForeground(Object element) {
			// Returning null leaves the foreground at the table's default.
			return null;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object)
		 */
		public Color getBackground(Object element) {
			if(element instanceof AbstractTableRowItem) {
				TableItem[] tis = table.getItems();
				// Only even-indexed items are checked. If the element equals the data of item 0,
				// 2, 4 and so on, it gets the shared background; odd rows get null. For example,
				// the row at index 6 is shaded and the row at index 7 is not. The scan repeats for
				// every element the viewer asks about.
				for(int i=0; i < tis.length; i=i+2) {
					// The null check guards the equals call on items that carry no data yet.
					if(tis[i].getData()!=null && tis[i].getData().equals(element)) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}
			return null;
		}
	}
}
