/*
 * Deletes the rows selected in the active TableEditor from its table. run checks the editor, table
 * and selection, may ask for confirmation, then deletes the rows one by one inside a cancelable
 * workbench progress runnable. Each row is deleted on the UI thread through a single RowDeleter
 * that keeps the running update count and the last row's failure. Afterwards the affected-row
 * count goes to the status line, the remembered confirmation data is cleared unless it was kept,
 * and the viewer is refreshed.
 */
package com.m.madmin.ui.editor.table;

import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.MAdminPreferencePage;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.editor.table.internal.CustomDialog;
import com.m.madmin.ui.editor.table.internal.TableEditorMessages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Fire the delete command.
 */
public class DeleteRowAction extends TableEditorAction 
{
    /**
     * Reused for every row: setIndex picks the row, then run executes on the UI thread.
     */
    private class RowDeleter implements Runnable
    {
        private ITable fTable;
        private Object[] fRows;
        private int fIndex;
        /**
         * Sum of the table's update counts over all rows deleted so far.
         */
        private int fCount;
        private DataException fException;

        public RowDeleter(ITable table, Object[] rows)
        {
            fTable = table;
            fRows = rows;
        }
        public void run()
        {
            fException = null;
            try
            {
                // Each selected element is expected to be the row's value array.
                Object[] row = (Object[]) fRows[fIndex];
                fTable.deleteRow(row);
                int count = fTable.getUpdateCount();
                // Negative update counts are left out of the total.
                if (count >= 0)
                    fCount += count;
            }
            catch (DataException e)
            {
                // Holds the failure of the current row. It is cleared at the start of each run.
                fException = e;
            }
        }
        public void setIndex(int index)
        {
            fIndex = index;
        }
        public int getCount()
        {
            return fCount;
        }
        public DataException getException()
        {
            return fException;
        }
    }

	/** 
	 * Constructor for DeleteRowAction
	 */
	public DeleteRowAction() 
	{
		super(TableEditorMessages.getString("action_delete_row_text")); //$NON-NLS-1$
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "madmin.ui.tableEditor_deleteRow"); //$NON-NLS-1$
	}
	
	/**
	 * The <code>DeleteRowAction</code> implementation of this <code>Action</code>
	 * method deletes the selected row from the result set.
	 */
	public void run() 
	{
	    IEditorPart part = UIPlugin.getActiveEditor();
	    if (! (part instanceof TableEditor))
	    {
	        return;
	    }
		final TableEditor editor = (TableEditor) part;
		if (editor == null)
			return;
			
		/* If there is no table or the table is dynamic, do nothing */
		final ITable table = editor.getTableFromEditorInput();
		// Dynamic tables are not editable this way, so nothing is deleted.
		if (table == null || table.isDynamic() )
			return;
			
		ISelection selection = editor.getViewer().getSelection();
		if ( selection.isEmpty()) 
		{
			// nothing selected.
			return;			
		} 
		if (!(selection instanceof IStructuredSelection))
		{
			return;
		}
		
		IColumn[] columns = null;
		try
		{
		    columns = table.getColumns();
		}
		catch (DataException e)
		{
		    UIPlugin.logError("Couldn't read columns", e); //$NON-NLS-1$
		    return;
		}
		
		final IStructuredSelection structSel = (IStructuredSelection) selection;
		boolean saveState = false;
		if (MAdminPreferencePage.warnBeforeDelete())
		{
		    int num = structSel.size();
		    int retCode = CustomDialog.openConfirm(UIPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
		        TableEditorMessages.getString("DeleteRowAction.title"), //$NON-NLS-1$
		        num == 1 ? TableEditorMessages.getString("confirm.delete.message.one") : //$NON-NLS-1$
		            TableEditorMessages.getFormattedString("confirm.delete.message.more", new Object[] { new Integer(num) }), //$NON-NLS-1$
		        columns, CustomDialog.PRESELECT_PK, "com.m.madmin.column.delete"); //$NON-NLS-1$
		    // Bit 0 of the return code asks to keep the confirmation choice, and any code above 1
		    // aborts: 1 deletes and keeps the choice, 0 deletes without keeping it, 2 or 3 return.
		    saveState = (retCode & 1) > 0;
		    if (retCode > 1)
		        return;
		}
		
		IRunnableWithProgress op = new IRunnableWithProgress() 
		{
			public void run(IProgressMonitor monitor) 
			    throws InvocationTargetException, InterruptedException 
			{
	            Object[] elements = structSel.toArray();
	            RowDeleter deleter = new RowDeleter(table, elements);
	            int n = elements.length;
	            monitor.beginTask(TableEditorMessages.getString("Deleting"), n); //$NON-NLS-1$
	            // The first progress subtask appears after one second and then at most every half
	            // second.
	            long time = System.currentTimeMillis() + 1000;
	            Display display = getActivePart().getSite().getShell().getDisplay();
	            // Cancellation is checked before each row, so rows already deleted stay deleted.
	            for (int i=0; i < n && ! monitor.isCanceled(); i++)
	            {
	                monitor.worked(1);
	                if (System.currentTimeMillis() > time)
	                {
	                    monitor.subTask(TableEditorMessages.getFormattedString("Deleting_progress", 
	                        new Object[] { new Integer(i+1), new Integer(n) })); //$NON-NLS-1$
	                    time = System.currentTimeMillis() + 500;
	                }
	                deleter.setIndex(i);
	                // syncExec waits until the row is handled on the UI thread, so the exception
	                // read next belongs to this row.
	                display.syncExec(deleter);
	                if (deleter.getException() != null)
	                {
	                    // A failed row is reported and the loop goes on with the next one.
	                    UIPlugin.handleError(TableEditorMessages.getString("Unable_to_delete_row"), deleter.getException()); //$NON-NLS-1$
	                }
	            }
	            monitor.done();

	            // update status bar to display number of rows deleted
	    	    editor.setStatusMessage(deleter.getCount() + TableEditorMessages.getString("affect_mesg"), table, true); //$NON-NLS-1$
			}
		};
	    try
	    {
	        // Runs the operation forked and cancelable in the workbench window's progress context.
	        getActivePart().getSite().getWorkbenchWindow().run(true, true, op);
	    }
	    catch (Exception e)
	    {
	        UIPlugin.logError("Unexpected Error", e); //$NON-NLS-1$
	    }			
	    // Unless the user chose to keep it, the data stored under the column-delete key is cleared
	    // on the table and every column.
	    if (!saveState)
	    {
	        // forget the remembered confirmation choice
	        table.setUserData("com.m.madmin.column.delete", null, false); //$NON-NLS-1$
	        for (int i=0; i<columns.length; i++)
	        {
	            columns[i].setUserData("com.m.madmin.column.delete", null, false); //$NON-NLS-1$
	        }
	    }
		
		/* Ask the viewer to refresh its rows. */
		editor.refreshViewer(true);
	}
	
	

	/*
	 * @see IPartListener#partActivated(IWorkbenchPart)
	 */
	public void partActivated(IWorkbenchPart part) {
		super.partActivated(part) ;
		update() ;
	}
	/* (non-Javadoc)
	 * Method declared on IAction.
	 */
	public void update() 
	{
	    // Stays enabled when no table editor is active, and otherwise only while the viewer has a
	    // selection.
	    boolean enabled = true;
		TableEditor editor = getActiveEditor();
		if (editor != null)
			enabled = !editor.getViewer().getSelection().isEmpty() ;
	    setEnabled(enabled);
	}
}
