package com.m.madmin.parser;

/**
 * Splits SQL text into tokens. Every character belongs to exactly one token, whitespace and
 * comments included, so the tokens' sources joined give the text back. Semicolons inside string
 * literals, quoted names and comments are part of those tokens, never a TokenNameSEMICOLON.
 */
public interface IScanner {

	/** A name: a plain word, or a name in double quotes. */
	int TokenNameIdentifier = 1;
	/** A literal in single quotes. */
	int TokenNameStringLiteral = 3;
	int TokenNameNumberLiteral = 5;
	/** A bind variable such as :name or :1. */
	int TokenNameHostVariable = 7;
	/** A substitution variable: ${name} or ${name, type}. */
	int TokenNameSubstitution = 9;
	int TokenNameLPAREN = 11;
	int TokenNameRPAREN = 12;
	int TokenNameCOMMA = 14;
	int TokenNameDOT = 15;
	/** Any other symbol; two-character operators such as <=, != and || are one token. */
	int TokenNameOperator = 16;
	int TokenNameEOF = 48;
	int TokenNameSEMICOLON = 67;
	int TokenNameEND = 106;
	int TokenNameBEGIN = 172;
	/** An unterminated string, quoted name, comment or substitution; it runs to the end of the text. */
	int TokenNameERROR = 1126;
	int TokenNameWHITESPACE = 9000;
	/** A -- comment up to the line end, or a slash-star comment. */
	int TokenNameCOMMENT = 9001;

	/**
	 * Starts scanning the given text from its beginning.
	 */
	void init(String source);

	/**
	 * Reads the next token and returns its TokenName constant; TokenNameEOF at the end of the text,
	 * and again on every later call.
	 */
	int getNext();

	/**
	 * Returns the offset just past the token last read (0 right after init).
	 */
	int getScanPosition();

	/**
	 * Returns the text of the token last read; empty at the end of the text.
	 */
	String getCurrentTokenSource();
}
