package com.m.madmin.ui.manager;

import com.m.madmin.core.util.Logger;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * This class provides API for output message on status line.
 * Usage example:
 * StatusLineManager.printStatusLineMessage(
 * 		null, Messages.getString("(something that all right)"));
 * StatusLineManager.printStatusLineErrorMessage(
 * 		null, Messages.getString("(something that has caution)"));
 */
public class StatusLineManager implements Runnable {
	/**
	 * run keeps looping only while this field refers to the thread running it.
	 */
	private static volatile Thread thisThread;
    private static StatusLineManager self;
    private static Display display; // Workbench display
	/**
	 * Tick counter: -1 is idle, each print sets 0, and the loop adds 1 per second. A message set
	 * at 0 is cleared on the sixth one-second tick.
	 */
	private static volatile long time = -1;
	
	static {
		// The clearing thread starts as soon as the class is loaded.
		getInstance();
	}
	public static StatusLineManager getInstance() {
        if (self == null) {
            self = new StatusLineManager();
            start(); // private
        }
        return self;
    }
 
    private static void start() { // private
        if (thisThread == null) {
            thisThread = new Thread(self, "StatusLineManagerThread");
            thisThread.setDaemon(true);
            thisThread.start();
        }
    }

    private static synchronized long tick() {
        return time++;
    }

    private static synchronized void resetIdle() {
        if (time == 6) time = -1;
    }
 		
	/**
	 * Clears the status line messages about five seconds after they were set.
	 */
	public void run() {
		while (thisThread != null && (thisThread == Thread.currentThread())) {
			try {
				if (time < 0) {
				} else if (tick() == 5) {
	                try {
	                    // display is set by the last status line lookup and stays null until one
	                    // has run.
	                    if (display != null && !display.isDisposed()) {
	                    	// Status line widgets must be touched on the SWT UI thread, hence
	                    	// asyncExec.
	                    	display.asyncExec(new Runnable(){
	        					public void run() {
	                        		org.eclipse.jface.action.StatusLineManager m = 
	                        			getWindowStatusLineManager();
	                        		if (m == null) return;
	                        		m.setMessage(null, null);
	                        		m.setErrorMessage(null, null);
	                            }
	                        });
	                    }
	                } catch (Exception e) {
	                	e.printStackTrace();
	                	Logger.error(e);
	                }
					resetIdle();
				}
				// The one-second sleep is the tick length the counter relies on.
				Thread.yield();
				Thread.sleep(1000);
			} catch (InterruptedException ie) {
	            ie.printStackTrace();
	            Logger.error(ie);
			}
		}
	}
	
	/**
	 * Output message on the status line.
	 * @param image - image.
	 *        (Refer <code>IStatusLineManager</code> and 
	 *        <code>org.eclipse.jface.resource.ImageDescriptor</code>)
	 * @param message - message.
	 *        (If message is null, then removed.)
	 */
	public static void printStatusLineMessage(Image image, String message) {
		org.eclipse.jface.action.StatusLineManager m = 
			getWindowStatusLineManager();
		if (m == null) return;
		// Restarts the countdown, so the message stays for another full cycle.
		synchronized (StatusLineManager.class) { time = 0; }
		m.setMessage(image, message);		
	}
	/**
	 * Set the error message on the status line.
	 * @param image - image.
	 *        (Refer <code>IStatusLineManager</code> and 
	 *        <code>org.eclipse.jface.resource.ImageDescriptor</code>)
	 * @param errorMessage - error message.
	 *        (If message is null, then removed.)
	 */
	public static void printStatusLineErrorMessage(
			Image image, String errorMessage) {
		org.eclipse.jface.action.StatusLineManager m = 
			getWindowStatusLineManager();
		if (m == null) return;
		synchronized (StatusLineManager.class) { time = 0; }
		m.setErrorMessage(image, errorMessage);
	}
	
	/**
	 * Obtains the current active view, and returns status line object of 
	 * belonging action bars.
	 * @return - return status line object of the current active view.
	 */
	public static IStatusLineManager getStatusLineManager() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		IWorkbenchPart part = window.getActivePage().getActivePart();
		// The display is cached for the clearing thread. getActiveWorkbenchWindow returns null off
		// the UI thread.
		display = window.getShell().getDisplay();

		// Null when no part is active or the part is neither a view nor an editor.
		if (part == null) {
			return null;
		} else if (part instanceof IViewPart) {
			IViewPart p = (IViewPart)part;
			return p.getViewSite().getActionBars().getStatusLineManager();
		} else if (part instanceof IEditorPart) {
			IEditorPart p = (IEditorPart)part;
			return p.getEditorSite().getActionBars().getStatusLineManager();
		}
		return null;
	}
	/**
	 * Returns the status manager of the active workbench window.
	 * @return - return status manager of workbench window.
	 */
	public static org.eclipse.jface.action.StatusLineManager 
			getWindowStatusLineManager() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		if (window == null) return null;
		display = window.getShell().getDisplay();
		// Casts to the internal WorkbenchWindow to reach the window-level status line.
		return ((WorkbenchWindow)workbench.getActiveWorkbenchWindow()).
			getStatusLineManager();
	}
}
