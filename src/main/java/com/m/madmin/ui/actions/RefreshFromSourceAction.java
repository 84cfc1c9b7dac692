/*
 * Refreshes database elements from their source and then redraws them in a TablesView tree. run
 * takes the selected objects and works out a fallback target from the view's own selection: its
 * database adapter, or else the dataspace root. It then refreshes in a cancellable forked
 * operation of the workbench window. Every DataException is gathered into one MultiStatus through
 * refresh, and one error dialog is shown if any refresh failed. The tree nodes are redrawn only
 * after that operation returns.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.Images;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.internal.SharedMessages;
import com.m.madmin.ui.views.TablesView;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.PlatformUI;

public class RefreshFromSourceAction extends SelectionListenerAction {

	/**
	 * View whose selection, tree viewer and site this action uses; set once in the constructor.
	 */
	private TablesView fView;

	public RefreshFromSourceAction(TablesView view) {
		super(ActionMessages.getString("RefreshFromSourceAction.label")); //$NON-NLS-1$
		fView = view;
		setToolTipText(SharedMessages.getString("view.refresh_connection")); //$NON-NLS-1$
		setImageDescriptor(Images.getEnabledImageDescriptor("refresh1.gif")); //$NON-NLS-1$
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "madmin.ui.refresh"); //$NON-NLS-1$
	}

	/**
	 * Returns the first selected element, or <code>null</code> if it is not a <code>IDbElement</code>.
	 */
	protected IDbElement getSelectedElement(IStructuredSelection selection) {
		Object element = selection.getFirstElement();
		return (element instanceof IDbElement)
			? (IDbElement)element
			: null;
	}

	/**
	 * Asks an adaptable object for its IDatabase adapter; null or any non-adaptable object gives
	 * null, so a selection without a database falls back to the root in run.
	 */
	protected IDatabase getDatabaseFromElement(Object element) {
		if (element instanceof IAdaptable) {
			return ((IAdaptable)element).getAdapter(IDatabase.class);
		} else {
			return null;
		}
	}

	protected void refresh(IDbElement element, MultiStatus status) {
		try {
			element.refresh();
		} catch (DataException e) {
			// Failures are recorded instead of thrown, so one bad element does not stop the rest
			// of the loop.
			status.add(new Status(IStatus.ERROR, "madmin.ui", 0, e.toString(), e)); //$NON-NLS-1$
		}
	}

	/**
	 * @see IAction#run
	 */
	public void run() {
		try {
			// Captured before the forked runnable starts because it is read both inside the
			// runnable and afterwards for the viewer refresh.
			final Object elements[] = getStructuredSelection().toArray();

			// refresh the database node of the selection, or the root if there is none
			IDbElement element = getDatabaseFromElement(getSelectedElement(fView.getSelection()));
			if (element == null) {
				element = CorePlugin.getDataspace().getRoot();
			}

			final IDbElement finalElem = element;
			fView.getSite().getWorkbenchWindow().run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {
					MultiStatus status = new MultiStatus("madmin.ui", IStatus.ERROR, ActionMessages.getString("RefreshFromSourceAction.error"), null); //$NON-NLS-1$ //$NON-NLS-2$

					// An empty selection refreshes only the fallback element; otherwise each
					// selected IDbElement is refreshed and other objects are skipped, though the
					// tree still redraws them below.
					if (elements.length == 0) {
						refresh(finalElem, status);
					} else {
						monitor.beginTask(ActionMessages.getString("RefreshFromSourceAction.progress_refresh"), elements.length); //$NON-NLS-1$
						try {
							for (int i= 0; i < elements.length; i++) {
								if (elements[i] instanceof IDbElement) {
									monitor.worked(1);
									refresh((IDbElement)elements[i], status);
								}
							}
						} finally {
							monitor.done();
						}
					}
					// The status stays OK until refresh adds an error; for example, two of three
					// elements failing gives one dialog listing both.
					if (!status.isOK()) {
						UIPlugin.handleError(fView.getSite().getShell(), status.getMessage(), status);
					}
				}
				});
			// refresh the viewer
			if (elements.length == 0) {
				fView.getTreeViewer().refresh(finalElem);
			} else {
				for (int i = 0; i < elements.length; i++) {
					fView.getTreeViewer().refresh(elements[i]);
				}
			}
		} catch (Exception e) {
			UIPlugin.logError(SharedMessages.getString("unexpected_error"), e); //$NON-NLS-1$
		}
	}
}
