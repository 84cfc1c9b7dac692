/*
 * Provides static lookups of Oracle schema texts from the SchemaOracleMessages bundle through
 * MAdminMessages, either plain or formatted with arguments.
 */
package com.m.madmin.ui.schema.oracle;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages {

	private Messages() {
	}

	public static String getString(String key) {
		return MAdminMessages.getString("SchemaOracleMessages", key); //$NON-NLS-1$
	}
	
	public static String getFormattedString(String key, Object... args) {
		return MAdminMessages.getFormattedString("SchemaOracleMessages", key, args); //$NON-NLS-1$
	}
}
