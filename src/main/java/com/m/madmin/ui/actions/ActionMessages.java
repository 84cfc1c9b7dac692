/*
 * Looks up action texts through MAdminMessages, passing the simple class name as the first
 * argument of each shared lookup.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.msg.MAdminMessages;

/**
 * Action Messages
 * 
 */
public class ActionMessages extends MAdminMessages {
	
	public static String getString(String key) {
		return getString(ActionMessages.class.getSimpleName(), key);
	}
	
	public static String getFormattedString(String key, Object... args) {
		return getFormattedString(ActionMessages.class.getSimpleName(), key, args);
	}

}
