/*
 * Lists every lock that SessionQueryMgr reports for the connected database, in an eleven-column
 * table. Selecting a row passes its LockInfo to the session manager and asks it to load the detail
 * data. This is how the list drives a detail view. Refresh, clear and not-connected handling are
 * all forwarded to that same manager. After each load, the rows are sorted on the current sort
 * index and the cutter is reset with 1 and getMaxRow.
 */
package com.m.madmin.ui.session.oracle;

import com.m.madmin.core.dto.session.LockInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.oracle.SessionQueryMgr;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.ExtTableRowItem;
import com.m.madmin.ui.session.AbstractSessionComp;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractSessionManager;

import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

public class AllLockComp extends AbstractSessionComp {
	
	/**
	 * Receives selection, refresh, clear and not-connected calls from this list.
	 */
	private AbstractSessionManager sessionManager;
	
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
		
		public String getColumnText(Object element, int columnIndex) {
			
			if (element instanceof ExtTableRowItem){
				// The cast relies on every row item holding a LockInfo, as process builds them.
				LockInfo lockInfo = (LockInfo)((ExtTableRowItem) element).getObject();
				// The row-number column shows the item id, which process assigns from 1 in query
				// order.
				String rowIndex = new Integer(((ExtTableRowItem) element).getId()).toString();
				
				// The viewer's column index passes through columnManager.getOrgIndex. The switch
				// then uses the resulting index, whose cases match the positions set in
				// createColumnProperty.
				int index = columnManager.getOrgIndex(columnIndex);
				
				switch (index) {
				case 0:	return "";
				case 1:	return Util.checkNull(rowIndex);
				case 2: return Util.checkNull(lockInfo.getSid());
				case 3: return Util.checkNull(lockInfo.getSerial());
				case 4: return Util.checkNull(lockInfo.getUserName());
				case 5: return Util.checkNull(lockInfo.getObjectName());
				case 6: return Util.checkNull(lockInfo.getLockType());
				case 7: return Util.checkNull(lockInfo.getHoldMode());
				case 8: return Util.checkNull(lockInfo.getRequestType());
				case 9: return Util.checkNull(lockInfo.getOsUser());
				case 10: return Util.checkNull(lockInfo.getProgram());				
				}			
			}
			
			return "";
		}
		
	    public Color getForeground(Object element) {
	      return null;
	    }
	        
	    public Color getBackground(Object element) {
	    	
	    	// Uses the same even-position scan as a stripe rule: positions 0, 2, 4 get the stripe
	    	// color, odd positions get the default.
	    	if (element instanceof ExtTableRowItem){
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
	
	public AllLockComp(AbstractSessionManager sessionManager, Composite parent){
		super(parent);
		this.sessionManager = sessionManager;
	}
	
	protected void createColumnProperty(){
		columnProperties = new ExtTableColumnProperties[11];		
		// Column 0 is zero pixels wide and fixed, while the rest have pixel widths such as 55 for
		// the row number and 180 for the OS user. The int before each layout argument equals that
		// column's array position.
		columnProperties[0] = new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false, false, true, 0, new ColumnPixelData(0));
		columnProperties[1] = new ExtTableColumnProperties(Messages.getString("AllLockComp.Column.RowNo"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 1, new ColumnPixelData(55));
		columnProperties[2] = new ExtTableColumnProperties(Messages.getString("AllLockComp.Column.SID"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 2, new ColumnPixelData(40));
		columnProperties[3] = new ExtTableColumnProperties(Messages.getString("AllLockComp.Column.SerialNo"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 3, new ColumnPixelData(60));
		columnProperties[4] = new ExtTableColumnProperties(Messages.getString("AllLockComp.Column.OracleUser"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 4, new ColumnPixelData(90));
		columnProperties[5] = new ExtTableColumnProperties(Messages.getString("AllLockComp.Column.ObjectName"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 5, new ColumnPixelData(120));
		columnProperties[6] = new ExtTableColumnProperties(Messages.getString("AllLockComp.Column.LockType"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 6, new ColumnPixelData(90));
		columnProperties[7] = new ExtTableColumnProperties(Messages.getString("AllLockComp.Column.LockMode"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 7, new ColumnPixelData(90));
		columnProperties[8] = new ExtTableColumnProperties(Messages.getString("AllLockComp.Column.RequestType"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 8, new ColumnPixelData(90));
		columnProperties[9] = new ExtTableColumnProperties(Messages.getString("AllLockComp.Column.OSUser"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 9, new ColumnPixelData(180));
		columnProperties[10] = new ExtTableColumnProperties(Messages.getString("AllLockComp.Column.Program"), ExtTableColumnProperties.TYPE_STRING,	-1, SWT.LEFT, true, true, true, true, 10, new ColumnPixelData(120));	}
	
	protected void setLabelProvider(){
		labelProvider = new TableLabelProvider();
		tableViewer.setLabelProvider(labelProvider);
	}
	
	protected synchronized void process() throws DataException{
		// Clearing first means a disconnected database leaves an empty table, not the previous
		// lock list.
		input.removeAllElements();
		
		if (database == null || !database.isConnected()){
			// The manager shows its not-connected message, and the method returns before any
			// query, sorting or cutter reset.
			setNotConnectedMessage();

			return;
		}

		SessionQueryMgr sessionQueryMgr = new SessionQueryMgr();
		
		LockInfo[] lockInfos = null;
		lockInfos = sessionQueryMgr.getAllLockList(database);
		
		// A null or empty result still reaches the sort and cutter reset below, with input empty.
		if (lockInfos != null && lockInfos.length != 0) {
			for (int i = 0; i < lockInfos.length; i++) {
				input.addElement(new ExtTableRowItem(i + 1, lockInfos[i]));
			}
		}
		
		// Reapplies the current sort index to the freshly loaded rows, so a reload keeps the
		// column the user chose.
		sorter.sort(input, sorter.getSortIndex(), tableViewer);
		cutter.setDefault(1, getMaxRow());
	}
	
	protected void compRefresh(){
		sessionManager.compRefresh();
	}
	
	protected void compClear(){
		sessionManager.compClear();
	}
	
	protected void onSelectionChanged(SelectionChangedEvent event){
		// Only the first selected element is used; anything that is not a row item is ignored.
		Object obj = ((IStructuredSelection) event.getSelection()).getFirstElement();
	    
		if (obj instanceof AbstractTableRowItem) {
			AbstractTableRowItem rowItem = (AbstractTableRowItem) obj;
			LockInfo lockInfo = (LockInfo)rowItem.getObject();
			
			// The lock is handed over before initDetailData, so the detail load works on the newly
			// selected row.
			sessionManager.setDetailSession(lockInfo);
			sessionManager.initDetailData();
		}
	}
	
	protected void setNotConnectedMessage(){
		sessionManager.setNotConnectedMessage();
	}
}
