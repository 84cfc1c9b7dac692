package com.m.madmin.ui.sqleditor;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;

/**
 * The part of a word that stands before the cursor, for content assist: letters, digits, _ $ #,
 * the dots of a qualified name and the double quotes of a quoted one, so "scott.emp." is one part.
 */
public class WordPartDetector {

	private String wordPart = "";
	private int docOffset;

	public WordPartDetector(ITextViewer viewer, int documentOffset) {
		docOffset = documentOffset;
		IDocument doc = viewer.getDocument();
		try {
			int start = documentOffset;
			while (start > 0 && isWordPart(doc.getChar(start - 1)))
				start--;
			docOffset = start;
			wordPart = doc.get(start, documentOffset - start);
		} catch (BadLocationException e) {
		}
	}

	static boolean isWordPart(char c) {
		return SQLDoubleClickStrategy.isWordPart(c) || c == '.' || c == '"';
	}

	/** The word part before the cursor; empty when none. */
	public String getString() {
		return wordPart;
	}

	/** The document offset where the word part starts. */
	public int getOffset() {
		return docOffset;
	}
}
