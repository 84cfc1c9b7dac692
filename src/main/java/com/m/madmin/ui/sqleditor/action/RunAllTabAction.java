package com.m.madmin.ui.sqleditor.action;

import java.util.Arrays;

import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SQLEditorView;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;

public class RunAllTabAction extends SQLEditorAction {
	
	/**
	 * Returns the SQL editor views stacked with the SQL editor found last, or an empty array when there is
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
		int count = 0;
		
		for(int j=0; j<viewArray.length; j++)
		{
			// Only the SQLEditorView entries of that stack are kept.
			if(viewArray[j] instanceof SQLEditorView)
				sqlEditors[count++] = (SQLEditorView) viewArray[j];
		}
		
		return Arrays.copyOf(sqlEditors, count);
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
