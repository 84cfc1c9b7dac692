package com.m.madmin.core.util;

public final class StrUtil {

	private StrUtil() {
	}

	/**
	 * null becomes "".
	 */
	public static String checkNull(String str) {
		return str == null ? "" : str; //$NON-NLS-1$
	}

	/**
	 * The part of str before the first ch, or str itself when ch does not occur:
	 * getPreviousStr("p(x)", '(') is "p".
	 */
	public static String getPreviousStr(String str, char ch) {
		if (str == null)
			return null;
		int index = str.indexOf(ch);
		return index < 0 ? str : str.substring(0, index);
	}
}
