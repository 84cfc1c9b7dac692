/*
 * Builds the DBA's starting screen around the SQL editor view: a schema tree slot on its left, a
 * folder on its right that gathers the admin views, a template slot further right and an object
 * detail slot below the tree. Each part is placed relative to one added before it, so the order of
 * the calls matters.
 */
package com.m.madmin.ui.perspectives;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IPlaceholderFolderLayout;

/**
 * This class is responsible for the initial perspective
 * layout for the DBA.
 *
 */
public class DBAPerspective implements IPerspectiveFactory {
	
	public static final String ID_PERSPECTIVE = "com.m.madmin.ui.perspectives.DBAPerspective";

    public void createInitialLayout(IPageLayout layout) {  	
		
        // This is the only view shown at start, and later parts are positioned against its ID, so
        // it must be added first.
        layout.addView("com.m.madmin.ui.views.SQLEditorView", IPageLayout.LEFT, 0.3f, IPageLayout.ID_EDITOR_AREA);

		// A placeholder stays empty until its view is opened, and the view then appears in this
		// slot.
		layout.addPlaceholder("com.m.madmin.ui.views.SchemaTreeBrowser", // view id
				              IPageLayout.LEFT, // placement
				              0.3f, // ratio
				              "com.m.madmin.ui.views.SQLEditorView");

        // The layout is looked up by the placeholder's ID, so these flags take effect once the
        // view is opened.
        layout.getViewLayout("com.m.madmin.ui.views.SchemaTreeBrowser").setCloseable(true);
        layout.getViewLayout("com.m.madmin.ui.views.SchemaTreeBrowser").setMoveable(true);

		layout.setEditorAreaVisible(false);
		

		IPlaceholderFolderLayout folderLayout1 = layout.createPlaceholderFolder(
			"com.m.madmin.ui.views.oracle.SessionManager",
			IPageLayout.RIGHT, // placement
			0.3f, // ratio
			"com.m.madmin.ui.views.SQLEditorView");
		// The ":*" suffix matches any secondary ID, so every extra instance of these views opens
		// stacked in this folder.
		folderLayout1.addPlaceholder("com.m.madmin.ui.views.ExtentsViewerView:*");
		folderLayout1.addPlaceholder("com.m.madmin.ui.views.DatabaseInfoView:*");
    	folderLayout1.addPlaceholder("com.m.madmin.ui.views.TablespaceManagerView:*");
    	folderLayout1.addPlaceholder("com.m.madmin.ui.views.oracle.SessionManager:*");
    	folderLayout1.addPlaceholder("com.m.madmin.ui.views.tibero.tb3.SessionManager:*");
    	folderLayout1.addPlaceholder("com.m.madmin.ui.views.tibero.tb2.SessionManager:*");
    	folderLayout1.addPlaceholder("com.m.madmin.ui.views.oracle.InitParamManager:*");
    	folderLayout1.addPlaceholder("com.m.madmin.ui.views.tibero.InitParamManager:*");
    	folderLayout1.addPlaceholder("com.m.madmin.ui.views.TraceToolView:*");
    	
		layout.addPlaceholder("com.m.madmin.ui.views.TemplateView", // view id
	              IPageLayout.RIGHT, // placement
	              0.8f, // ratio
	 			  "com.m.madmin.ui.views.SQLEditorView");
		
		// This slot is positioned against the tree placeholder, so it must come after that
		// placeholder is created; a ratio of 0.63 leaves the top share to the tree.
		layout.addPlaceholder("com.m.madmin.ui.views.SchemaObjectDetailView",
	              IPageLayout.BOTTOM, // placement
	              0.63f, // ratio
	 			  "com.m.madmin.ui.views.SchemaTreeBrowser");
		
        layout.getViewLayout("com.m.madmin.ui.views.SchemaObjectDetailView").setCloseable(true);
        layout.getViewLayout("com.m.madmin.ui.views.SchemaObjectDetailView").setMoveable(true);
    }
}
