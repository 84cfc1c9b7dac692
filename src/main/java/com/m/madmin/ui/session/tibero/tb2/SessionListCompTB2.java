/*
 * Lists the sessions of a connected TB2 database in a seven-column table. process empties the
 * inherited input and refills it with SessionInfo rows from a new SessionQueryMgrTB2, numbered
 * from 1. It then sorts the list and resets the cutter to the maximum row count; without a
 * connection it only shows the not-connected message. TableLabelProvider turns rows into cell
 * text, a status ball and striped backgrounds, and killSession reports failures in a dialog
 * instead of throwing.
 */
package com.m.madmin.ui.session.tibero.tb2;

import com.m.madmin.core.dto.session.SessionInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.tb2.SessionQueryMgrTB2;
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

/**
 * 세션의 리스트 Composite
 */
public class SessionListCompTB2 extends SessionListComp {
	/**
	 * Each method passes the viewer's column index through columnManager.getOrgIndex and switches
	 * on the positions defined in createColumnProperty.
	 */
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		public Image getColumnImage(Object element,
				int columnIndex) {
			if (element instanceof ExtTableRowItem) {
				SessionInfo sessionInfo = (SessionInfo) ((ExtTableRowItem) element).getObject();
				int index = columnManager.getOrgIndex(columnIndex);
				switch (index) {
				case 5:
					// Only a status exactly equal to "RUNNING" gets the green ball; any other
					// status gets the gray one, and other columns get no image.
					if(sessionInfo.getStatus().equals("RUNNING"))
						return TbImageHandler.getImage("GREEN_BALL");
					else
						return TbImageHandler.getImage("GRAY_BALL");
				default:
					return null;
				}
			}
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof ExtTableRowItem) {
				SessionInfo sessionInfo = (SessionInfo) ((ExtTableRowItem) element).getObject();
				// The id comes from process, so the first session fetched shows "1".
				String rowIndex = new Integer(((ExtTableRowItem) element).getId()).toString();
				int index = columnManager.getOrgIndex(columnIndex);
				// Unknown indexes and non-row elements yield an empty string, keeping cells blank
				// rather than null.
				switch (index) {
				case 0:
					return Util.checkNull(rowIndex);
				case 1:
					return Util.checkNull(sessionInfo.getSid());
				case 2:
					return Util.checkNull(sessionInfo.getSerial1());
				case 3:
					return Util.checkNull(sessionInfo.getSerial2());
				case 4:
					return Util.checkNull(sessionInfo.getUserName());
				case 5:
					return Util.checkNull(sessionInfo.getStatus());
				case 6:
					return Util.checkNull(sessionInfo.getTxStatus());
				default:
					return "";
				}
			}
			return "";
		}

		public Color getForeground(Object element) {
			return null;
		}

		/**
		 * Stripes every second row starting at 0: with five rows, items 0, 2 and 4 get
		 * TABLE_ITEM_BACKGROUND and items 1 and 3 keep the default color. Each call scans the
		 * whole table.
		 */
		public Color getBackground(Object element) {
			if (element instanceof ExtTableRowItem) {
				TableItem[] tis = table.getItems();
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

	public SessionListCompTB2(AbstractSessionManager rManager, Composite rParent) {
		super(rManager, rParent);
	}

	/**
	 * The index just before each ColumnPixelData repeats the array position and must stay in step
	 * with the label provider's switch cases.
	 */
	protected void createColumnProperty() {
		columnProperties = new ExtTableColumnProperties[7];		
		columnProperties[0] = new ExtTableColumnProperties(Messages.getString("SessionListComp.Column.RowNo"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 0, new ColumnPixelData(55)); //$NON-NLS-1$
		columnProperties[1] = new ExtTableColumnProperties(Messages.getString("SessionListComp.Column.SID"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 1, new ColumnPixelData(40)); //$NON-NLS-1$
		columnProperties[2] = new ExtTableColumnProperties(Messages.getString("SessionListComp.Column.Serial1"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 2, new ColumnPixelData(100)); //$NON-NLS-1$
		columnProperties[3] = new ExtTableColumnProperties(Messages.getString("SessionListComp.Column.Serial2"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 3, new ColumnPixelData(100)); //$NON-NLS-1$
		columnProperties[4] = new ExtTableColumnProperties(Messages.getString("SessionListComp.Column.TiberoUser"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 4, new ColumnPixelData(150)); //$NON-NLS-1$
		columnProperties[5] = new ExtTableColumnProperties(Messages.getString("SessionListComp.Column.Status"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 5, new ColumnPixelData(100)); //$NON-NLS-1$
		columnProperties[6] = new ExtTableColumnProperties(Messages.getString("SessionListComp.Column.TxStatus"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 6, new ColumnPixelData(100)); //$NON-NLS-1$
	}

	protected void setLabelProvider(){
		labelProvider = new TableLabelProvider();
		tableViewer.setLabelProvider(labelProvider);
	}

	/**
	 * Synchronized so refreshes cannot interleave on input. Clearing first means a disconnected
	 * database, a null or empty result, or a DataException from getSessionList all leave the table
	 * empty; the exception also skips the sort and cut.
	 */
	protected synchronized void process () throws DataException {
		input.removeAllElements();
		if (database != null && database.isConnected()) {
			SessionQueryMgrTB2 sessionQueryMgr = new SessionQueryMgrTB2();
			SessionInfo[] sessionInfos = null;
			sessionInfos = sessionQueryMgr.getSessionList(database, false);
			if (sessionInfos != null && sessionInfos.length != 0) {
				for (int i = 0; i < sessionInfos.length; i++) {
					input.addElement(new ExtTableRowItem((i + 1), sessionInfos[i]));
				}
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
	 * Rechecks the connection and kills through a new SessionQueryMgrTB2; any exception becomes an
	 * error dialog showing its message, and the list is not reloaded here.
	 */
	protected void killSession(SessionInfo info) {
		if (database != null && database.isConnected()) {
			try {
				SessionQueryMgrTB2 sessionQueryMgr = new SessionQueryMgrTB2();
				sessionQueryMgr.killSession(database, info);
			} catch (Exception ex) {
				Util.openUserError(fComposite.getShell(), Messages.getString("SessionListCompTB2.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
			}
		} else {
			setNotConnectedMessage();
		}
	}

	protected void SQLTraceOnOff(SessionInfo info, boolean onOff) {
	}

	/**
	 * Kill is offered for every session, while tracing is refused for every session below.
	 */
	protected boolean canKillSession(SessionInfo info) {
		return true;
	}

	protected boolean canSQLTraceOnOff(SessionInfo info) {
		return false;
	}
}
