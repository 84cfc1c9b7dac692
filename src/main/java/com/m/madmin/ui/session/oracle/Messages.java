/*
 * Looks up this package's strings in the "SessionOracleMessages" bundle through the shared
 * MAdminMessages helpers.
 */
package com.m.madmin.ui.session.oracle;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages {
	
	public static String getString(String key) {
		return getString("SessionOracleMessages",key);
	}
	
	public static String getFormattedString(String key,Object... args) {
		return  getFormattedString("SessionOracleMessages", key,args);
	}
}
