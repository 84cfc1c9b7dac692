/*
 * Looks up the parser's texts by key in a resource bundle that is loaded once, when the class
 * initializes.
 */
package com.m.madmin.parser;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The parser's user-visible texts, from com/m/madmin/parser/messages.properties.
 */
class ParserMessages {

	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.m.madmin.parser.messages"); //$NON-NLS-1$

	static String getString(String key) {
		try {
			return BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key yields the key between exclamation marks, so the shown text names the
			// absent entry instead of failing.
			return '!' + key + '!';
		}
	}
}
