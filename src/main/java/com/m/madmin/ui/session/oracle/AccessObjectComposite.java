/*
 * Shows the objects accessed by one Oracle session, as owner, object and type columns after a
 * hidden icon column. process asks SessionQueryMgr for the access records of the SID in sqlInfo.
 * It wraps each record in a row numbered from 1 inside the shared input, which the base class then
 * gives to the viewer. The title shows the session's SID and user name, with blanks when no
 * session is set. Even-positioned table rows get a striping background.
 */
package com.m.madmin.ui.session.oracle;

import com.m.madmin.core.dto.session.AccessInfo;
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

public class AccessObjectComposite extends AbstractSessDetailComposite {
	
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		
		/**
		 * The icon goes only in column 0, whose zero pixel width keeps it out of sight.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			if (columnIndex == 0 && element instanceof AbstractTableRowItem){
				return TbImageHandler.getImage("GREEN_BALL");				
			}
			return null;
		}
		
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof AbstractTableRowItem){
				AbstractTableRowItem e = (AbstractTableRowItem)element;
				
				if (e.getObject() instanceof AccessInfo){					
					AccessInfo accessInfo = (AccessInfo) e.getObject();
					
					switch (columnIndex) {
					// Column 0 carries only the icon, so its text is empty.
					case 0:	return ""; 
					case 1:	return Util.checkNull(accessInfo.getOwner());
					case 2: return Util.checkNull(accessInfo.getObject());
					case 3: return Util.checkNull(accessInfo.getType());					
					}
				}
			}
			
			// This fallback covers rows without an AccessInfo and column indexes outside 0 to 3.
			return "";
		}
		
	    public Color getForeground(Object element) {
	      return null;
	    }
	        
	    public Color getBackground(Object element) {
	    	
	    	// Scans the table items at positions 0, 2, 4 and so on for this element, and returns
	    	// the stripe color on a match. For five items it checks positions 0, 2 and 4, so rows
	    	// 1 and 3 keep the default. Each call costs a pass over half the items.
	    	if (element instanceof AbstractTableRowItem){
	    		TableItem[] tis = table.getItems();
	    	
		    	for (int i = 0; i < tis.length; i += 2){
		    		if (tis[i].getData() != null && tis[i].getData().equals(element)){
		    			return ColorConstants.TABLE_ITEM_BACKGROUND;
		    		}
		    	}
		    }
	    	
	    	return null;
	    }
	}
	
	public AccessObjectComposite(Composite parent, FormToolkit toolkit){
		super(parent, toolkit);
	}
	
	protected void createColumnProperty(){		
		columnProperties = new ExtTableColumnProperties[4];
		// Column 0 is zero pixels wide and cannot be resized. The other three split the remaining
		// width by weights 10:10:80.
		columnProperties[0] = new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false, false, new ColumnPixelData(0));
		columnProperties[1] = new ExtTableColumnProperties(SessionOracleMessages.getString("AccessObjectComposite.Column.Owner"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnWeightData(10));
		columnProperties[2] = new ExtTableColumnProperties(SessionOracleMessages.getString("AccessObjectComposite.Column.Object"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnWeightData(10));
		columnProperties[3] = new ExtTableColumnProperties(SessionOracleMessages.getString("AccessObjectComposite.Column.Type"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnWeightData(80));
	}
	
	protected void setLabelProvider(){
		tableViewer.setLabelProvider(new TableLabelProvider());
	}
	
	protected synchronized void process() throws DataException{
		// Clearing first means that no database connection, no session, or an empty result all
		// leave an empty table instead of stale rows.
		input.removeAllElements();
		
		if (database == null || !database.isConnected()) return;
		if (sqlInfo != null){
			SessionQueryMgr sessionQueryMgr = new SessionQueryMgr();			
			
			AccessInfo[] accessInfos = null;
			accessInfos = sessionQueryMgr.getSessionAccessInfo(database, sqlInfo.getSid());
			
			// A null or empty result returns with input still empty.
			if (accessInfos == null || accessInfos.length == 0) return;
			
			for (int i = 0; i < accessInfos.length; i++){
				// Row ids start at 1 and follow the query's order.
				input.addElement(new ExtTableRowItem(i + 1, accessInfos[i]));
			}
		}
	}
	
	protected String getTitle(){
		StringBuffer buf = new StringBuffer();
		
		buf.append("Oracle SID  : " + Util.checkNull(sqlInfo == null ? "" : sqlInfo.getSid()));
		buf.append("    ");
		buf.append("Oracle User : " + Util.checkNull(sqlInfo == null ? "" : sqlInfo.getUserName()));
		// Trailing spaces and tabs are appended after the user name.
		buf.append("    \t\t\t\t\t\t");		
	
		return buf.toString();
	}
}
