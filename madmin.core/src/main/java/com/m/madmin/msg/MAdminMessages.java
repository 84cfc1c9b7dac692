package com.m.madmin.msg;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The base of the Messages classes: reads a key from a named resource bundle. The bundle is
 * looked up with the class loader of the Messages class that asks, so each plug-in finds its own
 * bundles. A missing bundle or key gives "!key!".
 */
public class MAdminMessages {

	private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

	protected MAdminMessages() {
	}

	public static String getString(String bundleName, String key) {
		return getString(bundleName, key, caller());
	}

	public static String getFormattedString(String bundleName, String key, Object[] args) {
		String pattern = getString(bundleName, key, caller());
		if (pattern.startsWith("!") && pattern.equals('!' + key + '!')) //$NON-NLS-1$
			return pattern;
		return MessageFormat.format(pattern, args);
	}

	private static String getString(String bundleName, String key, ClassLoader loader) {
		try {
			return ResourceBundle.getBundle(bundleName, Locale.getDefault(), loader).getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/**
	 * The class loader of the first class outside this one on the calling stack.
	 */
	private static ClassLoader caller() {
		Class<?> c = WALKER.walk(frames -> frames.map(StackWalker.StackFrame::getDeclaringClass)
				.filter(k -> k != MAdminMessages.class).findFirst().orElse(MAdminMessages.class));
		ClassLoader loader = c.getClassLoader();
		return loader != null ? loader : MAdminMessages.class.getClassLoader();
	}
}
