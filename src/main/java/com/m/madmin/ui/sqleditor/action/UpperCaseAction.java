/*
 * Replaces the selected text of the current SQL editor with its upper-case form and selects it
 * again; with no selection nothing changes.
 */
package com.m.madmin.ui.sqleditor.action;

import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

public class UpperCaseAction extends SQLEditorAction
{
	private SourceViewer srcViewer ;
	private Point selectedRange ;


	public void run()
	{
		// If runInActivePart returns true, the conversion is left to it.
		if (runInActivePart())
			return;
		srcViewer = getCurrentSQLSourceViewer();
		StyledText styledText = srcViewer.getTextWidget();

		selectedRange = styledText.getSelectionRange();                 
		int startOffset = 0;                                            
		int length = 0;                                                

		// A zero-length selection ends the action, so nothing at the caret is changed.
		if (selectedRange.y == 0)
		    return;

		startOffset = selectedRange.x;                                      
		length = selectedRange.y;

	    String oldString = styledText.getTextRange(startOffset, length);    
	    String newString = oldString.toUpperCase();
	    
	    styledText.replaceTextRange(startOffset,length,newString);                   
		
	    // The selection is set again over the same start and length.
	    srcViewer.revealRange(startOffset, length);
	    srcViewer.setSelectedRange(startOffset,length);
	    
	}
}
