/*
 * Composite action whose run calls, in array order, each member that is not null and is enabled.
 * setSelection passes a structured selection only to members that are SelectionProviderAction
 * instances.
 */
package com.m.madmin.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionProviderAction;

public class ActionChain extends Action {
	private IAction[] fActions;

	public ActionChain(IAction action) {
		// A null action is allowed here, since run and setSelection skip it.
		fActions = new IAction[]{ action };
	}

	public ActionChain(IAction[] actions) {
		Assert.isNotNull(actions);
		// The array itself is kept, not a copy, so later changes to it affect the chain.
		fActions = actions;
	}

	public void run() {
		for(int i = 0; i < fActions.length; i++) {
			IAction action = fActions[i];

			// A disabled member is skipped silently; the chain's own enabled state does not depend
			// on its members.
			if(action != null && action.isEnabled()) {
				action.run();	
			}
		}
	}
	
	public void setSelection(IStructuredSelection selection) {
		for(int i = 0; i < fActions.length; i++) {
			IAction action = fActions[i];
			if(action instanceof SelectionProviderAction) {
				((SelectionProviderAction)action).selectionChanged(selection);
			}
		}
	}
}
