package com.m.madmin.ui.actions;

import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SchemaObjectDetailView;
import com.m.madmin.ui.views.SchemaTreeBrowser;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;

public class GotoNextTabAction extends Action
{
	private boolean isNext = false;

	public GotoNextTabAction(boolean isNext)
	{
		this.isNext = isNext;
	}

	public void run()
	{
		IWorkbenchPage activePage = Util.getActivePage();
		IViewReference[] reference = activePage.getViewReferences();
		IViewPart[] viewArray = null;
		IViewPart targetView = null;
		
		// Only the first opened view in page order that is not one of the two excluded types is used. The
		// loop breaks after handling it.
		for (int i = 0; i < reference.length; i++)
		{
			IViewPart viewPart = reference[i].getView(false);

			//SchemaTreeBrowser와 SchemaObjectDetailView는 제외한다.
			if (viewPart == null || viewPart instanceof SchemaTreeBrowser || viewPart instanceof SchemaObjectDetailView)
				continue;

			activePage = Util.getActivePage();
			viewArray = activePage.getViewStack(viewPart);

			if (isNext)
			{
				//이동을 원할경우 배열의 마지막 인덱스를 대상으로 한다.
				targetView = viewArray[viewArray.length - 1];
				activePage.activate(targetView);
			}
			else
			{
				// Previous needs at least two views in the stack. It activates from the end down
				// to index 2, then index 1. With 4 views it activates 3, 2, then 1.
				if (viewArray.length <= 1)
					return;
				
				
				for (int j=viewArray.length -1; j > 1; j--) {
					activePage.activate(viewArray[j]);
				}
				targetView = viewArray[1];
				activePage.activate(targetView);
			}
			break;
		}
	}
}
