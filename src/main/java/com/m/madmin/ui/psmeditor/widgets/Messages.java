package com.m.madmin.ui.psmeditor.widgets;

import com.m.madmin.msg.MAdminMessages;

/**
 * Messages for the PSM editor widgets, looked up under a fixed name.
 */
public class Messages extends MAdminMessages
{
	private Messages() {
	}	
	
	/** 
	 * Get the string value from the bundle for the string
	 * represented by the given key
	 * 
	 * @param  key  of the string to get.
	 * @return String  the string value.
	 */ 
	public static String getString(String key) {
		// The name is a literal, so renaming this class does not change the lookups.
		return getString("PSMEditorWidgetMessages", key);
	}
	
	/** 
	 * Get the formatted string value from the bundle for the string
	 * represented by the given key. The <code>args</code> are placed
	 * as the first, second, etc., place holders ({0}, {1}, etc.) in the
	 * string.
	 * 
	 * @param  key  of the string to get.
	 * @param  args the parameters to bind to the String
	 * @return String  the formated string value.
	 */ 
	public static String getFormattedString(String key, Object ... args)
    {
    	return getFormattedString("PSMEditorWidgetMessages", key, args);
    }	
}
