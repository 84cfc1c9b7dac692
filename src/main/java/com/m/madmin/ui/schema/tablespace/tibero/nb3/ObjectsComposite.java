/*
 * Lists the objects stored in a tablespace as a six-column table. It follows the same pattern as
 * the ten-column variants: createColumnProperty defines the column layout, setProvider attaches
 * the content provider and the inner label provider, and the label provider maps each index to an
 * ObjectsInfo field. The shown columns are owner, name, type, header file and header block. Column
 * order in columnProperties and in the getColumnText switch must stay aligned.
 */
package com.m.madmin.ui.schema.tablespace.tibero.nb3;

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
		// Six entries, one for each case 0 to 5 in getColumnText.
		int numColumns = 6;
		columnProperties = new ExtTableColumnProperties[numColumns];
		// Zero-width column with no header; it only holds the GREEN_BALL image.
		columnProperties[0] = new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, false, false, false, new ColumnPixelData(0));
		// Headers are looked up through SchemaTablespaceTiberoNB3Messages using keys that start
		// with Tibero.nb3.ObjectsComposite.Column.
		columnProperties[1] = new ExtTableColumnProperties(SchemaTablespaceTiberoNB3Messages.getString("Tibero.nb3.ObjectsComposite.Column.Owner"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true,
				new ColumnPixelData(54));
		columnProperties[2] = new ExtTableColumnProperties(SchemaTablespaceTiberoNB3Messages.getString("Tibero.nb3.ObjectsComposite.Column.ObjectName"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true,
				new ColumnPixelData(99));
		columnProperties[3] = new ExtTableColumnProperties(SchemaTablespaceTiberoNB3Messages.getString("Tibero.nb3.ObjectsComposite.Column.ObjectType"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true,
				new ColumnPixelData(99));
		// Columns 4 and 5 show header file and header block in place of the size and extent
		// columns used by the ten-column variants.
		columnProperties[4] = new ExtTableColumnProperties(SchemaTablespaceTiberoNB3Messages.getString("Tibero.nb3.ObjectsComposite.Column.HeaderFile"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true,
				new ColumnPixelData(99));
		columnProperties[5] = new ExtTableColumnProperties(SchemaTablespaceTiberoNB3Messages.getString("Tibero.nb3.ObjectsComposite.Column.HeaderBlock"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true,
				new ColumnPixelData(108));
	}

	@Override
	protected void setProvider() {
		// The label provider is created once per viewer, and JFace calls it for every cell.
		tableViewer.setContentProvider(new TableContentProvider());
		tableViewer.setLabelProvider(new TableLabelProvider());
	}

	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			// Only column 0 of an AbstractTableRowItem gets an image; every other case returns
			// null.
			if (columnIndex == 0 && element instanceof AbstractTableRowItem) {
				return TbImageHandler.getImage("GREEN_BALL");
			}
			return null;
		}

		/**
		 * Non-row elements, and rows whose getObject() is not an ObjectsInfo, show empty text in
		 * every column.
		 */
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem) element;
				if (e.getObject() instanceof ObjectsInfo) {
					ObjectsInfo info = (ObjectsInfo) e.getObject();
					// Index 4 reads getHeaderFile() and index 5 reads getHeaderBlock(); each value
					// goes through Util.checkNull.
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
						return Util.checkNull(info.getHeaderFile());
					case 5:
						return Util.checkNull(info.getHeaderBlock());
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
		 * Steps through the table items two at a time, so only elements at even row indexes match
		 * and get TABLE_ITEM_BACKGROUND. Elements at odd indexes, or elements not found, return
		 * null and keep the default background.
		 */
		public Color getBackground(Object element) {
			if (element instanceof AbstractTableRowItem) {
				TableItem[] tis = table.getItems();
				// The full item list is fetched and scanned again on each call.
				for (int i = 0; i < tis.length; i = i + 2) {
					if (tis[i].getData() != null && tis[i].getData().equals(element)) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}
			return null;
		}

	}

}
