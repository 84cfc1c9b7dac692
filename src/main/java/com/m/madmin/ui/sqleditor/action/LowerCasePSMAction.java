package com.m.madmin.ui.sqleditor.action;

import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

/**
 * Lowercases the PSM editor's selection.
 */
public class LowerCasePSMAction extends PSMEditorAction {
	private SourceViewer srcViewer;
	private Point selectedRange;
	
	public void run()
	{
		srcViewer = this.getCurrentPSMSourceViewer();
		StyledText styledText = srcViewer.getTextWidget();
		String oldString;
		String newString;
		int startOffset = 0;
		int length = 0;
		
		selectedRange = styledText.getSelectionRange();
		
		// An empty selection leaves the text unchanged.
		if(selectedRange.y == 0)
			return;
		else
		{
			startOffset = selectedRange.x;
			length = selectedRange.y;
			oldString = styledText.getTextRange(startOffset,length);
			// This uses the default locale's rules, and the result is reselected over the original
			// length.
			newString = oldString.toLowerCase();
			styledText.replaceTextRange(startOffset, length, newString);
			srcViewer.revealRange(startOffset, length);
			srcViewer.setSelectedRange(startOffset, length);
		}
	}

}
