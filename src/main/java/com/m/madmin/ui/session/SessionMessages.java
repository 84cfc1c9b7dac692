/*
 * Looks up plain and formatted message strings by key, always from the "SessionMessages" bundle
 * through the parent class.
 */
package com.m.madmin.ui.session;

import com.m.madmin.msg.MAdminMessages;

public class SessionMessages extends MAdminMessages {

	public static String getString(String key) {
		return getString("SessionMessages", key);
	}

	public static String getFormattedString(String key, Object...args) {
		return getFormattedString("SessionMessages", key, args);
	}
}
