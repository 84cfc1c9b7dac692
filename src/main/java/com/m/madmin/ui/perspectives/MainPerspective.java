package com.m.madmin.ui.perspectives;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * This class is responsible for the initial perspective
 * layout showing the welcome view.
 *
 */
public class MainPerspective implements IPerspectiveFactory {

  	public static final String ID_PERSPECTIVE = "madmin.ui.perspectives.MainPerspective";

    public void createInitialLayout(IPageLayout layout) {
        layout.setEditorAreaVisible(false);
        
      	// The welcome view gets the full ratio against the hidden editor area, so it fills the
      	// page. It can be neither closed nor moved.
      	layout.addView("com.m.madmin.ui.views.WelcomeView", // view id
              IPageLayout.TOP, // placement
              1f, // ratio
			  IPageLayout.ID_EDITOR_AREA);
		
		layout.getViewLayout("com.m.madmin.ui.views.WelcomeView").setCloseable(false);
		layout.getViewLayout("com.m.madmin.ui.views.WelcomeView").setMoveable(false);
    }
}
