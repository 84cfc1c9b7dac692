/*
 * Shows one table row per blocking-lock record for the connected database, and hands the selected
 * record to the session manager. The inherited framework calls createColumnProperty and
 * setLabelProvider to build the table, then process to refill it. process loads LockInfo records
 * into the shared input list, each wrapped in a 1-based ExtTableRowItem, and then sorts them. The
 * label provider reads those row items back, turning each on-screen column into a field of the
 * lock. Refresh, clear and not-connected requests go to the session manager given at construction.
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

public class BlockingLockComp extends AbstractSessionComp {
	
	/**
	 * Owner view that receives refresh, clear, not-connected and detail-selection calls.
	 */
	private AbstractSessionManager sessionManager;

	/**
	 * Turns each ExtTableRowItem into per-column text and shades alternate rows; it has no images
	 * and no foreground colour.
	 */
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
		 */
		public String getColumnText(Object element, int columnIndex) {
			if(element instanceof ExtTableRowItem) {
				LockInfo lockInfo = (LockInfo)((ExtTableRowItem)element).getObject();
				// The row number shown is the id assigned in process, so it follows fetch order,
				// not the current sort.
				String rowIndex = new Integer(((ExtTableRowItem)element).getId()).toString();
				
				// Columns can be moved, so the visible position is mapped back to the slot
				// assigned in createColumnProperty before choosing the field; for example, if Hold
				// Mode is dragged to position 2, getOrgIndex returns 3.
				int index = columnManager.getOrgIndex(columnIndex);//순서를 바꾸었을때 인덱스를 가져옴
				switch(index) {
				case 0:
					// Slot 0 is the zero-width leading column, which always shows empty text.
					return "";
				case 1:
					return Util.checkNull(rowIndex);//index 1 Row Index
				case 2:
					return Util.checkNull(lockInfo.getLockType());//2 Lock Type
				case 3:
					return Util.checkNull(lockInfo.getHoldMode());//3 Hold Mode
				case 4:
					return Util.checkNull(lockInfo.getRequestType());//4 Request Mode
				case 5:
					return Util.checkNull(lockInfo.getSid());//5 SID
				case 6:
					return Util.checkNull(lockInfo.getUserName());//6 Oracle User
				case 7:
					return Util.checkNull(lockInfo.getOsUser());//7 OS User
				case 8:
					return Util.checkNull(lockInfo.getProgram());//8 Program
				case 9:
					return Util.checkNull(lockInfo.getMachine());//9 Machine
				case 10:
					return Util.checkNull(lockInfo.getWtSid());//10 Waiting SID
				case 11:
					return Util.checkNull(lockInfo.getWtUserName());//11 Waiting Oracle User
				case 12:
					return Util.checkNull(lockInfo.getWtOsUser());//12 Waiting OS User
				case 13:
					return Util.checkNull(lockInfo.getWtProgram());//13 Waiting Program
				case 14:
					return Util.checkNull(lockInfo.getWtMachine());//14 Waiting Machine
				}
			}
			// Elements that are not row items, and unmapped indexes, show as empty.
			return "";
		}

		public Color getForeground(Object element) {
			return null;
		}

		/**
		 * Scans the table items at positions 0, 2, 4 and so on; if the element is on one of those
		 * rows, that row gets the shared background, so every other row is shaded. Odd rows get
		 * null, which means the default colour.
		 */
		public Color getBackground(Object element) {
			if(element instanceof ExtTableRowItem) {
				TableItem[] tis = table.getItems();
				for(int i=0;i<tis.length;i=i+2) {
					if(tis[i].getData() != null	&& tis[i].getData().equals(element))
						return ColorConstants.TABLE_ITEM_BACKGROUND;
				}
			}
			return null;
		}
	}


	public BlockingLockComp(AbstractSessionManager sessionManager, Composite parent) {
		super(parent);
		this.sessionManager = sessionManager;
	}

	protected void createColumnProperty() {
		// Fifteen slots, 0 to 14, matching the cases in getColumnText.
		this.columnProperties = new ExtTableColumnProperties[15];

		// Hidden leading column with zero pixel width and no header text.
		columnProperties[0] = new ExtTableColumnProperties("",
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false, false,
				true, 0, new ColumnPixelData(0));
		
		// The integer before the ColumnPixelData equals the array slot; this is the original index
		// that getOrgIndex returns after reordering.
		this.columnProperties[1] = new ExtTableColumnProperties(Messages.getString("BlockingLockComp.Column.RowNo"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,
				true, true, 1, new ColumnPixelData(55));
			this.columnProperties[2] = new ExtTableColumnProperties(Messages.getString("BlockingLockComp.Column.LockType"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,
				true, true, 2, new ColumnPixelData(90));
			this.columnProperties[3] = new ExtTableColumnProperties(Messages.getString("BlockingLockComp.Column.HoldMode"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,
				true, true, 3, new ColumnPixelData(90));
			this.columnProperties[4] = new ExtTableColumnProperties(Messages.getString("BlockingLockComp.Column.RequestMode"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,
				true, true, 4, new ColumnPixelData(90));
			this.columnProperties[5] = new ExtTableColumnProperties(Messages.getString("BlockingLockComp.Column.SID"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,
				true, true, 5, new ColumnPixelData(40));
			this.columnProperties[6] = new ExtTableColumnProperties(Messages.getString("BlockingLockComp.Column.OracleUser"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,
				true, true, 6, new ColumnPixelData(80));
			this.columnProperties[7] = new ExtTableColumnProperties(Messages.getString("BlockingLockComp.Column.OSUser"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,
				true, true, 7, new ColumnPixelData(80));
			this.columnProperties[8] = new ExtTableColumnProperties(Messages.getString("BlockingLockComp.Column.Program"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,
				true, true, 8, new ColumnPixelData(80));
			this.columnProperties[9] = new ExtTableColumnProperties(Messages.getString("BlockingLockComp.Column.Machine"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,
				true, true, 9, new ColumnPixelData(80));
			this.columnProperties[10] = new ExtTableColumnProperties(Messages.getString("BlockingLockComp.Column.WaitingSID"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,
				true, true, 10, new ColumnPixelData(80));
			this.columnProperties[11] = new ExtTableColumnProperties(Messages.getString("BlockingLockComp.Column.WaitingOracleUser"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,
				true, true, 11, new ColumnPixelData(120));
			this.columnProperties[12] = new ExtTableColumnProperties(Messages.getString("BlockingLockComp.Column.WaitingOSUser"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,
				true, true, 12, new ColumnPixelData(120));
			this.columnProperties[13] = new ExtTableColumnProperties(Messages.getString("BlockingLockComp.Column.WaitingProgram"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,
				true, true, 13, new ColumnPixelData(110));
			this.columnProperties[14] = new ExtTableColumnProperties(Messages.getString("BlockingLockComp.Column.WaitingMachine"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,
				true, true, 14, new ColumnPixelData(120));
	}

	protected void setLabelProvider() {
		labelProvider = new TableLabelProvider();
		tableViewer.setLabelProvider(labelProvider);
	}


	protected synchronized void process() throws DataException {
		// Emptied first, so a missing or disconnected database leaves an empty table rather than
		// stale locks.
		input.removeAllElements();
		
		if(database == null || !database.isConnected()) {
			setNotConnectedMessage();
			return;
		}
        
		SessionQueryMgr sessionQueryMgr = new SessionQueryMgr();
		LockInfo[] lockInfos = null;
		lockInfos = sessionQueryMgr.getBlockingLockList(database);
		// A null or empty result adds nothing, but the sort and reset below still run on the empty
		// list.
		if(lockInfos != null && lockInfos.length != 0) {
			// Ids start at 1, so the third lock returned gets id 3 and shows "3" as its row
			// number.
			for (int i = 0; i < lockInfos.length; i++)
				input.addElement(new ExtTableRowItem(i+1, lockInfos[i]));
		}
		
		// Re-applies the current sort column so the order does not change across refreshes.
		sorter.sort(input, sorter.getSortIndex(), tableViewer);
		
		cutter.setDefault(1, getMaxRow());
	}
	
	protected void compRefresh() {
		sessionManager.compRefresh();
	}
	
	protected void compClear() {
		sessionManager.compClear();
	}
	
	protected void onSelectionChanged(SelectionChangedEvent event) {
		// Only the first selected row is used when several rows are selected.
		Object obj = ((IStructuredSelection)event.getSelection()).getFirstElement();
 
		if (obj instanceof AbstractTableRowItem) {
			AbstractTableRowItem rowItem = (AbstractTableRowItem)obj;
			 
			LockInfo lockInfo = (LockInfo)rowItem.getObject();
			// The detail session must be set before initDetailData, which loads detail for
			// whatever is currently set.
			sessionManager.setDetailSession(lockInfo);
			sessionManager.initDetailData();
		}
	}

	
	protected void setNotConnectedMessage() {
		sessionManager.setNotConnectedMessage();
	}
}
