/*
 * Saves every open SQL editor and PSM editor view on the active page in one action. run walks the
 * page's view references, activates each view in turn and calls doSave with a NullProgressMonitor.
 * No progress is reported, and the last view visited is left active.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractPSMEditor;
import com.m.madmin.ui.views.SQLEditorView;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;

/**
 * SQLファイルに一括保存するアクションです。<br>
 */
public class SaveAllSQLFileAction extends Action {
	/** アクション：テキスト */
	private static final String DEFAULT_ACTION_TEXT = ActionMessages.getString("SaveAllSQLFileAction.Save"); //$NON-NLS-1$
	/** アクション：ツールチップ */
	private static final String DEFAULT_ACTION_TOOLTIP = ActionMessages.getString("SaveAllSQLFileAction.Save"); //$NON-NLS-1$
	/** アクション：イメージ（Enableの場合） */
	private static final ImageDescriptor DEFAULT_ACTION_IMAGE_DESC = TbImageHandler.getImageDescriptor("SAVE_ALL_SQL_FILE"); //$NON-NLS-1$
	/** アクション：イメージ（Disableの場合） */
	private static final ImageDescriptor DEFAULT_ACTION_IMAGE_DESC_NAV = TbImageHandler.getImageDescriptor("NAV_SAVE_ALL_SQL_FILE"); //$NON-NLS-1$
	
	/**
	 * アクションクラスの初期化を行います。<br>
	 * 
	 */
	public SaveAllSQLFileAction() {
		this.setText(DEFAULT_ACTION_TEXT);
		this.setToolTipText(DEFAULT_ACTION_TOOLTIP);
		this.setImageDescriptor(DEFAULT_ACTION_IMAGE_DESC);
		this.setDisabledImageDescriptor(DEFAULT_ACTION_IMAGE_DESC_NAV);
	}

	public void run() {
		IWorkbenchPage activePage = Util.getActivePage();
		IViewReference reference[] = activePage.getViewReferences();
		IViewPart viewPart = null;
		for(int i = 0 ; i < reference.length ; i ++) {
			// getView(false) does not create views that have not been restored, so only editors
			// already instantiated are saved.
			viewPart = reference[i].getView(false);
			// Activation happens before the type check, so every view, editor or not, is brought
			// to the front in turn.
			activePage.activate(viewPart);
			if(viewPart instanceof SQLEditorView) {
				((SQLEditorView)viewPart).doSave(new NullProgressMonitor());
			}else if(viewPart instanceof AbstractPSMEditor) {
				((AbstractPSMEditor)viewPart).doSave(new NullProgressMonitor());
			}
		}
	}
}
