/*
 * Looks up localized strings for the nb3 views by passing the fixed name ViewsTiberoNb3Messages to
 * MAdminMessages, either plain or formatted with arguments.
 */
package com.m.madmin.ui.views.tibero.nb3;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages{
	public static String getString(String key) {
		return getString("ViewsTiberoNb3Messages", key); //$NON-NLS-1$
	}
	
	public static String getFormattedString(String key, Object... args) {
		return getFormattedString("ViewsTiberoNb3Messages", key, args); //$NON-NLS-1$
	}
}
