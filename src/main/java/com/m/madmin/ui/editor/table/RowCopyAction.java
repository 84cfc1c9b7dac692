/*
 * Copies the selected rows as text, either as plain values or as SQL insert statements. run reads
 * the preferences, prepares an insert builder and the active table when copying as inserts, then
 * calls the inherited run. The iterate override writes each value into the buffer and records its
 * begin and end offsets in a shared list. After the copy, those offsets go onto the shell given to
 * setShell under the key "indexes", where getIndexes reads them back through an editor's workbench
 * window.
 */
package com.m.madmin.ui.editor.table;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.IQueryBuilder;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.IActiveDatabaseProvider;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.actions.CopyAction;
import com.m.madmin.ui.editor.table.internal.TableEditorMessages;
import com.m.madmin.ui.internal.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Action for copying row data.
 */
public class RowCopyAction extends CopyAction {

	private Shell shell;
	
	/**
	 * Flat list of Integer offsets into the copy buffer, two per scalar value written: where it
	 * begins, then where it ends.
	 */
	private List indexes;
	
	private String nullString;
	private String columnSeparator;
	private boolean asInserts;
	
	private IQueryBuilder builder;
	private ITable table;
	
	public RowCopyAction(Clipboard clipboard, boolean asInserts) {
		super(clipboard);
		this.asInserts = asInserts;
		setText((asInserts) ? TableEditorMessages.getString("RowCopyAction.copy_as_inserts") : TableEditorMessages.getString("RowCopyAction.copy_rows")); //$NON-NLS-2$ //$NON-NLS-1$
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "madmin.ui.tableEditor_rowcopy"); //$NON-NLS-1$
	}


	public void run() {
		
		// A fresh list on each run keeps offsets from an earlier copy out of this one.
		indexes = new ArrayList();
		
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		// Null cell values are written as this preference string rather than as "null".
		nullString = store.getString("literal_as_SQL_NULL"); //$NON-NLS-1$
		columnSeparator = store.getString("col_separator"); //$NON-NLS-1$
				
		if (asInserts) {
			// Only insert mode needs these. The builder is null when there is no active part or it
			// has no database provider adapter, and copyAsInsert then falls back to plain text.
			builder = initBuilder();
			table = getActiveTable();
		}
		
		super.run();
	
		// Offsets are published only when setShell was called; for example the list [0, 3, 4, 7]
		// becomes int[] {0, 3, 4, 7}.
		if (shell != null) {
			int[] indexArray = new int[indexes.size()];
			
			for (int i = 0; i < indexArray.length; i++) {
				indexArray[i] = ((Integer) indexes.get(i)).intValue();
			}
				
			shell.setData("indexes", indexArray); //$NON-NLS-1$
		}
	}
	
	
	private  ITable getActiveTable() {
		IEditorPart editor = UIPlugin.getActiveEditor();
		// Null when the active editor is not a TableEditor, which buildInsertStatement then
		// receives as the table.
		return (editor instanceof TableEditor) ? ((TableEditor)editor).getTableFromEditorInput() : null;
	}
	

	private IQueryBuilder initBuilder() {
		 IWorkbenchPart part = UIPlugin.getActivePart();
		 if (part == null) {
		 	return null;
		 }
		 IActiveDatabaseProvider dbProvider =
		  	part.getAdapter(IActiveDatabaseProvider.class);
		 if (dbProvider == null) {
			return null;
		 }
		 IDatabase database = dbProvider.getActiveDatabase();
		 return CorePlugin.getQueryBuilder(database);
	}
	

	/**
	 * @see com.m.madmin.ui.actions.CopyAction#iterate(Object[], StringBuffer, String)
	 */
	protected void iterate(Object[] elements, StringBuffer sb, String sep) {
		
		for (int i = 0; i < elements.length; i++) {
			 
			if (i > 0) {
				sb.append(sep);
			}
			 
			Object obj = elements[i];
			// A nested array is a row: rows are joined by sep, and the recursion joins a row's
			// cells with the column separator preference.
			if (obj instanceof Object[]) {
				if (asInserts) {
					copyAsInsert((Object[])obj, sb);
				}
				else {
					iterate((Object[])obj, sb, columnSeparator);
				}
			} 
			else {
				
				// Begin and end offsets bracket the value: with "ab" followed by a separator
				// already in the buffer (length 3) and a value of 42, this adds 3 and then 5.
				indexes.add(new Integer(sb.length()));
				
				if (obj instanceof byte[]) {
					String prefix = UIPlugin.getDefault().getPreferenceStore().getString("binary_prefix"); //$NON-NLS-1$
					sb.append(Utilities.toBinary((byte[])obj, prefix));
				}
				else {
					sb.append((obj != null) ? obj : nullString);
				}
				
				indexes.add(new Integer(sb.length()));
			}
		}
	}
	
	
	/* 
	 * Appends a copied row as an insert statement.
	 */
	private void copyAsInsert(Object[] obj, StringBuffer sb) {
		// Without a builder the row is copied as separated values, so it still gets offsets.
		if (builder == null) {
			iterate(obj, sb, columnSeparator);
			return;
		}
		try {
			// On a DataException nothing is written for the row, but the separator before it has
			// already been appended.
			sb.append(builder.buildInsertStatement(table, obj, true, true, false));
			sb.append(';');
		}
		catch (DataException ex) {
			ex.printStackTrace();
		}
	}
	

	protected boolean updateSelection(IStructuredSelection selection) {
		 // Enabled for any non-empty selection.
		 return !selection.isEmpty();
	}
	
	
	/**
	 * Sets the shell on which to store data.
	 */
	public void setShell(Shell shell) {
		this.shell = shell;
	}


	/**
	 * Returns an array of copy selection indexes (beginning offset and end offset) stored
	 * for the specified editor, or null if none are stored.
	 */
	public static int[] getIndexes(IEditorPart editor) {
		// Null when nothing of type int[] is stored under the key.
		Object obj = editor.getSite().getWorkbenchWindow().getShell().getData("indexes"); //$NON-NLS-1$
		return (obj instanceof int[]) ? (int[])obj : null;
	}
}
