package com.m.madmin.ui.editor.table;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

public class ClearFilterAction extends TableEditorAction {
	
	/**
	 * Constructor for ClearFilterAction.
	 */
	public ClearFilterAction() {
		super(Messages.getString("ClearFilterAction.ClearFilterTitle")); //$NON-NLS-1$
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "madmin.ui.tableEditor_clear_filter"); //$NON-NLS-1$
	}
	
	/**
	 * The <code>ClearFilterAction</code> implementation of this <code>Action</code>
	 * method clear the text in the filter area.
	 */
	public void run() {
		TableEditor editor = getActiveEditor();
		if (editor == null)
			return;
		// An empty string clears the filter; the ruler text is not touched directly.
		editor.changeFilter(""); //$NON-NLS-1$
	}
	
	
	/**
	 * Show this action only if there is text in the filter ruler.
	 */
	public void fillMenu(IMenuManager menu, ISelection selection) {
		TableEditor editor = getActiveEditor();
		if (editor == null)
			return;
		
		// If the ruler has no StyledText child, nothing is added to the menu.
		StyledText text = getTextWidget(editor.getFilterRuler());
		if (text != null) {
			// Whitespace-only filter text counts as empty, so the entry is not offered.
			if (text.getText().trim().length() > 0) {
				menu.add(this);
			}
		}
	}
	
	/*
	 * returns the StyledText widget from the ruler. 
	 */
	private StyledText getTextWidget(Composite ruler) {
		// Only direct children are searched, and the first StyledText found is returned.
		Control[] children = ruler.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof StyledText)
				return (StyledText)children[i];
		}
		return null;
	}
}
