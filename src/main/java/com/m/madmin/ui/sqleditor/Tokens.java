package com.m.madmin.ui.sqleditor;

/**
 * Token numbers of the editor's Scanner, read by SQLFormatter to lay out a statement and by the
 * runners to find host variables (13). Functions listed in ISQLSyntax.FUNCTIONS take numbers from
 * 800 to 999, so the formatter puts their "(" right after the name.
 */
public interface Tokens {

	/** Any word without a number of its own: names and other keywords. */
	int TK_WORD = 1;
	int TK_LPAREN = 2;
	/** A string or number literal. */
	int TK_LITERAL = 3;
	int TK_COMMA = 4;
	/** An operator other than *. */
	int TK_OPERATOR = 5;
	int TK_RPAREN = 6;
	int TK_COMMENT = 7;
	/** A host variable such as :name; the name follows the first character. */
	int TK_HOST_VARIABLE = 13;
	int TK_SELECT = 38;
	int TK_ASTERISK = 39;
	int TK_SEMICOLON = 40;
	int TK_CREATE = 45;
	int TK_DELETE = 54;
	int TK_UPDATE = 68;
	int TK_UNION = 78;
	int TK_ALL = 83;
	int TK_WHERE = 140;
	int TK_FROM = 155;
	int TK_ORDER = 164;
	int TK_AND = 165;
	int TK_GROUP = 170;
	int TK_MINUS = 193;
	int TK_FUNCTION = 800;
	int TK_VALUES = 867;
	int TK_DECODE = 998;
}
