package com.m.madmin.ui.actions;

import com.m.madmin.ui.views.dba.security.SecurityManagerView;

/**
 * Opens the security manager view for a chosen database.
 */
public class OpenSecurityManagerViewAction extends AbstractOpenNewViewAction {
	
	public OpenSecurityManagerViewAction() {
        super("OpenSecurityManagerViewAction.title", "SECURIY_MANAGER", SecurityManagerView.VIEW_ID); //$NON-NLS-1$ //$NON-NLS-2$
	}

}
