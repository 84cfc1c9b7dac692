/*
 * Shows Oracle session statistics for one session as rows of type, name and value. process()
 * clears the inherited input vector. When the inherited database is connected and sqlInfo is set,
 * it loads ParameterInfo entries for sqlInfo's SID and wraps each in a numbered ExtTableRowItem.
 * The nested TableLabelProvider turns those items into an icon, three text cells and an
 * alternating background. getTitle builds the header line from the same sqlInfo.
 */
package com.m.madmin.ui.session.oracle;

import com.m.madmin.core.dto.ParameterInfo;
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

public class SessionStatComposite extends AbstractSessDetailComposite {

	@Override
	protected void createColumnProperty() {
		// Four columns: index 0 is a zero-pixel column that only carries the row icon. The three
		// text columns (type, name and value) split the remaining width by weights 10, 30 and 60.
		columnProperties = new ExtTableColumnProperties[4];
		columnProperties[0] = new ExtTableColumnProperties("",ExtTableColumnProperties.TYPE_STRING,-1,SWT.LEFT,false,false,false,new ColumnPixelData(0));
		columnProperties[1] = new ExtTableColumnProperties(SessionOracleMessages.getString("SessionStatComposite.Column.Type"),ExtTableColumnProperties.TYPE_STRING,-1,SWT.LEFT,true,true,true,new ColumnWeightData(10));
		columnProperties[2] = new ExtTableColumnProperties(SessionOracleMessages.getString("SessionStatComposite.Column.Name"),ExtTableColumnProperties.TYPE_STRING,-1,SWT.LEFT,true,true,true,new ColumnWeightData(30));
		columnProperties[3] = new ExtTableColumnProperties(SessionOracleMessages.getString("SessionStatComposite.Column.Value"),ExtTableColumnProperties.TYPE_STRING,-1,SWT.LEFT,true,true,true,new ColumnWeightData(60));
	}	
	@Override
	protected void setLabelProvider() {
		tableViewer.setLabelProvider(new TableLabelProvider());	
	}
	
	
	/**
	 * Renders the ExtTableRowItem wrappers built in process(): column 0 gets an icon, and columns
	 * 1 to 3 get fields of the wrapped ParameterInfo.
	 */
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
			// An element that is not a row item, or whose payload is not a ParameterInfo, renders
			// as empty text in every column.
			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem) element;
				if (e.getObject() instanceof ParameterInfo) {
					ParameterInfo sessStatInfo = (ParameterInfo)e.getObject();
					switch(columnIndex){
						case 0: return "";
						case 1: return Util.checkNull(sessStatInfo.getGubun());
						case 2: return Util.checkNull(sessStatInfo.getParameter());
						case 3: return Util.checkNull(sessStatInfo.getValue());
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
    	// Only items at indices 0, 2, 4 and so on are compared with equals, so the first, third
    	// and fifth rows get TABLE_ITEM_BACKGROUND. Odd-index rows and other elements get null,
    	// which means the default background. Each call scans the table items, so the cost grows
    	// with the row count.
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
		// Cleared first, so a disconnected database or a missing sqlInfo leaves an empty table
		// rather than the previous session's rows.
		input.removeAllElements();
		
		if(super.database == null ||!super.database.isConnected()) {
			return;
		}		
		
		if(sqlInfo != null) {
			SessionQueryMgr sessionQueryMgr = new SessionQueryMgr();
			ParameterInfo[] sessStatInfos = null;
			// A DataException from this query is not caught and propagates out of process(). The
			// numbers passed to ExtTableRowItem start at 1, so three results become items 1, 2 and
			// 3.
			sessStatInfos = sessionQueryMgr.getSessionStatList(this.database, this.sqlInfo.getSid());
			if (sessStatInfos != null && sessStatInfos.length!=0) {
				for(int i=0; i < sessStatInfos.length; i++) {
					input.addElement(new ExtTableRowItem(i+1, sessStatInfos[i]));
				}	
			}
		}
	}

	@Override
	protected String getTitle() {
		StringBuffer buf = new StringBuffer();
		// With no sqlInfo both values are empty, giving "Oracle SID  : " followed by the separator
		// and "Oracle User : ".
		buf.append("Oracle SID  : " + Util.checkNull(sqlInfo==null ? "":sqlInfo.getSid()));
		buf.append("    ");
		buf.append("Oracle User : " + Util.checkNull(sqlInfo==null ? "":sqlInfo.getUserName()));
		buf.append("    \t\t\t\t\t\t");
		return buf.toString();
	}	
	
	
	public SessionStatComposite(Composite parent,FormToolkit toolkit) {
		super(parent,toolkit);
	}
}
