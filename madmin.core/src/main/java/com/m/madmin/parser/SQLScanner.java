package com.m.madmin.parser;

/**
 * The SQL scanner of the Oracle and Tibero dialects. Words may hold letters, digits, '_', '$' and
 * '#'; BEGIN and END get tokens of their own so that callers can tell a compound block.
 */
public class SQLScanner implements IScanner {

	private static final String[] TWO_CHAR_OPERATORS = { "||", "<=", ">=", "<>", "!=", "^=", ":=", "=>", "**" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$

	private String fSource = ""; //$NON-NLS-1$
	private int fPosition;
	private int fTokenStart;

	public void init(String source) {
		fSource = source;
		fPosition = 0;
		fTokenStart = 0;
	}

	public int getScanPosition() {
		return fPosition;
	}

	public String getCurrentTokenSource() {
		return fSource.substring(fTokenStart, fPosition);
	}

	public int getNext() {
		fTokenStart = fPosition;
		int length = fSource.length();
		if (fPosition >= length)
			return TokenNameEOF;

		char c = fSource.charAt(fPosition);
		char next = fPosition + 1 < length ? fSource.charAt(fPosition + 1) : 0;

		if (Character.isWhitespace(c)) {
			while (fPosition < length && Character.isWhitespace(fSource.charAt(fPosition)))
				fPosition++;
			return TokenNameWHITESPACE;
		}
		if (c == '-' && next == '-') {
			// The comment ends before the line break, which is whitespace.
			while (fPosition < length && fSource.charAt(fPosition) != '\n' && fSource.charAt(fPosition) != '\r')
				fPosition++;
			return TokenNameCOMMENT;
		}
		if (c == '/' && next == '*')
			return scanUpTo("*/", fPosition + 2, TokenNameCOMMENT); //$NON-NLS-1$
		if (c == '$' && next == '{')
			return scanUpTo("}", fPosition + 2, TokenNameSubstitution); //$NON-NLS-1$
		if (c == '\'')
			return scanQuoted('\'', TokenNameStringLiteral);
		if (c == '"')
			return scanQuoted('"', TokenNameIdentifier);
		if (Character.isDigit(c) || c == '.' && Character.isDigit(next))
			return scanNumber();
		if (Character.isLetter(c)) {
			scanWord();
			String word = getCurrentTokenSource();
			if (word.equalsIgnoreCase("BEGIN")) //$NON-NLS-1$
				return TokenNameBEGIN;
			if (word.equalsIgnoreCase("END")) //$NON-NLS-1$
				return TokenNameEND;
			return TokenNameIdentifier;
		}
		if (c == ':' && isWordPart(next)) {
			fPosition++;
			scanWord();
			return TokenNameHostVariable;
		}

		fPosition++;
		switch (c) {
		case '(':
			return TokenNameLPAREN;
		case ')':
			return TokenNameRPAREN;
		case ',':
			return TokenNameCOMMA;
		case '.':
			return TokenNameDOT;
		case ';':
			return TokenNameSEMICOLON;
		}
		for (int i = 0; i < TWO_CHAR_OPERATORS.length; i++) {
			if (fSource.startsWith(TWO_CHAR_OPERATORS[i], fTokenStart)) {
				fPosition = fTokenStart + 2;
				break;
			}
		}
		return TokenNameOperator;
	}

	/**
	 * Reads up to and including the terminator; without one the token is an error running to the end.
	 */
	private int scanUpTo(String terminator, int from, int token) {
		int end = fSource.indexOf(terminator, from);
		if (end < 0) {
			fPosition = fSource.length();
			return TokenNameERROR;
		}
		fPosition = end + terminator.length();
		return token;
	}

	/**
	 * Reads a quoted text; a doubled quote stands for the quote itself.
	 */
	private int scanQuoted(char quote, int token) {
		int pos = fPosition + 1;
		while (true) {
			int end = fSource.indexOf(quote, pos);
			if (end < 0) {
				fPosition = fSource.length();
				return TokenNameERROR;
			}
			if (end + 1 < fSource.length() && fSource.charAt(end + 1) == quote) {
				pos = end + 2;
				continue;
			}
			fPosition = end + 1;
			return token;
		}
	}

	private int scanNumber() {
		int length = fSource.length();
		while (fPosition < length && Character.isDigit(fSource.charAt(fPosition)))
			fPosition++;
		if (fPosition < length && fSource.charAt(fPosition) == '.') {
			fPosition++;
			while (fPosition < length && Character.isDigit(fSource.charAt(fPosition)))
				fPosition++;
		}
		// An exponent counts only with digits after it: 1e5, 2.5E-3.
		if (fPosition < length && (fSource.charAt(fPosition) == 'e' || fSource.charAt(fPosition) == 'E')) {
			int pos = fPosition + 1;
			if (pos < length && (fSource.charAt(pos) == '+' || fSource.charAt(pos) == '-'))
				pos++;
			if (pos < length && Character.isDigit(fSource.charAt(pos))) {
				fPosition = pos;
				while (fPosition < length && Character.isDigit(fSource.charAt(fPosition)))
					fPosition++;
			}
		}
		return TokenNameNumberLiteral;
	}

	private void scanWord() {
		while (fPosition < fSource.length() && isWordPart(fSource.charAt(fPosition)))
			fPosition++;
	}

	private static boolean isWordPart(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
	}
}
