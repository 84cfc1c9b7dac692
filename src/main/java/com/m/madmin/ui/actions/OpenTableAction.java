/*
 * Shows a two-pane dialog for picking any table from any database in the dataspace and opens the
 * chosen table in an editor. run gathers every table through getAllTables, either directly or
 * inside a cancellable progress dialog, then fills the dialog. The dialog matches on the table
 * name as a prefix and can also hide tables whose database is not connected. The lower pane labels
 * each table with its database and its catalog and schema. fWindow, set by init, supplies the
 * shell for the progress and error dialogs.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.DbElementLabelProvider;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.editor.table.OpenEditorAction;
import com.m.madmin.ui.internal.DialogSettingsHelper;
import com.m.madmin.ui.internal.SharedMessages;
import com.m.madmin.ui.internal.Utilities;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.dialogs.FilteredList;
import org.eclipse.ui.dialogs.TwoPaneElementSelector;
import org.eclipse.ui.PlatformUI;
import org.eclipse.core.text.StringMatcher;

/**
 * Action for opening a table.
 */
public class OpenTableAction extends Action implements IWorkbenchWindowActionDelegate {

	/**
	 * Adds a "connected databases only" checkbox above the standard buttons and keeps the dialog's
	 * size and position between openings.
	 */
	private class Dialog extends TwoPaneElementSelector {
		private ILabelProvider fLabelProvider;
		/**
		 * Created in createFilteredList and shared with the checkbox listener, which toggles its
		 * fMatchConnected flag.
		 */
		private ConnectedFilterMatcher fMatcher;
		private Button btnRestrict;

		/**
		 * Filter matcher which filters by name, and optionally only displays tables
		 * that are from connected databases.
		 */
		private class ConnectedFilterMatcher implements FilteredList.FilterMatcher {
			private StringMatcher fMatcher;
			private boolean fMatchConnected;

			/**
			 * A candidate that adapts to a disconnected database is rejected only while the
			 * restriction is on. Candidates with no database adapter fall through to the name
			 * test.
			 */
			public boolean match(Object element) {
				IDatabase db = null;

				if (element instanceof IAdaptable)
					db = ((IAdaptable) element).getAdapter(IDatabase.class);

				if (fMatchConnected && db != null && !db.isConnected())
					return false;

				// The test runs on the element label's text, not on any database state.
				return fMatcher.match(fLabelProvider.getText(element));
			}

			public void setFilter(String pattern, boolean ignoreCase, boolean ignoreWildCards) {
				// A trailing wildcard turns the typed text into a prefix match, so "EMP" matches
				// "EMPLOYEES".
				fMatcher = new StringMatcher(pattern + '*', ignoreCase, ignoreWildCards);
			}
		}

		public Dialog(Shell parent, ILabelProvider elementRenderer, ILabelProvider qualifierRenderer) {
			super(parent, elementRenderer, qualifierRenderer);
			// Kept so the matcher tests names with the same text that the upper list shows.
			fLabelProvider = elementRenderer;
		}

		/**
		 * @see org.eclipse.ui.dialogs.AbstractElementListSelectionDialog#handleEmptyList()
		 */
		protected void handleEmptyList() {
			super.handleEmptyList();
			// With nothing left to choose, the selection is checked again and the checkbox is
			// disabled.
			validateCurrentSelection();
			btnRestrict.setEnabled(false);
		}

		/**
		 * @see org.eclipse.jface.window.Window#create()
		 */
		public void create() {
			super.create();
			// Bounds are stored under the class name, so each opening of this dialog shares one
			// saved size and position.
			DialogSettingsHelper.loadBounds(getShell(), this.getClass().getName());
		}

		/**
		 * @see org.eclipse.jface.window.Window#close()
		 */
		public boolean close() {
			// Bounds are saved before super.close() disposes the shell.
			DialogSettingsHelper.saveBounds(getShell(), this.getClass().getName());
			return super.close();
		}

		/**
		 * @see org.eclipse.jface.dialogs.Dialog#createButtonBar(Composite)
		 */
		protected Control createButtonBar(Composite parent) {
			// A one-column wrapper puts the checkbox above the standard OK/Cancel bar.
			Composite control = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.marginHeight = 0;
			layout.marginWidth = 10;
			control.setLayout(layout);
			control.setLayoutData(new GridData(GridData.FILL_BOTH));

			btnRestrict = new Button(control, SWT.CHECK);
			btnRestrict.setText(ActionMessages.getString("OpenTableAction.restrict.label")); //$NON-NLS-1$
			btnRestrict.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					// Setting the filter to its current value forces the list to run the matcher
					// again with the new flag.
					fMatcher.fMatchConnected = btnRestrict.getSelection();
					fFilteredList.setFilter(fFilteredList.getFilter());
				}
			});

			super.createButtonBar(control);

			applyDialogFont(control);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "madmin.ui.openTableDialog"); //$NON-NLS-1$

			return control;
		}

		/**
		 * @see org.eclipse.ui.dialogs.TwoPaneElementSelector#createFilteredList(Composite)
		 */
		protected FilteredList createFilteredList(Composite parent) {
			FilteredList list = super.createFilteredList(parent);
			// Installs the custom matcher and also stores it in fMatcher for the checkbox
			// listener.
			list.setFilterMatcher(fMatcher = new ConnectedFilterMatcher());
			return list;
		}
	}

	/**
	 * A custom label provider which displays catalog/schema/table names
	 */
	private class ParentLabelProvider extends DbElementLabelProvider {
		/**
		 * @see org.eclipse.jface.viewers.ILabelProvider#getText(Object)
		 */
		public String getText(Object element) {
			// Builds "database - catalog.schema" and leaves out empty parts. Catalog "C", schema
			// "S" and database label "DB1" give "DB1 - C.S"; only schema "S" gives "DB1 - S";
			// neither gives just "DB1".
			if (element instanceof ITable) {
				ITable table = (ITable) element;
				String schema = table.getSchemaName();
				String catalog = table.getCatalogName();
				StringBuffer buf = new StringBuffer();

				if (catalog != null && catalog.length() > 0)
					buf.append(catalog);

				if (schema != null && schema.length() > 0) {
					if (buf.length() > 0)
						buf.append('.');
					buf.append(schema);
				}

				// The separator is added only when a catalog or schema was written.
				if (buf.length() > 0)
					buf.insert(0, " - "); //$NON-NLS-1$

				buf.insert(0, super.getText(table.getDatabase()));
				return buf.toString();
			}

			return super.getText(element);
		}

		/**
		 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(Object)
		 */
		public Image getImage(Object element) {
			// Tables are shown with their database's icon.
			if (element instanceof ITable)
				return super.getImage(((ITable) element).getDatabase());
			return super.getImage(element);
		}
	}

	/**
	 * Supplies the shell for the progress dialog and for error reporting in getAllTables.
	 */
	private IWorkbenchWindow fWindow;

	/**
	 * Builds and opens the table selection dialog
	 */
	public void run() {
		openDialog();
	}
	
	private void openDialog() {
		// The upper pane shows plain element labels, and the lower pane uses ParentLabelProvider
		// to show where each table comes from.
		Dialog dlg = new Dialog(Display.getCurrent().getActiveShell(), new DbElementLabelProvider(), new ParentLabelProvider());
		
		dlg.setIgnoreCase(true);
		dlg.setMatchEmptyString(false);
		dlg.setTitle(ActionMessages.getString("OpenTableAction.title")); //$NON-NLS-1$
		dlg.setMessage(ActionMessages.getString("OpenTableAction.message")); //$NON-NLS-1$
		dlg.setEmptyListMessage(ActionMessages.getString("OpenTableAction.empty_message")); //$NON-NLS-1$
		dlg.setStatusLineAboveButtons(true);

		// A null result means no databases exist or no table was gathered, and a different
		// empty-list message is shown.
		Object[] tables = getAllTables();
		if (tables == null)
			dlg.setEmptyListMessage(SharedMessages.getString("no_entries_message")); //$NON-NLS-1$

		dlg.setElements(tables);

		// Only an ITable result opens an editor; cancelling the dialog does nothing.
		if (dlg.open() == Window.OK) {
			Object elem = dlg.getFirstResult();
			if (elem instanceof ITable)
				OpenEditorAction.openEditor((ITable)elem, true);
		}		
	}

	/**
	 * Fetches all the tables from all databases.  If all the databases in the workspace are up-to-date, then the tables
	 * are fetched directly.  Else, an {@link IRunnableWithProgress} is run in a {@link ProgressMonitorDialog}.
	 */
	@SuppressWarnings("unchecked")
	private Object[] getAllTables() {
		// One-slot arrays let the anonymous runnable write results back to this method.
		final Object[][] allTables = {null};
		boolean upToDate = true;
		// Returns null straight away when the dataspace holds no databases.
		final IDatabase[] databases = CorePlugin.getDataspace().getRoot().getDatabases();

		if (databases.length == 0)
			return null;

		//Retrieving tables can take a while; a progress dialog is shown unless all databases are up to date
		for (int i = 0; i < databases.length; i++) {
			Database db = (Database) databases[i];
			// A single database that fails isUpToDate(256) is enough to send the fetch through the
			// progress dialog.
			if (!db.isUpToDate(256))
				upToDate = false;
		}

		final Throwable[] ex = new Throwable[1];
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor mon) {
				// The monitor is null when op.run(null) is called directly, so every use of it is
				// guarded.
				if (mon != null) mon.beginTask(SharedMessages.getString("view.read_tables"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$

				for (int i = 0; i < databases.length; i++) {
					IDatabase db = databases[i];
					ITable[] tables = null;
					try {
						// Cancelling stops the loop, but tables already gathered are still
						// returned.
						if (mon != null && mon.isCanceled())
							break;
						tables = db.getAllTables(mon);
					} catch (DataException e) {
						// A failing database is skipped while the others are still read. Only the
						// last exception is kept.
						ex[0] = e;
					}

					if (tables != null)
						allTables[0] = Utilities.addAll(tables, allTables[0]);
				}
				if (mon != null)
					mon.done();
			}
		};

		try {
			if (upToDate)
				op.run(null);
			else
				new ProgressMonitorDialog(fWindow.getShell()).run(true, true, op);
		} catch (Exception e) {
			UIPlugin.logError(SharedMessages.getString("Internal_Error"), e); //$NON-NLS-1$
		}

		// A data failure is reported to the user after the dialog has closed, and any partial
		// table list is still returned.
		if (ex[0] != null)
			UIPlugin.handleError(fWindow.getShell(), SharedMessages.getString("get_all_tables_error"), ex[0]); //$NON-NLS-1$

		return allTables[0];
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		run();
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {

	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		fWindow = window;
	}
}
