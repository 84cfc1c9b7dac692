/*
 * Lists blocking locks of the connected database in an eight-column table, each row pairing a
 * holding session with the session waiting on it. Refresh, clear, selection and not-connected
 * handling are forwarded to the AbstractSessionManager given at construction. process empties
 * input, asks the QueryFactory-chosen session query manager for the blocking lock list, numbers
 * each LockInfo from 1, then sorts and resets the cutter. A DataException mentioning "JDBC-8033"
 * is swallowed and answered with a queued "RequiredDBAPreviliege" dialog and an empty table; other
 * DataExceptions are wrapped and rethrown.
 */
package com.m.madmin.ui.session.tibero.tb3;

import com.m.madmin.core.dto.session.LockInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISessionQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.ExtTableRowItem;
import com.m.madmin.ui.session.AbstractSessionComp;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractSessionManager;

import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;

/**
 * Blocking LOCK 정보 Composite 
 */
public class BlockingLockComp extends AbstractSessionComp {
	/**
	 * Owner of refresh, clear, detail and not-connected handling; assigned only in the
	 * constructor.
	 */
	private AbstractSessionManager sessionManager;
	
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		/**
		 * No column shows an icon.
		 */
		public Image getColumnImage(Object element, int columnIndex) {return null;}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof ExtTableRowItem) {
				LockInfo lockInfo = (LockInfo) ((ExtTableRowItem) element).getObject();
				String rowIndex = new Integer(((ExtTableRowItem) element).getId()).toString();
				// Cases 0 to 7 follow columnProperties: the lock's type and modes first, then the
				// holder's sid and user, then the waiter's via getWtSid and getWtUserName.
				int index = columnManager.getOrgIndex(columnIndex);
				switch (index) {
				case 0:
					return Util.checkNull(rowIndex);
				case 1:
					return Util.checkNull(lockInfo.getLockType());
				case 2:
					return Util.checkNull(lockInfo.getHoldMode());
				case 3:
					return Util.checkNull(lockInfo.getRequestType());
				case 4:
					// Headers call these columns BlockingSID and BlockingUser, filled from the
					// lock's own sid and user name.
					return Util.checkNull(lockInfo.getSid());
				case 5:
					return Util.checkNull(lockInfo.getUserName());
				case 6:
					return Util.checkNull(lockInfo.getWtSid());
				case 7:
					return Util.checkNull(lockInfo.getWtUserName());
					
				default:
					return "";
				}
			}
			return "";
		}

		public Color getForeground(Object element) {
			return null;
		}

		public Color getBackground(Object element) {
			if (element instanceof ExtTableRowItem) {
				TableItem[] tis = table.getItems();
				// Stripes every second row from 0: with four rows, items 0 and 2 get
				// TABLE_ITEM_BACKGROUND and items 1 and 3 keep the default.
				for (int i = 0; i < tis.length; i += 2) {
					if (tis[i].getData() != null
							&& tis[i].getData().equals(element)) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Tibero 3의 blocking LOCK 정보 Composite 생성자
	 * 
	 * @param rManager AbstractSessionManager
	 * @param rParent Composite
	 */
	public BlockingLockComp(AbstractSessionManager rManager, Composite rParent) {
		// Only the parent goes to AbstractSessionComp; the manager lives in this class's own
		// field.
		super(rParent);
		sessionManager = rManager;
	}

	protected void createColumnProperty() {
		// The index before each ColumnPixelData repeats the array position and must match the
		// label provider's cases; widths are fixed pixels.
		columnProperties = new ExtTableColumnProperties[8];		
		columnProperties[0] = new ExtTableColumnProperties(Messages.getString("BlockingLockCompTB3.Column.RowNo"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 0, new ColumnPixelData(55)); //$NON-NLS-1$
		columnProperties[1] = new ExtTableColumnProperties(Messages.getString("BlockingLockCompTB3.Column.LockType"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 1, new ColumnPixelData(90)); //$NON-NLS-1$
		columnProperties[2] = new ExtTableColumnProperties(Messages.getString("BlockingLockCompTB3.Column.HoldMode"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 2, new ColumnPixelData(90)); //$NON-NLS-1$
		columnProperties[3] = new ExtTableColumnProperties(Messages.getString("BlockingLockCompTB3.Column.RequestMode"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 3, new ColumnPixelData(110)); //$NON-NLS-1$
		columnProperties[4] = new ExtTableColumnProperties(Messages.getString("BlockingLockCompTB3.Column.BlockingSID"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 4, new ColumnPixelData(110)); //$NON-NLS-1$
		columnProperties[5] = new ExtTableColumnProperties(Messages.getString("BlockingLockCompTB3.Column.BlockingUser"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 5, new ColumnPixelData(170)); //$NON-NLS-1$
		columnProperties[6] = new ExtTableColumnProperties(Messages.getString("BlockingLockCompTB3.Column.WaitingSID"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 6, new ColumnPixelData(100)); //$NON-NLS-1$
		columnProperties[7] = new ExtTableColumnProperties(Messages.getString("BlockingLockCompTB3.Column.WaitingUser"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 7, new ColumnPixelData(120)); //$NON-NLS-1$
	}

	protected void setLabelProvider(){
		labelProvider = new TableLabelProvider();
		tableViewer.setLabelProvider(labelProvider);
	}
	
	/** 
	 * @see com.m.madmin.ui.session.AbstractSessionComp#process()
	 */
	protected synchronized void process () throws DataException {
		// Clearing first means a disconnected database, an empty result or a failed query all
		// leave no stale rows.
		input.removeAllElements();
		if (database != null && database.isConnected()) {
			ISessionQueryMgr sessionQueryMgr = QueryFactory.getSessionQueryManager(database);

			try {
				LockInfo[] lockInfos = null;
				// A null or empty array adds no rows; sorting and cutting still run.
				lockInfos = sessionQueryMgr.getBlockingLockList(database);
				if (lockInfos != null && lockInfos.length != 0) {
					for (int i = 0; i < lockInfos.length; i++) {
						input.addElement(new ExtTableRowItem((i + 1), lockInfos[i]));
					}
				}
			} catch (DataException e) {
				// Only a message containing "JDBC-8033" is tolerated; any other DataException is
				// rewrapped and rethrown, skipping the sort and cut.
				if(!e.getMessage().contains("JDBC-8033")){
					throw new DataException(e);
				}
				
				// asyncExec puts the dialog on the UI thread without blocking process, which
				// carries on to sort and cut the empty list.
				Display.getDefault().asyncExec(new Runnable(){		
					public void run() {
						Util.openUserError(Util.getActiveWorkbenchShell(), Messages.getString("SessionListCompTB3.MessageTitle"), Messages.getString("RequiredDBAPreviliege")); //$NON-NLS-1$
					}
				});
			}
			/* Sort */
			sorter.sort(input, sorter.getSortIndex(), tableViewer);
			/* Cut */
			cutter.setDefault(1, getMaxRow());
		} else {
			setNotConnectedMessage();
		}
	}
	
	/**
	 * Refresh and clear are delegated to the owning manager.
	 */
	protected void compRefresh(){
		sessionManager.compRefresh();
	}
	
	protected void compClear(){
		sessionManager.compClear();
	}

	/** 
	 * @see com.m.madmin.ui.session.AbstractSessionComp#onSelectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	protected void onSelectionChanged(SelectionChangedEvent event) {
		ISelection selectedObject = event.getSelection();
		// Uses only the first selected element; an empty selection yields null and is ignored. The
		// cast relies on rows holding LockInfo, as process builds them.
		Object obj = ((IStructuredSelection) selectedObject).getFirstElement();
		if( obj instanceof AbstractTableRowItem ) {
			AbstractTableRowItem rowItem = (AbstractTableRowItem) obj;
			LockInfo lockInfo = (LockInfo) rowItem.getObject();
			// The lock is set before initDetailData so the manager already holds it when that call
			// runs.
			sessionManager.setDetailSession(lockInfo);
			sessionManager.initDetailData();
		}
	}
	
	/**
	 * DB가 연결되지 않았다는 메시지를 출력한다 
	 */
	protected void setNotConnectedMessage(){
		// The message is shown by the owning manager, not by this component.
		sessionManager.setNotConnectedMessage();
	}
}
