/*
 * Resolves message keys against the ViewsDBASQLMessages bundle through the inherited
 * MAdminMessages lookups, with optional format arguments.
 */
package com.m.madmin.ui.views.dba.sql;

import com.m.madmin.msg.MAdminMessages;

public class ViewsDBASQLMessages extends MAdminMessages {

	private static final String BUNDLE_NAME = "ViewsDBASQLMessages";
	
    public static String getString(String key) {
        return getString(BUNDLE_NAME, key);
    }
    public static String getFormattedString(String key, Object... args) {
        return getFormattedString(BUNDLE_NAME, key, args);
    }

}
