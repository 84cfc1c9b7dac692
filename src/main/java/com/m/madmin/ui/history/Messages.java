/*
 * Returns localized history-view strings by passing each key, together with the bundle name
 * HistoryMessages, to the inherited two-argument getString.
 */
package com.m.madmin.ui.history;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages {
	private Messages() {
	}

	public static String getString(String key) {
		return getString("HistoryMessages", key); //$NON-NLS-1$
	}
}
