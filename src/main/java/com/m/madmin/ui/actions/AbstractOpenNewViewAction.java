package com.m.madmin.ui.actions;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.ViewIdRegistry;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Opens one more instance of a view for a chosen database on each run. The subclasses give the
 * title's message key, the image key and the view id.
 */
public abstract class AbstractOpenNewViewAction extends AbstractOpenViewAction {
	
	private IWorkbenchWindow window;

	private final String viewId;
	
	protected AbstractOpenNewViewAction(String titleKey, String imageKey, String viewId) {
        setText(ActionMessages.getString(titleKey));
        setToolTipText(ActionMessages.getString(titleKey));
        setImageDescriptor(TbImageHandler.getImageDescriptor(imageKey));
        this.viewId = viewId;
	}
	
	public void run() {
		openView(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
	}

	public void run(IAction action) {
		// Relies on init having stored the window beforehand.
		openView(window);
	}

	public void openView(IWorkbenchWindow window) {
		BusyIndicator.showWhile(window.getShell().getDisplay(), new Runnable() {
			public void run() {
				try {
					IDatabase db = selectDatabase();
					if(db == null){
						return;
					}
					
					String primaryId = viewId; 
					// A fresh secondary id opens one more instance for each run.
					String secondaryId = ViewIdRegistry.getUniqueSecondaryId(primaryId);
					Util.showView(primaryId, secondaryId, true);
				} catch (RuntimeException e) {
					// Failures are printed and swallowed so they do not escape the busy indicator.
					e.printStackTrace();
				}

			}
		});
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

}
