/*
 * Shows the blocking locks of a connected database as a nine-column table and hands the selected
 * lock to a session manager for detail display. process empties the shared input list, fetches
 * LockInfo rows through SessionQueryMgrNB3, wraps each one as a numbered row item and re-sorts the
 * table. The nested label provider then turns each row's LockInfo into cell text and tints
 * alternate rows. Refresh, clear, the not-connected message and selection all go to the
 * AbstractSessionManager passed in, so this component keeps no detail state of its own.
 */
package com.m.madmin.ui.session.tibero.nb3;

import com.m.madmin.core.dto.session.LockInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.nb3.SessionQueryMgrNB3;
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
	 * Owner that receives the delegated refresh, clear, not-connected and selection-detail calls;
	 * it is set once, in the constructor.
	 */
	private AbstractSessionManager sessionManager;

	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			if ( element instanceof ExtTableRowItem ) {
				// The cast holds because process only adds ExtTableRowItem objects that wrap
				// LockInfo values.
				LockInfo lockInfo = (LockInfo)((ExtTableRowItem) element).getObject();
				// The id is the 1-based fetch position given in process, so row numbers keep their
				// fetch order even after the table is sorted.
				String rowIndex = new Integer(((ExtTableRowItem)element).getId()).toString();

				// Cases 0 to 8 match the nine column properties. Column 0 has width 0 and always
				// shows empty text, and any other index falls through to the empty string.
				int index = columnManager.getOrgIndex(columnIndex);
				switch(index) {
				  case 0 :
					  return "";
				  case 1 :
					  return Util.checkNull(rowIndex);
				  case 2 :
					  return Util.checkNull(lockInfo.getLockType());
				  case 3 :
					  return Util.checkNull(lockInfo.getHoldMode());
				  case 4 :
					  return Util.checkNull(lockInfo.getRequestType());
				  case 5 :
					  return Util.checkNull(lockInfo.getSid());
				  case 6 :
					  return Util.checkNull(lockInfo.getUserName());
				  case 7 :
					  return Util.checkNull(lockInfo.getWtSid());
				  case 8 :
					  return Util.checkNull(lockInfo.getWtUserName());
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
			if ( element instanceof ExtTableRowItem ) {
				// Only items 0, 2, 4 and so on are checked, so a row gets TABLE_ITEM_BACKGROUND
				// only when it sits at an even position. For example, the first and third visible
				// rows are tinted and the second is not; the work grows with the row count for
				// each element painted.
				TableItem[] tis = table.getItems();
				for(int i=0;i<tis.length;i=i+2) {
					if ( tis[i].getData() != null && tis[i].getData().equals(element) ) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}
			return null;
		}
	}

	public BlockingLockComp(AbstractSessionManager sessionManager, Composite parent) {
		super(parent);
		this.sessionManager = sessionManager;
	}

	@Override
	protected void createColumnProperty() {
		// Nine columns: a hidden zero-width column first, then the row number and the lock fields,
		// in the order that getColumnText's switch expects.
		columnProperties = new ExtTableColumnProperties[9];

		columnProperties[0] = new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false, false, true, 0, new ColumnPixelData(0));
		columnProperties[1] = new ExtTableColumnProperties(Messages.getString("BlockingLockComp.Column.RowNo"),      ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 1, new ColumnPixelData(55));
		columnProperties[2] = new ExtTableColumnProperties(Messages.getString("BlockingLockComp.Column.LockType"),   ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 2, new ColumnPixelData(90));
		columnProperties[3] = new ExtTableColumnProperties(Messages.getString("BlockingLockComp.Column.HoldMode"),   ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 3, new ColumnPixelData(90));
		columnProperties[4] = new ExtTableColumnProperties(Messages.getString("BlockingLockComp.Column.RequestMode"),   ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 4, new ColumnPixelData(110));
		columnProperties[5] = new ExtTableColumnProperties(Messages.getString("BlockingLockComp.Column.BlockingSID"),   ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 5, new ColumnPixelData(110));
		columnProperties[6] = new ExtTableColumnProperties(Messages.getString("BlockingLockComp.Column.BlockingTiberoUser"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 6, new ColumnPixelData(170));
		columnProperties[7] = new ExtTableColumnProperties(Messages.getString("BlockingLockComp.Column.WaitingSID"),    ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 7, new ColumnPixelData(100));
		columnProperties[8] = new ExtTableColumnProperties(Messages.getString("BlockingLockComp.Column.WaitingTiberoUser"),ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 8, new ColumnPixelData(120));

	}

	@Override
	protected void setLabelProvider() {
		labelProvider = new TableLabelProvider();
		tableViewer.setLabelProvider(labelProvider);
	}

	@Override
	protected synchronized void process() throws DataException {
		// The list is emptied before the connection check, so a disconnected database leaves an
		// empty table rather than the previous rows.
		input.removeAllElements();

		if ( database == null || !database.isConnected()) {
			this.setNotConnectedMessage();
			return;
		}

		SessionQueryMgrNB3 sessionQueryMgr = new SessionQueryMgrNB3();

		LockInfo[] lockInfos = null;

		// Blocking Lock List 취득
		lockInfos = sessionQueryMgr.getBlockingLockList(database);

		// With no result the input stays empty, but the sorting and cutter setup below still run.
		if ( lockInfos == null || lockInfos.length == 0 ) {
		} else {
			for(int i=0; i<lockInfos.length; i++) {
				// i + 1 makes row numbers start at 1, so three locks are numbered 1, 2 and 3.
				input.addElement( new ExtTableRowItem(i + 1, lockInfos[i]) );
			}
		}

		// The sorter's current index is reused, so the order the user chose survives a reload.
		sorter.sort(input, sorter.getSortIndex(), tableViewer);
		cutter.setDefault(1, this.getMaxRow());
	}

	@Override
	protected void compRefresh() {
		sessionManager.compRefresh();
	}

	@Override
	protected void compClear() {
		sessionManager.compClear();
	}

	@Override
	protected void onSelectionChanged(SelectionChangedEvent event) {
		// Only the first selected element is used; an empty selection or a non-row element is
		// ignored.
		Object obj = ((IStructuredSelection)event.getSelection()).getFirstElement();

		if ( obj instanceof AbstractTableRowItem ) {
			AbstractTableRowItem rowItem = (AbstractTableRowItem)obj;
			LockInfo lockInfo = (LockInfo)rowItem.getObject();

			// The detail session is set before initDetailData so that the manager loads details
			// for this lock.
			sessionManager.setDetailSession(lockInfo);
			sessionManager.initDetailData();
		}
	}

	protected void setNotConnectedMessage() {
		sessionManager.setNotConnectedMessage();
	}
}
