/*
 * Closes every view on the active page except the schema tree browser and the schema object detail
 * view; run() only delegates to the private loop.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SchemaObjectDetailView;
import com.m.madmin.ui.views.SchemaTreeBrowser;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;

/**
 * This is the action to close all of opened tabs except the schema tree browser and object detail view
 *
 *
 */
public class CloseAllTabAction extends Action
{
    protected static final String DEFAULT_ACTION_TEXT = ActionMessages.getString("CloseAllTabAction.CloseAllTabLabel");

    /**
     * Constructor
     */
    public CloseAllTabAction()
    {
        super(ActionMessages.getString("CloseAllTabAction.CloseAllTabLabel"));
        setToolTipText(ActionMessages.getString("CloseAllTabAction.CloseAllTabLabel"));
        //Set the image icon for the action
        setImageDescriptor(TbImageHandler.getImageDescriptor("CLOSE_ALL_TABS"));
        setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("CLOSE_ALL_TABS"));
    }

    /*
     *  (non-Javadoc)
     * @see org.eclipse.jface.action.IAction#run()
     */
    public void run()
    {
        closeAllOpenedSQLEditors();
    }

    private void closeAllOpenedSQLEditors()
    {
        // Uses the currently active page, so views in other windows or pages are left open.
        IWorkbenchPage activePage = Util.getActivePage();
        IViewReference[] reference = activePage.getViewReferences();

        IViewPart viewPart;
        for(int i = 0; i<reference.length; ++i)
        {
            // getView(false) returns only views that have already been created and does not
            // restore any.
            viewPart = reference[i].getView(false);

            // instanceof also keeps subclasses of the two kept view types; every other reference's
            // part is passed to Util.closeView.
            if(viewPart instanceof SchemaTreeBrowser ||
            		viewPart instanceof SchemaObjectDetailView)
            {
                continue;
            }
            Util.closeView(viewPart);
        }
    }
}
