/*
 * Deletes the selected tables after an optional confirmation. The work runs under a progress
 * monitor, and the affected containers are then handed to an action chain. The action is enabled
 * only when every selected element is a table. run asks for confirmation, runs doDelete in the
 * workbench window's progress context, and collects the parent containers of the tables that were
 * deleted. Those containers become the chain's selection before it runs.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.ExecutionContext;
import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.Images;
import com.m.madmin.ui.MAdminPreferencePage;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.internal.SharedMessages;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.PlatformUI;

/**
 * The <code>DeleteAction</code> implements a delete action for the tree.
 */
public class DeleteAction extends SelectionListenerAction {
	
	/**
	 * Receives the affected containers as its selection after each delete, then runs.
	 */
	private ActionChain fActionChain;
	
	public DeleteAction(ActionChain actionChain) {
		super(ActionMessages.getString("DeleteAction.label")); //$NON-NLS-1$
		setImageDescriptor(Images.getEnabledImageDescriptor("delete.gif")); //$NON-NLS-1$
		fActionChain = actionChain;
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "madmin.ui.delete");		
	}
	
	/**
	 * Runs the delete action.
	 */
	public void run() {
		final IWorkbenchWindow window = UIPlugin.getActiveWorkbenchWindow();
		final Object[] elements = getStructuredSelection().toArray();
		
		if(isWarnBeforeDeleteEnabled()) {
			// The default button is index 1 ("No"). "Yes" is index 0, which equals
			// MessageDialog.OK, so only "Yes" continues.
			MessageDialog dialog = new MessageDialog(
				window.getShell(),
				ActionMessages.getString("DeleteAction.title"),
				null,
				elements.length == 1 ? 
					ActionMessages.getFormattedString("DeleteAction.message.one",
						elements.length > 0 && elements[0] instanceof IDbElement ? 
								((IDbElement)elements[0]).getCompleteName(false) : "") :
					ActionMessages.getFormattedString("DeleteAction.message.more", new Integer(elements.length)),
				MessageDialog.QUESTION, 
				new String[] { SharedMessages.getString("yes_label"), SharedMessages.getString("no_label") }, 
				1
			);
			
			if((dialog.open() != MessageDialog.OK))
				return;
		}
		
		final List toRefresh = new ArrayList();
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				try {
					// One unit of work per element, which matches the table count because the
					// action is enabled only when all elements are tables.
					monitor.beginTask(ActionMessages.getString("DeleteAction.progress"), elements.length);
					ExecutionContext context = new ExecutionContext();
					context.associateProgressMonitor(monitor);
					UIPlugin.getDefault().getDefaultErrorHandler().setContext(context);
					toRefresh.addAll(doDelete(elements, window.getShell(), monitor));
				} finally {
					monitor.done();
				}
			}
		};

		try {
			// Runs on a forked thread and can be cancelled. Any failure is logged, and the chain
			// still runs with whatever containers were collected.
			window.run(true, true, op);
		} catch(Exception e) {
			UIPlugin.logError(SharedMessages.getString("unexpected_error"), e);
		}

		// Runs even when nothing was deleted, in which case the selection is empty.
		fActionChain.setSelection(new StructuredSelection(toRefresh));
		fActionChain.run();
	}
	
	/**
	 * Deletes the specified objects and returns a collection
	 * of containers being affected.
	 */
	private List doDelete(Object[] elements, Shell shell, IProgressMonitor monitor) {
		List containers = new ArrayList();
		for(int i = 0; i < elements.length; i++) {

			if(elements[i] instanceof ITable) {
				
				ITable table = (ITable)elements[i];
				
				IContainer container = table.getContainer();
				monitor.subTask(table.getCompleteName(false));
				try {
					table.delete();
					// A container is listed once, no matter how many of its tables are deleted.
					if (!containers.contains(container))
						containers.add(container);
				} catch(DataException e) {
					// A failed delete is reported and skipped, and the loop continues with the
					// next table.
					UIPlugin.handleError(shell, ActionMessages.getString("DeleteAction.error"), e); //$NON-NLS-1$
				} finally {
					// Cancellation is checked after each table, successful or not, and returns the
					// containers collected so far.
					if(monitor.isCanceled())
						return containers;
					monitor.worked(1);
				}
			}
		}
		
		return containers;
	}
	
	protected boolean isWarnBeforeDeleteEnabled() {
		return MAdminPreferencePage.warnBeforeDelete();
	}

	/**
	 * @see SelectionListenerAction#updateSelection(IStructuredSelection)
	 */
	protected boolean updateSelection(IStructuredSelection selection) {
		// Enabled only for a non-empty selection made entirely of tables.
		Object[] elements = selection.toArray();
		if (elements.length == 0)
			return false;
			
		for (int i = 0; i < elements.length; i++) {
			if(!(elements[i] instanceof ITable))
				return false;
		}
			
		return true;
	}
}
