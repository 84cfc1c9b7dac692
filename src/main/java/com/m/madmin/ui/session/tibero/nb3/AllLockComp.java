/*
 * Lists every lock the database currently reports in a nine-column table. process() fetches
 * LockInfo records through SessionQueryMgrNB3, numbers them from 1 in fetch order and wraps them
 * as row items. It then sorts the shared input by the sorter's current column and resets the
 * cutter. The inner provider maps each displayed column back to its original index before picking
 * a LockInfo field, so reordered columns keep their content. Selecting a row hands the lock to the
 * session manager as the detail session, and refresh, clear and the not-connected message are
 * delegated to that manager.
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

public class AllLockComp extends AbstractSessionComp {
	
	///////////////////////////////////////////////////////////////////////////
	//	class TableLabelProvider
	///////////////////////////////////////////////////////////////////////////
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {

			if ( element instanceof ExtTableRowItem ) {

				// The row's object is cast to LockInfo without a check, so every ExtTableRowItem
				// in this table must wrap one.
				LockInfo lockInfo = (LockInfo)((ExtTableRowItem)element).getObject();
				// The row number is the id assigned in process() before sorting, so it follows the
				// lock rather than its displayed position: a lock fetched third shows 3 wherever
				// the sort places it.
				String rowIndex = new Integer(((ExtTableRowItem)element).getId()).toString(); 
				// Translates the on-screen column position into the column's original index, which
				// is what the cases below are written against.
				int    index = columnManager.getOrgIndex(columnIndex);

				// Index 0 is the zero-width spacer; any index above 8 falls through to the empty
				// string after the switch.
				switch(index) {

					case 0 : return "";
					case 1 : return Util.checkNull(rowIndex);
					case 2 : return Util.checkNull(lockInfo.getSid());
					case 3 : return Util.checkNull(lockInfo.getSerial());
					case 4 : return Util.checkNull(lockInfo.getUserName());
					case 5 : return Util.checkNull(lockInfo.getObjectName());
					case 6 : return Util.checkNull(lockInfo.getLockType());
					case 7 : return Util.checkNull(lockInfo.getHoldMode());
					case 8 : return Util.checkNull(lockInfo.getState());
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

			// 테이블 아이템 색상을 원하는 색상으로 설정
			// 일련번호를 타고 올라가며, 홀수인 값들은 색상을 달리함.
			if ( element instanceof ExtTableRowItem ) {
				//	최초의 개체의 인덱스를 찾는다.
				TableItem[]	tis = table.getItems();
				// Uses the same alternating tint as the detail table: items 0, 2 and 4 and so on,
				// meaning the first, third and fifth displayed rows, get TABLE_ITEM_BACKGROUND.
				// Every other row gets null.
				for ( int ii = 0 ; ii < tis.length ; ii+=2 ) {
					if ( tis[ii].getData() != null && tis[ii].getData().equals(element) )
						return ColorConstants.TABLE_ITEM_BACKGROUND;
				}
			}

			return null;
		}
	}

	/**
	 * Receives the refresh, clear, detail and not-connected calls; set once by the constructor.
	 */
	private AbstractSessionManager  sessionManager;

	///////////////////////////////////////////////////////////////////////////
	// constructor
	///////////////////////////////////////////////////////////////////////////

	public AllLockComp(AbstractSessionManager sessionManager, Composite parent) {
		super(parent);
		this.sessionManager = sessionManager;
	}

	////////////////////////////////////////////////////////////////////////////
	//
	////////////////////////////////////////////////////////////////////////////

	@Override
	protected void createColumnProperty() {

		// Nine columns in the order the label provider's cases expect. In each, the integer before
		// the width equals its array slot, and column 0 is a zero-pixel spacer.
		columnProperties = new ExtTableColumnProperties[9];
		
		columnProperties[ 0] = new ExtTableColumnProperties("",
															 ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, 
															 false, false, false, 
															 true, 0, 
															 new ColumnPixelData(0));

		columnProperties[ 1] = new ExtTableColumnProperties(Messages.getString("AllLockComp.Column.RowNo"),  
															ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, 
															true, 1, 
															new ColumnPixelData(55));

		columnProperties[ 2] = new ExtTableColumnProperties(Messages.getString("AllLockComp.Column.SID"),  
															ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, 
															true, true, true, 
															true, 2, 
															new ColumnPixelData(40));
		
		columnProperties[ 3] = new ExtTableColumnProperties(Messages.getString("AllLockComp.Column.SerialNo"),  
															ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, 
															true, true, true, 
															true, 3, 
															new ColumnPixelData(70));

		columnProperties[ 4] = new ExtTableColumnProperties(Messages.getString("AllLockComp.Column.TiberoUser"),  
															ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, 
															true, true, true, 
															true, 4, 
															new ColumnPixelData(100));

		columnProperties[ 5] = new ExtTableColumnProperties(Messages.getString("AllLockComp.Column.ObjectName"),  
															ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, 
															true, true, true, 
															true, 5, 
															new ColumnPixelData(160));
		
		columnProperties[ 6] = new ExtTableColumnProperties(Messages.getString("AllLockComp.Column.LockType"),  
															ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, 
															true, true, true, 
															true, 6, 
															new ColumnPixelData(100));

		columnProperties[ 7] = new ExtTableColumnProperties(Messages.getString("AllLockComp.Column.LockMode"),  
															ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, 
															true, true, true, 
															true, 7, 
															new ColumnPixelData(120));
		
		columnProperties[ 8] = new ExtTableColumnProperties(Messages.getString("AllLockComp.Column.State"),  
															ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, 
															true, true, true, 
															true, 8, 
															new ColumnPixelData(90));
	}
	
	@Override
	protected void setLabelProvider() {
		labelProvider = new TableLabelProvider();
		tableViewer.setLabelProvider(labelProvider);
	}

	////////////////////////////////////////////////////////////////////////////////
	//	override
	////////////////////////////////////////////////////////////////////////////////

	// input 을 만든다.
	@Override
	protected synchronized void process() throws DataException {

		// Clearing first means a disconnected database leaves an empty table under the
		// not-connected message.
		input.removeAllElements();

		// 접속이 끊긴 경우에는 조회하지 않고 메시지만 표시한다.
		if (database == null || !database.isConnected()) {
			setNotConnectedMessage();
			return;
		}

		SessionQueryMgrNB3 sessionQueryMgr = new SessionQueryMgrNB3();
		LockInfo[]         lockInfos = null;

		lockInfos = sessionQueryMgr.getAllLockList(database);

		// A null or empty result leaves the input empty, but it still reaches the sort and cutter
		// reset below.
		if ( lockInfos != null && lockInfos.length != 0 ) {

			for ( int i = 0 ; i < lockInfos.length ; i++ ) {
				input.addElement(new ExtTableRowItem(i+1, lockInfos[i]));
			}
		}

		// 테이블 정렬 및 캐쉬 설정
		sorter.sort(input, sorter.getSortIndex(), tableViewer);
		cutter.setDefault(1, getMaxRow());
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

		Object obj = ((IStructuredSelection)event.getSelection()).getFirstElement();

		// Selections that are not rows, such as an empty selection, are ignored, and the manager
		// is not told.
		if (obj instanceof AbstractTableRowItem ) {
			AbstractTableRowItem rowItem = (AbstractTableRowItem)obj;
			// The LockInfo is handed on as the detail session.
			LockInfo             lockInfo = (LockInfo)rowItem.getObject();
			// 다른 섹션이 활성화 된 상태에서 다른 섹션화면에서 session list가 선택되었을때 
			// 해당 섹션 정보 갱신
			sessionManager.setDetailSession(lockInfo);
			// The lock is set as the detail session before the manager is asked to reinitialize
			// its detail data.
			sessionManager.initDetailData();
		}
	}

	protected void setNotConnectedMessage() {
		// Shown instead of querying when process() finds no live connection.
		sessionManager.setNotConnectedMessage();
	}
}
