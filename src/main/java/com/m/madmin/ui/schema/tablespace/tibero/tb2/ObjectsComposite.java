/*
 * Lists the objects stored in a tablespace as a ten-column table with owner, name, type, sizes and
 * extent settings. createColumnProperty fills the inherited columnProperties array, and
 * setProvider connects a TableContentProvider and the inner label provider to tableViewer. The
 * label provider turns each row item wrapping an ObjectsInfo into cell texts by column index, puts
 * a status image in column 0 and colours alternate rows. The index of each column definition must
 * match its case in getColumnText.
 */
package com.m.madmin.ui.schema.tablespace.tibero.tb2;

import com.m.madmin.core.dto.schema.object.ObjectsInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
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

	public ObjectsComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}

	@Override
	protected void createColumnProperty() {
		// Ten definitions, matching cases 0 to 9 in the label switch.
		int numColumns = 10;
		columnProperties = new ExtTableColumnProperties[numColumns];
		// Column 0 has an empty header, zero pixel width and all flags false; it only shows the
		// image.
		columnProperties[0] = new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, false, false, false, new ColumnPixelData(0));
		// Headers are resolved through SchemaTablespaceTiberoTB2Messages with keys under
		// Tibero.TB2.ObjectsCompositeColumn, and ColumnPixelData sets the starting width, here 54
		// pixels.
		columnProperties[1] = new ExtTableColumnProperties(SchemaTablespaceTiberoTB2Messages.getString("Tibero.TB2.ObjectsCompositeColumn.Owner"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true, new ColumnPixelData(
				54));
		columnProperties[2] = new ExtTableColumnProperties(SchemaTablespaceTiberoTB2Messages.getString("Tibero.TB2.ObjectsCompositeColumn.ObjectName"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true,
				new ColumnPixelData(99));
		columnProperties[3] = new ExtTableColumnProperties(SchemaTablespaceTiberoTB2Messages.getString("Tibero.TB2.ObjectsCompositeColumn.ObjectType"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true,
				new ColumnPixelData(99));
		// Size in megabytes is shown in column 4, and size in bytes in column 9 at the far end.
		columnProperties[4] = new ExtTableColumnProperties(SchemaTablespaceTiberoTB2Messages.getString("Tibero.TB2.ObjectsCompositeColumn.Size.MB"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true,
				new ColumnPixelData(81));
		columnProperties[5] = new ExtTableColumnProperties(SchemaTablespaceTiberoTB2Messages.getString("Tibero.TB2.ObjectsCompositeColumn.InitialExtent"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true,
				new ColumnPixelData(99));
		columnProperties[6] = new ExtTableColumnProperties(SchemaTablespaceTiberoTB2Messages.getString("Tibero.TB2.ObjectsCompositeColumn.NextExtent"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true,
				new ColumnPixelData(72));
		columnProperties[7] = new ExtTableColumnProperties(SchemaTablespaceTiberoTB2Messages.getString("Tibero.TB2.ObjectsCompositeColumn.MinExtents"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true,
				new ColumnPixelData(99));
		columnProperties[8] = new ExtTableColumnProperties(SchemaTablespaceTiberoTB2Messages.getString("Tibero.TB2.ObjectsCompositeColumn.MaxExtents"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true,
				new ColumnPixelData(99));
		columnProperties[9] = new ExtTableColumnProperties(SchemaTablespaceTiberoTB2Messages.getString("Tibero.TB2.ObjectsCompositeColumn.Size.Bytes"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true,
				new ColumnPixelData(108));
	}

	@Override
	protected void setProvider() {
		// Content and label providers are set together, and the label provider depends on the
		// content provider delivering AbstractTableRowItem elements.
		tableViewer.setContentProvider(new TableContentProvider());
		tableViewer.setLabelProvider(new TableLabelProvider());
	}

	/**
	 * As an IColorProvider it also supplies row colours: no foreground colour, and a background
	 * colour chosen by the row's position.
	 */
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

		/**
		 * The GREEN_BALL image appears in column 0 of every row item, regardless of its data.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			if (columnIndex == 0 && element instanceof AbstractTableRowItem) {
				return TbImageHandler.getImage("GREEN_BALL");
			}
			return null;
		}

		/**
		 * Returns empty text unless the element is an AbstractTableRowItem holding an ObjectsInfo.
		 */
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem) element;
				if (e.getObject() instanceof ObjectsInfo) {
					ObjectsInfo info = (ObjectsInfo) e.getObject();
					// Maps index to getter. For example, index 7 reads getMinExtents() and index 8
					// reads getMaxExtents(); each result is passed through Util.checkNull.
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
					// An unknown column index yields an empty cell.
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
		 * Linear scan over the current table items at indexes 0, 2, 4 and so on. An element whose
		 * item sits at an even index gets TABLE_ITEM_BACKGROUND, and one at an odd index, say 5,
		 * is never compared and gets null, giving a striped table.
		 */
		public Color getBackground(Object element) {
			if (element instanceof AbstractTableRowItem) {
				TableItem[] tis = table.getItems();
				for (int i = 0; i < tis.length; i = i + 2) {
					// getData() is checked for null before equals is called on it.
					if (tis[i].getData() != null && tis[i].getData().equals(element)) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}
			return null;
		}

	}

}
