package com.m.madmin.ui.sqleditor.action;

import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SQLEditorView;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;

public class RunAllTabAction extends SQLEditorAction {
	
	/**
	 * Returns the views stacked with the SQL editor found last, or an empty array when there is
	 * none.
	 */
	public SQLEditorView[] getAllSQLEditors()
	{
		IWorkbenchPage activePage = Util.getActivePage();
		IViewReference[] reference = activePage.getViewReferences();
		IViewPart viewPart;
		IViewPart[] viewArray = null;
		SQLEditorView[] sqlEditors;
		
		for(int i = 0; i < reference.length; i++ )
		{
			viewPart = reference[i].getView(false);

			// Later matches overwrite earlier ones, so only the last stack found is used.
			if(viewPart instanceof SQLEditorView)
				viewArray = activePage.getViewStack(viewPart);
		}
		
		if(viewArray == null)
			return new SQLEditorView[0];
		
		sqlEditors = new SQLEditorView[viewArray.length];
		
		for(int j=0; j<viewArray.length; j++)
		{
			// Every view in that stack must be an SQLEditorView for this cast to work.
			sqlEditors[j] = (SQLEditorView) viewArray[j];
		}
		
		return sqlEditors;
	}

	public void run()
	{
		SQLEditorView[] sqlEditor = this.getAllSQLEditors();
		
		if(sqlEditor == null || sqlEditor.length == 0)
		{
			return;
		}
		
		// Runs the editors one after another, in stack order.
		for(int i=0; i<sqlEditor.length; i++)
		{
			sqlEditor[i].runSQL();
		}
	}
}
