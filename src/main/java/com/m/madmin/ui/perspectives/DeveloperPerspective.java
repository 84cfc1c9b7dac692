/*
 * Builds the developer's starting screen: a schema tree view that cannot be closed sits on the
 * left. On the right, a folder holds the SQL editor and the admin views. A template slot goes
 * beside that folder, a history slot below it, and an object detail slot sits under the tree. The
 * folder reuses the SQL editor's view ID, so the parts placed after it against that ID are
 * arranged around the folder.
 */
package com.m.madmin.ui.perspectives;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IPlaceholderFolderLayout;

/**
 * This class is responsible for the initial perspective
 * layout for the developer.
 *
 */
public class DeveloperPerspective implements IPerspectiveFactory {
	
	public static final String ID_PERSPECTIVE = "com.m.madmin.ui.perspectives.DeveloperPerspective";

    public void createInitialLayout(IPageLayout layout) {
        // A standalone view has no tab stack, so other views cannot be dropped in beside it.
        layout.addStandaloneView(
            "com.m.madmin.ui.views.SchemaTreeBrowser",  // view id
            true,  // showTitle
            IPageLayout.LEFT,
            0.3f, // ratio
            IPageLayout.ID_EDITOR_AREA);
        layout.getViewLayout("com.m.madmin.ui.views.SchemaTreeBrowser").setCloseable(false);
        layout.getViewLayout("com.m.madmin.ui.views.SchemaTreeBrowser").setMoveable(true);

        // The hidden editor area still keeps its place in the layout, so the folder below can
        // still be positioned against it.
        layout.setEditorAreaVisible(false);
        
        IPlaceholderFolderLayout folderLayout = layout.createPlaceholderFolder(
        	"com.m.madmin.ui.views.SQLEditorView", 
        	IPageLayout.RIGHT, 
        	0.3f, 
        	IPageLayout.ID_EDITOR_AREA);
        // Every SQL editor opened with a secondary ID lands in this folder, so several editors
        // stack as tabs.
        folderLayout.addPlaceholder("com.m.madmin.ui.views.SQLEditorView:*");
        folderLayout.addPlaceholder("com.m.madmin.ui.views.ExtentsViewerView:*");
		folderLayout.addPlaceholder("com.m.madmin.ui.views.DatabaseInfoView:*");
    	folderLayout.addPlaceholder("com.m.madmin.ui.views.TablespaceManagerView:*");
        folderLayout.addPlaceholder("com.m.madmin.ui.views.oracle.SessionManager:*");
        folderLayout.addPlaceholder("com.m.madmin.ui.views.tibero.tb3.SessionManager:*");
        folderLayout.addPlaceholder("com.m.madmin.ui.views.tibero.tb2.SessionManager:*");
        folderLayout.addPlaceholder("com.m.madmin.ui.views.oracle.InitParamManager:*");
        folderLayout.addPlaceholder("com.m.madmin.ui.views.tibero.InitParamManager:*");
        folderLayout.addPlaceholder("com.m.madmin.ui.views.TraceToolView:*");
        
        layout.addPlaceholder("com.m.madmin.ui.views.TemplateView", // view id
	              IPageLayout.RIGHT, // placement
	              0.8f, // ratio
	 			  "com.m.madmin.ui.views.SQLEditorView");

        // "SQLEditorView" here names the folder created above, so the history slot takes the
        // bottom of the whole folder.
        layout.addPlaceholder("com.m.madmin.ui.history.SQLHistoryView", // view id
	              IPageLayout.BOTTOM, // placement
	              0.8f, // ratio
	 			  "com.m.madmin.ui.views.SQLEditorView");
		
		layout.addPlaceholder("com.m.madmin.ui.views.SchemaObjectDetailView",
	              IPageLayout.BOTTOM, // placement
	              0.63f, // ratio
	 			  "com.m.madmin.ui.views.SchemaTreeBrowser");
		
        // Unlike in the DBA perspective, the detail view cannot be closed here.
        layout.getViewLayout("com.m.madmin.ui.views.SchemaObjectDetailView").setCloseable(false);
        layout.getViewLayout("com.m.madmin.ui.views.SchemaObjectDetailView").setMoveable(true);
    }
}
