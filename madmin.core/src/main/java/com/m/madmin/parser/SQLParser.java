package com.m.madmin.parser;

import com.m.madmin.parser.ast.IAst;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A recursive-descent parser for the DML statements of the Oracle and Tibero dialects. The tree
 * keeps only what the callers look for: table references, column references and substitutions,
 * below plain nodes for the statement and its queries. Expressions leave no nodes of their own.
 */
class SQLParser implements ISQLParser {

	/**
	 * Words that end a clause and so can be neither a table or column alias nor a name.
	 */
	private static final Set RESERVED = new HashSet(Arrays.asList(new String[] {
		"SELECT", "FROM", "WHERE", "GROUP", "HAVING", "ORDER", "BY", "UNION", "INTERSECT", "MINUS", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
		"ALL", "DISTINCT", "UNIQUE", "CONNECT", "START", "PRIOR", "WITH", "JOIN", "INNER", "LEFT", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
		"RIGHT", "FULL", "OUTER", "CROSS", "NATURAL", "ON", "USING", "AND", "OR", "NOT", "IN", "IS", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
		"NULL", "LIKE", "BETWEEN", "ESCAPE", "EXISTS", "CASE", "WHEN", "THEN", "ELSE", "AS", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
		"INSERT", "INTO", "VALUES", "UPDATE", "SET", "DELETE", "FOR", "ASC", "DESC" })); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$

	private static final Set COMPARISONS = new HashSet(Arrays.asList(new String[] {
		"=", "<>", "!=", "^=", "<", ">", "<=", ">=" })); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

	/**
	 * Thrown at the first token that does not fit; the current token is the offending one.
	 */
	private static class SyntaxError extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	private IProblemRequestor fProblemRequestor;
	private SQLScanner fScanner;
	private int fToken;
	private String fText;
	/** Offset of the current token. */
	private int fStart;
	/** Offset of the last character of the token before the current one. */
	private int fPrevEnd;

	public void setProblemRequestor(IProblemRequestor requestor) {
		fProblemRequestor = requestor;
	}

	public IAst parseSingleStatement(String sql) {
		fScanner = new SQLScanner();
		fScanner.init(sql);
		fText = ""; //$NON-NLS-1$
		fStart = 0;
		next();
		AstNode root = new AstNode(0, sql.length() - 1);
		try {
			if (isWord("SELECT") || fToken == IScanner.TokenNameLPAREN) //$NON-NLS-1$
				parseQuery(root);
			else if (isWord("INSERT")) //$NON-NLS-1$
				parseInsert(root);
			else if (isWord("UPDATE")) //$NON-NLS-1$
				parseUpdate(root);
			else if (isWord("DELETE")) //$NON-NLS-1$
				parseDelete(root);
			else {
				// Other statements are not parsed; only their substitutions are read.
				addRemainingSubstitutions(root);
				return root;
			}
			accept(IScanner.TokenNameSEMICOLON);
			if (fToken != IScanner.TokenNameEOF)
				throw new SyntaxError();
		} catch (SyntaxError e) {
			reportError();
			addRemainingSubstitutions(root);
		}
		return root;
	}

	private void reportError() {
		if (fProblemRequestor == null)
			return;
		if (fToken == IScanner.TokenNameEOF)
			fProblemRequestor.acceptProblem(ParserMessages.getString("SQLParser.unexpected_end"), fPrevEnd, fPrevEnd); //$NON-NLS-1$
		else
			fProblemRequestor.acceptProblem(MessageFormat.format(ParserMessages.getString("SQLParser.syntax_error"), //$NON-NLS-1$
					new Object[] { fText }), fStart, fStart + fText.length() - 1);
	}

	private void addRemainingSubstitutions(AstNode root) {
		while (fToken != IScanner.TokenNameEOF) {
			if (fToken == IScanner.TokenNameSubstitution)
				root.add(new Substitution(fText, fStart));
			next();
		}
	}

	// ---- tokens

	/**
	 * Moves to the next token, passing over whitespace and comments.
	 */
	private void next() {
		fPrevEnd = fStart + fText.length() - 1;
		do {
			fToken = fScanner.getNext();
		} while (fToken == IScanner.TokenNameWHITESPACE || fToken == IScanner.TokenNameCOMMENT);
		fText = fScanner.getCurrentTokenSource();
		fStart = fScanner.getScanPosition() - fText.length();
	}

	private boolean isWord(String word) {
		return fToken == IScanner.TokenNameIdentifier && fText.equalsIgnoreCase(word);
	}

	private boolean isOperator(String operator) {
		return fToken == IScanner.TokenNameOperator && fText.equals(operator);
	}

	private boolean isReserved() {
		return fToken == IScanner.TokenNameIdentifier && fText.charAt(0) != '"' && RESERVED.contains(fText.toUpperCase(Locale.ENGLISH));
	}

	private boolean isAliasCandidate() {
		return fToken == IScanner.TokenNameIdentifier && !isReserved();
	}

	private boolean accept(int token) {
		if (fToken != token)
			return false;
		next();
		return true;
	}

	private void expect(int token) {
		if (!accept(token))
			throw new SyntaxError();
	}

	private void expectWord(String word) {
		if (!isWord(word))
			throw new SyntaxError();
		next();
	}

	private void expectOperator(String operator) {
		if (!isOperator(operator))
			throw new SyntaxError();
		next();
	}

	private Identifier readIdentifier(boolean reservedAllowed) {
		if (fToken != IScanner.TokenNameIdentifier || !reservedAllowed && isReserved())
			throw new SyntaxError();
		Identifier identifier = new Identifier(fText, fStart);
		next();
		return identifier;
	}

	/**
	 * Reads a dotted name; after a dot any word is taken.
	 */
	private Identifier[] readNameParts() {
		List parts = new ArrayList();
		parts.add(readIdentifier(false));
		while (accept(IScanner.TokenNameDOT))
			parts.add(readIdentifier(true));
		return (Identifier[]) parts.toArray(new Identifier[parts.size()]);
	}

	// ---- statements

	private void parseQuery(AstNode parent) {
		AstNode query = new AstNode(fStart, fStart);
		parent.add(query);
		parseQueryTerm(query);
		while (isWord("UNION") || isWord("INTERSECT") || isWord("MINUS")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			next();
			if (isWord("ALL")) //$NON-NLS-1$
				next();
			parseQueryTerm(query);
		}
		if (isWord("ORDER")) { //$NON-NLS-1$
			next();
			expectWord("BY"); //$NON-NLS-1$
			parseOrderByList(query);
		}
		if (isWord("FOR")) { //$NON-NLS-1$
			next();
			expectWord("UPDATE"); //$NON-NLS-1$
			if (isWord("OF")) { //$NON-NLS-1$
				next();
				parseExpressionList(query);
			}
			if (isWord("NOWAIT")) //$NON-NLS-1$
				next();
			else if (isWord("WAIT")) { //$NON-NLS-1$
				next();
				expect(IScanner.TokenNameNumberLiteral);
			}
		}
		query.setSourceEnd(fPrevEnd);
	}

	private void parseQueryTerm(AstNode query) {
		if (accept(IScanner.TokenNameLPAREN)) {
			parseQuery(query);
			expect(IScanner.TokenNameRPAREN);
		} else {
			parseSelect(query);
		}
	}

	private void parseSelect(AstNode query) {
		expectWord("SELECT"); //$NON-NLS-1$
		if (isWord("DISTINCT") || isWord("UNIQUE") || isWord("ALL")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			next();
		do {
			if (isOperator("*")) //$NON-NLS-1$
				next();
			else {
				parseExpression(query);
				parseAlias();
			}
		} while (accept(IScanner.TokenNameCOMMA));
		expectWord("FROM"); //$NON-NLS-1$
		do {
			parseTableReference(query);
		} while (accept(IScanner.TokenNameCOMMA));
		if (isWord("WHERE")) { //$NON-NLS-1$
			next();
			parseExpression(query);
		}
		while (isWord("START") || isWord("CONNECT")) { //$NON-NLS-1$ //$NON-NLS-2$
			if (isWord("START")) { //$NON-NLS-1$
				next();
				expectWord("WITH"); //$NON-NLS-1$
			} else {
				next();
				expectWord("BY"); //$NON-NLS-1$
				if (isWord("NOCYCLE")) //$NON-NLS-1$
					next();
			}
			parseExpression(query);
		}
		if (isWord("GROUP")) { //$NON-NLS-1$
			next();
			expectWord("BY"); //$NON-NLS-1$
			parseExpressionList(query);
		}
		if (isWord("HAVING")) { //$NON-NLS-1$
			next();
			parseExpression(query);
		}
	}

	/**
	 * Reads an optional alias of a select item or a subquery: [AS] name.
	 */
	private void parseAlias() {
		if (isWord("AS")) { //$NON-NLS-1$
			next();
			readIdentifier(false);
		} else if (isAliasCandidate()) {
			next();
		}
	}

	/**
	 * Reads a FROM item with the joins that follow it.
	 */
	private void parseTableReference(AstNode query) {
		parseTablePrimary(query);
		while (isWord("JOIN") || isWord("INNER") || isWord("LEFT") || isWord("RIGHT") || isWord("FULL") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				|| isWord("CROSS") || isWord("NATURAL")) { //$NON-NLS-1$ //$NON-NLS-2$
			if (isWord("NATURAL")) //$NON-NLS-1$
				next();
			if (isWord("INNER") || isWord("CROSS")) //$NON-NLS-1$ //$NON-NLS-2$
				next();
			else if (isWord("LEFT") || isWord("RIGHT") || isWord("FULL")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				next();
				if (isWord("OUTER")) //$NON-NLS-1$
					next();
			}
			expectWord("JOIN"); //$NON-NLS-1$
			parseTablePrimary(query);
			if (isWord("ON")) { //$NON-NLS-1$
				next();
				parseExpression(query);
			} else if (isWord("USING")) { //$NON-NLS-1$
				next();
				expect(IScanner.TokenNameLPAREN);
				parseExpressionList(query);
				expect(IScanner.TokenNameRPAREN);
			}
		}
	}

	private void parseTablePrimary(AstNode query) {
		if (accept(IScanner.TokenNameLPAREN)) {
			if (isWord("SELECT") || fToken == IScanner.TokenNameLPAREN) //$NON-NLS-1$
				parseQuery(query);
			else
				parseTableReference(query);
			expect(IScanner.TokenNameRPAREN);
			parseAlias();
		} else {
			parseTableName(query);
		}
	}

	/**
	 * Reads [[catalog.]schema.]table[@dblink] [[AS] alias] into a table reference.
	 */
	private void parseTableName(AstNode parent) {
		TableReference table = new TableReference(readNameParts());
		parent.add(table);
		if (isOperator("@")) { //$NON-NLS-1$
			next();
			readNameParts();
		}
		if (isWord("AS")) { //$NON-NLS-1$
			next();
			table.setAlias(readIdentifier(false));
		} else if (isAliasCandidate()) {
			table.setAlias(readIdentifier(false));
		}
	}

	private void parseInsert(AstNode parent) {
		AstNode statement = new AstNode(fStart, fStart);
		parent.add(statement);
		next();
		expectWord("INTO"); //$NON-NLS-1$
		parseTableName(statement);
		if (accept(IScanner.TokenNameLPAREN)) {
			if (isWord("SELECT")) { //$NON-NLS-1$
				parseQuery(statement);
				expect(IScanner.TokenNameRPAREN);
				statement.setSourceEnd(fPrevEnd);
				return;
			}
			parseExpressionList(statement);
			expect(IScanner.TokenNameRPAREN);
		}
		if (isWord("VALUES")) { //$NON-NLS-1$
			next();
			expect(IScanner.TokenNameLPAREN);
			parseExpressionList(statement);
			expect(IScanner.TokenNameRPAREN);
		} else {
			parseQuery(statement);
		}
		statement.setSourceEnd(fPrevEnd);
	}

	private void parseUpdate(AstNode parent) {
		AstNode statement = new AstNode(fStart, fStart);
		parent.add(statement);
		next();
		parseTableName(statement);
		expectWord("SET"); //$NON-NLS-1$
		do {
			if (accept(IScanner.TokenNameLPAREN)) {
				// (a, b) = (subquery)
				parseExpressionList(statement);
				expect(IScanner.TokenNameRPAREN);
				expectOperator("="); //$NON-NLS-1$
				expect(IScanner.TokenNameLPAREN);
				parseQuery(statement);
				expect(IScanner.TokenNameRPAREN);
			} else {
				parseName(statement);
				expectOperator("="); //$NON-NLS-1$
				parseExpression(statement);
			}
		} while (accept(IScanner.TokenNameCOMMA));
		if (isWord("WHERE")) { //$NON-NLS-1$
			next();
			parseExpression(statement);
		}
		statement.setSourceEnd(fPrevEnd);
	}

	private void parseDelete(AstNode parent) {
		AstNode statement = new AstNode(fStart, fStart);
		parent.add(statement);
		next();
		if (isWord("FROM")) //$NON-NLS-1$
			next();
		parseTableName(statement);
		if (isWord("WHERE")) { //$NON-NLS-1$
			next();
			parseExpression(statement);
		}
		statement.setSourceEnd(fPrevEnd);
	}

	// ---- expressions

	private void parseExpressionList(AstNode parent) {
		do {
			parseExpression(parent);
		} while (accept(IScanner.TokenNameCOMMA));
	}

	private void parseOrderByList(AstNode parent) {
		do {
			parseExpression(parent);
			if (isWord("ASC") || isWord("DESC")) //$NON-NLS-1$ //$NON-NLS-2$
				next();
			if (isWord("NULLS")) { //$NON-NLS-1$
				next();
				if (!isWord("FIRST") && !isWord("LAST")) //$NON-NLS-1$ //$NON-NLS-2$
					throw new SyntaxError();
				next();
			}
		} while (accept(IScanner.TokenNameCOMMA));
	}

	private void parseExpression(AstNode parent) {
		parseAnd(parent);
		while (isWord("OR")) { //$NON-NLS-1$
			next();
			parseAnd(parent);
		}
	}

	private void parseAnd(AstNode parent) {
		parseNot(parent);
		while (isWord("AND")) { //$NON-NLS-1$
			next();
			parseNot(parent);
		}
	}

	private void parseNot(AstNode parent) {
		if (isWord("NOT")) { //$NON-NLS-1$
			next();
			parseNot(parent);
		} else {
			parsePredicate(parent);
		}
	}

	private void parsePredicate(AstNode parent) {
		if (isWord("EXISTS")) { //$NON-NLS-1$
			next();
			expect(IScanner.TokenNameLPAREN);
			parseQuery(parent);
			expect(IScanner.TokenNameRPAREN);
			return;
		}
		parseAdditive(parent);
		if (fToken == IScanner.TokenNameOperator && COMPARISONS.contains(fText)) {
			next();
			if (isWord("ANY") || isWord("SOME") || isWord("ALL")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				next();
				parseParenthesizedListOrQuery(parent);
			} else {
				parseAdditive(parent);
			}
			return;
		}
		if (isWord("IS")) { //$NON-NLS-1$
			next();
			if (isWord("NOT")) //$NON-NLS-1$
				next();
			expectWord("NULL"); //$NON-NLS-1$
			return;
		}
		boolean negated = isWord("NOT"); //$NON-NLS-1$
		if (negated)
			next();
		if (isWord("IN")) { //$NON-NLS-1$
			next();
			parseParenthesizedListOrQuery(parent);
		} else if (isWord("BETWEEN")) { //$NON-NLS-1$
			next();
			parseAdditive(parent);
			expectWord("AND"); //$NON-NLS-1$
			parseAdditive(parent);
		} else if (isWord("LIKE")) { //$NON-NLS-1$
			next();
			parseAdditive(parent);
			if (isWord("ESCAPE")) { //$NON-NLS-1$
				next();
				parseAdditive(parent);
			}
		} else if (negated) {
			throw new SyntaxError();
		}
	}

	private void parseParenthesizedListOrQuery(AstNode parent) {
		expect(IScanner.TokenNameLPAREN);
		if (isWord("SELECT")) //$NON-NLS-1$
			parseQuery(parent);
		else
			parseExpressionList(parent);
		expect(IScanner.TokenNameRPAREN);
	}

	private void parseAdditive(AstNode parent) {
		parseMultiplicative(parent);
		while (isOperator("+") || isOperator("-") || isOperator("||")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			next();
			parseMultiplicative(parent);
		}
	}

	private void parseMultiplicative(AstNode parent) {
		parseUnary(parent);
		while (isOperator("*") || isOperator("/")) { //$NON-NLS-1$ //$NON-NLS-2$
			next();
			parseUnary(parent);
		}
	}

	private void parseUnary(AstNode parent) {
		if (isOperator("+") || isOperator("-") || isWord("PRIOR")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			next();
			parseUnary(parent);
		} else {
			parsePrimary(parent);
		}
	}

	private void parsePrimary(AstNode parent) {
		switch (fToken) {
		case IScanner.TokenNameNumberLiteral:
		case IScanner.TokenNameStringLiteral:
		case IScanner.TokenNameHostVariable:
			next();
			return;
		case IScanner.TokenNameSubstitution:
			parent.add(new Substitution(fText, fStart));
			next();
			return;
		case IScanner.TokenNameLPAREN:
			parseParenthesizedListOrQuery(parent);
			return;
		case IScanner.TokenNameIdentifier:
			if (isWord("NULL")) //$NON-NLS-1$
				next();
			else if (isWord("CASE")) //$NON-NLS-1$
				parseCase(parent);
			else
				parseName(parent);
			return;
		}
		throw new SyntaxError();
	}

	private void parseCase(AstNode parent) {
		next();
		if (!isWord("WHEN")) //$NON-NLS-1$
			parseExpression(parent);
		do {
			expectWord("WHEN"); //$NON-NLS-1$
			parseExpression(parent);
			expectWord("THEN"); //$NON-NLS-1$
			parseExpression(parent);
		} while (isWord("WHEN")); //$NON-NLS-1$
		if (isWord("ELSE")) { //$NON-NLS-1$
			next();
			parseExpression(parent);
		}
		expect(IScanner.TokenNameEND);
	}

	/**
	 * Reads a name in an expression: a column reference (with an optional outer join mark (+)), a
	 * function call, t.* or a DATE/TIMESTAMP literal. Only column references leave a node.
	 */
	private void parseName(AstNode parent) {
		List parts = new ArrayList();
		parts.add(readIdentifier(false));
		while (accept(IScanner.TokenNameDOT)) {
			if (isOperator("*")) { //$NON-NLS-1$
				next();
				return;
			}
			parts.add(readIdentifier(true));
		}
		if (accept(IScanner.TokenNameLPAREN)) {
			if (isOperator("+")) { //$NON-NLS-1$
				next();
				expect(IScanner.TokenNameRPAREN);
			} else {
				parseArguments(parent);
				expect(IScanner.TokenNameRPAREN);
				parseOver(parent);
				return;
			}
		} else if (parts.size() == 1 && fToken == IScanner.TokenNameStringLiteral
				&& (parts.get(0).toString().equalsIgnoreCase("DATE") || parts.get(0).toString().equalsIgnoreCase("TIMESTAMP"))) { //$NON-NLS-1$ //$NON-NLS-2$
			next();
			return;
		}
		parent.add(new ColumnReference((Identifier[]) parts.toArray(new Identifier[parts.size()])));
	}

	/**
	 * Reads function arguments up to the closing parenthesis: none, *, or expressions, where
	 * CAST(x AS type), EXTRACT(f FROM d) and named arguments (a => b) join two expressions.
	 */
	private void parseArguments(AstNode parent) {
		if (fToken == IScanner.TokenNameRPAREN)
			return;
		if (isOperator("*")) { //$NON-NLS-1$
			next();
			return;
		}
		if (isWord("DISTINCT") || isWord("ALL") || isWord("UNIQUE")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			next();
		do {
			parseExpression(parent);
			while (isWord("AS") || isWord("FROM") || isOperator("=>")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				next();
				parseExpression(parent);
			}
		} while (accept(IScanner.TokenNameCOMMA));
	}

	/**
	 * Reads the window of an analytic function: OVER ([PARTITION BY ...] [ORDER BY ...]).
	 */
	private void parseOver(AstNode parent) {
		if (!isWord("OVER")) //$NON-NLS-1$
			return;
		next();
		expect(IScanner.TokenNameLPAREN);
		if (isWord("PARTITION")) { //$NON-NLS-1$
			next();
			expectWord("BY"); //$NON-NLS-1$
			parseExpressionList(parent);
		}
		if (isWord("ORDER")) { //$NON-NLS-1$
			next();
			expectWord("BY"); //$NON-NLS-1$
			parseOrderByList(parent);
		}
		expect(IScanner.TokenNameRPAREN);
	}
}
