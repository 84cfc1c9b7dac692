/*
 * Resolves procedure-screen strings by forwarding keys to MAdminMessages under the fixed bundle
 * name SchemaProcedureMessages.
 */
package com.m.madmin.ui.schema.procedure;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages {

	private Messages() {
	}

	public static String getString(String key) {
		return getString("SchemaProcedureMessages", key);
	}

	public static String getFormattedString(String key, Object... args) {
		return getFormattedString("SchemaProcedureMessages", key, args);
	}

}
