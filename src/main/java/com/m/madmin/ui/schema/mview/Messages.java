/*
 * Looks up plain and formatted strings in the SchemaMViewMessages bundle by passing that bundle
 * name to the MAdminMessages helpers.
 */
package com.m.madmin.ui.schema.mview;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages {
    
	public static String getString(String key) {
		return MAdminMessages.getString("SchemaMViewMessages", key);
	}	

	public static String getFormattedString(String key, Object... args) {
		return MAdminMessages.getFormattedString("SchemaMViewMessages", key, args);
	}

}
