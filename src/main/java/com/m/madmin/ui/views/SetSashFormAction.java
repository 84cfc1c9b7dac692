package com.m.madmin.ui.views;

import com.m.madmin.ui.sqleditor.SashFormStatusManager;
import com.m.madmin.ui.sqleditor.toolbar.SQLEditorToolbar;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Resizes the SQL editor / result split to one of three fixed layouts and keeps the two maximize
 * toggle buttons in step with the stored status.
 */
public class SetSashFormAction extends Action {

	private SQLEditorView fSQLEditorView;
	private int option;
	private boolean isToggle = false;
	SashFormStatusManager manager;
	SashForm sashForm;
	SQLEditorToolbar toolbar;
	Action actMaxResultTogglePane;
	Action actMaxSQLTogglePane;
	
	/**
	 * 
	 * @param isToggle
	 * @param option (ALL_MAX_SQLEDTOR = 0, ALL_MAX_RESULT = 1, DEFAULT = 2)
	 * sashFormLayout:
	 * 		0 => 20:0 = Max SQLEditor 
	 * 		1 => 0:20 = Max Result
	 * 		2 => 6:4 = Default
	 */
	public SetSashFormAction(boolean isToggle, int option) {
		// The status is read from and written to the shared SashFormStatusManager instance, so
		// every action instance sees the last layout applied.
		this.isToggle = isToggle;
		this.option = option;
		manager = SashFormStatusManager.getInstance();
	}

	@Override
	public void run() {
		// 2 is the default 6:4 layout.
		int temp = 2;
		fSQLEditorView = getCurrentSQLEditor();
		
		toolbar = fSQLEditorView.getToolbar();
		actMaxResultTogglePane = toolbar.getActMaxResultTogglePane();
		actMaxSQLTogglePane = toolbar.getActMaxSQLTogglePane();
		sashForm = fSQLEditorView.getSashForm();
		
		if(isToggle) {
			// A toggle pressed while its layout is already active goes back to default. For
			// example, with status 1, toggling option 1 gives 6:4, and toggling it again gives
			// 0:20.
			if(manager.getStatus() == option) {
				temp = 2;
			} else {
				temp = this.option;
			}
		} else {
			temp = this.option;
		}
		
		switch(temp){
			case 0: // max SQL editor
				// Weight 0 collapses the result pane entirely.
				sashForm.setWeights(new int[] { 20,0 });
				actMaxResultTogglePane.setChecked(false);
				actMaxSQLTogglePane.setChecked(true);
				break;
			case 1: // max result
				sashForm.setWeights(new int[] { 0,20 });
				actMaxResultTogglePane.setChecked(true);
				actMaxSQLTogglePane.setChecked(false);
				break;
			case 2: // default
				sashForm.setWeights(new int[] { 6,4 });
				actMaxResultTogglePane.setChecked(false);
				actMaxSQLTogglePane.setChecked(false);
				break;
			// Any other option leaves the weights and buttons unchanged, but it is still stored as
			// the status below.
			default:
				break;
		}
		
		toolbar.setActMaxResultTogglePane(actMaxResultTogglePane);
		toolbar.setActMaxSQLTogglePane(actMaxSQLTogglePane);
		
		fSQLEditorView.setToolBar(toolbar);
		fSQLEditorView.setSashForm(sashForm);
		// Stored after the layout is applied, so the next toggle compares against the layout now
		// on screen.
		manager.setStatus(temp);
		
	}

	public void setSashForm(SashForm sashForm){
		this.sashForm=sashForm;
	}
	protected SQLEditorView getCurrentSQLEditor(){
		IWorkbenchPage activePage = Util.getActivePage();
		IViewReference[] reference = activePage.getViewReferences();
		SQLEditorView acviteSQLEditor = null;
		IViewPart[] viewArray = null;
		for(int i=0;i<reference.length;i++){
			// getView(false) does not restore views, so views that were never restored are skipped
			// here.
			IViewPart viewPart = reference[i].getView(false);
			if(viewPart instanceof SQLEditorView){
				viewArray = activePage.getViewStack(viewPart);
				// Takes the first element of the stack holding the SQL editor when that element
				// is an SQL editor, else the SQL editor found. If several SQL
				// editors are open, the last one found wins. The result is null when none is
				// found.
				acviteSQLEditor = (viewArray[0] instanceof SQLEditorView)
						? (SQLEditorView)viewArray[0] : (SQLEditorView)viewPart;
			}
		}
		return acviteSQLEditor;
	}
}
