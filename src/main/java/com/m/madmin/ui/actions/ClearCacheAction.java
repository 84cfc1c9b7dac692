/*
 * Removes the selected elements from the offline cache by reusing the inherited changeOfflineState
 * with false. update() enables the action only while every selected database element is available
 * offline.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.element.IDbElement;
import com.m.madmin.ui.Images;
import com.m.madmin.ui.internal.SharedMessages;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.PlatformUI;

public class ClearCacheAction extends MakeOfflineAction {

	
	
	public ClearCacheAction(ISelectionProvider sProvider) {
		super(sProvider,
				SharedMessages.getString("remove_from_cache")); //$NON-NLS-1$

		setImageDescriptor(Images
				.getEnabledImageDescriptor("clear_cache.gif")); //$NON-NLS-1$
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "madmin.ui.clearCache"); //$NON-NLS-1$

	}

	
	public void run() { 
		// False turns the offline state off for the whole selection; the string is the progress
		// text shown while that runs.
		changeOfflineState(getStructuredSelection(), false, SharedMessages.getString("clearcache_action_progress")); //$NON-NLS-1$
	}

	/**
	 * Disables on the first IDbElement that is not available offline; objects of other types are
	 * ignored, and an empty selection leaves the action enabled.
	 */
	public void update() {
		Object []objs = getStructuredSelection().toArray();
		for( int i = 0; i < objs.length; ++i )
		{
			if( objs[i] instanceof IDbElement && !( ( IDbElement ) objs[i] ).isOffLineAvailable() )
			{
				this.setEnabled( false );
				return;
			}
		}
		this.setEnabled( true );
	}
}
