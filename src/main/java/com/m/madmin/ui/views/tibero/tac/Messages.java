/*
 * Looks up localized strings for the tac views by passing the fixed name ViewsTiberoTb3Messages to
 * MAdminMessages, either plain or formatted with arguments.
 */
package com.m.madmin.ui.views.tibero.tac;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages{
	public static String getString(String key) {
		return getString("ViewsTiberoTb3Messages", key); //$NON-NLS-1$
	}
	
	public static String getFormattedString(String key, Object... args) {
		return getFormattedString("ViewsTiberoTb3Messages", key, args); //$NON-NLS-1$
	}
}
