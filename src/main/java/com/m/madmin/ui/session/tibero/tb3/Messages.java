/*
 * Looks up localized text by key in the SessionTiberoTb3Messages bundle, through the lookup that
 * MAdminMessages provides.
 */
package com.m.madmin.ui.session.tibero.tb3;

import com.m.madmin.msg.MAdminMessages;

/**
 * Localized messages for the session_tibero.tb3 plug-in.
 *  
 */
public class Messages extends MAdminMessages {
	public static String getString(String key) {
		return getString("SessionTiberoTb3Messages", key); //$NON-NLS-1$
	}
	
	/**
	 * Fills the looked-up pattern with args.
	 */
	public static String getFormattedString(String key, Object... args) {
		return getFormattedString("SessionTiberoTb3Messages", key, args); //$NON-NLS-1$
	}
}
