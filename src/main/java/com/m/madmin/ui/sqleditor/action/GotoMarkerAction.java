/*
 * Jumps the caret to the line of a numbered bookmark in whichever SQL or PSM editor
 * setCurrentEditor finds in the active page. run clears both editor fields and lets the lookup set
 * one of them. It then copies that editor's marker manager, source viewer and ruler columns into
 * fields, and moves and scrolls the text widget when the marker exists. Finally it redraws the
 * editor, its line number ruler and its bookmark ruler.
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
import org.eclipse.jface.text.source.LineNumberRulerColumn;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;

public class GotoMarkerAction extends SQLEditorAction {
	private ISourceViewer fViewer;
	/**
	 * The bookmark number this instance jumps to, fixed at construction.
	 */
	private int number;
	private StyledText fCachedTextWidget;

	private SQLEditorComposite sqlcomp;
	private PSMEditorComposite psmcomp;
	private LineImageRulerColumn bookmarkRulerColumn;
	private LineImageRulerColumn breakPointsRulerColumn;
	private LineNumberRulerColumn lineNumberRulerColumn;

	public GotoMarkerAction(int number) {
		this.number = number;
	}

	@Override
	public void run() {
		MarkerManager manager = null;
		MarkerManager breakPointsManager = null;

		sqlcomp = null;
		psmcomp = null;
		setCurrentEditor();
		if (sqlcomp != null) {
			bookmarkRulerColumn = sqlcomp.getBookmarkRulerColumn();
			manager = sqlcomp.getManager();
			fViewer = sqlcomp.getSourceViewer();
			lineNumberRulerColumn = sqlcomp.getLineNumberRulerColumn();
			bookmarkRulerColumn = sqlcomp.getBookmarkRulerColumn();
		} else if (psmcomp != null) {
			bookmarkRulerColumn = psmcomp.getBookmarkRulerColumn();
			manager = psmcomp.getManager();
			fViewer = psmcomp.getSourceViewer();
			lineNumberRulerColumn = psmcomp.getLineNumberRulerColumn();
			bookmarkRulerColumn = psmcomp.getBookmarkRulerColumn();
		} else {
			// No SQL or PSM editor was found, so nothing is moved or redrawn.
			return;
		}

		fCachedTextWidget = fViewer.getTextWidget();

		// A number with no marker skips the jump but still runs the redraws below.
		if (manager.isContainsMarker(number)) {
			// The caret goes to the first character of the marker's line.
			fCachedTextWidget.setCaretOffset(fCachedTextWidget.getOffsetAtLine(manager.getLineMarker(number)));
			fCachedTextWidget.setTopPixel(manager.getLineMarker(number) * fCachedTextWidget.getLineHeight());
		}

		if(sqlcomp!=null) {
			sqlcomp.redraw();
		} else if (psmcomp != null ) {
			psmcomp.redraw();
		}
		lineNumberRulerColumn.redraw();
		bookmarkRulerColumn.redraw();
	}

	@Override
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
	}

	/**
	 * The first created non-schema view whose stack's first entry is a SQL editor view or a PSM
	 * editor sets sqlcomp or psmcomp and ends the search. With no match, both fields stay null and
	 * run returns early.
	 */
	protected void setCurrentEditor() {
		IWorkbenchPage activePage = Util.getActivePage();
		IViewReference[] reference = activePage.getViewReferences();
		IViewPart[] viewArray = null;
		IViewPart acviteView = null;

		for (int i = 0; i < reference.length; i++) {
			IViewPart viewPart = reference[i].getView(false);
			if (viewPart == null || viewPart instanceof SchemaTreeBrowser
					|| viewPart instanceof SchemaObjectDetailView) {
				continue;
			} else {
				viewArray = activePage.getViewStack(viewPart);
				acviteView = viewArray[0];

				if (acviteView instanceof SQLEditorView) {
					sqlcomp = ((SQLEditorView)acviteView).getSQLEditor();
					return;
				} else if (acviteView instanceof PSMEditor) {
					psmcomp = ((PSMEditor)acviteView).getPSMEditor();
					return;
				} else if (acviteView instanceof com.m.madmin.ui.views.oracle.PSMEditor) {
					psmcomp = ((com.m.madmin.ui.views.oracle.PSMEditor)acviteView).getPSMEditor();
					return;
				}
			}
		}
	}
}
