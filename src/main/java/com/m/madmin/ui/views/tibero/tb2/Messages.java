/*
 * Supplies message lookups for this package by passing the fixed name ViewsTiberoTb2Messages to
 * MAdminMessages.
 */
package com.m.madmin.ui.views.tibero.tb2;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages {
    public static String getString(String key) {
        return MAdminMessages.getString("ViewsTiberoTb2Messages", key);
    }
    /**
     * The arguments are passed through unchanged for formatting.
     */
    public static String getFormattedString(String key, Object... args) {
        return MAdminMessages.getFormattedString("ViewsTiberoTb2Messages", key, args);
    }
}
