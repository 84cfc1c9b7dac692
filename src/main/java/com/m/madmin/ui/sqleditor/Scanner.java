package com.m.madmin.ui.sqleditor;

import com.m.madmin.parser.SQLScanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns SQL text into the editor's SQLTokens, numbered as in Tokens. The core's SQLScanner does
 * the scanning; this class drops whitespace, keeps dotted names such as s.t.c or t.* as one
 * token, and numbers the tokens for the formatter and the runners.
 */
public class Scanner extends SQLScanner implements Tokens {

	private static final Map WORDS = new HashMap();

	static {
		for (int i = 0; i < ISQLSyntax.FUNCTIONS.length; i++)
			WORDS.put(ISQLSyntax.FUNCTIONS[i].toUpperCase(), Integer.valueOf(TK_FUNCTION));
		WORDS.put("DECODE", Integer.valueOf(TK_DECODE)); //$NON-NLS-1$
		WORDS.put("VALUES", Integer.valueOf(TK_VALUES)); //$NON-NLS-1$
		WORDS.put("SELECT", Integer.valueOf(TK_SELECT)); //$NON-NLS-1$
		WORDS.put("CREATE", Integer.valueOf(TK_CREATE)); //$NON-NLS-1$
		WORDS.put("DELETE", Integer.valueOf(TK_DELETE)); //$NON-NLS-1$
		WORDS.put("UPDATE", Integer.valueOf(TK_UPDATE)); //$NON-NLS-1$
		WORDS.put("UNION", Integer.valueOf(TK_UNION)); //$NON-NLS-1$
		WORDS.put("ALL", Integer.valueOf(TK_ALL)); //$NON-NLS-1$
		WORDS.put("WHERE", Integer.valueOf(TK_WHERE)); //$NON-NLS-1$
		WORDS.put("FROM", Integer.valueOf(TK_FROM)); //$NON-NLS-1$
		WORDS.put("ORDER", Integer.valueOf(TK_ORDER)); //$NON-NLS-1$
		WORDS.put("AND", Integer.valueOf(TK_AND)); //$NON-NLS-1$
		WORDS.put("GROUP", Integer.valueOf(TK_GROUP)); //$NON-NLS-1$
		WORDS.put("MINUS", Integer.valueOf(TK_MINUS)); //$NON-NLS-1$
	}

	/**
	 * Returns the tokens of the text without its whitespace. A -- comment keeps its line break, so
	 * that a formatter putting tokens after it on one line does not comment them out.
	 */
	public List<SQLToken> stringToTokens(String sql) {
		List<SQLToken> tokens = new ArrayList<SQLToken>();
		init(sql);
		boolean joinNext = false;
		for (int token = getNext(); token != TokenNameEOF; token = getNext()) {
			if (token == TokenNameWHITESPACE)
				continue;
			String source = getCurrentTokenSource();
			if (joinNext || token == TokenNameDOT && !tokens.isEmpty()) {
				// The buffer is shared with the token, so appending extends the previous token.
				tokens.get(tokens.size() - 1).getTokenString().append(source);
				joinNext = token == TokenNameDOT;
				continue;
			}
			if (token == TokenNameCOMMENT && source.startsWith("--")) //$NON-NLS-1$
				source += '\n';
			tokens.add(new SQLToken(new StringBuffer(source), getTokenNumber(token, source)));
		}
		return tokens;
	}

	private static int getTokenNumber(int token, String source) {
		switch (token) {
		case TokenNameIdentifier:
			Integer number = (Integer) WORDS.get(source.toUpperCase());
			return number != null ? number.intValue() : TK_WORD;
		case TokenNameStringLiteral:
		case TokenNameNumberLiteral:
			return TK_LITERAL;
		case TokenNameHostVariable:
			return TK_HOST_VARIABLE;
		case TokenNameLPAREN:
			return TK_LPAREN;
		case TokenNameRPAREN:
			return TK_RPAREN;
		case TokenNameCOMMA:
			return TK_COMMA;
		case TokenNameSEMICOLON:
			return TK_SEMICOLON;
		case TokenNameOperator:
			return source.equals("*") ? TK_ASTERISK : TK_OPERATOR; //$NON-NLS-1$
		case TokenNameCOMMENT:
			return TK_COMMENT;
		}
		// BEGIN, END, substitutions and unterminated text
		return TK_WORD;
	}
}
