/*
 * Lays out a session-manager view as a vertical split, with a general pane above a detail pane,
 * and leaves what goes in each pane to subclasses through abstract builders and loaders.
 * createPartControl builds both panes, loads the general data, then titles the part with the
 * current database's connection info. Selecting a table row stores that row's object in sqlInfo
 * and then calls initDetailData, so subclasses read sqlInfo from inside that method. The database
 * and its index are captured once, when the instance is created.
 */
package com.m.madmin.ui.views;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.dto.session.SessionInfo;
import com.m.madmin.core.dto.session.SqlInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.platform.customs.views.MAdminViewPart;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * SessionManager의 TabViewer들을 관리하기 위한 클래스.
 */
public abstract class AbstractSessionManager extends MAdminViewPart {
    /**
     * Read from the dataspace at construction, so the view keeps working against the database that
     * was current when it opened, even if the current database changes later.
     */
    protected final IDatabase database = CorePlugin.getDataspace().getRoot().getCurrentDatabase();
    protected final int databaseIdx = CorePlugin.getDataspace().getRoot().getCurrentDatabaseIndex();

    private SashForm sash;
    private Composite generalComp;
    private Composite detailComp;
    protected TabFolderPageViewer generalTabViewer;
    protected FormToolkit toolkit;
    protected TabFolderPageViewer detailTabViewer;
    protected SqlInfo sqlInfo;

    public void createPartControl(Composite parent) {
        parent.setLayout(new FillLayout());
        
        sash = new SashForm(parent, SWT.NONE);
        sash.setOrientation(SWT.VERTICAL);
        
        sash.setBackground(ColorConstants.gray);
        
        generalComp = new Composite(sash, SWT.NONE);
        generalComp.setLayout(new FillLayout());
        createGeneralComp(generalComp);

        detailComp = new Composite(sash, SWT.NONE);
        detailComp.setLayout(new FillLayout());
        createDetailComp(detailComp);
        
        // Weights are relative and follow the order the children were added: the general pane gets
        // 65 of 100 height units and the detail pane 35.
        sash.setWeights(new int[] {65, 35 });

        // Runs only after both builders have returned, so subclass loaders can fill widgets
        // created by createGeneralComp and createDetailComp.
        initGeneralData();
        
        setPartName(ActionMessages.getString("OpenSessionMgrViewAction.SessionManagerTitle") + ' ' + 
                database.getConfiguration().getConnectionInfo(databaseIdx));
    }

    /**
     * {@inheritDoc} This method does nothing.
     */
    public void setDatabase(IDatabase database) {
    }

    protected abstract void createGeneralComp(Composite parent);

    protected abstract void createDetailComp(Composite parent);

    protected abstract void initGeneralData();
    
    public abstract void initDetailData();

    protected void onGeneralPageChanged(SelectionEvent e) {
        initGeneralData();
    }

    public abstract void compRefresh();
    public abstract void compClear();  

    public void setNotConnectedMessage() {
        // asyncExec queues the beep and status message on the UI thread, so this may be called
        // from a non-UI thread.
        getSite().getShell().getDisplay().asyncExec(new Runnable() {
            public void run() {
                getSite().getShell().getDisplay().beep();
                Util.setStatusMessage("Tibero is not connected", IMessageProvider.ERROR);
            }
        });
    }
    
    public void setDetailSession(SqlInfo sqlInfo){
    	this.sqlInfo=sqlInfo;
    }

    /**
     * Only the first selected element is used; an empty selection or a non-row element leaves
     * sqlInfo and the detail pane unchanged.
     */
    protected void onSelectionChanged(SelectionChangedEvent event) {
        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        Object elem = selection.getFirstElement();
        if (elem instanceof AbstractTableRowItem) {
            AbstractTableRowItem oSession = (AbstractTableRowItem) elem;
            // sqlInfo is set before initDetailData runs because the detail loader reads it.
            sqlInfo = (SessionInfo) oSession.getObject();
            this.initDetailData();
        }
    }
    
    public void refreshDatabase(){
        initGeneralData();
    }

    public void setFocus() {
        
    }

    public void removeActions() {
        
    }

    public IContributionItem[] getActionContributionItemSet() {
        return null;
    }
}
