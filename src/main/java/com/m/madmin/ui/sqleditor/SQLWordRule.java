package com.m.madmin.ui.sqleditor;

import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.WordRule;

/**
 * The word rule of the SQL code scanner: words added with addWord get their token, any other word
 * the default token.
 */
public class SQLWordRule extends WordRule {

	public SQLWordRule(IWordDetector detector, IToken defaultToken) {
		super(detector, defaultToken);
	}
}
