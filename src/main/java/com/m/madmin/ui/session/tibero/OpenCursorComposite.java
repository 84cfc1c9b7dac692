/*
 * Lists the SQL text of the cursors open in one session on a Tibero database. The table has a
 * single visible column beside the zero-width icon column. process() clears the inherited input
 * vector and, when connected with sqlInfo set, fills it from getOpenCursorList, wrapping each
 * CursorInfo in an ExtTableRowItem numbered from 1. A DataException is caught and reported in an
 * error dialog queued on the UI thread. The nested label provider renders each wrapper's SQL text
 * and alternating background.
 */
package com.m.madmin.ui.session.tibero;

import com.m.madmin.core.dto.session.CursorInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.tb4.SessionQueryMgrTB4;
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class OpenCursorComposite extends AbstractSessDetailComposite {

	@Override
	protected void createColumnProperty() {
		// Two columns: the zero-pixel icon column, and one SQL text column that takes all
		// remaining width through its single weight.
		columnProperties = new ExtTableColumnProperties[2];
		columnProperties[0] = new ExtTableColumnProperties("",ExtTableColumnProperties.TYPE_STRING,-1,SWT.LEFT,false,false,false,new ColumnPixelData(0));
		columnProperties[1] = new ExtTableColumnProperties(com.m.madmin.ui.session.tibero.tb3.Messages.getString("Session.Tibero.OpenCursorComposite.Column.SqlText"),ExtTableColumnProperties.TYPE_STRING,-1,SWT.LEFT,true,true,true,new ColumnWeightData(100));
	}
	
	@Override
	protected void setLabelProvider() {
		tableViewer.setLabelProvider(new TableLabelProvider());	
	}
	
	public OpenCursorComposite(Composite parent,FormToolkit toolkit) {
		super(parent,toolkit);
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
				if (e.getObject() instanceof CursorInfo) {
					CursorInfo cursorInfo = (CursorInfo)e.getObject();
					switch(columnIndex){
						case 0: return "";
						// Any column index other than 1 renders blank, including the icon column
						// 0.
						case 1: return Util.checkNull(cursorInfo.getSqlText());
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
    	// Rows at indices 0, 2, 4 and so on are shaded. The element is found by equals against
    	// each such item's data, and other rows return null.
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
	protected synchronized void process() {
		// Clearing comes first, so both the early return below and a caught DataException leave an
		// empty table.
		input.removeAllElements();
		
		if(database == null || !database.isConnected()) {
			return;
		}			
		
		if (database != null && database.isConnected()) {
			try{

				if (sqlInfo != null) {
					SessionQueryMgrTB4 sessionQueryMgr = new SessionQueryMgrTB4();
					// Unlike CurrentWaitComposite, this passes the whole sqlInfo rather than only
					// its SID.
					CursorInfo[] cursorInfos = sessionQueryMgr.getOpenCursorList(this.database, sqlInfo);
					if(cursorInfos != null && cursorInfos.length!=0){
						for(int i=0; i < cursorInfos.length; i++) {
							// Rows are numbered from 1 in the order the query returns them.
							input.addElement(new ExtTableRowItem(i+1, cursorInfos[i]));
						}
					}	
				}
		}catch(DataException e){
			// JDBC-8033 is reported as a missing DBA privilege. Any other DataException leaves the
			// table empty and shows the error message.
			final String errorMessage = e.getMessage();
			if (e.getMessage().contains("JDBC-8033") ) {
				// The dialog is queued with asyncExec so it opens on the UI thread; process() does
				// not wait for it to close.
				Display.getDefault().asyncExec(new Runnable() {
					
					@Override
					public void run() {
						Util.openUserError(Util.getActiveWorkbenchShell(),com.m.madmin.ui.session.tibero.tb3.Messages.getString("SessionListCompTB3.MessageTitle"),com.m.madmin.ui.session.tibero.tb3.Messages.getString("RequiredDBAPreviliege"));
					}
				});
			} else {
				Display.getDefault().asyncExec(new Runnable() {
					
					@Override
					public void run() {
						// Here the message goes through Util.checkNull before display, unlike the
						// matching branch in CurrentWaitComposite.
						Util.openUserError(Util.getActiveWorkbenchShell(),com.m.madmin.ui.session.tibero.tb3.Messages.getString("SessionListCompTB3.MessageTitle"),Util.checkNull(errorMessage));
					}
				});
			}	
		}
		
	} 
	}

	@Override
	protected String getTitle() {
		StringBuffer buf = new StringBuffer();
		// Title labels use the OpenCursorComposite keys of the tb3 bundle; a null sqlInfo leaves
		// both values empty.
		buf.append(com.m.madmin.ui.session.tibero.tb3.Messages.getString("OpenCursorComposite.TiberoSID.Title")).append("  : ").append(Util.checkNull(sqlInfo==null ? "":sqlInfo.getSid()));
		buf.append("    ");
		buf.append(com.m.madmin.ui.session.tibero.tb3.Messages.getString("OpenCursorComposite.TiberoUser.Title")).append(" : ").append(Util.checkNull(sqlInfo==null ? "":sqlInfo.getUserName()));
		buf.append("    \t\t\t\t\t\t");
		return buf.toString();
	}
}
