/*
 * Fetches message strings for this package by passing this class's simple name, together with the
 * key, to the inherited MAdminMessages lookups.
 */
package com.m.madmin.ui.schema.role;

import com.m.madmin.msg.MAdminMessages;

public class SchemaRoleMessages extends MAdminMessages{

	public static String getString(String key) {
		return getString(SchemaRoleMessages.class.getSimpleName(), key);
	}
	
	public static String getFormattedString(String key, Object... args) {
		return getFormattedString(SchemaRoleMessages.class.getSimpleName(), key, args);
	}
	
}
