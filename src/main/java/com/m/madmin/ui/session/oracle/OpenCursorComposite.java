/*
 * Shows the open cursors of one Oracle session as a two-column table. process fills it and the
 * nested label provider draws it. process clears the shared input list first. When a database is
 * connected and sqlInfo holds a SID, it asks SessionQueryMgr for the cursor list and wraps each
 * result in a numbered row item. The label provider reads each row's CursorInfo to show its SQL
 * text and shades alternate rows, while getTitle builds the header text from the same sqlInfo.
 */
package com.m.madmin.ui.session.oracle;

import com.m.madmin.core.dto.session.CursorInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.oracle.SessionQueryMgr;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.ExtTableRowItem;
import com.m.madmin.ui.session.AbstractSessDetailComposite;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * <P>
 * 설명 : OpenCursorComposite
 * </P>
 * 
 */
public class OpenCursorComposite extends AbstractSessDetailComposite {

	public OpenCursorComposite(Composite parent, FormToolkit toolkit) {
		super(parent, toolkit);
	}

	protected void createColumnProperty() {
		// Column 0 has an empty header and is zero pixels wide; column 1 carries the SQL text and
		// takes all remaining width through a weight of 100. The array positions here are the
		// column indexes that getColumnText and getColumnImage switch on.
		columnProperties = new ExtTableColumnProperties[2];
		columnProperties[0] = new ExtTableColumnProperties(
				"", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false, false, new ColumnPixelData(0));
		columnProperties[1] = new ExtTableColumnProperties(
				SessionOracleMessages.getString("OpenCursorComposite.Column.SqlText"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, //$NON-NLS-1$
				true, true, true, new ColumnWeightData(100));
	}

	// Label Provider
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			// Every row item gets the green ball in column 0, whatever its cursor holds.
			if (columnIndex == 0 && element instanceof AbstractTableRowItem) {
				return TbImageHandler.getImage("GREEN_BALL"); //$NON-NLS-1$
			}
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem) element;
				// Rows whose object is not a CursorInfo fall through to an empty string in every
				// column.
				if (e.getObject() instanceof CursorInfo) {
					CursorInfo cursorInfo = (CursorInfo) e.getObject();
					switch (columnIndex) {
					case 0:
						return ""; //$NON-NLS-1$
					case 1:
						// Util.checkNull is applied to the SQL text before it is handed to the
						// table.
						return Util.checkNull(cursorInfo.getSqlText());					
					default:
						return ""; //$NON-NLS-1$
					}
				}
			}
			return ""; //$NON-NLS-1$
		}

		public Color getForeground(Object element) {
			return null;
		}

		public Color getBackground(Object element) {
			if (element instanceof AbstractTableRowItem) {
				// The loop steps by two over the table's current items, so only rows at positions
				// 0, 2, 4 and so on get the shaded background. Every other row returns null and
				// keeps the default colour.
				TableItem[] tis = table.getItems();
				for (int i = 0; i < tis.length; i += 2) {
					if (tis[i].getData() != null) {
						if (tis[i].getData().equals(element)) {
							return ColorConstants.TABLE_ITEM_BACKGROUND;
						}
					}
				}
			}
			return null;
		}
	}

	protected void setLabelProvider() {
		tableViewer.setLabelProvider(new TableLabelProvider());
	}

	/**
	 * input is cleared before any check. A disconnected database or an empty result therefore
	 * leaves an empty table rather than stale cursors from an earlier session.
	 */
	protected synchronized void process() throws DataException {
		input.removeAllElements();		
		if (database == null || !database.isConnected()) {
			return;
		}
		// Without a SID no query is made, and the table stays empty.
		if (sqlInfo.getSid() != null) {
			SessionQueryMgr sessionQueryMgr = new SessionQueryMgr();
			CursorInfo[] cursorInfos = null;
			cursorInfos = sessionQueryMgr.getOpenCursorList(database, sqlInfo);
			if (cursorInfos == null || cursorInfos.length == 0) {
				return;
			} else {
				for (int i = 0; i < cursorInfos.length; i++) {
					// Row numbers start at 1, so the third cursor returned becomes row item 3.
					input.addElement(new ExtTableRowItem(i + 1, cursorInfos[i]));
				}
			}
		}
	}

	protected String getTitle() {
		StringBuffer buf = new StringBuffer();
		// A null sqlInfo yields empty SID and user values instead of failing. The trailing spaces
		// and tabs appended below are part of the returned title text.
		buf.append("Oracle SID  : " + Util.checkNull(sqlInfo == null ? "" : sqlInfo.getSid())); //$NON-NLS-1$
		buf.append("    "); //$NON-NLS-1$
		buf.append("Oracle User : " + Util.checkNull(sqlInfo == null ? "" : sqlInfo.getUserName())); //$NON-NLS-1$
		buf.append("    \t\t\t\t\t\t");//$NON-NLS-1$
		return buf.toString();
	}

}
