/*
 * Returns Oracle init-parameter strings by passing each key, with the bundle name
 * InitparamOracleMessages, to the inherited getString.
 */
package com.m.madmin.ui.initparam.oracle;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages {
	private Messages() {
	}

	public static String getString(String key) {
		return getString("InitparamOracleMessages", key);

	}
}
