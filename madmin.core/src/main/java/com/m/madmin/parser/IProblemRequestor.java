package com.m.madmin.parser;

/**
 * Receives the problems the parser finds in a statement.
 */
public interface IProblemRequestor {

	/**
	 * Called for a problem; start and end are the offsets of the first and last character of the
	 * offending token.
	 */
	void acceptProblem(String message, int start, int end);
}
