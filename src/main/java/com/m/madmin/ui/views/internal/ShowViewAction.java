package com.m.madmin.ui.views.internal;

import com.m.madmin.ui.UIPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

/**
 * Action to set focus on a particular view. 
 */
public class ShowViewAction extends Action {
    
    private IWorkbenchPage fPage;
    private String fViewId;
    
    /**
     * Constructor for a <code>ShowViewAction</code>.
     * 
     * @param title the action's title
     * @param page the page on which the view is shown
     * @param viewId the view's id
     */
    public ShowViewAction(String title, IWorkbenchPage page, String viewId) {
        super(title);
        fPage = page;
        fViewId= viewId;
    }
    
    /*
     * @see IAction#run()
     */
    public void run() {
        try {
            // An existing view is reused, and showView is only called when none is found.
            IViewPart view = fPage.findView(fViewId);
            if (view == null)
                view = fPage.showView(fViewId);
            fPage.bringToTop(view);
        } catch (PartInitException e) {
            // Failures are logged only and not shown in a dialog.
            UIPlugin.logError("Couldn't show view: " + fViewId, e);
        }
    }
}
