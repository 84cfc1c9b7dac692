/*
 * Resolves message keys, plain or formatted with arguments, through the inherited MAdminMessages
 * helpers against the fixed bundle name "SessionTiberoTb2Messages".
 */
package com.m.madmin.ui.session.tibero.tb2;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages {
	public static String getString(String key) {
		return getString("SessionTiberoTb2Messages", key); //$NON-NLS-1$ 
	}
	public static String getFormattedString(String key, Object... args) {
		return getFormattedString("SessionTiberoTb2Messages", key, args); //$NON-NLS-1$ 
	}
}
