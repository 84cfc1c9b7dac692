package com.m.madmin.ui.actions;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDataRoot;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SQLEditorView;
import com.m.madmin.ui.views.ViewIdRegistry;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Opens a new SQL editor view, for a database the user picks or for a given one.
 */
public class OpenSQLEditorViewAction extends AbstractOpenViewAction {

	private static final String SQL_EDITOR_VIEW_ID = "com.m.madmin.ui.views.SQLEditorView"; //$NON-NLS-1$

	/**
	 * Set only by init and read by run(IAction).
	 */
	private IWorkbenchWindow window;

	/**
	 * Editor opened last by this action; it keeps its previous value when a run is cancelled.
	 */
	private SQLEditorView sqlEditorView;

	public OpenSQLEditorViewAction() {
		setText(ActionMessages.getString("OpenSQLEditorViewAction.SQLEditorLabel")); //$NON-NLS-1$
		setToolTipText(ActionMessages.getString("OpenSQLEditorViewAction.SQLEditorLabel")); //$NON-NLS-1$
		setImageDescriptor(TbImageHandler.getImageDescriptor("SQL_EDITOR")); //$NON-NLS-1$
	}

	@Override
	public void run() {
		openView(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), null);
	}

	/**
	 * Opens the editor for the given database without asking.
	 */
	public void run(IDatabase database) {
		openView(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), database);
	}

	public void run(IAction action) {
		openView(window, null);
	}

	/**
	 * A null database makes the user select one; otherwise the given database becomes current.
	 * Each run opens a new editor instance under a fresh secondary id.
	 */
	public void openView(IWorkbenchWindow window, final IDatabase database) {
		BusyIndicator.showWhile(window.getShell().getDisplay(), new Runnable() {
			public void run() {
				try {
					if (database == null) {
						if (selectDatabase() == null) {
							return;
						}
					} else {
						setCurrentDatabase(database);
					}
					String secondaryId = ViewIdRegistry.getUniqueSecondaryId(SQL_EDITOR_VIEW_ID);
					sqlEditorView = (SQLEditorView) Util.showView(SQL_EDITOR_VIEW_ID, secondaryId, true);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		});
	}

	protected void setCurrentDatabase(IDatabase database) {
		IDataRoot dataRoot = CorePlugin.getDataspace().getRoot();
		dataRoot.setCurrentDatabase(database);
	}

	/**
	 * Returns the editor opened most recently by this action, or null before any was opened.
	 */
	public SQLEditorView getSQLEditorView() {
		return sqlEditorView;
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}
}
