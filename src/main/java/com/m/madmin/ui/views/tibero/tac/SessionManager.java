/*
 * Builds the tac session-monitoring view: a general tab folder with session list, all-locks and
 * blocking-locks pages backed by the Tac composites, and a detail folder showing the current
 * statement and its plan. The AbstractSessionManager overrides build both folders, then load only
 * the active page of each from the inherited database field, and detail pages also get sqlInfo.
 * Tab labels come from this package's Messages class. Selecting a detail tab reloads it
 * immediately, and the TYPE_ indexes must match the order of the addPage calls.
 */
package com.m.madmin.ui.views.tibero.tac;

import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.customs.widget.LineComposite;
import com.m.madmin.ui.session.AbstractSessionComp;
import com.m.madmin.ui.session.tibero.tac.AllLockCompTac;
import com.m.madmin.ui.session.tibero.tac.BlockingLockCompTac;
import com.m.madmin.ui.session.tibero.tac.CurrentQueryCompositeTac;
import com.m.madmin.ui.session.tibero.tac.CurrentQueryPlanCompositeTac;
import com.m.madmin.ui.session.tibero.tac.SessionListCompTac;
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

	/**
	 * Returned by getViewId; it equals this class's fully qualified name.
	 */
	public static final String ID_VIEW	= "com.m.madmin.ui.views.tibero.tac.SessionManager";
	
	/**
	 * Each value is the position at which createGeneralPages adds that page, and initGeneralData
	 * relies on this match.
	 */
	private static final int TYPE_SESSIONS			= 0;
	private static final int TYPE_ALL_LOCKS			= 1;
	private static final int TYPE_BLOCKING_LOCKS	= 2;
	
	/**
	 * These detail indexes start again at 0, so 0 means the current statement tab here.
	 */
	private static final int TYPE_CURRENT_STAT	= 0;
	private static final int TYPE_CURRENT_PLAN	= 1;

	/**
	 * Typed as AbstractSessionComp so initGeneralData can load any of them with
	 * initData(database).
	 */
	private AbstractSessionComp sessListComp;
	private AbstractSessionComp allLockComp;
	private AbstractSessionComp blockingLockComp;
	/**
	 * Kept as concrete Tac types because they take sqlInfo in initData, and the statement page
	 * also offers refresh.
	 */
	private CurrentQueryCompositeTac currentStatComp;
	private CurrentQueryPlanCompositeTac currentPlanComp;
	

	@Override
	protected void createGeneralComp(Composite parent) {
	
		// The grid cell is filled, and FillLayout makes the tab folder occupy the whole inner
		// control.
		LineComposite cmpGeneralBody	= new LineComposite(parent, SWT.NONE);
		final GridData gridData			= new GridData(GridData.FILL_BOTH);
		cmpGeneralBody.setLayoutData(gridData);
		
		Composite cmpGeneralInner	= cmpGeneralBody.getControl();
		cmpGeneralInner.setLayout(new FillLayout());
		
		generalTabViewer 			= new TabFolderPageViewer(cmpGeneralInner, SWT.BOTTOM);
		createGeneralPages(generalTabViewer);
		// Pages exist by this point, so index 0 is the session list when it is made active.
		generalTabViewer.setActivePage(TYPE_SESSIONS);
		generalTabViewer.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
				onGeneralPageChanged(e);
			}
		});
	}
	

	@Override
	protected void createDetailComp(Composite parent) {

		// Created before createDetailPages, because both detail composites are constructed with
		// it.
		toolkit	= new FormToolkit(parent.getDisplay());
		
		LineComposite cmpTopDesc	= new LineComposite(parent, SWT.NONE);
		Composite cmpInner			= cmpTopDesc.getControl();
		cmpInner.setBackground(ColorConstants.white);
		cmpInner.setLayout(new FillLayout());

		detailTabViewer	= new TabFolderPageViewer(cmpInner, SWT.BOTTOM);
		createDetailPages(detailTabViewer);
		detailTabViewer.setActivePage(TYPE_CURRENT_STAT);
		detailTabViewer.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// A tab switch in the detail folder reloads the newly shown page from database and
				// sqlInfo.
				initDetailData();
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
	}
	
	
	private void createGeneralPages(TabFolderPageViewer tabViewer)
	{
		Composite parent	= tabViewer.getContainer();
		
		// Each page gets this manager and the folder's container; the addPage order below sets
		// indexes 0, 1 and 2.
		sessListComp		= new SessionListCompTac(this, parent);
		allLockComp			= new AllLockCompTac(this, parent);
		blockingLockComp	= new BlockingLockCompTac(this, parent);
		
		tabViewer.addPage(Messages.getString("SessionManager.SessionsTab"), TbImageHandler.getImage("SESSIONS_COMP"), sessListComp);	//$NON-NLS-1$ //$NON-NLS-2$
		tabViewer.addPage(Messages.getString("SessionManager.AllLocksTab"), TbImageHandler.getImage("ALL_LOCKS_COMP"), allLockComp);	//$NON-NLS-1$ //$NON-NLS-2$
		tabViewer.addPage(Messages.getString("SessionManager.BlockingLocksTab"), TbImageHandler.getImage("BLOCKING_LOCKS_COMP"), blockingLockComp);	//$NON-NLS-1$ //$NON-NLS-2$
	}
	
	
	@Override
	protected void initGeneralData()
	{
		// Only the visible page loads. For example, with index 2 active, only
		// blockingLockComp.initData runs; any other index does nothing.
		int activePage	= generalTabViewer.getActivePage();
		switch(activePage)
		{
			case TYPE_SESSIONS:
				sessListComp.initData(database);
				break;
			
			case TYPE_ALL_LOCKS:
				allLockComp.initData(database);
				break;
				
			case TYPE_BLOCKING_LOCKS:
				blockingLockComp.initData(database);
				break;
			default:
				break;
		}
	}
	
	
	private void createDetailPages(TabFolderPageViewer tabViewer)
	{
		Composite parent	= tabViewer.getContainer();
		// Both pages use the toolkit set by createDetailComp just before this call.
		currentStatComp		= new CurrentQueryCompositeTac(parent, toolkit);
		currentPlanComp		= new CurrentQueryPlanCompositeTac(parent, toolkit);
		
		tabViewer.addPage(Messages.getString("SessionManager.CurrentStatementTab"), TbImageHandler.getImage("CURRENT_QUERY"), currentStatComp);	//$NON-NLS-1$ //$NON-NLS-2$
		tabViewer.addPage(Messages.getString("SessionManager.CurrentStatementPlanTab"), TbImageHandler.getImage("SQL_EXEC_PLAN"), currentPlanComp);	//$NON-NLS-1$ //$NON-NLS-2$
	}

	
	@Override
	public void initDetailData()
	{
		// Only the active detail page is reloaded; with index 0 active, the plan page keeps its
		// previous content.
		int activePage	= detailTabViewer.getActivePage();
		switch(activePage)
		{
			case TYPE_CURRENT_STAT:
				currentStatComp.initData(database, sqlInfo);
				break;
				
			case TYPE_CURRENT_PLAN:
				currentPlanComp.initData(database, sqlInfo);
				break;
				
			default:
				break;
		}
	}
	

	@Override
	public void compRefresh() {
		// The statement page is the only one with a refresh step; while the plan tab is shown
		// nothing happens.
		int activePage	= detailTabViewer.getActivePage();
		switch(activePage)
		{
			case TYPE_CURRENT_STAT:
				currentStatComp.refresh();
				break;
				
			default:
				break;
		}
	}

	@Override
	public void compClear() {

		// Clears the detail session, then reloads the active detail page so it reflects the clear.
		setDetailSession(null);
		initDetailData();
	}
	
	@Override
	public String getViewId() {
		return ID_VIEW;
	}
}
