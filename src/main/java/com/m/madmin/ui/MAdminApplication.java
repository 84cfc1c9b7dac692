/*
 * Starts the workbench on a new display and maps its return code onto the application exit code.
 * The stop method closes a running workbench by running the close on the display's thread.
 */
package com.m.madmin.ui;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * The program's start: runs the workbench with MAdminWorkbenchAdvisor (registered in plugin.xml as
 * the application madmin.ui.application).
 */
public class MAdminApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			int code = PlatformUI.createAndRunWorkbench(display, new MAdminWorkbenchAdvisor());
			// A workbench restart becomes EXIT_RESTART, and any other code exits normally.
			return code == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	public void stop() {
		if (PlatformUI.isWorkbenchRunning()) {
			final Display display = PlatformUI.getWorkbench().getDisplay();
			// syncExec waits until close has run on the UI thread, so stop returns only
			// afterwards.
			display.syncExec(new Runnable() {
				public void run() {
					PlatformUI.getWorkbench().close();
				}
			});
		}
	}
}
