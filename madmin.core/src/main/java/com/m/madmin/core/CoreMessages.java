/*
 * Looks up texts in the bundle BUNDLE_NAME names, through the static helpers it inherits from
 * MAdminMessages.
 */
package com.m.madmin.core;

import com.m.madmin.msg.MAdminMessages;

/**
 * The core plug-in's own messages.
 */
public class CoreMessages extends MAdminMessages {

	private static final String BUNDLE_NAME = "com.m.madmin.core.messages"; //$NON-NLS-1$

	public static String getString(String key) {
		return getString(BUNDLE_NAME, key);
	}

	/**
	 * Wraps the single argument in a one-element array for the inherited formatter.
	 */
	public static String getFormattedString(String key, Object arg) {
		return getFormattedString(BUNDLE_NAME, key, new Object[] { arg });
	}
}
