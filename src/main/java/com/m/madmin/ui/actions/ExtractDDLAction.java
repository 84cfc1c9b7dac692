/*
 * Copies CREATE TABLE statements for the selected tables to the clipboard as plain text. run
 * captures the selected table elements and wraps extractDDL in a progress runnable. That runnable
 * is forked and cancelable when a runnable context was given, and otherwise runs directly with a
 * null monitor. The text passes back through a one-element array shared with the runnable, and the
 * clipboard is written only when that text is non-empty.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.IQueryBuilder;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.internal.SharedMessages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.PlatformUI;

public class ExtractDDLAction extends DbElementSelectionAction
{

	/**
	 * May be null, in which case run calls the operation directly on the current thread without a
	 * progress monitor.
	 */
	private IRunnableContext	fContext;
	private Clipboard			fClipboard;

	public ExtractDDLAction(ISelectionProvider provider, IRunnableContext context, Clipboard clipboard)
	{
		super(provider, ActionMessages.getString("ExtractDDLAction.label"));//$NON-NLS-1$

		fContext = context;
		fClipboard = clipboard;

		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "madmin.ui.extract_ddl");//$NON-NLS-1$
	}

	public void run()
	{
		final IDbElement[] elements = getSelectedElementsOfSameType(ITable.class);

		// A one-element array acts as a mutable holder, because the anonymous runnable can only
		// capture final locals; it stays null if extraction fails or is canceled.
		final String[] result = new String[] { null };

		IRunnableWithProgress op = new IRunnableWithProgress()
		{
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
			{
				try
				{
					if (monitor != null)
					{
						// Total work is the element count, but extractDDL reports one unit only
						// for elements that resolve to a database and a table.
						monitor.beginTask(ActionMessages.getString("ExtractDDLAction.progress"), elements.length);//$NON-NLS-1$
					}
					result[0] = extractDDL(elements, monitor);
				}
				catch (DataException e)
				{
					// The DataException is reported here, inside the runnable, so result[0] stays
					// null and the clipboard is left unchanged.
					UIPlugin.handleError(ActionMessages.getString("ExtractDDLAction.error"), e);//$NON-NLS-1$
				}
				finally
				{
					if (monitor != null)
					{
						monitor.done();
					}
				}
			}
		};
		try
		{
			if (fContext != null)
			{
				// Forked and cancelable, so extraction runs off the UI thread and the user's
				// cancel is seen after each table.
				fContext.run(true, true, op);
			}
			else
			{
				op.run(null);
			}
		}
		catch (Exception e)
		{
			// Failures from the context itself, such as an InvocationTargetException or
			// InterruptedException, are only logged.
			UIPlugin.logError(SharedMessages.getString("unexpected_error"), e);//$NON-NLS-1$
		}
		// An empty string means no statement was built, and null means failure or cancel; both
		// leave the previous clipboard contents in place.
		if (result[0] != null && result[0].length() > 0)
		{
			fClipboard.setContents(result, new Transfer[] { TextTransfer.getInstance() });
		}
	}

	/**
	 * Each statement is followed by ";\n", so two tables yield "stmtA;\nstmtB;\n". Elements
	 * without a database or table adapter are skipped silently.
	 */
	protected String extractDDL(IDbElement[] elements, IProgressMonitor monitor) throws DataException
	{
		StringBuffer ddl = new StringBuffer();
		for (int i = 0; i < elements.length; i++)
		{
			IDatabase database = getDatabaseFromElement(elements[i]);
			if (database != null)
			{
				ITable table = elements[i].getAdapter(ITable.class);
				if (table != null)
				{
					IQueryBuilder builder = CorePlugin.getQueryBuilder(database);
					// The preference is read again for every table.
					boolean withConstraints = UIPlugin.getDefault().getPreferenceStore().getBoolean("copy_ddl_with_constraints");//$NON-NLS-1$
					String statement = builder.buildCreateTableStatement(table, true, withConstraints, true, monitor);
					if (statement != null)
					{
						ddl.append(statement).append(";\n");//$NON-NLS-1$
					}
					if (monitor != null)
					{
						if (monitor.isCanceled())
						{
							// Cancel discards the text built so far, so nothing partial reaches
							// the clipboard.
							return null;
						}
						monitor.worked(1);
					}
				}
			}
		}
		return ddl.toString();
	}

}
