package com.m.madmin.ui.sqleditor;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

public class SQLWhiteSpaceDetector implements IWhitespaceDetector {

	/**
	 * Returns true if char is SQL whitespace.
	 */
	public boolean isWhitespace(char c) {
		// This covers spaces, tabs and line breaks, but not the non-breaking space.
		return Character.isWhitespace(c);
	}
}
