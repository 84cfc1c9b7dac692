/*
 * Toggles numbered bookmark markers on the caret line of the SQL or PSM editor shown in the active
 * workbench page. runWithEvent first calls setCurrentEditor, which scans the page's views and sets
 * at most one of sqlcomp or psmcomp. From that composite it takes the bookmark ruler column, the
 * marker manager and the source viewer. It then finds the caret line, hands it to
 * checkBookMarkerByKeyBoard and redraws the ruler. The marker number is fixed in the constructor,
 * so each number needs its own action instance.
 */
package com.m.madmin.ui.sqleditor.action;

import com.m.madmin.ui.sqleditor.PSMEditorComposite;
import com.m.madmin.ui.sqleditor.SQLEditorComposite;
import com.m.madmin.ui.sqleditor.bookmark.LineImageRulerColumn;
import com.m.madmin.ui.sqleditor.bookmark.MarkerManager;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SQLEditorView;
import com.m.madmin.ui.views.SchemaObjectDetailView;
import com.m.madmin.ui.views.SchemaTreeBrowser;
import com.m.madmin.ui.views.tibero.PSMEditor;

import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;

public class SetMarkerAction extends SQLEditorAction
{
	private ISourceViewer fViewer ; 
	/**
	 * Marker number this action toggles; checkBookMarkerByKeyBoard only looks at slots 0 to 9.
	 */
	private int number;
	private StyledText fCachedTextWidget ;
	private SQLEditorComposite sqlcomp;
	private PSMEditorComposite psmcomp;
	private LineImageRulerColumn bookmarkRulerColumn;
	private LineImageRulerColumn breakPointsRulerColumn;

	public SetMarkerAction (int number){
		this.number = number;
	}
	
	/**
	 * Left empty, so the toggle happens only through runWithEvent.
	 */
	public void run()
	{
	    
	}
	

	public void runWithEvent(Event e)
	{
	    MarkerManager manager = null;
	    MarkerManager breakPointsManager = null;
	   setCurrentEditor();

	    if (sqlcomp != null)
	    {
	        bookmarkRulerColumn = sqlcomp.getBookmarkRulerColumn();
	        manager = sqlcomp.getManager();
	        fViewer = sqlcomp.getSourceViewer();
	        bookmarkRulerColumn = sqlcomp.getBookmarkRulerColumn();
	    }
	    else if (psmcomp != null)
	    {
	        bookmarkRulerColumn = psmcomp.getBookmarkRulerColumn();
	        manager = psmcomp.getManager();
	        fViewer = psmcomp.getSourceViewer();
	        bookmarkRulerColumn = psmcomp.getBookmarkRulerColumn();
	    }
	    else
	    {
	        // No SQL or PSM editor was found in the active page, so no marker changes and no ruler
	        // is redrawn.
	        return;
	    }
	    
	    fCachedTextWidget = fViewer.getTextWidget();
	    
	    // The caret offset is turned into a zero-based line index, the same line numbering the
	    // marker manager stores.
	    int offset = fCachedTextWidget.getCaretOffset();
	    int line = fCachedTextWidget.getLineAtOffset(offset);
	    checkBookMarkerByKeyBoard(number, line, manager);
	    // Repaint so the ruler shows the marker image that was just added or removed.
	    bookmarkRulerColumn.redraw();
	 }
	 
	 public void checkBookMarkerByKeyBoard(int user_number, int caretLine, MarkerManager manager)
	{
	    boolean removedSameMarker = false;    
	    int markerLine = 0;
		 
	    // A negative line index means there is no usable caret line, so the markers are left as
	    // they are.
	    if (caretLine < 0)
	        return;

	    // 현재 에디터 내용에서 북마크 정보를 얻어서 체크한다.
	    // 기존의 Marker와의 관계는 다음과 같다.
	    // 기존 Marker가 아닐 경우에는 무조건 추가함
	    // 기존 Marker가 현재 라인에 있을 경우, 같은 번호면 삭제만 하고 다른 번호면 삭제 후 새 번호로 추가
	    
	    // 줄별로 북마크를 갖는 경우의 처리 방안..
	    // 먼저 북마크 유무를 확인한다.
   
	    for (int i = 0; i < 10; i++)
	    {
	      // Only slots that hold a marker are compared with the caret line.
	      if (manager.isContainsMarker(i))
	      {
	       
	        markerLine = manager.getLineMarker(i);
	        if (markerLine == caretLine)
	        {
	            if (user_number == i)
	            {
	                manager.removeMarker(i);
	                removedSameMarker = true;
	            }
	            else 
	            {
	                manager.removeMarker(i);
	            }
	        }
	      }
	    }
	    // Adds unless a marker of the same number was removed from this line above.
	    if (!removedSameMarker)
	    {
	        manager.addMarker(user_number, caretLine);
	    }
	                                      
}

	// 활성 뷰 스택에서 현재 SQL/PSM 에디터를 찾는다.
protected void setCurrentEditor()
{
    IWorkbenchPage activePage = Util.getActivePage();
    IViewReference[] reference = activePage.getViewReferences();
    IViewPart[] viewArray = null;
    IViewPart acviteView = null;
    // Both are cleared first, so an editor found on an earlier call is not reused when none is
    // found now.
    sqlcomp = null;
    psmcomp = null;
    
    
    for (int i=0; i<reference.length; i++)
    {
        IViewPart viewPart = reference[i].getView(false);
        // Schema tree and schema detail views are skipped, and the loop stops at the first view
        // whose stack leads to an SQL or PSM editor.
        if (viewPart != null && !(viewPart instanceof SchemaTreeBrowser) && !(viewPart instanceof SchemaObjectDetailView))
        {
	        viewArray = activePage.getViewStack(viewPart); 
	        // Only element 0 of the stack returned by the page is checked, so an editor lower in a
	        // stack is not reached through this view.
	        acviteView = viewArray[0];
	        
	        if (acviteView instanceof SQLEditorView)
	        {
	            sqlcomp = ((SQLEditorView)acviteView).getSQLEditor();
	            break;
	        }
		    else if (acviteView instanceof PSMEditor)
		    {
		        psmcomp = ((PSMEditor)acviteView).getPSMEditor();
		        break;
		    }
			else if (acviteView instanceof com.m.madmin.ui.views.oracle.PSMEditor)
			{
				psmcomp = ((com.m.madmin.ui.views.oracle.PSMEditor)acviteView).getPSMEditor();
			    break;
			}
	    }
    } 

}

}
