/*
 * Lists the current wait events for the connected database in a table, one row per WaitInfo, and
 * forwards the selected row to the session manager. The inherited framework builds the columns
 * through createColumnProperty, installs the label provider, then calls process to refill the
 * shared input list. process asks SessionQueryMgr for the waits, wraps each in an ExtTableRowItem
 * numbered from 1, and re-applies the active sort. The inner label provider turns those row items
 * back into cell text and shades alternate rows. Refresh, clear and not-connected handling go to
 * the owning session manager.
 */
package com.m.madmin.ui.session.oracle;

import com.m.madmin.core.dto.session.WaitInfo;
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

public class CurrentWaitComp extends AbstractSessionComp {
	
	private AbstractSessionManager sessionManager;

	/**
	 * Converts row items holding WaitInfo into cell text; it provides no images and no foreground
	 * colour.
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
				WaitInfo waitInfo = (WaitInfo)((ExtTableRowItem)element).getObject();
				String rowIndex = new Integer(((ExtTableRowItem)element).getId()).toString();
				
				// Maps a column's visible position back to its original slot, so reordered columns
				// still show the right field, for example a State column moved to position 2 still
				// resolves to 6.
				int index = columnManager.getOrgIndex(columnIndex);//순서를 바꾸었을때 인덱스를 가져옴
				switch(index) {
				case 0:
					return "";
				case 1:
					return Util.checkNull(rowIndex);//index 1 Row Index
				case 2:
					return Util.checkNull(waitInfo.getSid());//2 SID
				case 3:
					return Util.checkNull(waitInfo.getSeq());//3 Seq
				case 4:
					return Util.checkNull(waitInfo.getEventName());//4 Event
				case 5:
					return Util.checkNull(waitInfo.getTimeWaited());//5 TimeWaited
				case 6:
					return Util.checkNull(waitInfo.getState());//6 State
				}
			}
			return "";
		}

		public Color getForeground(Object element) {
			return null;
		}

		/**
		 * Compares the element with the items at positions 0, 2, 4 and so on; a match gets the
		 * shared background, so every other row is shaded, and odd rows return null for the
		 * default colour. Each call scans the table items from the start.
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

	public CurrentWaitComp(AbstractSessionManager sessionManager, Composite parent) {
		super(parent);
		this.sessionManager = sessionManager;
	}

	protected void createColumnProperty() {
		// Seven slots: the hidden zero-width column 0, then row number, SID, sequence, event, wait
		// time and state, matching cases 0 to 6.
		this.columnProperties = new ExtTableColumnProperties[7];

		columnProperties[0] = new ExtTableColumnProperties("",
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false, false,
				true, 0, new ColumnPixelData(0));
		this.columnProperties[1] = new ExtTableColumnProperties(Messages.getString("CurrentWaitComp.Column.RowNo"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,
			true, true, 1, new ColumnPixelData(55));
			this.columnProperties[2] = new ExtTableColumnProperties(Messages.getString("CurrentWaitComp.Column.SID"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,
			true, true, 2, new ColumnPixelData(40));
			this.columnProperties[3] = new ExtTableColumnProperties(Messages.getString("CurrentWaitComp.Column.SeqNo"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,
			true, true, 3, new ColumnPixelData(80));
			this.columnProperties[4] = new ExtTableColumnProperties(Messages.getString("CurrentWaitComp.Column.Event"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,
			true, true, 4, new ColumnPixelData(200));
			this.columnProperties[5] = new ExtTableColumnProperties(Messages.getString("CurrentWaitComp.Column.WaitTimeSec"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,
			true, true, 5, new ColumnPixelData(150));
			this.columnProperties[6] = new ExtTableColumnProperties(Messages.getString("CurrentWaitComp.Column.State"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,
			true, true, 6, new ColumnPixelData(500));
	}

	protected void setLabelProvider() {
		labelProvider = new TableLabelProvider();
		tableViewer.setLabelProvider(labelProvider);
	}


	protected synchronized void process() throws DataException {
		// Cleared before the connection check so that a lost connection leaves no stale waits on
		// screen.
		input.removeAllElements();
		
		if(database == null || !database.isConnected()) {
			setNotConnectedMessage();
			return;
		}
        
		SessionQueryMgr sessionQueryMgr = new SessionQueryMgr();
		WaitInfo[] currentWaitInfos = null;
		// A null or empty result leaves the list empty, and the sort and reset still run.
		currentWaitInfos = sessionQueryMgr.getCurrentWaits(database);
		if(currentWaitInfos != null && currentWaitInfos.length != 0) {
			// Row ids count from 1 in fetch order; for example, the fifth wait gets id 5, and that
			// stays its row number after re-sorting.
			for (int i = 0; i < currentWaitInfos.length; i++)
				input.addElement(new ExtTableRowItem(i+1, currentWaitInfos[i]));
		}
		
		// Applies the sort index the user last chose, so refreshes keep the same order.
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
		// Only the first element of a multi-row selection is used.
		Object obj = ((IStructuredSelection)event.getSelection()).getFirstElement();
 
		if (obj instanceof AbstractTableRowItem) {
			AbstractTableRowItem rowItem = (AbstractTableRowItem)obj;
 
			WaitInfo waitInfo = (WaitInfo)rowItem.getObject();
			// Sets the selected wait as the detail subject, then asks the manager to load its
			// detail; the order matters because initDetailData works on the session just set.
			sessionManager.setDetailSession(waitInfo);
			sessionManager.initDetailData();
		}
	}

	
	
	protected void setNotConnectedMessage() {
		sessionManager.setNotConnectedMessage();
	}
}
