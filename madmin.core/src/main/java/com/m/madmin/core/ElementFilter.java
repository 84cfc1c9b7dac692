package com.m.madmin.core;

/**
 * Filters elements by name with an SQL LIKE pattern ('%' any text, '_' one character). A null or
 * empty pattern lets every name pass.
 */
public class ElementFilter {

	private final String fPattern;
	private final boolean fIgnoreCase;

	public ElementFilter(String pattern, boolean ignoreCase) {
		fPattern = pattern;
		fIgnoreCase = ignoreCase;
	}

	public String getPattern() {
		return fPattern;
	}

	public boolean isIgnoreCase() {
		return fIgnoreCase;
	}

	public boolean matches(String name) {
		if (fPattern == null || fPattern.length() == 0)
			return true;
		if (name == null)
			return false;
		String p = fIgnoreCase ? fPattern.toUpperCase() : fPattern;
		String n = fIgnoreCase ? name.toUpperCase() : name;
		return like(p, 0, n, 0);
	}

	private static boolean like(String p, int pi, String n, int ni) {
		while (pi < p.length()) {
			char c = p.charAt(pi);
			if (c == '%') {
				for (int k = ni; k <= n.length(); k++) {
					if (like(p, pi + 1, n, k))
						return true;
				}
				return false;
			}
			if (ni >= n.length() || (c != '_' && c != n.charAt(ni)))
				return false;
			pi++;
			ni++;
		}
		return ni == n.length();
	}
}
