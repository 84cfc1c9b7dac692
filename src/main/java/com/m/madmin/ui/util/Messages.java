/*
 * Looks up UI utility strings by key from the "UtilMessages" bundle, plain or formatted with
 * arguments, via the shared MAdminMessages helpers.
 */
package com.m.madmin.ui.util;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages{

    public static String getString(String key) {
        return getString("UtilMessages", key); //$NON-NLS-1$
    }
    
    public static String getFormattedString(String key, Object... args) {
        return getFormattedString("UtilMessages", key, args); //$NON-NLS-1$
    }

}
