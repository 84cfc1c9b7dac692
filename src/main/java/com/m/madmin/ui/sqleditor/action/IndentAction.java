/*
 * Indents text in the current SQL editor by one tab or by tabWidth spaces, following the tabSize
 * and tabPolicy preferences, which are read on every run. Without a selection the indent is
 * inserted at the caret; with one, each selected line gets it at its start. run picks the range,
 * setIndentConfiguration loads the preferences, and indent rewrites the text. The result replaces
 * the range, and then the caret or selection is restored.
 */
package com.m.madmin.ui.sqleditor.action;

import com.m.madmin.ui.UIPlugin;

import java.util.StringTokenizer;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

public class IndentAction extends SQLEditorAction {
	private SourceViewer srcViewer;
	private Point selectedRange;
	private int textLength;
	/**
	 * Only a default; each run overwrites it from the tabSize preference.
	 */
	private int tabWidth = 4;
	private boolean usingSoftTab = false;
	/**
	 * Filled with tabWidth spaces only when soft tabs are on, and indent reads it only in that
	 * case.
	 */
	char[] softTab;

	private void setIndentConfiguration(StyledText styledText){
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		this.setTabWidth(store.getInt("tabSize"));
		// A tabPolicy of 0 selects a tab character; any other value selects spaces.
		if (store.getInt("tabPolicy") == 0) {
			this.setUsingSoftTab(false);
		} else {
			this.setUsingSoftTab(true);
		}

		if (usingSoftTab) {
			softTab = new char[tabWidth];
			for (int i=0; i < tabWidth; i++) {
				softTab[i]=' ';
			}
		}
	}

	@Override
	public void run() {
		if (runInActivePart())
			return;
		srcViewer = getCurrentSQLSourceViewer();
		StyledText styledText = srcViewer.getTextWidget();
		selectedRange = styledText.getSelectionRange();
		int startOffset = 0;
		int length = 0;

		String oldString;
		if (selectedRange.y == 0) {
			// The range runs from the caret, not the line start, to the end of the line. So
			// "ab|cd" becomes "ab\tcd", with the indent inserted at the caret.
			startOffset = selectedRange.x;
			int line = styledText.getLineAtOffset(startOffset);

			if (styledText.getLineCount() > line + 1) {
				length = styledText.getOffsetAtLine(line + 1) - startOffset;
			} else {
				length = styledText.getText().length() - startOffset;
			}
			oldString = styledText.getTextRange(startOffset, length);
		} else {
			// With a selection, the range covers whole lines from the first selected line through
			// the line holding the last selected character, including its line break.
			int startLine = styledText.getLineAtOffset(selectedRange.x);
			int endLine = styledText.getLineAtOffset(selectedRange.y+selectedRange.x-1);

			startOffset = styledText.getOffsetAtLine(startLine);
			if (styledText.getLineCount() > endLine + 1) {
				length = styledText.getOffsetAtLine(endLine + 1) - startOffset;
			} else {
				length = styledText.getText().length() - startOffset;
			}
			oldString = styledText.getTextRange(startOffset, length);
		}

		setIndentConfiguration(styledText);
		String newString = indent(oldString);
		textLength = oldString.length();
		styledText.replaceTextRange(startOffset, textLength, newString);

		// The widget's tab stops are set to the same width as the soft tab.
		styledText.setTabs(tabWidth);
		if (selectedRange.y == 0) {
			if (usingSoftTab) {
				// Puts the caret just after the inserted indent: past tabWidth spaces or past one
				// tab character.
				srcViewer.revealRange(startOffset + getTabWidth(), 0);
				srcViewer.setSelectedRange(startOffset + getTabWidth(), 0);
			} else {
				srcViewer.revealRange(startOffset + 1, 0);
				srcViewer.setSelectedRange(startOffset + 1, 0);
			}
		} else {
			srcViewer.revealRange(startOffset, newString.length());
			// The selection stops one character short of the new text, leaving out its last
			// character, which is the trailing line break when the range ended with one.
			srcViewer.setSelectedRange(startOffset, newString.length()-1);
		}
	}

	public void setTabWidth(int width) {
		tabWidth = width;
	}

	public int getTabWidth() {
		return tabWidth;
	}

	public void setUsingSoftTab(boolean use) {
		usingSoftTab = use;
	}

	private String indent(String oldString){
		StringTokenizer stn = new StringTokenizer(oldString, "\n", true);
		StringBuffer temp = new StringBuffer();

		// Only an empty range produces no tokens, so the result is just the indent.
		if (!stn.hasMoreTokens()) {
			if (usingSoftTab) {
				temp.append(softTab);
			} else {
				temp.append("\t");
				temp.append(oldString);
			}

		} else {
			String preStr="";
			while (stn.hasMoreTokens()) {
				String tempStr = stn.nextToken();

				// indent every text line, and empty lines only at the start or after another line break
				if (tempStr.equals("\n")) {
					// Example: "a\n\nb" becomes "\ta\n\t\n\tb". The first break follows text and
					// gets nothing; the second follows a break and gets an indent.
					if ((preStr.equals("\n") || preStr.equals("")) && tempStr.equals("\n")) {
						if (usingSoftTab){
							temp.append(softTab);
						} else {
							temp.append("\t");
						}
					}
				} else {
					if (usingSoftTab){
						temp.append(softTab);
					} else {
						temp.append("\t");
					}
				}
				temp.append(tempStr);
				preStr = tempStr;
			}
		}
		return temp.toString();
	}
}
