/*
 * Indents PSM editor text by one tab level. run takes either the rest of the caret's line or the
 * whole selected lines as one string. It then reads the tab width and tab policy from the plugin
 * preferences through setIndentConfiguration. indent puts one hard tab or a run of spaces before
 * each line, and run writes the result back over the same range before it places the caret or
 * selection again. The softTab buffer is only built while the preferences are read, so indent must
 * run after setIndentConfiguration.
 */
package com.m.madmin.ui.sqleditor.action;

import com.m.madmin.ui.UIPlugin;

import java.util.StringTokenizer;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

public class IndentPSMAction extends PSMEditorAction {
	private SourceViewer srcViewer;
	private Point selectedRange;
	private int textLength;
	private int tabWidth;
	private boolean usingSoftTab;
	char[] softTab;
	
	public IndentPSMAction()
	{	
		// These defaults hold only until run reads the preference store, which sets both again.
		tabWidth = 4;
		usingSoftTab = false;
	}
	
	private void setIndentConfiguration(StyledText styledText)
	{
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		this.setTabWidth(store.getInt("tabSize"));
		// A tabPolicy of 0 keeps hard tabs; any other value switches to spaces, as many as
		// tabSize.
		if(store.getInt("tabPolicy") == 0)
			this.setUsingSoftTab(false);
		else
			this.setUsingSoftTab(true);
		if(usingSoftTab)
		{
			softTab = new char[tabWidth];
			for(int i = 0; i < tabWidth; i++)
				softTab[i] = ' ';
		}
	}
	
	public void run()
	{
		srcViewer = this.getCurrentPSMSourceViewer();
		StyledText styledText = srcViewer.getTextWidget();
		String oldString;
		int startOffset = 0;
		int length = 0;
		
		selectedRange = styledText.getSelectionRange();
		
		// With no selection, the range runs from the caret to the start of the next line, or to
		// the end of the text on the last line, so the indent is inserted at the caret rather than
		// at the line start.
		if(selectedRange.y == 0)
		{
			startOffset = selectedRange.x;
			int line = styledText.getLineAtOffset(startOffset);
			if(styledText.getLineCount() > line + 1)
				length = styledText.getOffsetAtLine(line + 1) - startOffset;
			else
				length = styledText.getText().length() - startOffset;
			oldString = styledText.getTextRange(startOffset,length);
		}
		else
		{
			// A selection is widened to whole lines: from the start of its first line through the
			// line that holds its last selected character.
			int startLine = styledText.getLineAtOffset(selectedRange.x);
			int endLine = styledText.getLineAtOffset(selectedRange.y + selectedRange.x - 1);
			startOffset = styledText.getOffsetAtLine(startLine);
			if(styledText.getLineCount() > endLine + 1)
				length = styledText.getOffsetAtLine(endLine + 1) - startOffset;
			else
				length = styledText.getText().length() - startOffset;
			oldString = styledText.getTextRange(startOffset,length);
		}

		setIndentConfiguration(styledText);
				
		String newString = indent(oldString);

		textLength = oldString.length();
		
		styledText.replaceTextRange(startOffset, textLength, newString);
		// The widget's tab display width follows the same tabSize preference used to build the
		// soft tab.
		styledText.setTabs(tabWidth);
		if(selectedRange.y == 0)
		{
			if(usingSoftTab)
			{
				// The caret moves past what was inserted: tabWidth spaces, or one tab character.
				// For example, a caret at 10 with a width of 4 spaces ends at 14.
				srcViewer.revealRange(startOffset + this.getTabWidth(), 0);
				srcViewer.setSelectedRange(startOffset + this.getTabWidth(), 0);
			}
			else
			{
				srcViewer.revealRange(startOffset + 1, 0);
				srcViewer.setSelectedRange(startOffset + 1, 0);
			}
		}
		else
		{
			srcViewer.revealRange(startOffset, newString.length());
			srcViewer.setSelectedRange(startOffset, newString.length() - 1);
		}
	}
	
	public void setTabWidth(int width)
	{
		this.tabWidth = width;
	}
	
	public int getTabWidth()
	{
		return this.tabWidth;
	}
	
	public void setUsingSoftTab(boolean use)
	{
		this.usingSoftTab = use;
	}
	
	private String indent(String oldString)
	{
		// Newlines come back as tokens of their own, so the tokenizer yields nothing only for an
		// empty string, which then becomes a single indent. For "a\n\nb" the tokens a, \n, \n, b
		// give "\ta\n\t\n\tb" with hard tabs: the newline after "a" gets no indent, but the one
		// after another newline starts an empty line and does.
		StringTokenizer stn = new StringTokenizer(oldString,"\n", true);
		StringBuffer temp = new StringBuffer();

		if(!stn.hasMoreTokens())
		{
			if(usingSoftTab)
			{
				temp.append(softTab);
			}
			else
			{
				temp.append("\t");
				temp.append(oldString);
			}
		}			
		else
		{
			String preStr = "";
			while (stn.hasMoreTokens()) 
			{
				String tempStr = stn.nextToken();
				// indent every text line, and empty lines (a newline at the start or right after another newline)
				if((!tempStr.equals("\n")) || ((preStr.equals("\n") || preStr.equals("")) && tempStr.equals("\n")))
				{
					if(usingSoftTab)
					{
						temp.append(softTab);
					}
					else
						temp.append("\t");
				}
				temp.append(tempStr);
				preStr = tempStr;
			}
		}

	    return temp.toString(); 
	}
   	
}
