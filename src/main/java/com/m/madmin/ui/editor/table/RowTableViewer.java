/*
 * Fills a table incrementally while a row content provider streams rows into it. A whole-input
 * refresh sets fRefreshing, fires STARTED, saves the selection, and hands a ContentObserver to the
 * provider. The observer passes each row through elementRetrieved to the UI thread, where it
 * reuses, relabels or appends the item at the running count. retrievalDone trims items left over
 * from a longer earlier result and packs the columns once. It then restores the saved selection if
 * the user did not change it, clears the status and fires ENDED. Progress listeners are notified
 * asynchronously on the UI thread.
 */
package com.m.madmin.ui.editor.table;

import com.m.madmin.core.ContentAdapter;
import com.m.madmin.core.IContentObserver;
import com.m.madmin.core.element.ITable;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.editor.table.internal.TableEditorMessages;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * A table viewer for the row table.
 */
public class RowTableViewer extends TableViewer {

	/**
	 * Set once columns have been auto-packed, so later refreshes never repack them.
	 */
	private boolean fInitial;
	/**
	 * True from internalRefresh until retrievalDone, or until the end of a single-element refresh.
	 */
	private boolean fRefreshing;
	/**
	 * Set by fChangedListener when the selection changes during a refresh; it stops the saved
	 * selection from being restored.
	 */
	private boolean fSelectionHasChanged;
	
	/**
	 * A width of 0 means auto-pack the columns, either at the row with index 200 or when retrieval
	 * ends.
	 */
	private int fColumnWidth;
	/**
	 * Offset added to every row number shown in the first column.
	 */
	private int fViewIndex;
	/**
	 * Row number written into the most recently filled item.
	 */
	private int fViewFilledIndex;
	
	private IStatusUpdater fStatusUpdater;
	
	private ListenerList fProgressListeners;
	
	
	private class ContentObserver extends ContentAdapter  {
		
		/**
		 * Whether an item that already holds the same element is relabelled.
		 */
		private final boolean updateLabels;
		
		/**
		 * Rows received so far, which is also the index of the next item to fill.
		 */
		private int fCount;
		private boolean fConnected = true;
		/**
		 * Handoff from elementRetrieved to fRetrievedHandler; syncExec blocks until the handler
		 * has read it, so the next row cannot overwrite it first.
		 */
		private Object fElement;
		
		private IRowContentProvider fProvider;
		
		/** Handles the arrival of a new element. */
		private Runnable fRetrievedHandler = new Runnable() {
			public void run() {
				Table table = RowTableViewer.this.getTable();
				if (table.isDisposed()) {
					fConnected = false;
					return;
				}
				TableItem[] items = table.getItems();
				int index = fCount;
				// An existing item is reused: the same element is relabelled only if updateLabels
				// is set, and a different element replaces the old data. Past the last item, a new
				// item is appended.
				if (index < items.length) {
					if (fElement.equals(items[index].getData())) {
						if (updateLabels) {
							internalDoUpdateItem(items[index], fElement, true, index);
						}
					}
					else {
						items[index].setData(null);
						internalDoUpdateItem(items[index], fElement, true, index);
					}
				}
				else {
					internalDoUpdateItem(new TableItem(table, SWT.NONE, items.length), fElement, true, index);
				}
				
				if (!fInitial) {
					// fCount is tested before it is incremented, so packing happens as the row
					// with index 200 (the 201st) arrives.
					if ((fColumnWidth == 0) && (fCount == 200)) {
						fInitial = true;
						packColumns();
					}
				}

				fCount++;
			}
		};
			
		private Runnable fRetrievalDoneHandler = new Runnable() {				 
			public void run() {
				final Table table = RowTableViewer.this.getTable();
				if (table.isDisposed()) {
					return;
				}
				BusyIndicator.showWhile(table.getDisplay(), new Runnable() {
					public void run() {
						TableItem[] items = table.getItems();
						// Items at fCount and beyond are left over from a longer earlier result.
						// For example, 10 items and 7 rows remove the items at indexes 7 to 9
						// after unmapping them.
						if (fCount < items.length) {
							for (int i = items.length - 1; i >= fCount; i--) {
								disassociate(items[i]);
							}
							table.setRedraw(false);
							table.remove(fCount, items.length - 1);
							table.setRedraw(true);
						}
						int itemCount = table.getItemCount();
						if (itemCount == 0) {
							table.setRedraw(false);
							table.removeAll();
							table.setRedraw(true);
						}
						
						if (!fInitial) {
							// Covers results too short to reach the 200-row packing point.
							if ((fColumnWidth == 0) && (itemCount > 0)) {
								fInitial = true;
								packColumns();
							}
						}					
					}
				});
			}
		};
		
		
		public ContentObserver(boolean updateLabels) {
			this.updateLabels = updateLabels;
			this.fProvider = getRowContentProvider();
		}
		
		
		public void elementRetrieved(Object element) {
			Table table = RowTableViewer.this.getTable();
			if (table.isDisposed()) {
				fConnected = false;
				return;
			}
			fElement = element;
			table.getDisplay().syncExec(fRetrievedHandler);
		}
		
		public void retrievalDone() {
			Table table = RowTableViewer.this.getTable();
			if (table.isDisposed()) {
				return;
			}
			table.getDisplay().syncExec(fRetrievalDoneHandler);
			fRefreshing = false;
			
			if (table.isDisposed()) {
				return;
			}
			table.getDisplay().syncExec(new Runnable() {
				public void run() {
					fProvider.getProgressMonitor().done();
				}
			});
			
			// Selection changes are tracked only while rows are arriving.
			removeSelectionChangedListener(fChangedListener);
			
			// Restore selection.
			if (!fSelectionHasChanged && !fSavedSelection.isEmpty() && (fSavedSelection.size() < 100)) {
				RowTableViewer.this.getTable().getDisplay().asyncExec(new Runnable() {
					public void run() {
						setSelection(fSavedSelection, true);
						fSavedSelection = StructuredSelection.EMPTY;
					}
				});
			}
			else {
				fSavedSelection = StructuredSelection.EMPTY;
			}
			
			// Clears the status message.
			fStatusUpdater.updateStatus(0, null);
			// ENDED marks the end of a refresh; STARTED marks its start.
			fireProgressChanged(new IProgressListener.ProgressEvent(IProgressListener.ENDED));
		}
		
		public void handleException(Throwable t) {
			final String msg = TableEditorMessages.getFormattedString("Unable_to_retrieve_content_of", //$NON-NLS-1$
					new Object[] { ((ITable) RowTableViewer.this.getInput()).getName() });
			// A disposed control only logs; otherwise the error is shown on the UI thread.
			if (RowTableViewer.this.getControl().isDisposed()) {
				UIPlugin.logError(msg, t);
			}
			else {
				// Perform exception handling in the GUI thread.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						internalHandleException(msg, t);
					}
				});
			}
		}
		
		
		private void internalHandleException(String msg, Throwable t) {
			Shell shell = null;
			if (!RowTableViewer.this.getControl().isDisposed()) {
				shell = RowTableViewer.this.getControl().getShell();
			}
			else {
				// Without a live control, the error is shown on the active page's window shell.
				shell = UIPlugin.getActivePage().getWorkbenchWindow().getShell();
			}
			UIPlugin.handleError(shell, msg, t);
			fProvider.getProgressMonitor().done();
		}
		
		
		public boolean isConnected() {
			// Retrieval counts as stopped once the table is disposed or the progress monitor is
			// cancelled.
			return fConnected && !fProvider.getProgressMonitor().isCanceled();
		}
		
		
		public void subProcess(int number) {
			// Maps retrieval phases 0 to 3 to status messages; other numbers are ignored.
			switch (number) {
				case 0:
					fStatusUpdater.updateStatus(number, TableEditorMessages.getString("columns_msg")); //$NON-NLS-1$
					break;
				case 1:
					fStatusUpdater.updateStatus(number, TableEditorMessages.getString("selecting_msg"));	//$NON-NLS-1$
					break;
				case 2:
					fStatusUpdater.updateStatus(number, TableEditorMessages.getString("fetching_msg"));	//$NON-NLS-1$
					break;
				case 3:
					fStatusUpdater.updateStatus(number, TableEditorMessages.getString("rows_msg"));	//$NON-NLS-1$
				default:
					// intentionally blank
			}
		}
	}
	

	/**
	 * While this is non-empty, equals compares row arrays value by value.
	 */
	private IStructuredSelection fSavedSelection = StructuredSelection.EMPTY;
	
	private ISelectionChangedListener fChangedListener = new ISelectionChangedListener() {
		public void selectionChanged(SelectionChangedEvent event) {
			fSelectionHasChanged = true;
		};
	};

	
	public RowTableViewer(Table table, int columnWidth) {
		super(table);
		
		fColumnWidth = columnWidth;
		
		// Disposing the table also sends ENDED, which fireProgressChanged then delivers directly.
		table.addDisposeListener(new DisposeListener() {
			
			public void widgetDisposed(DisposeEvent e) {
				fireProgressChanged(new IProgressListener.ProgressEvent(IProgressListener.ENDED));
			}
		});
	}

	 
	protected void internalRefresh(Object element, boolean updateLabels) {
		
		fRefreshing = true;
		fireProgressChanged(new IProgressListener.ProgressEvent(IProgressListener.STARTED));
		
		// A null or root element reloads every row; any other element only updates its own item.
		if (element == null || element.equals(getRoot())) {
			
			addSelectionChangedListener(fChangedListener);
			fSelectionHasChanged = false;
			
			// The selection is saved before retrieval starts, so it can be matched against the new
			// rows.
			fSavedSelection = (IStructuredSelection)getSelection();
			getRawChildren(element, new ContentObserver(updateLabels));
		} 
		else {
			Widget w = findItem(element);
			if (w != null) {
				updateItem(w, element);
			}
			// A single-element update is synchronous, so the refresh ends here.
			fRefreshing = false;
			fireProgressChanged(new IProgressListener.ProgressEvent(IProgressListener.ENDED));
		}
	}
	
	
	protected void internalDoUpdateItem(Widget widget, Object element, boolean fullMap, int index) {
	
		if (widget instanceof TableItem) {
			TableItem item = (TableItem) widget;
			item.setData(element);
			ITableLabelProvider tprov = (ITableLabelProvider)getLabelProvider();
			int columnCount = getTable().getColumnCount();
			String[] strings = new String[columnCount];
			// The first column shows a row number: with fViewIndex 100, the item at index 4 shows
			// 105. The label provider fills only the columns from index 1 on.
			fViewFilledIndex = index + fViewIndex + 1;
			if (columnCount > 0) {
				strings[0] = Integer.toString(fViewFilledIndex);
			}
			for (int i = 1; i < columnCount; i++) {
				strings[i] = tprov.getColumnText(element, i);
			}
			item.setText(strings);
		}
	}


	protected void getRawChildren(Object root, IContentObserver observer) {
		// With a null root, no rows are requested.
		fViewFilledIndex = 0;
		if (root != null) {
			getRowContentProvider().getRows(root, observer);
		}
	}
	
	
	public void setContentProvider(IContentProvider provider) {
		// getRowContentProvider casts without checking, so any other provider type is rejected
		// here.
		Assert.isTrue(provider instanceof IRowContentProvider);
		super.setContentProvider(provider);
	}

	/**
	 * While the grid's cell editors are detached (null) a click edits nothing, as the table
	 * viewer did before its editing moved into ColumnViewer.
	 */
	protected void triggerEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
		if (getCellEditors() != null)
			super.triggerEditorActivationEvent(event);
	}

	
	/**
	 * Convenience method.
	 */
	protected IRowContentProvider getRowContentProvider() {
		return (IRowContentProvider)getContentProvider();
	}

	
	/**
	 * Resizes columns to fit their content.
	 */
	public void packColumns() {
		Table table = getTable();
		TableColumn[] columns = table.getColumns();
		
		table.setRedraw(false);
		
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		boolean showRowNumbers = store.getBoolean("show_row_ruler"); //$NON-NLS-1$
		
		// The row-number column (index 0) is packed only when the show_row_ruler preference is on.
		for (int i = showRowNumbers ? 0 : 1; i < columns.length; i++) {
			columns[i].pack();
		}
		
		table.setRedraw(true);
	}
	

	/**
	 * Resizes columns to span the entire width of the viewer.
	 */
	public void fitColumns() {

		Table table = getTable();
		TableColumn[] columns = table.getColumns();

		table.setRedraw(false);
		// Available width excludes both borders and the first column.
		int areaWidth = table.getClientArea().width - 2 * table.getBorderWidth() -
			(columns.length > 0 ? columns[0].getWidth() : 0);
				
		// The width is split among every column but the first; with a single column the divisor is
		// 1 and the loop below sets nothing.
		int columnsLength = columns.length - (columns.length > 1 ? 1 : 0);
		float width = areaWidth / (float)columnsLength;
		// The fractional remainder is carried over so that the widths add up to the area. For
		// example, 301 pixels over 4 columns gives 75.25 each; the running remainders .25, .5, .75
		// and 0 yield 75, 75, 76 and 75.
		float off = width - (int)width;
		float sum = 0;
		for (int i = 1; i < columns.length; i++) {
			sum += off;
			columns[i].setWidth((int)(width + (sum % 1)));
		}
		table.setRedraw(true);
	}
	
	
	
	/**
	 * Returns true if this viewer is refreshing its content.
	 */
	public boolean isRefreshing() {
		return fRefreshing;
	}
	
	
	/**
	 * Sets the status manager to use when updating subprocess status messages.
	 */
	public void setStatusUpdater(IStatusUpdater updater) {
		fStatusUpdater = updater;
	}

	
	/**
	 * Compares two elements. While a saved selection is pending, row arrays are
	 * compared value by value so that the selection can be restored after a refresh.
	 */
	public boolean equals(Object elementA, Object elementB) {
		
		// With no pending selection this is plain equals, and a null elementA is never equal to
		// anything.
		if (fSavedSelection == null || fSavedSelection.isEmpty()) {
			return elementA != null && elementA.equals(elementB);
		} 
		else {
			if (elementA instanceof Object[] && elementB instanceof Object[]) {
				Object[] arr1 = (Object[])elementA;
				Object[] arr2 = (Object[])elementB;
				if (arr1.length != arr2.length) {
					return false;
				}
				for (int i = 0; i < arr2.length; i++) {
					// a null value in the first row matches any value
					if (arr1[i] != arr2[i] && !(arr1[i] == null || arr1[i].equals(arr2[i]))) {
						return false;
					}
				}
				return true;
			}
			return false;
		}
	}
	
	
	protected Widget doFindItem(Object element) {
		
		TableItem[] children = getTable().getItems();
		for (int i = 0; i < children.length; i++) {
			TableItem item = children[i];
			Object data = item.getData();
			// Linear scan of all items, using the selection-aware equals above.
			if (data != null && equals(data, element)) {
				return item;
			}
		}
		
		return null;
	}
		

	public void setViewIndex(int index) {
		fViewIndex = index;
	}
	
	
	public int getViewFilledIndex() {
		return fViewFilledIndex;
	}


	/**
	 * Adds the specified listener to this viewer.
	 */
	public void addProgressListener(IProgressListener listener) {
		// The list is created lazily; removing the last listener resets it to null, so
		// fireProgressChanged returns early.
		if (fProgressListeners == null) {
			fProgressListeners = new ListenerList();
		}
		fProgressListeners.add(listener);
	}


	/**
	 * Removes the specified listener from this viewer.
	 */
	public void removeProgressListener(IProgressListener listener) {
		if (fProgressListeners == null) {
			return;
		}
		fProgressListeners.remove(listener);
		if (fProgressListeners.isEmpty()) {
			fProgressListeners = null;
		}
	}


	/**
	 * Sends an event to all IProgressListeners registered with this viewer.
	 * Listeners are notified asynchronously in the UI thread, or directly if the
	 * table is already disposed.
	 * 
	 * @param event the IProgressListener event containing the state information.
	 * @see com.m.madmin.ui.editor.table.IProgressListener
	 */
	protected void fireProgressChanged(final IProgressListener.ProgressEvent event) {
		if (fProgressListeners == null) {
			return;
		}
		Object[] listeners = fProgressListeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			final IProgressListener l = (IProgressListener)listeners[i];
			Table table = getTable();
			// Once the table is disposed, listeners are called on the current thread; otherwise
			// the call is queued on the UI thread and runs after this method returns.
			if (table.isDisposed()) {
				l.progressChanged(event);
			}
			else {
				table.getDisplay().asyncExec(new Runnable() {
					public void run() {
						l.progressChanged(event);
					}
				});
			}
		}
	}
}
