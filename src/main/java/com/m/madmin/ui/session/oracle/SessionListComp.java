/*
 * Shows every Oracle session of the connected database in a 28-column table, with a context-menu
 * action that kills the selected session. process loads the sessions through SessionQueryMgr into
 * the inherited input list, numbers them from 1, and re-applies the current sort. The nested label
 * provider turns each row's SessionInfo into cell text and a status icon. It translates the
 * on-screen column position back to the original column number through columnManager. Refresh,
 * clear, the not-connected message and the detail view are all delegated to the
 * AbstractSessionManager passed to the constructor.
 */
package com.m.madmin.ui.session.oracle;

import com.m.madmin.core.dto.session.SessionInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.oracle.SessionQueryMgr;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.ExtTableRowItem;
import com.m.madmin.ui.session.AbstractSessionComp;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractSessionManager;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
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
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TableItem;

/**
 * <P>
 * 설명 : SessionListComp
 * </P>
 *
 */
public class SessionListComp extends AbstractSessionComp {

	// session manager;
	private AbstractSessionManager sessionManager;

	/**
	 * The session manager given here is the target of every later delegation. That covers
	 * compRefresh, compClear, setNotConnectedMessage and selection changes.
	 */
	public SessionListComp(AbstractSessionManager sessionManager, Composite parent) {
		super(parent);
		this.sessionManager = sessionManager;
	}

	protected void createColumnProperty() {
		// The integer passed just before each ColumnPixelData repeats the column's array position,
		// from 0 to 27. getColumnImage and getColumnText switch on those same numbers after
		// mapping through columnManager.getOrgIndex. Adding or moving a column means changing the
		// array size, this number, and the matching case in both methods together.
		columnProperties = new ExtTableColumnProperties[28];
		columnProperties[0] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.RowNo"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 0, new ColumnPixelData(55)); //$NON-NLS-1$
		columnProperties[1] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.Status"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 1, new ColumnPixelData(70)); //$NON-NLS-1$
		columnProperties[2] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.SID"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 2, new ColumnPixelData(40)); //$NON-NLS-1$
		columnProperties[3] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.SerialNo"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, //$NON-NLS-1$
				true, true, true, true, 3, new ColumnPixelData(60));
		columnProperties[4] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.Type"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 4, new ColumnPixelData(100)); //$NON-NLS-1$
		columnProperties[5] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.OracleUser"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 5, new ColumnPixelData(90)); //$NON-NLS-1$
		columnProperties[6] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.ClientUser"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 6, new ColumnPixelData(90)); //$NON-NLS-1$
		columnProperties[7] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.ServerType"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 7, new ColumnPixelData(90)); //$NON-NLS-1$
		columnProperties[8] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.Machine"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 8, new ColumnPixelData(90)); //$NON-NLS-1$
		columnProperties[9] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.Terminal"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 9, new ColumnPixelData(90)); //$NON-NLS-1$
		columnProperties[10] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.Program"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, //$NON-NLS-1$
				true, true, true, true, 10, new ColumnPixelData(120));
		columnProperties[11] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.Module"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 11, new ColumnPixelData(110)); //$NON-NLS-1$
		columnProperties[12] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.OSProgram"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, //$NON-NLS-1$
				true, true, true, true, 12, new ColumnPixelData(120));
		columnProperties[13] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.LastCalled"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 13, new ColumnPixelData(130)); //$NON-NLS-1$
		columnProperties[14] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.LogonTime"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, //$NON-NLS-1$
				true, true, true, true, 14, new ColumnPixelData(130));
		columnProperties[15] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.LockWaits"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, //$NON-NLS-1$
				true, true, true, true, 15, new ColumnPixelData(80));
		columnProperties[16] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.BlockChanges"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, //$NON-NLS-1$
				true, true, true, true, 16, new ColumnPixelData(100));
		columnProperties[17] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.BlockGets"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, //$NON-NLS-1$
				true, true, true, true, 17, new ColumnPixelData(80));
		columnProperties[18] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.ConsistentChanges"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, //$NON-NLS-1$
				true, true, true, true, 18, new ColumnPixelData(130));
		columnProperties[19] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.ConsistentGets"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, //$NON-NLS-1$
				true, true, true, true, 19, new ColumnPixelData(100));
		columnProperties[20] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.PhysicalReads"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, //$NON-NLS-1$
				true, true, true, true, 20, new ColumnPixelData(100));
		columnProperties[21] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.Process"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 21, new ColumnPixelData(60)); //$NON-NLS-1$
		columnProperties[22] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.SPID"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, //$NON-NLS-1$
				true, true, true, true, 22, new ColumnPixelData(40));
		columnProperties[23] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.PID"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, //$NON-NLS-1$
				true, true, true, true, 23, new ColumnPixelData(80));
		columnProperties[24] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.SQLHash"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, //$NON-NLS-1$
				true, true, true, true, 24, new ColumnPixelData(100));
		columnProperties[25] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.Action"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, //$NON-NLS-1$
				true, true, true, true, 25, new ColumnPixelData(80));
		columnProperties[26] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.Audsid"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, //$NON-NLS-1$
				true, true, true, true, 26, new ColumnPixelData(100));
		columnProperties[27] = new ExtTableColumnProperties(
				Messages.getString("SessionListComp.Column.ClientInfo"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, //$NON-NLS-1$
				true, true, true, true, 27, new ColumnPixelData(100));
	}

	// Label Provider
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			// The cast to SessionInfo assumes every ExtTableRowItem in this table wraps a
			// SessionInfo, which process guarantees for the rows it adds.
			if (element instanceof ExtTableRowItem) {
				SessionInfo sessionInfo = (SessionInfo) ((ExtTableRowItem) element).getObject();
				// getOrgIndex maps the column's current display position back to its original
				// number. The status icon therefore stays on the status column even after columns
				// are reordered.
				int index = columnManager.getOrgIndex(columnIndex);
				switch (index) {
				case 1:
					// Only the exact status string RUNNING gets the green ball; any other status
					// shows the gray ball.
					if (sessionInfo.getStatus().equals("RUNNING")) { //$NON-NLS-1$
						return TbImageHandler.getImage("GREEN_BALL"); //$NON-NLS-1$
					} else {
						return TbImageHandler.getImage("GRAY_BALL"); //$NON-NLS-1$
					}
				default:
					return null;
				}
			}
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof ExtTableRowItem) {
				SessionInfo sessionInfo = (SessionInfo) ((ExtTableRowItem) element).getObject();
				// The row-number column shows the row item's id rather than its current position
				// in the table.
				String rowIndex = (new Integer(((ExtTableRowItem) element).getId())).toString();
				int index = columnManager.getOrgIndex(columnIndex);
				// Each case must match the column order built in createColumnProperty. Every value
				// goes through Util.checkNull before display.
				switch (index) {
				case 0:
					return Util.checkNull(rowIndex);
				case 1:
					return Util.checkNull(sessionInfo.getStatus());
				case 2:
					return Util.checkNull(sessionInfo.getSid());
				case 3:
					return Util.checkNull(sessionInfo.getSerial1());
				case 4:
					return Util.checkNull(sessionInfo.getType());
				case 5:
					return Util.checkNull(sessionInfo.getUserName());
				case 6:
					return Util.checkNull(sessionInfo.getClientUser());
				case 7:
					return Util.checkNull(sessionInfo.getServer());
				case 8:
					return Util.checkNull(sessionInfo.getMachine());
				case 9:
					return Util.checkNull(sessionInfo.getTerminal());
				case 10:
					return Util.checkNull(sessionInfo.getProgram());
				case 11:
					return Util.checkNull(sessionInfo.getModule());
				case 12:
					return Util.checkNull(sessionInfo.getOsProgram());
				case 13:
					return Util.checkNull(sessionInfo.getLastCall());
				case 14:
					return Util.checkNull(sessionInfo.getLogonTime());
				case 15:
					return Util.checkNull(sessionInfo.getLockWait());
				case 16:
					return Util.checkNull(sessionInfo.getBlockChanges());
				case 17:
					return Util.checkNull(sessionInfo.getBlockGets());
				case 18:
					return Util.checkNull(sessionInfo.getConsistentChanges());
				case 19:
					return Util.checkNull(sessionInfo.getConsistentGets());
				case 20:
					return Util.checkNull(sessionInfo.getPhysicalReads());
				case 21:
					return Util.checkNull(sessionInfo.getProcess());
				case 22:
					return Util.checkNull(sessionInfo.getSpid());
				case 23:
					return Util.checkNull(sessionInfo.getPid());
				case 24:
					return Util.checkNull(sessionInfo.getHashValue());
				case 25:
					return Util.checkNull(sessionInfo.getAction());
				case 26:
					return Util.checkNull(sessionInfo.getAudsid());
				case 27:
					return Util.checkNull(sessionInfo.getClientInfo());
				// An unknown original index breaks out of the switch and shows an empty string.
				default:
					break;
				}
			}
			return ""; //$NON-NLS-1$
		}

		public Color getForeground(Object element) {
			return null;
		}

		public Color getBackground(Object element) {
			if (element instanceof ExtTableRowItem) {
				// Only items at even positions (0, 2, 4, ...) are compared, so those rows get the
				// shaded background and the rest keep the default. The search is linear over all
				// current items for each element drawn.
				TableItem[] tis = table.getItems();
				for (int i = 0; i < tis.length; i += 2) {
					if (tis[i].getData() != null) {
						if (tis[i].getData().equals(element)) {
							return ColorConstants.TABLE_ITEM_BACKGROUND;
						}
					}
				}
			}
			return null;
		}
	}

	protected void setLabelProvider() {
		// The provider is kept in the inherited labelProvider field as well as set on the viewer.
		labelProvider = new TableLabelProvider();
		tableViewer.setLabelProvider(labelProvider);
	}

	/**
	 * Created in createActions and added to the context menu only when a row item is selected.
	 */
	private Action actKillSession;

	protected void createActions() {
		// The superclass actions must exist first, because the kill action below calls actRefresh
		// after killing.
		super.createActions();

		actKillSession = new Action() {
			public void run() {
				// Nothing happens unless the user confirms the dialog.
				if (Util.openUserConfirm(fComposite.getShell(),
						Messages.getString("SessionListComp.SessionCloseConfirmTitle"), Messages.getString("SessionListComp.SessionCloseConfrimMessage"))) { //$NON-NLS-1$
					// Only the first selected element is used, so a multi-row selection kills at
					// most one session.
					Object element = ((IStructuredSelection) tableViewer.getSelection()).getFirstElement();
					if (element instanceof AbstractTableRowItem) {
						AbstractTableRowItem rowItem = (AbstractTableRowItem) element;
						SessionInfo sessionInfo = (SessionInfo) rowItem.getObject();
						killSession(sessionInfo);
						// The refresh runs even if the kill failed, because killSession reports
						// its own errors instead of throwing.
						actRefresh.run();
					}
				}
			}
		};
		actKillSession.setText(Messages.getString("SessionListComp.SessionCloseLabel")); //$NON-NLS-1$
		actKillSession.setToolTipText(Messages.getString("SessionListComp.SessionCloseLabel")); //$NON-NLS-1$
		actKillSession.setImageDescriptor(TbImageHandler.getImageDescriptor("STOP")); //$NON-NLS-1$
	}

	protected void hookContextMenu() {
		MenuManager menuManager = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// With setRemoveAllWhenShown the menu is emptied before each showing, and the listener
		// below rebuilds it from the current selection every time.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				// While auto-renewal is running, an information dialog is shown and the menu is
				// left empty, so neither kill nor refresh can be picked.
				if (isRunningAutoRenewal()) {
					Util.openUserInformation(fComposite.getShell(),
							Messages.getString("SessionListComp.AutoRefreshInfoTitle"), Messages.getString("SessionListComp.AutoRefreshInfoMessage")); //$NON-NLS-1$
					return;
				}
				Object selectedElement = ((IStructuredSelection) tableViewer.getSelection()).getFirstElement();
				// With nothing selected only Refresh is offered. A selected row item adds Kill
				// Session and a separator before Refresh, and any other selected object leaves the
				// menu empty.
				if (selectedElement == null) {
					manager.add(actRefresh);
				} else {
					if (selectedElement instanceof AbstractTableRowItem) {
						manager.add(actKillSession);
						manager.add(new Separator());
						manager.add(actRefresh);
					}
				}
			}
		});
		Menu menu = menuManager.createContextMenu(tableViewer.getControl());
		tableViewer.getControl().setMenu(menu);
	}

	/**
	 * synchronized keeps two reloads from clearing and filling the shared input list at the same
	 * time.
	 */
	protected synchronized void process() throws DataException {
		// input is cleared before the connection check. A lost connection therefore empties the
		// list and then shows the not-connected message through the session manager.
		input.removeAllElements();
		if (database == null || !database.isConnected()) {
			setNotConnectedMessage();
			return;
		}
		SessionQueryMgr sessionQueryMgr = new SessionQueryMgr();
		SessionInfo[] sessionInfos = null;
		// The second argument is passed as false here. Its meaning is defined by SessionQueryMgr.
		sessionInfos = sessionQueryMgr.getSessionList(database, false);
		if (sessionInfos != null && sessionInfos.length != 0) {
			for (int i = 0; i < sessionInfos.length; i++) {
				// Rows are numbered from 1 in the order the query returns them. For example, the
				// fifth session returned gets id 5.
				input.addElement(new ExtTableRowItem(i + 1, sessionInfos[i]));
			}
		}
		// Sorting by the stored sort index runs after every reload, so the user's chosen sort
		// order survives a refresh. It also runs when the list is empty.
		sorter.sort(input, sorter.getSortIndex(), tableViewer);
		// cutter is reset with 1 and getMaxRow() after each reload.
		cutter.setDefault(1, getMaxRow());
	}

	/**
	 * Checks the connection again at kill time because it may have dropped since the list was
	 * loaded.
	 */
	protected void killSession(SessionInfo sessionInfo) {
		if (database == null || !database.isConnected()) {
			setNotConnectedMessage();
			return;
		}
		try {
			SessionQueryMgr sessionQueryMgr = new SessionQueryMgr();
			sessionQueryMgr.killSession(database, sessionInfo);
		} catch (Exception ex) {
			Util.openUserError(fComposite.getShell(), Messages.getString("SessionListComp.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
		}
	}

	protected void compRefresh() {
		sessionManager.compRefresh();
	}

	protected void compClear() {
		sessionManager.compClear();
	}

	protected void setNotConnectedMessage() {
		sessionManager.setNotConnectedMessage();
	}

	protected void onSelectionChanged(SelectionChangedEvent event) {
		// Only a row item updates the detail area; clearing the selection leaves the detail view
		// as it was.
		Object obj = ((IStructuredSelection) event.getSelection()).getFirstElement();
		if (obj instanceof AbstractTableRowItem) {
			AbstractTableRowItem rowItem = (AbstractTableRowItem) obj;
			SessionInfo sessionInfo = (SessionInfo) rowItem.getObject();
			// The session must be set before initDetailData so that the detail panes load data for
			// this row.
			sessionManager.setDetailSession(sessionInfo);
			sessionManager.initDetailData();
		}
	}

}
