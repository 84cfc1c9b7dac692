/*
 * Drives the default scanner token by token and checks where semicolon, BEGIN and END tokens
 * start, and how an unterminated block comment is reported.
 */
package com.m.madmin.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SQLScannerTest {

	/**
	 * Gives the start offset of each token of the wanted kind: the scan position after the token
	 * minus the length of its text.
	 */
	private static List<Integer> offsetsOf(int wanted, String script) {
		IScanner scanner = SQLParserFactory.getDefault().newScanner();
		scanner.init(script);
		List<Integer> offsets = new ArrayList<Integer>();
		for (int token = scanner.getNext(); token != IScanner.TokenNameEOF; token = scanner.getNext()) {
			if (token == wanted)
				offsets.add(Integer.valueOf(scanner.getScanPosition() - scanner.getCurrentTokenSource().length()));
		}
		return offsets;
	}

	@Test
	void scriptSplitsAtSemicolonsOutsideStringsAndComments() {
		// Semicolons inside 'a;b', "x;y", the line comment and the block comment are not tokens,
		// which leaves four real ones: after dual, after t, inside the block and after end.
		String script = "select 'a;b' from dual; -- not; here\n/* ; */ select \"x;y\" from t;\nbegin p(1); end;";
		assertEquals(List.of(script.indexOf("dual;") + 4, script.indexOf("from t;") + 6, script.indexOf("p(1);") + 4,
				script.lastIndexOf(';')), offsetsOf(IScanner.TokenNameSEMICOLON, script));
		assertEquals(List.of(script.indexOf("begin")), offsetsOf(IScanner.TokenNameBEGIN, script));
		assertEquals(List.of(script.indexOf("end;")), offsetsOf(IScanner.TokenNameEND, script));
	}

	@Test
	void unterminatedCommentIsAnErrorToTheEnd() {
		IScanner scanner = SQLParserFactory.getDefault().newScanner();
		scanner.init("select 1; /* open; select 2;");
		int token;
		// Reads until the error token and fails if end of input comes first.
		while ((token = scanner.getNext()) != IScanner.TokenNameERROR)
			assertEquals(false, token == IScanner.TokenNameEOF);
		// The error token runs from the comment's opening to the end of the input, and only end of
		// input follows it.
		assertEquals("/* open; select 2;", scanner.getCurrentTokenSource());
		assertEquals(IScanner.TokenNameEOF, scanner.getNext());
	}
}
