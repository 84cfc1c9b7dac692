package com.m.madmin.ui.editor.table;

import com.m.madmin.msg.MAdminMessages;

/**
 * Accessor class for String translations
 */
public class Messages extends MAdminMessages {
	
	/**
	 * No instances; use the static accessor only.
	 */
	private Messages() {};
		
	public static String getString(String key) {
		// Keys are looked up in the "EditorTableMessages" bundle.
		return getString("EditorTableMessages", key);//$NON-NLS-1$
	}	

}
