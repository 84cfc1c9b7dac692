/*
 * Looks up plain and formatted strings from the SchemaTableMessages bundle through the inherited
 * MAdminMessages helpers.
 */
package com.m.madmin.ui.schema.table;

import com.m.madmin.msg.MAdminMessages;

public class SchemaTableMessages extends MAdminMessages {
	
	public static String getString(String key) {
		return getString("SchemaTableMessages", key);
	}
	
	public static String getFormattedString(String key, Object... args) {
		return getFormattedString("SchemaTableMessages", key, args);
	}
}
