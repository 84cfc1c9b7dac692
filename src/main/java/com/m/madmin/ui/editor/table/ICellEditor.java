package com.m.madmin.ui.editor.table;

import org.eclipse.swt.widgets.Control;

/**
 * Handles data display and editing
 *
 */
public interface ICellEditor {

	/**
	 * Set the content to edit
	 *
	 * @param content - specifies the content, either cellContent or insertRowContent.
	 * @param display - specifies the type of representation
	 */
	public void setContent(Object content, int display);

	/**
	 * Get the edited content
	 *
	 * @return the edited content
	 */
	public Object getContent();

	/**
	 * Format a value
	 *
	 * @param content
	 * @param what - specifies the type of representation
	 * @return the formatted value
	 */
	public String format(Object content, int what);

	/**
	 * Open the dialog
	 *
	 * @param parent
	 */
	public void openDialog(Control parent);

	/**
	 * Open the inplace editor
	 *
	 * @param table
	 * @param text
	 * @return the edited text
	 */
	public String configure(Control table, String text);
}
