/*
 * Resolves strings for the Tibero schema screens by passing the SchemaTiberoMessages bundle name
 * to the MAdminMessages lookups.
 */
package com.m.madmin.ui.schema.tibero;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages {

	public static String getString(String key) {
		return getString("SchemaTiberoMessages", key); //$NON-NLS-1$		
	}
	
	public static String getFormattedString(String key, Object... args) {
		return getFormattedString("SchemaTiberoMessages", key, args); //$NON-NLS-1$		
	}
}
