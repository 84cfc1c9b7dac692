/*
 * Shows the database's current sessions as a table and lets the user kill a session or switch SQL
 * trace for it, with a new SessionQueryMgrNB3 for each database call. process empties the shared
 * input list and refills it with one ExtTableRowItem per SessionInfo, numbered from 1. It then
 * sorts the rows into tableViewer and resets the cutter. The inner TableLabelProvider turns each
 * row into cell text, a status ball and a striped background. Every database action first checks
 * that database is set and connected, and otherwise only calls setNotConnectedMessage.
 */
package com.m.madmin.ui.session.tibero.nb3;

import com.m.madmin.core.dto.session.SessionInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.nb3.SessionQueryMgrNB3;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.ExtTableRowItem;
import com.m.madmin.ui.session.tibero.SessionListComp;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractSessionManager;

import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

public class SessionListCompNB3 extends SessionListComp {
	/**
	 * Status text that selects the green ball in the status column; any other status gets the gray
	 * one.
	 */
	protected static final String ACTIVE = "ACTIVE";

	// Label Provider
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		public Image getColumnImage(Object element, int columnIndex) {
            if (element instanceof ExtTableRowItem) {
                SessionInfo sessionInfo = (SessionInfo)((ExtTableRowItem)element).getObject();

                // getOrgIndex maps the displayed column position back to the column's fixed index,
                // so the image is chosen by what the column holds, not where it sits.
                int index = columnManager.getOrgIndex(columnIndex);

    			switch (index) {
                    case 4:
                    	// The comparison is exact and case sensitive: "ACTIVE" gives the green
                    	// ball, while "INACTIVE" or "active" give the gray one.
                    	return (sessionInfo.getStatus().equals(ACTIVE) ? TbImageHandler.getImage("GREEN_BALL") : TbImageHandler.getImage("GRAY_BALL"));
                    default:
                        break;
                }
            }
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
            if (element instanceof ExtTableRowItem) {
                SessionInfo sessionInfo = (SessionInfo)((ExtTableRowItem)element).getObject();
                // The row number is the id set in process, which is the position in the query
                // result plus one, so it stays with the session after the table is re-sorted.
                String rowIndex = new Integer(((ExtTableRowItem)element).getId()).toString();

                // Cases are keyed by the fixed column index, in the same order as the entries in
                // createColumnProperty, so adding a column needs an entry there and a case here.
                int index = columnManager.getOrgIndex(columnIndex);

    			switch (index) {
                case 0:      return Util.checkNull(rowIndex);
                case 1:      return Util.checkNull(sessionInfo.getSid());         // SID
                case 2:      return Util.checkNull(sessionInfo.getSerial1());      // SERIAL NO
                case 3:      return Util.checkNull(sessionInfo.getUserName());     // LOGIN USER
                case 4:      return Util.checkNull(sessionInfo.getStatus());       // STATUS
                case 5:      return Util.checkNull(sessionInfo.getType());         // TYPE
                case 6:      return Util.checkNull(sessionInfo.getLogonTime());    // LOGON TIME
                case 7:      return Util.checkNull(sessionInfo.getIpAddress());    // IP ADDRESS
                case 8:      return Util.checkNull(sessionInfo.getSqlTrace());     // SQL Trace
                default:
                    break;
                }
            }
			// Elements that are not ExtTableRowItem, and any index above 8, show an empty cell.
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
                // Only items at even positions 0, 2, 4 are checked, so with five rows the first,
                // third and fifth displayed rows get the colour; matching uses equals on each
                // item's data, and the scan is repeated for every element asked about.
                for (int i = 0; i < tis.length; i += 2) {
                    if (tis[i].getData() == null)
                        continue;
                    if (tis[i].getData().equals(element))
                        return ColorConstants.TABLE_ITEM_BACKGROUND;
                }
            }

			// Odd rows and elements not found keep the table's default background.
			return null;
		}
	}
    public SessionListCompNB3(AbstractSessionManager sessionManager, Composite parent) {
        super(sessionManager, parent);
    }

    /**
     * Nine columns in the same order as the cases in getColumnText; each ColumnPixelData gives the
     * column's starting width in pixels.
     */
    protected void createColumnProperty() {
        columnProperties = new ExtTableColumnProperties[] {
				new ExtTableColumnProperties(Messages.getString("SessionListComp.Column.RowNo"), 								ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true,  true, true, 1, new ColumnPixelData(55)),
				new ExtTableColumnProperties(Messages.getString("SessionListComp.Column.SID"),								ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true,  true, true, 2, new ColumnPixelData(40)),
				new ExtTableColumnProperties(Messages.getString("SessionListComp.Column.SerialNo"),							ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true,  true, true, 3, new ColumnPixelData(100)),
				new ExtTableColumnProperties(Messages.getString("SessionListComp.Column.TiberoUser"),						ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true,  true, true, 4, new ColumnPixelData(150)),
				new ExtTableColumnProperties(Messages.getString("SessionListComp.Column.Status"),							ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true,  true, true, 5, new ColumnPixelData(100)),
				new ExtTableColumnProperties(Messages.getString("SessionListComp.Column.Type"),								ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true,  true, true, 6, new ColumnPixelData(100)),
				new ExtTableColumnProperties(Messages.getString("SessionListComp.Column.LogonTime"),						ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true,  true, true, 7, new ColumnPixelData(130)),
				new ExtTableColumnProperties(Messages.getString("SessionListComp.Column.IPAddress"),						ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true,  true, true, 8, new ColumnPixelData(220)),
				new ExtTableColumnProperties(Messages.getString("SessionListComp.Column.SQLTrace"),							ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true,  true, true, 9, new ColumnPixelData(100)),
        };
    }

	// Label Provider 설정
	protected void setLabelProvider() {
        labelProvider = new TableLabelProvider();
		tableViewer.setLabelProvider(labelProvider);
	}

    /**
     * Synchronized on this component, so two refreshes cannot interleave clearing and filling the
     * shared input list; a DataException from the query reaches the caller.
     */
    protected synchronized void process() throws DataException {
        // 쿼리 실행 부분
    	input.removeAllElements();

        // input is already empty at this point, so a lost connection leaves an empty table rather
        // than stale sessions, and the sort and cutter steps are skipped.
        if (database == null || ! database.isConnected()) {
        	setNotConnectedMessage();
            return;
        }

        SessionQueryMgrNB3 sessionQueryMgr = new SessionQueryMgrNB3();
        SessionInfo[] sessionInfos = null;

        // 쿼리 실행
        sessionInfos = sessionQueryMgr.getSessionList(database, false);

        // A null or empty result leaves input empty, but it still goes through the sort and cutter
        // steps below.
        if (sessionInfos != null && sessionInfos.length != 0) {
	        for (int i = 0; i < sessionInfos.length; i++) {
	        	// Ids start at 1: the third session returned gets id 3 and shows "3" in the row
	        	// number column.
	        	input.addElement(new ExtTableRowItem(i+1, sessionInfos[i]));
	        }
        }
        
        // Sorting runs after numbering and reuses the column index the sorter already holds, so
        // the row numbers keep the query order.
        sorter.sort(input, sorter.getSortIndex(), tableViewer);        
        // Cuttable 설정
        cutter.setDefault(1, getMaxRow());
    }

    /**
     * Unlike process, this catches any failure and shows its message in an error dialog titled
     * from SessionListCompNB3.MessageTitle, without rethrowing it.
     */
    protected void killSession(SessionInfo sessionInfo) {
        // 쿼리 실행 부분

        if (database == null || ! database.isConnected()) {
        	setNotConnectedMessage();
            return;
        }

        try {
        	SessionQueryMgrNB3 sessionQueryMgr = new SessionQueryMgrNB3();

            // 쿼리 실행
        	sessionQueryMgr.killSession(database, sessionInfo);
        }
        catch(Exception ex) {
        	Util.openUserError(fComposite.getShell(), Messages.getString("SessionListCompNB3.MessageTitle"), ex.getMessage());
        }
    }

    /**
     * Takes the same connection check and error-dialog path as killSession.
     */
    protected void SQLTraceOnOff(SessionInfo sessionInfo, boolean isTraceOn) {
        // 쿼리 실행 부분

        if (database == null || ! database.isConnected()) {
        	setNotConnectedMessage();
            return;
        }

        try {
        	// The on/off choice is sent as the text "TRUE" or "FALSE", not as a boolean.
        	SessionQueryMgrNB3 sessionQueryMgr = new SessionQueryMgrNB3();

            // 쿼리 실행
        	sessionQueryMgr.SQLTraceOnOff(database, sessionInfo, isTraceOn ? "TRUE" : "FALSE");
        }
        catch(Exception ex) {
        	Util.openUserError(fComposite.getShell(), Messages.getString("SessionListCompNB3.MessageTitle"), ex.getMessage());
        }
    }

    /**
     * Returns true for every session, including a null one; canSQLTraceOnOff below does the same.
     */
    protected boolean canKillSession(SessionInfo sessionInfo) {
    	return true;
    }

    protected boolean canSQLTraceOnOff(SessionInfo sessionInfo) {
    	return true;
    }

}
