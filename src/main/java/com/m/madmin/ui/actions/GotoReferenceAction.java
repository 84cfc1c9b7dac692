/*
 * Navigates the tables view from a selected column, either to the column it references or to one
 * of the columns that refer to it. In reference mode a background Job fetches the referenced
 * column into fSelection and posts activate to the display thread. In referrer mode openDialog
 * builds a borderless popup table, getKeyRefs loads primary key refs off the UI thread,
 * startAddItems fills rows in a UIJob, and finishShowDialog either acts at once or runs its own
 * event loop. Mouse and key listeners call ok, which stores the row's element in fSelection,
 * closes the popup and selects the element in the tree. fSelection and fDialog are shared across
 * these steps and reset by cancel.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.IColumnPair;
import com.m.madmin.core.IPrimaryKeyRef;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.Images;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.views.TablesView;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * Selection action to go to the column referenced by, or the columns
 * referring to, the selected column.
 *
 */
public class GotoReferenceAction extends DbElementSelectionAction {
	/**
	 * Workbench site shell; parent of the popup and owner of error dialogs.
	 */
	private Shell fShell;
	private ILabelProvider fLabelProvider;
	 
	/**
	 * Element to select on activation; filled by the reference job or by ok, cleared by cancel and
	 * openDialog.
	 */
	private Object fSelection;
	/**
	 * True to jump to the referenced column, false to list referring columns.
	 */
	private boolean fReference;
	/**
	 * Popup shell; it is non-null only while the popup exists, and setting it to null also ends
	 * the event loop in finishShowDialog.
	 */
	private Shell fDialog;

	private static final ImageDescriptor DESC_REFERER_PAIR = Images.getImageDescriptor("icons/full/obj16/column_pair_referer_obj.gif"); //$NON-NLS-1$
	private static final ImageDescriptor DESC_REFERENCE_PAIR = Images.getImageDescriptor("icons/full/obj16/column_pair_reference_obj.gif"); //$NON-NLS-1$

	
	/**
	 * The reference flag picks the label, icon and help context, so each action instance is fixed
	 * to one direction.
	 */
	public GotoReferenceAction(IWorkbenchSite site, ILabelProvider labelProvider, boolean reference) {
		super(site.getSelectionProvider(), reference?
			ActionMessages.getString("GotoReferenceAction.reference.label"): //$NON-NLS-1$
			ActionMessages.getString("GotoReferenceAction.referrer.label")); //$NON-NLS-1$
		setImageDescriptor(reference ? DESC_REFERENCE_PAIR : DESC_REFERER_PAIR);
		fShell = site.getShell();
		fReference = reference;
		fLabelProvider = labelProvider;
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this,
			reference? "madmin.ui.goto_reference": "madmin.ui.goto_referrer"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public void run() {
		final IDbElement element = getSelectedElement();
		// Only a selected column has references to follow; other elements are ignored.
		if(!(element instanceof IColumn)) {
			return;
		}
		if(!fReference) {
			openDialog();
		} else {
			Job job = new Job(ActionMessages.getString("GotoReferenceAction.jobLabel")) { //$NON-NLS-1$
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					try {
						// Runs off the UI thread; a DataException is reported and activation is
						// still posted, and activate ignores a null fSelection.
						fSelection = ((IColumn)element).getReferenceColumn(monitor);
					} catch(DataException e) {
						UIPlugin.handleError(
							fShell,
							ActionMessages.getString("GotoReferenceAction.error_columns"), e); //$NON-NLS-1$
					}
					activateInBackground();
					return Status.OK_STATUS;
				}
			};
			job.schedule();
		}
	}

	private void activateInBackground() {
		// activate touches widgets, so it must run on the display thread rather than in the job.
		fShell.getDisplay().asyncExec(new Runnable() {
			public void run() {
				activate(fSelection);
			}
		});
	}
	
	/**
	 * Create a dialog window
	 */
	private void openDialog() {
		// Disposes any popup left from an earlier run before a new one is created.
		cancel();

		fSelection = null;
		fDialog = new Shell(fShell, SWT.NONE);
		fDialog.setLayout(new FillLayout());
		// SINGLE selection lets ok rely on at most one selected row.
		final Table table = new Table(fDialog, SWT.SINGLE | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		TableColumn column = new TableColumn(table, SWT.NONE);
		column.setResizable(false);
		column.setText(ActionMessages.getString("GotoReferenceAction.referrer.column.label")); //$NON-NLS-1$
		
		IDbElement element = getSelectedElement();
		
		if(!(element instanceof IColumn)) {
			return;
		}
		
		// Returns at once; rows are added later by startAddItems, which then calls
		// finishShowDialog.
		getKeyRefs(table, (IColumn)element);
	}

	/**
	 * Runs on the UI thread from the UIJob once all rows are added.
	 */
	private void finishShowDialog(final Table table) {
		int numberOfItems = table.getItemCount();
		
		// With no referrer nothing opens; with exactly one referrer it is selected and activated
		// without showing the popup.
		switch(numberOfItems) {
			case 0:
				cancel();
				return;
			case 1:
				table.setSelection(0);
				ok(table);
				return;
			default: // continue
		}

		//		Center the dialog on its parent shell, or on the
		//		display if it would not fit there
			
		
		table.setSelection(0);
		TableColumn column = table.getColumn(0);
		// Packing sizes everything to its content; the column is then stretched to the table's
		// client width so the single column fills the popup.
		column.pack();			
		table.pack();
		fDialog.pack();
		column.setWidth(table.getClientArea().width);
		
		table.setFocus();
		
		// Losing focus dismisses the popup, so clicking elsewhere closes it.
		table.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				cancel();
			}
		});
		
		Display display = fDialog.getDisplay();
		
		Rectangle bounds = fDialog.getBounds();
		Rectangle clientArea = display.getClientArea();
		Rectangle viewTree = fDialog.getParent().getBounds();

		// Centers on the parent shell, e.g. parent x=100, width=800 and popup width=200 give x =
		// 100 + (800 - 200) / 2 = 400.
		bounds.x = viewTree.x + (viewTree.width - bounds.width ) / 2;
		bounds.y = viewTree.y + (viewTree.height - bounds.height ) / 2;
		
		// If either the top-left or the bottom-right corner falls outside the display's client
		// area, the popup is centered on the display instead.
		if(!clientArea.contains(bounds.x, bounds.y) ||
				 !clientArea.contains(bounds.x + bounds.width, bounds.y + bounds.height)) {
			bounds.x = (clientArea.width - bounds.width ) / 2;
			bounds.y = (clientArea.height - bounds.height ) / 2;
		}

		bounds.height += 3;
		// The final height is the packed height plus 3 pixels minus the horizontal scrollbar's
		// height.
		bounds.height -= table.getHorizontalBar().getSize().y;
		
		fDialog.setBounds(bounds);
		
		table.addHelpListener(new HelpListener() {
			public void helpRequested(HelpEvent e) {
				// do nothing
			}
		});

		try {
			// Start a message loop that is terminated by 
			// fDialog.dispose(), fDialog.setVisible(false), etc. 
			fDialog.open();

			// Mouse and key listeners are attached only after the popup is open.
			addMouseListener(table);
			addKeyListener(table);
			
			// Message loop
			while(fDialog != null && !fDialog.isDisposed()) {
				// Nested event loop; it keeps this UIJob running until ok or cancel disposes the
				// popup and nulls fDialog.
				if(!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} finally {
			// Disposes the popup if the loop exits with fDialog still set, for example through an
			// exception.
			if(fDialog != null) {
				cancel();
			}
		}
	}

	private void getKeyRefs(final Table table, final IColumn column) {
		Job job = new Job(ActionMessages.getString("GotoReferenceAction.jobLabel")) { //$NON-NLS-1$
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				IPrimaryKeyRef[] keyRefs = null;
				
				try {
					// If this throws, keyRefs stays null, no rows are added and finishShowDialog
					// cancels.
					keyRefs = column.getTable().getPrimaryKeyRefs(monitor);
				} catch(DataException e) {
					UIPlugin.handleError(
						fShell,
						ActionMessages.getString("GotoReferenceAction.error_pkrefs"), e); //$NON-NLS-1$
				}
				startAddItems(table, column, keyRefs);
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}

	/**
	 * Adds one row for each column pair whose origin equals the selected column; the row text is
	 * "table.column" and the row data holds the referring column for ok.
	 */
	protected void startAddItems(final Table table, final IColumn column, final IPrimaryKeyRef[] keyRefs) {
		UIJob job = new UIJob(ActionMessages.getString("GotoReferenceAction.updateLabel")) { //$NON-NLS-1$
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				for(int i = 0; keyRefs != null && i < keyRefs.length; i++) {
					IColumnPair[] pairs = keyRefs[i].getPairs();
					for(int j = 0; j < pairs.length; j++) {
						IColumnPair pair = pairs[j];
						if(column.equals(pair.getOrigin())) {
							IColumn referrer = pair.getReferrer();
							TableItem item = new TableItem(table, SWT.NONE);
							item.setText(fLabelProvider.getText(referrer.getTable()) + "." + fLabelProvider.getText(referrer)); //$NON-NLS-1$
							item.setImage(fLabelProvider.getImage(referrer));
							item.setData(referrer);
						}
					}
				}
				finishShowDialog(table);
				return Status.OK_STATUS;
			}
		};
		// A system job is hidden from the progress views.
		job.setSystem(true);
		job.schedule();
	}

	
	/**
	 * Clears the selection before disposing, so a cancelled popup never activates anything.
	 */
	private void cancel() {
		fSelection = null;
		if(fDialog != null) {
			fDialog.dispose();
		}
		fDialog = null;
	}

	private void addKeyListener(final Table table) {
		table.addKeyListener(new KeyListener() {
			private boolean firstKey = true;
			private boolean quickReleaseMode = false;

			public void keyPressed(KeyEvent e) {
				int keyCode = e.keyCode;
				char character = e.character;

				boolean macForward = false;
				boolean macBackward = false;

				// Enter (CR or LF) accepts the row; modifier and arrow keys pass through for
				// navigation, and any other key closes the popup.
				switch(character) {
					case SWT.CR:
						/* Fall through */
					case SWT.LF:
						ok(table);
						break;
					default:
						if(macForward) {
							if(firstKey && e.stateMask != 0) {
								quickReleaseMode = true;
							}
							int index = table.getSelectionIndex();
							table.setSelection((index + 1) % table.getItemCount());
						} else if(macBackward) {
							if(firstKey && e.stateMask != 0) {
								quickReleaseMode = true;
							}
							int index = table.getSelectionIndex();
							table.setSelection(index >= 1? index - 1: table.getItemCount() - 1);
						} else {
							switch(keyCode) {
								case SWT.ALT:
								case SWT.COMMAND:
								case SWT.CTRL:
								case SWT.SHIFT:
								case SWT.ARROW_DOWN:
								case SWT.ARROW_UP:
								case SWT.ARROW_LEFT:
								case SWT.ARROW_RIGHT:
									/* Do nothing */
									break;
								default:
									cancel();
									break;
							}
						}
				}
				firstKey = false;
			}

			public void keyReleased(KeyEvent e) {
				int keyCode = e.keyCode;
				int stateMask = e.stateMask;

				// Release handling acts only while firstKey is true or in quick-release mode, and
				// accepts when keyCode equals stateMask.
				if(!firstKey && !quickReleaseMode) {
					return;
				}

				if(keyCode == stateMask) {
					ok(table);
				}
			}
		});
	}

	private void addMouseListener(final Table table) {
		table.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
				ok(table);
			}
			public void mouseDown(MouseEvent e) {
				// A press accepts the row under the pointer; on empty space the current selection
				// is accepted.
				TableItem item = table.getItem(new Point(e.x, e.y));
				if(item != null) {
					table.setSelection(item);
				}
				ok(table);
			}
			public void mouseUp(MouseEvent e) {
				// Mouse-up and double-click also call ok, which tolerates an already disposed
				// popup because it checks fDialog for null.
				ok(table);
			}
		});
	}

	private void ok(Table table) {
		TableItem[] selection = table.getSelection();
		// With no selected row fSelection keeps its earlier value, which openDialog cleared to
		// null.
		if(selection != null && selection.length == 1) {
			fSelection = selection[0].getData();
		}
		if(fDialog != null) {
			fDialog.dispose();
		}
		fDialog = null;
		// Activation runs after the popup is closed and fDialog is nulled, which also ends the
		// event loop.
		activate(fSelection);
	}

	public void activate(Object selection) {
		if(selection == null) {
			return;
		}
		
		TablesView view = UIPlugin.findTablesView();
		// Selects the element and reveals it in the tables view tree; if that view is not open,
		// nothing happens.
		if(view != null) {
			view.getTreeViewer().setSelection(new StructuredSelection(selection), true);
		}
	}
}
