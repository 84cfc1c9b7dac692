/*
 * Removes a leading "--" comment from each line covered by the selection in the current PSM
 * editor. run expands the selection to full lines, rewrites them with uncomment and replaces the
 * same range. It then restores either a caret at the block start or a selection over the rewritten
 * block. uncomment tokenizes on newlines and builds each kept line with getCharsToString.
 */
package com.m.madmin.ui.sqleditor.action;

import java.util.StringTokenizer;

import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

public class UncommentPSMAction extends PSMEditorAction
{
	private SourceViewer srcViewer ;

	private Point selectedRange ;

	private int textLength;

	public void run()
	{
		// No runInActivePart check is made here; the PSM source viewer is used directly.
		srcViewer = getCurrentPSMSourceViewer();
		StyledText styledText = srcViewer.getTextWidget();

		selectedRange = styledText.getSelectionRange();                 
		int startOffset = 0;                                            
		int length = 0;                                                
		int startLine = styledText.getLineAtOffset(selectedRange.x);               
		// The end line is based on the last selected character. Example: x=20 and y=1 pick the
		// line at offset 20, and y=0 also gives offset 20.
		int endLine = styledText.getLineAtOffset(selectedRange.x + Math.max(selectedRange.y - 1, 0));  
		startOffset = styledText.getOffsetAtLine(startLine);              
		// When a line follows endLine, the length stops at that line's first offset, newline
		// included; otherwise it reaches the end of the text.
		if (styledText.getLineCount() > (endLine+1))                       
		    length = styledText.getOffsetAtLine(endLine+1) - startOffset;   
		else                                                    
		    length = styledText.getText().length() - startOffset;   
		String oldString = styledText.getTextRange(startOffset, length);    
		String newString = uncomment(oldString);                
		textLength = oldString.length();                                
		styledText.replaceTextRange(startOffset,
		textLength,newString);                   
		// An empty selection places the caret at startOffset; a real one selects all of the new
		// text except its last character.
		if (selectedRange.y == 0)
		{
		    srcViewer.revealRange(startOffset, 0);
		    srcViewer.setSelectedRange(startOffset,0);										
		}
		else
		{
		    srcViewer.revealRange(startOffset, newString.length()-1);
		    srcViewer.setSelectedRange(startOffset,newString.length()-1);
		}
	    
	}
	/**
	 * A "--" preceded by nothing but whitespace is dropped, together with that whitespace. For example,
	 * "--begin" becomes "begin". A line that does not start with "--" is kept whole. Empty lines
	 * are kept as they are, and every line ends in "\n".
	 */
	private String uncomment(String oldString)
	{
		// Because of the true flag, "\n" tokens are returned too, which lets consecutive newlines,
		// that is empty lines, be detected.
		StringTokenizer stn = new
		StringTokenizer(oldString,"\n",true);
		StringBuffer temp = new StringBuffer(); 
		int hyphenIdx = 0;
		boolean prevDelim = true;
		
		while(stn.hasMoreTokens())
		{
			String token = stn.nextToken();
			if (token.equals("\n"))
			{
			    // A newline that only ends a text line is dropped here, since that line was
			    // already written with its own "\n".
			    if (prevDelim)
			    {
			        temp.append("\n");
			    }
			    prevDelim = true;
			    continue;
			}
			prevDelim = false;
			char[] chars = token.toCharArray();
			
			if (chars.length >0)
			{
			    hyphenIdx = 0;
			    
			    // Leading whitespace is skipped until the first other character; a "--" there sets
			    // hyphenIdx to the second hyphen. Example: "\t--end" gives hyphenIdx 2, and the
			    // line becomes "end".
			    for (int i=0; i<chars.length; i++)
			    {
			        if (chars[i] == '-')
			        {
			            if (i+1 < chars.length)
			            {
			                if (chars[i+1] == '-')
			                {
					            hyphenIdx = i+1;
					            break;
			                }
			            }
			        }
			        if (!Character.isWhitespace(chars[i]))
			            break;
			    }
			    
			    // hyphenIdx is 0 only when no "--" led the line, because a found second hyphen is
			    // at index 1 or more.
			    if (hyphenIdx > 0)
			    {
			        temp.append(getCharsToString(chars,hyphenIdx + 1,
					chars.length));
			        temp.append("\n");
			    }
			    else
			    {
			        temp.append(getCharsToString(chars,0,
					chars.length));
			        temp.append("\n");
			    }
			}
		}
		
		return temp.toString();
	}
	
	/**
	 * Builds a string from chars[begin] to chars[end - 1]; an empty range returns "".
	 */
	private String getCharsToString(char[] chars, int begin, int end)
	{
		StringBuffer result = new StringBuffer();
		for( int i = begin; i < end; i++ )
		{
			result.append(chars[i]);
		}
		return result.toString();
	}
	

}
