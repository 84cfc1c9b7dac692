/*
 * Toolbar action that refreshes the viewer of the active table editor, handing ProgressAction the
 * monitors map and four refresh images. run does nothing unless a TableEditor is active, and stops
 * when resetInsertRowMode returns false.
 */
package com.m.madmin.ui.editor.table;

import com.m.madmin.ui.Images;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.actions.ProgressAction;
import com.m.madmin.ui.editor.table.internal.TableEditorMessages;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.PlatformUI;

public class RefreshAction extends ProgressAction {

    public RefreshAction(Map monitors) {
    super(TableEditorMessages.getString("action_refresh_text"), monitors,  //$NON-NLS-1$
            new ImageDescriptor[] {
                    Images.getImageDescriptor("icons/full/clcl16/refresh1.gif"),        //$NON-NLS-1$
                    Images.getImageDescriptor("icons/full/clcl16/refresh2.gif"),        //$NON-NLS-1$
                    Images.getImageDescriptor("icons/full/clcl16/refresh3.gif"),        //$NON-NLS-1$
                    Images.getImageDescriptor("icons/full/clcl16/refresh4.gif")        //$NON-NLS-1$
    });
    setToolTipText(TableEditorMessages.getString("tooltip.refresh")); //$NON-NLS-1$
    PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "madmin.ui.tableEditor_refresh"); //$NON-NLS-1$
  }
  
  /*
   * @see Action#run()
   */
  public void run() {
    Object part= UIPlugin.getActiveEditor();
    if (part == null || !(part instanceof TableEditor)) {
      return;
    }
    
    TableEditor tableEditor= (TableEditor) part;
    
    // do not perform the refresh if the user doesn't want to
    if (!tableEditor.resetInsertRowMode()) { 
      return;
    }
    tableEditor.refreshViewer(true);
  }
  
  public void update() {
    IProgressMonitor monitor= getMonitor();
    // Enabled only when there is no monitor or it was canceled; when disabled and not yet running,
    // the progress display is started.
    setEnabled(monitor == null || monitor.isCanceled());
    if (!isEnabled() && !fRunning) {
      startProcess();
    }
  }

}
