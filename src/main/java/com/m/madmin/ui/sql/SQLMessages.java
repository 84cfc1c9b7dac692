/*
 * Resolves message keys for this package by passing the fixed bundle name "SQLMessages" to the
 * inherited lookup helpers.
 */
package com.m.madmin.ui.sql;

import com.m.madmin.msg.MAdminMessages;

public class SQLMessages extends MAdminMessages {

	public static String getString(String key) {
		return getString("SQLMessages", key); //$NON-NLS-1$
	}

	public static String getFormattedString(String key, Object... args) {
		return getFormattedString("SQLMessages", key, args); //$NON-NLS-1$
	}
}
