/*
 * Looks up this package's UI strings in the "SessionTiberoNB3Messages" bundle through
 * MAdminMessages, either plain or formatted with arguments.
 */
package com.m.madmin.ui.session.tibero.nb3;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages {

	public static String getString(String key) {
		return getString("SessionTiberoNB3Messages", key);
	}
	
	public static String getFormattedString(String key, Object... args) {
		return getFormattedString("SessionTiberoNB3Messages", key, args);
	}
	
}
