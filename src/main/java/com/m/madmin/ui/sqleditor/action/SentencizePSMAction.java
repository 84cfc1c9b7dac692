/*
 * Puts the active PSM editor's selection into sentence case and selects it again. Each sentence
 * begins at the start of the selection or after a period, and its first ASCII letter is
 * upper-cased while the rest is lower-cased.
 */
package com.m.madmin.ui.sqleditor.action;

import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

import java.util.Locale;

public class SentencizePSMAction extends PSMEditorAction {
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
		
		// An empty selection leaves the text as it is.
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
	    boolean wasSpace = true;
	    boolean sentencized = false;
    	
    	for(int i = 0; i < oldString.length(); i++)
    	{
			// Until a sentence has its capital, whitespace, digits and symbols pass through. For
			// example, "1 select X. from" becomes "1 Select x. From".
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
				// Only an ASCII letter can reach this branch, because wasSpace is false once a
				// sentence has started.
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
