package com.m.madmin.ui.sqleditor.script;

import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SQLEditorView;
import com.m.madmin.ui.views.SchemaObjectDetailView;
import com.m.madmin.ui.views.SchemaTreeBrowser;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;

/**
 * 
 *         The purpose of this class is to open the dialog that saves the
 *         script of an SQL editor as a named script.
 */
public class SaveAsNamedScriptAction extends Action {
    /**
     * Pre: an SQL editor view is on top of its view stack Post: the save as
     * named script dialog has been shown
     */
    @Override
    public void run() {
        IWorkbenchPage activePage = Util.getActivePage();
        IViewReference[] reference = activePage.getViewReferences();
        IViewPart[] viewArray = null;
        IViewPart acviteView = null;
        for (int i = 0; i < reference.length; i++) {
            // getView(false) does not restore views, so views not yet created come back as null.
            IViewPart viewPart = reference[i].getView(false);
            // Schema browser and detail views are skipped. For every other view, the first entry
            // of its stack is taken as the top view.
            if (viewPart != null && !(viewPart instanceof SchemaTreeBrowser)
                    && !(viewPart instanceof SchemaObjectDetailView)) {
                viewArray = activePage.getViewStack(viewPart);
                acviteView = viewArray[0];
                if (acviteView instanceof SQLEditorView) {
                    // The wait cursor stays on while the modal dialog is open and is cleared once
                    // open() returns.
                    acviteView.getSite().getShell().setCursor(
                            Display.getCurrent().getSystemCursor(SWT.CURSOR_WAIT));
                    SaveAsNamedScriptDialog dlg = new SaveAsNamedScriptDialog(
                            Display.getCurrent().getActiveShell());
                    dlg.open();
                    acviteView.getSite().getShell().setCursor(null);
                    // The loop stops at the first SQL editor found, so the dialog opens at most
                    // once.
                    break;
                }

            }
        }

    }

}
