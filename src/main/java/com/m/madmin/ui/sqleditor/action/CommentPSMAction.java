package com.m.madmin.ui.sqleditor.action;

import java.util.StringTokenizer;

import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

/**
 * Prefixes every line touched by the selection with "--".
 */
public class CommentPSMAction extends PSMEditorAction {
	private SourceViewer srcViewer;
	private Point selectedRange;
	private int textLength;

	public CommentPSMAction(){
	}

	@Override
	public void run() {
		srcViewer = getCurrentPSMSourceViewer();
		StyledText styledText = srcViewer.getTextWidget();
		selectedRange = styledText.getSelectionRange();
		int startOffset = 0;
		int length = 0;

		int startLine = styledText.getLineAtOffset(selectedRange.x);
		// Widens the range to whole lines: from the start of the first selected line through the
		// line holding the last selected character, including its line break.
		int endLine = styledText.getLineAtOffset(selectedRange.x + Math.max(selectedRange.y - 1, 0));

		startOffset = styledText.getOffsetAtLine(startLine);
		if (styledText.getLineCount() > endLine + 1) {
			length = styledText.getOffsetAtLine(endLine + 1) - startOffset;
		} else {
			length = styledText.getText().length() - startOffset;
		}

		String oldString = styledText.getTextRange(startOffset, length);
		String newString = comment(oldString);

		textLength = oldString.length();
		styledText.replaceTextRange(startOffset, textLength, newString);

		// With no selection the caret goes past the old range. Otherwise the commented block is
		// selected without its final line break.
		if (selectedRange.y == 0) {
			srcViewer.revealRange(startOffset + length + 1, 0);
			srcViewer.setSelectedRange(startOffset + length + 1, 0);
		} else {
			srcViewer.revealRange(startOffset ,newString.length()-1);
			srcViewer.setSelectedRange(startOffset, newString.length()-1);
		}
	}

	private String comment(String oldString){
		StringTokenizer stn = new StringTokenizer(oldString, "\n", true);
		StringBuffer temp = new StringBuffer();
		boolean lineOpen = false;

		// Each line is written as "--", the line, then "\n"; empty lines become "--\n". For example,
		// "a\nb" becomes "--a\n--b\n".
		while (stn.hasMoreTokens()) {
			String token = stn.nextToken();
			if (token.equals("\n")) {
				if (!lineOpen) {
					temp.append("--");
					temp.append("\n");
				}
				lineOpen = false;
				continue;
			}
			temp.append("--");
			temp.append(token);
			temp.append("\n");
			lineOpen = true;
		}
		return temp.toString();
	}
}
