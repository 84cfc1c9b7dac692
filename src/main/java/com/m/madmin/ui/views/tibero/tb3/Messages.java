/*
 * Supplies message lookups for this package by passing the fixed name ViewsTiberoTb3Messages to
 * MAdminMessages.
 */
package com.m.madmin.ui.views.tibero.tb3;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages {
	public static String getString(String key) {
		return MAdminMessages.getString("ViewsTiberoTb3Messages", key);
	}

	/**
	 * The arguments are forwarded unchanged for formatting.
	 */
	public static String getFormattedString(String key, Object... args) {
		return MAdminMessages.getFormattedString("ViewsTiberoTb3Messages", key, args);
    }
}
