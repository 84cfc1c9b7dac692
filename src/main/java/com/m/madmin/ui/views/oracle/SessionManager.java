/*
 * Builds a session monitor view with two tab folders: an upper one listing sessions, all locks,
 * blocking locks and current waits, and a lower one showing details of the chosen session.
 * createGeneralComp and createDetailComp build the two folders. Each folder loads data only for
 * its active page, by mapping the page index through the TYPE_ constants. Switching a detail tab
 * calls initDetailData, and compClear resets the detail session before reloading the visible
 * detail page. The constants match only because pages are added in the same order as their values,
 * so tab order and constant values must change together.
 */
package com.m.madmin.ui.views.oracle;

import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.customs.widget.LineComposite;
import com.m.madmin.ui.session.AbstractSessDetailComposite;
import com.m.madmin.ui.session.AbstractSessionComp;
import com.m.madmin.ui.session.oracle.AccessObjectComposite;
import com.m.madmin.ui.session.oracle.AllLockComp;
import com.m.madmin.ui.session.oracle.BlockingLockComp;
import com.m.madmin.ui.session.oracle.CurrentQueryComposite;
import com.m.madmin.ui.session.oracle.CurrentWaitComp;
import com.m.madmin.ui.session.oracle.OpenCursorComposite;
import com.m.madmin.ui.session.oracle.SessionListComp;
import com.m.madmin.ui.session.oracle.SessionStatComposite;
import com.m.madmin.ui.session.oracle.TotalWaitComposite;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.AbstractSessionManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class SessionManager extends AbstractSessionManager {
	
	public static final String ID_VIEW	= "com.m.madmin.ui.views.oracle.SessionManager";

	/**
	 * Indices of the upper tab pages, in the order createGeneralPages adds them; initGeneralData
	 * switches on these values.
	 */
	private static final int TYPE_SESSIONS		= 0;
	private static final int TYPE_ALL_LOCKS		= 1;
	private static final int TYPE_BLOCKING_LOCKS	= 2;
	private static final int TYPE_CURRENT_WAITS		= 3;
	
	/**
	 * Indices of the lower detail pages, in the order createDetailPages adds them; initDetailData
	 * and compRefresh switch on these values.
	 */
	public static final int TYPE_CURRENT_STAT		= 0;
	public static final int TYPE_OPEN_CURSOR		= 1;
	public static final int TYPE_ACCESS_OBJECTS		= 2;
	public static final int TYPE_SESSION_STAT		= 3;
	public static final int TYPE_TOTAL_WAITS		= 4;
	
	private AbstractSessionComp	sessListComp;
	private AbstractSessionComp	allLockComp;
	private AbstractSessionComp	blockingLockComp;
	private AbstractSessionComp	currentWaitComp;
	
	private CurrentQueryComposite	currentQueryComp;
	private AbstractSessDetailComposite	openCursorComp;
	private AbstractSessDetailComposite	accessObjectComp;
	private AbstractSessDetailComposite	sessionStatComp;
	private AbstractSessDetailComposite	totalWaitComp;

	protected void createGeneralComp(Composite parent) {
		
		// The LineComposite wrapper fills its grid cell in both directions, and the tab folder
		// goes into its inner control with a FillLayout so it uses the whole area.
		LineComposite	cmpGeneralBody	= new LineComposite(parent, SWT.NONE);
		GridData gridData	= new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
		cmpGeneralBody.setLayoutData(gridData);
		
		Composite cmpGeneralInner	= cmpGeneralBody.getControl();
		cmpGeneralInner.setLayout(new FillLayout());

		// Tabs are drawn along the bottom edge.
		generalTabViewer	= new TabFolderPageViewer(cmpGeneralInner, SWT.BOTTOM);
				
		createGeneralPages(generalTabViewer);
		
		// The first page, the session list, is selected on creation; later tab changes go to
		// onGeneralPageChanged.
		generalTabViewer.setActivePage(0);
		generalTabViewer.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) { onGeneralPageChanged(e); }
			public void widgetDefaultSelected(SelectionEvent e) { }
		});
	}
	
	protected void createDetailComp(Composite parent) {
		
		// The toolkit must exist before createDetailPages runs, since every detail composite is
		// built with it.
		toolkit = new FormToolkit(parent.getDisplay());
	
		LineComposite cmpTopDesc			= new LineComposite(parent, SWT.NONE);
		Composite	cmpInner		= cmpTopDesc.getControl();
		cmpInner.setBackground(ColorConstants.white);
		cmpInner.setLayout(new FillLayout());
		
		detailTabViewer	= new TabFolderPageViewer(cmpInner, SWT.BOTTOM);
		
		createDetailPages(detailTabViewer);
		
		detailTabViewer.setActivePage(0);
		detailTabViewer.addSelectionListener(new SelectionListener() {
			// Only the newly selected detail page is loaded, so switching tabs fetches that page's
			// data for the current session.
			public void widgetSelected(SelectionEvent e) { initDetailData(); }
			public void widgetDefaultSelected(SelectionEvent e) { }
		});
		
	}
		
	private void createGeneralPages(TabFolderPageViewer tabViewer) {
		
		Composite	parent	= tabViewer.getContainer();
		
		// Each list composite gets this view as its owner, and all four share the folder's
		// container as parent.
		sessListComp	= new SessionListComp(SessionManager.this, parent);
		allLockComp		= new AllLockComp(SessionManager.this, parent);
		blockingLockComp	= new BlockingLockComp(SessionManager.this, parent);
		currentWaitComp		= new CurrentWaitComp(SessionManager.this, parent);
		
		// The order of these calls fixes the page indices: Sessions is 0, AllLocks 1,
		// BlockingLocks 2 and CurrentWaits 3, matching the TYPE_ constants.
		tabViewer.addPage(
				Messages.getString(
						"SessionManager.Tab.Sessions"), 
						TbImageHandler.getImage("SESSIONS_COMP"), 
						sessListComp);
				
		tabViewer.addPage(
				Messages.getString(
						"SessionManager.Tab.AllLocks"), 
						TbImageHandler.getImage("ALL_LOCKS_COMP"),
						allLockComp);

		tabViewer.addPage(
				Messages.getString(
						"SessionManager.Tab.BlockingLocks"), 
						TbImageHandler.getImage("BLOCKING_LOCKS_COMP"),
						blockingLockComp);

		tabViewer.addPage(
				Messages.getString(
						"SessionManager.Tab.CurrentWaits"), 
						TbImageHandler.getImage("CURRENT_WAITS_COMP"),
						currentWaitComp);
	}
	
	private void createDetailPages(TabFolderPageViewer tabViewer) {
			
		Composite	parent	= tabViewer.getContainer();
		
		currentQueryComp	= new CurrentQueryComposite(parent, toolkit);
		openCursorComp		= new OpenCursorComposite(parent, toolkit);
		accessObjectComp	= new AccessObjectComposite(parent, toolkit);
		sessionStatComp		= new SessionStatComposite(parent, toolkit);
		totalWaitComp		= new TotalWaitComposite(parent, toolkit);
			
		// Detail labels get a leading space. The order gives CurrentStatement index 0 through
		// TotalWaits index 4, matching TYPE_CURRENT_STAT to TYPE_TOTAL_WAITS.
		tabViewer.addPage(
				" " +
				Messages.getString(
						"SessionManager.Tab.CurrentStatement"), 
						TbImageHandler.getImage("CURRENT_QUERY"),
						currentQueryComp); 
		
		tabViewer.addPage(
				" " +
				Messages.getString(
						"SessionManager.Tab.OpenCursors"), 
						TbImageHandler.getImage("OPEN_CURSOR"),
						openCursorComp);
						
		tabViewer.addPage(
				" " +
				Messages.getString(
						"SessionManager.Tab.AccessObjects"), 
						TbImageHandler.getImage("ACCESS_OBJECTS"),
						accessObjectComp);
	
		tabViewer.addPage(
				" " +
				Messages.getString(
						"SessionManager.Tab.Statistics"), 
						TbImageHandler.getImage("SESSION_STAT"),
						sessionStatComp);
		
		tabViewer.addPage(
				" " +
				Messages.getString(
						"SessionManager.Tab.TotalWaits"), 
						TbImageHandler.getImage("TOTAL_WAITS"),
						totalWaitComp);
	}

	protected void initGeneralData() {
		
		// Only the visible page is loaded from the database; an index outside 0 to 3 loads
		// nothing.
		int	activePage	= generalTabViewer.getActivePage();
		switch(activePage){
			case TYPE_SESSIONS:			sessListComp.initData(database); break;
			case TYPE_ALL_LOCKS:		allLockComp.initData(database); break;
			case TYPE_BLOCKING_LOCKS:	blockingLockComp.initData(database); break;
			case TYPE_CURRENT_WAITS:	currentWaitComp.initData(database); break;
			default:					
		}
		
	}

	public void initDetailData() {

		// Passes the inherited database and sqlInfo to the visible detail page only; for example,
		// with the OpenCursors tab active, index 1 loads openCursorComp alone.
		int	activePage	= detailTabViewer.getActivePage();
		switch(activePage){
			case TYPE_CURRENT_STAT:	currentQueryComp.initData(database, sqlInfo); break;
			case TYPE_OPEN_CURSOR:		openCursorComp.initData(database, sqlInfo); break;
			case TYPE_ACCESS_OBJECTS:	accessObjectComp.initData(database, sqlInfo); break;
			case TYPE_SESSION_STAT:		sessionStatComp.initData(database, sqlInfo); break;
			case TYPE_TOTAL_WAITS:		totalWaitComp.initData(database, sqlInfo); break;
			default:					
		}

	}
	
	public void compRefresh() {
		
		// Redraws the visible detail page without passing new arguments, unlike initDetailData.
		int	activePage	= detailTabViewer.getActivePage();
		switch(activePage){
			case TYPE_CURRENT_STAT:	 	currentQueryComp.refresh(); break;
			case TYPE_OPEN_CURSOR:		openCursorComp.refresh(); break;
			case TYPE_ACCESS_OBJECTS:	accessObjectComp.refresh(); break;
			case TYPE_SESSION_STAT:		sessionStatComp.refresh(); break;
			case TYPE_TOTAL_WAITS:		totalWaitComp.refresh(); break;
			default:					
		}
	}
	
	public void compClear() {
		// The detail session is cleared before the visible page is reloaded, so the reload runs
		// after the reset.
		setDetailSession(null);
		initDetailData();
	}
	
	public String getViewId(){
		return ID_VIEW;
	}
}
