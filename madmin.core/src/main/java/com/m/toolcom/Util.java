package com.m.toolcom;

/**
 * String helpers shared by the DDL model.
 */
public final class Util {

	private Util() {
	}

	/**
	 * null becomes "".
	 */
	public static String checkNull(String str) {
		return str == null ? "" : str;
	}

	/**
	 * Doubles every single quote, so the text can stand inside a SQL literal: it's gives it''s.
	 */
	public static String duplicateSingleQuote(String str) {
		return str == null ? null : str.replace("'", "''");
	}

	/**
	 * A name as it goes into DDL. A name that the caller already wrapped in double quotes is kept
	 * as it is. Any other name is quoted when the database would not read it back unquoted: when
	 * it has a lower-case letter or a blank (the database folds unquoted names to upper case), a
	 * character other than letters, digits, _, $ and #, or does not start with a letter. EMP stays
	 * EMP; Emp gives "Emp" and MY-TAB gives "MY-TAB".
	 */
	public static String quoteName(String name) {
		if (name == null || name.length() == 0 || name.startsWith("\"")) {
			return name;
		}
		boolean quote = !Character.isLetter(name.charAt(0));
		for (int i = 0; !quote && i < name.length(); i++) {
			char ch = name.charAt(i);
			quote = Character.isLowerCase(ch) || Character.isWhitespace(ch)
					|| !(Character.isLetterOrDigit(ch) || ch == '_' || ch == '$' || ch == '#');
		}
		return quote ? "\"" + name + "\"" : name;
	}

	/**
	 * schema.name with both parts through quoteName; the name alone when the schema is empty.
	 */
	public static String qualify(String schema, String name) {
		if (schema == null || schema.length() == 0) {
			return quoteName(name);
		}
		return quoteName(schema) + "." + quoteName(name);
	}

	/**
	 * The name without its double quotes, as it is stored in the dictionary.
	 */
	public static String unquote(String name) {
		return name == null ? null : name.replace("\"", "");
	}

	/**
	 * A SQL string literal: 'text' with inner quotes doubled.
	 */
	public static String literal(String text) {
		return "'" + checkNull(duplicateSingleQuote(text)) + "'";
	}
}
