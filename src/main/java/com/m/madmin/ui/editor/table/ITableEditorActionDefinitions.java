package com.m.madmin.ui.editor.table;

/**
 * Id of commands related to the table editor
 */
public interface ITableEditorActionDefinitions {
	// application
	public static final String CANCEL = "madmin.ui.cancel"; //$NON-NLS-1$

	// navigation
	public static final String REFRESH = "madmin.ui.refresh"; //$NON-NLS-1$
	public static final String EDIT_COND = "madmin.ui.editcondition"; //$NON-NLS-1$

	/**
	 * Command ids are matched as exact strings, so renaming a value stops it matching anything
	 * registered under the old one.
	 */
	public static final String STEP_UP = "madmin.ui.up"; //$NON-NLS-1$
	public static final String STEP_DOWN = "madmin.ui.down"; //$NON-NLS-1$
	public static final String STEP_LEFT = "madmin.ui.left"; //$NON-NLS-1$
	public static final String STEP_RIGHT = "madmin.ui.right"; //$NON-NLS-1$

	public static final String SCROLL_FORWARD = "madmin.ui.scroll_forward"; //$NON-NLS-1$
	public static final String SCROLL_BACKWARD = "madmin.ui.scroll_backward"; //$NON-NLS-1$
	public static final String SCROLL_TOP = "madmin.ui.scroll_top"; //$NON-NLS-1$
	public static final String SCROLL_BOTTOM = "madmin.ui.scroll_bottom"; //$NON-NLS-1$

	public static final String GOTO_COLUMN = "madmin.ui.goto_column"; //$NON-NLS-1$

	// copy, insert, paste
	public static final String COPY_AS_INSERT = "madmin.ui.copy_as_insert"; //$NON-NLS-1$
	public static final String INSERT_ROW = "madmin.ui.insert_row"; //$NON-NLS-1$
	public static final String INSERT_ROW_DEFAULTS = "madmin.ui.insert_row_defaults"; //$NON-NLS-1$
	public static final String PASTE_ROW = "madmin.ui.paste_row"; //$NON-NLS-1$
	public static final String EDIT_MODE = "madmin.ui.editmode"; //$NON-NLS-1$
}
