/*
 * Builds a session monitor view from two tab folders with their tabs at the bottom: a general
 * folder holding one session list page, and a detail folder holding session information and open
 * cursor pages. createGeneralComp and createDetailComp each wrap a folder in a LineComposite, add
 * its pages, select page 0 and attach a selection listener. initGeneralData, initDetailData and
 * compRefresh act only on the page the folder reports as active, using the inherited database and
 * sqlInfo fields. Each integer page constant must equal the position at which its page is added.
 */
package com.m.madmin.ui.views.tibero.tb2;

import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.customs.widget.LineComposite;
import com.m.madmin.ui.session.AbstractSessDetailComposite;
import com.m.madmin.ui.session.AbstractSessionComp;
import com.m.madmin.ui.session.tibero.OpenCursorComposite;
import com.m.madmin.ui.session.tibero.SessionInfoComposite;
import com.m.madmin.ui.session.tibero.tb2.SessionListCompTB2;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.AbstractSessionManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * 
 * SessionManager for Tibero 
 */
public class SessionManager extends AbstractSessionManager {

    /**
     * getViewId returns this value, which is the class's fully qualified name.
     */
    public static final String ID_VIEW = "com.m.madmin.ui.views.tibero.tb2.SessionManager";  //$NON-NLS-1$

    //General page types
    private static final int TYPE_SESSIONS = 0;
    
    //Detail page types
    private static final int TYPE_SESSION_INFO = 0;
    /**
     * Detail indexes are positions in detailTabViewer and are separate from general indexes, so
     * TYPE_SESSIONS and TYPE_SESSION_INFO can both be 0.
     */
    private static final int TYPE_OPEN_CURSOR = 1;

    private AbstractSessionComp sessListComp;
    private AbstractSessDetailComposite sessionInfo;
    private AbstractSessDetailComposite openCursorComp;

    @Override
    protected void createGeneralComp(Composite parent) {

        // Sessions General Composite
        LineComposite cmpGeneralBody = new LineComposite(parent, SWT.NONE);
        // FILL_BOTH with GRAB_HORIZONTAL lets the outer line composite take the space its cell
        // offers.
        GridData gridData = new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_BOTH);
        cmpGeneralBody.setLayoutData(gridData);
        Composite cmpGeneralInner = cmpGeneralBody.getControl();
        cmpGeneralInner.setLayout(new FillLayout());

        generalTabViewer = new TabFolderPageViewer(cmpGeneralInner, SWT.BOTTOM);
        createGeneralPages(generalTabViewer);
        // Index 0 is the session list, the only general page.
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
        // The toolkit must exist before createDetailPages runs, because both detail composites are
        // constructed with it.
        toolkit = new FormToolkit(parent.getDisplay());

        // Detail Information
        LineComposite cmpTopDesc = new LineComposite(parent, SWT.NONE);
        Composite cmpInner = cmpTopDesc.getControl();
        cmpInner.setBackground(ColorConstants.white);
        cmpInner.setLayout(new FillLayout());

        detailTabViewer = new TabFolderPageViewer(cmpInner, SWT.BOTTOM);
        createDetailPages(detailTabViewer);
        detailTabViewer.setActivePage(TYPE_SESSION_INFO);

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

    private void createGeneralPages(TabFolderPageViewer tabViewer) {
        Composite parent = tabViewer.getContainer();

        sessListComp = new SessionListCompTB2(this, parent);
        // This is the only page added, so the session list sits at index 0, which matches
        // TYPE_SESSIONS.
        tabViewer.addPage(Messages.getString("SessionManager.SessionsTab"), 
                TbImageHandler.getImage("SESSIONS_COMP"), sessListComp);
    }

    /*  GENERAL TAB  */
    @Override
    protected void initGeneralData() {
        //Get Current Tab Page Index
        int activePage = generalTabViewer.getActivePage();
        // Any index other than 0 falls to the default case and loads nothing.
        switch(activePage) {
        case TYPE_SESSIONS:
            sessListComp.initData(database);
            break;

        default:
            break;
        }
    }

    private void createDetailPages(TabFolderPageViewer tabViewer) {
        Composite parent = tabViewer.getContainer();

        sessionInfo = new SessionInfoComposite(parent, toolkit);
        openCursorComp = new OpenCursorComposite(parent, toolkit);
        
        // The order of addition fixes the indexes: session info is 0 and open cursors is 1, as the
        // detail constants expect.
        tabViewer.addPage(Messages.getString("SessionManager.SessionInfoTab"), 
                TbImageHandler.getImage("SESSION_INFO"), sessionInfo);
        tabViewer.addPage(Messages.getString("SessionManager.OpenCursorsTab"),
                TbImageHandler.getImage("OPEN_CURSOR"), openCursorComp);
    }

    /*  DETAIL TAB  */
    @Override
    public void initDetailData() {
        //Get Current Tab Page Index
        int activePage = detailTabViewer.getActivePage();
        // Both pages receive the same database and sqlInfo, and only the active page loads.
        switch(activePage) {
        case TYPE_SESSION_INFO:
            sessionInfo.initData(database, sqlInfo);
            break;

        case TYPE_OPEN_CURSOR:
            openCursorComp.initData(database, sqlInfo);
            break;

        default:
            break;
        }
    }

    /**
     * Unlike initDetailData, this refreshes the active page without passing it database or
     * sqlInfo.
     */
    @Override
    public void compRefresh() {
        //Get Current Tab Page Index
        int activePage = detailTabViewer.getActivePage();

        switch(activePage) {

        case TYPE_SESSION_INFO:
            sessionInfo.refresh();
            break;

        case TYPE_OPEN_CURSOR:
            openCursorComp.refresh();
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
