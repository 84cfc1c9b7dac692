/*
 * Turns the active SQL editor's selection into sentence case. The first ASCII letter after the
 * start or after a period is upper-cased, and later characters up to the next period are
 * lower-cased. The replaced range is selected again.
 */
package com.m.madmin.ui.sqleditor.action;

import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

import java.util.Locale;

public class SentencizeAction extends SQLEditorAction {
	private SourceViewer srcViewer;
	private Point selectedRange;
	
	public void run()
	{
		// The command was handed to another active part, so the SQL editor is not changed.
		if (runInActivePart())
			return;
		srcViewer = this.getCurrentSQLSourceViewer();
		StyledText styledText = srcViewer.getTextWidget();
		String oldString;
		String newString;
		int startOffset = 0;
		int length = 0;
		
		selectedRange = styledText.getSelectionRange();
		
		if(selectedRange.y == 0)
			return;
		else
		{
			startOffset = selectedRange.x;
			length = selectedRange.y;
			oldString = styledText.getTextRange(startOffset,length);
			newString = sentencize(oldString);
			styledText.replaceTextRange(startOffset, length, newString);
			srcViewer.revealRange(startOffset, length);
			srcViewer.setSelectedRange(startOffset, length);
		}
	}
	
	private String sentencize(String oldString)
    {
		StringBuffer newString = new StringBuffer();
	    // wasSpace is true whenever sentencized is false, so a letter met before any capital
	    // always takes the upper-case branch.
	    boolean wasSpace = true;
	    boolean sentencized = false;
    	
    	for(int i = 0; i < oldString.length(); i++)
    	{
			// Before a sentence's first letter, whitespace and anything outside A–Z and a–z,
			// periods included, is copied unchanged. For example, "hELLO wORLD. bYE" becomes
			// "Hello world. Bye".
			if(sentencized == false && (oldString.charAt(i) == ' ' || oldString.charAt(i) == '\t' 
				|| oldString.charAt(i) == '\n' || ((oldString.charAt(i) <= '@' || oldString.charAt(i) >= '[') 
				&& (oldString.charAt(i) <= '`' || oldString.charAt(i) >= '{'))))
			{
				newString.append(oldString.charAt(i));
				wasSpace = true;
			}
			else if(oldString.charAt(i) == '.')
			{
				sentencized = false;
				newString.append(oldString.charAt(i));
				wasSpace = true;
			}
			else if(wasSpace)
			{
				newString.append(oldString.substring(i,i + 1).toUpperCase());
				wasSpace = false;
				sentencized = true;
			}
			else
				newString.append(oldString.substring(i,i + 1).toLowerCase(Locale.ROOT));
    	}
    	
    	return newString.toString(); 
	}

}
