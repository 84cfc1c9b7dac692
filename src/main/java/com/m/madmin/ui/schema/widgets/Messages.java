/*
 * Looks up plain and formatted strings from the SchemaWidgetsMessages bundle through the
 * MAdminMessages helpers.
 */
package com.m.madmin.ui.schema.widgets;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages {

	public static String getString(String key) { 
		return getString("SchemaWidgetsMessages", key); 
	}
	
	public static String getFormattedString(String key, Object... args) {
		return getFormattedString("SchemaWidgetsMessages", key, args);
	}
}
