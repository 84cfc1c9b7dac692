/*
 * Resolves message keys under the name InitParamTiberoMessages through the inherited
 * MAdminMessages lookup.
 */
package com.m.madmin.ui.initparam.tibero;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages {

	private Messages() {
		// no instance
	}
	
	public static String getString(String key) {
		return getString("InitParamTiberoMessages", key); //$NON-NLS-1$
	}
}
