/*
 * Builds the rule list that colours SQL text: comments starting with "--", quoted strings,
 * whitespace, and last one word rule that maps every word of the ISQLSyntax colouring lists to the
 * token stored for its category in the SQLPreferenceStore. Text no rule matches gets the
 * "color_default" token.
 */
package com.m.madmin.ui.sqleditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.WhitespaceRule;

/**
 * SQLCodeScanner.
 */
public class SQLCodeScanner extends RuleBasedScanner implements ISQLSyntax {

    /**
     * Creates a new SQLCodeScanner.
     */
    public SQLCodeScanner(SQLPreferenceStore store) {

        super();

        setDefaultReturnToken(store.getToken("color_default"));

        List<IRule> rules= new ArrayList<IRule>();
        // Add rules to highlight single-line comments, strings and characters
        rules.add(new EndOfLineRule("--", store.getToken("color_single_comment")));
        // Rules are tried in list order, so comments and strings match before the word rule and
        // keywords inside them keep the comment or string colour; a backslash escapes the closing
        // quote.
        rules.add(new SingleLineRule("\"", "\"", store.getToken("color_string"), '\\'));
        rules.add(new SingleLineRule("'", "'", store.getToken("color_string"), '\\'));

        // Add rule to detect whitespace and highlight it with default color.
        rules.add(new WhitespaceRule(new SQLWhiteSpaceDetector()));

        // Add generic word rule.
        SQLWordRule wordRule= new SQLWordRule(new SQLWordDetector(), store.getToken("color_default"));

        // Add word rules for keywords, datatypes and functions.
        for (int i= 0; i < SQL_KEYWORDS.length; i++) {
            wordRule.addWord(SQL_KEYWORDS[i], store.getToken("color_sql_keyword"));
            // Each word is added as written and upper-cased, e.g. "select" and "SELECT".
            wordRule.addWord(SQL_KEYWORDS[i].toUpperCase(), store.getToken("color_sql_keyword"));
        }

        for (int i= 0; i < DATATYPES.length; i++) {
            wordRule.addWord(DATATYPES[i], store.getToken("color_datatype"));
            wordRule.addWord(DATATYPES[i].toUpperCase(), store.getToken("color_datatype"));
        }

        for (int i= 0; i < FUNCTIONS.length; i++) {
            wordRule.addWord(FUNCTIONS[i], store.getToken("color_function"));
            wordRule.addWord(FUNCTIONS[i].toUpperCase(), store.getToken("color_function"));
        }

        for (int i= 0; i < PLSQL_KEYWORDS.length; i++) {
            wordRule.addWord(PLSQL_KEYWORDS[i], store.getToken("color_plsql_keyword"));
            wordRule.addWord(PLSQL_KEYWORDS[i].toUpperCase(), store.getToken("color_plsql_keyword"));
        }

        rules.add(wordRule);

        IRule[] result= new IRule[rules.size()];
        rules.toArray(result);
        setRules(result);
    }

}
