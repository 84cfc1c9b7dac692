/*
 * Looks up localized strings for the Oracle session screens by passing the fixed bundle name
 * SessionOracleMessages to the inherited MAdminMessages lookups.
 */
package com.m.madmin.ui.session.oracle;

import com.m.madmin.msg.MAdminMessages;

public class SessionOracleMessages extends MAdminMessages {		
	public static String getString(String key) {
        return getString("SessionOracleMessages", key); //$NON-NLS-1$
    }
	
	public static String getFormattedString(String key, Object... args) {
        return getFormattedString("SessionOracleMessages", key, args); //$NON-NLS-1$
    }
}
