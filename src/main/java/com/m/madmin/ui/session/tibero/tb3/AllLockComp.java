/*
 * Lists every lock reported by the connected database in an eight-column table and forwards
 * refresh, clear, selection and not-connected handling to the AbstractSessionManager given at
 * construction. process empties input, gets a session query manager for the database from
 * QueryFactory, wraps each LockInfo in a row numbered from 1, then sorts and resets the cutter. A
 * DataException whose message contains "JDBC-8033" is swallowed and answered with a queued dialog
 * showing the "RequiredDBAPreviliege" message, leaving the table empty; any other DataException is
 * wrapped and rethrown. Selecting a row passes its LockInfo to the manager for the detail view.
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
 * 전체 LOCK 정보 Composite
 */
public class AllLockComp extends AbstractSessionComp {
	/**
	 * Owner that receives every delegated call; set once in the constructor and not reassigned
	 * anywhere in this class.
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
				// Cases 0 to 7 follow the columnProperties order; the id used for column 0 is the
				// 1-based number assigned in process.
				int index = columnManager.getOrgIndex(columnIndex);
				switch (index) {
				case 0:
					return Util.checkNull(rowIndex);
				case 1:
					return Util.checkNull(lockInfo.getSid());
				case 2:
					return Util.checkNull(lockInfo.getSerial());
				case 3:
					return Util.checkNull(lockInfo.getUserName());
				case 4:
					return Util.checkNull(lockInfo.getObjectName());
				case 5:
					return Util.checkNull(lockInfo.getLockType());
				case 6:
					return Util.checkNull(lockInfo.getHoldMode());
				case 7:
					return Util.checkNull(lockInfo.getState());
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
				// Stripes every second row from 0: items 0, 2, 4 and so on get
				// TABLE_ITEM_BACKGROUND, the rest keep the default.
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
	 * Tibero3의 모든 LOCK 정보 Composite 생성자
	 * 
	 * @param rManager AbstractSessionManager
	 * @param rParent Composite
	 */
	public AllLockComp(AbstractSessionManager rManager, Composite rParent) {
		// Only the parent goes to AbstractSessionComp; the manager is kept in this class's own
		// field.
		super(rParent);
		sessionManager = rManager;

	}

	protected void createColumnProperty() {
		// Eight fixed-width string columns; the index before each ColumnPixelData repeats the
		// array position and must match the label provider's cases.
		columnProperties = new ExtTableColumnProperties[8];		
		columnProperties[0] = new ExtTableColumnProperties(Messages.getString("AllLockCompTB3.Column.RowNo"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 0, new ColumnPixelData(55)); //$NON-NLS-1$
		columnProperties[1] = new ExtTableColumnProperties(Messages.getString("AllLockCompTB3.Column.SID"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 1, new ColumnPixelData(40)); //$NON-NLS-1$
		columnProperties[2] = new ExtTableColumnProperties(Messages.getString("AllLockCompTB3.Column.SerialNo"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 2, new ColumnPixelData(70)); //$NON-NLS-1$
		columnProperties[3] = new ExtTableColumnProperties(Messages.getString("AllLockCompTB3.Column.LoginUser"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 3, new ColumnPixelData(100)); //$NON-NLS-1$
		columnProperties[4] = new ExtTableColumnProperties(Messages.getString("AllLockCompTB3.Column.ObjectName"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 4, new ColumnPixelData(160)); //$NON-NLS-1$
		columnProperties[5] = new ExtTableColumnProperties(Messages.getString("AllLockCompTB3.Column.LockType"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 5, new ColumnPixelData(100)); //$NON-NLS-1$
		columnProperties[6] = new ExtTableColumnProperties(Messages.getString("AllLockCompTB3.Column.LockMode"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 6, new ColumnPixelData(120)); //$NON-NLS-1$
		columnProperties[7] = new ExtTableColumnProperties(Messages.getString("AllLockCompTB3.Column.State"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 7, new ColumnPixelData(90)); //$NON-NLS-1$
	}
	
	protected void setLabelProvider(){
		labelProvider = new TableLabelProvider();
		tableViewer.setLabelProvider(labelProvider);
	}

	/** 
	 * @see com.m.madmin.ui.session.AbstractSessionComp#process()
	 */
	protected synchronized void process () throws DataException {
		input.removeAllElements();
		if (database != null && database.isConnected()) {
			// The manager is picked by QueryFactory from the database, so this component does not
			// name a specific query manager class.
			ISessionQueryMgr sessionQueryMgr = QueryFactory.getSessionQueryManager(database);

			try {
				// If this call throws, no row has been added yet, so the catch block below always
				// leaves input empty.
				LockInfo[] lockInfos = sessionQueryMgr.getAllLockList(database);
				if (lockInfos != null && lockInfos.length != 0) {
					for (int i = 0; i < lockInfos.length; i++) {
						input.addElement(new ExtTableRowItem((i + 1), lockInfos[i]));
					}
				}
			} catch (DataException e) {
				// Only a message containing "JDBC-8033" is tolerated; anything else is rewrapped
				// in a new DataException and leaves process before sorting and cutting.
				if(!e.getMessage().contains("JDBC-8033")){
					throw new DataException(e);
				}
				
				// The dialog is queued with asyncExec so it opens on the UI thread whichever
				// thread runs process; process returns without waiting, and the empty list is
				// still sorted and cut.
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
	 * Refresh and clear are handled by the owning manager, not by this component.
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
		// Only the first selected element is used; an empty selection gives null, fails the
		// instanceof test and changes nothing. The cast below relies on rows holding LockInfo, as
		// process builds them.
		ISelection selectedObject = event.getSelection();
		Object obj = ((IStructuredSelection) selectedObject).getFirstElement();
		if( obj instanceof AbstractTableRowItem ) {
			AbstractTableRowItem rowItem = (AbstractTableRowItem) obj;
			LockInfo lockInfo = (LockInfo) rowItem.getObject();
			// The lock is handed over first so the manager already holds it when initDetailData is
			// called.
			sessionManager.setDetailSession(lockInfo);
			sessionManager.initDetailData();
		}
	}
	
	/**
	 * DB가 연결되지 않았다는 메시지를 출력한다 
	 */
	protected void setNotConnectedMessage(){
		sessionManager.setNotConnectedMessage();
	}
}
