package com.m.madmin.ui.internal;

import com.m.madmin.msg.MAdminMessages;

/**
 * Message bundle for com.m.madmin.ui components shared internally.
 */
public class SharedMessages extends MAdminMessages {

	/**
	 * Only the static accessors are used.
	 */
	private SharedMessages() {
		// cannot create new instance
	}

	/**
	 * Resolves the given key to a string.
	 * 
	 * @param key the resource name
	 * @return the string
	 */
	public static String getString(String key) {
		// Every key is resolved from the "UIInternalSharedMessages" bundle.
		return getString("UIInternalSharedMessages", key);
	}
	
	/**
	 * Formats resolved resource bundle key with a message argument substitution.
	 * 
	 * @param key the resource name
	 * @param argument the message argument substitution
	 * @return the string
	 */
	public static String getFormattedString(String key, Object argument) {
		// A single argument is wrapped in a one-element array; an array is taken as the arguments.
		return getFormattedString("UIInternalSharedMessages", key, argument instanceof Object[] ? (Object[]) argument : new Object[] { argument });
	}
}
