/*
 * Static checks that throw IllegalArgumentException: isLegal returns its argument, which is always
 * true when it returns, and isNotNull puts "null argument:" before the message.
 */
package com.m.madmin.core.util;

/**
 * Argument checks; a failed check throws an IllegalArgumentException.
 */
public final class Assert {

	private Assert() {
	}

	public static boolean isLegal(boolean expression) {
		return isLegal(expression, ""); //$NON-NLS-1$
	}

	public static boolean isLegal(boolean expression, String message) {
		if (!expression)
			throw new IllegalArgumentException(message);
		return expression;
	}

	public static void isNotNull(Object object) {
		isNotNull(object, ""); //$NON-NLS-1$
	}

	public static void isNotNull(Object object, String message) {
		if (object == null)
			throw new IllegalArgumentException("null argument:" + message); //$NON-NLS-1$
	}
}
