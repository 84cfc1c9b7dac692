/*
 * Looks up SQL editor message strings, plain or formatted with arguments, using the fixed bundle
 * name SQLEditorMessages through inherited MAdminMessages helpers.
 */
package com.m.madmin.ui.sqleditor;

import com.m.madmin.msg.MAdminMessages;

public class SQLEditorMessages extends MAdminMessages{

	public static String getString(String key){
		
		return getString("SQLEditorMessages", key);
	}
	
	public static String getFormattedString(String key, Object... args) {
		return getFormattedString("SQLEditorMessages", key, args);
	}
	
}
