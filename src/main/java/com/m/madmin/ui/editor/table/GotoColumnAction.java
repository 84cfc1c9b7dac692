/*
 * Shows a floating list of the active table editor's columns and uses it to select a column or
 * start cell editing. Each run builds the list presenter once, refills it from the editor's table
 * and opens it over the viewer. A plain list selection selects the matching column in the editor,
 * while a default selection (Enter) also opens the cell editor of the first selected row in that
 * column. The action listens to the plugin preference store, so the toggles in the list's view
 * menu change labels or bounds handling while the list exists. dispose detaches that listener and
 * releases the menu and the presenter.
 */
package com.m.madmin.ui.editor.table;

import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.DbElementLabelProvider;
import com.m.madmin.ui.Images;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.actions.TogglePreferenceAction;
import com.m.madmin.ui.editor.table.internal.TableEditorMessages;
import com.m.madmin.ui.internal.SharedMessages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Gotos a column
 */
public class GotoColumnAction extends TableEditorAction implements IPropertyChangeListener {

	/**
	 * Created lazily on the first run with an active editor, then reused by every later run; null
	 * also tells dispose that no preference listener was registered.
	 */
	private ListPresenter fListPresenter;
	/**
	 * Set on every show so that the first selection event that follows is swallowed instead of
	 * moving the editor to a column.
	 */
	private boolean fFirstSelection;
	/**
	 * Show Columns Types
	 */
	private static final String PREF_COLUMN_DETAILS = "column_outline_show_types"; //$NON-NLS-1$
	/**
	 * Store the Column Location and Size
	 */
	private static final String PREF_STORE_BOUNDS = "column_outline_store_bounds"; //$NON-NLS-1$
	/**
	 * Show Column Constraints
	 */
	private static final String PREF_COLUMN_CONSTRAINTS = "column_outline_show_constraints"; //$NON-NLS-1$
	private MenuManager fMenuManager;
	/**
	 * Built at most once and shared by every decorating provider it is attached to; its handler
	 * keeps the provider passed to the first registration.
	 */
	private ILabelProviderListener fLabelProviderListener;

	/**
	 * Lets the user move the column list.
	 */
	private class MoveAction extends Action {
		public MoveAction() {
			super(TableEditorMessages.getString("goto_column.move.text")); //$NON-NLS-1$
		}

		@Override
		public void run() {
			// Only reachable from the view menu, which exists only after createPresenter has built
			// the presenter.
			fListPresenter.startTracking();
		}
	}

	/**
	 * Constructor
	 */
	public GotoColumnAction() {
		super(TableEditorMessages.getString("goto_column.text")); //$NON-NLS-1$
	}

	@Override
	public void run() {
		TableEditor editor = getActiveEditor();
		if (editor == null)
			return;
		// The presenter outlives a single run, so later runs only reload the columns and
		// reposition the list.
		if (fListPresenter == null)
			createPresenter(editor);
		// Reloads the columns on every run, so the list follows whichever editor is active now
		// rather than the one that created the presenter.
		initPresenter(editor.getTableFromEditorInput());
		showControl(editor.getViewer().getControl());
	}

	/**
	 * @return the view menu of the column list
	 */
	private MenuManager createViewMenuManager() {
		// Kept in a field so that dispose can release the menu.
		fMenuManager = new MenuManager();
		IAction action = new MoveAction();
		fMenuManager.add(action);

		// Each toggle is keyed by one of the preference names that propertyChange reacts to.
		action = new TogglePreferenceAction(TableEditorMessages.getString("goto_column.size.text"), PREF_STORE_BOUNDS); //$NON-NLS-1$
		fMenuManager.add(action);
		fMenuManager.add(new Separator());

		action = new TogglePreferenceAction(SharedMessages.getString("ToggleDetailsAction.label"), PREF_COLUMN_DETAILS); //$NON-NLS-1$
		action.setImageDescriptor(Images.getEnabledImageDescriptor("types.gif")); //$NON-NLS-1$
		fMenuManager.add(action);

		action = new TogglePreferenceAction(TableEditorMessages.getString("goto_column.decorate.text"), PREF_COLUMN_CONSTRAINTS); //$NON-NLS-1$
		fMenuManager.add(action);
		return fMenuManager;
	}

	private void createPresenter(final TableEditor editor) {
		DbElementLabelProvider labelProvider = new DbElementLabelProvider();
		DecoratingLabelProvider provider = null;

		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		// The default is set before the read, so a store without this key yields decorated labels.
		store.setDefault(PREF_COLUMN_CONSTRAINTS, true);
		if (store.getBoolean(PREF_COLUMN_CONSTRAINTS)) {
			provider = new DecoratingLabelProvider(labelProvider, editor.getSite().getWorkbenchWindow().getWorkbench().getDecoratorManager().getLabelDecorator());
			addLabelProviderListener(provider);
		}
		labelProvider.setShowColumnTypes(store.getBoolean(PREF_COLUMN_DETAILS));

		// Registered once, together with the presenter; dispose removes it under the same
		// presenter-not-null condition.
		store.addPropertyChangeListener(this);

		// The store-bounds preference is passed twice, driving both saved location and saved size,
		// as propertyChange also does.
		fListPresenter = new ListPresenter(editor.getViewer().getControl(), (provider != null) ? provider : labelProvider, getClass().getName(), store.getBoolean(PREF_STORE_BOUNDS), store.getBoolean(PREF_STORE_BOUNDS),
				createViewMenuManager());

		// Column remarks serve as the extra info text; any other element falls back to the plain
		// label text.
		fListPresenter.setAdditionalInfoProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof IColumn) {
					return ((IColumn) element).getRemarks();
				}
				return super.getText(element);
			}
		});

		fListPresenter.addListSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				handleEnter();
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				handleListSelectionChanged();
			}
		});
	}

	private void initPresenter(ITable table) {
		updatePresenter(table);
		fListPresenter.setText(new String());
	}

	/**
	 * @param table the table whose columns are listed
	 */
	private void updatePresenter(ITable table) {
		try {
			// On DataException the list keeps whatever elements it showed before.
			fListPresenter.setElements(table.getColumns());
		} catch (DataException e) {
			UIPlugin.logError("Cannot get the columns", e); //$NON-NLS-1$
		}
	}

	/**
	 * Shows the underlying list presenter.
	 */
	protected void showControl(Control parent) {
		fFirstSelection = true;
		// The list opens at the viewer control's top-left corner, converted to display
		// coordinates, with a fixed 200 by 200 size.
		Point p = parent.toDisplay(0, 0);
		fListPresenter.show(p.x, p.y, 200, 200);
	}

	/**
	 * Selects the element under cursor.
	 */
	protected TableEditor handleListSelectionChanged() {
		// Returns null for the swallowed first event, so an Enter arriving first after show only
		// clears the flag and edits nothing.
		if (fFirstSelection) {
			fFirstSelection = false;
			return null;
		}

		// An index of -1 means nothing is selected in the list, so the editor is left unchanged.
		if (fListPresenter.getListSelectionIndex() == -1)
			return null;

		TableEditor editor = getActiveEditor();
		if (editor == null)
			return null;

		editor.selectColumn(new StructuredSelection(fListPresenter.getSelection()));

		return editor;
	}

	/**
	 * Starts edit mode on selected element.
	 */
	protected void handleEnter() {
		// Reuses the column selection step; a null result means no edit should start.
		TableEditor editor = handleListSelectionChanged();
		if (editor == null)
			return;

		RowTableViewer viewer = editor.getViewer();
		Object element = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
		if (element == null)
			return;

		// The column is found by comparing the column name with the header text of each table
		// column, and the matching index is used for the cell editor as well.
		String columnName = ((IColumn) fListPresenter.getSelection()[0]).getName();
		TableColumn[] columns = viewer.getTable().getColumns();
		for (int i = 0; i < columns.length; i++) {
			if (columnName.equals(columns[i].getText())) {
				// Editing starts only when there are no cell editors or the one at that index is
				// not already active; the loop stops at the first header match either way.
				if (viewer.getCellEditors() == null || !viewer.getCellEditors()[i].isActivated())
					editor.editElement(element, i);
				break;
			}
		}
	}

	public void dispose() {
		if (fMenuManager != null)
			fMenuManager.dispose();
		if (fListPresenter != null) {
			// Mirrors createPresenter, which adds this listener only when it builds the presenter.
			UIPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(this);
			fListPresenter.dispose();
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String name = event.getProperty();
		if (PREF_COLUMN_DETAILS.equals(name)) {
			boolean showTypes = ((Boolean) event.getNewValue()).booleanValue();
			ILabelProvider labelProvider = fListPresenter.getList().getLabelProvider();
			if (labelProvider instanceof DecoratingLabelProvider) {
				// The types flag lives on the inner DbElementLabelProvider, so a decorating
				// wrapper is unwrapped first.
				labelProvider = ((DecoratingLabelProvider) labelProvider).getLabelProvider();
			}
			((DbElementLabelProvider) labelProvider).setShowColumnTypes(showTypes);

			TableEditor editor = getActiveEditor();
			if (editor == null)
				return;

			updatePresenter(editor.getTableFromEditorInput());
		} else if (PREF_COLUMN_CONSTRAINTS.equals(name)) {
			boolean showConstraints = ((Boolean) event.getNewValue()).booleanValue();
			ILabelProvider labelProvider = fListPresenter.getList().getLabelProvider();

			// The instanceof checks make a repeated event with the same value a no-op: only an
			// undecorated provider is wrapped and only a decorated one is unwrapped.
			if (showConstraints && (labelProvider instanceof DbElementLabelProvider)) {
				labelProvider = new DecoratingLabelProvider(labelProvider, UIPlugin.getActiveWorkbenchWindow().getWorkbench().getDecoratorManager().getLabelDecorator());
				addLabelProviderListener((DecoratingLabelProvider) labelProvider);
				fListPresenter.getList().setLabelProvider(labelProvider);
			} else if (!showConstraints && (labelProvider instanceof DecoratingLabelProvider)) {
				fListPresenter.getList().setLabelProvider(((DecoratingLabelProvider) labelProvider).getLabelProvider());
			}

			TableEditor editor = getActiveEditor();
			if (editor == null)
				return;

			updatePresenter(editor.getTableFromEditorInput());
		} else if (PREF_STORE_BOUNDS.equals(name)) {
			// One flag controls both saving the location and saving the size.
			boolean value = ((Boolean) event.getNewValue()).booleanValue();
			fListPresenter.setSaveLocation(value);
			fListPresenter.setSaveSize(value);
		}
	}

	/**
	 * @param provider the provider whose decorator changes refresh the column list
	 */
	private void addLabelProviderListener(final DecoratingLabelProvider provider) {
		if (fLabelProviderListener == null) {
			fLabelProviderListener = new ILabelProviderListener() {

				@Override
				public void labelProviderChanged(LabelProviderChangedEvent event) {
					// Once the list widget is disposed the listener removes itself from the
					// decorator instead of reloading columns.
					if (fListPresenter.getList().isDisposed())
						provider.getLabelDecorator().removeListener(fLabelProviderListener);
					else {

						TableEditor editor = getActiveEditor();
						if (editor == null)
							return;

						updatePresenter(editor.getTableFromEditorInput());
					}
				}

			};
		}
		// Each call adds the same listener instance to the given provider's decorator.
		provider.getLabelDecorator().addListener(fLabelProviderListener);
	}
}
