/*
 * Looks up tablespace widget message strings by passing a fixed bundle name to the MAdminMessages
 * getString and getFormattedString helpers.
 */
package com.m.madmin.ui.schema.tablespace.widgets;

import com.m.madmin.msg.MAdminMessages;

public class SchemaTablespaceWidgetMessages extends MAdminMessages {
	
    public static String getString(String key) {
    	return getString("SchemaTablespaceWidgetMessages", key);
    }

    public static String getFormattedString(String key, Object... args) {
    	return getFormattedString("SchemaTablespaceWidgetMessages", key, args);
    }
}
