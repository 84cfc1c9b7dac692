package com.m.madmin.ui.sqleditor;

import java.util.ArrayList;

import org.eclipse.jface.text.rules.BufferedRuleBasedScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;

/**
 * Scans text inside the multi-line comment partition.
 */
public class SQLMultiCommentScanner extends BufferedRuleBasedScanner {

	public final static String SQL_MULTILINE_COMMENT = "__sql_multiline_comment";

	public SQLMultiCommentScanner(SQLPreferenceStore preferenceStore) {

		ArrayList rules = new ArrayList();
		IToken token = preferenceStore.getToken("color_multi_comment");
		setDefaultReturnToken(token);
		// sql /*..*/ comment
		rules.add(new MultiLineRule("/*", "*/", token, (char) 0, true));

		IRule[] rulesResult = new IRule[rules.size()];
		rules.toArray(rulesResult);
		setRules(rulesResult);

	}

}
