/*
 * Looks up trigger UI strings and formatted strings in the "SchemaTriggerMessages" bundle through
 * the shared message base class.
 */
package com.m.madmin.ui.schema.trigger;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages {

	public static String getString(String key) {
		return getString("SchemaTriggerMessages", key);
	}

	public static String getFormattedString(String key, Object... args) {
		return getFormattedString("SchemaTriggerMessages", key, args);
	}
}
