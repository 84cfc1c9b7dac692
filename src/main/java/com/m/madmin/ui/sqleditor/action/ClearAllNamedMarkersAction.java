/*
 * Removes every bookmark from whichever SQL or PSM editor setCurrentEditor finds in the active
 * workbench page, then repaints that editor's bookmark ruler. The lookup stores its result in the
 * sqlcomp or psmcomp field, and run reads those fields right afterwards, so the two steps must
 * stay in that order.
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

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;

public class ClearAllNamedMarkersAction extends SQLEditorAction {
	private SQLEditorComposite sqlcomp;
	private PSMEditorComposite psmcomp;
	private LineImageRulerColumn bookmarkRulerColumn;
	private LineImageRulerColumn breakPointsRulerColumn;

	public ClearAllNamedMarkersAction() {

	}

	@Override
	public void run() {
		MarkerManager manager = null;
		sqlcomp = null;
		psmcomp = null;
		setCurrentEditor();
		// sqlcomp is checked first. Both fields are cleared before each lookup.
		if (sqlcomp != null) {
			bookmarkRulerColumn = sqlcomp.getBookmarkRulerColumn();
			manager = sqlcomp.getManager();
		} else if (psmcomp != null) {
			bookmarkRulerColumn = psmcomp.getBookmarkRulerColumn();
			manager = psmcomp.getManager();
		}
		// No editor was found, so there is nothing to clear or redraw.
		if (manager == null) {
			return;
		}
		manager.clearAllMarkers();
		// bookmarkRulerColumn is assigned in the same branch that sets manager, so it belongs to
		// the editor whose markers were just cleared.
		bookmarkRulerColumn.redraw();
	}

	/**
	 * Walks the view references. For each created view that is not a schema tree or detail view,
	 * it looks at the first view of that view's stack. If that view is a SQL editor view or either
	 * PSM editor, it stores the editor composite and stops; otherwise it moves on to the next
	 * reference. When nothing matches, both fields stay null.
	 */
	protected void setCurrentEditor() {
		IWorkbenchPage activePage = Util.getActivePage();
		IViewReference[] reference = activePage.getViewReferences();
		IViewPart[] viewArray = null;
		IViewPart acviteView = null;

		for (int i = 0; i < reference.length; i++) {
			// Passing false asks only for a view that is already created, so views not yet
			// restored return null and are skipped.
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
