/*
 * Removes one indentation level from the caret line or the selected lines of the current PSM
 * editor. run gathers full lines, reloads the tab width from the plugin preferences and passes the
 * text through unindent. It writes the result over the old range and then sets the caret or the
 * selection again. Each line loses one leading tab, or leading spaces up to the tab width.
 */
package com.m.madmin.ui.sqleditor.action;

import com.m.madmin.ui.UIPlugin;

import java.util.StringTokenizer;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

public class UnindentPSMAction extends PSMEditorAction
{
	private SourceViewer srcViewer ;

	private Point selectedRange ;

	private int textLength;

	/**
	 * Reset from the "tabSize" preference in every run, before unindent reads it through
	 * getTabWidth.
	 */
	private int tabWidth = 4;

	private boolean usingSoftTab = false;

	
	/**
	 * Maps the "tabSize" preference to tabWidth; "tabPolicy" 0 selects hard tabs and any other
	 * value selects soft tabs.
	 */
	private void setIndentConfiguration(StyledText styledText)
	{
	    
	    IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
	    // Indent policy 
	    setTabWidth(store.getInt("tabSize"));
	    if (store.getInt("tabPolicy") == 0)
	        setUsingSoftTab(false);
	    else
	        setUsingSoftTab(true);
	}
	    public void setTabWidth(int width) {tabWidth = width;}

	    public void setUsingSoftTab(boolean use) { usingSoftTab = use;}
	    
	    
	public void run()
	{
		srcViewer = getCurrentPSMSourceViewer();
		StyledText styledText = srcViewer.getTextWidget();

		selectedRange = styledText.getSelectionRange();                 
		int startOffset = 0;                                            
		int length = 0;                                                
		int indentPos = 0;
		String oldString;                         

		// An empty selection takes just the caret line; a selection takes every line its
		// characters touch.
		if (selectedRange.y == 0)
		{
	    	int line = styledText.getLineAtOffset(selectedRange.x);                
	    	startOffset = styledText.getOffsetAtLine(line);             
	    	if (styledText.getLineCount() > (line+1))                  
			length = styledText.getOffsetAtLine(line+1) - startOffset;  
	    	else                                                   
			length = styledText.getText().length() - startOffset;   
	    	oldString = styledText.getTextRange(startOffset, length);         
		}                                                          
		else                                                       
		{                                                         
		    int startLine = styledText.getLineAtOffset(selectedRange.x);    
		    // The end offset is the last selected character. Example: x=30 and y=10 look up the
		    // line at offset 39.
		    int endLine = styledText.getLineAtOffset(selectedRange.y +      selectedRange.x - 1);                                                               
		    startOffset = styledText.getOffsetAtLine(startLine);            
		    if (styledText.getLineCount() > (endLine+1))                
				length = styledText.getOffsetAtLine(endLine+1) -  
							startOffset;                        
		    else                                                 
				length = styledText.getText().length() - startOffset;  
		    oldString = styledText.getTextRange(startOffset, length);        
		}
		
		// Settings are reloaded right before unindent, so the current tab size decides how many
		// spaces go.
		setIndentConfiguration(styledText);
		
		String newString = unindent(oldString);             
		textLength = oldString.length();                              
	
		styledText.replaceTextRange(startOffset, textLength,newString);                       
		
		if (selectedRange.y == 0)
		{
		    // The caret shifts left by the count of deleted characters, clamped at the line start.
		    // Example: caret 5 into a line that lost 1 tab lands at 4.
		    indentPos = selectedRange.x - startOffset  - (oldString.length() - newString.length());
		    indentPos = indentPos <0 ? 0 :  indentPos;
		    srcViewer.revealRange(startOffset + indentPos,0);
		    srcViewer.setSelectedRange(startOffset + indentPos,0);										
		}
		else
		{
		    // A non-empty selection is restored over the new text except for its last character.
		    srcViewer.revealRange(startOffset, newString.length()-1);
		    srcViewer.setSelectedRange(startOffset,newString.length()-1);
		}
	}
	
	/**
	 * Tokens include the "\n" delimiters, which pass through the fall-through branch unchanged. A
	 * leading tab is cut once, and leading spaces are cut up to the first non-space or tabWidth of
	 * them. Example with tabWidth 2: "    begin" becomes "  begin".
	 */
	private String unindent(String oldString)
	{
		StringTokenizer stn = new StringTokenizer(oldString,"\n",true);
		StringBuffer temp = new StringBuffer(); 
		int spaceIdx = 0;
		
		while(stn.hasMoreTokens())
		{
			char[] chars = stn.nextToken().toCharArray();

			if (chars.length >0)
			{
			    if (chars[0] == '\t')
					temp.append(getCharsToString(chars,1,
					chars.length));	    
			    else if (chars[0] == ' ')
			    {
			        spaceIdx = 0;
			        for (int i=0; i<chars.length; i++)
			        {
			            if (chars[i] != ' ')
			            {
			                spaceIdx = i;
			                break;
			            }
			            
			            // The loop caps the removal at tabWidth spaces; a tabWidth of 0 removes
			            // none.
			            if (i >= getTabWidth())
			            {
			                spaceIdx = i;
			                break;
			            }
			            
			        }
					temp.append(getCharsToString(chars,spaceIdx,
					chars.length));	    
			    }
			    else
					temp.append(getCharsToString(chars,0,
					chars.length));	    
					
			}

		}
		return temp.toString();
	}
	
	/**
	 * Copies the chars from begin up to but not including end; begin equal to end gives "".
	 */
	private String getCharsToString(char[] chars, int begin, int end)
	{
		StringBuffer result = new StringBuffer();

		for(int i = begin; i < end; i++)
		{
			result.append(chars[i]);
		}
		return result.toString();

	}
	
	private int getTabWidth()
	{
	    return tabWidth;
	}
}
