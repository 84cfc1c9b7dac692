/*
 * Widens a double-click into the whole run of SQL word characters around the caret, scanning left
 * from the offset and right up to the document end, then selects that run.
 */
package com.m.madmin.ui.sqleditor;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextViewer;

/**
 * Selects the SQL word under a double-click: letters, digits and the characters _ $ # that SQL
 * names may hold.
 */
public class SQLDoubleClickStrategy implements ITextDoubleClickStrategy {

	public void doubleClicked(ITextViewer viewer) {
		int offset = viewer.getSelectedRange().x;
		if (offset < 0)
			return;
		IDocument doc = viewer.getDocument();
		try {
			int start = offset;
			while (start > 0 && isWordPart(doc.getChar(start - 1)))
				start--;
			int end = offset;
			int length = doc.getLength();
			while (end < length && isWordPart(doc.getChar(end)))
				end++;
			// When the click falls between two non-word characters, start equals end and the
			// selection is left as it was.
			if (end > start)
				viewer.setSelectedRange(start, end - start);
		} catch (BadLocationException e) {
		}
	}

	static boolean isWordPart(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
	}
}
