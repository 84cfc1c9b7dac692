/*
 * Looks up this package's UI strings in the SessionTiberoTacMessages bundle through
 * MAdminMessages, either plain or formatted with arguments.
 */
package com.m.madmin.ui.session.tibero.tac;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages {
	public static String getString(String key) {
		return getString("SessionTiberoTacMessages", key);
	}
	
	public static String getFormattedString(String key, Object... args) {
		return getFormattedString("SessionTiberoTacMessages", key, args);
	}	
}
