/*
 * Looks up message keys in the "UIMessages" bundle through the inherited two-argument getString.
 */
package com.m.madmin.ui;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages {	
	public static String getString(String key){
		return getString("UIMessages", key);
	}
}
