/*
 * Turns Ctrl+digit and Alt+digit key presses in a StyledText into bookmark toggling and jumping,
 * with the ten numbered slots kept in a MarkerManager. keyPressed first reads the caret's line,
 * then routes Ctrl presses to checkBookMarkerByKeyBoard and Alt presses to
 * gotoBookMarkerByKeyBoard. The Ctrl test is a bit mask, so Ctrl+Shift+digit still toggles, while
 * the Alt branch needs the modifier state to be exactly ALT. The mouse methods have empty bodies.
 */
package com.m.madmin.ui.sqleditor.bookmark;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;

public class MarkerKeyHandler implements KeyListener {

	private StyledText fCachedTextWidget;
	/**
	 * Ruler column repainted after every Ctrl key press; it may be null, and then no repaint
	 * happens.
	 */
	LineImageRulerColumn lineImageRulerColumn;
	private MarkerManager manager;
	
	public MarkerKeyHandler(StyledText pCachedTextWidget, LineImageRulerColumn pLineImageRulerColumn,MarkerManager pManager)
	{
		fCachedTextWidget = pCachedTextWidget;
		lineImageRulerColumn = pLineImageRulerColumn;
		manager = pManager;
	}

	public void keyPressed(KeyEvent e) {
		try
		{
			int caretOffset = fCachedTextWidget.getCaretOffset();
			int caretLine = fCachedTextWidget.getLineAtOffset(caretOffset);
			
			//toggle bookmarks with Ctrl+digit...
			if((e.stateMask&SWT.CTRL)!=0)
			{
				// Each case passes the digit as the slot number; keys other than 0–9 fall through
				// without a change.
				switch(e.keyCode)
				{
					case '0':
			    	{
			    		checkBookMarkerByKeyBoard(0,caretLine);
			    		break;
				    }
					case '1':
			    	{
			    		checkBookMarkerByKeyBoard(1,caretLine);
			    		break;
				    }
					case '2':
			    	{
			    		checkBookMarkerByKeyBoard(2,caretLine);
			    		break;
				    }
					case '3':
			    	{
			    		checkBookMarkerByKeyBoard(3,caretLine);
			    		break;
				    }
					case '4':
			    	{
			    		checkBookMarkerByKeyBoard(4,caretLine);
			    		break;
				    }
					case '5':
			    	{
			    		checkBookMarkerByKeyBoard(5,caretLine);
			    		break;
				    }
					case '6':
			    	{
			    		checkBookMarkerByKeyBoard(6,caretLine);
			    		break;
				    }
					case '7':
			    	{
			    		checkBookMarkerByKeyBoard(7,caretLine);
			    		break;
				    }
					case '8':
			    	{
			    		checkBookMarkerByKeyBoard(8,caretLine);
			    		break;
				    }
					case '9':
			    	{
			    		checkBookMarkerByKeyBoard(9,caretLine);
			    		break;
				    }
				}
				// This runs after any Ctrl press, even a non-digit one, so the ruler shows the
				// slot changes just made.
				if(lineImageRulerColumn!=null)
					lineImageRulerColumn.redraw();
			}
			//jump to bookmarks with Alt+digit...
			else if(e.stateMask == SWT.ALT)
			{
				switch(e.keyCode)
				{
					case '0':
			    	{
			    		gotoBookMarkerByKeyBoard(0);
			    		break;
				    }
					case '1':
			    	{
			    		gotoBookMarkerByKeyBoard(1);
			    		break;
				    }
					case '2':
			    	{
			    		gotoBookMarkerByKeyBoard(2);
			    		break;
				    }
					case '3':
			    	{
			    		gotoBookMarkerByKeyBoard(3);
			    		break;
				    }
					case '4':
			    	{
			    		gotoBookMarkerByKeyBoard(4);
			    		break;
				    }
					case '5':
			    	{
			    		gotoBookMarkerByKeyBoard(5);
			    		break;
				    }
					case '6':
			    	{
			    		gotoBookMarkerByKeyBoard(6);
			    		break;
				    }
					case '7':
			    	{
			    		gotoBookMarkerByKeyBoard(7);
			    		break;
				    }
					case '8':
			    	{
			    		gotoBookMarkerByKeyBoard(8);
			    		break;
				    }
					case '9':
			    	{
			    		gotoBookMarkerByKeyBoard(9);
			    		break;
				    }
				}
			}	
		}catch(Throwable t){
			throw t;
		}		
	}

	public void keyReleased(KeyEvent e) {
	}
	
	public void mouseDoubleClick(MouseEvent e) {
	}

	public void mouseDown(MouseEvent e) {
	}

	public void mouseUp(MouseEvent e) {
	}
	
	public void checkBookMarkerByKeyBoard(int user_number, int caretLine)
	{
		boolean markerOnLine = false;
		int markerLine = 0;
		if(caretLine<0)
			return;
		for(int i = 0;i<10;i++)
		{
			if(manager.isContainsMarker(i))
			{
				markerLine = manager.getLineMarker(i);
				if((markerLine == caretLine)&&(user_number==i))
				{
					manager.removeMarker(i);
					markerOnLine = true;
				}else if(markerLine == caretLine){
					manager.removeMarker(i);
					manager.addMarker(user_number,caretLine);
					markerOnLine = true;
					break;
				}
			}
		}

		if(!markerOnLine)
			manager.addMarker(user_number,caretLine);
		
	}
	
	public void gotoBookMarkerByKeyBoard(int user_number)
	{
		
		if(manager.isContainsMarker(user_number))
		{
			fCachedTextWidget.setCaretOffset(fCachedTextWidget.getOffsetAtLine(manager.getLineMarker(user_number)));
			fCachedTextWidget.setTopPixel(manager.getLineMarker(user_number)*fCachedTextWidget.getLineHeight());
		}
	}
	
	/**
	 * Looks up the same numbered bookmark slots as gotoBookMarkerByKeyBoard, so it behaves the
	 * same way.
	 */
	public void gotoBreakPointerByKeyBoard(int user_number)
	{
		if(manager.isContainsMarker(user_number))
		{
			fCachedTextWidget.setCaretOffset(fCachedTextWidget.getOffsetAtLine(manager.getLineMarker(user_number)));
			fCachedTextWidget.setTopPixel(manager.getLineMarker(user_number)*fCachedTextWidget.getLineHeight());
		}
	}
}
