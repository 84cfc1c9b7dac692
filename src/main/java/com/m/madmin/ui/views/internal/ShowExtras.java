/*
 * An action that turns the display of one element class on or off for the selected tables. Each
 * table keeps a List of classes under the user-data key "madmin.ui.showIndexe". run works out
 * whether to add or remove the class, then runs doOperation in the workbench window's progress
 * context. doOperation edits each table's list and then refreshes that table's tree node on the UI
 * thread. update sets the checked state from the same allContainElement test.
 */
package com.m.madmin.ui.views.internal;

import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ITable;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.actions.DbElementSelectionAction;
import com.m.madmin.ui.internal.SharedMessages;
import com.m.madmin.ui.views.TablesView;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Action to select and show extras for the selected elements
 */
public class ShowExtras extends DbElementSelectionAction {
    
    private TablesView fView;
    private Class fElementClass;
    private boolean fExpand;
    /**
     * This holds the table being processed so the UI Runnable in doOperation can read it. It is
     * set before each syncExec and cleared after the loop.
     */
    private ITable fTable;
    
    public ShowExtras(TablesView view, String title, Class elementClass, boolean expand) {
        super(view.getTreeViewer(), title);
        fView = view;
        fElementClass = elementClass;
        fExpand = expand;
    }
    
    protected void doOperation(final Object[] elements, IProgressMonitor monitor,
            final AbstractTreeViewer viewer, boolean enable) {
        final Runnable op = new Runnable() {
            public void run() {
                if (fExpand) {
                    viewer.refresh(fTable);
                    viewer.expandToLevel(fTable, 1);
                } else {
                    viewer.update(fTable, null);
                }
            }
        };
        // The task total is the element count. worked(1) is called before the type check, so
        // skipped non-table elements still count toward the total.
        monitor.beginTask(
            SharedMessages.getString("ShowExtras.monitor_label"), elements.length); //$NON-NLS-1$
        try {            
            // Cancellation is checked before each element. Elements that are not ITable are
            // skipped.
            for (int i = 0; i < elements.length && !monitor.isCanceled(); i++) {
                monitor.worked(1);
                if (!(elements[i] instanceof ITable))
                    continue;
                fTable = (ITable) elements[i];
                Object data= fTable.getUserData("madmin.ui.showIndexe");
                List list;
                if (data instanceof List)
                    list = (List) data;
                else
                    list= new ArrayList();
                // The list is stored back even when it already existed, so a newly created list is
                // kept. The changes below then happen in place on that stored list.
                fTable.setUserData("madmin.ui.showIndexe", list, false);
                if (enable) {
                    // The contains check keeps the class from being added twice.
                    if (!list.contains(fElementClass)) {
                        list.add(fElementClass);
                    }
                } else {
                    list.remove(fElementClass);
                }
                // syncExec blocks until op has run on the UI thread. That means fTable cannot be
                // overwritten before op reads it.
                fView.getSite().getShell().getDisplay().syncExec(op);
            }
            fTable = null;
        } finally {
            monitor.done();
        }
    }
    
    public void run() {
        final AbstractTreeViewer viewer = fView.getTreeViewer();
        final IStructuredSelection selection = getStructuredSelection();
        final Object[] elements = selection.toArray();
        IRunnableWithProgress op = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException,
                    InterruptedException
            {
                // enable is true unless every selected element already has the class. For example,
                // if one of two tables has it, both get it; if both have it, it is removed from
                // both. An empty selection gives false.
                doOperation(elements, monitor, viewer, !allContainElement(selection));
            }
        };
        try {
            // The operation is forked and can be cancelled. Any exception it throws, such as
            // InvocationTargetException or InterruptedException, is passed to handleError.
            fView.getSite().getWorkbenchWindow().run(true, true, op);
        } catch (Exception e) {
            UIPlugin.handleError(fView.getSite().getShell(), SharedMessages
                    .getString("error_occurred"), e); //$NON-NLS-1$
        }
    }
    
    public void update() {
        setChecked(allContainElement(getStructuredSelection()));
    }
    
    /**
     * This returns false at the first element that is not an IDbElement, has no stored List, or
     * whose list lacks the class. An empty selection returns true.
     */
    private boolean allContainElement(IStructuredSelection selection) {
        Object[] elements = selection.toArray();
        for (int i = 0; i < elements.length; i++) {
            if (!(elements[i] instanceof IDbElement))
                return false;
            Object show = ((IDbElement) elements[i]).getUserData("madmin.ui.showIndexe");
            if (!(show instanceof List))
                return false;
            if (!((List) show).contains(fElementClass))
                return false;
        }
        return true;
    }
}
