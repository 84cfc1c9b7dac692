/*
 * Lists lock conflicts, each row pairing a blocking session with a waiting one, from
 * SessionQueryMgrTac.getBlockingLockList, and passes the selected pair to the owning session
 * manager. process empties the shared input list, adds one numbered row per LockInfo, then sorts
 * into tableViewer and resets the cutter. The inner TableLabelProvider supplies the cell text and
 * a background on alternate rows. Refresh, clear and the not-connected message are delegated to
 * sessionManager, the one field this class adds to AbstractSessionComp.
 */
package com.m.madmin.ui.session.tibero.tac;

import com.m.madmin.core.dto.session.LockInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.tac.SessionQueryMgrTac;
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

public class BlockingLockCompTac extends AbstractSessionComp {

	/**
	 * Set by the constructor and used by the refresh, clear, not-connected and selection handlers
	 * below.
	 */
	private AbstractSessionManager sessionManager;

    // Label Provider
    class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
        /**
         * No column in this table shows an image.
         */
        public Image getColumnImage(Object element, int columnIndex) {
        	return null;
        }

        public String getColumnText(Object element, int columnIndex) {
            if (element instanceof ExtTableRowItem) {
                LockInfo lockInfo = (LockInfo)((ExtTableRowItem)element).getObject();

                // The id comes from process as the query position plus one, so a row keeps its
                // number when re-sorted.
                String rowIndex = new Integer(((ExtTableRowItem)element).getId()).toString();

                // The switch uses the fixed index from columnManager, matching the entry order in
                // createColumnProperty.
                int index = columnManager.getOrgIndex(columnIndex);

    			switch (index) {
                    // The first column has an empty header and zero width, and its text is always
                    // empty.
                    case 0:      return "";
                    case 1:      return Util.checkNull(rowIndex);
                    case 2:      return Util.checkNull(lockInfo.getLockType());      // LOCK TYPE
                    case 3:      return Util.checkNull(lockInfo.getHoldMode());      // HOLD MODE
                    case 4:      return Util.checkNull(lockInfo.getRequestType());   // REQUEST MODE
                    // The blocking side comes from getSid and getUserName, while the waiting side
                    // uses getWtSid and getWtUserName of the same LockInfo.
                    case 5:      return Util.checkNull(lockInfo.getSid());           // BLOCKING SID
                    case 6:      return Util.checkNull(lockInfo.getUserName());      // BLOCKING USER
                    case 7:      return Util.checkNull(lockInfo.getWtSid());         // WAITING SID
                    case 8:      return Util.checkNull(lockInfo.getWtUserName());    // WAITING USER
                    default:
                        break;
    			}
            }
			// Anything other than an ExtTableRowItem, or an index above 8, gets an empty string.
			return "";
        }

        public Color getForeground(Object element) {
        	return null;
        }

        // Every other row gets the alternate background colour
        public Color getBackground(Object element) {
            if (element instanceof ExtTableRowItem) {
                TableItem tis[];
                tis = table.getItems();
                // Stepping by two checks positions 0, 2, 4 only, so of six rows the first, third
                // and fifth get the colour; every call rescans the items and compares their data
                // by equals.
                for (int i = 0; i < tis.length; i += 2) {
                    if (tis[i].getData() == null)
                        continue;
                    if (tis[i].getData().equals(element))
                        return ColorConstants.TABLE_ITEM_BACKGROUND;
                }
            }

            // Rows at odd positions and elements not found use the default background.
            return null;
        }
    }

    public BlockingLockCompTac(AbstractSessionManager sessionManager, Composite parent) {
    	// The superclass constructor finishes before sessionManager is set, so the field is still
    	// null during it.
    	super(parent);
		this.sessionManager = sessionManager;
    }

    protected void createColumnProperty() {
    	// Nine columns: an empty-header column of width 0 with false flags, the row number, then
    	// the lock and the blocking and waiting session fields at the given pixel widths.
    	columnProperties = new ExtTableColumnProperties[] {
				new ExtTableColumnProperties("", 														ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false,  false,  false, true,  0, new ColumnPixelData(0)),
				new ExtTableColumnProperties(Messages.getString("BlockingLockCompTB3.Column.RowNo"),	  					ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true,   true,  true,  1, new ColumnPixelData(55)),
				new ExtTableColumnProperties(Messages.getString("BlockingLockCompTB3.Column.LockType"),  				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true,   true,  true,  2, new ColumnPixelData(90)),
				new ExtTableColumnProperties(Messages.getString("BlockingLockCompTB3.Column.HoldMode"),    				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true,   true,  true,  3, new ColumnPixelData(90)),
				new ExtTableColumnProperties(Messages.getString("BlockingLockCompTB3.Column.RequestMode"), 			ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true,   true,  true,  4, new ColumnPixelData(110)),
				new ExtTableColumnProperties(Messages.getString("BlockingLockCompTB3.Column.BlockingSID"), 				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true,   true,  true,  5, new ColumnPixelData(110)),
				new ExtTableColumnProperties(Messages.getString("BlockingLockCompTB3.Column.BlockingUser"), 			ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true,   true,  true,  6, new ColumnPixelData(170)),
				new ExtTableColumnProperties(Messages.getString("BlockingLockCompTB3.Column.WaitingSID"),  			ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true,   true,  true,  7, new ColumnPixelData(100)),
				new ExtTableColumnProperties(Messages.getString("BlockingLockCompTB3.Column.WaitingUser"),    	  	ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true,   true,  true,  8, new ColumnPixelData(120)),
        };
    }

    // Label Provider 설정
    protected void setLabelProvider() {
        labelProvider = new TableLabelProvider();
        tableViewer.setLabelProvider(labelProvider);
    }

    /**
     * Synchronized so overlapping refreshes cannot interleave on input; a DataException thrown by
     * the query is not caught here.
     */
    protected synchronized void process() throws DataException {
        // 쿼리 실행 부분
    	input.removeAllElements();

        // Because input was emptied first, a missing connection leaves no rows, and the sort and
        // cutter steps do not run.
        if (database == null || ! database.isConnected()) {
        	setNotConnectedMessage();
            return;
        }

        SessionQueryMgrTac sessionQueryMgr = new SessionQueryMgrTac();
        LockInfo[] lockInfos = null;

        // 쿼리 실행
        lockInfos = sessionQueryMgr.getBlockingLockList(database);
        // With a null or empty result, input stays empty but is still sorted and the cutter reset.
        if (lockInfos != null && lockInfos.length != 0) {
	        for (int i = 0; i < lockInfos.length; i++) {
	        	// Rows are numbered 1, 2, 3 in the order the query returned them.
	        	input.addElement(new ExtTableRowItem(i+1, lockInfos[i]));
	        }
        }

        // The sort runs after numbering, so the numbers keep the query order whatever column is
        // sorted.
        sorter.sort(input, sorter.getSortIndex(), tableViewer);
        
        // Cuttable 설정
        cutter.setDefault(1, getMaxRow());
    }

    protected void compRefresh() {
		sessionManager.compRefresh();
	}

    protected void compClear() {
		sessionManager.compClear();
	}

    protected void onSelectionChanged(SelectionChangedEvent event) {
		// Only the first element of the selection counts; an empty selection gives null and fails
		// the instanceof check, so the detail view is left alone.
		Object obj = ((IStructuredSelection) event.getSelection()).getFirstElement();
		if (obj instanceof AbstractTableRowItem) {
            AbstractTableRowItem rowItem = (AbstractTableRowItem)obj;
            LockInfo	 lockInfo = (LockInfo)rowItem.getObject();
            // The whole LockInfo is passed, blocking and waiting fields alike, and it is set
            // before initDetailData is called.
            sessionManager.setDetailSession(lockInfo);
            sessionManager.initDetailData();
        }
	}

    protected void setNotConnectedMessage() {
		sessionManager.setNotConnectedMessage();
	}
}
