/*
 * Base table of Tibero sessions with a right-click menu for killing a session and toggling its SQL
 * trace. Subclasses supply the columns and the actual kill, trace and permission checks; this
 * class wires them to actions, asks the user to confirm and reruns actRefresh after each change.
 * Refresh, clear, the not-connected message and the detail panel are all delegated to the
 * AbstractSessionManager given to the constructor. Selecting a row pushes its session to that
 * manager and enables or disables both actions for it. The two actions exist only after
 * createActions() has run, so menu and selection handling depend on that call coming first.
 */
package com.m.madmin.ui.session.tibero;

import com.m.madmin.core.dto.session.SessionInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.tb3.SessionQueryMgrTB3;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.session.AbstractSessionComp;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractSessionManager;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

public abstract class SessionListComp extends AbstractSessionComp {

	/**
	 * Receives the refresh, clear, not-connected and detail-session calls; set once in the
	 * constructor.
	 */
	private AbstractSessionManager  sessionManager;
	protected Action                actKillSession;
	protected Action                actSQLTraceOnOff;

	///////////////////////////////////////////////////////////////////////////
	// constructor
	///////////////////////////////////////////////////////////////////////////

	public SessionListComp(AbstractSessionManager sessionManager, Composite parent) {
		super(parent);
		this.sessionManager = sessionManager;
	}

	////////////////////////////////////////////////////////////////////////////////
	//	abstract
	////////////////////////////////////////////////////////////////////////////////

	@Override
	protected abstract void createColumnProperty();

	/**
	 * Perform the kill and the trace change for the chosen session; the actions below call them
	 * only after the user confirms.
	 */
	protected abstract void killSession(SessionInfo sessionInfo);
	protected abstract void SQLTraceOnOff(SessionInfo sessionInfo, boolean val);
	/**
	 * Decide per session whether each action is enabled; onSelectionChanged calls both on every
	 * row selection.
	 */
	protected abstract boolean canKillSession(SessionInfo sessionInfo);
	protected abstract boolean canSQLTraceOnOff(SessionInfo sessionInfo);

	////////////////////////////////////////////////////////////////////////////////
	//	override
	////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void createActions() {

		// The base actions are created first; the kill and trace actions below call actRefresh
		// after they change a session.
		super.createActions();

		actKillSession = new Action() {
			public void run() {

				// Confirmation comes before the selection is read, so declining does nothing at
				// all. Only the first selected row is acted on, and its object is cast to
				// SessionInfo without a check.
				if ( Util.openUserConfirm(fComposite.getShell(), 
										  Messages.getString("SessionListComp.SessionCloseConfirmTitle"), 
										  Messages.getString("SessionListComp.SessionCloseConfirmMessage")) ) {

					// 현재 선택된 정보를 구한다.
					Object element = ((IStructuredSelection)tableViewer.getSelection()).getFirstElement();

					//	선택된 것이 TableItem임을 확인
					if ( element instanceof AbstractTableRowItem ) {

						// 선택된 인덱스에 해당하는 세션 정보.
						SessionInfo sessionInfo = (SessionInfo)((AbstractTableRowItem)element).getObject();

						killSession(sessionInfo);

						actRefresh.run();
					}
				}
			}
		};

		actKillSession.setText(Messages.getString("SessionListComp.SessionCloseLabel"));
		actKillSession.setToolTipText(Messages.getString("SessionListComp.SessionCloseLabel"));
		actKillSession.setImageDescriptor(TbImageHandler.getImageDescriptor("STOP"));

		actSQLTraceOnOff = new Action() {
			public void run() {

				// 현재 선택된 정보를 구한다.
				Object element = ((IStructuredSelection)tableViewer.getSelection()).getFirstElement();

				//	선택된 것이 TableItem임을 확인
				if ( element instanceof AbstractTableRowItem ) {

					// 선택된 인덱스에 해당하는 세션 정보.
					SessionInfo sessionInfo = (SessionInfo)((AbstractTableRowItem)element).getObject();

					SessionQueryMgrTB3 sessionQueryMgr = new SessionQueryMgrTB3();
					// If the status query throws, the exception is only printed and isEnabled
					// stays false, so the dialog then offers to turn tracing on.
					boolean isEnabled = false;	// 디폴트 값은 false로 한다.

					// SQL Trace 정보를 얻기위해 자료를 얻는다.
					try {
						isEnabled = sessionQueryMgr.getSQLTraceStatus(database, sessionInfo);
					} catch (DataException e) {
						e.printStackTrace();
					}					

					// enabled가 true 일 경우
					if ( isEnabled ) {	

						// close  (false)
						if ( Util.openUserConfirm( fComposite.getShell(), 
												   Messages.getString("SessionListComp.SQLTraceOffConfirmTitle"), 
												   Messages.getString("SessionListComp.SQLTraceOffConfirmMessage1") + Messages.getString("SessionListComp.SQLTraceOffConfirmMessage2")) ) {

							SQLTraceOnOff(sessionInfo, false);
							actRefresh.run();
						}

					} else {

						// open  (true)
						if ( Util.openUserConfirm( fComposite.getShell(), 
												   Messages.getString("SessionListComp.SQLTraceOnConfirmTitle"), 
												   Messages.getString("SessionListComp.SQLTraceOnConfirmMessage1") + Messages.getString("SessionListComp.SQLTraceOnConfirmMessage2")) ) {

							SQLTraceOnOff(sessionInfo, true);
							actRefresh.run();
						}
					}
				}
			}
		};

		actSQLTraceOnOff.setText(Messages.getString("SessionListComp.SQLTraceLabel"));
		actSQLTraceOnOff.setToolTipText(Messages.getString("SessionListComp.SQLTraceLabel"));
		actSQLTraceOnOff.setImageDescriptor(TbImageHandler.getImageDescriptor("PSM_EXECUTE"));
	}
	
	@Override
	protected void hookContextMenu() {

		MenuManager menuManager = new MenuManager("#PopupMenu");
		// Because every item is removed before each showing, the listener rebuilds the menu from
		// the current selection each time it opens.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener() {

			public void menuAboutToShow(IMenuManager manager) {

				// While auto renewal runs, the user only gets an information dialog and the menu
				// is left empty, so kill and trace cannot be reached.
				if (isRunningAutoRenewal()) {
					Util.openUserInformation(fComposite.getShell(), 
											 Messages.getString("SessionListComp.AutoRefreshInfoTitle"), 
											 Messages.getString("SessionListComp.AutoRefreshInfoMessage"));
					return;
				}

				Object selectedElement = ((IStructuredSelection)tableViewer.getSelection()).getFirstElement();
				
				//	선택된 것이 없으면 전체 refresh 아니면 close
				if ( selectedElement == null ) {
					manager.add(actRefresh);

				} else if ( selectedElement instanceof AbstractTableRowItem ) {
					manager.add(actSQLTraceOnOff);
					manager.add(actKillSession);

					manager.add(new Separator());
					manager.add(actRefresh);
				}
			}
		});

		Menu menu = menuManager.createContextMenu(tableViewer.getControl());
		tableViewer.getControl().setMenu(menu);
	}

	@Override
	protected void compRefresh() {
		// Refresh, clear and the not-connected message are forwarded unchanged to the session
		// manager.
		sessionManager.compRefresh();
	}

	@Override
	protected void compClear() {
		sessionManager.compClear();
	}

	protected void setNotConnectedMessage() {
		sessionManager.setNotConnectedMessage();
	}

	@Override
	protected void onSelectionChanged(SelectionChangedEvent event) {

		Object obj = ((IStructuredSelection)event.getSelection()).getFirstElement();

		// Selections that are not rows, such as an empty selection, are ignored, and the manager
		// is not told.
		if (obj instanceof AbstractTableRowItem ) {
			AbstractTableRowItem rowItem = (AbstractTableRowItem)obj;
			SessionInfo  	  sessionInfo = (SessionInfo)rowItem.getObject();
			// 다른 섹션이 활성화 된 상태에서 다른 섹션화면에서 session list가 선택되었을때 
			// 해당 섹션 정보 갱신
			sessionManager.setDetailSession(sessionInfo);
			// The manager is handed the new session before it is asked to reinitialize its detail
			// data.
			sessionManager.initDetailData();

			// 세션의 상태에 따라 버튼 설정
			actKillSession.setEnabled(canKillSession(sessionInfo));
			actSQLTraceOnOff.setEnabled(canSQLTraceOnOff(sessionInfo));
		}
	}



}
