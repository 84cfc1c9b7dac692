package com.m.madmin.ui.preference;

import com.m.madmin.msg.MAdminMessages;

/**
 * Message lookup for the preference pages. Keys are resolved under this class's simple name.
 */
public class PreferenceMessages extends MAdminMessages
{
	/**
	 * Only the static methods are used, so there are no instances.
	 */
	private PreferenceMessages() {
	}	
	
	/** 
	 * Get the string value from the bundle for the string
	 * represented by the given key
	 * 
	 * @param  key  of the string to get.
	 * @return String  the string value.
	 */ 
	public static String getString(String key) {
		// Renaming this class changes the lookup name, since it comes from getSimpleName.
		return getString(PreferenceMessages.class.getSimpleName(), key);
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
    	return getFormattedString(PreferenceMessages.class.getSimpleName(), key, args);
    }
}
