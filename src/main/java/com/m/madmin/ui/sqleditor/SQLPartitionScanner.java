/*
 * Splits an SQL document into comment and code partitions, and adjusts highlighting tokens when
 * preferences change. The constructor installs predicate rules that the inherited partition
 * scanner tries in list order at each position. Text matched by no rule, or by a rule returning
 * Token.UNDEFINED, stays in the default content type. adaptToPropertyChange looks up a Token in
 * fTokens by preference name and replaces its TextAttribute, using the colour and style name lists
 * to decide which part changes.
 */
package com.m.madmin.ui.sqleditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;

public class SQLPartitionScanner extends RuleBasedPartitionScanner implements ISQLPartitions {
	/**
	 * Sets up the partitioning rules.
	 */

	public SQLPartitionScanner() {

		IToken sqlCode = new Token("__sql_code");
		IToken singleLineComment = new Token("__sql_singleline_comment");
		IToken multiLineComment = new Token("__sql_multiline_comment");
		List processors = new ArrayList();

		// Text from "///" to end of line becomes a __sql_code partition.
		processors.add(new EndOfLineRule("///", sqlCode));
		processors.add(new EndOfLineRule("--", singleLineComment));
		processors.add(new SingleLineRule("\"", "\"", Token.UNDEFINED, '\\'));
		processors.add(new SingleLineRule("'", "'", Token.UNDEFINED, '\\'));
		processors.add(new WordPredicateRule(multiLineComment));
		processors.add(new MultiLineRule("/*", "*/", multiLineComment, (char) 0, true));

		IPredicateRule[] result = new IPredicateRule[processors.size()];
		processors.toArray(result);
		setPredicateRules(result);
	}

	/**
	 * Content types named by the tokens built in the constructor.
	 */
	public static final String[] SQL_PARTITION_TYPES =
		new String[] { "__sql_multiline_comment", "__sql_singleline_comment", "__sql_code" };

	public static ITypedRegion[] getDocumentRegions(IDocument doc) {
		ITypedRegion[] regions = null;
		try {
			// Covers the whole document, offset 0 to its length, under the __sql_partitioning
			// partitioning.
			regions =
				TextUtilities.computePartitioning(doc,
					"__sql_partitioning",
					0,
					doc.getLength(),
					false);
		} catch (BadLocationException e) {
		}
		// Stays null when computePartitioning throws BadLocationException, so callers must handle
		// a null result.
		return regions;
	}

	static class EmptyCommentDetector implements IWordDetector {

		public boolean isWordStart(char c) {
			return (c == '/');
		}

		public boolean isWordPart(char c) {
			return (c == '*' || c == '/');
		}
	};

	static class WordPredicateRule extends WordRule implements IPredicateRule {

		private IToken fSuccessToken;

		public WordPredicateRule(IToken successToken) {
			super(new EmptyCommentDetector());
			fSuccessToken = successToken;
			addWord("/**/", fSuccessToken);
		}

		/**
		 * Evaluates from the current position whatever resume is, delegating to WordRule's
		 * single-argument evaluate.
		 */
		public IToken evaluate(ICharacterScanner scanner, boolean resume) {
			return super.evaluate(scanner);
		}

		public IToken getSuccessToken() {
			return fSuccessToken;
		}
	}

	/**
	 * Preference names whose changes replace a token's foreground; the next field lists those that
	 * replace its style.
	 */
	private String[] fColorPropertyNames;
	private String[] fStylePropertyNames;
	/**
	 * Tokens keyed by preference name; getToken casts the stored value to Token.
	 */
	private Map fTokens = new HashMap();

	private void addPropertyName(String[] colorPropertyNames, String[] stylePropertyNames) {
		fColorPropertyNames = colorPropertyNames;
		fStylePropertyNames = stylePropertyNames;
	}

	/**
	 * Add a mapping between a property name and a token
	 */
	private void addToken(Object key, Token token) {
		fTokens.put(key, token);
	}

	/**
	 * Retrieve the associated token for the provided preference key.
	 */
	protected Token getToken(Object key) {
		return (Token) fTokens.get(key);
	}

	public void adaptToPropertyChange(PropertyChangeEvent event) {
		String name = event.getProperty();
		Token token = getToken(name);
		// Property names with no Token are ignored.
		if (token == null)
			return;

		TextAttribute att = (TextAttribute) token.getData();
		// A colour value arrives as a string and is parsed with StringConverter.asRGB; the
		// background and style are carried over from the old attribute.
		if (isColorProperty(name))
			token.setData(
				new TextAttribute(
					getColor(StringConverter.asRGB((String) event.getNewValue())),
					att.getBackground(),
					att.getStyle()));

		else if (isStyleProperty(name)) {
			// Style values arrive as an Integer; the foreground and background are kept.
			int style = ((Integer) event.getNewValue()).intValue();
			token.setData(new TextAttribute(att.getForeground(), att.getBackground(), style));
		}
	}

	protected Color getColor(RGB rgb) {
		// Colours come from the editors plugin's shared colour registry for the given RGB.
		return EditorsPlugin.getDefault().getSharedTextColors().getColor(rgb);
	}

	/**
	 * Variant of getColor(preferenceStore, key) taking the default value as RGB
	 */
	protected Color getColor(IPreferenceStore preferenceStore, String key, RGB rgb) {
		String rgbS = preferenceStore.getString(key);

		// An empty preference string means the given default RGB; a non-empty one is parsed, and
		// the default is used if parsing fails.
		return EditorsPlugin.getDefault().getSharedTextColors().getColor(
			(rgbS.length() > 0) ? StringConverter.asRGB(rgbS, rgb) : rgb);
	}

	protected int getStyle(IPreferenceStore preferenceStore, String key) {
		return preferenceStore.getInt(key);
	}

	protected boolean isColorProperty(String name) {
		// Without name lists, no property counts as a colour or style property.
		if (fColorPropertyNames == null)
			return false;
		for (int i = 0; i < fColorPropertyNames.length; i++) {
			if (fColorPropertyNames[i].equals(name))
				return true;
		}
		return false;
	}

	protected boolean isStyleProperty(String name) {
		if (fStylePropertyNames == null)
			return false;
		for (int i = 0; i < fStylePropertyNames.length; i++) {
			if (fStylePropertyNames[i].equals(name))
				return true;
		}
		return false;
	}
}
