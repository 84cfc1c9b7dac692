/*
 * Title-cases the selected text in the current SQL editor in place. Each ASCII letter that starts
 * the selection or follows a non-letter is uppercased, and every later letter of that run is
 * lowercased. run reads the selection from the text widget, passes it through capitalize, writes
 * the result back over the same range and selects it again.
 */
package com.m.madmin.ui.sqleditor.action;

import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

import java.util.Locale;

public class CapitalizeAction extends SQLEditorAction {
	private SourceViewer srcViewer;
	private Point selectedRange;
	
	@Override
	public void run() {
		if (runInActivePart())
			return;
		srcViewer = getCurrentSQLSourceViewer();
		StyledText styledText = srcViewer.getTextWidget();
		selectedRange = styledText.getSelectionRange();
		int startOffset = 0;
		int length = 0;
		
		// An empty selection leaves the text untouched.
		if (selectedRange.y == 0) {
			return;
		}
		startOffset = selectedRange.x;
		length = selectedRange.y;
		
		String oldString = styledText.getTextRange(startOffset, length);
		String newString = capitalize(oldString);
		// Each ASCII letter maps to exactly one character, so the new text has the old length and
		// the same offsets select it again.
		styledText.replaceTextRange(startOffset, length, newString);
		srcViewer.revealRange(startOffset, length);
		srcViewer.setSelectedRange(startOffset, length);
	}
	
	private String capitalize(String oldString){
		StringBuffer newString = new StringBuffer();
		// Digits, underscores, punctuation and whitespace all set this flag, so "my_table col1x"
		// becomes "My_Table Col1X".
		boolean wasSpace = true;
		
		for (int i=0; i < oldString.length(); i++) {
			if (oldString.charAt(i) != ' ' && oldString.charAt(i) != '\t' && oldString.charAt(i) != '\n' ) {
				if (oldString.charAt(i) > 64 && oldString.charAt(i) < 91 ||
						oldString.charAt(i) > 96 && oldString.charAt(i) < 123) {
					if (wasSpace) {
						newString.append(oldString.substring(i,i+1).toUpperCase());
						wasSpace = false;
					} else {
						newString.append(oldString.substring(i,i+1).toLowerCase(Locale.ROOT));
					}
				} else {
					newString.append(oldString.charAt(i));
					wasSpace = true;
				}
			} else {
				newString.append(oldString.charAt(i));
				wasSpace = true;
			}
		}
		return newString.toString();
	}
}
