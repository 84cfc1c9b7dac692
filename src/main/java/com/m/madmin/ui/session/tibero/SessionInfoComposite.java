/*
 * Shows one Tibero session's details as a name/value table. process() fetches ParameterInfo
 * entries for the session in sqlInfo through SessionQueryMgrTB2 and wraps each one as a numbered
 * row in the shared input list. The inner provider turns those rows into text and shades alternate
 * rows. getTitle() builds the heading from the same sqlInfo. Both methods read sqlInfo and
 * database, which the base class holds.
 */
package com.m.madmin.ui.session.tibero;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.tb2.SessionQueryMgrTB2;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.ExtTableRowItem;
import com.m.madmin.ui.schema.SchemaMessages;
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

public class SessionInfoComposite extends AbstractSessDetailComposite {

	/**
	 * Renders only rows whose object is a ParameterInfo; any other element gets empty text and no
	 * tint logic beyond the row check.
	 */
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			
			// Only the first, zero-width column carries the status icon; other columns and
			// elements that are not rows get no image.
			if ( columnIndex == 0 && element instanceof AbstractTableRowItem )
				return TbImageHandler.getImage("GREEN_BALL");
			else
				return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			
			if ( element instanceof AbstractTableRowItem ) {
				AbstractTableRowItem e = (AbstractTableRowItem)element;
				if ( e.getObject() instanceof ParameterInfo ) {

					ParameterInfo sessionDetailInfo = (ParameterInfo)e.getObject();

					// Column 0 is the spacer column, so it has no text, and any index past 2 also
					// yields an empty string.
					switch(columnIndex) {
						case 0 : return "";
						case 1 : return Util.checkNull(sessionDetailInfo.getParameter());
						case 2 : return Util.checkNull(sessionDetailInfo.getValue());
						default : return "";
					}
				}
			}

			return "";
		}

		@Override
		public Color getForeground(Object element) {
			return null;
		}

		@Override
		public Color getBackground(Object element) {

			// 테이블 아이템 색상을 원하는 색상으로 설정
			// 일련번호를 타고 올라가며, 홀수인 값들은 색상을 달리함.
			if ( element instanceof AbstractTableRowItem ) {
				//	최초의 개체의 인덱스를 찾는다.
				TableItem[]	tis = table.getItems();
				// Scans every second table item starting at 0, so the first, third and fifth rows
				// get the tint: with five rows, items 0, 2 and 4 match, while items 1 and 3 fall
				// through to null, the default background. The scan is linear in the row count on
				// each call.
				for ( int ii = 0 ; ii < tis.length ; ii+=2 ) {
					if ( tis[ii].getData() != null && tis[ii].getData().equals(element) )
						return ColorConstants.TABLE_ITEM_BACKGROUND;
				}
			}

			return null;
		}
	}

	public SessionInfoComposite(Composite parent, FormToolkit toolkit) {
		super(parent, toolkit);
	}

	@Override
	protected void createColumnProperty() {
		// Three columns: a zero-pixel spacer, then Name and Value splitting the remaining width 20
		// to 80 by weight.
		columnProperties = new ExtTableColumnProperties[3];

		columnProperties[0] = new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false, false, new ColumnPixelData(0));
		columnProperties[1] = new ExtTableColumnProperties(SchemaMessages.getString("SessionInfoComposite.Column.Name"),   ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnWeightData(20));
		columnProperties[2] = new ExtTableColumnProperties(SchemaMessages.getString("SessionInfoComposite.Column.Value"),  ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnWeightData(80));
	}
	
	@Override
	protected void setLabelProvider() {
		tableViewer.setLabelProvider(new TableLabelProvider());
	}

	@Override
	protected synchronized void process() throws DataException {

		// Clearing first means a lost connection or a missing sqlInfo leaves an empty table rather
		// than the previous session's values.
		input.removeAllElements();

		// 접속이 끊긴 경우에는 수행안한다.
		if (database == null || !database.isConnected()) 
			return;

		if ( sqlInfo != null ) {

			SessionQueryMgrTB2 sessionQueryMgr = new SessionQueryMgrTB2();
			ParameterInfo[]    sessionDetailInfos = null;

			sessionDetailInfos = sessionQueryMgr.getSessionDetailInfo(database, sqlInfo);
	
			// A null or empty result just leaves the cleared input; row ids start at 1, so the
			// third parameter gets id 3.
			if ( sessionDetailInfos != null && sessionDetailInfos.length != 0 ) {

				for ( int i = 0 ; i < sessionDetailInfos.length ; i++ ) {
					input.addElement(new ExtTableRowItem(i+1, sessionDetailInfos[i]));
				}
			}
		}
	}

	@Override
	protected String getTitle() {
		// With sqlInfo null, both the SID and user parts are built from empty strings, so the
		// labels still appear with blank values; the trailing spaces and tabs pad the heading.
		StringBuffer buf = new StringBuffer();

		buf.append(Messages.getString("SessionInfoComposite.TiberoSID.Title"))
		   .append("  : ")
		   .append(Util.checkNull( sqlInfo == null? "" : sqlInfo.getSid()) );

		buf.append("    ");

		buf.append(Messages.getString("SessionInfoComposite.TiberoUser.Title"))
		   .append(" : ")
		   .append(Util.checkNull( sqlInfo == null? "" : sqlInfo.getUserName() ));

		buf.append("    \t\t\t\t\t\t");

		return buf.toString();
	}

}
