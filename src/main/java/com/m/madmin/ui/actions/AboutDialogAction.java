/*
 * Shows a modal information box whose title and body are the product name and about text, both
 * read from AdminProperties once when the action is built. The no-argument run() and
 * run(IDatabase) both go to openView with the active workbench window, but openView uses neither
 * argument and parents the box on the display's active shell. The workbench delegate hooks are
 * also here: init stores the window, and selectionChanged and dispose do nothing.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.AdminProperties;
import com.m.madmin.ui.util.Util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Action that shows the product's about dialog.
 */
public class AboutDialogAction extends AbstractOpenViewAction {
	private IWorkbenchWindow window;

	private String productName;

	private String aboutText;

	public AboutDialogAction() {
		// The strings are read once here, so every box this instance opens shows the values that
		// were current at construction.
		readPluginProperties();
	}

	private void readPluginProperties() {
		productName = AdminProperties.getInstance().getProductName();
		aboutText = AdminProperties.getInstance().getAboutText();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.m.madmin.ui.actions.AbstractOpenViewAction#run()
	 */
	public void run() {
		openView(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), null);
	}

	/**
	 * Shows the user an information dialog.
	 * 
	 * @see IWorkbenchWindowActionDelegate#run
	 */
	public void run(IAction action) {
		Display display = PlatformUI.getWorkbench().getDisplay();
		// getActiveShell returns null when no shell of this display is active.
		Shell shell = display.getActiveShell();

		Util.openUserInformation(shell, "title", "message");
	}

	public void run(IDatabase database) {
		openView(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), database);
	}

	private IStatus createStatus() {
		return new Status(IStatus.INFO, "some plugin", 0, "test", new Exception());
	}

	public void openView(IWorkbenchWindow aWindow, IDatabase database) {
		Display display = PlatformUI.getWorkbench().getDisplay();
		Shell shell = display.getActiveShell();

		// There is no title image and there is one button labelled from ActionMessages; default
		// index 0 makes that button respond to Enter.
		MessageDialog md = new MessageDialog(shell, productName, null, aboutText, MessageDialog.INFORMATION, new String[] { ActionMessages.getString("ok_label") }, 0);
		md.open();
	}

	/**
	 * Selection in the workbench has been changed.
	 * 
	 * @see IWorkbenchWindowActionDelegate#selectionChanged
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#dispose
	 */
	public void dispose() {
	}

	/**
	 * Caches the workbench window.
	 * 
	 * @see IWorkbenchWindowActionDelegate#init
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}
}
