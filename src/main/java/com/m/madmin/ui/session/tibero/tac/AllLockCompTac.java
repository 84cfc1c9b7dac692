/*
 * Lists every lock the database reports, one table row per LockInfo from
 * SessionQueryMgrTac.getAllLockList, and hands the selected lock to the owning session manager.
 * process clears the shared input list, refills it with rows numbered from 1, sorts them into
 * tableViewer and resets the cutter. The inner TableLabelProvider turns each row into cell text
 * and a striped background. Refresh, clear and the not-connected message all go to sessionManager,
 * the only state this class adds to AbstractSessionComp.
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

public class AllLockCompTac extends AbstractSessionComp {

	/**
	 * Owner given to the constructor; it receives refresh, clear, the not-connected message and
	 * the selected lock for its detail view.
	 */
	private AbstractSessionManager sessionManager;

    // Label Provider
    class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
        /**
         * Lock rows carry no image in any column.
         */
        public Image getColumnImage(Object element, int columnIndex) {
        	return null;
        }

        public String getColumnText(Object element, int columnIndex) {
            if (element instanceof ExtTableRowItem) {
                LockInfo lockInfo = (LockInfo)((ExtTableRowItem)element).getObject();

                // The row number is the id set in process, the result position plus one, so it
                // stays with the lock when the table is re-sorted.
                String rowIndex = new Integer(((ExtTableRowItem)element).getId()).toString();

                // Cases use the fixed column index from columnManager, in the same order as the
                // entries in createColumnProperty.
                int index = columnManager.getOrgIndex(columnIndex);

                switch (index) {
                    // Index 0 is the column with an empty header and zero width, so its cell text
                    // is always blank.
                    case 0:      return "";
                    case 1:      return Util.checkNull(rowIndex);
                    case 2:      return Util.checkNull(lockInfo.getSid());         // SID
                    case 3:      return Util.checkNull(lockInfo.getSerial());      // SERIAL NO
                    case 4:      return Util.checkNull(lockInfo.getUserName());    // LOGIN USER
                    case 5:      return Util.checkNull(lockInfo.getObjectName());  // OBJECT NAME
                    case 6:      return Util.checkNull(lockInfo.getLockType());    // LOCK TYPE
                    case 7:      return Util.checkNull(lockInfo.getHoldMode());    // HOLD MODE
                    case 8:      return Util.checkNull(lockInfo.getState());       // STATE
                    default:
                        break;
                }
            }
            // Non-row elements and any index above 8 give an empty cell.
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
                // Only even positions are scanned, so with four rows the first and third displayed
                // rows get the colour; each call walks the items until one's data equals the
                // element.
                for (int i = 0; i < tis.length; i += 2) {
                    if (tis[i].getData() == null)
                        continue;
                    if (tis[i].getData().equals(element))
                        return ColorConstants.TABLE_ITEM_BACKGROUND;
                }
            }

            // Odd rows and unmatched elements keep the default background.
            return null;
        }
    }

    public AllLockCompTac(AbstractSessionManager sessionManager, Composite parent) {
    	// sessionManager is assigned only after super(parent) returns, so the field is null while
    	// the superclass constructor runs.
    	super(parent);
		this.sessionManager = sessionManager;
    }

    protected void createColumnProperty() {
    	// Nine columns: the first has an empty header, false flags and width 0, followed by the
    	// row number and seven lock fields at the given pixel widths.
    	columnProperties = new ExtTableColumnProperties[] {
				new ExtTableColumnProperties("", 									ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false,  false,  false, true,  0, new ColumnPixelData(0)),
				new ExtTableColumnProperties(Messages.getString("AllLockCompTB3.Column.RowNo"), 				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true,   true,  true,  1, new ColumnPixelData(55)),
				new ExtTableColumnProperties(Messages.getString("AllLockCompTB3.Column.SID"), 					ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true,   true,  true,  2, new ColumnPixelData(40)),
				new ExtTableColumnProperties(Messages.getString("AllLockCompTB3.Column.SerialNo"), 				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true,   true,  true,  3, new ColumnPixelData(70)),
				new ExtTableColumnProperties(Messages.getString("AllLockCompTB3.Column.LoginUser"),    		ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true,   true,  true,  4, new ColumnPixelData(100)),
				new ExtTableColumnProperties(Messages.getString("AllLockCompTB3.Column.ObjectName"),    		ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true,   true,  true,  5, new ColumnPixelData(160)),
				new ExtTableColumnProperties(Messages.getString("AllLockCompTB3.Column.LockType"),  	ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true,   true,  true,  6, new ColumnPixelData(100)),
				new ExtTableColumnProperties(Messages.getString("AllLockCompTB3.Column.LockMode"),    		ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true,   true,  true,  7, new ColumnPixelData(120)),
				new ExtTableColumnProperties(Messages.getString("AllLockCompTB3.Column.State"),   			ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true,   true,  true,  8, new ColumnPixelData(90)),
        };
    }

    // Label Provider 설정
    protected void setLabelProvider() {
        labelProvider = new TableLabelProvider();
        tableViewer.setLabelProvider(labelProvider);
    }

    /**
     * Synchronized so two refreshes cannot interleave on input; a DataException from the query
     * propagates to the caller.
     */
    protected synchronized void process() throws DataException {
        // 쿼리 실행 부분
    	input.removeAllElements();

        // input is cleared before this check, so without a connection the table empties and the
        // sort and cutter steps are skipped.
        if (database == null || ! database.isConnected()) {
        	setNotConnectedMessage();
            return;
        }

        SessionQueryMgrTac sessionQueryMgr = new SessionQueryMgrTac();
        LockInfo[] lockInfos = null;

        // 쿼리 실행
        lockInfos = sessionQueryMgr.getAllLockList(database);
        // A null or empty result leaves input empty, but the sort and cutter steps still run.
        if (lockInfos != null && lockInfos.length != 0) {
	        for (int i = 0; i < lockInfos.length; i++) {
	        	// The first lock gets id 1, the tenth gets id 10, matching the order the query
	        	// returned them.
	        	input.addElement(new ExtTableRowItem(i+1, lockInfos[i]));
	        }
        }

        // Sorting follows numbering and reuses the sorter's current column index, so numbers keep
        // the query order.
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
		// Only the first selected element is used; an empty selection yields null, which fails the
		// instanceof test, so nothing is sent.
		Object obj = ((IStructuredSelection) event.getSelection()).getFirstElement();
		if (obj instanceof AbstractTableRowItem) {
            AbstractTableRowItem rowItem = (AbstractTableRowItem)obj;
            LockInfo	 lockInfo = (LockInfo)rowItem.getObject();
            // setDetailSession runs before initDetailData, so the new lock is in place when the
            // detail data is set up.
            sessionManager.setDetailSession(lockInfo);
            sessionManager.initDetailData();
        }
	}

    protected void setNotConnectedMessage() {
		sessionManager.setNotConnectedMessage();
	}
}
