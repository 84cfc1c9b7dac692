package com.m.madmin.ui.actions;

import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SchemaTreeBrowser;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Shows and activates the schema tree browser. There is one browser for all connections, so no
 * database is asked for.
 */
public class OpenSchemaTreeBrowserViewAction extends AbstractOpenViewAction {

	public OpenSchemaTreeBrowserViewAction() {
		setText(ActionMessages.getString("OpenSchemaTreeBrowserViewAction.SchemaTreeBrowserLabel")); //$NON-NLS-1$
		setToolTipText(ActionMessages.getString("OpenSchemaTreeBrowserViewAction.SchemaTreeBrowserLabel")); //$NON-NLS-1$
		setImageDescriptor(TbImageHandler.getImageDescriptor("SCHEMA_TREE_BROWSER")); //$NON-NLS-1$
	}

	@Override
	public void run() {
		try {
			Util.showView(SchemaTreeBrowser.ID_VIEW, true);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public void run(IAction action) {
		run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}
}
