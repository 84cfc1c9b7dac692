/*
 * Opens the named-script recall dialog, but only when the active page shows an SQL editor view. It
 * walks the page's view references, skipping views not yet created and the schema tree and detail
 * views. For each remaining one it looks at the first view in its stack, and the first
 * SQLEditorView found opens the dialog and ends the search.
 */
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

public class RecallNamedScriptAction extends Action {
  public RecallNamedScriptAction() {
  }
  
  public void run() {
    IWorkbenchPage activePage = Util.getActivePage();
    IViewReference[] reference = activePage.getViewReferences();
    
    IViewPart viewPart = null;
    IViewPart[] viewArray = null;
    IViewPart acviteView = null;
    for (int i = 0; i < reference.length; i++) {
      viewPart = reference[i].getView(false);
      if( viewPart == null || (viewPart instanceof SchemaTreeBrowser) || (viewPart instanceof SchemaObjectDetailView) ) {
        continue;
      }
      viewArray = activePage.getViewStack(viewPart);
      acviteView = viewArray[0];
      
      if (acviteView instanceof SQLEditorView) {
        // The recall dialog does not block in open, so the wait cursor covers only the building of
        // the dialog and is reset as soon as it appears.
        acviteView.getSite().getShell().setCursor(acviteView.getSite().getShell().getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
        RecallNamedScriptDialog dlg = new RecallNamedScriptDialog(Display.getCurrent().getActiveShell());
        dlg.open();
        acviteView.getSite().getShell().setCursor(null);
        return;
      }
    }
  }
}
