/*
 * Lists database sessions in the table inherited from SessionListComp, with an extra column for
 * each session's instance name. process reloads the rows from SessionQueryMgrTac, numbers them
 * from 1, sorts and pages them, and stores the instance name of the current connection in instId.
 * canKillSession and canSQLTraceOnOff compare that name with each session's instance id, so
 * killing a session or switching its SQL trace is allowed only on a match, and never before
 * process has filled instId. The label provider maps visible column positions back to their
 * original indexes.
 */
package com.m.madmin.ui.session.tibero.tac;

import com.m.madmin.core.dto.session.SessionInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.tac.SessionQueryMgrTac;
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

public class SessionListCompTac extends SessionListComp {
	/**
	 * Set at the end of a successful process; while it is null, both permission checks return
	 * false.
	 */
	protected String      instId = null;
	
	public SessionListCompTac(AbstractSessionManager sessionManager, Composite parent) {
		super(sessionManager, parent);
	}
	
	/**
	 * Reads fields of the SessionInfo wrapped in each ExtTableRowItem. columnManager maps a
	 * visible column position to its original index, so moved or hidden columns still get the
	 * right value.
	 */
	class TableLabelProvider extends LabelProvider implements
			ITableLabelProvider, IColorProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			if (element instanceof ExtTableRowItem) {
				SessionInfo sessionInfo = (SessionInfo)((ExtTableRowItem)element).getObject();
				int index = columnManager.getOrgIndex(columnIndex);
				switch (index) {
				// Only the status column, original index 5, has an image: a green ball when the
				// status equals RUNNING exactly, and a grey ball for any other status.
				case 5:
					if (sessionInfo.getStatus().equals("RUNNING")) {
						return TbImageHandler.getImage("GREEN_BALL");
					} else {
						return TbImageHandler.getImage("GRAY_BALL");
					}
				}
			}
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof ExtTableRowItem) {
				SessionInfo sessionInfo = (SessionInfo)((ExtTableRowItem)element).getObject();
				// The row number is the item's id, which process sets to the session's 1-based
				// place in the fetched list, so the third session fetched shows 3 wherever sorting
				// puts it.
				String rowIndex = new Integer(((ExtTableRowItem)element).getId()).toString();
				
				int index = columnManager.getOrgIndex(columnIndex);
				switch (index) {
				case 0:
					return Util.checkNull(rowIndex);
				case 1:
					return Util.checkNull(sessionInfo.getInstName());
				case 2:
					return Util.checkNull(sessionInfo.getSid());
				case 3:
					return Util.checkNull(sessionInfo.getSerial1());
				case 4:
					return Util.checkNull(sessionInfo.getUserName());
				case 5:
					return Util.checkNull(sessionInfo.getStatus());					
				case 6:
					return Util.checkNull(sessionInfo.getType());
				case 7:
					return Util.checkNull(sessionInfo.getLogonTime());
				case 8:
					return Util.checkNull(sessionInfo.getIpAddress());
				case 9:
					return Util.checkNull(sessionInfo.getSqlTrace());
				}
			}
			return "";
		}

		public Color getForeground(Object element) {
			// null keeps the table's default foreground.
			return null;
		}

		public Color getBackground(Object element) {
			if (element instanceof ExtTableRowItem) {
				TableItem[] tis = table.getItems();
				// Checks only the items at positions 0, 2, 4 and so on, so an element shown in one
				// of those rows gets the striped background, while odd rows and elements not on
				// screen get the default.
				for (int i = 0; i < tis.length; i += 2) {
					if (tis[i].getData() != null && tis[i].getData().equals(element)) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
				return null;
			}
			return null;
		}
	}
	
	/**
	 * column property 정의 
	 */
	@Override
	protected void createColumnProperty() {
		// Ten columns in the order of original indexes 0 to 9 used by the label provider. Each has
		// a heading from the message bundle, string type, left alignment and a fixed pixel width,
		// for example 55 for the row number and 220 for the IP address.
		columnProperties = new ExtTableColumnProperties[] {
				new ExtTableColumnProperties(Messages.getString("SessionListCompTB3.Column.RowNo"), ExtTableColumnProperties.TYPE_STRING, -1,
						SWT.LEFT, true, true, true, true, 0, new ColumnPixelData(55)),
				new ExtTableColumnProperties(Messages.getString("SessionListCompTB3.Column.InstName"), ExtTableColumnProperties.TYPE_STRING, -1,
						SWT.LEFT, true, true, true, true, 1, new ColumnPixelData(40)),
				new ExtTableColumnProperties(Messages.getString("SessionListCompTB3.Column.SID"), ExtTableColumnProperties.TYPE_STRING, -1,
						SWT.LEFT, true, true, true, true, 1, new ColumnPixelData(40)),
				new ExtTableColumnProperties(Messages.getString("SessionListCompTB3.Column.SerialNo"),	ExtTableColumnProperties.TYPE_STRING, -1,
						SWT.LEFT, true, true, true, true, 2, new ColumnPixelData(100)),
				new ExtTableColumnProperties(Messages.getString("SessionListCompTB3.Column.LoginUser"), ExtTableColumnProperties.TYPE_STRING, -1,
						SWT.LEFT, true, true, true, true, 3, new ColumnPixelData(150)),
				new ExtTableColumnProperties(Messages.getString("SessionListCompTB3.Column.Status"), ExtTableColumnProperties.TYPE_STRING, -1,
						SWT.LEFT, true, true, true, true, 4, new ColumnPixelData(100)),				
				new ExtTableColumnProperties(Messages.getString("SessionListCompTB3.Column.Type"), ExtTableColumnProperties.TYPE_STRING, -1,
						SWT.LEFT, true, true, true, true, 5, new ColumnPixelData(100)),
				new ExtTableColumnProperties(Messages.getString("SessionListCompTB3.Column.LogonTime"), ExtTableColumnProperties.TYPE_STRING, -1,
						SWT.LEFT, true, true, true, true, 6, new ColumnPixelData(130)),
				new ExtTableColumnProperties(Messages.getString("SessionListCompTB3.Column.IPAddress"), ExtTableColumnProperties.TYPE_STRING, -1,
						SWT.LEFT, true, true, true, true, 7, new ColumnPixelData(220)),
				new ExtTableColumnProperties(Messages.getString("SessionListCompTB3.Column.SQLTrace"), ExtTableColumnProperties.TYPE_STRING, -1,
						SWT.LEFT, true, true, true, true, 8, new ColumnPixelData(100)),};
	}
	
	/**
	 * label provide를 설정한다.
	 */
	@Override
	protected void setLabelProvider() {
		labelProvider = new TableLabelProvider();
		// Installs the provider above, so the table's text, images and row colours come from it.
		tableViewer.setLabelProvider(labelProvider);
	}
	
	@Override
	protected synchronized void process() throws DataException {
		// The rows are removed before the connection check, so without a connection the table has
		// no rows and only the not-connected message is set.
		input.removeAllElements();
		if (database != null && database.isConnected()) {
			SessionQueryMgrTac sessionQueryMgr = new SessionQueryMgrTac();
			SessionInfo[] sessionInfos = null;
			
			sessionInfos = sessionQueryMgr.getSessionList(database, false);

			if (sessionInfos != null && sessionInfos.length != 0) {
				for ( int i=0 ; i < sessionInfos.length; i++ ) {
					// Ids start at 1 to match the row number column.
					input.addElement(new ExtTableRowItem(i+1, sessionInfos[i]));
				}
			}
			
			// Sorting uses the column the sorter already holds, so the user's sort choice survives
			// a reload; the cutter is then reset with 1 and getMaxRow().
			sorter.sort(input, (sorter.getSortIndex()), tableViewer);
			cutter.setDefault(1, getMaxRow());
			
			// Fetched last, so if the list query throws, instId keeps its earlier value.
			instId = sessionQueryMgr.getCurrentInstName(database);
		} else {
			setNotConnectedMessage();
		}
	}

	@Override
	protected void killSession(SessionInfo sessionInfo) {
		if (database != null && database.isConnected()) {
			try {
				SessionQueryMgrTac sessionQueryMgr = new SessionQueryMgrTac();
				sessionQueryMgr.killSession(database, sessionInfo);
			} catch (Exception ex) {
				// Failures are shown in an error dialog rather than thrown, so the caller is not
				// told whether the kill worked.
				Util.openUserError(fComposite.getShell(), Messages.getString("SessionListCompTB3.MessageTitle"), ex.getMessage());
			}
		} else {
			setNotConnectedMessage();
		}
	}

	@Override
	protected void SQLTraceOnOff(SessionInfo sessionInfo, boolean enable ) {
		if (database != null && database.isConnected()) {
			try {
				SessionQueryMgrTac sessionQueryMgr = new SessionQueryMgrTac();
				// The on/off flag is passed as the string TRUE or FALSE.
				sessionQueryMgr.SQLTraceOnOff(database, sessionInfo, (enable ? "TRUE" : "FALSE"));
			} catch (Exception ex) {
				Util.openUserError(fComposite.getShell(), Messages.getString("SessionListCompTB3.MessageTitle"), ex.getMessage());
			}
		} else {
			setNotConnectedMessage();
		}
	}

	@Override
	protected boolean canKillSession(SessionInfo sessionInfo) {
		if ( instId != null) {
			// The connected instance name is compared with the session's instance id, ignoring
			// case.
			return instId.equalsIgnoreCase(sessionInfo.getInstId());
		}
		return false;
	}

	@Override
	protected boolean canSQLTraceOnOff(SessionInfo sessionInfo) {
		if ( instId != null) {
			// Uses the same instance match as canKillSession, so a session that cannot be killed
			// cannot have its trace switched either.
			return instId.equalsIgnoreCase(sessionInfo.getInstId());
		}
		return false;
	}

}
