package com.m.madmin.parser;

import com.m.madmin.parser.ast.IAst;

/**
 * Parses SQL statements into a tree of IAst nodes.
 */
public interface ISQLParser {

	/**
	 * Sets who is told about syntax errors; null reports none.
	 */
	void setProblemRequestor(IProblemRequestor requestor);

	/**
	 * Parses one statement (a trailing semicolon is allowed) and returns the root of its tree.
	 * SELECT, INSERT, UPDATE and DELETE are parsed into table references, column references and
	 * substitutions; other statements give their substitutions only. On a syntax error the first
	 * error is reported, the tree keeps what was read before it, and the substitutions after it are
	 * still added.
	 */
	IAst parseSingleStatement(String sql);
}
