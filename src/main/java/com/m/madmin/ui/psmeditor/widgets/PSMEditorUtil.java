package com.m.madmin.ui.psmeditor.widgets;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractPSMEditor;
import com.m.madmin.ui.views.ViewIdRegistry;
import com.m.madmin.ui.views.factory.PSMEditorFactory;

import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;

public class PSMEditorUtil {
	/**
	 * 
	 * PSMEditor 새로운 View를 생성한다.
	 * <br>PsmEditor
	 * @return
	 */
	public static AbstractPSMEditor getNewPSMEditor(IDatabase database){
		boolean existPSMEditor = false;
		
		// 열려 있는 ViewPart 목록
		IViewReference[] viewReferences = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences();
		// The view id depends on the database, so only editors of the same kind are counted below.
		String PSMEditorViewId = PSMEditorFactory.getPSMEditor(database).getViewId();
		
		// 열려 있는  ViewPart 검색
		for(int index = 0; index < viewReferences.length; index++)
		{
			// PSM Editor가 열려 있으면.
			if(viewReferences[index].getId().equals(PSMEditorViewId))
			{
				existPSMEditor = true;
			}
		}
		
		// 기존에 열린 PSM Editor가 있는 경우
		if(existPSMEditor)
		{
			// When a view with this id is already open, a new unique secondary id makes the
			// workbench open a separate instance instead of showing the existing one.
			String secondaryId = ViewIdRegistry.getUniqueSecondaryId(PSMEditorViewId);
			return (AbstractPSMEditor)Util.showView(PSMEditorViewId, secondaryId, true);
		}
		else
		{
			// 이전에 열린 PSM Editor가 없는 경우
			return (AbstractPSMEditor)Util.showView(PSMEditorViewId, true);
		}
	}
}
