/*
 * Looks up display strings by key in a resource bundle loaded once when the class initializes; a
 * missing key returns the key wrapped in '!' instead of throwing, and the overloads taking values
 * fill MessageFormat placeholders.
 */
package com.m.madmin.ui.manager;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "madmin.ui.manager.messages";//$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = 
		ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	public static String getString(String key, String value) {
		return Messages.getString(key, new String[] {value});
	}

	public static String getString(String key, String[] values) {
		String pattern;
		try {
			pattern = RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
		// Placeholders index into values, so pattern "Saved {0}" with values {"x"} gives "Saved
		// x".
		MessageFormat formatter = new MessageFormat(pattern);
		return formatter.format(values);
	}
}
