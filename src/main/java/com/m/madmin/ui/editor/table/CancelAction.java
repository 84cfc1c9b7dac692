/*
 * Toolbar action that cancels a running query by flagging the progress monitor returned by
 * getMonitor from its ProgressAction base, which is built from the shared monitors map. When no
 * monitor is returned, run only refreshes the action.
 */
package com.m.madmin.ui.editor.table;

import com.m.madmin.ui.Images;
import com.m.madmin.ui.actions.ProgressAction;
import com.m.madmin.ui.editor.table.internal.TableEditorMessages;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.PlatformUI;

/**
 * Toolbar action for canceling a query execution.
 */
public class CancelAction extends ProgressAction
{

    /**
     * Constructor for CancelAction.
     */
    public CancelAction(Map monitors)
    {
        super(
            TableEditorMessages.getString("CancelAction.label"), //$NON-NLS-1$
            monitors,
            Images.getImageDescriptor("icons/full/clcl16/stop.gif"));     //$NON-NLS-1$
        setToolTipText(TableEditorMessages.getString("CancelAction.tooltip")); //$NON-NLS-1$
        PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "madmin.ui.tableEditor_cancel"); //$NON-NLS-1$
    }

    /*
     * @see Action#run()
     */
    public void run()
    {
        IProgressMonitor monitor = getMonitor();
        if (monitor != null)
        {
            monitor.setCanceled(true);
        }
        // Refreshes the action state after the cancel flag is set, and also when no monitor was
        // found.
        update();
    }
}
