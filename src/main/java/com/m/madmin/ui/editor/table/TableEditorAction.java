package com.m.madmin.ui.editor.table;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.PartEventAction;

/**
 * Abstract base action for table editors.
 */
public abstract class TableEditorAction extends PartEventAction {

	
	public TableEditorAction(String text) {
		super(text);
	}
	
	
	/**
	 * Convenience method.
	 * 
	 * @return the active table editor, or <code>null</code> if the active part is not a table editor.
	 */
	protected TableEditor getActiveEditor() {
		IWorkbenchPart activePart = getActivePart();
		// Every successful lookup calls setNLSDateFormat on the editor before returning it.
		if (activePart instanceof TableEditor) {
			((TableEditor)activePart).setNLSDateFormat();
			return (TableEditor)activePart;
		}
		return null;
	}
}
