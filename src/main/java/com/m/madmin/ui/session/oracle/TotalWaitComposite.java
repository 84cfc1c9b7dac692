/*
 * Lists the accumulated wait events of one Oracle session. There is one row per WaitInfo, with six
 * text columns: event, total waits, timeouts, time waited, average wait and max wait. process()
 * empties the inherited input vector. If the inherited database is connected and sqlInfo is set,
 * it fills the vector from getTotalWaits for sqlInfo's SID, wrapping each result in an
 * ExtTableRowItem numbered from 1. The nested TableLabelProvider reads those wrappers to produce
 * the icon, cell text and alternating row background. getTitle shows the SID and user of the same
 * sqlInfo.
 */
package com.m.madmin.ui.session.oracle;

import com.m.madmin.core.dto.session.WaitInfo;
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
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class TotalWaitComposite extends AbstractSessDetailComposite {

	@Override
	protected void createColumnProperty() {
		// Seven fixed-width columns: a zero-pixel icon column, then event, total waits, total
		// timeouts, time waited, average wait and max wait at 180, 80, 100, 170, 170 and 150
		// pixels.
		columnProperties = new ExtTableColumnProperties[7];
		columnProperties[0] = new ExtTableColumnProperties("",ExtTableColumnProperties.TYPE_STRING,-1,SWT.LEFT,false,false,false,new ColumnPixelData(0));
		columnProperties[1] = new ExtTableColumnProperties(SessionOracleMessages.getString("TotalWaitComposite.Column.Event"),ExtTableColumnProperties.TYPE_STRING,-1,SWT.LEFT,true,true,true,new ColumnPixelData(180));
		columnProperties[2] = new ExtTableColumnProperties(SessionOracleMessages.getString("TotalWaitComposite.Column.TotalWaits"),ExtTableColumnProperties.TYPE_STRING,-1,SWT.LEFT,true,true,true,new ColumnPixelData(80));
		columnProperties[3] = new ExtTableColumnProperties(SessionOracleMessages.getString("TotalWaitComposite.Column.TotalTimeouts"),ExtTableColumnProperties.TYPE_STRING,-1,SWT.LEFT,true,true,true,new ColumnPixelData(100));
		columnProperties[4] = new ExtTableColumnProperties(SessionOracleMessages.getString("TotalWaitComposite.Column.TimeWaited"),ExtTableColumnProperties.TYPE_STRING,-1,SWT.LEFT,true,true,true,new ColumnPixelData(170));
		columnProperties[5] = new ExtTableColumnProperties(SessionOracleMessages.getString("TotalWaitComposite.Column.AverageWait"),ExtTableColumnProperties.TYPE_STRING,-1,SWT.LEFT,true,true,true,new ColumnPixelData(170));
		columnProperties[6] = new ExtTableColumnProperties(SessionOracleMessages.getString("TotalWaitComposite.Session.MaxWait"),ExtTableColumnProperties.TYPE_STRING,-1,SWT.LEFT,true,true,true,new ColumnPixelData(150));
	}
	
	@Override
	protected void setLabelProvider() {
		tableViewer.setLabelProvider(new TableLabelProvider());	
	}
	
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider{
		public Image getColumnImage(Object element, int columnIndex) {
			if (columnIndex == 0) {
				if (element instanceof AbstractTableRowItem) {
					return TbImageHandler.getImage("GREEN_BALL");
				} // end if
			} // end if
			return null;
		} // end method

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem) element;
				// Columns 1 to 6 map in order to the WaitInfo getters. Values are shown as
				// returned, without number formatting, and an element that is not a row item
				// wrapping a WaitInfo renders blank.
				if (e.getObject() instanceof WaitInfo) {
					WaitInfo totalWaitInfo = (WaitInfo)e.getObject();
					switch(columnIndex){
						case 0: return "";
						case 1: return Util.checkNull(totalWaitInfo.getEventName());
						case 2: return Util.checkNull(totalWaitInfo.getTotalWaits());
						case 3: return Util.checkNull(totalWaitInfo.getTotalTimeouts());
						case 4: return Util.checkNull(totalWaitInfo.getTimeWaited());
						case 5: return Util.checkNull(totalWaitInfo.getAverageWait());
						case 6: return Util.checkNull(totalWaitInfo.getMaxWait());
						default: return "";
					} // end switch
				} // end if
			} // end if
			return "";
		} // end method

		@Override
		public Color getForeground(Object element) {
		      return null;
		}
    /**
     * Return the background for the given row (every other row is shaded).
     */
	@Override
    public Color getBackground(Object element)
    {
    	// Only items at even indices are checked. In a five-row table, rows one, three and five
    	// match and get TABLE_ITEM_BACKGROUND, while rows two and four get null.
    	if (element instanceof AbstractTableRowItem) {
			TableItem[] tis = table.getItems();
			for (int i = 0; i < tis.length; i += 2) {
				
				if (tis[i].getData()!=null && tis[i].getData().equals(element)) {
					return ColorConstants.TABLE_ITEM_BACKGROUND;
				} // end if
				
			} // end for
    	}
    	return null;

    }
		
		
	} // End : class TableLabelProvider
	
	@Override
	protected synchronized void process() throws DataException {
		// Emptied before any check, so a dropped connection clears the previous session's rows.
		input.removeAllElements();
		
		if(super.database == null || !super.database.isConnected()) {
			return;
		}
		
		if (super.database != null && super.database.isConnected()) {
			if(sqlInfo != null) {
				SessionQueryMgr sessionQueryMgr = new SessionQueryMgr();
				WaitInfo[] totalWaitInfos = null;
				// A DataException from the query is not caught here; the method declares it and
				// passes it to the caller.
				totalWaitInfos = sessionQueryMgr.getTotalWaits(this.database, this.sqlInfo.getSid());
				if (totalWaitInfos != null && totalWaitInfos.length!=0 ) {
						for(int i=0; i < totalWaitInfos.length; i++) {
							// Each WaitInfo is wrapped with a 1-based sequence number: its array
							// index plus one.
							input.addElement(new ExtTableRowItem(i+1, totalWaitInfos[i]));
						}
				}
			}

		}		
	}

	@Override
	protected String getTitle() {
		StringBuffer buf = new StringBuffer();
		// Built from the same sqlInfo whose SID process() queries, so the header names the session
		// whose rows are shown.
		buf.append("Oracle SID  : " + Util.checkNull(sqlInfo==null ? "":sqlInfo.getSid()));
		buf.append("    ");
		buf.append("Oracle User : " + Util.checkNull(sqlInfo==null ? "":sqlInfo.getUserName()));
		buf.append("    \t\t\t\t\t\t");
		return buf.toString();
	}	

	public TotalWaitComposite(Composite parent,FormToolkit toolkit) {
		super(parent,toolkit);
	}
}
