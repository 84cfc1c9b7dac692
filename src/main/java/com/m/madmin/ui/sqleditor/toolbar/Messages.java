/*
 * Looks up toolbar strings in the SQLEditorToolbarMessages bundle, formatting them with arguments
 * when given, through the inherited MAdminMessages helpers.
 */
package com.m.madmin.ui.sqleditor.toolbar;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages {
    public static String getString(String key) {
        return getString("SQLEditorToolbarMessages", key); //$NON-NLS-1$
    }
    public static String getFormattedString(String key, Object... args) {
        return getFormattedString("SQLEditorToolbarMessages", key, args); //$NON-NLS-1$
    }
}
