/*
 * Provides an outline page that lists a database element's children in a tree and uses that tree
 * to drive the active table editor. createControl builds the tree and starts a background thread
 * that loads the input's elements and then sets the viewer input on the UI thread. It also wires
 * copy, select-all, a context menu and three toolbar actions. When the filter action is checked,
 * each new outline selection narrows the editor's table to the selected columns by giving the
 * others zero width. The sort and column-detail flags live in the plugin preference store, which
 * the page listens to until disposed.
 */
package com.m.madmin.ui.editor.table;

import com.m.madmin.core.element.IColumn;
import com.m.madmin.ui.DbElementContentProvider;
import com.m.madmin.ui.DbElementLabelProvider;
import com.m.madmin.ui.Images;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.actions.CopyAction;
import com.m.madmin.ui.actions.GotoReferenceAction;
import com.m.madmin.ui.editor.IDbElementEditorInput;
import com.m.madmin.ui.editor.table.internal.TableEditorMessages;
import com.m.madmin.ui.internal.ToggleDetailsAction;
import com.m.madmin.ui.views.internal.DbElementSorter;
import com.m.madmin.ui.views.internal.SelectAllAction;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

public class TableOutlinePage extends ContentOutlinePage implements IPropertyChangeListener {

	/** The input of this outline page */
	private IDbElementEditorInput fInput;

	/**
	 * Assigned in registerToolbarActions; its checked state decides whether selection events reach
	 * the editor's column layout.
	 */
	private IAction fFilterColumnAction;

	/**
	 * Kept so propertyChange can switch column types on and off without rebuilding the viewer.
	 */
	private DbElementLabelProvider fLabelProvider;

	/**
	 * Created in createControl on the parent's display and released in dispose.
	 */
	private Clipboard fClipboard;

	/**
	 * Also registered as a page selection listener so its enablement follows the outline
	 * selection.
	 */
	private SelectionListenerAction fCopyAction;

	/**
	 * Created on the first menu show, together with fGotoReferrerAction, and reused afterwards.
	 */
	private IAction fGotoReferenceAction;

	private IAction fGotoReferrerAction;

	/** The number of launched updater threads */
	private static int fUpdaterCount;

	/** The number of last issued updater thread */
	private int fNextIssued;

	/**
	 * Null until createControl runs, which is why getControl and getSelection check for it.
	 */
	private TreeViewer treeViewer;
	private static final String PREF_COLUMN_DETAILS = "outline_details";
	private static final String PREF_SORT_COLUMNS = "outline_sort_columns";


	/**
	 * Defers the update of the content viewer input to avoid blocking the UI thread.
	 */
	private void setInputDeferred() {
		new Thread(new Runnable() {
			public void run() {
				// Each updater takes its own generation number; a larger fNextIssued later means a
				// newer updater has started.
				final int issued = ++fNextIssued;
				Control control = treeViewer.getControl();
				// Without a content provider there is nothing to load, so the thread ends without
				// touching the viewer.
				IStructuredContentProvider provider = (IStructuredContentProvider)treeViewer.getContentProvider();
				if (provider == null)
					return;
				// load the elements outside the UI thread
				provider.getElements(fInput.getElement());
				// only take the last one
				if (issued < fNextIssued || control.isDisposed())
					return;
				// schedule input update (may happen twice when multiple updaters were launched)
				control.getDisplay().syncExec(new Runnable() {
					// syncExec blocks this thread until the UI thread has run the update, because
					// SWT widgets may only be changed on their display thread.
					public void run() {
						// skip if the viewer has lost its content provider
						if (treeViewer.getContentProvider() != null) {
							treeViewer.setInput(fInput.getElement());
						}
					}
				});
			}
		}, "OutlineUpdater-" + ++fUpdaterCount).start();
	}


	/**
	 * Returns null before createControl has run.
	 */
	protected TreeViewer getTreeViewer() {
		return treeViewer;
	}

	public Control getControl() {
		if (treeViewer == null) {
			return null;
		}
		return treeViewer.getControl();
	}

	/***************************************************************************
	 * @see ContentOutlinePage#setFocus()
	 */
	public void setFocus() {
		// Requires createControl to have run first, because treeViewer is dereferenced without a
		// check.
		treeViewer.getControl().setFocus();
	}
	/***************************************************************************
	 * @see ContentOutlinePage#getSelection()
	 */
	public ISelection getSelection() {
		if (treeViewer == null) {
			return StructuredSelection.EMPTY;
		}
		return treeViewer.getSelection();
	}
	/***************************************************************************
	 * @see ContentOutlinePage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		// SWT.MULTI allows several columns to be selected at once, which updateEditorSelection
		// relies on.
		treeViewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL) {
			protected boolean equals(Object o1, Object o2) {
				// Reverses the argument order, so the second object's equality now decides whether
				// the viewer treats two elements as the same.
				return super.equals(o2, o1);
			}
		};
		// The page relays tree selection events to its own listeners, which include the copy
		// action and the listener added below.
		treeViewer.addSelectionChangedListener(this);
		treeViewer.setContentProvider(new DbElementContentProvider(512, true));
		fLabelProvider = new DbElementLabelProvider();
		// The initial column-type display comes from the same preference that propertyChange
		// watches later.
		fLabelProvider.setShowColumnTypes(UIPlugin.getDefault().getPreferenceStore().getBoolean(PREF_COLUMN_DETAILS));
		treeViewer.setLabelProvider(fLabelProvider);
		// Reads fInput on the background thread, so setInput must already have been called.
		setInputDeferred();
		fClipboard = new Clipboard(parent.getDisplay());

		fCopyAction = new CopyAction(fClipboard);
		// Makes the workbench Copy and Select All commands act on this outline while it is active.
		getSite().getActionBars().setGlobalActionHandler(ActionFactory.COPY.getId(), fCopyAction);
		getSite().getActionBars().setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(), new SelectAllAction(treeViewer));

		addSelectionChangedListener(fCopyAction);
		MenuManager prefixMenuManager = new MenuManager();
		// The menu is emptied before every show, so fillMenu rebuilds it from the current
		// selection each time.
		prefixMenuManager.setRemoveAllWhenShown(true);
		prefixMenuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillMenu(manager);
			}
		});
		Menu menu = prefixMenuManager.createContextMenu(treeViewer.getControl());
		treeViewer.getControl().setMenu(menu);


		// prevent multiple notification for the same selection
		addSelectionChangedListener(new ISelectionChangedListener() {
			// Starts as an empty selection, so an initial empty selection event is ignored.
			private ISelection fSelection = new StructuredSelection(new Object[0]);

			public void selectionChanged(SelectionChangedEvent event) {
				ISelection selection = event.getSelection();
				if (fSelection.equals(selection))
					return;
				fSelection = selection;
				updateEditorSelection(selection, false);
			}
		});

		// Must follow the viewer's creation, because the SortAction constructor applies its sorter
		// to treeViewer.
		registerToolbarActions();
		UIPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(this);
	}

	/**
	 * Overridden to dispose the clipboard
	 */
	public void dispose() {
		// remove myself as a property change listener
		UIPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(this);

		// The clipboard is owned by this page, so the page disposes it here.
		if (fClipboard != null)
			fClipboard.dispose();
	}

	/**
	 * Shows only the table columns selected in the outline.
	 * 
	 * @param sel
	 *            the selection to set
	 * @param enable
	 *            whether to apply the selection even when column filtering is off
	 */
	protected void updateEditorSelection(ISelection sel, boolean enable) {
		// enable lets the filter action itself apply or clear the filter; plain selection events
		// pass only while filtering is checked.
		if (!enable && !fFilterColumnAction.isChecked())
			return;
		if (!(sel instanceof IStructuredSelection))
			return;

		TableEditor editor = getEditor();
		if (editor == null)
			return;

		Object[] selected = ((IStructuredSelection)sel).toArray();
		List selectedNames = new ArrayList();
		TableColumn[] items = editor.getViewer().getTable().getColumns();
		// Index 0 is skipped in both loops, so the first table column is never hidden or resized.
		for (int i = 1; i < items.length; i++) {
			String item = items[i].getText();
			for (int j = 0; j < selected.length; j++) {
				if (selected[j] instanceof IColumn) {
					String name = ((IColumn)selected[j]).getName();
					if (item.equals(name)) {
						selectedNames.add(name);
					}
				}
			}
		}
		// set the visibility of every column
		for (int i = 1; i < items.length; i++) {
			String item = items[i].getText();
			// Example: columns [first, ID, NAME, AGE] with ID and AGE selected give NAME width 0
			// and pack ID and AGE; if nothing matches, every column is packed.
			if (!selectedNames.contains(item) && !selectedNames.isEmpty()) {
				items[i].setWidth(0);
			} else {
				items[i].pack();
			}
		}
	}

	public void selectColumn(ISelection selection) {
		TableEditor editor = getEditor();
		if (editor == null)
			return;

		editor.selectColumn(selection);
	}

	protected TableEditor getEditor() {
		// Only the active editor of the active page is considered; any other editor type yields
		// null.
		IEditorPart editor = getSite().getWorkbenchWindow().getActivePage().getActiveEditor();
		return editor instanceof TableEditor ? (TableEditor)editor : null;
	}

	protected void fillMenu(IMenuManager menu) {
		// The two goto actions share one label provider and differ only in the direction flag.
		if (fGotoReferenceAction == null) {
			ILabelProvider labelProvider = new DbElementLabelProvider();
			fGotoReferenceAction = new GotoReferenceAction(getSite(), labelProvider, true);
			fGotoReferrerAction = new GotoReferenceAction(getSite(), labelProvider, false);
		}

		ISelection sel = getSelection();
		if (sel instanceof IStructuredSelection) {
			IStructuredSelection ss = (IStructuredSelection)sel;
			Object element = ss.getFirstElement();
			// Goto entries appear only for a single selected column; a column that is both a
			// primary and a foreign key gets both entries.
			if (ss.size() == 1 && element instanceof IColumn) {
				IColumn column = (IColumn)element;
				if (column.isPrimaryKey()) {
					menu.add(fGotoReferrerAction);
				}
				if (column.isForeignKey()) {
					menu.add(fGotoReferenceAction);
				}
			}
		}

		menu.add(new Separator());
		menu.add(fCopyAction);
		// Lets the user select the outline's chosen columns in the editor through selectColumn.
		menu.add(new Action(TableEditorMessages.getString("TableOutlinePage.2")) {
			public void run() {
				selectColumn(getSelection());
			}
		});
	}

	/**
	 * Must be called before createControl, since the deferred load dereferences fInput.
	 */
	public void setInput(IDbElementEditorInput input) {
		fInput = input;
	}

	private void registerToolbarActions() {
		IToolBarManager toolbar = getSite().getActionBars().getToolBarManager();
		toolbar.add(new SortAction());
		toolbar.add(fFilterColumnAction = new FilterColumnAction());
		toolbar.add(new ToggleDetailsAction(treeViewer, PREF_COLUMN_DETAILS));
	}

	/**
	 * The toolbar action to toggle alphabetical sorting of the columns.
	 */
	private class SortAction extends Action {
		/**
		 * Created on first use and reused each time sorting is turned back on.
		 */
		private ViewerSorter fSorter;
		private final static String PREFERENCE_KEY = PREF_SORT_COLUMNS;

		public SortAction() {
			setImageDescriptor(Images.getEnabledImageDescriptor("alphab_sort_co.gif"));
			setToolTipText(TableEditorMessages.getString("TableOutlinePage.0"));
			IPreferenceStore preferenceStore = UIPlugin.getDefault().getPreferenceStore();
			boolean value = preferenceStore.getBoolean(PREFERENCE_KEY);
			setChecked(value);
			valueChanged(value);
		}

		/*
		 * @see Action#run()
		 */
		public void run() {
			IPreferenceStore preferenceStore = UIPlugin.getDefault().getPreferenceStore();
			// Flips the stored preference rather than reading isChecked, so the store stays the
			// source of truth.
			boolean value = !preferenceStore.getBoolean(PREFERENCE_KEY);
			preferenceStore.setValue(PREFERENCE_KEY, value);
			valueChanged(value);
		}

		protected void valueChanged(boolean checked) {
			if (checked) {
				if (fSorter == null)
					fSorter = new DbElementSorter();
				treeViewer.setSorter(fSorter);
			} else {
				treeViewer.setSorter(null);
			}
		}
	}

	private class FilterColumnAction extends Action {
		public FilterColumnAction() {
			setImageDescriptor(Images.getEnabledImageDescriptor("filter.gif"));//$NON-NLS-1$
			setToolTipText(TableEditorMessages.getString("TableOutlinePage.1"));
			setChecked(false);
		}

		public void run() {
			// Checking applies the current outline selection; unchecking passes an empty
			// selection, which packs and so restores every column.
			updateEditorSelection(isChecked() ? getSelection() : StructuredSelection.EMPTY, true);
		}
	}

	/***************************************************************************
	 * @see IPropertyChangeListener#propertyChange(PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if (PREF_COLUMN_DETAILS.equals(event.getProperty())) {
			// Only the column-detail key is handled, and its new value is expected to be a Boolean
			// object.
			fLabelProvider.setShowColumnTypes((Boolean)event.getNewValue());
		}
	}
}
