/*
 * Lists the objects stored in a tablespace as a ten-column table. createColumnProperty defines the
 * headers and widths, and setProvider attaches a content provider and the inner label provider to
 * the inherited tableViewer. For each row item that wraps an ObjectsInfo, the label provider maps
 * column indexes to its fields, puts an image in column 0 and shades every other row. The order of
 * columnProperties must match the switch in getColumnText, because both use the same index for the
 * same field.
 */
package com.m.madmin.ui.schema.tablespace.oracle;

import com.m.madmin.core.dto.schema.object.ObjectsInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
import com.m.madmin.ui.schema.tablespace.AbstractObjectsComposite;
import com.m.madmin.ui.schema.tablespace.SchemaTableSpaceMessages;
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

	public ObjectsComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}

	@Override
	protected void createColumnProperty() {
		// The array length must equal the number of cases 0 to 9 in getColumnText; a column past
		// the end would only ever get the default empty text.
		int numColumns = 10;
		columnProperties = new ExtTableColumnProperties[numColumns];
		// Column 0 has no header text, a zero pixel width and all flags false; it only carries the
		// status image from getColumnImage.
		columnProperties[0] = new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, false, false, false, new ColumnPixelData(0));
		// Header texts come from SchemaTableSpaceMessages, and each ColumnPixelData gives the
		// initial width in pixels, here 54.
		columnProperties[1] = new ExtTableColumnProperties(SchemaTableSpaceMessages.getString("Oracle.ObjectsComposite.Column.Owner"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true, new ColumnPixelData(
				54));
		columnProperties[2] = new ExtTableColumnProperties(SchemaTableSpaceMessages.getString("Oracle.ObjectsComposite.Column.ObjectName"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true, new ColumnPixelData(
				99));
		columnProperties[3] = new ExtTableColumnProperties(SchemaTableSpaceMessages.getString("Oracle.ObjectsComposite.Column.ObjectType"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true, new ColumnPixelData(
				99));
		columnProperties[4] = new ExtTableColumnProperties(SchemaTableSpaceMessages.getString("Oracle.ObjectsComposite.Column.Size.MB"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true,
				new ColumnPixelData(81));
		columnProperties[5] = new ExtTableColumnProperties(SchemaTableSpaceMessages.getString("Oracle.ObjectsComposite.Column.InitialExtent"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true, new ColumnPixelData(
				99));
		columnProperties[6] = new ExtTableColumnProperties(SchemaTableSpaceMessages.getString("Oracle.ObjectsComposite.Column.NextExtent"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true, new ColumnPixelData(
				72));
		columnProperties[7] = new ExtTableColumnProperties(SchemaTableSpaceMessages.getString("Oracle.ObjectsComposite.Column.MinExtents"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true, new ColumnPixelData(
				99));
		columnProperties[8] = new ExtTableColumnProperties(SchemaTableSpaceMessages.getString("Oracle.ObjectsComposite.Column.MaxExtents"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true, new ColumnPixelData(
				99));
		columnProperties[9] = new ExtTableColumnProperties(SchemaTableSpaceMessages.getString("Oracle.ObjectsComposite.Column.Size.Bytes"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true, new ColumnPixelData(
				108));
	}

	@Override
	protected void setProvider() {
		// TableContentProvider supplies the row elements; the label provider below decides what
		// each cell shows.
		tableViewer.setContentProvider(new TableContentProvider());
		tableViewer.setLabelProvider(new TableLabelProvider());
	}

	/**
	 * Implements IColorProvider as well as ITableLabelProvider, so JFace asks it for row colours
	 * as well as cell text and images.
	 */
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

		/**
		 * Every AbstractTableRowItem gets the GREEN_BALL image in column 0, whatever its data;
		 * other columns and other element types get no image.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			if (columnIndex == 0 && element instanceof AbstractTableRowItem) {
				return TbImageHandler.getImage("GREEN_BALL");
			}
			return null;
		}

		/**
		 * Text is produced only when the element is an AbstractTableRowItem whose getObject() is
		 * an ObjectsInfo; any other element yields an empty string in every column.
		 */
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem) element;
				if (e.getObject() instanceof ObjectsInfo) {
					ObjectsInfo info = (ObjectsInfo) e.getObject();
					// Each index reads one ObjectsInfo getter and passes the value through
					// Util.checkNull; for example, index 4 shows getSizeMb() under the Size.MB
					// header.
					switch (columnIndex) {
					case 0:
						return "";
					case 1:
						return Util.checkNull(info.getOwner());
					case 2:
						return Util.checkNull(info.getObjectName());
					case 3:
						return Util.checkNull(info.getObjectType());
					case 4:
						return Util.checkNull(info.getSizeMb());
					case 5:
						return Util.checkNull(info.getInitialExt());
					case 6:
						return Util.checkNull(info.getNextExt());
					case 7:
						return Util.checkNull(info.getMinExtents());
					case 8:
						return Util.checkNull(info.getMaxExtents());
					case 9:
						return Util.checkNull(info.getSizeBytes());
					// Any index outside 0 to 9 falls back to an empty cell rather than throwing.
					default:
						return "";
					}
				}
			}
			return "";
		}

		public Color getForeground(Object element) {
			return null;
		}

		/**
		 * Scans the live SWT table items at even indexes only (0, 2, 4 and so on) and compares
		 * each item's data with the element. A match at index 2 returns TABLE_ITEM_BACKGROUND,
		 * while an element at index 3 is never matched and gets null, the default colour, which
		 * produces alternating stripes. The scan repeats for every element, so its cost grows with
		 * the row count.
		 */
		public Color getBackground(Object element) {
			if (element instanceof AbstractTableRowItem) {
				TableItem[] tis = table.getItems();
				for (int i = 0; i < tis.length; i = i + 2) {
					// The null check on getData() comes first, because equals is called on the
					// item's data.
					if (tis[i].getData() != null && tis[i].getData().equals(element)) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}
			return null;
		}

	}

}
