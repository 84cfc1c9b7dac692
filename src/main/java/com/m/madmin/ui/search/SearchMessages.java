/*
 * Looks up localized strings for the search UI in the SearchMessages bundle through
 * MAdminMessages, with optional format arguments.
 */
package com.m.madmin.ui.search;

import com.m.madmin.msg.MAdminMessages;

public class SearchMessages extends MAdminMessages {

	public static String getString(String key) {
		return getString("SearchMessages", key); //$NON-NLS-1$
	}
	
	/**
	 * @param key
	 * @param args
	 */
	public static String getFormattedString(String key, Object ... args) {
		return getFormattedString("SearchMessages", key, args); //$NON-NLS-1$
	}
}
