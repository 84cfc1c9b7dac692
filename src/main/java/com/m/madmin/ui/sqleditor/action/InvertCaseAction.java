/*
 * Swaps the case of ASCII letters in the active SQL editor's selection and leaves every other
 * character as it is, then selects the changed range again.
 */
package com.m.madmin.ui.sqleditor.action;

import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

import java.util.Locale;

public class InvertCaseAction extends SQLEditorAction {
	private SourceViewer srcViewer;
	private Point selectedRange;
	
	public void run()
	{
		// When the SQL editor is not the active part, the command has already been passed to that
		// part, so this editor's text is not touched.
		if (runInActivePart())
			return;
		srcViewer = this.getCurrentSQLSourceViewer();
		StyledText styledText = srcViewer.getTextWidget();
		String oldString;
		String newString;
		int startOffset = 0;
		int length = 0;
		
		selectedRange = styledText.getSelectionRange();
		
		// An empty selection changes nothing.
		if(selectedRange.y == 0)
			return;
		else
		{
			startOffset = selectedRange.x;
			length = selectedRange.y;
			oldString = styledText.getTextRange(startOffset,length);
			newString = invertCase(oldString);
			styledText.replaceTextRange(startOffset, length, newString);
			srcViewer.revealRange(startOffset, length);
			srcViewer.setSelectedRange(startOffset, length);
		}
	}
	
	private String invertCase(String oldString)
    {
		StringBuffer newString = new StringBuffer();
	
		for(int i = 0; i < oldString.length(); i++)
		{
			// The bounds are the characters just outside A–Z and a–z, so only ASCII letters flip:
			// "SeLeCt 1" becomes "sElEcT 1". Each letter maps to a single letter, so the old
			// length still covers the result when it is selected again.
			if(oldString.charAt(i) > '@' && oldString.charAt(i) < '[')
				newString.append(oldString.substring(i,i + 1).toLowerCase(Locale.ROOT));
			else if(oldString.charAt(i) > '`' && oldString.charAt(i) < '{')
				newString.append(oldString.substring(i,i + 1).toUpperCase());
			else
				newString.append(oldString.charAt(i));
		}
    	
    	return newString.toString(); 
	}

}
