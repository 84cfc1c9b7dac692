/*
 * Shows the session list of a connected Tibero 3 database in a table, with a toolbar button that
 * switches between showing only RUNNING sessions and showing only the others. process() refills
 * the shared input model from the session query manager, then sorts it and resets the cutter. The
 * nested label provider turns each row's SessionInfo into cell text, a status icon and striped
 * backgrounds. statusGrouping() starts with refresh(), filters that same input in place, appends
 * one summary row that counts the hidden sessions, and flips onlyRunning so the next press shows
 * the other group. The refresh button sets onlyRunning back to true.
 */
package com.m.madmin.ui.session.tibero.tb3;

import com.m.madmin.core.dto.session.SessionInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISessionQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.ExtTableRowItem;
import com.m.madmin.ui.session.AbstractSessionComp;
import com.m.madmin.ui.session.SessionMessages;
import com.m.madmin.ui.session.tibero.SessionListComp;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractSessionManager;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * <p>
 * Tibero 3.x 에 대한 Session List view
 * 
 */
public class SessionListCompTB3 extends SessionListComp {
	/**
	 * Set by each successful last-call column check in process() and passed to the session list
	 * query. A failed check leaves the earlier value, which starts as false.
	 */
	private boolean hasLastCall = false;
	/**
	 * Selects the group the next grouping press keeps: true keeps only RUNNING sessions, false
	 * keeps the rest. statusGrouping() flips it on each press and the refresh button sets it back
	 * to true, always together with the grouping tool item's icon and tooltip.
	 */
	private boolean onlyRunning = true;

	protected ToolItem tiGrouping;
	protected Action actGrouping;

	/**
	 * Maps an ExtTableRowItem that holds a SessionInfo to cells. Displayed column positions are
	 * first turned into original indexes through columnManager, so the cases follow the order set
	 * in createColumnProperty rather than the position on screen.
	 */
	class TableLabelProvider extends LabelProvider 
    implements ITableLabelProvider,IColorProvider {

        public Image getColumnImage(Object element, int columnIndex) {
			if (element instanceof ExtTableRowItem) {
				SessionInfo sessionInfo = (SessionInfo)((ExtTableRowItem)element).getObject();
				int index = columnManager.getOrgIndex(columnIndex);
				switch(index){
				case 4:
					// Uses startsWith, not equals, so a RUNNING(n) summary row from statusGrouping
					// also gets the green ball, while READY(n) gets the gray one.
					if(sessionInfo.getStatus().startsWith("RUNNING")) {
						return TbImageHandler.getImage("GREEN_BALL");
					} else {
						return TbImageHandler.getImage("GRAY_BALL");
					}
				default: 
					break;
				}
			}
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof ExtTableRowItem) {
				SessionInfo sessionInfo = (SessionInfo)((ExtTableRowItem)element).getObject();
				// The row item's id becomes the row number shown in column 0; ids are set 1-based
				// when rows are added.
				String rowIndex = (new Integer(((ExtTableRowItem)element).getId())).toString();  
				
				int index = columnManager.getOrgIndex(columnIndex);
				switch(index){
				// Rows whose SID is null show an empty row number.
				case 0: return (sessionInfo.getSid() != null) ? Util.checkNull(rowIndex) : ""; 
				case 1: return Util.checkNull(sessionInfo.getSid());
				case 2: return Util.checkNull(sessionInfo.getSerial1());
				case 3: return Util.checkNull(sessionInfo.getUserName());
				case 4: return Util.checkNull(sessionInfo.getStatus());
				case 5: return Util.checkNull(sessionInfo.getType());
				case 6: return Util.checkNull(sessionInfo.getLogonTime());
				case 7: return Util.checkNull(sessionInfo.getIpAddress());
				case 8: return Util.checkNull(sessionInfo.getSqlTrace());
				case 9: return Util.checkNull(sessionInfo.getProgram());
				case 10: return Util.checkNull(sessionInfo.getMachine());
				case 11: return Util.checkNull(sessionInfo.getClientUser());
				case 12: return Util.checkNull(sessionInfo.getLastCall());	
				default:break;
				}
				
			}
			return "";
		}

		public Color getForeground(Object element) {
			return null;
		}
		public Color getBackground(Object element) {
			if (element instanceof ExtTableRowItem) {
				// Walks table items 0, 2, 4 and so on, and returns the stripe color only when the
				// element sits at one of those even positions, which makes the rows alternate. The
				// scan runs over the whole table on every call.
				TableItem[] tis = table.getItems();
		    	for( int i = 0; i < tis.length; i += 2){
		    		if(tis[i].getData() != null && tis[i].getData().equals(element)){
		    			return ColorConstants.TABLE_ITEM_BACKGROUND;
		    		}
		    	}
		    }
			return null;
		}
	}

	public SessionListCompTB3(final AbstractSessionManager sessionManager,final Composite parent) {
		super(sessionManager,parent);
	}
	
	/**
	 * Tibero jdbc 에서는 Toolbar 가 조금 다름
	 */
	@Override
	protected void createToolBar(Composite parent){
		//grid layout
		toolbarLayout = new GridLayout();
		// Three cells in a row: the refresh line at 280 pixels, a label that takes the spare width
		// and pushes the toolbar to the right, then the toolbar itself.
		toolbarLayout.numColumns = 3;
		toolbarLayout.marginWidth = 0;
		toolbarLayout.marginHeight = 0;
		toolbarLayout.horizontalSpacing = 0;
		
		parent.setLayout(toolbarLayout);
		
		refreshLine = new AbstractSessionComp.RefreshLine(parent);
		
		GridData refreshLineData = new GridData(GridData.FILL_VERTICAL);
		refreshLineData.widthHint = 280;
		refreshLine.setLayoutData(refreshLineData);
		
		Label lbDesc = new Label(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		lbDesc.setLayoutData(gridData);
		
		toolbar = new ToolBar(parent, SWT.FLAT);
		gridData = new GridData();
		gridData.heightHint = 22;
		toolbar.setLayoutData(gridData);
		
		tiGrouping = new ToolItem(toolbar, SWT.PUSH);
		tiGrouping.setImage(TbImageHandler.getImage("GREEN_BALL_GROUPING"));
		tiGrouping.setToolTipText(SessionMessages.getString("AbstractSessionComp.showOnlyRunning"));
		tiGrouping.setEnabled(true);
		// actGrouping is read when the item is clicked, so createActions() must have run before
		// the first press.
		tiGrouping.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) { actGrouping.run(); }
			public void widgetDefaultSelected(SelectionEvent e) {}
		});

		tiFilter = new ToolItem(toolbar, SWT.PUSH);
		tiFilter.setImage(TbImageHandler.getImage("TABLE"));
		tiFilter.setDisabledImage(TbImageHandler.getImage("NAV_TABLE"));
		tiFilter.setToolTipText(SessionMessages.getString("AbstractSessionComp.columnFiltering"));
		tiFilter.setEnabled(true);
		tiFilter.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) { actFilter.run(); }
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
				
		tiExcelExport = new ToolItem(toolbar, SWT.PUSH);
		tiExcelExport.setImage(TbImageHandler.getImage("EXCEL"));
		tiExcelExport.setDisabledImage(TbImageHandler.getImage("EXCEL_NAV"));
		tiExcelExport.setToolTipText(SessionMessages.getString("AbstractSessionComp.excelExport"));
		tiExcelExport.setEnabled(true);
		tiExcelExport.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) { actExcelExport.run(); }
			public void widgetDefaultSelected(SelectionEvent e) {}
		});		
		
		tiRefresh = new ToolItem(toolbar, SWT.PUSH);
		tiRefresh.setImage(TbImageHandler.getImage("REFRESH"));
		tiRefresh.setDisabledImage(TbImageHandler.getImage("REFRESH_NAV"));
		tiRefresh.setToolTipText(SessionMessages.getString("AbstractSessionComp.refresh"));
		tiRefresh.setEnabled(true);
		tiRefresh.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) { 
				actRefresh.run(); 
				// A refresh brings the full list back, so the grouping state returns to its first
				// step and the next press shows only RUNNING sessions again.
				onlyRunning = true;
				tiGrouping.setImage(TbImageHandler.getImage("GREEN_BALL_GROUPING"));
				tiGrouping.setToolTipText(SessionMessages.getString("AbstractSessionComp.showOnlyRunning"));
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
	}

	@Override
	protected void createActions() {
		// Keeps the inherited actions; actGrouping is added after them.
		super.createActions();
		
		actGrouping = new Action() { 
			@Override
			public void run() { statusGrouping(); } 
		}; 
	}
	
	/**
	 * Reloads the list, keeps one status group in input, and adds a summary row for the other
	 * group. rowCount is taken before filtering, so the summary counts the removed rows. For
	 * example, with 10 sessions of which 3 are RUNNING, a press with onlyRunning true keeps the 3
	 * and appends READY(7). If the reload returns the same sessions, the next press keeps the
	 * other 7 and appends RUNNING(3).
	 */
	protected void statusGrouping() {
		refresh();
		cutter.initCondition();
		int rowCount = input.getElementCnt();
		
		SessionInfo sessionInfo = null;		
		if ( onlyRunning ) {
			for ( int i = 0; i < input.getElementCnt(); i++) {
				sessionInfo = (SessionInfo)input.getElement(i).getObject();				
				// Uses an exact match, so only a status equal to RUNNING is kept. i steps back
				// after each removal because the next element shifts into slot i.
				if ( !sessionInfo.getStatus().equals("RUNNING") ) {
					input.removeElement(input.getElement(i));
					i--;
				}
			} 
			// The summary row carries only a status, and its number is how many sessions were
			// removed.
			sessionInfo = new SessionInfo();
			sessionInfo.setStatus("READY("+(rowCount - input.getElementCnt())+")");
			onlyRunning = false;
			tiGrouping.setImage(TbImageHandler.getImage("GRAY_BALL_GROUPING"));			
			tiGrouping.setToolTipText(SessionMessages.getString("AbstractSessionComp.showOnlyReady"));
		} else {
			for ( int i = 0; i < input.getElementCnt(); i++) {
				sessionInfo = (SessionInfo)input.getElement(i).getObject();		
				if ( sessionInfo.getStatus().equals("RUNNING") ) {
					input.removeElement(input.getElement(i));
					i--;
				}
			} 
			sessionInfo = new SessionInfo();
			sessionInfo.setStatus("RUNNING("+(rowCount - input.getElementCnt())+")");
			onlyRunning = true;
			tiGrouping.setImage(TbImageHandler.getImage("GREEN_BALL_GROUPING"));
			tiGrouping.setToolTipText(SessionMessages.getString("AbstractSessionComp.showOnlyRunning"));
		}
		// The id is the count plus one, so it comes after the kept rows. Column 0 still shows it
		// only if the summary's SID is not null.
		input.addElement(new ExtTableRowItem(input.getElementCnt()+1, sessionInfo));

		//sorting		
		sorter.sort(input, sorter.getSortIndex(), tableViewer);
		cutter.setDefault( 1, getMaxRow() );
		compRefresh();
		
		tableViewer.setExtInput(input);
		table.setVisible(true);
	}
		
	@Override
	protected void createColumnProperty() {
		// The last constructor argument is each column's original index, which getColumnText and
		// getColumnImage switch on. Adding or reordering entries here needs the same change in
		// those switches.
		columnProperties = new ExtTableColumnProperties[13];
		columnProperties[0]  = new ExtTableColumnProperties(Messages.getString("SessionListCompTB3.Column.RowNo"), 
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 0, new ColumnPixelData(55));
		columnProperties[1]  = new ExtTableColumnProperties(Messages.getString("SessionListCompTB3.Column.SID"), 
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 1, new ColumnPixelData(40));
		columnProperties[2]  = new ExtTableColumnProperties(Messages.getString("SessionListCompTB3.Column.SerialNo"), 
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 2, new ColumnPixelData(100));
		columnProperties[3]  = new ExtTableColumnProperties(Messages.getString("SessionListCompTB3.Column.LoginUser"), 
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 3, new ColumnPixelData(150));
		columnProperties[4]  = new ExtTableColumnProperties(Messages.getString("SessionListCompTB3.Column.Status"), 
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 4, new ColumnPixelData(100));
		columnProperties[5]  = new ExtTableColumnProperties(Messages.getString("SessionListCompTB3.Column.Type"), 
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 5, new ColumnPixelData(100));
		columnProperties[6]  = new ExtTableColumnProperties(Messages.getString("SessionListCompTB3.Column.LogonTime"), 
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 6, new ColumnPixelData(130));
		columnProperties[7]  = new ExtTableColumnProperties(Messages.getString("SessionListCompTB3.Column.IPAddress"), 
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 7, new ColumnPixelData(220));
		columnProperties[8]  = new ExtTableColumnProperties(Messages.getString("SessionListCompTB3.Column.SQLTrace"), 
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 8, new ColumnPixelData(100));
		columnProperties[9]  = new ExtTableColumnProperties(Messages.getString("SessionListCompTB3.Column.ProgName"), 
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 9, new ColumnPixelData(100));
		columnProperties[10] = new ExtTableColumnProperties(Messages.getString("SessionListCompTB3.Column.Machine"), 
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 10, new ColumnPixelData(100));
		columnProperties[11] = new ExtTableColumnProperties(Messages.getString("SessionListCompTB3.Column.OSUser"), 
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 11, new ColumnPixelData(100));
		columnProperties[12] = new ExtTableColumnProperties(Messages.getString("SessionListCompTB3.Column.LastCallET"), 
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 12, new ColumnPixelData(100));
	}

	@Override
	protected void setLabelProvider() {
		labelProvider = new TableLabelProvider();
		tableViewer.setLabelProvider( labelProvider );
	}

	@Override
    protected synchronized void process() throws DataException {
    	// Cleared first, so a failed load or a missing connection leaves an empty list instead of
    	// stale rows.
    	input.removeAllElements();
    	SessionInfo[] sessionInfos;
    	if (database != null && database.isConnected()) {
        	ISessionQueryMgr sessionQueryMgr = QueryFactory.getSessionQueryManager(database);
        	try {
	        	// A failed check is ignored, and hasLastCall keeps its earlier value.
	        	hasLastCall = sessionQueryMgr.checkLastCallColumn(database);
        	} catch (DataException e) { }

        	try {
        		sessionInfos = sessionQueryMgr.getSessionList(database, hasLastCall);
	        	if ( sessionInfos != null && sessionInfos.length != 0 )
	            	for(int i = 0; i < sessionInfos.length; i++)
	            		input.addElement(new ExtTableRowItem(i+1, sessionInfos[i]));
        	} catch (DataException e) {
        		// Any error whose message lacks JDBC-8033 is rethrown, wrapped. That code alone
        		// leads to a privilege error dialog, posted with asyncExec so it opens on the UI
        		// thread. The method then goes on to sort the empty input.
        		if (!e.getMessage().contains("JDBC-8033")) throw new DataException(e);
        		Display.getDefault().asyncExec(new Runnable() {
        			public void run() {
                		Util.openUserError(Util.getActiveWorkbenchShell(),
                				Messages.getString("SessionListCompTB3.MessageTitle"),
                				Messages.getString("RequiredDBAPreviliege"));        			
        			}
        		});
        	}
    	} else {
    		// Returns before sorting and resetting the cutter.
    		setNotConnectedMessage(); return;
    	}

    	//sorting
		sorter.sort(input, sorter.getSortIndex(), tableViewer);
		cutter.setDefault( 1, getMaxRow() );
	}

    /**
     * session kill
     * @param sessionInfo
     */
	@Override
    protected void killSession(SessionInfo sessionInfo) {
		if (database != null && database.isConnected()) {
			// Any exception from the query manager is shown in an error dialog with its message
			// instead of being passed on.
			try {
	            ISessionQueryMgr sessionQueryMgr = QueryFactory.getSessionQueryManager(database);
	            sessionQueryMgr.killSession(database, sessionInfo);
			} catch(Exception ex){
				Util.openUserError( fComposite.getShell(), Messages.getString("SessionListCompTB3.MessageTitle"), ex.getMessage());
			}
		} else {
			setNotConnectedMessage(); return;
    	}

    }

    /**
     * set sql trace on, off 
     * @param sessionInfo
     * @param isOn
     */
	@Override
	protected void SQLTraceOnOff(SessionInfo sessionInfo, boolean isOn) {
		if (database != null && database.isConnected()) {
			try {
	            ISessionQueryMgr sessionQueryMgr = QueryFactory.getSessionQueryManager(database);
	            // The on/off flag is sent as the string TRUE or FALSE.
	            sessionQueryMgr.SQLTraceOnOff(database, sessionInfo, isOn ? "TRUE" : "FALSE");
			} catch(Exception ex){
				Util.openUserError( fComposite.getShell(), Messages.getString("SessionListCompTB3.MessageTitle"), ex.getMessage());
			}
		} else {
			setNotConnectedMessage(); return;
    	}
	}

	/**
	 * Allows killing any session; this view makes no per-session check.
	 */
	@Override 
	protected boolean canKillSession(SessionInfo sessionInfo) {
		return true;
	}

	/**
	 * Allows SQL trace on any session as well.
	 */
	@Override
	protected boolean canSQLTraceOnOff(SessionInfo sessionInfo) {
		return true;
	}
	
}
