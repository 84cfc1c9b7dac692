package com.m.madmin.ui.views.internal;

import com.m.madmin.ui.IDbElementProvider;
import com.m.madmin.ui.internal.SharedMessages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TreeAdapter;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Control to display and change Filters. 
 * 
 */
public class FilterControl extends Composite {


	/**
	 * Only child rows (include or exclude) are editable; top rows show the element type and have
	 * no pattern of their own.
	 */
	private class FilterCellModifier implements ICellModifier {
		public boolean canModify(Object element, String property) {
			return ! ((InputWrapper) element).top;
		}

		public Object getValue(Object element, String property) {
			InputWrapper wrapper = (InputWrapper) element;
			return wrapper.exclude ? wrapper.wrapped.excludePattern : wrapper.wrapped.includePattern;
		}

		public void modify(Object element, String property, Object value) {
			// modify receives the tree item, not the wrapper that canModify and getValue
			// receive, so the wrapper is read from the item's data.
			InputWrapper wrapper = (InputWrapper) ((TreeItem) element).getData();
			if (wrapper.exclude)
				wrapper.wrapped.excludePattern = String.valueOf(value);
			else
				wrapper.wrapped.includePattern = String.valueOf(value);
			// The wrapper from the item's data is the instance the viewer shows in that row, so
			// only that row is relabeled.
			fFilterTable.refresh(wrapper);
		}
	}

	
	/**
	 * Column 0 holds the element type on top rows and the include or exclude caption on child
	 * rows; column 1 holds the pattern and stays empty on top rows.
	 */
	private class FilterLabelProvider extends LabelProvider implements ITableLabelProvider {
		
		public String getColumnText(Object element, int columnIndex) {
			InputWrapper wrapper = (InputWrapper) element;
			return columnIndex == 0 ? toString(wrapper) 
					: wrapper.top 
					? "" 
					: wrapper.exclude ? wrapper.wrapped.excludePattern : wrapper.wrapped.includePattern;
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		protected String toString(InputWrapper wrapper) {
			if (! wrapper.top)
				return wrapper.exclude ? SharedMessages.getString("filter.exclude") : SharedMessages.getString("filter.include");
			else
				return createElementLabel(wrapper.wrapped.type);
		}

		protected String createElementLabel(int type) {
			return fElementProvider.getTypeLabel(type, false);
		}
	}

	
	private class FilterContentProvider implements ITreeContentProvider {
		
		public Object[] getElements(Object inputElement) {
			// Any input other than a Filter array gives an empty table.
			if (! (inputElement instanceof Filter[]))
				return new Object[0];

			Filter[] filters = (Filter[]) inputElement;
			Object[] elements = new Object[filters.length];
			for (int i = 0; i < elements.length; i++) 
				elements[i] = new InputWrapper(filters[i], true, false);
			return elements;
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}

		/**
		 * The order is fixed: index 0 is include, index 1 is exclude. updateCheckState and
		 * getTableItem rely on this order and on there being exactly two children.
		 */
		public Object[] getChildren(Object parentElement) {
			return new InputWrapper[] { 
					new InputWrapper(((InputWrapper) parentElement).wrapped, false, false),
					new InputWrapper(((InputWrapper) parentElement).wrapped, false, true) };
		}

		public Object getParent(Object element) {
			return null;
		}

		/**
		 * Only top wrappers have children, so the tree is always two levels deep.
		 */
		public boolean hasChildren(Object element) {
			return ((InputWrapper) element).top;
		}
	}

	private class FilterSorter extends ViewerSorter {

		public int compare(Viewer viewer, Object e1, Object e2) {
			InputWrapper w1 = (InputWrapper) e1;
			InputWrapper w2 = (InputWrapper) e2;

			// keep it simple: display filters in the order they are added.
			return 0;
		}
	}

	
	/**
	 * A top row and its two child rows share one Filter, so an edit or check on a child changes
	 * the filter seen through its parent.
	 */
	private class InputWrapper {
		boolean top;	// true if top element, false if sub element
		boolean exclude;
		Filter wrapped;

		public InputWrapper(Filter wrapped, boolean top, boolean exclude) {
			this.wrapped = wrapped;
			this.top = top;
			this.exclude = exclude;
		}
	}

	private FilterConfiguration fConfiguration;
	private IDbElementProvider fElementProvider;
	private TreeViewer fFilterTable;


	/**
	 * Creates new control.
	 */
	public FilterControl(final Composite parent, final FilterConfiguration configuration, IDbElementProvider elementProvider) {
		super(parent, SWT.NONE);

		Assert.isNotNull(configuration);
		Assert.isNotNull(elementProvider);
		fConfiguration = configuration;
		fElementProvider = elementProvider;
		// The parent is used only to measure the dialog font; the table is built inside this
		// control.
		createFiltersTable(parent);
	}

	/**
	 * Creates the table to configure filters in.
	 */
	protected void createFiltersTable(Composite parent) {
		final Composite group = this;
		// GridData requires the parent of this control to use a GridLayout.
		group.setLayoutData(new GridData(GridData.FILL_BOTH));
		final GridLayout gl = new GridLayout();
		group.setLayout(gl);

		Label hint = new Label(group, SWT.NULL);
		hint.setText(SharedMessages.getString("FilterDialog.hint.label"));		

		Tree table = new Tree(group, SWT.MULTI | SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION);

		// get size for control to display table.
		GC gc = new GC(parent);
		gc.setFont(JFaceResources.getDialogFont());
		FontMetrics fontMetrics = gc.getFontMetrics();
		gc.dispose();
		GridData data = new GridData(GridData.FILL_BOTH);
		// The table asks for 60 average characters of width and 15 lines of height in the dialog
		// font.
		data.widthHint = Dialog.convertWidthInCharsToPixels(fontMetrics, 60);  
		data.heightHint = Dialog.convertHeightInCharsToPixels(fontMetrics, 15); 
		table.setLayoutData(data);

		// make equal width columns
		TableLayout tableLayout = new TableLayout();
		tableLayout.addColumnData(new ColumnWeightData(50));
		tableLayout.addColumnData(new ColumnWeightData(50));
		table.setLayout(tableLayout);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		// create viewer for table
		fFilterTable = new TreeViewer(table);
		fFilterTable.setLabelProvider(new FilterLabelProvider());
		fFilterTable.setContentProvider(new FilterContentProvider());
		fFilterTable.setCellModifier(new FilterCellModifier());
		fFilterTable.setSorter(new FilterSorter());

		new TreeColumn(table, SWT.LEFT); 
		new TreeColumn(table, SWT.LEFT);
		table.getColumn(0).setText(SharedMessages.getString("FilterDialog.element.caption")); 
		table.getColumn(1).setText(SharedMessages.getString("FilterDialog.pattern.caption"));
		// in order to add cell modifier columns have to be identified by properties.
		fFilterTable.setColumnProperties(new String[] {"1", "2"});
		
		// populate table.
		fFilterTable.setInput(fConfiguration.getFilters());
		// Double-click opens the pattern editor in column 1; on top rows canModify refuses it.
		fFilterTable.addDoubleClickListener(new IDoubleClickListener() {
			private long time;

			public void doubleClick(DoubleClickEvent event) {
				// ignore a repeated event within the same millisecond, otherwise edit the pattern column.
				if (System.currentTimeMillis() > time) {
					Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
					if (element != null)
						fFilterTable.editElement(element, 1);
				}
				time = System.currentTimeMillis();
			}
		});

		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				// Only checkbox clicks matter here. A top row sets both include and exclude to its
				// new state; a child row sets only its own flag.
				if (evt.detail != SWT.CHECK)
					return;
				TreeItem ttitem = (TreeItem) evt.item;
				InputWrapper wrapper = (InputWrapper) ttitem.getData();
				boolean value = ttitem.getChecked();
				if (wrapper.top) {
					wrapper.wrapped.includeOn = value;
					wrapper.wrapped.excludeOn = value;
				} else
					if (wrapper.exclude)
						wrapper.wrapped.excludeOn = value;
					else
						wrapper.wrapped.includeOn = value;
				updateCheckState(ttitem);
			}
		});


		// The viewer creates child items before this listener runs, so their marks can be set here.
		table.addTreeListener(new TreeAdapter() {
			public void treeExpanded(TreeEvent evt) {
				updateCheckState((TreeItem) evt.item);
			}
		});

		// Only column 1 gets an editor, so the element column can never be edited.
		fFilterTable.setCellEditors(new CellEditor[] { null, new TextCellEditor(table) });

		// show checkeboxes if filters are applied.
		TreeItem[] toplevelItems = table.getItems();
		Filter[] filters = fConfiguration.getFilters();
		// Filters and top items are matched by index, which holds because the sorter keeps input
		// order.
		for (int i = 0; i < filters.length && i < toplevelItems.length; i++) {
			boolean excludeOn = filters[i].excludeOn;
			boolean includeOn = filters[i].includeOn;
			if (excludeOn || includeOn) {
				// Expanding creates the two child items that updateCheckState checks; filters with
				// nothing on stay collapsed.
				fFilterTable.setExpandedState(toplevelItems[i].getData(), true);
				updateCheckState(toplevelItems[i]);
			}
		}

		// make table tree items look correctly (grayed then only one item is checked out of two).
		for (int i = 0; i < toplevelItems.length; i++) {
			// Rows that are still collapsed have no child items and are skipped.
			TreeItem[] items = toplevelItems[i].getItems();
			if (items.length < 2) 
				continue;
			// Updating a child recomputes the grayed state on the parent's table row.
			for (int j = 0; j < items.length; j++)
				updateCheckState(items[j]);
		}        
	}

	/**
	 * Toplevel elements have an extra checkbox that is either grayed or fully checked out if any or both of its
	 * children are checked.
	 */
	private void updateCheckState(TreeItem ttitem) {
		InputWrapper wrapper = (InputWrapper) ttitem.getData();
		// The parent is checked only when both flags are on and grayed when exactly one is. For
		// example, include on and exclude off gives grayed and unchecked.
		if (wrapper.top) {
			// update checkstate for children. Those are there already.
			TreeItem[] items = ttitem.getItems();
			if (items.length > 1) {
				items[0].setChecked(wrapper.wrapped.includeOn);
				items[1].setChecked(wrapper.wrapped.excludeOn);
			}

			// update checkstate for parent.
			boolean anyOn = (wrapper.wrapped.excludeOn || wrapper.wrapped.includeOn);
			boolean allOn = wrapper.wrapped.excludeOn && wrapper.wrapped.includeOn;
			ttitem.setGrayed(anyOn && ! allOn);
			ttitem.setChecked(allOn);
		} else {
			// The widget has already toggled this child, so the state is read from the items. Here
			// the parent is checked when either child is checked, and it is grayed on its table
			// row when only one is.
			TreeItem[] items = ttitem.getParentItem().getItems();
			if (items.length < 2)
				return;
			// checkState for children provide checkstate of parent then any.
			boolean anyOn = (items[0].getChecked() || items[1].getChecked());
			boolean allOn = items[0].getChecked() & items[1].getChecked();
			ttitem.getParentItem().setChecked(anyOn);
			// the parent item is grayed itself
			TreeItem tableItem = getTableItem(ttitem.getParentItem());
			tableItem.setGrayed(anyOn && ! allOn);
		}
	}

	/**
	 * The item whose check box shows the state of a top-level item; a tree item carries its own.
	 */
	private TreeItem getTableItem(TreeItem ttItem) {
		return ttItem;
	}
}
