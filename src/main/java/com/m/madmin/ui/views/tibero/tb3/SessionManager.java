/*
 * Builds a session monitor view from two tab folders with their tabs at the bottom. The general
 * folder has sessions, blocking locks, all locks and wait events pages, and the detail folder has
 * current statement, statement plan, open cursor and current wait pages. Each folder is created
 * inside a LineComposite, filled with its pages, set to page 0 and given a selection listener.
 * initGeneralData, initDetailData and compRefresh read the active page index and act only on the
 * matching component, passing the inherited database and, for detail pages, sqlInfo. Each TYPE_
 * constant must equal the position at which its page is added.
 */
package com.m.madmin.ui.views.tibero.tb3;

import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.customs.widget.LineComposite;
import com.m.madmin.ui.session.AbstractSessDetailComposite;
import com.m.madmin.ui.session.AbstractSessionComp;
import com.m.madmin.ui.session.tibero.CurrentWaitComposite;
import com.m.madmin.ui.session.tibero.OpenCursorComposite;
import com.m.madmin.ui.session.tibero.tb3.AllLockComp;
import com.m.madmin.ui.session.tibero.tb3.BlockingLockComp;
import com.m.madmin.ui.session.tibero.tb3.CurrentQueryComposite;
import com.m.madmin.ui.session.tibero.tb3.CurrentQueryPlanComposite;
import com.m.madmin.ui.session.tibero.tb3.SessionListCompTB3;
import com.m.madmin.ui.session.tibero.tb3.WaitEventComp;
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
     * getViewId returns this value, which is the class's fully qualified name.
     */
    public static final String ID_VIEW = "com.m.madmin.ui.views.tibero.tb3.SessionManager";  //$NON-NLS-1$

    //General page types
    private static final int TYPE_SESSIONS = 0;
    /**
     * These follow the addPage order in createGeneralPages: blocking locks is added second, all
     * locks third and wait events fourth.
     */
    private static final int TYPE_BLOCKING_LOCKS = 1;
    private static final int TYPE_ALL_LOCKS = 2;
    private static final int TYPE_WAIT_EVENT = 3;
        
    //Detail page types
    private static final int TYPE_CURRENT_STAT = 0;
    /**
     * These follow the order in createDetailPages: the plan is second, open cursors third and
     * current waits fourth, so TYPE_TOTAL_WAITS selects the current wait page.
     */
    private static final int TYPE_CURRENT_PLAN = 1;
    private static final int TYPE_OPEN_CURSOR = 2;
    private static final int TYPE_TOTAL_WAITS = 3;
    
    //General pages
    private AbstractSessionComp sessListComp;	
    /**
     * These fields are declared in a different order from the tabs; only the addPage calls decide
     * the indexes.
     */
    private AbstractSessionComp allLockComp;	
    private AbstractSessionComp blockingLockComp;
    private AbstractSessionComp waitEventComp;
    
    //Detail pages
    private CurrentQueryComposite currentStatComp;
    /**
     * The first two detail fields have concrete types, while the last two use the abstract detail
     * type.
     */
    private CurrentQueryPlanComposite currentPlanComp;	
    private AbstractSessDetailComposite openCursorComp;
    private AbstractSessDetailComposite currentWaitComp;
        
    @Override
    protected void createGeneralComp(Composite parent) {
            
        //Sessions General Composite
        LineComposite cmpGeneralBody = new LineComposite(parent, SWT.NONE);
        // FILL_BOTH with GRAB_HORIZONTAL lets the outer line composite take the space its cell
        // offers.
        GridData gridData = new GridData(GridData.GRAB_HORIZONTAL |GridData.FILL_BOTH);
        cmpGeneralBody.setLayoutData(gridData);
        Composite cmpGeneralInner = cmpGeneralBody.getControl();
        cmpGeneralInner.setLayout(new FillLayout());
        
        generalTabViewer = new TabFolderPageViewer(cmpGeneralInner, SWT.BOTTOM);
        createGeneralPages(generalTabViewer);
        // Index 0 is the sessions page.
        generalTabViewer.setActivePage(TYPE_SESSIONS);

        generalTabViewer.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                onGeneralPageChanged(e);
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
    }
    
    @Override
    protected void createDetailComp(Composite parent) {        
        // The toolkit must exist before createDetailPages runs, because all four detail composites
        // are constructed with it.
        toolkit = new FormToolkit(parent.getDisplay());

        //Detail Information
        LineComposite cmpTopDesc = new LineComposite(parent, SWT.NONE);
        Composite cmpInner = cmpTopDesc.getControl();
        cmpInner.setBackground(ColorConstants.white);
        cmpInner.setLayout(new FillLayout());
        
        detailTabViewer = new TabFolderPageViewer(cmpInner, SWT.BOTTOM);
        createDetailPages(detailTabViewer);
        // Index 0 is the current statement page.
        detailTabViewer.setActivePage(TYPE_CURRENT_STAT);

        detailTabViewer.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // A tab switch loads data only for the newly active detail page.
                initDetailData();
            }
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
    }
    
    /*  GENERAL TAB  */
    private void createGeneralPages(TabFolderPageViewer tabViewer) {
        Composite parent = tabViewer.getContainer();

        sessListComp = new SessionListCompTB3(this, parent);
        blockingLockComp = new BlockingLockComp(this, parent);
        allLockComp = new AllLockComp(this, parent);
        waitEventComp = new WaitEventComp(this, parent);
        
        tabViewer.addPage(Messages.getString("SessionManager.SessionsTab"), 
                TbImageHandler.getImage("SESSIONS_COMP"), sessListComp);
        // This page is added second, so it takes index 1 (TYPE_BLOCKING_LOCKS); all locks then
        // takes 2 and wait events takes 3.
        tabViewer.addPage(Messages.getString("SessionManager.BlockingLocksTab"), 
                TbImageHandler.getImage("BLOCKING_LOCKS_COMP"), blockingLockComp);
        tabViewer.addPage(Messages.getString("SessionManager.AllLocksTab"), 
                TbImageHandler.getImage("ALL_LOCKS_COMP"), allLockComp);
        tabViewer.addPage(Messages.getString("SessionManager.WaitEventsTab"), 
                TbImageHandler.getImage("WAIT_EVENTS_COMP"), waitEventComp);
    }

    /*  GENERAL TAB  */
    @Override
    protected void initGeneralData() {
        //Get Current Tab Page Index
        int activePage = generalTabViewer.getActivePage();
        // An index with no matching case, such as one beyond the four pages, falls to the default
        // and loads nothing.
        switch(activePage) {
        case TYPE_SESSIONS:
        	sessListComp.initData(database);
        	break;
            
        case TYPE_BLOCKING_LOCKS:
            blockingLockComp.initData(database);
            break;
            
        case TYPE_ALL_LOCKS:
        	// Each general page receives only the database, with no sqlInfo.
        	allLockComp.initData(database);
        	break;
        	
        case TYPE_WAIT_EVENT:
        	waitEventComp.initData(database);
        	break;
        	
        default:
            break;
        }
    }
    
    private void createDetailPages(TabFolderPageViewer tabViewer) {
        Composite parent = tabViewer.getContainer();
        
        currentStatComp = new CurrentQueryComposite(parent, toolkit);
        currentPlanComp = new CurrentQueryPlanComposite(parent, toolkit);
        openCursorComp = new OpenCursorComposite(parent, toolkit);
        currentWaitComp = new CurrentWaitComposite(parent, toolkit);
                
        tabViewer.addPage(Messages.getString("SessionManager.CurrentStatementTab"),
        		TbImageHandler.getImage("CURRENT_QUERY"), currentStatComp);
        tabViewer.addPage(Messages.getString("SessionManager.CurrentStatementPlanTab"),
        		TbImageHandler.getImage("SQL_EXEC_PLAN"), currentPlanComp);
        // The open cursor and current wait labels come from the oracle views Messages class under
        // SessionManager.Tab keys, not from this package's lookup.
        tabViewer.addPage(com.m.madmin.ui.views.oracle.Messages.getString("SessionManager.Tab.OpenCursors"),
        		TbImageHandler.getImage("OPEN_CURSOR"), openCursorComp);
        tabViewer.addPage(com.m.madmin.ui.views.oracle.Messages.getString("SessionManager.Tab.CurrentWaits"),
        		TbImageHandler.getImage("CURRENT_WAITS_COMP"), currentWaitComp);
    }
    
    /*  DETAIL TAB  */
    @Override
    public void initDetailData() {
        //Get Current Tab Page Index
        int activePage = detailTabViewer.getActivePage();
                
        // Every detail page receives the same database and sqlInfo, and only the active page
        // loads.
        switch(activePage) {
        case TYPE_CURRENT_STAT:
            currentStatComp.initData(database, sqlInfo);
            break;
            
        case TYPE_CURRENT_PLAN:
            currentPlanComp.initData(database, sqlInfo);
            break;
            
        case TYPE_OPEN_CURSOR:
        	openCursorComp.initData(database, sqlInfo);
        	break;
        	
        case TYPE_TOTAL_WAITS:
        	currentWaitComp.initData(database, sqlInfo);
        	break;
        	
        default:
            break;
        }
    }
    
    @Override
    public void compRefresh() {
        //Get Current Tab Page Index
        int activePage = detailTabViewer.getActivePage();
        
        // Refreshes only the active detail page, without passing it database or sqlInfo as
        // initDetailData does.
        switch(activePage) {

        case TYPE_CURRENT_STAT:
            currentStatComp.refresh();
            break;
            
        case TYPE_CURRENT_PLAN:
            currentPlanComp.refresh();
            break;
                        
        case TYPE_OPEN_CURSOR:
        	openCursorComp.refresh();
        	break;
        	
        case TYPE_TOTAL_WAITS:
        	currentWaitComp.refresh();
        	break;
        	
        default:
            break;
        }
    }

    @Override
    public void compClear() {
        // Clears the detail session first, so the reload of the active detail page that follows
        // runs after the change.
        setDetailSession(null);
        initDetailData();
    }
    
    @Override
    public String getViewId() {
        return ID_VIEW;
    }
}
