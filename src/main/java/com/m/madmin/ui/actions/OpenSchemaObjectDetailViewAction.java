package com.m.madmin.ui.actions;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SchemaObjectDetailView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Shows the single schema object detail view, beside the schema tree browser, for a database.
 */
public class OpenSchemaObjectDetailViewAction extends AbstractOpenViewAction {

	/**
	 * View shown by the last run; null until a run has shown it.
	 */
	private SchemaObjectDetailView schemaObjectDetailView;

	@Override
	public void run() {
		run(selectDatabase());
	}

	/**
	 * Makes the database current and shows the detail view without activating it, so the focus
	 * stays where it is. A null database shows nothing.
	 */
	public void run(IDatabase database) {
		if (database == null) {
			return;
		}
		try {
			CorePlugin.getDataspace().getRoot().setCurrentDatabase(database);
			schemaObjectDetailView = (SchemaObjectDetailView) Util.showView(SchemaObjectDetailView.ID_VIEW, false);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public void run(IAction action) {
		run();
	}

	public SchemaObjectDetailView getSchemaObjectDetailView() {
		return schemaObjectDetailView;
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}
}
