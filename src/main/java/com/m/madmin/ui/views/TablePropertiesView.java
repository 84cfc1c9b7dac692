/*
 * Shows the structure of one database table in a view with four bottom tabs: columns in a flat
 * table, indexes as collapsible form sections, and primary and foreign key references in trees.
 * setInput stores one wrapper per tab on its tab item, but only the visible tab's viewer is given
 * its input, so the other tabs load when first selected. Each viewer's content provider fetches
 * the data in a background job and waits briefly. It then either returns the result at once or
 * shows a message row that a later UI-thread job replaces. Viewers are found through their
 * control's widget data. Clicking a column header packs the sort column and direction into an
 * integer stored on that same control, which the sorter reads back.
 */
package com.m.madmin.ui.views;

import com.m.madmin.core.IForeignKeyRef;
import com.m.madmin.core.IIndex;
import com.m.madmin.core.IPrimaryKeyRef;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.CoreUtil;
import com.m.madmin.ui.DbElementLabelProvider;
import com.m.madmin.ui.Images;
import com.m.madmin.ui.UIPlugin;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.WorkbenchJob;

/**
 * createPartControl must run before setInput, since setInput reads the four tab items by position.
 */
public class TablePropertiesView extends ViewPart {

	/**
	 * Viewer input pairing a table with one of the TAB_ codes, which selects what the content
	 * provider fetches; the table may be null, which yields no rows.
	 */
	private class InputWrapper {
		ITable fInput;
		int fTab;
		InputWrapper(ITable input, int tab) {
			fInput = input;
			fTab = tab;
		}
		/**
		 * Equality compares only the table, not the tab code, so handleTabSelected skips reloading
		 * a viewer whose current input already holds the same table.
		 */
		public boolean equals(Object other) {
			if (this == other)
				return true;
			if (!(other instanceof InputWrapper))
				return false;
			InputWrapper input = (InputWrapper) other;
			return fInput == input.fInput
					|| (fInput != null && fInput.equals(input.fInput));
		}
	}
	/**
	 * Supplies rows for all four viewers: a wrapper expands to the table's columns, indexes or key
	 * references, and an index expands to its columns. The viewer is kept so that results arriving
	 * late can be pushed into it.
	 */
	private class TableContentProvider
			implements ITreeContentProvider {
		private StructuredViewer fViewer;
		TableContentProvider(StructuredViewer viewer) {
			fViewer = viewer;
		}
		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof InputWrapper) {
				InputWrapper input = (InputWrapper) parentElement;
				// A wrapper with a null table gives an empty list without starting a job.
				if (input.fInput == null)
					return new Object[0];
				return getElements(input.fInput, input.fTab);
			} else if (parentElement instanceof IIndex) {
				return ((IIndex) parentElement).getColumns();
			}
			return new Object[0];
		}
		/**
		 * The viewers' inputs are wrappers, so top-level elements come from the same path as
		 * children.
		 */
		public Object[] getElements(Object inputElement) {
			return getChildren(inputElement);
		}
		/**
		 * Runs the lookup in a Job and gives it 50 ms. If the result arrives in that time, it is
		 * returned directly, and the updated flag stops the job from also scheduling a UI update.
		 * Otherwise a one-element array holding a message string is returned, and the job later
		 * replaces it through runUpdateUIJob. The one-element arrays let the job and this thread
		 * share values across the anonymous class.
		 */
		private Object[] getElements(final ITable table, final int tab) {
			// asynchronous table lookup
			final boolean[] updated = { false };
			final Object[] result = { null };
			Job job = new Job(ViewsMessages.getString("TablePropertiesView.0")) { //$NON-NLS-1$
				protected IStatus run(IProgressMonitor monitor) {
					IStatus status = null;
					try {
						// An unknown tab code leaves the result null, which keeps the message row
						// and schedules no later update.
						switch (tab) {
						case TAB_COLUMNS:
							result[0] = table.getColumns(monitor);
							break;
						case TAB_INDEXE:
							result[0] = table.getIndexes();
							break;
						case TAB_PK_CONS:
							result[0] = table.getPrimaryKeyRefs(monitor);
							break;
						case TAB_FK_CONS:
							result[0] = table.getForeignKeyRefs(monitor);
							break;
						default:
							break;
						}
					} catch (DataException e) {
						// On failure the error is logged and returned as the job status; the
						// result stays null, so runUpdateUIJob does nothing and the message row
						// stays.
						String msg = ViewsMessages.getString("TablePropertiesView.1"); //$NON-NLS-1$
						UIPlugin.logError(msg, e);
						status = new Status(IStatus.ERROR, "madmin.ui", 0, msg, e); //$NON-NLS-1$
					}
					// Skipped when the waiting caller has already returned this result, so the
					// same rows are not added twice.
					if (!updated[0])
						runUpdateUIJob((Object[]) result[0]);
					return status != null ? status : Status.OK_STATUS;
				}
			};
			job.schedule();
			try {
				// let's wait a moment for a result (switching faster)
				Thread.sleep(50);
			} catch (InterruptedException ignore) {
			}
			// something delivered in a short time
			if (result[0] != null) {
				// Setting the flag tells the job that the rows were already delivered
				// synchronously.
				updated[0] = true;
				return (Object[]) result[0];
			}
			// This message row is shown in column 0 by the label provider, or as a section title,
			// until runUpdateUIJob replaces it.
			return new Object[] { ViewsMessages.getString("TablePropertiesView.2") }; //$NON-NLS-1$
		}
		public Object getParent(Object element) {
			return null;
		}
		public boolean hasChildren(Object element) {
			if (element instanceof IIndex)
				return true;
			return false;
		}
		/**
		 * Pushes a late result into the viewer on the UI thread, since SWT widgets may only be
		 * touched there; a null result from a failed or unknown lookup is dropped. Marking the job
		 * as system keeps it out of the progress UI.
		 */
		protected void runUpdateUIJob(final Object[] result) {
			if (result == null)
				return;
			WorkbenchJob job = new WorkbenchJob(
					ViewsMessages.getString("TablePropertiesView.3")) { //$NON-NLS-1$
				public IStatus runInUIThread(IProgressMonitor monitor) {
					// Only TableViewer and TreeViewer are updated. Once dispose has nulled
					// fViewer, neither test matches and a late result is dropped.
					if (fViewer instanceof TableViewer)
						update((TableViewer) fViewer, result);
					else if (fViewer instanceof TreeViewer)
						update((TreeViewer) fViewer, result);
					else if (fViewer instanceof SectionViewer)
						((SectionViewer) fViewer).showChildren(result);
					return Status.OK_STATUS;
				}
			};
			job.setSystem(true);
			job.schedule();
		}
		/**
		 * Clears every row, including the message row, before adding the result; add places the
		 * new rows using the viewer's sorter.
		 */
		protected void update(TableViewer viewer, Object[] result) {
			viewer.getTable().removeAll();
			viewer.add(result);
		}
		/**
		 * Clears the message item from the tree, then adds the result as top-level items under the
		 * viewer's input.
		 */
		protected void update(TreeViewer viewer, Object[] result) {
			viewer.getTree().removeAll();
			viewer.add(viewer.getInput(), result);
		}
		/**
		 * Called by the viewer when it is disposed or its content provider is replaced.
		 */
		public void dispose() {
			fViewer = null;
		}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
	/**
	 * Renders each element type with its own switch, whose case numbers match the headers created
	 * in the tab setup methods; column images are never shown.
	 */
	private class TableLabelProvider
			extends DbElementLabelProvider
			implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
		/**
		 * Null from doGetColumnText becomes an empty cell, for example for a missing filter
		 * condition.
		 */
		public String getColumnText(Object element, int columnIndex) {
			String text = doGetColumnText(element, columnIndex);
			return text != null ? text : "";
		}
		/**
		 * Any element outside these types, such as the message string, gets the inherited getText
		 * in column 0 only, leaving the other cells empty.
		 */
		protected String doGetColumnText(Object element, int columnIndex) {
			String text = null;
			if (element instanceof IColumn) {
				text = getColumnText((IColumn) element, columnIndex);
			} else if (element instanceof IIndex) {
				text = getIndexText((IIndex) element, columnIndex);
			} else if (element instanceof IIndex.IIndexColumn) {
				text = getIndexColumnText((IIndex.IIndexColumn) element, columnIndex);
			} else if (element instanceof IPrimaryKeyRef) {
				text = getPkTextText((IPrimaryKeyRef) element, columnIndex);
			} else if (element instanceof IForeignKeyRef) {
				text = getFkText((IForeignKeyRef) element, columnIndex);
			} else {
				text = (columnIndex == 0) ? getText(element) : null;
			}
			return text;
		}
		/**
		 * Cases 0 to 4 follow the Columns tab headers; a higher index falls back to the element's
		 * label.
		 */
		private String getColumnText(IColumn column, int columnIndex) {
			String value = null;
			switch (columnIndex) {
			case 0: // Name
				value = column.getName();
				break;
			case 1: // Type
				value = CoreUtil.getTypeString(column.getDataType());
				break;
			case 2: // Length
				value = Integer.toString(column.getLength());
				break;
			case 3: // Nullable
				value = String.valueOf(column.isNullable());
				break;
			case 4: // Default
				// A missing default value shows as an empty cell.
				Object val = column.getDefaultValue();
				value = val != null ? val.toString() : new String();
				break;
			default:
				value = getText(column);
			}
			return value;
		}
		/**
		 * Cases 0 to 5; the index type is shown as its raw short number.
		 */
		private String getIndexText(IIndex index, int columnIndex) {
			String value = null;
			switch (columnIndex) {
			case 0: // Name
				value = index.getName();
				break;
			case 1: // Type
				value = Short.toString(index.getIndexType());

				break;
			case 2: // Unique
				value = String.valueOf(index.isUnique());
				break;
			case 3: // Pages
				value = Integer.toString(index.getPages());
				break;
			case 4: // Cardinality
				value = Integer.toString(index.getCardinality());
				break;
			case 5: // Filter Condition
				value = index.getFilterCond();
				break;
			default:
				value = getText(index);
			}
			return value;
		}
		/**
		 * Index columns have only a name; other cells fall back to the label.
		 */
		private String getIndexColumnText(IIndex.IIndexColumn column, int columnIndex) {
			String value = null;
			switch (columnIndex) {
			case 0: // Column Name
				value = column.getName();
				break;
			default:
				value = getText(column);
			}
			return value;
		}
		/**
		 * With only a default case, a key reference shows its label in every column; getFkText
		 * below behaves the same way.
		 */
		private String getPkTextText(IPrimaryKeyRef keyRef, int columnIndex) {
			String value = null;
			switch (columnIndex) {
			default:
				value = getText(keyRef);
			}
			return value;
		}
		private String getFkText(IForeignKeyRef keyRef, int columnIndex) {
			String value = null;
			switch (columnIndex) {
			default:
				value = getText(keyRef);
			}
			return value;
		}
	}
	/**
	 * Extends the label provider so that getValue can reuse its text as the edit value. The
	 * property names set by createCellEditors are column numbers as strings, e.g. "2" for Length.
	 */
	private class TableCellModifier
			extends TableLabelProvider
			implements ICellModifier {
		public boolean canModify(Object element, String property) {
			return true;
		}
		public Object getValue(Object element, String property) {
			int columnIndex = getColumnIndex(property);
			return doGetColumnText(element, columnIndex);
		}
		public void modify(Object element, String property, Object value) {
		}
		private int getColumnIndex(String property) {
			// Throws NumberFormatException for a property that is not a number; createCellEditors
			// sets only numeric properties.
			return Integer.parseInt(property);
		}
	}

	//////////////////////////////////////////////////////
	// Inner types
	//////////////////////////////////////////////////////
	private class TableSorter
			extends ViewerSorter {

		/**
		 * Reads the packed sort state from the viewer's Table or Tree: the low 8 bits pick the
		 * column, and bit 8 set means ascending. o2 is cast to the type of o1, so both must be the
		 * same element type; other types, such as the message string, use the default sorter
		 * order.
		 */
		public int compare(Viewer viewer, Object o1, Object o2) {
			// Before any header click the control stores nothing and getSortIndex gives -1. Since
			// -1 & 255 is 255, no switch case matches and all rows compare equal.
			int sortIndex = getSortIndex(getViewerControl(viewer));
			if (o1 instanceof IColumn)
				return sortColumns((IColumn) o1, (IColumn) o2, sortIndex);
			else if (o1 instanceof IIndex)
				return sortIndexes((IIndex) o1, (IIndex) o2, sortIndex);
			else if (o1 instanceof IPrimaryKeyRef)
				return sortPks((IPrimaryKeyRef) o1, (IPrimaryKeyRef) o2, sortIndex);
			else if (o1 instanceof IForeignKeyRef)
				return sortFks((IForeignKeyRef) o1, (IForeignKeyRef) o2, sortIndex);
			return super.compare(viewer, o1, o2);
		}
		private int sortColumns(
				IColumn column1, IColumn column2, int sortIndex) {
			switch (sortIndex & BITS_SORT) {
			// 0
			case 0: // Name
				return compareStrings(column1.getName(),
						column2.getName(), sortIndex);
			// 1
			case 1: // Type
				return compareStrings(CoreUtil.getTypeString(column1.getDataType()),
						CoreUtil.getTypeString(column2.getDataType()), sortIndex);
			// 2
			case 2: // Length
				return compareInts(column1.getLength(),
						column2.getLength(), sortIndex);
			// 3
			case 3: // Nullable
				return compareBools(column1.isNullable(),
						column2.isNullable(), sortIndex);
			// 4
			case 4: // Default
				return compareStrings(column1.getDefaultValue(),
						column2.getDefaultValue(), sortIndex);
			default:
				return 0;
			}
		}
		private int sortIndexes(IIndex index1, IIndex index2, int sortIndex) {
			switch (sortIndex & BITS_SORT) {
			// 0
			case 0: // Name
				return compareStrings(index1.getName(),
						index2.getName(), sortIndex);
			// 1
			case 1: // Type
				return compareInts(index1.getIndexType(),
						index2.getIndexType(), sortIndex);
			// 2
			case 2: // Unique
				return compareBools(index1.isUnique(),
						index2.isUnique(), sortIndex);
			// 3
			case 3: // Pages
				return compareInts(index1.getPages(),
						index2.getPages(), sortIndex);
			// 4
			case 4: // Cardinality
				return compareInts(index1.getCardinality(),
						index2.getCardinality(), sortIndex);
			// 5
			case 5: // Filter Condition
				return compareStrings(index1.getFilterCond(),
						index2.getFilterCond(), sortIndex);
			default:
				return 0;
			}
		}
		private int sortPks(
				IPrimaryKeyRef ref1, IPrimaryKeyRef ref2, int sortIndex) {
			switch (sortIndex & BITS_SORT) {
			// 0
			case 0: // Name
				return compareStrings(ref1.getName(), ref2.getName(), sortIndex);
			default:
				return 0;
			}
		}
		private int sortFks(
				IForeignKeyRef ref1, IForeignKeyRef ref2, int sortIndex) {
			switch (sortIndex & BITS_SORT) {
			// 0
			case 0: // Name
				return compareStrings(ref1.getName(), ref2.getName(), sortIndex);
			default:
				return 0;
			}
		}
		/**
		 * With bit 8 set, true sorts before false; otherwise false comes first.
		 */
		private int compareBools(boolean b1, boolean b2, int sortIndex) {
			if (b1 == b2)
				return 0;
			else
				return (sortIndex & BIT_ASC_DESC) > 0
						? (b1 ? -1 : 1) : (b1 ? 1 : -1);
		}
		/**
		 * Plain subtraction: with bit 8 set the smaller value comes first, e.g. lengths 10 and 20
		 * give -10; without it they give 10.
		 */
		private int compareInts(int i1, int i2, int sortIndex) {
			return (sortIndex & BIT_ASC_DESC) > 0
					? (i1 - i2) : (i2 - i1);
		}
		/**
		 * If either string is null the pair compares equal, so missing names or filter conditions
		 * do not move relative to other rows.
		 */
		private int compareStrings(String n1, String n2, int sortIndex) {
			return (n1 != null && n2 != null)
					? ((sortIndex & BIT_ASC_DESC) > 0
							? n1.compareTo(n2)
							: n2.compareTo(n1))
					: 0;
		}
	}
	/**
	 * StructuredViewer that shows each element as a collapsible form section titled with its
	 * label, inside a scrolled, banner-coloured composite. It keeps no items, so its selection is
	 * always empty, and every refresh rebuilds all sections.
	 */
	private class SectionViewer
			extends StructuredViewer {
		private ScrolledComposite fControl;
		private FormToolkit fFormToolkit;
		public SectionViewer(Composite parent) {
			createControl(parent);
		}
		/**
		 * Needs fFormToolkit and fControl, so it may only run after createControl. The
		 * TableWrapData with grabHorizontal stretches each section across the width of the
		 * wrapping layout.
		 */
		protected Section createSection(Composite parent) {
			Section section = fFormToolkit.createSection(
					parent, Section.TITLE_BAR
							| Section.DESCRIPTION
							| Section.TWISTIE);
			section.setBackground(fControl.getContent().getBackground());
			section.clientVerticalSpacing = 5;
			section.marginWidth = 5;
			section.marginHeight = 5;
			TableWrapData data = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
			data.grabHorizontal = true;
			section.setLayoutData(data);
			Composite client = new Composite(section, SWT.NONE);
			client.setLayout(new GridLayout());
			Label label = new Label(client, SWT.LEFT);
			GridData gridData = new GridData();
			gridData.grabExcessHorizontalSpace = true;
			gridData.horizontalAlignment = GridData.FILL;
			label.setLayoutData(gridData);
			section.setClient(client);
			return section;
		}
		/**
		 * The inner composite is sized to its preferred size here and again after each rebuild,
		 * because a ScrolledComposite scrolls only across its content's explicit size. Disposing
		 * the toolkit with the scroller ties the toolkit's lifetime to the control.
		 */
		protected void createControl(Composite parent) {
			fControl = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
			fControl.setBackground(JFaceColors.getBannerBackground(parent.getDisplay()));
			Composite composite = new Composite(fControl, SWT.NONE);
			composite.setBackground(fControl.getBackground());
			composite.setLayout(new TableWrapLayout());
			composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			fFormToolkit = new FormToolkit(parent.getDisplay());
			fFormToolkit.setBackground(fControl.getBackground());
			fFormToolkit.adapt(composite);
			fControl.setContent(composite);
			fControl.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					fFormToolkit.dispose();
				}
			});
		}
		protected Widget doFindInputItem(Object element) {
			return null;
		}
		protected Widget doFindItem(Object element) {
			return null;
		}
		protected void doUpdateItem(Widget item, Object element, boolean fullMap) {
		}
		protected List getSelectionFromWidget() {
			return Collections.EMPTY_LIST;
		}
		/**
		 * getSortedChildren asks the content provider for the input's elements, so this may first
		 * show the message row and receive the real list later through showChildren.
		 */
		protected void internalRefresh(Object element) {
			showChildren(getSortedChildren(element));
		}
		/**
		 * Disposes every existing section before creating one per element, so the area matches the
		 * last list given; an empty array leaves it blank. The label provider must be an
		 * ILabelProvider, which TableLabelProvider is.
		 */
		private void showChildren(Object[] children) {
			Composite composite = (Composite) fControl.getContent();
			Control[] controls = composite.getChildren();
			for (int i = 0; i < controls.length; i++)
				controls[i].dispose();
			for (int i = 0; i < children.length; i++) {
				Section section = createSection(composite);
				String text = ((ILabelProvider) getLabelProvider()).getText(children[i]);
				section.setText(text);
				section.setToolTipText(text);
			}
			composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}
		public void reveal(Object element) {
		}
		protected void setSelectionToWidget(List selection, boolean reveal) {
		}
		public Control getControl() {
			return fControl;
		}
		/**
		 * Redraw is turned off while sections are disposed and created to avoid flicker, and it is
		 * turned back on even if refresh throws.
		 */
		protected void inputChanged(Object input, Object oldInput) {
			fControl.setRedraw(false);
			try {
				refresh();
			} finally {
				fControl.setRedraw(true);
			}
		}
	}

	//////////////////////////////////////////////////////
	// Implementation
	//////////////////////////////////////////////////////

	private CTabFolder fFolder;

	/**
	 * Codes for the content provider's switch; they are not tab positions, which run from 0 to 3
	 * in setInput.
	 */
	private static final int TAB_COLUMNS = 1;
	private static final int TAB_INDEXE = 2;
	private static final int TAB_PK_CONS = 3;
	private static final int TAB_FK_CONS = 4;

	/**
	 * Widget data keys: the viewer is stored on its control, the input wrapper on its tab item,
	 * and the sort state on the Table or Tree.
	 */
	private static final String KEY_VIEWER = "viewer";
	private static final String KEY_INPUT = "input";
	private static final String KEY_SORT_INDEX = "sort";

	/**
	 * Packed sort state: bits 0 to 7 hold the column number and bit 8 holds the direction, e.g.
	 * 258 means column 2 ascending.
	 */
	private static final int BIT_ASC_DESC = 1 << 8;
	private static final int BITS_SORT = 255;

	public static final String VIEW_ID = "com.m.madmin.ui.views.TablePropertiesView";

	/**
	 * Tabs are created in the fixed order columns, indexes, primary keys, foreign keys, and
	 * setInput addresses the items by that order. Selecting a tab hands its stored input to its
	 * viewer.
	 */
	public void createPartControl(Composite parent) {
		fFolder = new CTabFolder(parent, SWT.BOTTOM);
		fFolder.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleTabSelected();
			}
		});
		// create all tab items and their content
		createColumnsTab(fFolder);
		createIndexTab(fFolder);
		createPkTab(fFolder);
		createFkTab(fFolder);
		// set the initial tab selection
		fFolder.setSelection(0);
		// register this view for context sensitive help
		PlatformUI.getWorkbench().getHelpSystem().setHelp(fFolder, "madmin.ui.TablePropertiesView");
	}
	private Table createTable(Composite parent) {
		int style = SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION;
		Table table = new Table(parent, style);
		table.setFont(parent.getFont());
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		return table;
	}
	/**
	 * Storing the viewer under KEY_VIEWER on the Table lets getViewer find it from a tab item or a
	 * header click; the sort state is kept on the same Table.
	 */
	private TableViewer createTableViewer(Table table) {
		TableViewer viewer = new TableViewer(table);
		viewer.setSorter(new TableSorter());
		viewer.setContentProvider(new TableContentProvider(viewer));
		viewer.setLabelProvider(new TableLabelProvider());
		viewer.setCellModifier(new TableCellModifier());
		table.setData(KEY_VIEWER, viewer);
		return viewer;
	}
	/**
	 * Tree counterpart of createTable, used for the two key tabs.
	 */
	private Tree createTableTree(Composite parent) {
		int style = SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION;
		Tree table = new Tree(parent, style);
		table.setFont(parent.getFont());
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		return table;
	}
	/**
	 * Here the viewer is stored on the Tree.
	 */
	private TreeViewer createTableTreeViewer(Tree tree) {
		TreeViewer viewer = new TreeViewer(tree);
		viewer.setSorter(new TableSorter());
		viewer.setContentProvider(new TableContentProvider(viewer));
		viewer.setLabelProvider(new TableLabelProvider());
		viewer.setCellModifier(new TableCellModifier());
		tree.setData(KEY_VIEWER, viewer);
		return viewer;
	}
	/**
	 * Must run after the columns exist, since it sizes the editor and property arrays by the
	 * current column count; with no columns both arrays are empty. The properties are column
	 * numbers as strings, which TableCellModifier parses back to pick the cell text.
	 */
	private void createCellEditors(StructuredViewer viewer, Composite table) {
		int columnCount = table instanceof Tree ? ((Tree) table).getColumnCount() : ((Table) table).getColumnCount();
		CellEditor[] editors = new CellEditor[columnCount];
		for (int i = 0; i < editors.length; i++)
			editors[i] = new TextCellEditor(table);
		if (viewer instanceof TableViewer)
			((TableViewer) viewer).setCellEditors(editors);
		else if (viewer instanceof TreeViewer)
			((TreeViewer) viewer).setCellEditors(editors);
		// set column properties
		String[] properties = new String[columnCount];
		for (int i = 0; i < properties.length; i++)
			properties[i] = Integer.toString(i);
		if (viewer instanceof TableViewer)
			((TableViewer) viewer).setColumnProperties(properties);
		else if (viewer instanceof TreeViewer)
			((TreeViewer) viewer).setColumnProperties(properties);
	}
	/**
	 * Each header click re-sorts by that column through handleColumnSelected.
	 */
	private void createColumn(final Table table, String text) {
		TableColumn column = new TableColumn(table, SWT.NONE);
		column.setText(text);
		SelectionListener selectionHandler = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleColumnSelected(table, (TableColumn) e.widget);
			}
		};
		column.addSelectionListener(selectionHandler);
	}
	private void createColumn(final Tree tree, String text) {
		TreeColumn column = new TreeColumn(tree, SWT.NONE);
		column.setText(text);
		column.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleColumnSelected(tree, (TreeColumn) e.widget);
			}
		});
	}
	/**
	 * Gives every column an equal weight of 100 / colNum, so 5 columns get 20 each and 2 columns
	 * get 50 each; colNum must be positive.
	 */
	private void setLayout(Composite table, int colNum) {
		TableLayout layout = new TableLayout();
		int weight = 100 / colNum;
		for (int i = 0; i < colNum; i++)
			layout.addColumnData(new ColumnWeightData(weight));
		table.setLayout(layout);
	}
	/**
	 * Shows the ascending or descending icon on the sorted column, chosen by bit 8 of the stored
	 * state, and clears the icon on every other column; it must run after setSortIndex.
	 */
	protected void setColumnSortIndicator(Table table, int index) {
		int sortIndex = getSortIndex(table);
		TableColumn[] columns = table.getColumns();
		for (int i = 0; i < columns.length; i++)
			if (index == i)
				columns[i].setImage((sortIndex & BIT_ASC_DESC) > 0
						? Images.getImage("icons/full/clcl16/sort_asc.gif")
						: Images.getImage("icons/full/clcl16/sort_desc.gif"));
			else
				columns[i].setImage(null);
	}
	protected void setColumnSortIndicator(Tree tree, int index) {
		int sortIndex = getSortIndex(tree);
		TreeColumn[] columns = tree.getColumns();
		for (int i = 0; i < columns.length; i++)
			if (index == i)
				columns[i].setImage((sortIndex & BIT_ASC_DESC) > 0
						? Images.getImage("icons/full/clcl16/sort_asc.gif")
						: Images.getImage("icons/full/clcl16/sort_desc.gif"));
			else
				columns[i].setImage(null);
	}
	/**
	 * No sorter or cell modifier is set here, so index sections appear in the order the content
	 * provider returns them.
	 */
	private SectionViewer createSectionViewer(Composite parent) {
		SectionViewer viewer = new SectionViewer(parent);
		viewer.setContentProvider(new TableContentProvider(viewer));
		viewer.setLabelProvider(new TableLabelProvider());
		viewer.getControl().setData(KEY_VIEWER, viewer);
		return viewer;
	}
	// Tab 1
	private void createColumnsTab(CTabFolder folder) {
		CTabItem item = new CTabItem(folder, SWT.NONE);
		item.setText(ViewsMessages.getString("TablePropertiesView.4")); //$NON-NLS-1$
		Table table = createTable(folder);
		TableViewer viewer = createTableViewer(table);
		// Five headers, matching cases 0 to 4 of the column text and sort switches.
		createColumn(table, ViewsMessages.getString("TablePropertiesView.5")); //$NON-NLS-1$
		createColumn(table, ViewsMessages.getString("TablePropertiesView.6")); //$NON-NLS-1$
		createColumn(table, ViewsMessages.getString("TablePropertiesView.7")); //$NON-NLS-1$
		createColumn(table, ViewsMessages.getString("TablePropertiesView.8")); //$NON-NLS-1$
		createColumn(table, ViewsMessages.getString("TablePropertiesView.9")); //$NON-NLS-1$
		setLayout(table, 5);
		createCellEditors(viewer, table);
		item.setControl(table);
	}
	// Tab 2
	private void createIndexTab(CTabFolder folder) {
		CTabItem item = new CTabItem(folder, SWT.NONE);
		item.setText(ViewsMessages.getString("TablePropertiesView.10")); //$NON-NLS-1$
		// Indexes are shown as sections rather than rows, so this tab has no headers, sorting or
		// cell editors.
		SectionViewer viewer = createSectionViewer(folder);
		item.setControl(viewer.getControl());
	}
	// Tab 3
	private void createPkTab(CTabFolder folder) {
		CTabItem item = new CTabItem(folder, SWT.NONE);
		item.setText(ViewsMessages.getString("TablePropertiesView.11")); //$NON-NLS-1$
		Tree table = createTableTree(folder);
		TreeViewer viewer = createTableTreeViewer(table);
		// Two headers reusing the first two column labels; key references show their label in
		// both.
		createColumn(table, ViewsMessages.getString("TablePropertiesView.5")); //$NON-NLS-1$
		createColumn(table, ViewsMessages.getString("TablePropertiesView.6")); //$NON-NLS-1$
		setLayout(table, 2);
		createCellEditors(viewer, table);
		item.setControl(table);
	}
	// Tab 4
	private void createFkTab(CTabFolder folder) {
		CTabItem item = new CTabItem(folder, SWT.NONE);
		item.setText(ViewsMessages.getString("TablePropertiesView.12")); //$NON-NLS-1$
		Tree table = createTableTree(folder);
		TreeViewer viewer = createTableTreeViewer(table);
		createColumn(table, ViewsMessages.getString("TablePropertiesView.5")); //$NON-NLS-1$
		createColumn(table, ViewsMessages.getString("TablePropertiesView.6")); //$NON-NLS-1$
		setLayout(table, 2);
		createCellEditors(viewer, table);
		item.setControl(table);
	}

	/**
	 * Does nothing while the folder is hidden, or before setInput has stored an input. A new input
	 * is set only if it holds a different table, so returning to a tab starts no new lookup.
	 */
	protected void handleTabSelected() {
		if (!fFolder.isVisible())
			return;
		CTabItem item = fFolder.getSelection();
		Viewer viewer = getViewer(item);
		Object input = item.getData(KEY_INPUT);
		if (viewer != null && input != null && !(input.equals(viewer.getInput())))
			viewer.setInput(input);
	}
	private Viewer getViewer(Object object) {
		if (object instanceof CTabItem) {
			CTabItem item = (CTabItem) object;
			Object data = item.getControl().getData(KEY_VIEWER);
			if (data instanceof Viewer)
				return (Viewer) data;
		} else if (object instanceof Table) {
			return (Viewer) ((Table) object).getData(KEY_VIEWER);
		} else if (object instanceof Tree) {
			return (Viewer) ((Tree) object).getData(KEY_VIEWER);
		}
		return null;
	}
	/**
	 * Returns the Table or Tree behind a viewer, or null for any other viewer, such as the section
	 * viewer.
	 */
	private Widget getViewerControl(Object object) {
		Viewer viewer = object instanceof Viewer
				? (Viewer) object : getViewer(object);
		if (viewer == null)
			return null;
		if (viewer instanceof TableViewer)
			return ((TableViewer) viewer).getTable();
		else if (viewer instanceof TreeViewer)
			return ((TreeViewer) viewer).getTree();
		return null;
	}
	/**
	 * Traced: with no stored state (-1), a first click on column 2 gives 2 | (253 << 8) | 0 =
	 * 64770. Its low byte is 2 and bit 8 is set, so the sort is ascending. Clicking again gives 2
	 * (descending), then 258 (ascending). On the same column the XOR term is 0 and only bit 8
	 * flips. On a different column the shifted XOR term can also set bit 8, so the new direction
	 * depends on both column numbers.
	 */
	protected void handleColumnSelected(Table table, TableColumn column) {
		int index = table.indexOf(column);
		int sortIndex = getSortIndex(table);
		// switch sort on selected column
		setSortIndex(table, index
				| ((index ^ (sortIndex & BITS_SORT)) << 8)
				| ((sortIndex & BIT_ASC_DESC) ^ BIT_ASC_DESC));
		setColumnSortIndicator(table, index);
		// The sorter reads the stored state during refresh, so it must be stored first.
		refresh(table);
	}
	protected void handleColumnSelected(Tree tree, TreeColumn column) {
		int index = tree.indexOf(column);
		// Same sort state rule as for a Table.
		int sortIndex = getSortIndex(tree);
		setSortIndex(tree, index
				| ((index ^ (sortIndex & BITS_SORT)) << 8)
				| ((sortIndex & BIT_ASC_DESC) ^ BIT_ASC_DESC));
		setColumnSortIndicator(tree, index);
		refresh(tree);
	}
	/**
	 * Posts the refresh to run later on the UI thread rather than inside the header's selection
	 * event; the viewer is looked up again then and skipped if missing.
	 */
	protected void refresh(final Composite table) {
		getSite().getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				Viewer viewer = getViewer(table);
				if (viewer != null)
					viewer.refresh();
			}
		});
	}
	/**
	 * Returns 0 for a null widget and -1 when no header has been clicked; -1 selects no column
	 * because its low byte is 255.
	 */
	private int getSortIndex(Widget widget) {
		if (widget == null)
			return 0;
		Integer integer = (Integer) widget.getData(KEY_SORT_INDEX);
		return integer != null ? integer.intValue() : -1;
	}
	private void setSortIndex(Widget widget, int sortIndex) {
		widget.setData(KEY_SORT_INDEX, new Integer(sortIndex));
	}
	/**
	 * Gives all four tabs a new wrapper for the table, then loads only the visible tab; the others
	 * load when selected. A null table gives empty tabs and an empty content description.
	 */
	public void setInput(ITable table) {
		CTabItem[] items = fFolder.getItems();
		items[0].setData(KEY_INPUT, new InputWrapper(table, TAB_COLUMNS));
		items[1].setData(KEY_INPUT, new InputWrapper(table, TAB_INDEXE));
		items[2].setData(KEY_INPUT, new InputWrapper(table, TAB_PK_CONS));
		items[3].setData(KEY_INPUT, new InputWrapper(table, TAB_FK_CONS));
		handleTabSelected();
		setContentDescription(table != null ? table.getCompleteName(false) : "");
	}
	public void setFocus() {
	}
}
