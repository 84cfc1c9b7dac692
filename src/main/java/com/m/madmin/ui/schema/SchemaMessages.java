/*
 * Looks up UI strings for the schema views by key, passing the fixed bundle name "SchemaMessages"
 * to MAdminMessages; getFormattedString also fills in the given arguments.
 */
package com.m.madmin.ui.schema;

import com.m.madmin.msg.MAdminMessages;

public class SchemaMessages extends MAdminMessages{
	private SchemaMessages() {
	}
	
	public static String getString(String key) {
		return MAdminMessages.getString("SchemaMessages", key); //$NON-NLS-1$
	}

	public static String getFormattedString(String key, Object...args) {
		return MAdminMessages.getFormattedString("SchemaMessages", key, args); //$NON-NLS-1$
	}
}
