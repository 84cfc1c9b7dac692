/*
 * Lower-cases the selected text of the active PSM editor in place, with no change for an empty
 * selection.
 */
package com.m.madmin.ui.sqleditor.action;

import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

import java.util.Locale;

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
		
		// With nothing selected, the method returns before reading or replacing any text.
		if(selectedRange.y == 0)
			return;
		else
		{
			startOffset = selectedRange.x;
			length = selectedRange.y;
			oldString = styledText.getTextRange(startOffset,length);
			// This uses locale-independent rules, and the result is reselected over its own length.
			newString = oldString.toLowerCase(Locale.ROOT);
			styledText.replaceTextRange(startOffset, length, newString);
			// For example, "İ" becomes two chars, so the selected range can grow by one compared
			// with the old selection.
			srcViewer.revealRange(startOffset, newString.length());
			srcViewer.setSelectedRange(startOffset, newString.length());
		}
	}

}
