/*
 * Looks up localized table-editor strings, plain or formatted with arguments, in the
 * EditorTableInternalMessages bundle through the base message class.
 */
package com.m.madmin.ui.editor.table.internal;

import com.m.madmin.msg.MAdminMessages;

public class TableEditorMessages extends MAdminMessages {

	private TableEditorMessages() {}
	
	public static String getString(String key)
	{
		return getString("EditorTableInternalMessages", key);
	}

	public static String getFormattedString(String key, Object[] args)
	{
		return getFormattedString("EditorTableInternalMessages", key, args);
	}
}
