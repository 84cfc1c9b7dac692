/*
 * Binds the inherited MAdminMessages lookups to the bundle name SchemaTablespaceMessages, so
 * callers pass only a key, plus arguments when formatting.
 */
package com.m.madmin.ui.schema.tablespace.tibero.nb3;

import com.m.madmin.msg.MAdminMessages;

public class SchemaTablespaceTiberoNB3Messages extends MAdminMessages {
	public static String getString(String key) {
		return getString("SchemaTablespaceMessages", key);
	}
	
	public static String getFormattedString(String key, Object... args) {
		return getFormattedString("SchemaTablespaceMessages", key, args);
	}
}
