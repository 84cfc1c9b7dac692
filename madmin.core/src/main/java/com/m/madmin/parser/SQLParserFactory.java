package com.m.madmin.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out scanners and parsers. Oracle and Tibero share one dialect, so every database gets
 * the same factory; CorePlugin.getParserFactory(database) returns getDefault().
 */
public class SQLParserFactory {

	private static final SQLParserFactory DEFAULT = new SQLParserFactory();

	public static SQLParserFactory getDefault() {
		return DEFAULT;
	}

	public ISQLParser newParser() {
		return new SQLParser();
	}

	public IScanner newScanner() {
		return new SQLScanner();
	}

	/**
	 * Returns the substitution variables of the text in the order they appear. The text need not
	 * be valid SQL; variables inside string literals and comments do not count.
	 */
	public ISubstitution[] extractSubstitutions(String sql) {
		IScanner scanner = newScanner();
		scanner.init(sql);
		List substitutions = new ArrayList();
		for (int token = scanner.getNext(); token != IScanner.TokenNameEOF; token = scanner.getNext()) {
			if (token == IScanner.TokenNameSubstitution) {
				String source = scanner.getCurrentTokenSource();
				substitutions.add(new Substitution(source, scanner.getScanPosition() - source.length()));
			}
		}
		return (ISubstitution[]) substitutions.toArray(new ISubstitution[substitutions.size()]);
	}
}
